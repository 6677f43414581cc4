package k4m.eCross.utils;

/**
 * Base64 coding of text for Password. Text is taken as UTF-8; a null argument gives null.
 */
public final class Base64 {

	public static String encode(String text) {
		if (text == null)
			return null;
		return java.util.Base64.getEncoder().encodeToString(Strings.getBytesUTF8(text));
	}

	public static String decode(String encoded) {
		if (encoded == null)
			return null;
		return Strings.getStringUTF8(java.util.Base64.getDecoder().decode(encoded));
	}
}
