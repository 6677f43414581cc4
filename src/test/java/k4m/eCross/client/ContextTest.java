package k4m.eCross.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;

import org.junit.Test;

import k4m.eCross.server.arch.flow.DebugInfo;
import k4m.eCross.server.monitor.MPushAgent;

/** Sessions, component calls, managers and the message store, against the stand-in server. */
public class ContextTest extends StandInTestBase {

	@Test
	public void sessionOpensAndCloses() throws Throwable {
		Context byUrl = new Context(url, "alice", "secret");
		byUrl.connect();
		assertTrue(byUrl.isconnected());
		byUrl.enableDebug();
		String log = stdout(() -> {
			byUrl.disconnect();
			// The second disconnect is expected to send nothing and only log Already Disconnected,
			// so the DisConnect request appears once in the log.
			byUrl.disconnect();
		});
		assertFalse(byUrl.isconnected());
		// Splitting on the request text gives one part more than there are occurrences: one
		// request gives two parts, and minus one gives 1.
		assertEquals(1, log.split("SvcName=TPMgr:DisConnect").length - 1);
		assertTrue(log, log.contains("Context Log : Disconnection Request Success !"));
		assertTrue(log, log.contains("Context Log : Already Disconnected !"));

		// Host, port and listener path are given separately instead of as one URL.
		Context byParts = new Context("127.0.0.1", port, "ctx/eCrossListener", "alice", "secret");
		byParts.connect();
		assertTrue(byParts.isconnected());

		// Built without a server, so connect is expected to fail until the overload taking host,
		// port and listener is used.
		Context late = new Context("alice", "secret");
		assertEquals("set eCross B2B Server HostName",
				assertThrows(eCrossClientException.class, late::connect).getMessage());
		late.connect("127.0.0.1", port, "eCrossListener");
		assertTrue(late.isconnected());

		Context other = new Context("bob", "none");
		other.connect("127.0.0.1", port, "eCrossListener", "alice", "secret");
		assertTrue(other.isconnected());

		Context wrong = new Context(url, "alice", "wrong");
		assertEquals("User Passwd Incorrect !",
				assertThrows(eCrossClientException.class, wrong::connect).getMessage());
		assertFalse(wrong.isconnected());
	}

	@Test
	public void urlWithoutPortReachesItsContextRootAndListener() throws Throwable {
		// The URL has no port, yet it still splits into the context root /ctx and the listener
		// eCrossListener.
		Context portless = new Context("http://localhost/ctx/eCrossListener", "alice", "secret");
		assertEquals("/ctx", portless.getContextRoot());
		assertEquals("eCrossListener", portless.getListener());
		// through the stand-in as proxy, which sees the whole URL
		portless.setProxyInfo("127.0.0.1", Integer.toString(port), null, null);
		String log = stdout(portless::connect);
		assertTrue(log, log.startsWith("StubServer: http://localhost/ctx/eCrossListener "));
		assertTrue(portless.isconnected());
	}

	@Test
	public void callServiceInSession() throws Exception {
		Context ctx = connected();
		// /sample/Sum adds the values as decimals: 1 + 2.5 gives 3.5, returned as text.
		assertEquals("3.5", ctx.CallService("/sample/Sum", sig("a", "1", "b", "2.5")).get("Sum"));

		eCrossClientException e = assertThrows(eCrossClientException.class,
				() -> ctx.CallService("/sample/Sum", sig("a", "one")));
		assertEquals("-3", e.getFaultCode());
		assertEquals("not a number: one", e.getMessage());
		assertEquals("/sample/Sum", e.getFaultLocation());

		Context notConnected = new Context(url, "alice", "secret");
		assertEquals("-1", assertThrows(eCrossClientException.class,
				() -> notConnected.CallService("/sample/Echo", sig("k", "v"))).getFaultCode());
	}

	@Test
	public void callWithoutSessionStandalone() throws Throwable {
		Context ctx = new Context(url, "alice", "secret");
		// Queue size before the call. A standalone call is expected to queue no monitor event, so
		// the size must not change.
		int queued = MPushAgent.newInstance().queue.size();
		try {
			String log = stdout(() -> assertEquals("v",
					ctx.CallServiceWithoutSession("/sample/Echo", sig("k", "v")).get("k")));
			assertTrue(log, log.contains("sessionid=WITHOUTSESSION isRemoteCall=no"));
			assertEquals(queued, MPushAgent.newInstance().queue.size());

			Context wrong = new Context(url, "alice", "wrong");
			assertEquals("-1", assertThrows(eCrossClientException.class,
					() -> wrong.CallServiceWithoutSession("/sample/Echo", sig("k", "v"))).getFaultCode());
		} finally {
			ctx.setWithoutSession(false);
		}
	}

	@Test
	public void debugServiceSendsDebugInfo() throws Exception {
		Context ctx = connected();
		DebugInfo debugInfo = new DebugInfo();
		debugInfo.getMapData().put("breakpoint", "step 2");
		Hashtable sigOut = ctx.DebugService("/sample/Echo", sig("k", "v"), debugInfo);
		assertEquals("v", sigOut.get("k"));
		assertEquals(debugInfo.getMapData(), sigOut.get("DebugInfoMap"));

		assertEquals("-2", assertThrows(eCrossClientException.class,
				() -> ctx.DebugService("/sample/None", sig("k", "v"), new DebugInfo())).getFaultCode());
	}

	@Test
	public void serviceMgr() throws Exception {
		Context ctx = connected();
		assertEquals("7", ctx.ServiceMgr("/sample/Sum", sig("a", "3", "b", "4")).get("Sum"));
		eCrossClientException e = assertThrows(eCrossClientException.class,
				() -> ctx.ServiceMgr("/sample/None", sig("k", "v")));
		assertEquals("-2", e.getFaultCode());
		assertEquals("unknown component /sample/None", e.getMessage());
	}

	@Test
	public void conversationMgr() throws Exception {
		assertEquals("v", connected().ConversationMgr(sig("k", "v")).get("k"));

		Context notConnected = new Context(url, "alice", "secret");
		String message = assertThrows(eCrossClientException.class,
				() -> notConnected.ConversationMgr(sig("k", "v"))).getMessage();
		// The message is expected to join errMsg, ReturnCode and SOAPSvcName with no separators,
		// as the checks on both ends show.
		assertTrue(message, message.startsWith("errMsg:no open session"));
		assertTrue(message, message.endsWith("ReturnCode:-1SOAPSvcName:eCross:ConversationMgr"));
	}

	@Test
	public void tpMgrRoutesOtherServicesToCallService() throws Throwable {
		Context ctx = connected();
		String log = stdout(() -> assertEquals("5",
				ctx.TPMgr("/sample/Sum", sig("a", "2", "b", "3")).get("Sum")));
		assertTrue(log, log.contains(" eCross:CallService SvcName=/sample/Sum"));

		// The whole message layout: each field name is followed directly by its value, with
		// eCrossSvcName last.
		assertEquals("errMsg:not a number: xReturnCode:-3SOAPSvcName:eCross:CallService"
				+ "eCrossSvcName:/sample/Sum", assertThrows(eCrossClientException.class,
				() -> ctx.TPMgr("/sample/Sum", sig("a", "x"))).getMessage());
	}

	@Test
	public void partnerMgr() throws Exception {
		Context ctx = connected();
		assertEquals("v", ctx.eCrossPartnerMgr("/sample/Echo", sig("k", "v")).get("k"));
		assertEquals("-2", assertThrows(eCrossClientException.class,
				() -> ctx.eCrossPartnerMgr("/sample/None", sig("k", "v"))).getFaultCode());
	}

	@Test
	public void webServiceMgr() throws Exception {
		Context ctx = connected();
		assertEquals("v", ctx.WebServiceMgr("/sample/Echo", sig("k", "v")).get("k"));
		assertEquals("-2", assertThrows(eCrossClientException.class,
				() -> ctx.WebServiceMgr("/sample/None", sig("k", "v"))).getFaultCode());
	}

	@Test
	public void bpServiceMgr() throws Exception {
		Context ctx = connected();
		assertEquals("v", ctx.BpServiceMgr("/sample/Echo", sig("k", "v")).get("k"));
		assertEquals("-2", assertThrows(eCrossClientException.class,
				() -> ctx.BpServiceMgr("/sample/None", sig("k", "v"))).getFaultCode());
	}

	@Test
	public void sendRequestAndReceiveResult() throws Exception {
		Context ctx = connected();
		ctx.setMsgPersistency(false);
		long byComponent = ctx.SendReq("/sample/Sum", sig("a", "2", "b", "3"));
		// A subject message is stored with its signature unchanged.
		long bySubject = ctx.SendReq("orders", "new orders", sig("id", "7"));

		// With delete-after-receive off, the result stays and can be read again. The read with it
		// on removes the result, so a third read fails with -4.
		ctx.setDelMsgAftRecv(false);
		assertEquals("5", ctx.RecvRes(byComponent).get("Sum"));
		ctx.setDelMsgAftRecv(true);
		assertEquals("5", ctx.RecvRes(byComponent).get("Sum"));
		assertEquals("-4", assertThrows(eCrossClientException.class,
				() -> ctx.RecvRes(byComponent)).getFaultCode());
		assertEquals("7", ctx.RecvRes(bySubject).get("id"));

		// A component that fails when sent makes the send itself fail with its code -3, and
		// nothing is stored.
		assertEquals("-3", assertThrows(eCrossClientException.class,
				() -> ctx.SendReq("/sample/Sum", sig("a", "x"))).getFaultCode());
	}

	@Test
	public void publishAndListSubjects() throws Exception {
		Context ctx = connected();
		// Publish stores the message with its subject and description, and RecvSubjects lists
		// stored subjects by name. The test expects reading the message through RecvRes to remove
		// it, so the subject no longer appears afterwards.
		long txID = ctx.Publish("prices", "daily prices", sig("apple", "3"));
		assertEquals("daily prices", ctx.RecvSubjects().get("prices"));
		assertEquals("3", ctx.RecvRes(txID).get("apple"));
		assertFalse(ctx.RecvSubjects().containsKey("prices"));
	}
}
