/*
 * Asks the user to confirm clearing cached images. On OK it empties the image directory, shows a
 * toast and sends a message to the host activity's UI handler. It inflates its own copy of the
 * common layout after CommonDialog's constructor has already built one, replaces the content view
 * and wires its own click listener.
 */
package com.calnotra.android.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calnotra.android.activity.BaseBusinessActivity;
import com.calnotra.android.qysw10000038.R;
import com.calnotra.android.utils.FileUtil;
import com.calnotra.android.utils.SDcardUtil;
import com.calnotra.android.utils.Util;

import java.io.File;
import java.io.IOException;

public class ClearCacheDialog extends CommonDialog {

	private Context context;
	private File diskCachePath;
	/**
	 * These fields hide CommonDialog's fields of the same names, so the methods here work on the
	 * layout this class inflates, not the one the superclass built.
	 */
	protected TextView tvText;
	protected TextView tvOk;
	protected View vDivider;
	protected View vCancel;
	protected TextView vTitle;
	public ClearCacheDialog(Context context) {
		super(context);
		this.context=context;
		setCanceledOnTouchOutside(true);
		findViews();
		setListeners();

	}

	private void findViews() {
		View view = LayoutInflater.from(context).inflate(R.layout.common_dialog, null);
		tvText = (TextView) view.findViewById(R.id.common_dialog_text);
		tvText.setText("确认清除缓存吗？");
		tvOk = (TextView) view.findViewById(R.id.common_dialog_ok);
		vDivider = view.findViewById(R.id.common_dialog_divider);
		vCancel = view.findViewById(R.id.common_dialog_cancel);
		vTitle = (TextView) view.findViewById(R.id.common_dialog_title);
		setContentView(view);
	}

	private void setListeners() {
		ClickListener l = new ClickListener();
		tvOk.setOnClickListener(l);
		vCancel.setOnClickListener(l);
	}

	protected void clickOk(View v) {
		
		diskCachePath = SDcardUtil.getImagePath();
		try {
			FileUtil.deleteFolderFile(diskCachePath.getPath(), false);
			Util.showToast(context , "清除缓存成功！");
			((BaseBusinessActivity) context).getUIHandler().sendEmptyMessage(123);
			dismiss();
		} catch (IOException e) {
			// On failure the error is only printed, and the dialog closes without a toast.
			e.printStackTrace();
			dismiss();
		}
	}

	protected void clickCancel(View v) {
		dismiss();
	}
	
	private class ClickListener implements View.OnClickListener{

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.common_dialog_cancel:
				clickCancel(v);
				break;
			case R.id.common_dialog_ok:
				clickOk(v);
				break;
			}
			
		}
		
	}
}
