// Stand-in for the e-book engine (customised FBReader engine, not obtainable): only the members the project calls.
package org.geometerplus.fbreader.book;

/** Books and bookmarks passed as text in intents; the project never sets them, so nothing is read. */
public abstract class SerializerUtil {
	public static Book deserializeBook(String xml) {
		return null;
	}

	public static Bookmark deserializeBookmark(String xml) {
		return null;
	}
}
