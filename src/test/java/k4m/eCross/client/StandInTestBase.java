package k4m.eCross.client;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Hashtable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.function.ThrowingRunnable;

import com.sun.net.httpserver.HttpServer;

import k4m.eCross.stub.StubServer;

/** Starts the stand-in server on a free loopback port for the test class. */
public abstract class StandInTestBase {

	static HttpServer server;
	static int port;
	static String url;

	@BeforeClass
	public static void startStandIn() throws Exception {
		server = StubServer.start(0, false, "alice:secret");
		port = server.getAddress().getPort();
		url = "http://127.0.0.1:" + port + "/ctx/eCrossListener";
	}

	@AfterClass
	public static void stopStandIn() {
		server.stop(0);
	}

	static Hashtable sig(String... keysAndValues) {
		Hashtable sig = new Hashtable();
		// Arguments are taken in pairs, so an odd count throws ArrayIndexOutOfBoundsException on
		// the last key.
		for (int i = 0; i < keysAndValues.length; i += 2)
			sig.put(keysAndValues[i], keysAndValues[i + 1]);
		return sig;
	}

	static Context connected() throws eCrossClientException {
		Context ctx = new Context(url, "alice", "secret");
		ctx.connect();
		return ctx;
	}

	/** What the run printed on stdout, the stand-in's request lines included. */
	static String stdout(ThrowingRunnable run) throws Throwable {
		PrintStream saved = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			run.run();
		} finally {
			System.setOut(saved);
		}
		return out.toString("UTF-8");
	}
}
