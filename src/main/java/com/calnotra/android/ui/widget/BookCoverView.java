/*
 * A RelativeLayout wrapper that inflates the bookcover_view layout and keeps its cover and tag
 * image views, so callers can set a default cover resource or load the cover and tag images by
 * URL. Every constructor funnels into initView, so both image fields are assigned before any
 * setter runs.
 */
package com.calnotra.android.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calnotra.android.qysw10000038.R;
import com.calnotra.android.ui.widget.asyncimageview.SmartImageView;
import com.calnotra.android.utils.Util;

/**
 * 封面控件, 书城控件
 */
public class BookCoverView extends RelativeLayout {
	private SmartImageView ivCover;
	private SmartImageView ivTag;
	
	public BookCoverView(Context context) {
		super(context);
		initView(context);
	}
	
	public BookCoverView(Context context, AttributeSet attrs){
		super(context, attrs);
		initView(context);
	}
	
	@SuppressLint("NewApi")
	public BookCoverView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	private void initView(Context context){
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The layout is inflated with a null parent and then added as this view's only child,
		// using the wrap-content params built above.
		RelativeLayout  containerView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.bookcover_view, null);
		
		ivCover = (SmartImageView) containerView.findViewById(R.id.bookcover_view_cover_img);
		ivTag = (SmartImageView)containerView.findViewById(R.id.bookcover_view_tag_img);
		addView(containerView, lp);
	}
	
	/**
	 * This only sets a local resource, which a later setImageUrl call with a non-empty cover URL
	 * replaces.
	 */
	public void setDefaultBookCover(int resId){
		if (null != ivCover) {
			ivCover.setImageResource(resId);
		}
	}
	
	/**
	 * An empty cover URL leaves the current cover unchanged, for example the default set by
	 * setDefaultBookCover. An empty tag URL hides the tag with GONE, so it takes no space in the
	 * layout.
	 */
	public void setImageUrl(String  coverUrl, String tagUrl){
		if (Util.isNotEmpty(coverUrl) && null != ivCover) {
			ivCover.setImageUrl(coverUrl);
		}
		if (Util.isNotEmpty(tagUrl) && null != ivTag) {
			ivTag.setVisibility(VISIBLE);
			ivTag.setImageUrl(tagUrl);
		}else {
			ivTag.setVisibility(GONE);
		}
	}
}
