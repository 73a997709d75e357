/*
 * Provides the shared base for pages shown inside a BaseActivity. It holds the activity both as
 * its typed form and as a Context, keeps the page's view in curMyView, and gives default answers
 * to the page framework. dispose drops the view, so a subclass that caches it rebuilds it on the
 * next createView. Two helpers pick a book's corner icon from its type and status.
 */
package com.calnotra.android.ui.page;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.calnotra.android.beanenum.BookStatus_Enum;
import com.calnotra.android.beanenum.BookType_Enum;
import com.calnotra.android.qysw10000038.R;
import com.tgx.tina.android.ipc.framework.BaseActivity;
import com.tgx.tina.android.ipc.framework.IUIPage;

public abstract class AbstractUIPage<T extends BaseActivity> implements IUIPage<Activity> {
	protected Context context;
	protected T bActivity;
	protected View curMyView;
	
	public AbstractUIPage(T activity){
		setActivity(activity);
	}
	
	public AbstractUIPage<T> setActivity(T activity){
		this.bActivity = activity;
		// context and bActivity always refer to the same activity, and both are replaced together
		// here.
		this.context = activity;
		return this;
	}
	
	@Override
	public void dispose(){
		curMyView = null;
	}
	
	@Override
	public boolean isDisposable(){
		return true;
	}

	@Override
	public View getView(){
		return curMyView;
	}

	@Override
	public boolean isHistoryInclude() {
		return true;
	}
	
	public void onMenuClick(){
		
	}
	
	@Override
	public boolean handleBack(){
		return false;
	}
	
	protected void setBookTypeIcon(ImageView img, String bookType) {
		// A null or empty type leaves the image's visibility and background unchanged.
		if (!TextUtils.isEmpty(bookType)) {

			if (bookType.equals(BookType_Enum.LISTEN.getValue())) {
				img.setVisibility(View.VISIBLE);
				img.setBackgroundResource(R.drawable.listen_icon);
			} else {
				img.setVisibility(View.GONE);
			}
		}
	}
	
	protected void setBookShlefTypeIcon(ImageView img, int bookStatus, String bookType) {
		if (!TextUtils.isEmpty(bookType)) {

			img.setVisibility(View.VISIBLE);
			// Listen books always get the listen icon, and other types fall through to the status
			// check. For example, a DOWNLOAD status shows the download icon, and an unmatched
			// status hides the image.
			if (bookType.equals(BookType_Enum.LISTEN.getValue())) {
				img.setBackgroundResource(R.drawable.listen_icon);
			} else {
				// 设置书的状态
				if (bookStatus == BookStatus_Enum.ONLINE.getValue()) {
					img.setBackgroundResource(R.drawable.cloud_icon);
				} else if (bookStatus == BookStatus_Enum.DOWNLOAD.getValue()) {
					img.setBackgroundResource(R.drawable.download_icon);
				}else if(bookStatus == BookStatus_Enum.REFERRAL.getValue()){//推荐书的时候显示云端图标
					img.setBackgroundResource(R.drawable.cloud_icon);
				}else{
					img.setVisibility(View.GONE);
				}
			}
		}
	}

}
