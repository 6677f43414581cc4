/*
 * Renders a signature map as readable text: getSigString walks the map in its iteration order,
 * writing a "key = value" line for each entry. It goes into any nested Map with four more spaces
 * of indent.
 */
package k4m.eCross.Datatype;

import java.util.Iterator;
import java.util.Map;

/**
 * Readable text of a signature map: a "key = value" line each, nested maps indented.
 */
public final class Signature {

	public static String getSigString(java.util.Hashtable sig) {
		// A null map gives the text null, not an exception. An empty map gives an empty string.
		if (sig == null)
			return "null";
		StringBuffer text = new StringBuffer();
		append(text, sig, "");
		return text.toString();
	}

	private static void append(StringBuffer text, Map sig, String indent) {
		for (Iterator it = sig.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			text.append(indent).append(entry.getKey()).append(" = ");
			// A nested map gets only "key = " and a line break, then its own entries one level
			// deeper; for example {a={b=1}} gives "a = " and then "    b = 1".
			if (entry.getValue() instanceof Map) {
				text.append(System.getProperty("line.separator"));
				append(text, (Map) entry.getValue(), indent + "    ");
			} else {
				text.append(entry.getValue()).append(System.getProperty("line.separator"));
			}
		}
	}
}
