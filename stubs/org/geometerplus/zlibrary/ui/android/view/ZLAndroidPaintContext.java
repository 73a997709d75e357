// Stand-in for the e-book engine (customised FBReader engine, not obtainable): only the members the project calls.
package org.geometerplus.zlibrary.ui.android.view;

import android.graphics.Paint;

/** What a page is drawn with: the text paint and the page size. */
public final class ZLAndroidPaintContext {
	public final Paint TextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public final int Width, Height;

	public ZLAndroidPaintContext(int width, int height, int textSize) {
		Width = width;
		Height = height;
		TextPaint.setTextSize(textSize);
	}
}
