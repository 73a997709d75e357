/*
 * Abstract base for simple confirm dialogs. The constructor inflates a shared layout and exposes
 * its text, title, OK and cancel views as protected fields. It attaches one listener that routes
 * clicks by view id to clickOk or clickCancel. Subclasses override those two hooks and may restyle
 * the fields in their own constructors, which run after this setup.
 */
package com.calnotra.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calnotra.android.qysw10000038.R;

public abstract class CommonDialog extends Dialog {

	private Context context;
	private View view;
	protected TextView tvText;
	protected TextView tvOk;
	protected View vDivider;
	protected View vCancel;
	protected TextView vTitle;
	/**
	 * SDcard相关适配常量
	 */
	protected static String SDCARD_URL = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/shwreader10000038/eLife/";

	public CommonDialog(Context context) {
		super(context,R.style.common_dialog);
		this.context=context;
		setCanceledOnTouchOutside(true);
		findViews();
		setListeners();
	}

	private void findViews() {
		view = LayoutInflater.from(context).inflate(R.layout.common_dialog, null);
		tvText = (TextView) view.findViewById(R.id.common_dialog_text);
		tvOk = (TextView) view.findViewById(R.id.common_dialog_ok);
		vDivider = view.findViewById(R.id.common_dialog_divider);
		vCancel = view.findViewById(R.id.common_dialog_cancel);
		vTitle = (TextView) view.findViewById(R.id.common_dialog_title);
		setContentView(this.view);
	}

	private void setListeners() {
		ClickListener l = new ClickListener();
		tvOk.setOnClickListener(l);
		vCancel.setOnClickListener(l);
	}

	/**
	 * The default hooks only dismiss, so an override must dismiss on its own or call super.
	 */
	protected void clickOk(View v) {
		dismiss();
	}

	protected void clickCancel(View v) {
		dismiss();
	}
	
	private class ClickListener implements View.OnClickListener{

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.common_dialog_cancel:
				clickCancel(v);
				break;
			case R.id.common_dialog_ok:
				clickOk(v);
				break;
			}
			
		}
		
	}
	
}
