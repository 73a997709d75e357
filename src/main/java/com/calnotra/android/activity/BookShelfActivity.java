/*
 * Hosts the bookshelf page and routes navigation from it to other screens. Every message sent to
 * the handler is forwarded to the current page with its what code and data bundle. onResume also
 * sends code 112 to the page each time the user returns after the first showing. The go methods
 * each build an Intent for one target screen, passing a bundle, a BookInfo or MessageInfo fields
 * as extras where they take an argument.
 */
package com.calnotra.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.calnotra.android.bean.BookInfo;
import com.calnotra.android.bean.MessageInfo;
import com.calnotra.android.ui.page.BookShelfPage;
import com.calnotra.android.utils.Util;

import java.util.List;

/**
 * 书架界面
 */
public class BookShelfActivity extends BaseBusinessActivity {

	/**
	 * Counts onResume calls. The first call follows onCreate and is skipped, so code 112 refreshes
	 * the page only when the user returns to the shelf. For example, a count of 0 skips and
	 * becomes 1; after coming back from a detail screen, 1 > 0 triggers the refresh.
	 */
	private int enterCount = 0;
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive while no page is set are dropped.
			if (curPage != null) {
				curPage.notifyView(msg.what, msg.getData());
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BookShelfPage localIndexPage = new BookShelfPage(this);
		changePage(localIndexPage, -1);
		// 同步云端阅读记录，回到书架时（112）刷新
		getSyncData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (enterCount > 0) {
			curPage.notifyView(112, null);
		}
		enterCount++;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public Handler getUIHandler() {
		return handler;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}

	/**
	 * Takes a View so it can serve as a click handler; it just delegates to onBackPressed.
	 */
	public void onBackPressed(View view) {
		onBackPressed();
	}

	/**
	 * 进入分类详情界面
	 * @param bundle
	 */
	public void goColumnDetailActivity(Bundle bundle) {
		Intent intent = new Intent(this, ColumnDetailActivity.class);
		intent.putExtra("bundle", bundle);
		startActivity(intent);
	}

	/**
	 * 进入详情界面
	 * @param bean
	 */
	public void goBookDetailActivity(BookInfo bean) {
		Intent intent = new Intent(this, NewBookDetailActivity.class);
		intent.putExtra("BookInfo", bean);
		startActivity(intent);
	}
	
	/**
	 * 进入书架界面
	 */
	public void goBookShelfActivity() {
		Intent intent = new Intent(BookShelfActivity.this,
				BookShelfActivity.class);
		startActivity(intent);
	}

	/**
	 * 进入WebView界面
	 * @param info
	 */
	public void goWebViewActivity(MessageInfo info) {
		Intent intent = new Intent(this, CommonWebActivity.class);
		intent.putExtra("title", "消息内容");
		intent.putExtra("req_url", info.getAddressUrl());

		// With NEW_TASK and CLEAR_TOP, if the target already runs in the task, the activities
		// above it are closed instead of another copy being stacked.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * 进入BookDetailActivity界面
	 * @param list
	 */
	public void goBookDetailActivity(List<BookInfo> list) {
		// Only the first BookInfo is opened; a null or empty list, or a null first entry, shows a
		// toast instead.
		if (list != null && !list.isEmpty() && list.get(0) != null) {
			Intent intent = new Intent(this, NewBookDetailActivity.class);
			intent.putExtra("BookInfo", list.get(0));
			startActivity(intent);
		} else {
			Util.showToast(BookShelfActivity.this, "书籍已下架");
		}

	}
	
	/**
	 * 进入系统消息界面
	 * @param info
	 */
	public void goSystemNotiActivity(MessageInfo info) {
		Intent intent = new Intent(this, SystemNotiActivity.class);
		intent.putExtra("title", "消息内容");
		intent.putExtra("message_content", info.getMsgContent());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

}
