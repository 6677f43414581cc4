/*
 * Client side of SOAP calls to an eCross server. Each request method puts request fields such as
 * service name, input signature map, session id, user id and the Password-encoded password into a
 * Hashtable, and wraps it with an operation name in a Vector. It sends that Vector through one of
 * the invoke overloads on a single shared Call. It then reads the first element of the returned
 * Vector as a reply map, and a negative ReturnCode in that map becomes an eCrossClientException.
 * Endpoint details come from a constructor or a connect overload and are turned into the url field
 * by initialize or checkHostAddress; connect obtains a session id through TPMgr and disconnect
 * releases it. Call mode, local server URLs and the session-less flag are static and shared by
 * every instance, while endpoint, proxy, session and message flags belong to one instance. Logging
 * goes to a Log category when the eCross.Home system property is set, and to System.out through
 * Logging otherwise.
 */
package k4m.eCross.client;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import k4m.eCross.Datatype.Signature;
import k4m.eCross.Log;
import k4m.eCross.server.arch.ecrossPartner.ecrossPartnerManager;
import k4m.eCross.server.arch.flow.DebugInfo;
import k4m.eCross.server.monitor.ECallInfo;
import k4m.eCross.server.monitor.MPushAgent;
import k4m.eCross.utils.ObjectCopier;
import k4m.eCross.utils.Password;
import k4m.eCross.utils.Strings;

import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Parameter;

/**
 * Each invoke overwrites the target URI, method name and params on the one Call field before
 * sending, so those settings last only until the next invoke on the same instance.
 */
public class Context {

	/**
	 * Values for the static callmode; within this class only PARTNER_CALL is ever tested, by
	 * CallServiceWithoutSession and createCallEvent.
	 */
	public static final int PARTNER_CALL = 0;

	public static final int CALL_BY_ADAPTER = 1;

	public static final int STANDALONE = 2;

	/**
	 * Static, so setCallMode changes the mode for every Context in the JVM, including instances
	 * built earlier; it starts as STANDALONE.
	 */
	static int callmode = STANDALONE;

	/**
	 * Level names passed to Logging; only DEBUG is treated differently there, being printed only
	 * when the instance's DEBUG flag is on.
	 */
	private static final String LOGLEVEL_DEBUG = "DEBUG";

	private static final String LOGLEVEL_INFO = "INFO";

	private static final String LOGLEVEL_WARN = "WARN";

	private static final String LOGLEVEL_ERROR = "ERROR";

	private static final String LOGLEVEL_FATAL = "FATAL";

	/**
	 * Read once at class load; null routes every log site to the private Logging method, while any
	 * value routes it to Log.getCat for this class.
	 */
	private static final String eCrossHome = System.getProperty("eCross.Home");

	/**
	 * Sent as the callerurl entry of partner calls; setLocalServerURL stores the caller's array
	 * reference itself, and the getter and the request map hold that same array.
	 */
	public static String localServerURL[] = { "URL[0]", "URL[1]" };

	/**
	 * Set at class load from eCross.callWithoutSession, by setWithoutSession, or by any
	 * CallServiceWithoutSession call; within this class only isWithoutSession reads it.
	 */
	static boolean withoutsession = false;

	static String clientip = null;

	static {
		// Runs once when the class loads, before any instance exists, so the properties it sets
		// apply to the whole JVM.
		String callWithoutSession = System
				.getProperty("eCross.callWithoutSession");

		// The value is null-checked before equalsIgnoreCase, so an unset property is allowed;
		// 'TRUE' or 'true' sets the flag, while any other text such as 'yes' leaves it false.
		if ((callWithoutSession != null)
				&& (callWithoutSession.equalsIgnoreCase("true"))) {
			withoutsession = true;
		}

		// SSL trust store given by system property
		String trustStore = System
				.getProperty("eCross.ssl.trustStore");

		// The trust store property, the protocol handler package list and the provider are
		// installed only when eCross.ssl.trustStore is given; otherwise https URLs use the JVM's
		// defaults.
		if (trustStore != null) {

			System.setProperty("javax.net.ssl.trustStore", trustStore);
			
			// SSL Protocol Handler for HTTPS URL
			System.setProperty("java.protocol.handler.pkgs", 
					"com.sun.net.ssl.internal.www.protocol");
			
			// JSSE provider
			java.security.Security
					.addProvider(new com.sun.net.ssl.internal.ssl.Provider());

		}
	}

	/**
	 * Static setter: the new mode takes effect for all instances at their next
	 * CallServiceWithoutSession call.
	 */
	public static void setCallMode(int mode) {
		callmode = mode;
	}

	public static void setLocalServerURL(String[] urls) {
		localServerURL = urls;
	}

	public static String[] getLocalServerURL() {
		return localServerURL;
	}

	/**
	 * Leaves userid, passwd and server null, so a connect overload that supplies the server and
	 * credentials must follow before requests; checkHostAddress throws on a null server.
	 */
	public Context() throws eCrossClientException {
		call = new Call();
	}

	/**
	 * Stores credentials only; the server is still null, so connect(Server, port, listener) must
	 * follow. This is the only constructor that sets clientlistener, to 'None'.
	 */
	public Context(String newuserid, String newpasswd)
			throws eCrossClientException {
		this.userid = newuserid;
		this.passwd = newpasswd;
		this.clientlistener = "None";
		call = new Call();
	}

	/**
	 * Parses the access point URL through initialize into credentials, server, port, secure flag,
	 * context root and listener, and sets url directly; a malformed URL throws with code -116
	 * before the Call is created.
	 */
	public Context(String accessPointURL, String userid, String passwd)
			throws eCrossClientException {
		initialize(accessPointURL, userid, passwd);
		call = new Call();
	}

	public Context(String server, int port, String lsnr, String uid, String pwd)
			throws eCrossClientException {
		String accessPointURL = "http://" + server + ":" + port + "/" + lsnr;
		initialize(accessPointURL, uid, pwd);
		call = new Call();
	}

	/**
	 * pinfo[0], pinfo[1] and pinfo[2] are used as URL, user id and password. When the lookup
	 * returns null nothing is initialised and server stays null, so a later checkHostAddress
	 * throws; the alias is stored either way and reported by createCallEvent.
	 */
	public Context(String partner) throws eCrossClientException {
		String[] pinfo = ecrossPartnerManager.searchPartnerInfo(partner);
		if (pinfo != null)
			initialize(pinfo[0], pinfo[1], pinfo[2]);
		call = new Call();
		partnerAlias = partner;
	}

	/**
	 * Returns the shared Call itself, so changes a caller makes to it, such as a mapping registry
	 * or transport, carry into later invoke calls on this instance.
	 */
	public Call getCallObject() {
		return this.call;
	}

	/**
	 * The flag only affects the System.out path: with it on, Logging also prints DEBUG-level
	 * messages; it has no effect when eCross.Home is set.
	 */
	public void enableDebug() {
		DEBUG = true;
	}

	public void disableDebug() {
		DEBUG = false;
	}

	public boolean getDebug() {
		return DEBUG;
	}

	/**
	 * Sent as callerCompPath in partner calls and recorded as the caller in call events; it
	 * defaults to 'Not Known'.
	 */
	public void setCallerComponent(String callerComponent) {
		this.callerComponent = callerComponent;
	}

	public String getCallerComponent() {
		return this.callerComponent;
	}

	/**
	 * Runs disconnect when the object is collected while still marked connected; exceptions are
	 * logged and not rethrown, since the JVM ignores exceptions thrown from finalize.
	 */
	protected void finalize() {
		if (isconnected()) {
			try {
				disconnect();
			} catch (Exception e) {
				if (eCrossHome == null) {
					Logging(e.getMessage(), LOGLEVEL_ERROR);
				} else {
					Log.getCat(Context.class.getName()).error(e.getMessage());
				}
			}
		}
	}

	/**
	 * Credentials are set first; the endpoint setters then run again inside the three-argument
	 * overload with the same values, which gives the same result because they only assign or strip
	 * a scheme prefix.
	 */
	public void connect(String Server, int port, String listener, String userid,
			String passwd) throws eCrossClientException {
		setUserid(userid);
		setPasswd(passwd);
		setServer(Server);
		setPort(port);
		setListener(listener);
		connect(Server, port, listener);
	}

	public void connect(String Server, int port, String listener)
			throws eCrossClientException {
		setServer(Server);
		setPort(port);

		setListener(listener);
		connect();
	}

	/**
	 * Builds the endpoint URL and the local IP, then sends TPMgr:Connect with user id, encoded
	 * password, client host and an empty clientlistener. On a usable reply the returned sessionid
	 * is stored and connected becomes true; a null sessionid returns without error, leaving
	 * connected false.
	 */
	public void connect() throws eCrossClientException {

		checkHostAddress();

		Map SigIn = new Hashtable();
		Map SigOut = null;

		SigIn.put("userid", getUserid());
		Password passwd = new Password(getPasswd());
		SigIn.put("passwd", passwd.getPasswd());
		SigIn.put("clienthost", host);
		SigIn.put("clientlistener", "");

		// TPMgr has already logged the failure; it is logged again and rethrown as a new exception
		// built from the original exception's toString text.
		try {
			SigOut = TPMgr("TPMgr:Connect", SigIn);
		} catch (eCrossClientException e) {
			if (eCrossHome == null) {
				Logging(e.getMessage(), LOGLEVEL_ERROR);
			} else {
				Log.getCat(Context.class.getName()).error(e.getMessage());
			}
			throw new eCrossClientException(e.toString());
		}

		// The server reports rejected credentials with the literal sessionid INVALIDSESSIONID, not
		// with a negative ReturnCode. A reply without SigOut or sessionid gives a null sessionid.
		if ((SigOut != null) && "INVALIDSESSIONID".equals(SigOut.get("sessionid")))
			throw new eCrossClientException("User Passwd Incorrect !");

		// sessionId replaces the empty default and is what later session-based calls send; if it
		// ends up null here, those calls fail at their Hashtable put, which rejects null values.
		this.sessionId = (SigOut == null) ? null : (String) SigOut.get("sessionid");
		if (sessionId == null)
			return;
		else
			connected = true;
	}

	/**
	 * Sends TPMgr:DisConnect with only the session id, to the url rebuilt from partner. The RESULT
	 * entry, compared case-insensitively with SUCCESS, only chooses the log message.
	 */
	public void disconnect() throws eCrossClientException {

		if (isconnected()) {
			try {
				// partner comes from the checkHostAddress run inside connect, which has to succeed
				// before connected can become true.
				url = new java.net.URL(partner);
			} catch (Exception e1) {
				throw new eCrossClientException("Malformed URL information:"
						+ e1.toString());
			}
			Map SigIn = new Hashtable();
			Map SigOut = null;
			SigIn.put("sessionid", this.sessionId);
			try {
				SigOut = TPMgr("TPMgr:DisConnect", SigIn);

				if (((String) SigOut.get("RESULT")).equalsIgnoreCase("SUCCESS")) {
					if (eCrossHome == null) {
						Logging("Disconnection Request Success !", LOGLEVEL_DEBUG);
					} else {
						Log.getCat(Context.class.getName()).debug(
								"Disconnection Request Success !");
					}
				} else {
					if (eCrossHome == null) {
						Logging("Disconnection Request FAIL !", LOGLEVEL_DEBUG);
					} else {
						Log.getCat(Context.class.getName()).debug(
								"Disconnection Request FAIL !");
					}
				}
			} catch (eCrossClientException e) {
				if (eCrossHome == null) {
					Logging(e.getMessage(), LOGLEVEL_ERROR);
				} else {
					Log.getCat(Context.class.getName()).error(e.getMessage());
				}
				throw new eCrossClientException(e.toString());
			}
		} else {
			if (eCrossHome == null) {
				Logging("Already Disconnected !", LOGLEVEL_DEBUG);
			} else {
				Log.getCat(Context.class.getName()).debug(
						"Already Disconnected !");
			}
		}

		// Reached on a SUCCESS result, on any other result and when already disconnected; an
		// exception from TPMgr skips this reset and leaves the instance connected.
		connected = false;
		this.sessionId = "";
	}

	private void checkHostAddress() throws eCrossClientException {
		if (server == null) {
			throw new eCrossClientException("set eCross B2B Server HostName");
		}

		// contextRoot is either empty or begins with '/', as setContextAndListener builds it, so
		// it can be joined to the port part directly.
		String appendContextRoot = "";
		if (!getContextRoot().equals("")) {
			appendContextRoot = getContextRoot();
		}

		// Port -1, from a URL without a port, is left out so the scheme's default port applies.
		partner = server + ((port == -1) ? "" : ":" + Integer.toString(port))
				+ appendContextRoot + "/" + getListener();
		if (SecureConnection) {
			partner = "https://" + partner.trim();
		} else {
			partner = "http://" + partner.trim();
		}
		try {
			url = new java.net.URL(partner);
		} catch (Exception e1) {
			throw new eCrossClientException("Malformed URL information:"
					+ e1.toString());
		}
		// The local IP address text, not the host name, becomes the clienthost value that connect
		// sends; if the local host cannot be resolved, the whole call fails with that message.
		try {
			host = java.net.InetAddress.getLocalHost().getHostAddress()
					.toString();
		} catch (Exception e) {
			throw new eCrossClientException(e.getMessage());
		}
	}

	/**
	 * Session-based service call under eCross:CallService that returns the SigOut map. A negative
	 * ReturnCode throws with code, errMsg and errLocation; a null SigOut with a non-negative code
	 * is only logged, and null is returned.
	 */
	public Hashtable CallService(String componentPath, Map SigIn)
			throws eCrossClientException {

		if (eCrossHome == null) {
			Logging("Input Signature:", LOGLEVEL_DEBUG);
			// SigIn is typed Map but cast to Hashtable here and again when stored, so another Map
			// implementation fails with ClassCastException before anything is sent.
			Logging(Signature.getSigString((Hashtable) SigIn), LOGLEVEL_DEBUG);
		} else {
			Log.getCat(Context.class.getName()).debug("Input Signature:");
			Log.getCat(Context.class.getName()).debug(
					Signature.getSigString((Hashtable) SigIn));
		}

		Vector CallMsg = new Vector();
		Map serviceinfo = new Hashtable();
		// Hashtable rejects null keys and values, so componentPath, sessionId and userid must all
		// be non-null or put throws NullPointerException.
		serviceinfo.put("SvcName", componentPath);
		serviceinfo.put("SigIn", (Hashtable) SigIn);
		serviceinfo.put("sessionid", this.sessionId);

		Password enc_passwd = new Password(getPasswd());
		serviceinfo.put("user", getUserid());
		serviceinfo.put("passwd", enc_passwd.getPasswd());

		CallMsg.addElement("eCross:CallService");
		CallMsg.addElement(serviceinfo);

		Vector params = new Vector();

		// Every request is a Vector holding the operation name and the serviceinfo map, sent as
		// one SOAP parameter typed java.util.Vector.
		params.addElement(new Parameter("eCrossMsg", Vector.class, CallMsg, null));

		Vector ResponseMsg = null;

		try {
			ResponseMsg = (Vector) invoke("eCross:CallService",
					"CallService", params);
		} catch (eCrossClientException e) {
			if (eCrossHome == null) {
				Logging(e.getMessage(), LOGLEVEL_ERROR);
			} else {
				Log.getCat(Context.class.getName()).error(e.getMessage());
			}
			throw e;
		}

		// The reply is a Vector whose first element is the result map, and that map must hold an
		// Integer ReturnCode, whose sign decides success.
		Map ReturnMsg = (Hashtable) ResponseMsg.firstElement();
		Integer ReturnCode = (Integer) ReturnMsg.get("ReturnCode");
		String SOAPSvcName = (String) ReturnMsg.get("SOAPSvcName");
		String eCrossSvcName = (String) ReturnMsg.get("eCrossSvcName");
		String errMsg = (String) ReturnMsg.get("errMsg");
		String errLocation = (String) ReturnMsg.get("errLocation");

		Map SigOut = (Hashtable) ReturnMsg.get("SigOut");
		if (SigOut == null) {
			if (eCrossHome == null) {
				Logging("[[eCrossClientContext>Return Signature Out is null, eCross Server return error !", LOGLEVEL_ERROR);
			} else {
				Log.getCat(Context.class.getName()).error("[[eCrossClientContext>Return Signature Out is null, eCross Server return error !");
			}
		}

		// Only negative codes are failures; zero or positive codes such as 0 or 3 fall through and
		// return SigOut.
		if (ReturnCode.intValue() < 0) {
			if (eCrossHome == null) {
				Logging("[[eCrossClientContext>CallService[" + componentPath
						+ "] Call Failure...", LOGLEVEL_ERROR);
				Logging("ReturnCode:" + ReturnCode.toString(), LOGLEVEL_ERROR);
				Logging("errMsg:" + errMsg, LOGLEVEL_ERROR);
				Logging("errLocation:" + errLocation, LOGLEVEL_ERROR);
			} else {
				Log.getCat(Context.class.getName()).error(
						"[[eCrossClientContext>CallService[" + componentPath
								+ "] Call Failure...");
				Log.getCat(Context.class.getName()).error(
						"ReturnCode:" + ReturnCode.toString());
				Log.getCat(Context.class.getName()).error("errMsg:" + errMsg);
				Log.getCat(Context.class.getName()).error(
						"errLocation:" + errLocation);
			}
			throw new eCrossClientException(ReturnCode.toString(), errMsg,
					errLocation);
		}
		return (Hashtable) SigOut;
	}

	/**
	 * Sends the fixed session id WITHOUTSESSION with user id and encoded password, so no earlier
	 * connect is needed. checkHostAddress runs on each call to rebuild url from the current server
	 * settings, and the static withoutsession flag is set for all instances. In PARTNER_CALL mode,
	 * unless MPushAgent is disabled, a call event is queued on success and on transport failure.
	 */
	public Hashtable CallServiceWithoutSession(String componentPath, Map SigIn)
			throws eCrossClientException {

		if (eCrossHome == null) {
			Logging("Component Path : " + componentPath, LOGLEVEL_DEBUG);
			Logging("Input Signature:", LOGLEVEL_DEBUG);
			Logging(Signature.getSigString((Hashtable) SigIn), LOGLEVEL_DEBUG);
		} else {
			Log.getCat(Context.class.getName()).debug("Component Path : " + componentPath);
			Log.getCat(Context.class.getName()).debug("Input Signature:");
			Log.getCat(Context.class.getName()).debug(Signature.getSigString((Hashtable) SigIn));
		}

		// The start time is taken before checkHostAddress and the copy, so the elapsed time in
		// events also covers local setup and the local host lookup.
		long start = System.currentTimeMillis();

		withoutsession = true;

		checkHostAddress();

		Map input_new = null;

		// When MPushAgent.savecallmessage is set, the result of ObjectCopier.deepCopy on SigIn is
		// kept as the event input; an exception there is only printed, input_new stays null and
		// the call still proceeds.
		if (callmode == PARTNER_CALL && !MPushAgent.disabled) {

			try {
				if (MPushAgent.savecallmessage)
					input_new = (Map) ObjectCopier.deepCopy(SigIn);//DeepCoping

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		Map serviceinfo = new Hashtable();
		serviceinfo.put("SvcName", componentPath);
		serviceinfo.put("SigIn", (Hashtable) SigIn);
		serviceinfo.put("sessionid", "WITHOUTSESSION");
		serviceinfo.put("user", getUserid());
		// Partner calls set isRemoteCall to yes and add the static localServerURL array and
		// callerComponent, both of which must be non-null for the Hashtable; in any other mode
		// only isRemoteCall 'no' is added.
		if (callmode == PARTNER_CALL) {
			serviceinfo.put("isRemoteCall", "yes");
			serviceinfo.put("callerurl", localServerURL);
			serviceinfo.put("callerCompPath", callerComponent);
		} else {
			serviceinfo.put("isRemoteCall", "no");
		}

		Password enc_passwd = new Password(getPasswd());
		serviceinfo.put("passwd", enc_passwd.getPasswd());

		Vector CallMsg = new Vector();
		CallMsg.addElement("eCross:CallService");
		CallMsg.addElement(serviceinfo);

		Vector params = new Vector();
		params.addElement(new Parameter("eCrossMsg",
				Vector.class, CallMsg, null));

		Vector ResponseMsg = null;

		try {
			ResponseMsg = (Vector) invoke("eCross:CallService",
					"CallService", params);
		} catch (eCrossClientException e) {
			if (eCrossHome == null) {
				Logging(e.getMessage(), LOGLEVEL_ERROR);
			} else {
				Log.getCat(Context.class.getName()).error(e.getMessage());
			}
			// The elapsed milliseconds are cast to int, and issuccess 1 marks the failed call; the
			// exception message is recorded and no output map is passed.
			long end = System.currentTimeMillis();

			if (callmode == PARTNER_CALL && !MPushAgent.disabled) {
				createCallEvent(input_new, null, 1, (int) (end - start),
						componentPath, e.getMessage());
			}

			throw e;
		}
		
		Map ReturnMsg = (Hashtable) ResponseMsg.firstElement();
		Integer ReturnCode = (Integer) ReturnMsg.get("ReturnCode");
		String SOAPSvcName = (String) ReturnMsg.get("SOAPSvcName");
		String eCrossSvcName = (String) ReturnMsg.get("eCrossSvcName");
		String errMsg = (String) ReturnMsg.get("errMsg");
		String errLocation = (String) ReturnMsg.get("errLocation");

		Map SigOut = (Hashtable) ReturnMsg.get("SigOut");
		if (SigOut == null) {
			if (eCrossHome == null) {
				Logging("[[eCrossClientContext>Return Signature Out is null, eCross Server return error !", LOGLEVEL_ERROR);
			} else {
				Log.getCat(Context.class.getName()).error("[[eCrossClientContext>Return Signature Out is null, eCross Server return error !");
			}
		}

		// A server-reported failure throws here without logging and before the success event, so
		// it produces no call event.
		if (ReturnCode.intValue() < 0) {
			throw new eCrossClientException(ReturnCode.toString(), errMsg,
					errLocation);
		}

		long end = System.currentTimeMillis();

		// issuccess 0 marks success; for example, start 1000 and end 1250 record an elapsed time
		// of 250.
		if (callmode == PARTNER_CALL && !MPushAgent.disabled) {
			createCallEvent(input_new, SigOut, 0, (int) (end - start),
					componentPath, null);
		}

		return (Hashtable) SigOut;

	}

	/**
	 * Works like CallService under eCross:DebugService, adding debugInfo.getMapData() as
	 * DebugInfoMap; debugInfo must be non-null and its map non-null, because the Hashtable rejects
	 * null values.
	 */
	public Hashtable DebugService(String componentPath, Map SigIn,
			DebugInfo debugInfo) throws eCrossClientException {

		if (eCrossHome == null) {
			Logging("[[eCrossClientContext>Before Debugging Service["
					+ componentPath + "] ...", LOGLEVEL_DEBUG);
		} else {
			Log.getCat(Context.class.getName())
					.debug("[[eCrossClientContext>Before Debugging Service["
							+ componentPath + "] ...");
		}

		Vector CallMsg = new Vector();
		Map serviceinfo = new Hashtable();
		Map debugInfoMap = debugInfo.getMapData();

		serviceinfo.put("SvcName", componentPath);
		serviceinfo.put("SigIn", (Hashtable) SigIn);
		serviceinfo.put("sessionid", this.sessionId);
		serviceinfo.put("user", this.getUserid());

		Password enc_passwd = new Password(getPasswd());
		serviceinfo.put("passwd", enc_passwd.getPasswd());

		serviceinfo.put("DebugInfoMap", debugInfoMap);

		CallMsg.addElement("eCross:DebugService");
		CallMsg.addElement(serviceinfo);
		Vector params = new Vector();
		params.addElement(new Parameter("eCrossMsg",
				Vector.class, CallMsg, null));

		Vector ResponseMsg = null;
		try {
			ResponseMsg = (Vector) invoke("eCross:DebugService",
					"DebugService", params);
		} catch (eCrossClientException e) {
			if (eCrossHome == null) {
				Logging(e.getMessage(), LOGLEVEL_ERROR);
			} else {
				Log.getCat(Context.class.getName()).error(e.getMessage());
			}
			throw e;
		}

		Map ReturnMsg = (Hashtable) ResponseMsg.firstElement();
		Integer ReturnCode = (Integer) ReturnMsg.get("ReturnCode");
		String SOAPSvcName = (String) ReturnMsg.get("SOAPSvcName");
		String eCrossSvcName = (String) ReturnMsg.get("eCrossSvcName");
		String errMsg = (String) ReturnMsg.get("errMsg");
		String errLocation = (String) ReturnMsg.get("errLocation");

		Map SigOut = (Hashtable) ReturnMsg.get("SigOut");
		if (SigOut == null) {
			if (eCrossHome == null) {
				Logging("[[eCrossClientContext>Return Signature Out is null, eCross Server return error !", LOGLEVEL_ERROR);
			} else {
				Log.getCat(Context.class.getName()).error("[[eCrossClientContext>Return Signature Out is null, eCross Server return error !");
			}
		}
		if (ReturnCode.intValue() < 0) {
			if (eCrossHome == null) {
				Logging("[[eCrossClientContext>DebugService[" + componentPath
								+ "] Debug Failure...", LOGLEVEL_ERROR);
				Logging("ReturnCode:" + ReturnCode.toString(), LOGLEVEL_ERROR);
				Logging("errMsg:" + errMsg, LOGLEVEL_ERROR);
				Logging("errLocation:" + errLocation, LOGLEVEL_ERROR);
				Logging("##### ERR_CALL_SERVICE:" + componentPath
						+ "Call Error !!", LOGLEVEL_ERROR);
			} else {
				Log.getCat(Context.class.getName()).error(
						"[[eCrossClientContext>DebugService[" + componentPath
								+ "] Debug Failure...");
				Log.getCat(Context.class.getName()).error(
						"ReturnCode:" + ReturnCode.toString());
				Log.getCat(Context.class.getName()).error("errMsg:" + errMsg);
				Log.getCat(Context.class.getName()).error("errLocation:" + errLocation);
				Log.getCat(Context.class.getName()).error("##### ERR_CALL_SERVICE:" + componentPath + "Call Error !!");
			}
			throw new eCrossClientException(ReturnCode.toString(), errMsg,
					errLocation);
		}

		// The success message goes out at ERROR level, so on the System.out path it prints even
		// when the DEBUG flag is off.
		if (eCrossHome == null) {
			Logging("[[eCrossClientContext>Service[" + componentPath
							+ "] Debug Success...", LOGLEVEL_ERROR);
		} else {
			Log.getCat(Context.class.getName()).error("[[eCrossClientContext>Service[" + componentPath + "] Debug Success...");
		}
		
		return (Hashtable) SigOut;
	}

	/**
	 * Sends eCross:ServiceMgr with the parameter name ServiceMgrMsg. Failures throw with code and
	 * errMsg only; this method reads no errLocation and does not log a null SigOut.
	 */
	public Hashtable ServiceMgr(String svcName, Map SigIn)
			throws eCrossClientException, Error {
		if (eCrossHome == null) {
			Logging("[[eCrossClientContext>Before Calling ServiceMgr Service["
							+ svcName + "] ...", LOGLEVEL_DEBUG);
			Logging("Input Signature:", LOGLEVEL_DEBUG);
			Logging(Signature.getSigString((Hashtable) SigIn), LOGLEVEL_DEBUG);
		} else {
			Log.getCat(Context.class.getName())
					.debug("[[eCrossClientContext>Before Calling ServiceMgr Service["
									+ svcName + "] ...");
			Log.getCat(Context.class.getName()).debug(
					"Input Signature:");
			Log.getCat(Context.class.getName()).debug(Signature.getSigString((Hashtable) SigIn));
		}
		Vector CallMsg = new Vector();
		Map serviceinfo = new Hashtable();
		serviceinfo.put("SvcName", svcName);
		serviceinfo.put("SigIn", (Hashtable) SigIn);
		serviceinfo.put("sessionid", this.sessionId);
		serviceinfo.put("user", this.getUserid());

		Password enc_passwd = new Password(getPasswd());
		serviceinfo.put("passwd", enc_passwd.getPasswd());
		CallMsg.addElement("eCross:ServiceMgr");
		CallMsg.addElement(serviceinfo);

		Vector params = new Vector();
		params.addElement(new Parameter("ServiceMgrMsg",
				Vector.class, CallMsg, null));

		Vector ResponseMsg = null;
		try {
			ResponseMsg = (Vector) invoke("eCross:ServiceMgr",
					"ServiceMgr", params);
		} catch (eCrossClientException e) {

			// Transport failures get an extra protocol-format line in the log before the original
			// message.
			if (eCrossHome == null) {
				Logging("##### ERR_PROTOCOL_SOAP:eCross:ServiceMGR SOAP Send/Recv Message Format Erorr !!", LOGLEVEL_ERROR);
				Logging(e.getMessage(), LOGLEVEL_ERROR);
			} else {
				Log.getCat(Context.class.getName()).error(
						"##### ERR_PROTOCOL_SOAP:eCross:ServiceMGR SOAP Send/Recv Message Format Erorr !!");
				Log.getCat(Context.class.getName()).error(e.getMessage());
			}
			throw e;
		}

		Map ReturnMsg = (Hashtable) ResponseMsg.firstElement();
		Integer ReturnCode = (Integer) ReturnMsg.get("ReturnCode");
		String SOAPSvcName = (String) ReturnMsg.get("SOAPSvcName");
		String eCrossSvcName = (String) ReturnMsg.get("eCrossSvcName");
		String errMsg = (String) ReturnMsg.get("errMsg");
		Map SigOut = (Hashtable) ReturnMsg.get("SigOut");
		if (ReturnCode.intValue() < 0) {
			if (eCrossHome == null) {
				Logging("[[eCrossClientContext>ServiceMgr[" + svcName
								+ "] Call Failure...", LOGLEVEL_ERROR);
				Logging("ReturnCode:" + ReturnCode.toString(), LOGLEVEL_ERROR);
				Logging("errMsg:" + errMsg, LOGLEVEL_ERROR);
				Logging("##### ERR_SERVICE_MGR:" + svcName + "Call Error !!", LOGLEVEL_ERROR);
			} else {
				Log.getCat(Context.class.getName())
						.error("[[eCrossClientContext>ServiceMgr[" + svcName
								+ "] Call Failure...");
				Log.getCat(Context.class.getName()).error("ReturnCode:"
						+ ReturnCode.toString());
				Log.getCat(Context.class.getName()).error("errMsg:" + errMsg);
				Log.getCat(Context.class.getName()).error(
						"##### ERR_SERVICE_MGR:" + svcName + "Call Error !!");
			}
			throw new eCrossClientException(ReturnCode.toString(), errMsg);
		}
		if (eCrossHome == null) {
			Logging("Output Signature:", LOGLEVEL_DEBUG);
			Logging(Signature.getSigString((Hashtable) SigOut), LOGLEVEL_DEBUG);
		} else {
			Log.getCat(Context.class.getName()).debug("Output Signature:");
			Log.getCat(Context.class.getName()).debug(
					Signature.getSigString((Hashtable) SigOut));
		}

		return (Hashtable) SigOut;
	}

	/**
	 * Variant for callers that need custom type mappings: a non-null registry is set on the shared
	 * Call and stays there for later invokes. It configures no proxy transport of its own.
	 */
	public Object invoke(String _targetObjUri, String method, Vector Params,
			org.apache.soap.encoding.SOAPMappingRegistry smr)
			throws eCrossClientException {

		org.apache.soap.rpc.Response resp = null;
		this.targetObjectUri = _targetObjUri;
		boolean smr_need = (smr != null) ? true : false;
		Object ret_val = null;
		if (smr_need) {
			call.setSOAPMappingRegistry(smr);
		}
		call.setTargetObjectURI(targetObjectUri);
		call.setMethodName(method);
		call.setEncodingStyleURI(encodingStyleUri);
		call.setParams(Params);

		try {
			resp = call.invoke(url, "");
		} catch (org.apache.soap.SOAPException e2) {
			Parameter ret = (resp == null) ? null : resp.getReturnValue();
			ret_val = (ret == null) ? null : ret.getValue();
			if (ret_val != null) {
				Vector vc = (Vector) ret_val;
				Hashtable sigOut = (Hashtable) vc.firstElement();
				// A fault that still carries a return Vector is turned into an exception from the
				// first element's ReturnCode and errMsg; otherwise the SOAPException's fault code
				// and message are used.
				throw new eCrossClientException((String) sigOut
						.get("ReturnCode"), (String) sigOut.get("errMsg"));
			}
			throw new eCrossClientException(e2.getFaultCode(), e2.getMessage());
		}

		if (!resp.generatedFault()) {
			Parameter ret = resp.getReturnValue();
			ret_val = (ret == null) ? null : ret.getValue();
			return ret_val;
		} else {
			org.apache.soap.Fault fault = resp.getFault();
			Parameter ret = resp.getReturnValue();
			ret_val = (ret == null) ? null : ret.getValue();
			if (ret_val != null) {
				Vector vc = (Vector) ret_val;
				Hashtable sigOut = (Hashtable) vc.firstElement();
				// String.valueOf turns a numeric ReturnCode, which other methods read as an
				// Integer, into its text; for example -3 becomes '-3'.
				throw new eCrossClientException(String.valueOf(sigOut
						.get("ReturnCode")), (String) sigOut.get("errMsg"));
			}
			throw new eCrossClientException(fault.getFaultCode(), fault
					.getFaultString());
		}

	}
	
	// TPMgr only
	public Object invoke(String TargetObjUri, String method, Vector params,boolean IgnoreConnect) throws eCrossClientException {
		// TPMgr passes true for Connect and DisConnect; with false this returns null without
		// sending anything. connected is true only during the call and reset to false afterwards
		// on both success and failure, so connect sets it itself once a session id arrives.
		try {
			if (!IgnoreConnect)
				return null;
			
			connected = true;
			Object ret = invoke(TargetObjUri,method,params);
			connected = false;
			return ret;
		} catch (eCrossClientException e) {
			if (eCrossHome == null) {
				Logging(e.getMessage(), LOGLEVEL_ERROR);
			} else {
				Log.getCat(Context.class.getName()).error(e.getMessage());
			}
			connected = false;
			throw e;
		}
	}

	/**
	 * Configures the shared Call with target URI, method, SOAP encoding style and params, switches
	 * to a proxy transport when proxy mode is on, and posts to url with an empty SOAPAction. A
	 * transport SOAPException and a fault in the response both become eCrossClientException with
	 * fault code and message; otherwise the return parameter's value, possibly null, is returned.
	 */
	public Object invoke(String _targetObjUri, String method, Vector Params)
			throws eCrossClientException {
		this.targetObjectUri = _targetObjUri;
		boolean smr_need = false;

		org.apache.soap.encoding.SOAPMappingRegistry smr = null;
		org.apache.soap.encoding.soapenc.BeanSerializer beanSer = null;

		call.setTargetObjectURI(targetObjectUri);
		call.setMethodName(method);
		call.setEncodingStyleURI(encodingStyleUri);
		call.setParams(Params);

		org.apache.soap.rpc.Response resp = null;
		try {
			// Proxy mode needs setProxyInfo with a non-null server and port text; the numeric port
			// comes from ProxyPortNum, which stays 80 when the port text does not parse. A new
			// SOAPHTTPConnection is built on each call and set on the Call.
			if (isProxyConnection()) {
				if ((ProxyServer == null) || (ProxyPort == null)) {
					String proxyerrmsg = "Proxy Server and Port must be defined in System Properties\nuse -DeCross.ProxyServer=proxyServerIP -DeCross.ProxyPort=proxyServerPort#";
					throw new eCrossClientException(proxyerrmsg);
				}
				org.apache.soap.transport.http.SOAPHTTPConnection st = new org.apache.soap.transport.http.SOAPHTTPConnection();

				st.setProxyHost(ProxyServer);
				st.setProxyPort(ProxyPortNum);

				// Proxy authentication is set only when both the proxy user and the proxy password
				// are given.
				if ((ProxyUser != null) && (ProxyPasswd != null)) {
					st.setProxyUserName(ProxyUser);
					st.setProxyPassword(ProxyPasswd);
				}

				if (eCrossHome == null) {
					Logging("Connection Via Proxy Server " + ProxyServer + ":"
							+ ProxyPort + "", LOGLEVEL_DEBUG);
				} else {
					Log.getCat(Context.class.getName()).debug(
							"Connection Via Proxy Server " + ProxyServer + ":"
									+ ProxyPort + "");
				}

				call.setSOAPTransport(st);
			}
			resp = call.invoke(url, "");
		} catch (org.apache.soap.SOAPException e2) {
			// The root cause's stack trace goes into the debug-level line only, while code and
			// message are logged at error level.
			Throwable t = e2.getRootException();
			StringWriter sw = new StringWriter();
			if (t != null)
				t.printStackTrace(new PrintWriter(sw));
			if (eCrossHome == null) {
				Logging("################## [SOAPException] ####################", LOGLEVEL_ERROR);
				Logging("# FaultCode          : " + e2.getFaultCode(), LOGLEVEL_ERROR);
				Logging("# FaultMessage       : " + e2.getMessage(), LOGLEVEL_ERROR);
				Logging("# Fault Root Message : " + sw.toString(), LOGLEVEL_DEBUG);
				Logging("#######################################################", LOGLEVEL_ERROR);
			} else {
				Log.getCat(Context.class.getName()).error(
						"################## [SOAPException] ####################");
				Log.getCat(Context.class.getName()).error(
						"# FaultCode          : " + e2.getFaultCode());
				Log.getCat(Context.class.getName()).error(
						"# FaultMessage       : " + e2.getMessage());
				Log.getCat(Context.class.getName()).debug(
						"# Fault Root Message : " + sw.toString());
				Log.getCat(Context.class.getName()).error(
						"#######################################################");
			}
			throw new eCrossClientException(e2.getFaultCode(), e2.getMessage());
		}
		if (!resp.generatedFault()) {
			Parameter ret = resp.getReturnValue();
			Object ret_val = (ret == null) ? null : ret.getValue();
			return ret_val;
		} else {
			org.apache.soap.Fault fault = resp.getFault();
			if (eCrossHome == null) {
				Logging("Generated fault: ", LOGLEVEL_ERROR);
				Logging("Fault Code   = " + fault.getFaultCode(), LOGLEVEL_ERROR);
				Logging("Fault String = " + fault.getFaultString(), LOGLEVEL_ERROR);
			} else {
				Log.getCat(Context.class.getName()).error("Generated fault: ");
				Log.getCat(Context.class.getName()).error(
						"Fault Code   = " + fault.getFaultCode());
				Log.getCat(Context.class.getName()).error(
						"Fault String = " + fault.getFaultString());
			}
			throw new eCrossClientException(fault.getFaultCode(), fault
					.getFaultString());
		}
	}

	/**
	 * No SvcName is sent; the operation is chosen by the name eCross:ConversationMgr and the
	 * parameter ConversationMgrMsg. A failure throws one concatenated string, for example errMsg
	 * 'x', code -1 and SOAPSvcName null give 'errMsg:xReturnCode:-1SOAPSvcName:null'.
	 */
	public Hashtable ConversationMgr(Map SigIn) throws eCrossClientException {

		if (eCrossHome == null) {
			Logging("[[eCrossClientContext>Before Calling Conversation Manager",
					LOGLEVEL_DEBUG);
			Logging("Input Signature:", LOGLEVEL_DEBUG);
			Logging(Signature.getSigString((Hashtable) SigIn), LOGLEVEL_DEBUG);
		} else {
			Log.getCat(Context.class.getName()).debug(
					"[[eCrossClientContext>Before Calling Conversation Manager");
			Log.getCat(Context.class.getName()).debug("Input Signature:");
			Log.getCat(Context.class.getName()).debug(
					Signature.getSigString((Hashtable) SigIn));
		}

		Vector CallMsg = new Vector();
		Map serviceinfo = new Hashtable();

		serviceinfo.put("SigIn", (Hashtable) SigIn);
		serviceinfo.put("sessionid", this.sessionId);
		serviceinfo.put("user", this.getUserid());

		Password enc_passwd = new Password(getPasswd());
		serviceinfo.put("passwd", enc_passwd.getPasswd());
		CallMsg.addElement("eCross:ConversationMgr");
		CallMsg.addElement(serviceinfo);

		Vector params = new Vector();
		params.addElement(new Parameter("ConversationMgrMsg",
				Vector.class, CallMsg, null));
		Vector ResponseMsg = null;
		try {
			ResponseMsg = (Vector) invoke("eCross:ConversationMgr",
					"ConversationMgr", params);
		} catch (eCrossClientException e) {
			if (eCrossHome == null) {
				Logging(e.getMessage(), LOGLEVEL_ERROR);
			} else {
				Log.getCat(Context.class.getName()).error(e.getMessage());
			}
			throw e;

		}
		Map ReturnMsg = (Hashtable) ResponseMsg.firstElement();
		Integer ReturnCode = (Integer) ReturnMsg.get("ReturnCode");
		String SOAPSvcName = (String) ReturnMsg.get("SOAPSvcName");
		String eCrossSvcName = (String) ReturnMsg.get("eCrossSvcName");
		String errMsg = (String) ReturnMsg.get("errMsg");
		Map SigOut = (Hashtable) ReturnMsg.get("SigOut");
		if (ReturnCode.intValue() < 0) {
			if (eCrossHome == null) {
				Logging("[[eCrossClientContext>ConversationMgr Call Failure...",
						LOGLEVEL_ERROR);
				Logging("ReturnCode:" + ReturnCode.toString(), LOGLEVEL_ERROR);
				Logging("errMsg:" + errMsg, LOGLEVEL_ERROR);
				Logging("##### ERR_ConversationMgr Call Error !!", LOGLEVEL_ERROR);
			} else {
				Log.getCat(Context.class.getName())
						.error(
								"[[eCrossClientContext>ConversationMgr Call Failure...");
				Log.getCat(Context.class.getName()).error(
						"ReturnCode:" + ReturnCode.toString());
				Log.getCat(Context.class.getName()).error("errMsg:" + errMsg);
				Log.getCat(Context.class.getName()).error(
						"##### ERR_ConversationMgr Call Error !!");
			}
			throw new eCrossClientException("errMsg:" + errMsg + "ReturnCode:"
					+ ReturnCode + "SOAPSvcName:" + SOAPSvcName);
		}
		if (eCrossHome == null) {
			Logging("Output Signature:", LOGLEVEL_DEBUG);
			Logging(Signature.getSigString((Hashtable) SigOut), LOGLEVEL_DEBUG);
		} else {
			Log.getCat(Context.class.getName()).debug("Output Signature:");
			Log.getCat(Context.class.getName()).debug(
					Signature.getSigString((Hashtable) SigOut));
		}

		return (Hashtable) SigOut;
	}

	/**
	 * Session management call used by connect and disconnect. sessionid is added only when
	 * non-null, so a first connect sends the empty default, while a call after a reply without
	 * sessionid leaves it out. Connect and DisConnect go to eCross:TPMgr through the boolean
	 * invoke; any other svcName goes to eCross:CallService with the TPMgrMsg parameter.
	 */
	public Hashtable TPMgr(String svcName, Map SigIn)
			throws eCrossClientException {
		if (eCrossHome == null) {
			Logging("[[eCrossClientContext>Before Calling TPMgr Service["
							+ svcName + "] ...", LOGLEVEL_DEBUG);
			Logging("Input Signature:", LOGLEVEL_DEBUG);
			Logging(Signature.getSigString((Hashtable) SigIn), LOGLEVEL_DEBUG);
		} else {
			Log.getCat(Context.class.getName())
					.debug(
							"[[eCrossClientContext>Before Calling TPMgr Service["
									+ svcName + "] ...");
			Log.getCat(Context.class.getName()).debug("Input Signature:");
			Log.getCat(Context.class.getName()).debug(Signature.getSigString((Hashtable) SigIn));
		}
		Vector CallMsg = new Vector();
		Map serviceinfo = new Hashtable();
		serviceinfo.put("SvcName", svcName);
		serviceinfo.put("SigIn", (Hashtable) SigIn);
		serviceinfo.put("user", getUserid());
		Password enc_passwd = new Password(getPasswd());
		serviceinfo.put("passwd", enc_passwd.getPasswd());
		if (this.sessionId != null)
			serviceinfo.put("sessionid", this.sessionId);

		CallMsg.addElement("eCross:TPMgr");
		CallMsg.addElement(serviceinfo);

		Vector params = new Vector();
		params.addElement(new Parameter("TPMgrMsg",
				Vector.class, CallMsg, null));

		Vector ResponseMsg = null;
		try {
			if (svcName.equals("TPMgr:Connect"))
				// invoke for connect
				ResponseMsg = (Vector) invoke("eCross:TPMgr", "TPMgr",
						params,true);
			else if (svcName.equals("TPMgr:DisConnect"))
				// invoke for disconnect
				ResponseMsg = (Vector) invoke("eCross:TPMgr", "TPMgr",
						params,true);
			else
				// invoke for another service
				ResponseMsg = (Vector) invoke("eCross:CallService",
						"CallService", params);
		} catch (eCrossClientException e) {
			if (eCrossHome == null) {
				Logging(e.getMessage(), LOGLEVEL_ERROR);
			} else {
				Log.getCat(Context.class.getName()).error(e.getMessage());
			}
			throw e;
		}

		Map ReturnMsg = (Hashtable) ResponseMsg.firstElement();
		Integer ReturnCode = (Integer) ReturnMsg.get("ReturnCode");
		String SOAPSvcName = (String) ReturnMsg.get("SOAPSvcName");
		String eCrossSvcName = (String) ReturnMsg.get("eCrossSvcName");
		String errMsg = (String) ReturnMsg.get("errMsg");
		Map SigOut = (Hashtable) ReturnMsg.get("SigOut");

		// Example failure text: svcName TPMgr:Connect, errMsg 'x', code -2 and SOAPSvcName null
		// give 'errMsg:xReturnCode:-2SOAPSvcName:nulleCrossSvcName:TPMgr:Connect'.
		if (ReturnCode.intValue() < 0) {
			if (eCrossHome == null) {
				Logging("TPMGR[" + svcName + "] Call Failure...", LOGLEVEL_ERROR);
				Logging("ReturnCode:" + ReturnCode.toString(), LOGLEVEL_ERROR);
				Logging("errMsg:" + errMsg, LOGLEVEL_ERROR);
				Logging("##### ERR_TP_MGR:" + svcName + "Call Error !!", LOGLEVEL_ERROR);
			} else {
				Log.getCat(Context.class.getName()).error(
						"TPMGR[" + svcName + "] Call Failure...");
				Log.getCat(Context.class.getName()).error(
						"ReturnCode:" + ReturnCode.toString());
				Log.getCat(Context.class.getName()).error("errMsg:" + errMsg);
				Log.getCat(Context.class.getName()).error(
						"##### ERR_TP_MGR:" + svcName + "Call Error !!");
			}
			throw new eCrossClientException("errMsg:" + errMsg + "ReturnCode:"
					+ ReturnCode + "SOAPSvcName:" + SOAPSvcName
					+ "eCrossSvcName:" + svcName);
		}
		// This check comes after the ReturnCode test, so a null SigOut with a non-negative code is
		// logged and returned as null, which connect treats as no session.
		if (SigOut == null) {
			if (eCrossHome == null) {
				Logging("Return Signature Out is null, eCross Server return error !", LOGLEVEL_ERROR);
			} else {
				Log.getCat(Context.class.getName())
						.error("Return Signature Out is null, eCross Server return error !");
			}
		}

		if (eCrossHome == null) {
			Logging("Output Signature:", LOGLEVEL_DEBUG);
			Logging(Signature.getSigString((Hashtable) SigOut), LOGLEVEL_DEBUG);
		} else {
			Log.getCat(Context.class.getName()).debug("Output Signature:");
			Log.getCat(Context.class.getName()).debug(
					Signature.getSigString((Hashtable) SigOut));
		}

		return (Hashtable) SigOut;

	}

	/**
	 * Partner management call under eCross:eCrossPartner with method eCrossPartnerMgr; it sends
	 * the same session fields and checks ReturnCode as CallService does, but its exception carries
	 * no error location.
	 */
	public Hashtable eCrossPartnerMgr(String svcName, Map SigIn)
			throws eCrossClientException {

		if (eCrossHome == null) {
			Logging("[[eCrossClientContext>Before Calling Service[" + svcName
							+ "] ...", LOGLEVEL_DEBUG);
			Logging("Input Signature:", LOGLEVEL_DEBUG);
			Logging(Signature.getSigString((Hashtable) SigIn), LOGLEVEL_DEBUG);
		} else {
			Log.getCat(Context.class.getName()).debug(
					"[[eCrossClientContext>Before Calling Service[" + svcName
							+ "] ...");
			Log.getCat(Context.class.getName()).debug("Input Signature:");
			Log.getCat(Context.class.getName()).debug(
					Signature.getSigString((Hashtable) SigIn));
		}

		Vector CallMsg = new Vector();
		Map serviceinfo = new Hashtable();

		serviceinfo.put("SvcName", svcName);
		serviceinfo.put("SigIn", (Hashtable) SigIn);
		serviceinfo.put("sessionid", this.sessionId);
		serviceinfo.put("user", this.getUserid());
		Password enc_passwd = new Password(getPasswd());
		serviceinfo.put("passwd", enc_passwd.getPasswd());
		CallMsg.addElement("eCross:eCrossPartner");
		CallMsg.addElement(serviceinfo);

		Vector params = new Vector();
		params.addElement(new Parameter("eCrossMsg",
				Vector.class, CallMsg, null));
		Vector ResponseMsg = null;
		try {
			ResponseMsg = (Vector) invoke("eCross:eCrossPartner",
					"eCrossPartnerMgr", params);
		} catch (eCrossClientException e) {
			if (eCrossHome == null) {
				Logging(e.getMessage(), LOGLEVEL_ERROR);
			} else {
				Log.getCat(Context.class.getName()).error(e.getMessage());
			}
			throw e;
		}

		Map ReturnMsg = (Hashtable) ResponseMsg.firstElement();
		Integer ReturnCode = (Integer) ReturnMsg.get("ReturnCode");
		String SOAPSvcName = (String) ReturnMsg.get("SOAPSvcName");
		String eCrossSvcName = (String) ReturnMsg.get("eCrossSvcName");
		String errMsg = (String) ReturnMsg.get("errMsg");

		Map SigOut = (Hashtable) ReturnMsg.get("SigOut");
		if (SigOut == null) {
			if (eCrossHome == null) {
				Logging("[[eCrossClientContext>Return Signature Out is null, eCross Server return error !", LOGLEVEL_ERROR);
			} else {
				Log.getCat(Context.class.getName()).error("[[eCrossClientContext>Return Signature Out is null, eCross Server return error !");
			}
		}

		if (ReturnCode.intValue() < 0) {
			if (eCrossHome == null) {
				Logging("[[eCrossClientContext>CallService[" + svcName
								+ "] Call Failure...", LOGLEVEL_ERROR);
				Logging("ReturnCode:" + ReturnCode.toString(), LOGLEVEL_ERROR);
				Logging("errMsg:" + errMsg, LOGLEVEL_ERROR);
				Logging("##### ERR_CALL_SERVICE:" + svcName + "Call Error !!", LOGLEVEL_ERROR);
			} else {
				Log.getCat(Context.class.getName()).error(
						"[[eCrossClientContext>CallService[" + svcName
								+ "] Call Failure...");
				Log.getCat(Context.class.getName()).error(
						"ReturnCode:" + ReturnCode.toString());
				Log.getCat(Context.class.getName()).error("errMsg:" + errMsg);
				Log.getCat(Context.class.getName()).error(
						"##### ERR_CALL_SERVICE:" + svcName + "Call Error !!");
			}
			throw new eCrossClientException(ReturnCode.toString(), errMsg);
		}

		if (eCrossHome == null) {
			Logging("[[eCrossClientContext>Service[" + svcName
							+ "] Call Success...", LOGLEVEL_DEBUG);
			Logging("Output Signature:", LOGLEVEL_DEBUG);
			Logging(Signature.getSigString((Hashtable) SigOut), LOGLEVEL_DEBUG);
		} else {
			Log.getCat(Context.class.getName()).debug(
					"[[eCrossClientContext>Service[" + svcName
							+ "] Call Success...");
			Log.getCat(Context.class.getName()).debug("Output Signature:");
			Log.getCat(Context.class.getName()).debug(
					Signature.getSigString((Hashtable) SigOut));
		}

		return (Hashtable) SigOut;
	}

	/**
	 * Variant with no logging on any path; the catch only rethrows the same exception. A negative
	 * ReturnCode throws with code and errMsg, and any other reply returns SigOut, possibly null.
	 */
	public Hashtable WebServiceMgr(String svcName, Map SigIn)
			throws eCrossClientException, Error {

		Vector CallMsg = new Vector();
		Map serviceinfo = new Hashtable();
		serviceinfo.put("SvcName", svcName);
		serviceinfo.put("SigIn", (Hashtable) SigIn);
		serviceinfo.put("sessionid", this.sessionId);
		serviceinfo.put("user", this.getUserid());

		Password enc_passwd = new Password(getPasswd());
		serviceinfo.put("passwd", enc_passwd.getPasswd());

		CallMsg.addElement("eCross:WebServiceMgr");
		CallMsg.addElement(serviceinfo);

		Vector params = new Vector();
		params.addElement(new Parameter("WebServiceMgrMsg",
				Vector.class, CallMsg, null));

		Vector ResponseMsg = null;

		try {
			ResponseMsg = (Vector) invoke("eCross:WebServiceMgr",
					"WebServiceMgr", params);
		} catch (eCrossClientException ee) {
			throw ee;
		}

		Map ReturnMsg = (Hashtable) ResponseMsg.firstElement();
		Integer ReturnCode = (Integer) ReturnMsg.get("ReturnCode");
		String SOAPSvcName = (String) ReturnMsg.get("SOAPSvcName");
		String eCrossSvcName = (String) ReturnMsg.get("eCrossSvcName");
		String errMsg = (String) ReturnMsg.get("errMsg");
		Map SigOut = (Hashtable) ReturnMsg.get("SigOut");
		if (ReturnCode.intValue() < 0) {
			throw new eCrossClientException(ReturnCode.toString(), errMsg);
		}
		return (Hashtable) SigOut;
	}

	/**
	 * Same shape as WebServiceMgr, using eCross:BpServiceMgr and the parameter BpServiceMgrMsg.
	 */
	public Hashtable BpServiceMgr(String svcName, Map sigIn)
			throws eCrossClientException, Error {
		Vector CallMsg = new Vector();
		Map serviceinfo = new Hashtable();
		serviceinfo.put("SvcName", svcName);
		serviceinfo.put("SigIn", (Hashtable) sigIn);
		serviceinfo.put("sessionid", this.sessionId);
		serviceinfo.put("user", this.getUserid());
		Password enc_passwd = new Password(getPasswd());
		serviceinfo.put("passwd", enc_passwd.getPasswd());

		CallMsg.addElement("eCross:BpServiceMgr");
		CallMsg.addElement(serviceinfo);

		Vector params = new Vector();
		params.addElement(new Parameter("BpServiceMgrMsg",
				Vector.class, CallMsg, null));

		Vector ResponseMsg = null;
		try {
			ResponseMsg = (Vector) invoke("eCross:BpServiceMgr",
					"BpServiceMgr", params);
		} catch (eCrossClientException ee) {
			throw ee;
		}
		Map ReturnMsg = (Hashtable) ResponseMsg.firstElement();
		Integer ReturnCode = (Integer) ReturnMsg.get("ReturnCode");
		String SOAPSvcName = (String) ReturnMsg.get("SOAPSvcName");
		String eCrossSvcName = (String) ReturnMsg.get("eCrossSvcName");
		String errMsg = (String) ReturnMsg.get("errMsg");

		Map sigOut = (Hashtable) ReturnMsg.get("SigOut");
		if (ReturnCode.intValue() < 0) {
			throw new eCrossClientException(ReturnCode.toString(), errMsg);
		}
		return (Hashtable) sigOut;

	}

	/**
	 * Queues a request for a subject through eCross:SendMsg with SvcName SendMsg:requestSubject.
	 * Persistency is sent as the text true or false taken from msgPersistency, which starts true.
	 * The result is the transaction id from SigOut's TxID, which RecvRes takes to fetch the reply.
	 */
	public long SendReq(String subjectName, String description, Map SigIn)
			throws eCrossClientException {

		if (eCrossHome == null) {
			Logging("Input Signature:", LOGLEVEL_DEBUG);
			Logging(Signature.getSigString((Hashtable) SigIn), LOGLEVEL_DEBUG);
		} else {
			Log.getCat(Context.class.getName()).debug("Input Signature:");
			Log.getCat(Context.class.getName()).debug(
					Signature.getSigString((Hashtable) SigIn));
		}

		Vector CallMsg = new Vector();
		Map serviceinfo = new Hashtable();
		serviceinfo.put("SvcName", "SendMsg:requestSubject");
		serviceinfo.put("SubjectName", subjectName);
		serviceinfo.put("Description", description);
		serviceinfo.put("SigIn", (Hashtable) SigIn);
		serviceinfo.put("sessionid", this.sessionId);

		if (msgPersistency) {
			serviceinfo.put("Persistency", new String("true"));
		} else {
			serviceinfo.put("Persistency", new String("false"));
		}

		serviceinfo.put("user", this.getUserid());
		Password enc_passwd = new Password(getPasswd());
		serviceinfo.put("passwd", enc_passwd.getPasswd());

		CallMsg.addElement("eCross:SendMsg");
		CallMsg.addElement(serviceinfo);

		Vector params = new Vector();

		params.addElement(new Parameter("eCrossMsg",
				Vector.class, CallMsg, null));

		Vector ResponseMsg = null;
		try {
			ResponseMsg = (Vector) invoke("eCross:SendMsg",
					"SendMsg", params);
		} catch (eCrossClientException e) {
			if (eCrossHome == null) {
				Logging("##### ERR_PROTOCOL_S+OAP:eCross:SendMsg SOAP Send/Recv Message Format Erorr\t!!", LOGLEVEL_ERROR);
				Logging(e.getMessage(), LOGLEVEL_ERROR);
			} else {
				Log.getCat(Context.class.getName()).error(e.getMessage());
			}
			throw e;
		}

		Map ReturnMsg = (Hashtable) ResponseMsg.firstElement();
		Integer ReturnCode = (Integer) ReturnMsg.get("ReturnCode");
		String SOAPSvcName = (String) ReturnMsg.get("SOAPSvcName");
		String eCrossSvcName = (String) ReturnMsg.get("eCrossSvcName");
		String errMsg = (String) ReturnMsg.get("errMsg");
		String errLocation = (String) ReturnMsg.get("errLocation");

		Map SigOut = (Hashtable) ReturnMsg.get("SigOut");
		if (SigOut == null) {
			if (eCrossHome == null) {
				Logging("[[eCrossClientContext>Return Signature Out is null, eCross Server return error!", LOGLEVEL_ERROR);
			} else {
				Log.getCat(Context.class.getName()).error("[[eCrossClientContext>Return Signature Out is null, eCross Server return error!");
			}
		}
		if (ReturnCode.intValue() < 0) {
			if (eCrossHome == null) {
				Logging("[[eCrossClientContext>Send Request[" + subjectName
								+ "] Call Failure...", LOGLEVEL_ERROR);
				Logging("ReturnCode:" + ReturnCode.toString(), LOGLEVEL_ERROR);
				Logging("errMsg:" + errMsg, LOGLEVEL_ERROR);
				Logging("errLocation:" + errLocation, LOGLEVEL_ERROR);
			} else {
				Log.getCat(Context.class.getName()).error(
						"[[eCrossClientContext>Send Request[" + subjectName
								+ "] Call Failure...");
				Log.getCat(Context.class.getName()).error(
						"ReturnCode:" + ReturnCode.toString());
				Log.getCat(Context.class.getName()).error("errMsg:" + errMsg);
				Log.getCat(Context.class.getName()).error(
						"errLocation:" + errLocation);
			}
			throw new eCrossClientException(ReturnCode.toString(), errMsg,
					errLocation);
		}

		if (eCrossHome == null) {
			Logging("Output Signature:", LOGLEVEL_DEBUG);
			Logging(Signature.getSigString((Hashtable) SigOut), LOGLEVEL_DEBUG);
		} else {
			Log.getCat(Context.class.getName()).debug("Output Signature:");
			Log.getCat(Context.class.getName()).debug(
					Signature.getSigString((Hashtable) SigOut));
		}

		// TxID must be decimal text, for example '42' gives 42L; a null SigOut or a missing TxID
		// fails here with an unchecked exception instead of eCrossClientException.
		return Long.parseLong((String) SigOut.get("TxID"));
	}

	/**
	 * Addresses a component path (SvcName SendMsg:requestComponent with ComponentPath) instead of
	 * a subject; the persistency flag and the TxID result work as in the subject form.
	 */
	public long SendReq(String componentPath, Map SigIn)
			throws eCrossClientException {

		if (eCrossHome == null) {
			Logging("[[eCrossClientContext>Before Send Request["
							+ componentPath + "] ...", LOGLEVEL_DEBUG);
			Logging("Input Signature:", LOGLEVEL_DEBUG);
			Logging(Signature.getSigString((Hashtable) SigIn), LOGLEVEL_DEBUG);
		} else {
			Log.getCat(Context.class.getName()).debug(
					"[[eCrossClientContext>Before Send Request["
							+ componentPath + "] ...");
			Log.getCat(Context.class.getName()).debug("Input Signature:");
			Log.getCat(Context.class.getName()).debug(
					Signature.getSigString((Hashtable) SigIn));
		}

		Vector CallMsg = new Vector();
		Map serviceinfo = new Hashtable();
		serviceinfo.put("SvcName", "SendMsg:requestComponent");
		serviceinfo.put("ComponentPath", componentPath);
		serviceinfo.put("SigIn", (Hashtable) SigIn);
		serviceinfo.put("sessionid", this.sessionId);

		if (msgPersistency) {
			serviceinfo.put("Persistency", new String("true"));
		} else {
			serviceinfo.put("Persistency", new String("false"));
		}

		serviceinfo.put("user", this.getUserid());
		Password enc_passwd = new Password(getPasswd());
		serviceinfo.put("passwd", enc_passwd.getPasswd());

		CallMsg.addElement("eCross:SendMsg");
		CallMsg.addElement(serviceinfo);

		Vector params = new Vector();
		params.addElement(new Parameter("eCrossMsg",
				Vector.class, CallMsg, null));

		Vector ResponseMsg = null;
		try {
			ResponseMsg = (Vector) invoke("eCross:SendMsg",
					"SendMsg", params);
		} catch (eCrossClientException e) {
			if (eCrossHome == null) {
				Logging(e.getMessage(), LOGLEVEL_ERROR);
			} else {
				Log.getCat(Context.class.getName()).error(e.getMessage());
			}
			throw e;
		}

		Map ReturnMsg = (Hashtable) ResponseMsg.firstElement();
		Integer ReturnCode = (Integer) ReturnMsg.get("ReturnCode");
		String SOAPSvcName = (String) ReturnMsg.get("SOAPSvcName");
		String eCrossSvcName = (String) ReturnMsg.get("eCrossSvcName");
		String errMsg = (String) ReturnMsg.get("errMsg");
		String errLocation = (String) ReturnMsg.get("errLocation");

		Map SigOut = (Hashtable) ReturnMsg.get("SigOut");
		if (SigOut == null) {
			if (eCrossHome == null) {
				Logging("[[eCrossClientContext>Return Signature Out is null, eCross Server return error!", LOGLEVEL_ERROR);
			} else {
				Log.getCat(Context.class.getName()).error("[[eCrossClientContext>Return Signature Out is null, eCross Server return error!");
			}
		}
		if (ReturnCode.intValue() < 0) {
			if (eCrossHome == null) {
				Logging("[[eCrossClientContext>Send Request[" + componentPath + "] Call Failure...", LOGLEVEL_ERROR);
				Logging("ReturnCode:" + ReturnCode.toString(), LOGLEVEL_ERROR);
				Logging("errMsg:" + errMsg, LOGLEVEL_ERROR);
				Logging("errLocation:" + errLocation, LOGLEVEL_ERROR);
			} else {
				Log.getCat(Context.class.getName()).error("[[eCrossClientContext>Send Request[" + componentPath + "] Call Failure...");
				Log.getCat(Context.class.getName()).error("ReturnCode:" + ReturnCode.toString());
				Log.getCat(Context.class.getName()).error("errMsg:" + errMsg);
				Log.getCat(Context.class.getName()).error("errLocation:" + errLocation);
			}
			throw new eCrossClientException(ReturnCode.toString(), errMsg,
					errLocation);
		}

		// errMsg is appended to both debug lines, so a reply without errMsg logs text such as
		// 'Output Signature:null'.
		if (eCrossHome == null) {
			Logging("Output Signature:" + errMsg, LOGLEVEL_DEBUG);
			Logging(Signature.getSigString((Hashtable) SigOut) + errMsg, LOGLEVEL_DEBUG);
		} else {
			Log.getCat(Context.class.getName()).debug("Output Signature:" + errMsg);
			Log.getCat(Context.class.getName()).debug(Signature.getSigString((Hashtable) SigOut) + errMsg);
		}

		return Long.parseLong((String) SigOut.get("TxID"));
	}

	/**
	 * Fetches the result for a TxID from SendReq or Publish, using SvcName SendMsg:getServiceInfo;
	 * the id is sent as decimal text, for example 42 becomes '42'. DelMsgAftRecv carries the
	 * delMsgAftRecv flag, which starts true, as the text true or false.
	 */
	public Hashtable RecvRes(long txID) throws eCrossClientException {

		if (eCrossHome == null) {
			Logging("[[eCrossClientContext>Before Receive Result["
							+ new Long(txID).toString() + "]\t...", LOGLEVEL_DEBUG);
		} else {
			Log.getCat(Context.class.getName()).debug(
					"[[eCrossClientContext>Before Receive Result["
							+ new Long(txID).toString() + "]\t...");
		}

		Vector CallMsg = new Vector();
		Map serviceinfo = new Hashtable();
		serviceinfo.put("SvcName", "SendMsg:getServiceInfo");
		serviceinfo.put("TxID", new Long(txID).toString());
		serviceinfo.put("sessionid", this.sessionId);

		if (delMsgAftRecv) {
			serviceinfo.put("DelMsgAftRecv", new String("true"));
		} else {
			serviceinfo.put("DelMsgAftRecv", new String("false"));
		}

		serviceinfo.put("user", this.getUserid());
		Password enc_passwd = new Password(getPasswd());
		serviceinfo.put("passwd", enc_passwd.getPasswd());

		CallMsg.addElement("eCross:SendMsg");
		CallMsg.addElement(serviceinfo);

		Vector params = new Vector();
		params.addElement(new Parameter("eCrossMsg",
				Vector.class, CallMsg, null));

		Vector ResponseMsg = null;
		try {
			ResponseMsg = (Vector) invoke("eCross:SendMsg",
					"SendMsg", params);
		} catch (eCrossClientException e) {
			if (eCrossHome == null) {
				Logging(e.getMessage(), LOGLEVEL_ERROR);
			} else {
				Log.getCat(Context.class.getName()).error(e.getMessage());
			}
			throw e;
		}

		Map ReturnMsg = (Hashtable) ResponseMsg.firstElement();
		Integer ReturnCode = (Integer) ReturnMsg.get("ReturnCode");
		String SOAPSvcName = (String) ReturnMsg.get("SOAPSvcName");
		String eCrossSvcName = (String) ReturnMsg.get("eCrossSvcName");
		String errMsg = (String) ReturnMsg.get("errMsg");
		String errLocation = (String) ReturnMsg.get("errLocation");

		Map SigOut = (Hashtable) ReturnMsg.get("SigOut");
		if (SigOut == null) {
			if (eCrossHome == null) {
				Logging("[[eCrossClientContext>Return Signature Out is null, eCross Server return error!", LOGLEVEL_ERROR);
			} else {
				Log.getCat(Context.class.getName()).error(
						"[[eCrossClientContext>Return Signature Out is null, eCross Server return error!");
			}
		}

		if (ReturnCode.intValue() < 0) {
			if (eCrossHome == null) {
				Logging("[[eCrossClientContext>Receive Result["
								+ new Long(txID).toString() + "] Call Failure...",
						LOGLEVEL_ERROR);
				Logging("ReturnCode:" + ReturnCode.toString(), LOGLEVEL_ERROR);
				Logging("errMsg:" + errMsg, LOGLEVEL_ERROR);
				Logging("errLocation:" + errLocation, LOGLEVEL_ERROR);
			} else {
				Log.getCat(Context.class.getName()).error(
						"[[eCrossClientContext>Receive Result["
								+ new Long(txID).toString()
								+ "] Call Failure...");
				Log.getCat(Context.class.getName()).error(
						"ReturnCode:" + ReturnCode.toString());
				Log.getCat(Context.class.getName()).error("errMsg:" + errMsg);
				Log.getCat(Context.class.getName()).error(
						"errLocation:" + errLocation);
			}
			throw new eCrossClientException(ReturnCode.toString(), errMsg,
					errLocation);
		}

		if (eCrossHome == null) {
			Logging("Output Signature:", LOGLEVEL_DEBUG);
			Logging(Signature.getSigString((Hashtable) SigOut), LOGLEVEL_DEBUG);
		} else {
			Log.getCat(Context.class.getName()).debug("Output Signature:");
			Log.getCat(Context.class.getName()).debug(
					Signature.getSigString((Hashtable) SigOut));
		}

		return (Hashtable) SigOut;
	}

	/**
	 * Publishes to a subject with SvcName SendMsg:publish, using the same Persistency flag and the
	 * same TxID parsing as SendReq.
	 */
	public long Publish(String subjectName, String description, Map SigIn)
			throws eCrossClientException {

		if (eCrossHome == null) {
			Logging("[[eCrossClientContext>Before Publish [" + subjectName
							+ "] ...", LOGLEVEL_DEBUG);
			Logging("Input Signature:", LOGLEVEL_DEBUG);
			Logging(Signature.getSigString((Hashtable) SigIn), LOGLEVEL_DEBUG);
		} else {
			Log.getCat(Context.class.getName()).debug(
					"[[eCrossClientContext>Before Publish [" + subjectName
							+ "] ...");
			Log.getCat(Context.class.getName()).debug("Input Signature:");
			Log.getCat(Context.class.getName()).debug(
					Signature.getSigString((Hashtable) SigIn));
		}

		Vector CallMsg = new Vector();
		Map serviceinfo = new Hashtable();
		serviceinfo.put("SvcName", "SendMsg:publish");
		serviceinfo.put("SubjectName", subjectName);
		serviceinfo.put("Description", description);
		serviceinfo.put("SigIn", (Hashtable) SigIn);
		serviceinfo.put("sessionid", this.sessionId);

		if (msgPersistency) {
			serviceinfo.put("Persistency", new String("true"));
		} else {
			serviceinfo.put("Persistency", new String("false"));
		}

		serviceinfo.put("user", this.getUserid());
		Password enc_passwd = new Password(getPasswd());
		serviceinfo.put("passwd", enc_passwd.getPasswd());

		CallMsg.addElement("eCross:SendMsg");
		CallMsg.addElement(serviceinfo);

		Vector params = new Vector();

		params.addElement(new Parameter("eCrossMsg",
				Vector.class, CallMsg, null));

		Vector ResponseMsg = null;
		try {
			ResponseMsg = (Vector) invoke("eCross:SendMsg",
					"SendMsg", params);
		} catch (eCrossClientException e) {
			if (eCrossHome == null) {
				Logging(e.getMessage(), LOGLEVEL_ERROR);
			} else {
				Log.getCat(Context.class.getName()).error(e.getMessage());
			}
			throw e;
		}

		Map ReturnMsg = (Hashtable) ResponseMsg.firstElement();
		Integer ReturnCode = (Integer) ReturnMsg.get("ReturnCode");
		String SOAPSvcName = (String) ReturnMsg.get("SOAPSvcName");
		String eCrossSvcName = (String) ReturnMsg.get("eCrossSvcName");
		String errMsg = (String) ReturnMsg.get("errMsg");
		String errLocation = (String) ReturnMsg.get("errLocation");

		Map SigOut = (Hashtable) ReturnMsg.get("SigOut");
		if (SigOut == null) {
			if (eCrossHome == null) {
				Logging("[[eCrossClientContext>Return Signature Out is null, eCross Server return error!", LOGLEVEL_ERROR);
			} else {
				Log.getCat(Context.class.getName()).error(
						"[[eCrossClientContext>Return Signature Out is null, eCross Server return error!");
			}
		}

		if (ReturnCode.intValue() < 0) {
			if (eCrossHome == null) {
				Logging("[[eCrossClientContext>Publish[" + subjectName
								+ "] Call Failure...", LOGLEVEL_ERROR);
				Logging("ReturnCode:" + ReturnCode.toString(), LOGLEVEL_ERROR);
				Logging("errMsg:" + errMsg, LOGLEVEL_ERROR);
				Logging("errLocation:" + errLocation, LOGLEVEL_ERROR);
			} else {
				Log.getCat(Context.class.getName()).error(
						"[[eCrossClientContext>Publish[" + subjectName
						+ "] Call Failure...");
				Log.getCat(Context.class.getName()).error(
						"ReturnCode:" + ReturnCode.toString());
				Log.getCat(Context.class.getName()).error("errMsg:" + errMsg);
				Log.getCat(Context.class.getName()).error(
						"errLocation:" + errLocation);
			}
			throw new eCrossClientException(ReturnCode.toString(), errMsg,
					errLocation);
		}

		if (eCrossHome == null) {
			Logging("Output Signature:", LOGLEVEL_DEBUG);
			Logging(Signature.getSigString((Hashtable) SigOut), LOGLEVEL_DEBUG);
		} else {
			Log.getCat(Context.class.getName()).debug("Output Signature:");
			Log.getCat(Context.class.getName()).debug(
					Signature.getSigString((Hashtable) SigOut));
		}

		return Long.parseLong((String) SigOut.get("TxID"));
	}

	/**
	 * Requests SendMsg:getSubjects without SigIn. Unlike the other methods, a null SigOut throws
	 * here with the reply's code, even when that code is not negative.
	 */
	public Hashtable RecvSubjects() throws eCrossClientException {

		if (eCrossHome == null) {
			Logging("[[eCrossClientContext>Before Receive Subjects...", LOGLEVEL_DEBUG);
		} else {
			Log.getCat(Context.class.getName())
					.debug("[[eCrossClientContext>Before Receive Subjects...");
		}

		Vector CallMsg = new Vector();
		Map serviceinfo = new Hashtable();
		serviceinfo.put("SvcName", "SendMsg:getSubjects");
		serviceinfo.put("sessionid", this.sessionId);

		serviceinfo.put("user", this.getUserid());
		Password enc_passwd = new Password(getPasswd());
		serviceinfo.put("passwd", enc_passwd.getPasswd());

		CallMsg.addElement("eCross:SendMsg");
		CallMsg.addElement(serviceinfo);

		Vector params = new Vector();
		params.addElement(new Parameter("eCrossMsg",
				Vector.class, CallMsg, null));

		Vector ResponseMsg = null;
		try {
			ResponseMsg = (Vector) invoke("eCross:SendMsg",
					"SendMsg", params);
		} catch (eCrossClientException e) {
			if (eCrossHome == null) {
				Logging(e.getMessage(), LOGLEVEL_ERROR);
			} else {
				Log.getCat(Context.class.getName()).error(e.getMessage());
			}
			throw e;
		}

		Map ReturnMsg = (Hashtable) ResponseMsg.firstElement();
		Integer ReturnCode = (Integer) ReturnMsg.get("ReturnCode");
		String SOAPSvcName = (String) ReturnMsg.get("SOAPSvcName");
		String eCrossSvcName = (String) ReturnMsg.get("eCrossSvcName");
		String errMsg = (String) ReturnMsg.get("errMsg");
		String errLocation = (String) ReturnMsg.get("errLocation");

		Map SigOut = (Hashtable) ReturnMsg.get("SigOut");
		if (SigOut == null) {
			if (eCrossHome == null) {
				Logging("[[eCrossClientContext>Return Signature Out is null, eCross Server return error!", LOGLEVEL_ERROR);
			} else {
				Log.getCat(Context.class.getName()).error("[[eCrossClientContext>Return Signature Out is null, eCross Server return error!");
			}
			throw new eCrossClientException(ReturnCode.toString(), errMsg,
					errLocation);
		}

		if (ReturnCode.intValue() < 0) {
			if (eCrossHome == null) {
				Logging("[[eCrossClientContext>Receive Subjects Call Failure...", LOGLEVEL_ERROR);
				Logging("ReturnCode:" + ReturnCode.toString(), LOGLEVEL_ERROR);
				Logging("errMsg:" + errMsg, LOGLEVEL_ERROR);
				Logging("errLocation:" + errLocation, LOGLEVEL_ERROR);
			} else {
				Log.getCat(Context.class.getName()).error(
						"[[eCrossClientContext>Receive Subjects Call Failure...");
				Log.getCat(Context.class.getName()).error(
						"ReturnCode:" + ReturnCode.toString());
				Log.getCat(Context.class.getName()).error("errMsg:" + errMsg);
				Log.getCat(Context.class.getName()).error(
						"errLocation:" + errLocation);
			}
			throw new eCrossClientException(ReturnCode.toString(), errMsg,
					errLocation);
		}

		if (eCrossHome == null) {
			Logging("Output Signature:", LOGLEVEL_DEBUG);
			Logging(Signature.getSigString((Hashtable) SigOut), LOGLEVEL_DEBUG);
		} else {
			Log.getCat(Context.class.getName()).debug("Output Signature:");
			Log.getCat(Context.class.getName()).debug(
					Signature.getSigString((Hashtable) SigOut));
		}
		return (Hashtable) SigOut;
	}

	/**
	 * Turns proxy mode on for this instance. A port text that is not a number, such as '80a', is
	 * logged and leaves ProxyPortNum at its previous value (80 by default), while ProxyPort keeps
	 * the text and so still passes invoke's non-null check.
	 */
	public void setProxyInfo(String _ProxyServer, String _ProxyPort,
			String _ProxyUser, String _ProxyPasswd) {
		ProxyConnection = true;
		ProxyServer = _ProxyServer;
		ProxyPort = _ProxyPort;

		try {
			if (ProxyPort != null)
				ProxyPortNum = (Integer.parseInt(ProxyPort));
		} catch (Exception e) {
			if (eCrossHome == null) {
				Logging(e.getMessage(), LOGLEVEL_ERROR);
			} else {
				Log.getCat(Context.class.getName()).error(e.getMessage());
			}
		}
		ProxyUser = _ProxyUser;
		ProxyPasswd = _ProxyPasswd;
	}

	public String getServer() {
		return server;
	}

	private void setServer(String newServer) {
		server = newServer;
		if (newServer.startsWith("https://")) {
			server = newServer.substring(8);
			SecureConnection = true;
			if (eCrossHome == null) {
				Logging("Secure Socket Connection !", LOGLEVEL_DEBUG);
			} else {
				Log.getCat(Context.class.getName()).debug(
						"Secure Socket Connection !");
			}
		} else if (newServer.startsWith("http://")) {
			server = newServer.substring(7);
		}
	}

	public int getPort() {
		return port;
	}

	private void setPort(int newPort) {
		port = newPort;
	}

	public boolean isSecureConnection() {
		return SecureConnection;
	}

	private void setSecureConnection(boolean secureconnection) {
		SecureConnection = secureconnection;
	}

	public boolean isProxyConnection() {
		return ProxyConnection;
	}

	private void setProxyConnection(boolean proxyconnection) {
		ProxyConnection = proxyconnection;
	}

	public String getListener() {
		return listener;
	}

	private void setListener(String newListener) {
		listener = newListener;
	}

	private String getServerVersion() {
		return serverVersion;
	}

	public void setServerVersion(String newServerVersion) {
		serverVersion = newServerVersion;
	}

	private String getSessionId() {
		return sessionId;
	}

	private void setSessionId(String newSessionId) {
		sessionId = newSessionId;
	}

	private String getQuery() {
		return query;
	}

	private void setQuery(String newQuery) {
		query = newQuery;
	}

	private String getPartner() {
		return partner;
	}

	private void setPartner(String newPartner) {
		partner = newPartner;
	}

	public String getUserid() {
		return userid;
	}

	private void setUserid(String newUserid) {
		userid = newUserid;
	}

	public String getPasswd() {
		return passwd;
	}

	private void setPasswd(String newPasswd) {
		passwd = newPasswd;
	}

	private String getEncodingStyleUri() {
		return encodingStyleUri;
	}

	private void setEncodingStyleUri(String newEncodingStyleUri) {
		encodingStyleUri = newEncodingStyleUri;
	}

	private String getTargetObjectUri() {
		return targetObjectUri;
	}

	private void setTargetObjectUri(String newTargetObjectUri) {
		targetObjectUri = newTargetObjectUri;
	}

	private void setContextRoot(String contextRoot) {
		this.contextRoot = contextRoot;
	}

	public String getContextRoot() {
		return contextRoot;
	}

	/**
	 * Reads the static flag, so it also reflects CallServiceWithoutSession calls made on other
	 * instances.
	 */
	public boolean isWithoutSession() {
		return withoutsession;
	}

	public void setWithoutSession(boolean b) {
		withoutsession = b;
	}

	/**
	 * True from a connect that received a session id until the next disconnect that completes, and
	 * also briefly while the boolean invoke runs.
	 */
	public boolean isconnected() {
		return connected;
	}

	public void setMsgPersistency(boolean msgPersistency) {
		this.msgPersistency = msgPersistency;
	}

	public void setDelMsgAftRecv(boolean delMsgAftRecv) {
		this.delMsgAftRecv = delMsgAftRecv;
	}

	public boolean getMsgPersistency() {
		return msgPersistency;
	}

	public String getClientListener() {
		return clientlistener;
	}

	/**
	 * Local IP address set by checkHostAddress and sent as clienthost by connect.
	 */
	private String host = null;

	private String server = null;

	/**
	 * Defaults to 80; after initialize it holds the URL's explicit port, or -1 when the URL has
	 * none.
	 */
	private int port = 80;

	private String listener = "eCrossListener";

	/**
	 * Set to 'None' only by the two-argument constructor; connect sends an empty clientlistener
	 * whatever this holds.
	 */
	private String clientlistener = null;

	/**
	 * The last path segment becomes the listener and the rest the context root, each segment with
	 * a leading slash. Example: '/ctx/app/eCrossListener' gives listener 'eCrossListener' and
	 * contextRoot '/ctx/app'. The tokenizer drops empty segments from doubled or trailing slashes.
	 * An input with no segments, such as '' or '/', keeps the listener and empties contextRoot.
	 */
	public void setContextAndListener(String contextRootAndServlet) {
		StringTokenizer st = new StringTokenizer(contextRootAndServlet, "/");
		int size = st.countTokens();
		String[] arr = new String[size];

		int i = 0;
		while (st.hasMoreTokens()) {
			arr[i++] = st.nextToken();
		}

		if (size > 0)
			setListener(arr[size - 1]);

		StringBuffer contextRoot = new StringBuffer();
		// The loop runs size - 1 times, so a single segment gives an empty context root, and size
		// 0 skips it.
		for (int j = 0; j < size - 1; j++) {
			contextRoot.append("/").append(arr[j]);
		}
		setContextRoot(contextRoot.toString());
	}

	private String serverVersion = "2.0.0";

	/**
	 * Empty until connect stores the server's value, so session-based calls made before connect
	 * send ''.
	 */
	private String sessionId = "";

	private String contextRoot = "";

	private String query;

	/**
	 * Text form of the endpoint built by checkHostAddress; disconnect parses it again and call
	 * events report it.
	 */
	private String partner;

	private String userid;

	private String passwd;

	/**
	 * SOAP 1.1 encoding namespace, applied to the Call by both invoke overloads that configure it.
	 */
	private String encodingStyleUri = "http://schemas.xmlsoap.org/soap/encoding/";

	/**
	 * Operation name of the latest invoke, for example eCross:CallService.
	 */
	private String targetObjectUri;

	// ProxyServer related
	private String ProxyServer = null;

	private String ProxyPort = null;

	/**
	 * Used as the proxy port whenever proxy mode is on; only a port text that parses replaces the
	 * default of 80.
	 */
	private int ProxyPortNum = 80;

	private String ProxyUser = null;

	private String ProxyPasswd = null;

	/**
	 * Endpoint that every invoke posts to; it is set by initialize or by checkHostAddress and
	 * stays null until one of them succeeds.
	 */
	private java.net.URL url = null;

	private boolean SecureConnection = false;

	private boolean ProxyConnection = false;

	/**
	 * The single Call that all invoke overloads configure and send; every constructor creates it,
	 * after any initialisation.
	 */
	private Call call = null;

	private boolean connected = false;

	private boolean DEBUG = false;

	/**
	 * Sent as Persistency by SendReq and Publish.
	 */
	private boolean msgPersistency = true;

	/**
	 * Sent as DelMsgAftRecv by RecvRes.
	 */
	private boolean delMsgAftRecv = true;

	/**
	 * Set only by the partner constructor and reported in call events.
	 */
	private String partnerAlias = null;

	private String callerComponent = "Not Known";

	private void initialize(String accessPointURL, String userid, String passwd)
			throws eCrossClientException {
		// set userid,passwd
		setUserid(userid);
		setPasswd(passwd);
		try {
			url = new java.net.URL(accessPointURL);
		} catch (java.net.MalformedURLException e) {
			throw new eCrossClientException(Integer.toString(-116), e
					.getMessage());
		}
		// The raw text is tested, so the flag follows the string's own prefix.
		if (accessPointURL.startsWith("https")) {
			setSecureConnection(true);
		} else {
			setSecureConnection(false);
		}

		setServer(url.getHost());
		setPort(url.getPort());

		String contextRootAndListener = getPath(url);

		setContextAndListener(contextRootAndListener);

	}

	/**
	 * With DEBUG on every level prints; otherwise only non-DEBUG levels print, so an ERROR message
	 * prints while a DEBUG message is dropped. Output goes to System.out with the prefix 'Context
	 * Log : '.
	 */
	private void Logging(String logData, String logLevel) {
		if (DEBUG) {
			System.out.println("Context Log : " + logData);
		} else if (!LOGLEVEL_DEBUG.equals(logLevel)) {
			System.out.println("Context Log : " + logData);
		}
	}

	/**
	 * Builds an ECallInfo from caller component, user id, partner alias, endpoint text, callee
	 * path, success flag, elapsed time and error text, and queues it on MPushAgent. The input and
	 * output maps are included only when MPushAgent.savecallmessage is set. The callmode test
	 * repeats the callers' guard, so nothing is queued outside PARTNER_CALL.
	 */
	private void createCallEvent(Map input_new, Map output, int issuccess,
			int elapsed, String callee_comp_path, String err) {

		if (callmode != PARTNER_CALL)
			return;

		ECallInfo callinfo = new ECallInfo(5, callerComponent,
				"REMOTE", issuccess, elapsed, getUserid(),
				2, 12,
				14, partnerAlias, null, null, partner, null,
				callee_comp_path, null,
				MPushAgent.savecallmessage ? input_new : null,
				MPushAgent.savecallmessage ? output : null, err);

		MPushAgent.newInstance().ADDQUEUE(callinfo);
	}

	public static void main(String[] args) throws Exception {
	}

	private String getPath(URL url) {
		String urlpath = url.toString();
		String protocol = url.getProtocol();
		String host = url.getHost();
		int port = url.getPort();

		String beforeContextRootAndListener = protocol + "://" + host
				+ ((port == -1) ? "" : ":" + port);
		String contextRootAndListener = Strings.replace(urlpath,
				beforeContextRootAndListener, "");
		return contextRootAndListener.trim();
	}
}
