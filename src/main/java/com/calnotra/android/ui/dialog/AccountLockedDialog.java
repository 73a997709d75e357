/*
 * Reuses CommonDialog's shared layout to say the wrong-password limit was reached, with cancel or
 * a jump to the password recovery screen.
 */
package com.calnotra.android.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.calnotra.android.activity.ForgetPwdActivity;

public class AccountLockedDialog extends CommonDialog {
	
	private Context context;

	public AccountLockedDialog(Context context) {
		super(context);
		this.context=context;
		tvText.setText("密码错误已达上限5次，请1小时后再试，或立即找回密码");
		((Button) vCancel).setText("取消");
		((Button) tvOk).setText("找回密码");
		vTitle.setVisibility(View.GONE);
	}

	@Override
	protected void clickOk(View v) {
		super.clickOk(v);
		
		// super.clickOk has already dismissed, and the stored context then starts the recovery
		// screen, so that context must be able to start activities.
		Intent intent = new Intent(context, ForgetPwdActivity.class);
		context.startActivity(intent);
		dismiss();
	}

}
