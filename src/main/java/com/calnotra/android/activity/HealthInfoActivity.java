/*
 * Hosts NewEnterprisePage and provides helpers that open the personal info, book detail and web
 * screens. Messages on its handler, keyed by what, and every activity result, keyed by request
 * code, are forwarded to the current page's notifyView.
 */
package com.calnotra.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.calnotra.android.bean.BannerInfo;
import com.calnotra.android.bean.BookInfo;
import com.calnotra.android.ui.page.NewEnterprisePage;
import com.calnotra.android.utils.Util;

import java.util.List;

public class HealthInfoActivity extends BaseBusinessActivity {
	/**
	 * A message that arrives while no page is current is dropped.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (curPage != null)
				curPage.notifyView(msg.what, msg.getData());
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		changePage(new NewEnterprisePage(this), -1);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	// 评论列表返回（118）时刷新页面上的评论数
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The page receives the request code, not the result code, and the result data is not
		// passed on.
		if (curPage != null)
			curPage.notifyView(requestCode, null);
	}

	@Override
	public Handler getUIHandler() {
		return handler;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Takes a View so it can serve as a click handler, and runs the same back behavior.
	 */
	public void onBackPressed(View v) {
		onBackPressed();
	}

	public void goPersonalActivity(){
		Intent intent=new Intent(this,PersonalInfoActivity.class);
		startActivity(intent);
	}
	
	public void goBookDetailActivity(List<BookInfo> info)
	{
		// Only the first book is opened; a null or empty list, or a null first entry, shows a
		// toast instead.
		if(info == null || info.isEmpty() || info.get(0) == null)
		{
			Util.showToast(this, "书籍已下架");
			return;
		}
		Intent intent = new Intent(this,NewBookDetailActivity.class);
		intent.putExtra("BookInfo", info.get(0));
		startActivity(intent);
	}
	public void goWebViewActivity(BannerInfo info)
	{
		Log.d("HealthInfoActivity","goWebViewActivity()");
		Intent intent = new Intent(this,CommonWebActivity.class);
		intent.putExtra("share", "share");
		intent.putExtra("title", info.getBannerName());
		intent.putExtra("req_url", info.getContent());
		// CLEAR_TOP finishes any activities above an existing CommonWebActivity in its task, and
		// NEW_TASK starts it in the task that matches its affinity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
}
