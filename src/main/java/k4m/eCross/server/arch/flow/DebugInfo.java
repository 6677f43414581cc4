package k4m.eCross.server.arch.flow;

import java.util.Hashtable;
import java.util.Map;

/**
 * Debug settings sent with DebugService. The map is a Hashtable, so it crosses SOAP; it is empty
 * when created and the caller fills it through getMapData().
 */
public class DebugInfo {

	private Hashtable mapData = new Hashtable();

	public Map getMapData() {
		return mapData;
	}
}
