/*
 * Hosts the registration flow one page at a time: with no stored account it opens the check-code
 * registration page, otherwise the fill-info page. Handler messages are passed to the current
 * page's notifyView with their code and data bundle, so pages update themselves from background
 * results.
 */
package com.calnotra.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.calnotra.android.constants.Const;
import com.calnotra.android.ui.page.CheckCodeFillInfoPage;
import com.calnotra.android.ui.page.CheckCodeRegisterPage;
import com.calnotra.android.utils.Util;

public class RegisterActivity extends BaseBusinessActivity{

	@Override
	public Handler getUIHandler() {
		return handler;
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (curPage != null) {
				curPage.notifyView(msg.what, msg.getData());
			}

		}

	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (Util.isEmpty(Const.mAccount)) {
			changePage(new CheckCodeRegisterPage(this), -1);
		} else {
			changePage(new CheckCodeFillInfoPage(this), -1);
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}


	@Override
	public void onBackPressed() {
		// Back goes to the current page first, and the activity closes only when the page doesn't
		// consume it and the page history is empty; otherwise this method ignores the press.
		if ((curPage == null || !curPage.handleBack()) && this.history.isEmpty()) {
			finish();
		}
	}
}
