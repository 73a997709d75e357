/*
 * Lets a signed-in user change their password. createView inflates the layout once and wires the
 * back, submit and show-password controls. enter resets the form each time the page is shown, and
 * leave hides the keyboard. Submitting validates both fields locally, then starts a
 * ModPasswordAction with this page as listener. Its OK and ERROR callbacks post to the activity's
 * UI handler; on success they store the Base64-encoded new password for Const.phone_number in
 * UserDao and go back.
 */
package com.calnotra.android.ui.page;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.tina.core.task.infc.ITaskResult;

import com.calnotra.android.activity.BaseBusinessActivity;
import com.calnotra.android.bean.UserBean;
import com.calnotra.android.constants.Const;
import com.calnotra.android.dao.UserDao;
import com.calnotra.android.qysw10000038.R;
import com.calnotra.android.utils.Util;
import com.calnotra.httpsdk.http.callback.ActionListener;
import com.calnotra.httpsdk.http.face.ModPasswordAction;
import com.calnotra.httpsdk.util.Base64;
import com.tgx.tina.android.ipc.framework.IUIPage;

public class ChangePasswordPage extends AbstractUIPage<BaseBusinessActivity> implements OnClickListener, ActionListener{
	private static ChangePasswordPage instance;
	private TextView tvTitle;
	private Button btnBack;
	private EditText etOldPwd, etNewPwd;
	private TextView tvSubmit;
	private LinearLayout llayShowPwd;
	private ImageView ivShowPwd;
	private TextView tvShowPwd;
	/**
	 * Tracks whether the new-password field shows plain text; ivShowPwd's selected state mirrors
	 * it, and enter resets both to hidden.
	 */
	private boolean Is_SHOW_PWD = false;

	private InputMethodManager inputMethodManager;
	
	/**
	 * Trimmed inputs captured in clickChange; OK reads newPwd later, so it holds the value that
	 * was sent to the server.
	 */
	private String oldPwd, newPwd;
	
	public ChangePasswordPage(BaseBusinessActivity a) {
		super(a);
	}

	/**
	 * Builds a fresh page and overwrites the static field on every call, so views cached by an
	 * earlier instance are not reused.
	 */
	public static ChangePasswordPage getInstance(BaseBusinessActivity a) {
		instance = new ChangePasswordPage(a);
		return instance;
	}

	@Override
	public <E extends Activity> View createView(E activity, int index) {
		// The view is inflated and wired once per instance and the cached tree is returned
		// afterwards, so enter can rely on the fields found in initView.
		if(curMyView != null){
			return curMyView;
		}
		curMyView = bActivity.getLayoutInflater().inflate(R.layout.user_info_setting_change_pwd, null);
		inputMethodManager = (InputMethodManager) bActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		initView();
		setLinstener();
		return curMyView;
	}

	private void setLinstener(){
		btnBack.setOnClickListener(this);
		tvSubmit.setOnClickListener(this);
		ivShowPwd.setOnClickListener(this);
	}
	
	private void initView(){
		tvTitle = (TextView) curMyView.findViewById(R.id.common_header_name);
		tvTitle.setText("修改密码");
		btnBack = (Button) curMyView.findViewById(R.id.common_header_back);
		btnBack.setVisibility(View.VISIBLE);
		etOldPwd = (EditText) curMyView.findViewById(R.id.user_info_setting_change_pwd_old_pwd_et);
		etNewPwd = (EditText) curMyView.findViewById(R.id.user_info_setting_change_pwd_new_pwd_et);
		tvSubmit = (TextView) curMyView.findViewById(R.id.user_info_setting_change_pwd_submit_tv);
		llayShowPwd = (LinearLayout) curMyView.findViewById(R.id.user_info_setting_change_pwd_show_pwd_llay);
		ivShowPwd = (ImageView) curMyView.findViewById(R.id.user_info_setting_change_pwd_show_pwd_iv);
		tvShowPwd = (TextView) curMyView.findViewById(R.id.user_info_setting_change_pwd_show_pwd_tv);
		
	}
	
	private void clear(){
		etOldPwd.setText("");
		etNewPwd.setText("");
	}
	
	@Override
	public void setStatus(int status) {
	}

	@Override
	public View updateView(int type, ITaskResult result) {
		return null;
	}

	@Override
	public void notifyView(int what, Bundle data) {
	}

	@Override
	public int enter(IUIPage<?> page) {
		// Runs each time the page is shown: it empties both fields, focuses the old-password field
		// with the keyboard up, and forces the new password back to masked even if it was left
		// visible.
		clear();
		etOldPwd.requestFocus();
		inputMethodManager.showSoftInput(etOldPwd, 0);
		Is_SHOW_PWD = false;
		ivShowPwd.setSelected(false);
		etNewPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
		return 0;
	}

	@Override
	public int leave(IUIPage<?> page) {
		// Both fields are passed because either may hold focus when the page is left.
		Util.hideInputMethodManager(context, etOldPwd);
		Util.hideInputMethodManager(context, etNewPwd);
		return 0;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_header_back:
			bActivity.onBackPressed();
			break;
		case R.id.user_info_setting_change_pwd_show_pwd_iv:
			clickShowPwd();
			break;
		case R.id.user_info_setting_change_pwd_submit_tv:
			clickChange();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Only the new-password field toggles; the old-password field keeps the masking the layout
	 * gives it.
	 */
	private void clickShowPwd(){
		if (Is_SHOW_PWD) {
			Is_SHOW_PWD = false;
			ivShowPwd.setSelected(false);
			etNewPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
		} else {
			Is_SHOW_PWD = true;
			ivShowPwd.setSelected(true);
			etNewPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}
	}
	
	void clickChange() {
		// Checks run in order and stop at the first failure with a toast: old password empty, new
		// password empty, then length outside 6..16 after trimming. For example "  abc12 " trims
		// to 5 characters and is rejected, while "abc123" passes and is sent.
		oldPwd = etOldPwd.getText().toString().trim();
		newPwd = etNewPwd.getText().toString().trim();
		if (Util.isEmpty(oldPwd)) {
			Util.showToast(bActivity, "请输入当前密码");
			return;
		}
		if (Util.isEmpty(newPwd)) {
			Util.showToast(bActivity, "请输入新密码");
			return;
		}
		if (Util.NUllToString(newPwd).length() < 6 || Util.NUllToString(newPwd).length() > 16) {
			Util.showToast(bActivity, "密码是6-16位哦");
			return;
		}
		Log.i("Main", "change password");
		new ModPasswordAction(context, oldPwd, newPwd, this).start();
	}

	@Override
	public void OK(Object obj) {
		// Posted to the UI handler because the work touches a toast, the database and navigation.
		bActivity.getUIHandler().post(new Runnable() {
			public void run() {
				Util.showToast(bActivity, "新密码设置成功");
				//用户保存编码后的新密码至数据库
				if (Util.isNotEmpty(Const.phone_number) && Util.isNotEmpty(newPwd)) {
					UserDao.getInstance(bActivity).updateUserPwd(new UserBean(Const.phone_number, Base64.encode(newPwd, "utf-8")));
				}
				bActivity.onBackPressed();
			}
		});
	}

	@Override
	public void ERROR(final int resultCode, final String message) {
		bActivity.getUIHandler().post(new Runnable() {
			public void run() {
				// One result code gets a fixed message about the current password; every other
				// code shows the server's message unchanged.
				if (resultCode == 1103) {
					Util.showToast(bActivity, "当前密码错误");
				}else{
					Util.showToast(bActivity, message);
				}
			}
		});
	}

	@Override
	public void HTTPERROR(int statusCode) {
	}
}
