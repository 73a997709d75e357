/*
 * Lets the user edit their nickname. The field is prefilled from the UserBean, a clear icon
 * appears once the field holds text, entering focuses it and opens the keyboard, and leaving hides
 * the keyboard. Save trims the text and checks network, emptiness and special symbols. It then
 * sends ModAccountInfoAction with only the nickname set. On success the bean is updated, a toast
 * is shown and the page backs out; on either failure callback a toast is shown and the page stays.
 */
package com.calnotra.android.ui.page;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import base.tina.core.task.infc.ITaskResult;

import com.calnotra.android.activity.PersonalInfoActivity;
import com.calnotra.android.bean.UserBean;
import com.calnotra.android.qysw10000038.R;
import com.calnotra.android.ui.dialog.NetworkDialog;
import com.calnotra.android.utils.NetworkUtil;
import com.calnotra.android.utils.Util;
import com.calnotra.httpsdk.http.callback.ActionListener;
import com.calnotra.httpsdk.http.face.ModAccountInfoAction;
import com.tgx.tina.android.ipc.framework.IUIPage;

/**
 * 个人信息nickNamepage
 * 
 */

public class PersonalChangeNamePage extends AbstractUIPage<PersonalInfoActivity> implements
		View.OnClickListener {
	/**
	 * Kept by reference from the constructor and changed in place when the server accepts the new
	 * nickname.
	 */
	private UserBean user;
	private InputMethodManager inputMethodManager;

	private TextView tvTitle;
	private TextView tvCancel;
	private TextView tvCommit;
	private Button btnBack;

	private EditText etNickName;
	private ImageView ivAccountClear;
	/**
	 * Captured at submit time. The success callback writes this value into the bean, not the
	 * field's current text.
	 */
	private String nickName;

	public PersonalChangeNamePage(PersonalInfoActivity activity, UserBean user) {
		super(activity);
		this.user = user;
	}

	@Override
	public <E extends Activity> View createView(E activity, int flag) {
		if (curMyView != null) {
			return curMyView;
		}
		curMyView = bActivity.getLayoutInflater().inflate(
				R.layout.user_info_setting_change_nickname, null);
		inputMethodManager = (InputMethodManager) bActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		initView();
		setListener();
		return curMyView;

	}

	void initView() {
		tvTitle = (TextView) curMyView.findViewById(R.id.common_header_name);
		tvTitle.setText("昵称");

		btnBack = (Button) curMyView.findViewById(R.id.common_header_back);
		btnBack.setVisibility(View.GONE);

		etNickName = (EditText) curMyView.findViewById(R.id.user_info_setting_change_nickname_et);
		// A null or empty nickname shows an empty field.
		etNickName.setText(Util.isEmpty(user.getNickName()) ? "" : user.getNickName());
		// The watcher is added after setText, so the prefill does not trigger it. That order
		// matters because ivAccountClear is assigned only below.
		etNickName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (Util.isEmpty(etNickName.getText().toString())) {
					ivAccountClear.setVisibility(View.GONE);
				} else {
					ivAccountClear.setVisibility(View.VISIBLE);
				}

			}
		});

		ivAccountClear = (ImageView) curMyView
				.findViewById(R.id.user_info_setting_change_nickname_clear_iv);
		tvCommit = (TextView) curMyView.findViewById(R.id.tv_common_header_commit);
		tvCommit.setText("保存");
		tvCommit.setVisibility(View.VISIBLE);

		tvCancel = (TextView) curMyView.findViewById(R.id.tv_common_header_cancel);
		tvCancel.setText("取消");
		tvCancel.setVisibility(View.VISIBLE);

	}

	void setListener() {
		tvCancel.setOnClickListener(this);
		tvCommit.setOnClickListener(this);
		ivAccountClear.setOnClickListener(this);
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
		etNickName.requestFocus();
		// Focus is requested first so the soft keyboard opens attached to the nickname field.
		inputMethodManager.showSoftInput(etNickName, 0);
		return 0;
	}

	@Override
	public int leave(IUIPage<?> nextPage) {
		Util.hideInputMethodManager(context, etNickName);
		return 0;
	}

	@Override
	public void setStatus(int status) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_common_header_cancel:
			bActivity.onBackPressed();
			break;
		case R.id.tv_common_header_commit:
			clickSubmit();
			break;
		case R.id.user_info_setting_change_nickname_clear_iv:
			etNickName.setText("");
			ivAccountClear.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	void clickSubmit() {
		// Trimming makes a whitespace-only entry count as empty and get the prompt toast.
		nickName = etNickName.getText().toString().trim();

		if (NetworkUtil.isNetAvailable(bActivity)) {

			if (Util.isNotEmpty(nickName)) {
				if (Util.isIncludeSpecificSymbol(nickName)) {
					Util.showToast(bActivity, "昵称不能加入特殊符号");
				} else {
					// Only the nickname is filled; every other account field is sent as an empty
					// string.
					new ModAccountInfoAction(bActivity, nickName, "", "", "", "", "",
							new InfoListener()).start();
				}

			} else {
				Util.showToast(bActivity, "请输入昵称");
			}
		} else {
			new NetworkDialog(bActivity).show();
		}

	}

	/**
	 * Posts the toast to the UI handler; isClosed also backs out of the page. Both failure
	 * callbacks pass false so the user can retry.
	 */
	void showToast(final String message, final boolean isClosed) {
		bActivity.getUIHandler().post(new Runnable() {
			@Override
			public void run() {
				Util.showToast(bActivity, message);
				if (isClosed) {
					bActivity.onBackPressed();
				}
			}
		});
	}

	class InfoListener implements ActionListener {

		@Override
		public void OK(Object obj) {
			bActivity.getUIHandler().post(new Runnable() {
				public void run() {
					// The bean changes only after the server reports success, so a failed save
					// leaves the old nickname in place.
					user.setNickName(nickName);
					Util.showToast(bActivity, "保存成功");
					bActivity.onBackPressed();
				}
			});
		}

		@Override
		public void ERROR(int resultCode, String message) {
			showToast("保存失败，请稍候再试", false);
		}

		@Override
		public void HTTPERROR(int statusCode) {
			showToast("保存失败，请稍候再试", false);
		}
	}

}
