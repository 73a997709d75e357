// Stand-in for the e-book engine (customised FBReader engine, not obtainable): only the members the project calls.
package org.geometerplus.zlibrary.core.util;

/** An RGB colour. */
public final class ZLColor {
	public final short Red, Green, Blue;

	public ZLColor(int rgb) {
		Red = (short) ((rgb >> 16) & 0xFF);
		Green = (short) ((rgb >> 8) & 0xFF);
		Blue = (short) (rgb & 0xFF);
	}

	public int intValue() {
		return (Red << 16) + (Green << 8) + Blue;
	}
}
