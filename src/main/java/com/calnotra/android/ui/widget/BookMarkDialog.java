/*
 * A bottom-anchored dialog with a single delete entry for a bookmark or a note. The caller passes
 * the Bookmark to setBookMark, which stores it as the delete view's tag. A click dismisses the
 * dialog and hands that Bookmark to the listener's deleteBookMark or deleteBookNote, chosen by its
 * type id. setDeleteContent changes the entry's label text.
 */
package com.calnotra.android.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.calnotra.android.qysw10000038.R;

import org.geometerplus.fbreader.book.Bookmark;

public class BookMarkDialog extends Dialog implements View.OnClickListener{

	private OnBookMarkMenuClickListener bookMarkMenuClickListener;
	private TextView deleteBookMark;
	private Context context;
	private String deleteContent;
	public String getDeleteContent() {
		return deleteContent;
	}
	/**
	 * This relies on findViews having already run in the constructor, since it writes straight
	 * into the delete view.
	 */
	public void setDeleteContent(String deleteContent) {
		this.deleteContent = deleteContent;
		deleteBookMark.setText(deleteContent);
	}
	public BookMarkDialog(Context context,OnBookMarkMenuClickListener bookMarkMenuClickListener) {
		super(context, R.style.common_dialog);
		this.bookMarkMenuClickListener = bookMarkMenuClickListener;
		this.context = context;
		setCanceledOnTouchOutside(true);
		findViews();
		setListeners();
		// The window is sized after setContentView in findViews: full width, wrap height, pinned
		// to the bottom and using the input-method slide animation.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setWindowAnimations(android.R.style.Animation_InputMethod);
	}
	
	private void findViews() {
		View view = LayoutInflater.from(context).inflate(R.layout.book_mark_menu, null);
		deleteBookMark = (TextView) view.findViewById(R.id.bookmark_menu_delete);
		setContentView(view);
	}
	private void setListeners() {
		deleteBookMark.setOnClickListener(this);
	}
	/**
	 * onClick reads the bookmark back from this tag, so this call supplies what a delete acts on.
	 */
	public void setBookMark(Bookmark bookMark){
		deleteBookMark.setTag(bookMark);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key closes the dialog, and the event still goes on to the default handling.
		if (keyCode==KeyEvent.KEYCODE_MENU) {
			dismiss();
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onClick(View v) {
		dismiss();
		switch (v.getId()) {
		case R.id.bookmark_menu_delete:
			// A type id of 1 is routed to deleteBookMark, and any other value is routed to
			// deleteBookNote.
			Bookmark bookMark = (Bookmark)v.getTag();	
			if(bookMark.getMyTypeID()==1)		
				bookMarkMenuClickListener.deleteBookMark(bookMark);	
			else
			   bookMarkMenuClickListener.deleteBookNote(bookMark);
			break;
		default:
			break;
		}
	}
	/**
	 * 菜单点击监听器
	 */
	public interface OnBookMarkMenuClickListener{
		void deleteBookMark(Bookmark bookMark);
		void deleteBookNote(Bookmark bookMark);
	}
}
