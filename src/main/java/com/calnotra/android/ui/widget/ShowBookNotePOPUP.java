/*
 * Note popup shared through a static instance. getInstance reuses it for the same context,
 * rebuilds it when the context changes, and loads the bookmark's note text on each call. show2
 * then places it at the given y, centered across the parent.
 */
package com.calnotra.android.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.geometerplus.fbreader.book.Bookmark;

/**
 * 点击笔记标记时显示笔记内容的浮层，点外面关闭。
 */
public class ShowBookNotePOPUP {
	private static ShowBookNotePOPUP instance;
	private final PopupWindow popupWindow;
	private final TextView noteText;
	private final Context context;

	private ShowBookNotePOPUP(Context context) {
		this.context = context;
		noteText = new TextView(context);
		// 12 dp of padding; at a density of 2 this is 24 pixels.
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		noteText.setPadding(padding, padding, padding, padding);
		noteText.setTextColor(0xFF222222);
		noteText.setBackgroundColor(0xFFFFF8C4);
		popupWindow = new PopupWindow(noteText, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOutsideTouchable(true);
	}

	/** 同一阅读界面复用一个浮层，换了界面重建。 */
	public static ShowBookNotePOPUP getInstance(Context context, Bookmark bookmark) {
		if (instance == null || instance.context != context) {
			instance = new ShowBookNotePOPUP(context);
		}
		// The text is reset on every call, so the shared popup always shows the note of the latest
		// bookmark.
		instance.noteText.setText(bookmark.getBookNote());
		return instance;
	}

	/** 显示在笔记标记 (x, y) 下方，宽度不超过父视图的 80%。 */
	public void show2(View parent, int x, int y) {
		// e.g. a parent 1000 pixels wide allows at most 800 pixels of text width, and longer notes
		// wrap.
		noteText.setMaxWidth(parent.getWidth() * 4 / 5);
		popupWindow.showAtLocation(parent, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, y);
	}

	public boolean isShowing() {
		return popupWindow.isShowing();
	}

	public String getNote() {
		return noteText.getText().toString();
	}
}
