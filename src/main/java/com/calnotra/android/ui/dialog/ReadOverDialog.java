/*
 * Notice built on CommonDialog that cannot be cancelled; its OK button, labelled close, also
 * finishes the host activity, so the context must be an Activity.
 */
package com.calnotra.android.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.calnotra.android.qysw10000038.R;

public class ReadOverDialog extends CommonDialog {

	private Activity activity;
	
	public ReadOverDialog(Context context) {
		super(context);
		// Back and outside taps cannot close it, so it closes only through its buttons.
		this.setCancelable(false);
		activity = (Activity)context;
		tvOk.setText("关闭");
		tvText.setText(R.string.dialog_book_readover_text);
	}
	
	@Override
	protected void clickOk(View v) {
		super.clickOk(v);
		activity.finish();
	}
	
	@Override
	protected void clickCancel(View v) {
		super.clickCancel(v);
	}

}
