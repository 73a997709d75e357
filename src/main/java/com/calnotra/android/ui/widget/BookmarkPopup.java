/*
 * A floating button panel shown over a text selection, offering copy, note and delete actions by
 * their action ids. createControlPanel builds the window for an activity. move then places that
 * window above or below the selection, and move does nothing until a window exists.
 */
package com.calnotra.android.ui.widget;

import android.view.View;
import android.widget.RelativeLayout;

import com.calnotra.android.activity.ReadingBookActivity;
import com.calnotra.android.qysw10000038.R;

import org.geometerplus.android.fbreader.ButtonsPopupPanel;
import org.geometerplus.android.fbreader.PopupWindow;
import org.geometerplus.fbreader.fbreader.FBReaderApp;

public class BookmarkPopup extends ButtonsPopupPanel {
	public final static String ID = "BookmarkPopup";
	
	public BookmarkPopup(FBReaderApp fbreader) {
		super(fbreader);
	}
	
	@Override
	public String getId() {
		return ID;
	}

	@Override
	public void createControlPanel(ReadingBookActivity activity, RelativeLayout root) {
		// The window is rebuilt only when none exists yet or the activity has changed, so repeated
		// calls for the same activity add no more buttons.
		if (myWindow == null || activity != myWindow.getActivity()) {
			myWindow = new PopupWindow(activity, root, PopupWindow.Location.Floating);

			addButton("bookmarkclipboard", "复制", true,R.drawable.pop_button_background);
			addButton("bookmarkBookRemark","笔记", true,R.drawable.pop_button_background);
			addButton("bookmarkClear","删除", true,R.drawable.pop_button_background);
		}
	}

	public void move(int selectionStartY, int selectionEndY) {
		int verticalPosition = RelativeLayout.CENTER_VERTICAL;
		if (myWindow != null) {
			// The value -2 is WRAP_CONTENT, so the window keeps its own size.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2,-2);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);

			final int screenHeight = ((View) myWindow.getParent()).getHeight();
			// diffTop is the space below the selection end and diffBottom is the space above its
			// start. For example, a 1000 px parent with a selection from 300 to 400 gives diffTop
			// 600 and diffBottom 300. The window then aligns to the parent bottom if its height
			// plus a 20 px margin fits in 600. If neither side fits, the window stays vertically
			// centred.
			final int diffTop = screenHeight - selectionEndY;
			final int diffBottom = selectionStartY;
			// Place the popup on the side with more free space, if it fits there
			if (diffTop > diffBottom) {
				if (diffTop > myWindow.getHeight() + 20) {
					verticalPosition = RelativeLayout.ALIGN_PARENT_BOTTOM;
				}
			} else if (diffBottom > myWindow.getHeight() + 20) {
				verticalPosition = RelativeLayout.ALIGN_PARENT_TOP;
			}
			params.addRule(verticalPosition);

			myWindow.setLayoutParams(params);
		}
	}
}
