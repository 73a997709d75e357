/*
 * Dialog that shows the appointment phone number from a string resource and, on OK, runs the base
 * OK handling and then asks the owning activity to dial that number.
 */
package com.calnotra.android.ui.dialog;

import android.view.View;

import com.calnotra.android.activity.DoctorAppointActivity;
import com.calnotra.android.qysw10000038.R;

/**
 * 名医预约电话：显示预约电话，确定后拨打
 */
public class DoctorAppointPhoneDialog extends CommonDialog {

	private final DoctorAppointActivity activity;
	private final String phone;

	public DoctorAppointPhoneDialog(DoctorAppointActivity activity) {
		super(activity);
		this.activity = activity;
		phone = activity.getString(R.string.doctor_appoint_phone);
		vTitle.setVisibility(View.VISIBLE);
		vTitle.setText("电话预约");
		tvText.setText("预约电话：" + phone);
		tvOk.setText("拨打");
	}

	@Override
	protected void clickOk(View v) {
		// Base handling runs before the call is placed.
		super.clickOk(v);
		activity.call(phone);
	}
}
