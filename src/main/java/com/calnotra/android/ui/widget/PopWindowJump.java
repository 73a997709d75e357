/*
 * Shows a page-jump panel for the reading screen: a seek bar, two buttons that move the book to
 * its first or last page, and a label showing current/total. The bar's range and position come
 * from the static page counts in ZLTextView.PagePositionPercent, which setupNavigation reads when
 * the view is built and reset copies again. User drags and button taps both go through gotoPage,
 * which moves the text view and then resets and repaints the view widget, and then the label is
 * updated. The context must be a ReadingBookActivity, because every page move casts it.
 */
package com.calnotra.android.ui.widget;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import base.tina.core.log.LogPrinter;

import com.calnotra.android.activity.ReadingBookActivity;
import com.calnotra.android.qysw10000038.R;

import org.geometerplus.zlibrary.text.view.ZLTextView;

/**
 * 跳转弹出界面
 */
public class PopWindowJump extends ReadingPopWindow implements SeekBar.OnSeekBarChangeListener ,View.OnClickListener{
	private TextView mPageText;
	private SeekBar mNavigationBar;
	private Button mLeftBtn;
	private Button mRightBtn;
	
	public PopWindowJump(Context context) {
		View contentView = LayoutInflater.from(context).inflate(R.layout.menu_pop_jump, null);
		init(context, contentView);
	}

	@Override
	protected void addListener() {
		mNavigationBar.setOnSeekBarChangeListener(this);
		mLeftBtn.setOnClickListener(this);
		mRightBtn.setOnClickListener(this);
	}

	@Override
	protected void initView(View parentView) {
		mPageText = (TextView) parentView.findViewById(R.id.menu_pop_jump_value_tv);
		mLeftBtn = (Button) parentView.findViewById(R.id.menu_pop_jump_left_btn);
		mRightBtn = (Button) parentView.findViewById(R.id.menu_pop_jump_right_btn);
		mNavigationBar = (SeekBar) parentView.findViewById(R.id.menu_pop_jump_sb);
		// Runs inside the base class init, after it has stored context, so the cast to
		// ReadingBookActivity in setupNavigation already has a value.
		setupNavigation();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only user drags move the book. The setProgress calls in setupNavigation, reset and
		// onClick also fire this callback, but with fromUser false, so they don't cause a second
		// jump.
		if(fromUser){
			
			// Progress 0 is treated as page 1, so the label never shows 0/N; e.g. with max 200,
			// progress 0 gives gotoPage(1) and the label 1/200.
			int page = Math.max(progress, 1);
			int pagesNumber  = seekBar.getMax();
			gotoPage(page);
			
			mPageText.setText(makeProgressText(page,pagesNumber));
			
			LogPrinter.d("FangW", "init current:"+page+"! init total"+pagesNumber);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
	
	/**
	 * Page numbers here start at 1. Page 1 goes to the book start through gotoHome, and any other
	 * page n is passed as n - 1, e.g. page 5 becomes textView.gotoPage(4). The view widget is then
	 * reset and repainted so the screen is drawn from the new position.
	 */
	private void gotoPage(int page) {
		final ZLTextView textView = ((ReadingBookActivity)context).myFBReaderApp.getTextView();
		if (page == 1) {
			textView.gotoHome();

		} else {
			textView.gotoPage(page - 1);
		}
		
		((ReadingBookActivity)context).myFBReaderApp.getViewWidget().reset();
		((ReadingBookActivity)context).myFBReaderApp.getViewWidget().repaint();
	}
	
	public void setupNavigation() {
		ZLTextView textView = ((ReadingBookActivity)context).myFBReaderApp.getTextView();
		// pagePosition() is called before the static CountPage and CurrPage fields are read below;
		// its return value is ignored here.
		textView.pagePosition();
		// The bar and label are rewritten only when the max or the progress differs from those
		// counts; otherwise the label keeps its existing text.
		if(mNavigationBar.getMax() != ZLTextView.PagePositionPercent.CountPage 
				|| mNavigationBar.getProgress() != ZLTextView.PagePositionPercent.CurrPage ){
			Log.d("QY", "--CountPage:"+ZLTextView.PagePositionPercent.CountPage);
			Log.d("QY", "--CurrPage:"+ZLTextView.PagePositionPercent.CurrPage);
			mNavigationBar.setMax(ZLTextView.PagePositionPercent.CountPage);
			mNavigationBar.setProgress(ZLTextView.PagePositionPercent.CurrPage);
			mPageText.setText(makeProgressText(ZLTextView.PagePositionPercent.CurrPage,ZLTextView.PagePositionPercent.CountPage));
			
			LogPrinter.d("FangW", "current:"+ZLTextView.PagePositionPercent.CurrPage+"! total"+ZLTextView.PagePositionPercent.CountPage);
		}
	}
	
	/**
	 * Unlike setupNavigation, this copies the counts without calling pagePosition first and
	 * without comparing, so it shows whatever PagePositionPercent last held.
	 */
	public void reset() {
		mNavigationBar.setMax(ZLTextView.PagePositionPercent.CountPage);
		mNavigationBar.setProgress(ZLTextView.PagePositionPercent.CurrPage);
		mPageText.setText(makeProgressText(ZLTextView.PagePositionPercent.CurrPage,ZLTextView.PagePositionPercent.CountPage));
	}

	private String makeProgressText(int page,int pagesNumber) {
		return  page+"/"+pagesNumber;
	}

	@Override
	public void onClick(View v) {
		// Starts from the bar's current position; the left button replaces it with 1 and the right
		// button with the max, while any other view id jumps to the current position again. E.g.
		// with max 120, a right tap gives gotoPage(120), the label 120/120 and the bar at 120.
		int page = mNavigationBar.getProgress();
		int pagesNumber  = mNavigationBar.getMax();
		switch (v.getId()) {
		case R.id.menu_pop_jump_left_btn:
			page = 1;
			break;
		case R.id.menu_pop_jump_right_btn:
			page = pagesNumber;
			break;

		default:
			break;
		}
		gotoPage(page);
		mPageText.setText(makeProgressText(page,pagesNumber));
		mNavigationBar.setProgress(page);
	}
}
