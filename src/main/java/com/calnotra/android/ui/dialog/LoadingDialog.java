/*
 * Semi-transparent centered spinner whose image is a frame animation, started in show and stopped
 * in dismiss.
 */
package com.calnotra.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;

import com.calnotra.android.qysw10000038.R;

public class LoadingDialog extends Dialog {

	private Context context;
	private ImageView img;
	private AnimationDrawable drawable;

	public LoadingDialog(Context context) {
		super(context, R.style.loading_dialog);
		this.context = context;
		findViews();
		setCanceledOnTouchOutside(true);
		getWindow().setLayout( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.CENTER);
		
		// Alpha 0.8 makes the whole dialog window 80% opaque.
		WindowManager.LayoutParams winlp = getWindow().getAttributes();
		winlp.alpha = 0.8f;
		getWindow().setAttributes(winlp);
	}

	private void findViews() {
		LayoutInflater factory = LayoutInflater.from(context);
		View view = factory.inflate(R.layout.loading_dialog, null);
		img = (ImageView) view.findViewById(R.id.loading_dialog_img);
		setContentView(view);

	}

	@Override
	public void show() {
		super.show();
		// The image set in loading_dialog must be an AnimationDrawable, or this cast throws
		// ClassCastException.
		drawable = (AnimationDrawable) img.getDrawable();
		drawable.start();
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// The reference is cleared only when the animation was still running; show fetches it
		// again each time, so a stale one is never reused.
		if (drawable != null && drawable.isRunning()) {
			drawable.stop();
			drawable = null;
		}
	}
}
