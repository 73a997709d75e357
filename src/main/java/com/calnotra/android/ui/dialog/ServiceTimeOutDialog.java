/*
 * Centered, full-width dialog shown from the login screen with an activate button and a cancel
 * button, both of which just dismiss it. The content text is whatever the layout defines.
 */
package com.calnotra.android.ui.dialog;

import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.calnotra.android.activity.LoginActivity;
import com.calnotra.android.qysw10000038.R;

public class ServiceTimeOutDialog extends Dialog implements View.OnClickListener {

	private Button btnActivate;
	private Button btnCancel;
	/**
	 * Typed as LoginActivity, so this dialog can only be created from the login screen.
	 */
	private LoginActivity activity;
	private TextView tvContent;
	
	public ServiceTimeOutDialog(LoginActivity activity) {
		super(activity, R.style.common_dialog);
		getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.CENTER_VERTICAL);
		this.activity = activity;
		findViews();
		setOnClick();
	}
	
	private void setOnClick() {
		btnCancel.setOnClickListener(this);
		btnActivate.setOnClickListener(this);

	}

	/**
	 * The layout must contain both buttons, or setOnClick throws NullPointerException.
	 */
	private void findViews() {
		LayoutInflater factory = LayoutInflater.from(activity);
		View view = factory.inflate(R.layout.service_time_out_dialog, null);
		btnActivate = (Button) view.findViewById(R.id.service_time_out_dialog_activate_btn);
		btnCancel = (Button) view.findViewById(R.id.service_time_out_dialog_cancel_btn);
		tvContent = (TextView)view.findViewById(R.id.service_time_out_dialog_tv);
		setContentView(view);

	}


	protected void clickCancel(View v) {
		dismiss();
	}
	
	private void cliclckActivate(View v) {
		dismiss();
	}

	@Override
	public void onClick(View v) {
		// Dispatch is by view id; both ids belong to the buttons registered in setOnClick, and any
		// other id does nothing.
		switch (v.getId()) {
		case R.id.service_time_out_dialog_cancel_btn:
			clickCancel(v);
			break;
		case R.id.service_time_out_dialog_activate_btn:
			cliclckActivate(v);
		default:

		}

	}

}
