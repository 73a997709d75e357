/*
 * Runs a page-based flow that starts at CheckCodeGetPage. Its handler, returned by getUIHandler,
 * passes each message's what and data to the current page, and drops the message when no page is
 * current.
 */
package com.calnotra.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.calnotra.android.ui.page.CheckCodeGetPage;

public class ForgetPwdActivity extends BaseBusinessActivity {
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
		changePage(new CheckCodeGetPage(this), -1);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public Handler getUIHandler() {
		return handler;
	}

	@Override
	public void onBackPressed() {
		// The current page gets first chance to handle back. If it declines, the activity finishes
		// only when history is empty; otherwise this back press does nothing.
		if (curPage == null || !curPage.handleBack())
		{
			if (history.isEmpty()) {
				finish();
			}
		}
	}
}
