/*
 * Reader search panel registered under a fixed id. It keeps the text view's start position from
 * the first initPosition call and builds a bottom popup window for each activity.
 */
package com.calnotra.android.ui.widget;

import android.widget.RelativeLayout;

import com.calnotra.android.activity.ReadingBookActivity;

import org.geometerplus.android.fbreader.ButtonsPopupPanel;
import org.geometerplus.android.fbreader.PopupWindow;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.text.view.ZLTextFixedPosition;

/**
 * 书内搜索的面板：搜索前记下当前页的起始位置（StartPosition）。
 */
public class TextSearchPopup extends ButtonsPopupPanel {
	public final static String ID = "TextSearchPopup";
	public ZLTextFixedPosition StartPosition;

	public TextSearchPopup(FBReaderApp fbreader) {
		super(fbreader);
	}

	@Override
	public String getId() {
		return ID;
	}

	public void initPosition() {
		// Only the first call records a position; later calls keep it until the public field is
		// set back to null.
		if (StartPosition == null) {
			StartPosition = Reader.getTextView().getStartPosition();
		}
	}

	@Override
	public void createControlPanel(ReadingBookActivity activity, RelativeLayout root) {
		// A new window is made only when none exists or when the activity has changed.
		if (myWindow == null || activity != myWindow.getActivity()) {
			myWindow = new PopupWindow(activity, root, PopupWindow.Location.Bottom);
		}
	}
}
