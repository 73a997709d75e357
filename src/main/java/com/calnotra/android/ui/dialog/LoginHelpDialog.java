/*
 * Full-screen help overlay that plays the login_help GIF through GifView. Back and outside touches
 * cannot cancel it; it closes only when login_help_view is tapped.
 */
package com.calnotra.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

import com.ant.liao.GifView;
import com.calnotra.android.qysw10000038.R;
import com.calnotra.android.utils.ScreenUtil;

public class LoginHelpDialog extends Dialog  implements View.OnClickListener{

	Context context;
	View.OnClickListener listener;
	GifView gif;
	View clickView;
	
	public LoginHelpDialog(Context context) {
		super(context, R.style.guide_dialog);
		this.context = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before content is set, so this call comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(false);
		ScreenUtil.GetInfo(context);
		LayoutInflater factory = LayoutInflater.from(context);
		View view = factory.inflate(R.layout.login_help, null);
		gif = (GifView)view.findViewById(R.id.login_help_img);
		clickView = view.findViewById(R.id.login_help_view);
		gif.setGifImage(R.drawable.login_help);
        gif.setGifImageType(GifView.GifImageType.COVER);

		clickView.setOnClickListener(this);
		setContentView(view);
		getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	}

	@Override
	public void onClick(View v) {
		// Only login_help_view dismisses the overlay; no other view is registered with this
		// listener.
		if(v == clickView){
			dismiss();			
		}
		
	}
}
