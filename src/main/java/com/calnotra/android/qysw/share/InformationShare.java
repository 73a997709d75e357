/*
 * Builds a plain-text send intent from a title, an optional intro and a link, and starts it
 * through the system chooser, whose title defaults to "分享".
 */
package com.calnotra.android.qysw.share;

import android.app.Activity;
import android.content.Intent;

/**
 * 资讯分享：把标题、简介和链接交给系统的分享选择框
 */
public class InformationShare {

	private final Activity activity;
	/** 选择框标题 */
	private final String chooserTitle;

	public InformationShare(Activity activity) {
		this(activity, "分享");
	}

	public InformationShare(Activity activity, String chooserTitle) {
		this.activity = activity;
		this.chooserTitle = chooserTitle;
	}

	/**
	 * @param imageUrl 文字分享不带图片
	 * @param listener 不使用
	 */
	public void shareToShare(String title, String intro, String imageUrl, String url, boolean isImage,
			Object listener) {
		StringBuilder text = new StringBuilder();
		// The intro is added only when it is non-empty; e.g. intro "Hi" and url "u" give "Hi\nu",
		// while a null intro gives just "u".
		if (intro != null && intro.length() > 0) {
			text.append(intro).append('\n');
		}
		text.append(url);
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TITLE, title);
		send.putExtra(Intent.EXTRA_TEXT, text.toString());
		activity.startActivity(Intent.createChooser(send, chooserTitle));
	}
}
