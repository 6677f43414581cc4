package k4m.eCross;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Category;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Hands out log4j categories. When log4j has found no configuration of its own, log4j's plain
 * console output is set up once, so the messages are seen.
 */
public final class Log {

	private static boolean configured = false;

	public static synchronized Category getCat(String name) {
		if (!configured) {
			if (!LogManager.getRootLogger().getAllAppenders().hasMoreElements())
				BasicConfigurator.configure();
			configured = true;
		}
		return Logger.getLogger(name);
	}
}
