/*
 * Hosts the personal-center pages and routes messages to whichever page is current. The Handler
 * returned by getUIHandler forwards each message's what code and data Bundle to
 * curPage.notifyView. onActivityResult feeds a picked or captured picture into that same path as
 * message 1001.
 */
package com.calnotra.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.calnotra.android.constants.Const;
import com.calnotra.android.ui.page.ChangePasswordPage;
import com.calnotra.android.ui.page.PersonalInfoPage;
import com.calnotra.android.ui.page.PersonalPage;

import java.io.InputStream;

/**
 * 个人中心：承载个人中心及其设置页面
 */
public class PersonalInfoActivity extends BaseBusinessActivity {

	/** 消息转给当前页面 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive while no page is set are dropped.
			if (curPage != null) {
				curPage.notifyView(msg.what, msg.getData());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 首次登录引导页的“修改密码”直接进入修改密码页
		if ("reset_pwd".equals(getIntent().getStringExtra("extra"))) {
			changePage(ChangePasswordPage.getInstance(this), -1);
		} else {
			changePage(new PersonalPage(this), -1);
		}
	}

	@Override
	public Handler getUIHandler() {
		return handler;
	}

	/**
	 * 拍照(1)或相册(2)返回的图片交给当前页面上传(1001)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks return here, so no message is sent.
		if (resultCode != RESULT_OK) {
			return;
		}
		Bitmap bitmap = null;
		try {
			// Capture results are read from the file that PersonalInfoPage.mImageFile points at,
			// and gallery results from the returned content URI.
			if (requestCode == Const.CAPTURE_IMAGE && PersonalInfoPage.mImageFile != null) {
				bitmap = BitmapFactory.decodeFile(PersonalInfoPage.mImageFile.getPath());
			} else if (requestCode == Const.GET_LOCAL_IMAGE && data != null && data.getData() != null) {
				InputStream in = getContentResolver().openInputStream(data.getData());
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			}
		} catch (Exception e) {
			// A decode or stream error leaves bitmap null, so the page gets no message.
			e.printStackTrace();
		}
		if (bitmap != null) {
			Bundle bundle = new Bundle();
			bundle.putParcelable("data", bitmap);
			Message msg = handler.obtainMessage(1001);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}
}
