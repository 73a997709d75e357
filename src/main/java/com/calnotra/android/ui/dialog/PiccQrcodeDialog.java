/*
 * Vertically centered dialog that shows a fixed QR code image. A long press captures the image
 * view's drawing cache as a bitmap and hands it to the SaveImgListener supplied by the caller.
 */
package com.calnotra.android.ui.dialog;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnotra.android.activity.BaseBusinessActivity;
import com.calnotra.android.qysw10000038.R;

public class PiccQrcodeDialog extends CommonDialog {

	private BaseBusinessActivity bActivity;
	private ImageView ivQRcode;
	private TextView tvText;
	private SaveImgListener saveImgListener;
	
	public PiccQrcodeDialog(BaseBusinessActivity bActivity,SaveImgListener listener) {
		super(bActivity);
		this.bActivity = bActivity;
		// Must be non-null, because the long-click handler calls it directly.
		this.saveImgListener = listener;
		findView();
		setCanceledOnTouchOutside(true);
		// The dialog is full width and as tall as its content.
		getWindow().setLayout(-1, -2);
		getWindow().setGravity(Gravity.CENTER_VERTICAL);
	}
	
	private void findView(){
		View mainView = LayoutInflater.from(bActivity).inflate(R.layout.picc_qrcode_dialog, null);
		ivQRcode = (ImageView)mainView.findViewById(R.id.qrcode_download_dialog_qrcode_icon_iv);		
		ivQRcode.setImageResource(R.drawable.qrcode_chinarszj);
		ivQRcode.setDrawingCacheEnabled(true);
		ivQRcode.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				Bitmap bitmap = Bitmap.createBitmap(ivQRcode.getDrawingCache());
				// Turning the cache off and on discards the cached bitmap, so the next long press
				// renders a fresh one.
				ivQRcode.setDrawingCacheEnabled(false);
				ivQRcode.setDrawingCacheEnabled(true);
				// The listener's result becomes the long-click result: true consumes the press,
				// and false lets normal long-click handling continue.
				return saveImgListener.saveImg(CommonDialog.SDCARD_URL, "rs_weixin_code_img", bitmap);
			}
		});
		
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
