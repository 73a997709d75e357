/*
 * Shows a full-screen, non-cancellable welcome overlay built from the global user in Const.user,
 * and a background thread closes it about five seconds later. The first line picks a title from
 * the user's sex code, and the second fills a format string resource according to the identity
 * code.
 */
package com.calnotra.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.calnotra.android.bean.AccountBean;
import com.calnotra.android.constants.Const;
import com.calnotra.android.qysw10000038.R;

public class AppGuideDialog extends Dialog {

	private Context context;
	private TextView tvWelcome1;
	private TextView tvWelcome2;

	public AppGuideDialog(Context context) {
		super(context,R.style.guide_dialog);
		this.context=context;
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除系统Title
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 不可通过返回键取消
		this.setCancelable(false);
		
		View view = LayoutInflater.from(context).inflate(R.layout.app_first_in_dialog, null);

		tvWelcome1 = (TextView) view.findViewById(R.id.welcome_text_1);
		tvWelcome2 = (TextView) view.findViewById(R.id.welcome_text_2);

		String tempstr = context.getResources().getString(R.string.app_first_in_dialog_text_2);

		// Const.user must be set before the dialog is created, because onCreate reads it without a
		// null check.
		AccountBean user = Const.user;

		String vipName = user.getVipName();
		// Identity "1" fills the placeholder with the VIP name and "2" with a fixed label. Any
		// other code leaves the format string unfilled.
		if (user.getIdentity().equals("1")) {//用户
			tempstr = String.format(tempstr, vipName);
		} else if (user.getIdentity().equals("2")) {//业务员
			tempstr = String.format(tempstr, "业务员");
		}
		// A sex code of "0" gets the male title. Every other value, including null, gets the
		// female one.
		tvWelcome1.setText("尊敬的" + user.getUserName() + ("0".equals(user.getcSex()) ? "先生:" : "女士:"));
		tvWelcome2.setText(tempstr);
		this.setContentView(view);
		// 全屏
		getWindow().setLayout(-1,-1);
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				AppGuideDialog.this.dismiss();
			}			
		}).start();
	}

	public void onBackPressed() {
		super.onBackPressed();
	}
	
}
