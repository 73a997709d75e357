/*
 * Bottom menu that offers two sources for a new avatar, the camera or local storage. The
 * constructor builds and wires the views at once. Each tap closes the dialog and then calls the
 * matching method of the OnUserinfoMenuClickListener passed in.
 */
package com.calnotra.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.calnotra.android.qysw10000038.R;

/**
 * 上传头像菜单选择对话框
 * 
 */
public class HeaderImgDialog extends Dialog implements View.OnClickListener {

	private View btnCamera;
	private View btnLocal;
	/**
	 * Must not be null, because onClick calls it directly.
	 */
	private OnUserinfoMenuClickListener menuClickListener;
	private Context context = null;

	public HeaderImgDialog(Context context, OnUserinfoMenuClickListener menuClickListener) {
		super(context, R.style.common_dialog);
		this.menuClickListener = menuClickListener;
		this.context = context;
		this.setCanceledOnTouchOutside(true);
		findViews();
		setListeners();
		// The menu is full width and as tall as its content, and it slides up from the bottom with
		// the input-method animation.
		getWindow().setLayout(-1, -2);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setWindowAnimations(android.R.style.Animation_InputMethod);
	}

	private void findViews() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View mainView = inflater.inflate(R.layout.userinfo_change_logo_dialog, null);
		btnCamera = mainView.findViewById(R.id.userinfo_dialog_camera);
		btnLocal = mainView.findViewById(R.id.userinfo_dialog_local);
		this.setContentView(mainView);
	}

	private void setListeners() {
		btnCamera.setOnClickListener(this);
		btnLocal.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key closes the dialog, and the event is still passed on to Dialog's default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			dismiss();
		}
		return super.onKeyDown(keyCode, event);
	}



	@Override
	public void onClick(View v) {
		// Every click dismisses, so a view with neither id still closes the menu without a
		// callback.
		dismiss();
		switch (v.getId()) {
			case R.id.userinfo_dialog_camera:
				dismiss();
				menuClickListener.openCamera();
				break;
			case R.id.userinfo_dialog_local:
				dismiss();
				menuClickListener.openLocal();
				break;
		}

	}

	/**
	 * 点击菜单按钮回调接口
	 * 
	 * 
	 */
	public static interface OnUserinfoMenuClickListener {
		/**
		 * 打开本地
		 * 
		 * 
		 */
		void openLocal();

		/**
		 * 到相机
		 */
		void openCamera();
	}
}
