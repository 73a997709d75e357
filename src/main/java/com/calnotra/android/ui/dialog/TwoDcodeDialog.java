/*
 * Shows a QR code image in a CommonDialog that closes on an outside tap. The constructor inflates
 * the layout and keeps its ImageView, and setImaUrl then loads a web image into that view through
 * ImageLoaderUtil.
 */
package com.calnotra.android.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.calnotra.android.qysw10000038.R;
import com.calnotra.android.utils.ImageLoaderUtil;

/**
 * 二维码显示
 */
public class TwoDcodeDialog extends CommonDialog {
	
	private Context context;
	
	private ImageView sIV;

	public TwoDcodeDialog(Context context) {
		super(context);
		this.context = context;

		setCanceledOnTouchOutside(true);

		findView();
	}

	public void findView() {
		
		View v = LayoutInflater.from(context).inflate(R.layout.two_d_code, null);
		sIV = (ImageView) v.findViewById(R.id.userinfo_qrcode_iv);
		setContentView(v);
	}

	public void setImaUrl(String ima_url){
		ImageLoaderUtil.loadWebUrl(ima_url, sIV);
	}

}
