package com.calnotra.android.ui.page;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import base.tina.core.task.infc.ITaskResult;

import com.calnotra.android.activity.BaseBusinessActivity;
import com.calnotra.android.qysw10000038.R;
import com.tgx.tina.android.ipc.framework.IUIPage;

public class CopyRightPage extends AbstractUIPage<BaseBusinessActivity>
		implements View.OnClickListener {
	private TextView tvTitle;
	/** 构造函数 */
	public CopyRightPage(BaseBusinessActivity activity) {
		super(activity);
	}

	@Override
	public <E extends Activity> View createView(E activity, int initializers) {
		// Returning the cached view keeps the listener and the text from being set a second time.
		if (curMyView != null) {
			return curMyView;
		}
		// 加载倒切换的页面布局
		curMyView = bActivity.getLayoutInflater().inflate(
				R.layout.copyright_lay, null);
		tvTitle =(TextView) curMyView.findViewById(R.id.common_header_name);
		tvTitle.setText("版权声明");
		Button btnBack = (Button)curMyView.findViewById(R.id.common_header_back);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		TextView tvIntro = (TextView)curMyView.findViewById(R.id.copyright_tv);
		tvIntro.setText(bActivity.getResources().getString(R.string.copyright));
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
		return 0;
	}

	@Override
	public int leave(IUIPage<?> nextPage) {
		return 0;
	}

	@Override
	public void setStatus(int status) {

	}



	// 点击时间的监听方法
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_header_back:
			bActivity.onBackPressed();
			break;
		default:
			break;
		}
	}

}
