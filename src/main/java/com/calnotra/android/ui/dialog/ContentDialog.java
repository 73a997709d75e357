/*
 * Message box whose single OK button closes it. Tapping outside also cancels it.
 */
package com.calnotra.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calnotra.android.qysw10000038.R;

public class ContentDialog extends Dialog {

	private Context context;
	private String message;
	private Button okButton;
	private TextView contentTextView;

	public ContentDialog(Context context, String message) {
		super(context, R.style.common_dialog);
		this.context = context;
		this.message = message;
		setCanceledOnTouchOutside(true);
		// findViews must run before setListener, because okButton is assigned only there. Calling
		// setListener first would throw a NullPointerException.
		findViews();
		setListener();
	}

	public void findViews() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.content_dialog, null);
		okButton = (Button) view.findViewById(R.id.common_dialog_ok);
		contentTextView = (TextView) view.findViewById(R.id.common_dialog_text);
		contentTextView.setText(message);
		setContentView(view);
	}

	public void setListener() {
		okButton.setOnClickListener(new ClickListener());
	}

	private class ClickListener implements View.OnClickListener {

		/**
		 * Only the OK id is handled, since the listener is attached to no other view.
		 */
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.common_dialog_ok:
				ContentDialog.this.dismiss();
				break;
			}

		}

	}
}
