/*
 * Checks Password's Base64 handling, including a null password reading back as empty text and
 * non-ASCII text surviving the round trip. It also checks the Strings helpers: comma-separated
 * lists, sorting, replacement and padding.
 */
package k4m.eCross.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class UtilsTest {

	@Test
	public void passwordEncodesToBase64AndBack() {
		Password password = new Password("s3cret-비밀");
		assertEquals("czVuskY8Dbg4mWpfdQ==", password.getPasswd());

		Password received = new Password(null);
		assertEquals("", received.getPasswd());
		received.setPasswd(password.getPasswd());
		assertEquals("s3cret-비밀", received.getClearPasswd());

		received.setClearPasswd("tiger");
		assertEquals("dGlnZXI=", received.getPasswd());
		received.setPasswd(null);
		assertEquals("", received.getClearPasswd());
	}

	@Test
	public void stringUtilities() {
		assertArrayEquals(new String[] { "a", "b c", "d" }, Strings.getCSL(" a, b c ,d"));
		// An empty list text is expected to give null, not an empty array.
		assertNull(Strings.getCSL(""));
		assertArrayEquals(new String[] { "apple", "fig", "kiwi", "pear", "plum" },
				Strings.sort(new String[] { "pear", "kiwi", "apple", "plum", "fig" }));
		assertArrayEquals(new String[] { "x", "x", "y" }, Strings.sort(new String[] { "x", "y", "x" }));
		assertEquals("1-2-3", Strings.replace("1 2 3", " ", "-"));
		assertEquals("ab", Strings.replace("aXXb", "XX", ""));
		assertEquals("0042", Strings.lpad("42", '0', 4));
		assertEquals("42..", Strings.rpad("42", '.', 4));
		// When the width is shorter than the text, lpad is expected to cut the text to its first
		// three characters rather than leave it whole.
		assertEquals("abc", Strings.lpad("abcdef", ' ', 3));
	}
}
