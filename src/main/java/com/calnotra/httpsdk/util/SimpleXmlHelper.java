/*
 * String-search XML helpers with no parser. xmlUnEscape replaces &amp; last, so "&amp;lt;" becomes
 * "&lt;" rather than "<".
 */
package com.calnotra.httpsdk.util;

public class SimpleXmlHelper {

	/** 取第一个 attrName="..." 的值，没有时返回null */
	public static String getPropValue(String xml, String attrName) {
		if (xml == null) {
			return null;
		}
		String key = attrName + "=\"";
		int start = xml.indexOf(key);
		if (start < 0) {
			return null;
		}
		start += key.length();
		int end = xml.indexOf('"', start);
		return end < 0 ? null : xml.substring(start, end);
	}

	public static String xmlUnEscape(String text) {
		if (text == null) {
			return null;
		}
		return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&apos;", "'").replace("&amp;", "&");
	}
}
