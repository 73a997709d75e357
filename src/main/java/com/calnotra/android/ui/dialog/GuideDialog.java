/*
 * Full-screen overlay that cannot be cancelled, built from whatever layout id the caller passes;
 * it closes only from its close button or the back key.
 */
package com.calnotra.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;

import com.calnotra.android.qysw10000038.R;

public class GuideDialog extends Dialog implements View.OnClickListener {

	private Context context;
	private Button	 closeBtn;
	private int viewId;

	public GuideDialog(Context context,int viewId) {
		super(context, R.style.guide_dialog);
		this.context = context;
		this.viewId = viewId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(false);
		LayoutInflater factory = LayoutInflater.from(context);
		// The layout named by viewId must contain a Button with id help_firstin_close_btn, or the
		// next lines fail with a null or cast error.
		View view = factory.inflate(viewId, null);
		closeBtn = (Button) view.findViewById(R.id.help_firstin_close_btn);
		closeBtn.setOnClickListener(this);
		setContentView(view);
		getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	}

	@Override
	public void onBackPressed() {
		// With setCancelable(false), Dialog's own back handling does nothing, so this explicit
		// dismiss is what closes the overlay.
		dismiss();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		if(v == closeBtn){
			dismiss();
		}
		
	}

}
