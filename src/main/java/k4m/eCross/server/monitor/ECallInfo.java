/*
 * Holds one call event as a record of public fields. The constructor fills them in argument order,
 * with no checks, and MPushAgent.ADDQUEUE queues it for readers that take the fields directly. The
 * input and output maps are kept as the references passed in, so the code building the event
 * decides whether they are copies. The tests read only the outcome, caller, callee, partner URL,
 * message maps and error text.
 */
package k4m.eCross.server.monitor;

import java.util.Map;

/**
 * One call event for the monitor, queued on MPushAgent.
 */
public class ECallInfo {

	public int eventType;
	public String callerComponent;
	public String callType;
	/** 0 success, 1 failure */
	public int issuccess;
	/** elapsed time in milliseconds */
	public int elapsed;
	public String userId;
	public int callerType;
	public int calleeType;
	public int transportType;
	public String partnerAlias;
	public String callerServer;
	public String callerURL;
	public String partnerURL;
	public String calleeServer;
	public String calleeComponentPath;
	public String calleeService;
	public Map input;
	public Map output;
	public String errMsg;

	/**
	 * Each argument goes straight into the field of the same name. Several neighbours share a type
	 * (String or int), so swapping two of them still compiles and only shows as wrong values in
	 * the monitor.
	 */
	public ECallInfo(int eventType, String callerComponent, String callType, int issuccess,
			int elapsed, String userId, int callerType, int calleeType, int transportType,
			String partnerAlias, String callerServer, String callerURL, String partnerURL,
			String calleeServer, String calleeComponentPath, String calleeService, Map input,
			Map output, String errMsg) {
		this.eventType = eventType;
		this.callerComponent = callerComponent;
		this.callType = callType;
		this.issuccess = issuccess;
		this.elapsed = elapsed;
		this.userId = userId;
		this.callerType = callerType;
		this.calleeType = calleeType;
		this.transportType = transportType;
		this.partnerAlias = partnerAlias;
		this.callerServer = callerServer;
		this.callerURL = callerURL;
		this.partnerURL = partnerURL;
		this.calleeServer = calleeServer;
		this.calleeComponentPath = calleeComponentPath;
		this.calleeService = calleeService;
		this.input = input;
		this.output = output;
		this.errMsg = errMsg;
	}
}
