/*
 * Final step of a password reset: the page collects a new password, checks its length, and sends
 * the account, the verification code and the password through ResetPasswordThirdStepAction. The
 * owning activity must call setAccountString and setVerifyCodeString before the finish button is
 * pressed, because both values are read only when the request is built. On success the callback,
 * posted to the UI handler, stores the Base64-encoded password on the local user record if one
 * exists and returns to LoginActivity. Both failure callbacks only show a toast. An eye toggle
 * switches the new-password field between masked and plain text.
 */
package com.calnotra.android.ui.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.tina.core.task.infc.ITaskResult;

import com.calnotra.android.activity.ForgetPwdActivity;
import com.calnotra.android.activity.LoginActivity;
import com.calnotra.android.bean.UserBean;
import com.calnotra.android.dao.UserDao;
import com.calnotra.android.qysw10000038.R;
import com.calnotra.android.utils.Util;
import com.calnotra.httpsdk.http.callback.ActionListener;
import com.calnotra.httpsdk.http.face.ResetPasswordThirdStepAction;
import com.calnotra.httpsdk.util.Base64;
import com.tgx.tina.android.ipc.framework.IUIPage;

public class CheckCodeSetNewPwdPage extends AbstractUIPage<ForgetPwdActivity>
		implements View.OnClickListener {
	private TextView tvTitle;
	private Button btnBack, btnFinish;
	private EditText newPwd,confirmPwd;
	/**
	 * Holds the trimmed password from the most recent validate call, which is the value both sent
	 * to the server and stored later by MyAction.OK.
	 */
	private String mPassword1;
	private LinearLayout llayShowPwd;
	private ImageView ivShowPwd;
	private TextView tvShowPwd;
	/**
	 * True while the new-password field shows plain text; enter and clickShowPwd keep it in step
	 * with the selected state of ivShowPwd.
	 */
	private boolean Is_SHOW_PWD = false;
	private String accountString;
	private String verifyCodeString;
	
	public CheckCodeSetNewPwdPage(ForgetPwdActivity activity) {
		super(activity);
	}

	public void setAccountString(String accountString) {
		this.accountString = accountString;
	}
	
	public void setVerifyCodeString(String verifyCodeString) {
		this.verifyCodeString = verifyCodeString;
	}
	
	@Override
	public <E extends Activity> View createView(E activity, int initializers) {
		// The view is inflated once and then reused, so initView and setListener run only on the
		// first call and later calls return the same instance.
		if (curMyView != null) {
			return curMyView;
		}
		curMyView = bActivity.getLayoutInflater().inflate(
				R.layout.login_forget_pwd_finish, null);
		initView();
		setListener();
		return curMyView;
	}

	@Override
	public View updateView(int toStatus, ITaskResult data) {

		return null;
	}

	@Override
	public void notifyView(int cmd, Bundle bundle) {

	}

	@Override
	public int enter(IUIPage<?> prePage) {
		// set show pwd Default
		Is_SHOW_PWD = false;
		// Every entry resets the field to the masked state, so a password left visible on an
		// earlier visit is hidden again.
		ivShowPwd.setSelected(false);
		newPwd.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		return 0;

	}

	@Override
	public int leave(IUIPage<?> nextPage) {
		return 0;
	}

	@Override
	public void setStatus(int status) {

	}

	void initView() {
		tvTitle = (TextView) curMyView.findViewById(R.id.common_header_name);
		tvTitle.setText("设置新密码");
		btnBack = (Button) curMyView.findViewById(R.id.common_header_back);
		btnBack.setVisibility(View.VISIBLE);
		btnFinish = (Button) curMyView
				.findViewById(R.id.login_forget_pwd_finish_btn);
		newPwd = (EditText) curMyView
				.findViewById(R.id.login_forget_pwd_new_pwd_et);
		llayShowPwd = (LinearLayout) curMyView
				.findViewById(R.id.login_forget_pwd_show_pwd_llay);
		ivShowPwd = (ImageView) curMyView
				.findViewById(R.id.login_forget_pwd_show_pwd_iv);
		tvShowPwd = (TextView) curMyView
				.findViewById(R.id.login_forget_pwd_show_pwd_tv);
	}

	void setListener() {
		btnBack.setOnClickListener(this);
		btnFinish.setOnClickListener(this);
		ivShowPwd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_header_back:
			// Back leaves the reset flow entirely by starting LoginActivity and finishing this
			// activity, rather than returning to the previous step.
			Intent intent = new Intent(bActivity, LoginActivity.class);
			bActivity.startActivity(intent);
			bActivity.finish();
			break;
		case R.id.login_forget_pwd_show_pwd_iv:
			clickShowPwd();
			break;
		case R.id.login_forget_pwd_finish_btn:
			// validate fills mPassword1 as a side effect, which is why it must run before the
			// action is built.
			if (validate()) {
				new ResetPasswordThirdStepAction(bActivity, accountString,
						verifyCodeString, mPassword1, new MyAction()).start();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Flips Is_SHOW_PWD and swaps the transformation: PasswordTransformationMethod masks the
	 * characters, and HideReturnsTransformationMethod shows them.
	 */
	private void clickShowPwd() {
		if (Is_SHOW_PWD) {
			Is_SHOW_PWD = false;
			ivShowPwd.setSelected(false);
			newPwd.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
		} else {
			Is_SHOW_PWD = true;
			ivShowPwd.setSelected(true);
			newPwd.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
		}
	}

	
	private boolean validate() {
		// Trimming means surrounding spaces neither count toward the length nor get sent. Empty
		// input gets its own toast; otherwise the length must fall within 6 to 16 inclusive, so 5
		// or 17 characters fail and 6 passes.
		mPassword1 = newPwd.getText().toString().trim();
		if (Util.isEmpty(mPassword1)) {
			Util.showToast(bActivity, "请输入新密码");
		} else if (Util.NUllToString(mPassword1).length() < 6
				|| Util.NUllToString(mPassword1).length() > 16) {
			Util.showToast(bActivity, "密码是6-16位哦");
		} else {
			return true;
		}
		return false;
	}

	private class MyAction implements ActionListener {
		public void OK(Object obj) {
			// The work is posted to the activity's UI handler so the database update, the toast
			// and the switch of activity run on the UI thread.
			bActivity.getUIHandler().post(new Runnable() {
				@Override
				public void run() {
					UserDao userDao = UserDao.getInstance(bActivity);
					UserBean user = userDao
							.getUser(accountString);
					// An account with no local record is skipped, but the success toast and the
					// return to login still happen.
					if (user != null) {
						user.setPassword(Base64.encode(mPassword1, "utf-8"));
						userDao.updateUserPwd(user);
					}
					Util.showToast(bActivity, "新密码设置成功");
					Intent intent = new Intent(
							bActivity, LoginActivity.class);
					bActivity.startActivity(intent);
					bActivity.finish();
				}
			});
		}

		@Override
		public void HTTPERROR(int s) {
			bActivity.getUIHandler().post(new Runnable() {
				@Override
				public void run() {
					Util.showToast(bActivity, "网络连接失败，请稍后重试");
				}
			});
		}

		public void ERROR(int code, final String message) {
			bActivity.getUIHandler().post(new Runnable() {
				@Override
				public void run() {
					// Shows the server-supplied message text as it is.
					Util.showToast(bActivity, message);
				}
			});
		}

	}
}
