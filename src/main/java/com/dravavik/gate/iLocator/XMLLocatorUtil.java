package com.dravavik.gate.iLocator;

/**
 * Small string helpers shared by the XML classes.
 */
public class XMLLocatorUtil {

	/**
	 * Replaces every occurrence of from with to, in place. The search goes on after the inserted
	 * text, so replacing "&" with "&amp;" ends.
	 */
	public static void replace(StringBuffer buffer, String from, String to) {
		int i = buffer.indexOf(from);
		while (i != -1) {
			buffer.replace(i, i + from.length(), to);
			// Going on past the inserted text is what makes this end: "aaa" with "a" replaced by
			// "aa" gives "aaaaaa" instead of growing forever.
			i = buffer.indexOf(from, i + to.length());
		}
	}
}
