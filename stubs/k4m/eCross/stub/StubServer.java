package k4m.eCross.stub;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;

import javax.net.ssl.SSLContext;

import org.apache.soap.Constants;
import org.apache.soap.Envelope;
import org.apache.soap.encoding.SOAPMappingRegistry;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.RPCConstants;
import org.apache.soap.rpc.Response;
import org.apache.soap.rpc.SOAPContext;
import org.apache.soap.util.xml.DOMUtils;
import org.apache.soap.util.xml.XMLParserUtils;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import k4m.eCross.utils.Base64;
import k4m.eCross.utils.Password;

/**
 * Stand-in for the integration server that Context talks to, which cannot be had here. It answers
 * Context's SOAP RPC requests on 127.0.0.1, on any path, with sessions, a small built-in table of
 * components (/sample/Echo, /sample/Sum) and an in-memory message store.
 *
 * Start: java ... k4m.eCross.stub.StubServer port user:password... It serves HTTPS instead of HTTP
 * when the JSSE key store properties javax.net.ssl.keyStore and javax.net.ssl.keyStorePassword
 * are given.
 */
public class StubServer implements HttpHandler {

	private final Map users = new HashMap();

	/** session id to user */
	private final Map sessions = new HashMap();

	/** TxID to stored message: SubjectName, Description (both only for subjects) and SigOut */
	private final Map messages = new LinkedHashMap();

	private long lastTxID = 0;

	/** A failure answered with a negative ReturnCode. */
	static class Failure extends Exception {
		final int code;
		final String location;

		Failure(int code, String message, String location) {
			super(message);
			this.code = code;
			this.location = location;
		}
	}

	/** Starts a stand-in on 127.0.0.1 (port 0: any free port) for the given user:password pairs. */
	public static HttpServer start(int port, boolean https, String... userPasswords) throws Exception {
		InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
		HttpServer server;
		if (https) {
			HttpsServer httpsServer = HttpsServer.create(address, 0);
			httpsServer.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
			server = httpsServer;
		} else {
			server = HttpServer.create(address, 0);
		}
		StubServer stub = new StubServer();
		for (int i = 0; i < userPasswords.length; i++) {
			int colon = userPasswords[i].indexOf(':');
			stub.users.put(userPasswords[i].substring(0, colon), userPasswords[i].substring(colon + 1));
		}
		server.createContext("/", stub);
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		boolean https = System.getProperty("javax.net.ssl.keyStore") != null;
		HttpServer server = start(Integer.parseInt(args[0]), https,
				Arrays.copyOfRange(args, 1, args.length));
		System.out.println("StubServer listening on " + (https ? "https" : "http") + "://127.0.0.1:"
				+ server.getAddress().getPort() + "/");
	}

	public void handle(HttpExchange exchange) throws IOException {
		try {
			SOAPContext ctx = new SOAPContext();
			Envelope envelope = Envelope.unmarshall(XMLParserUtils.getXMLDocBuilder()
					.parse(new InputSource(exchange.getRequestBody())).getDocumentElement(), ctx);
			Element method = (Element) envelope.getBody().getBodyEntries().firstElement();
			SOAPMappingRegistry smr = new SOAPMappingRegistry();
			Parameter param = (Parameter) smr.unmarshall(Constants.NS_URI_SOAP_ENC,
					RPCConstants.Q_ELEM_PARAMETER, DOMUtils.getFirstChildElement(method), ctx).value;
			String target = method.getNamespaceURI();
			Hashtable serviceinfo = (Hashtable) ((Vector) param.getValue()).elementAt(1);

			StringBuffer line = new StringBuffer("StubServer: " + exchange.getRequestURI() + " "
					+ target + " SvcName=" + serviceinfo.get("SvcName") + " user="
					+ serviceinfo.get("user") + " sessionid=" + serviceinfo.get("sessionid"));
			String[] remoteKeys = { "isRemoteCall", "callerurl", "callerCompPath" };
			for (int i = 0; i < remoteKeys.length; i++) {
				Object value = serviceinfo.get(remoteKeys[i]);
				if (value != null)
					line.append(" " + remoteKeys[i] + "="
							+ (value instanceof Object[] ? Arrays.toString((Object[]) value) : value));
			}
			String proxyLogin = exchange.getRequestHeaders().getFirst("Proxy-Authorization");
			if (proxyLogin != null && proxyLogin.startsWith("Basic "))
				line.append(" proxylogin=" + Base64.decode(proxyLogin.substring(6)));
			System.out.println(line);

			Vector reply = new Vector();
			reply.addElement(answer(target, serviceinfo));
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			exchange.sendResponseHeaders(200, 0);
			Writer out = new OutputStreamWriter(exchange.getResponseBody(), "UTF-8");
			new Response(target, method.getLocalName(), new Parameter("return", Vector.class, reply,
					null), null, null, Constants.NS_URI_SOAP_ENC, ctx).buildEnvelope()
					.marshall(out, smr, ctx);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
			exchange.sendResponseHeaders(500, -1);
		} finally {
			exchange.close();
		}
	}

	/** The reply Hashtable: ReturnCode, SOAPSvcName, eCrossSvcName, and SigOut or the error. */
	private Hashtable answer(String target, Hashtable serviceinfo) {
		String svcName = (String) serviceinfo.get("SvcName");
		Hashtable sigIn = (Hashtable) serviceinfo.get("SigIn");
		Hashtable result = new Hashtable();
		result.put("SOAPSvcName", target);
		if (svcName != null)
			result.put("eCrossSvcName", svcName);
		try {
			Hashtable sigOut;
			if (target.equals("eCross:TPMgr")) {
				sigOut = tpMgr(svcName, sigIn);
			} else {
				checkSession(serviceinfo);
				if (target.equals("eCross:ConversationMgr")) {
					sigOut = new Hashtable(sigIn);
				} else if (target.equals("eCross:SendMsg")) {
					sigOut = sendMsg(svcName, serviceinfo);
				} else if (target.equals("eCross:DebugService")) {
					sigOut = run(svcName, sigIn);
					sigOut.put("DebugInfoMap", serviceinfo.get("DebugInfoMap"));
				} else if (Arrays.asList("eCross:CallService", "eCross:ServiceMgr",
						"eCross:eCrossPartner", "eCross:WebServiceMgr", "eCross:BpServiceMgr")
						.contains(target)) {
					sigOut = run(svcName, sigIn);
				} else {
					throw new Failure(-2, "unknown service " + target, "StubServer");
				}
			}
			result.put("ReturnCode", Integer.valueOf(0));
			result.put("SigOut", sigOut);
		} catch (Failure f) {
			result.put("ReturnCode", Integer.valueOf(f.code));
			result.put("errMsg", f.getMessage());
			result.put("errLocation", f.location);
		}
		return result;
	}

	private boolean rightPassword(String user, String encodedPasswd) {
		Password password = new Password(null);
		password.setPasswd(encodedPasswd);
		return password.getClearPasswd().equals(users.get(user));
	}

	private Hashtable tpMgr(String svcName, Hashtable sigIn) throws Failure {
		Hashtable sigOut = new Hashtable();
		if ("TPMgr:Connect".equals(svcName)) {
			String userid = (String) sigIn.get("userid");
			String sessionid = "INVALIDSESSIONID";
			if (rightPassword(userid, (String) sigIn.get("passwd"))) {
				sessionid = UUID.randomUUID().toString();
				sessions.put(sessionid, userid);
			}
			sigOut.put("sessionid", sessionid);
		} else if ("TPMgr:DisConnect".equals(svcName)) {
			sigOut.put("RESULT", sessions.remove(sigIn.get("sessionid")) != null ? "SUCCESS" : "FAIL");
		} else {
			throw new Failure(-2, "unknown TPMgr service " + svcName, "eCross:TPMgr");
		}
		return sigOut;
	}

	private void checkSession(Hashtable serviceinfo) throws Failure {
		Object sessionid = serviceinfo.get("sessionid");
		if (sessions.containsKey(sessionid))
			return;
		if ("WITHOUTSESSION".equals(sessionid)
				&& rightPassword((String) serviceinfo.get("user"), (String) serviceinfo.get("passwd")))
			return;
		throw new Failure(-1, "no open session '" + sessionid
				+ "', and no WITHOUTSESSION call with a right user and password", "StubServer");
	}

	/** The built-in components. */
	private Hashtable run(String componentPath, Hashtable sigIn) throws Failure {
		if ("/sample/Echo".equals(componentPath))
			return new Hashtable(sigIn);
		if ("/sample/Sum".equals(componentPath)) {
			BigDecimal sum = BigDecimal.ZERO;
			for (Iterator it = sigIn.values().iterator(); it.hasNext();) {
				Object value = it.next();
				try {
					sum = sum.add(new BigDecimal(value.toString()));
				} catch (NumberFormatException e) {
					throw new Failure(-3, "not a number: " + value, componentPath);
				}
			}
			Hashtable sigOut = new Hashtable();
			sigOut.put("Sum", sum.toPlainString());
			return sigOut;
		}
		throw new Failure(-2, "unknown component " + componentPath, "StubServer");
	}

	/** The message store. */
	private Hashtable sendMsg(String svcName, Hashtable serviceinfo) throws Failure {
		Hashtable sigOut = new Hashtable();
		Hashtable message = new Hashtable();
		if ("SendMsg:requestSubject".equals(svcName) || "SendMsg:publish".equals(svcName)) {
			message.put("SubjectName", serviceinfo.get("SubjectName"));
			message.put("Description", serviceinfo.get("Description"));
			message.put("SigOut", serviceinfo.get("SigIn"));
		} else if ("SendMsg:requestComponent".equals(svcName)) {
			message.put("SigOut", run((String) serviceinfo.get("ComponentPath"),
					(Hashtable) serviceinfo.get("SigIn")));
		} else if ("SendMsg:getServiceInfo".equals(svcName)) {
			Object txID = serviceinfo.get("TxID");
			message = (Hashtable) messages.get(txID);
			if (message == null)
				throw new Failure(-4, "no message under TxID " + txID, "eCross:SendMsg");
			if ("true".equals(serviceinfo.get("DelMsgAftRecv")))
				messages.remove(txID);
			return (Hashtable) message.get("SigOut");
		} else if ("SendMsg:getSubjects".equals(svcName)) {
			for (Iterator it = messages.values().iterator(); it.hasNext();) {
				message = (Hashtable) it.next();
				if (message.containsKey("SubjectName"))
					sigOut.put(message.get("SubjectName"), message.get("Description"));
			}
			return sigOut;
		} else {
			throw new Failure(-2, "unknown SendMsg service " + svcName, "eCross:SendMsg");
		}
		String txID = Long.toString(++lastTxID);
		messages.put(txID, message);
		sigOut.put("TxID", txID);
		return sigOut;
	}
}
