/*
 * Static registry of selection action popups keyed by a byte id, with at most one shown at a time.
 * AddPopup wraps a content view in a popup and wires its clicks; Show hides whatever is showing,
 * then sizes and places the requested popup; Hide dismisses it. Because this state is static,
 * every caller in the process shares it.
 */
package com.calnotra.android.ui.widget;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.HashMap;

/**
 * 选中文字时的操作条（复制、高亮、笔记、删除）。每种操作条用一个 id 登记一次，
 * Show 时按选中区域上下的空间决定放在选区上方还是下方，Hide 关闭正在显示的操作条。
 */
public class SelectCursorPopup {
	private static final HashMap<Byte, PopupWindow> popups = new HashMap<Byte, PopupWindow>();
	private static PopupWindow showing;

	/**
	 * 登记操作条：content 中有 id 的子视图点击时交给 listener；同一 id 再次登记时替换旧的（新的阅读界面）。
	 * forNewSelection 标明是新选区的操作条，这里不需要区别对待。
	 */
	public static void AddPopup(byte id, View content, View.OnClickListener listener, boolean forNewSelection) {
		// Every view in the content tree that has an id gets the listener, nested ones included,
		// so one listener can handle all buttons by view id.
		setListener(content, listener);
		PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A transparent background, so only the content view's own drawing shows.
		popup.setBackgroundDrawable(new ColorDrawable(0));
		popups.put(id, popup);
	}

	private static void setListener(View view, View.OnClickListener listener) {
		if (view.getId() != View.NO_ID) {
			view.setOnClickListener(listener);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				setListener(group.getChildAt(i), listener);
			}
		}
	}

	/**
	 * 在选区旁显示：选区上方放得下（height）就放上方，否则放在选区下方。widthRatio 为占父视图宽度的比例。
	 */
	public static void Show(byte id, float widthRatio, int height, View parent, boolean focusable,
			boolean outsideTouchable, int selectionStartY, int selectionEndY) {
		// Goes above when the top of the selection leaves room: with height 120, a start of 300
		// gives y 180, while a start of 100 puts the popup at the selection's end.
		int y = selectionStartY > height ? selectionStartY - height : selectionEndY;
		Show(id, widthRatio, y, height, parent, focusable, outsideTouchable);
	}

	/** 在父视图的 y 处水平居中显示。 */
	public static void Show(byte id, float widthRatio, int y, int height, View parent, boolean focusable,
			boolean outsideTouchable) {
		// Hides first, even when the id is unknown, so the earlier popup closes either way.
		Hide();
		PopupWindow popup = popups.get(id);
		if (popup == null) {
			return;
		}
		// e.g. a ratio of 0.8 on a parent 1080 pixels wide gives a width of 864.
		popup.setWidth((int) (parent.getWidth() * widthRatio));
		popup.setHeight(height);
		popup.setFocusable(focusable);
		popup.setOutsideTouchable(outsideTouchable);
		popup.showAtLocation(parent, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, y);
		showing = popup;
	}

	public static void Hide() {
		if (showing != null) {
			showing.dismiss();
			showing = null;
		}
	}
}
