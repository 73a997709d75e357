// Stand-in for the e-book engine (customised FBReader engine, not obtainable): only the members the project calls.
package org.geometerplus.fbreader.book;

import org.geometerplus.zlibrary.core.util.ZLColor;

/** A highlighting style: id, name and background colour. */
public class HighlightingStyle {
	public final int Id;
	private final String myName;
	private final ZLColor myBackgroundColor;

	public HighlightingStyle(int id, String name, ZLColor bgColor) {
		Id = id;
		myName = name;
		myBackgroundColor = bgColor;
	}

	public String getName() {
		return myName;
	}

	public ZLColor getBackgroundColor() {
		return myBackgroundColor;
	}
}
