/*
 * Feedback form page: the user types text, and the header commit text view sends it through
 * FeedBackAction once it passes checks for network, empty input, invalid characters and length.
 * Entering the page focuses the text field and opens the soft keyboard, and leaving hides it
 * again. Results arrive in FeedListener, which posts to the UI handler: success shows a thank-you
 * toast and goes back, while either kind of failure shows one fixed message through showResult.
 * The input method manager is fetched together with the view in createView, so enter relies on
 * createView having run first.
 */
package com.calnotra.android.ui.page;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import base.tina.core.task.infc.ITaskResult;

import com.calnotra.android.activity.BaseBusinessActivity;
import com.calnotra.android.qysw10000038.R;
import com.calnotra.android.ui.dialog.NetworkDialog;
import com.calnotra.android.utils.NetworkUtil;
import com.calnotra.android.utils.Util;
import com.calnotra.httpsdk.http.callback.ActionListener;
import com.calnotra.httpsdk.http.face.FeedBackAction;
import com.tgx.tina.android.ipc.framework.IUIPage;

public class FeedBackPage extends AbstractUIPage<BaseBusinessActivity> implements View.OnClickListener {
	
	private TextView tvTitle, tvCommit;
	
	private Button btnBack, btnCommit;
	
	private EditText etFeedBack;
	
	private InputMethodManager inputMethodManager;

	/** 构造函数 */
	public FeedBackPage(BaseBusinessActivity activity) {
		super(activity);
	}

	@Override
	public <E extends Activity> View createView(E activity, int initializers) {
		if (curMyView != null) {
			return curMyView;
		}
		curMyView = bActivity.getLayoutInflater().inflate(R.layout.feed_back, null);
		inputMethodManager = (InputMethodManager) bActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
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
		etFeedBack.requestFocus();
		// Focus is requested first so the keyboard opens on the feedback field.
		inputMethodManager.showSoftInput(etFeedBack, 0);
		return 0;
	}

	@Override
	public int leave(IUIPage<?> nextPage) {
		// Hides the keyboard so it does not stay open over the next page.
		Util.hideInputMethodManager(bActivity,etFeedBack);
		return 0;
	}

	@Override
	public void setStatus(int status) {

	}
	
	void initView() {
		tvTitle = (TextView) curMyView.findViewById(R.id.common_header_name);
		  tvTitle.setText("意见反馈");
		btnBack = (Button) curMyView.findViewById(R.id.common_header_back);
		btnBack.setVisibility(View.VISIBLE);
		tvCommit = (TextView) curMyView.findViewById(R.id.tv_common_header_commit);
		tvCommit.setVisibility(View.VISIBLE);
		etFeedBack = (EditText) curMyView.findViewById(R.id.feed_back_et);
	}

	void setListener() {
		btnBack.setOnClickListener(this);
		tvCommit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_header_back:
			bActivity.onBackPressed();
			break;
		case R.id.tv_common_header_commit:
			clickCommit();
			break;
		default:
			break;
		}
	}
	
	void clickCommit() {
		String strFeed = etFeedBack.getText().toString().trim();
		// The checks run in order: network, empty, characters, length. With no network,
		// NetworkDialog appears before the text is examined at all, so even empty input opens the
		// dialog.
		if (NetworkUtil.isNetAvailable(bActivity)) {
			if(Util.isEmpty(strFeed))
				Util.showToast(bActivity, "请输入宝贵意见");
			else if (Util.isValid(strFeed)) {// 是否有特殊字符
				// The length is counted in Java chars after trimming, so exactly 1000 is accepted
				// and 1001 is rejected.
				if(strFeed.length() > 1000)
					Util.showToast(bActivity, "意见超过1000字");
				else {
				FeedBackAction action = new FeedBackAction(context, strFeed, new FeedListener());
				action.start();
				}
			} else Util.showToast(bActivity, "包含非法字符");
		} else new NetworkDialog(bActivity).show();
	}
	
	/**
	 * Shared by both failure callbacks; posting keeps the toast on the UI thread.
	 */
	void showResult(final String message) {
		bActivity.getUIHandler().post(new Runnable() {
			public void run() {
				Util.showToast(bActivity, message);
			}
		});
	}
	
	class FeedListener implements ActionListener {

		@Override
		public void OK(Object obj) {
			bActivity.getUIHandler().post(new Runnable() {
				public void run() {
					Util.showToast(bActivity, "提交成功，感谢你的反馈");
					// Back navigation happens only after success, so a failed submit leaves the
					// typed text in place for another try.
					bActivity.onBackPressed();
				}
			});
		}

		@Override
		public void HTTPERROR(int s) {
			showResult("提交失败");
		}

		@Override
		public void ERROR(int code, String message) {
			showResult("提交失败");
		}

	}
}
