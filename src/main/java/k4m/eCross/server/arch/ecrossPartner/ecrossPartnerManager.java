package k4m.eCross.server.arch.ecrossPartner;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import k4m.eCross.utils.Strings;

/**
 * Looks partners up in the settings file ecrossPartner.properties in the folder named by the
 * system property eCross.Home, one line a partner: alias=url,userid,passwd
 */
public class ecrossPartnerManager {

	/**
	 * Returns {url, userid, passwd} for the alias, or null when eCross.Home, the file or the alias
	 * is missing.
	 */
	public static String[] searchPartnerInfo(String alias) {
		String home = System.getProperty("eCross.Home");
		if (home == null)
			return null;
		Properties partners = new Properties();
		try (InputStream in = new FileInputStream(new File(home, "ecrossPartner.properties"))) {
			partners.load(in);
		} catch (IOException e) {
			return null;
		}
		return Strings.getCSL(partners.getProperty(alias));
	}
}
