package k4m.eCross.server.monitor;

import java.util.Vector;

/**
 * The one monitor agent of the JVM. Call events are queued on it, and the monitor takes them
 * from queue.
 */
public class MPushAgent {

	/** No call events are recorded while true. */
	public static boolean disabled = false;

	/** Call events carry copies of the input and the output only while true. */
	public static boolean savecallmessage = false;

	private static MPushAgent instance;

	public Vector queue = new Vector();

	public static synchronized MPushAgent newInstance() {
		if (instance == null)
			instance = new MPushAgent();
		return instance;
	}

	public void ADDQUEUE(ECallInfo callinfo) {
		queue.addElement(callinfo);
	}
}
