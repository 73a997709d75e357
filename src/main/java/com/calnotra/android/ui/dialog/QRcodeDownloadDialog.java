/*
 * Vertically centered, full-width dialog that inflates the QR code download layout and keeps
 * references to its image and text views; an outside touch closes it.
 */
package com.calnotra.android.ui.dialog;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnotra.android.activity.BaseBusinessActivity;
import com.calnotra.android.qysw10000038.R;

public class QRcodeDownloadDialog extends CommonDialog {

	private BaseBusinessActivity bActivity;
	private ImageView ivQRcode;
	private TextView tvText;
	
	public QRcodeDownloadDialog(BaseBusinessActivity bActivity) {
		super(bActivity);
		this.bActivity = bActivity;
		findView();
		setCanceledOnTouchOutside(true);
		// -1 and -2 stand for MATCH_PARENT and WRAP_CONTENT.
		getWindow().setLayout(-1, -2);
		getWindow().setGravity(Gravity.CENTER_VERTICAL);
	}
	
	private void findView(){
		View mainView = LayoutInflater.from(bActivity).inflate(R.layout.qrcode_download_dialog, null);
		ivQRcode = (ImageView)mainView.findViewById(R.id.qrcode_download_dialog_qrcode_icon_iv);		
		tvText = (TextView)mainView.findViewById(R.id.qrcode_download_dialog_qrcode_text_tv);
		// The image and caption come from the layout as defined; this class does not change them.
		setContentView(mainView);
	}

	
	@Override
	public void dismiss() {
		super.dismiss();
	}
	
	@Override
	public void show() {
		super.show();
	}
	
}
