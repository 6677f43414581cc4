import java.util.Hashtable;

import k4m.eCross.client.Context;
import k4m.eCross.stub.StubServer;

/**
 * Starts the stand-in server on a free port, then uses Context alone: connect, call /sample/Sum,
 * send a request and read its result back, disconnect.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		com.sun.net.httpserver.HttpServer server = StubServer.start(0, false, "alice:secret");
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/ctx/eCrossListener";

		Context ctx = new Context(url, "alice", "secret");
		ctx.connect();
		System.out.println("connected: " + ctx.isconnected());

		Hashtable sigIn = new Hashtable();
		sigIn.put("a", "40");
		sigIn.put("b", "2.5");
		System.out.println("sum: " + ctx.CallService("/sample/Sum", sigIn).get("Sum"));

		long txID = ctx.SendReq("/sample/Sum", sigIn);
		System.out.println("TxID: " + txID);
		System.out.println("stored result: " + ctx.RecvRes(txID));

		ctx.disconnect();
		System.out.println("connected: " + ctx.isconnected());
		server.stop(0);
	}
}
