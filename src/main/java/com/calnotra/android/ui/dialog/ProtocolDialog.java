/*
 * Health-record notice built on CommonDialog. onCreate shows the title and the caller's message,
 * OK just closes the dialog, and cancel goes on to HealthManageActivity.
 */
package com.calnotra.android.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.calnotra.android.activity.HealthManageActivity;

public class ProtocolDialog extends CommonDialog {

	private Context context;
	private String message;
	
	public ProtocolDialog(Context context,String message) {
		super(context);
		this.context = context;
		this.message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The message passed to the constructor is applied here, on the first show, after
		// CommonDialog's own onCreate has run.
		tvText.setText(message);
		((Button) vCancel).setText("取消");
		((Button) tvOk).setText("确定");
		vTitle.setVisibility(View.VISIBLE);
		vTitle.setText("健康档案通知");
	}
	
	@Override
	protected void clickOk(View v) {
		super.clickOk(v);
		dismiss();
	}
	
	@Override
	protected void clickCancel(View v) {
		super.clickCancel(v);	
		Intent it = new Intent(context,HealthManageActivity.class);
		context.startActivity(it);
	}
	

}
