package k4m.eCross.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import k4m.eCross.server.monitor.ECallInfo;
import k4m.eCross.server.monitor.MPushAgent;
import k4m.eCross.stub.StubServer;

/** Partner mode, partner aliases, proxy, HTTPS and logging, against the stand-in server. */
public class ContextSettingsTest extends StandInTestBase {

	/**
	 * Gives each test its own temporary folder, which JUnit deletes afterwards; it serves here as
	 * eCross.Home.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void partnerCallsQueueMonitorEvents() throws Throwable {
		// Saved so the finally block can put back the JVM-wide local server URLs that this test
		// replaces.
		String[] savedURLs = Context.getLocalServerURL();
		// The agent is a JVM-wide singleton, so this is the queue the calls below are expected to
		// fill. It is cleared first so that the size checks count only this test's events.
		Vector queue = MPushAgent.newInstance().queue;
		Context ctx = new Context(url, "alice", "secret");
		Hashtable sigIn = sig("k", "v");
		try {
			Context.setCallMode(Context.PARTNER_CALL);
			Context.setLocalServerURL(new String[] { "http://caller:1/a", "http://caller:2/b" });
			ctx.setCallerComponent("/caller/Flow");
			// With savecallmessage on, events are expected to carry copies of the input and
			// output, which the assertNotSame below checks.
			MPushAgent.savecallmessage = true;
			queue.clear();

			String log = stdout(() -> ctx.CallServiceWithoutSession("/sample/Echo", sigIn));
			assertTrue(log, log.contains("isRemoteCall=yes callerurl=[http://caller:1/a, http://caller:2/b]"
					+ " callerCompPath=/caller/Flow"));
			// The last element is the event of the call just made. An issuccess of 0 marks
			// success, and partnerURL is the URL of the server that was called.
			ECallInfo success = (ECallInfo) queue.lastElement();
			assertEquals(0, success.issuccess);
			assertEquals("/caller/Flow", success.callerComponent);
			assertEquals("/sample/Echo", success.calleeComponentPath);
			assertEquals(url, success.partnerURL);
			assertEquals(sigIn, success.input);
			assertNotSame(sigIn, success.input);
			assertEquals(sigIn, success.output);

			// Nothing listens on loopback port 1, so the call fails before any reply. It is
			// expected to queue a failure event with issuccess 1, no output and the socket error
			// as errMsg.
			Context down = new Context("http://127.0.0.1:1/ctx/eCrossListener", "alice", "secret");
			assertThrows(eCrossClientException.class,
					() -> down.CallServiceWithoutSession("/sample/Echo", sigIn));
			ECallInfo failure = (ECallInfo) queue.lastElement();
			assertEquals(1, failure.issuccess);
			assertNull(failure.output);
			assertTrue(failure.errMsg, failure.errMsg.startsWith("Error opening socket"));

			MPushAgent.savecallmessage = false;
			ctx.CallServiceWithoutSession("/sample/Echo", sigIn);
			// Three events so far: the success, the socket failure and this call, whose input and
			// output are null because savecallmessage is now off.
			assertEquals(3, queue.size());
			assertNull(((ECallInfo) queue.lastElement()).input);
			assertNull(((ECallInfo) queue.lastElement()).output);

			// a negative ReturnCode, and a disabled agent, queue nothing
			Context wrong = new Context(url, "alice", "wrong");
			assertThrows(eCrossClientException.class,
					() -> wrong.CallServiceWithoutSession("/sample/Echo", sigIn));
			MPushAgent.disabled = true;
			ctx.CallServiceWithoutSession("/sample/Echo", sigIn);
			assertEquals(3, queue.size());
		} finally {
			// Puts back the JVM-wide settings changed above. Doing it in finally keeps a failed
			// assertion from leaving partner mode, agent flags or queued events for other tests.
			Context.setCallMode(Context.STANDALONE);
			Context.setLocalServerURL(savedURLs);
			ctx.setWithoutSession(false);
			MPushAgent.disabled = false;
			MPushAgent.savecallmessage = false;
			queue.clear();
		}
	}

	@Test
	public void partnerAliasFromPartnerFile() throws Exception {
		// Context reads eCross.Home once, at class load: load it before the property is set
		Context.getLocalServerURL();
		File home = folder.newFolder();
		Files.write(new File(home, "ecrossPartner.properties").toPath(),
				("seoul=" + url + ",alice,secret\n").getBytes("UTF-8"));
		System.setProperty("eCross.Home", home.getPath());
		Context partner = new Context("seoul");
		try {
			assertEquals("v", partner.CallServiceWithoutSession("/sample/Echo", sig("k", "v")).get("k"));

			// An alias missing from the file leaves no server. Connect then fails with the same
			// message as for a Context built without a host.
			Context unknown = new Context("busan");
			assertNull(unknown.getServer());
			assertEquals("set eCross B2B Server HostName",
					assertThrows(eCrossClientException.class, unknown::connect).getMessage());
		} finally {
			// Cleared so that the home folder set above does not reach other tests.
			System.clearProperty("eCross.Home");
			partner.setWithoutSession(false);
		}
	}

	@Test
	public void requestsGoThroughTheProxy() throws Throwable {
		Context ctx = new Context("http://no-such-host.invalid:8080/ctx/eCrossListener", "alice",
				"secret");
		ctx.setProxyInfo("127.0.0.1", Integer.toString(port), "proxyuser", "proxypwd");
		String log = stdout(() -> {
			ctx.connect();
			assertEquals("v", ctx.CallService("/sample/Echo", sig("k", "v")).get("k"));
		});
		assertTrue(log, log.contains("StubServer: http://no-such-host.invalid:8080/ctx/eCrossListener"
				+ " eCross:CallService"));
		assertTrue(log, log.contains(" proxylogin=proxyuser:proxypwd"));

		Context noPort = new Context(url, "alice", "secret");
		// A proxy host without a port is expected to be refused with an exception, not used.
		noPort.setProxyInfo("127.0.0.1", null, null, null);
		String message = assertThrows(eCrossClientException.class,
				() -> noPort.CallService("/sample/Echo", sig("k", "v"))).getMessage();
		assertTrue(message, message.startsWith("Proxy Server and Port must be defined"));
	}

	@Test
	public void httpsWithTrustStore() throws Exception {
		// Context's static block points the JVM's trust store at eCross.ssl.trustStore; it must run
		// before the first TLS use, which reads the trust store
		Context.getLocalServerURL();
		File keyStore = new File(System.getProperty("eCross.ssl.trustStore"));
		keyStore.delete();
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
				"-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-dname", "CN=127.0.0.1",
				"-validity", "2", "-storetype", "JKS", "-keystore", keyStore.getPath(),
				"-storepass", System.getProperty("javax.net.ssl.keyStorePassword"),
				"-keypass", System.getProperty("javax.net.ssl.keyStorePassword")).inheritIO().start();
		// keytool exits with 0 on success, and the test stops here otherwise.
		assertEquals(0, keytool.waitFor());

		HttpServer httpsServer = StubServer.start(0, true, "alice:secret");
		try {
			Context ctx = new Context("https://127.0.0.1:" + httpsServer.getAddress().getPort()
					+ "/ctx/eCrossListener", "alice", "secret");
			ctx.connect();
			assertTrue(ctx.isSecureConnection());
			assertEquals("v", ctx.CallService("/sample/Echo", sig("k", "v")).get("k"));
		} finally {
			httpsServer.stop(0);
		}
	}

	@Test
	public void logsToStdoutWhileECrossHomeIsUnset() throws Throwable {
		Context ctx = connected();
		String quiet = stdout(() -> ctx.CallService("/sample/Echo", sig("k", "v")));
		// Without debug, a successful call is expected to print no Context Log lines.
		assertFalse(quiet, quiet.contains("Context Log"));

		String failed = stdout(() -> assertThrows(eCrossClientException.class,
				() -> ctx.CallService("/sample/None", sig("k", "v"))));
		// A failed call is expected to log its error message even without debug.
		assertTrue(failed, failed.contains("Context Log : errMsg:unknown component /sample/None"));

		// With debug on, the input signature is expected to be logged one key = value line at a
		// time.
		ctx.enableDebug();
		String debug = stdout(() -> ctx.CallService("/sample/Echo", sig("k", "v")));
		assertTrue(debug, debug.contains("Context Log : Input Signature:"));
		assertTrue(debug, debug.contains("Context Log : k = v"));
	}
}
