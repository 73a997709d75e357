/*
 * Shows the outcome of an activation in one of two layouts, chosen by the isSuccess flag passed to
 * the constructor. Each layout has its own button and text ids, and findViews binds whichever pair
 * matches. onClick accepts either button id, notifies the optional listener and then closes the
 * dialog.
 */
package com.calnotra.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calnotra.android.qysw10000038.R;

/**
 * @ClassName:BookTicketActivateDialog 
 * @Description:激活结果对话框（成功或失败）
 */
public class BookTicketActivateDialog extends Dialog implements android.view.View.OnClickListener{

	private Context context;
	private boolean isSuccess;
	private String content;
	private Button btnEnsure;
	private TextView tvContent;
	private SimpleListener listener;

	public BookTicketActivateDialog(Context context,boolean isSuccess,String content,SimpleListener listener) {
		super(context,R.style.common_dialog);
		this.context=context;
		this.content=content;
		this.isSuccess=isSuccess;
		this.listener=listener;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The back key cannot close it, so the user leaves through the button, which reports to
		// the listener first.
		setCancelable(false);
		// Width fills the screen (-1, MATCH_PARENT) and height wraps the content (-2,
		// WRAP_CONTENT).
		getWindow().setLayout(-1, -2);
		getWindow().setGravity(Gravity.CENTER_VERTICAL);
		findViews();
	}
	private void findViews() {
		View view=null;
		if (isSuccess) {
			view = LayoutInflater.from(context).inflate(R.layout.book_ticket_activate_success_dialog, null);
			btnEnsure = (Button) view.findViewById(R.id.book_ticket_activate_success_dialog_btn);
			tvContent = (TextView) view.findViewById(R.id.book_ticket_activate_success_dialog_tv);
		}
		else {
			view= LayoutInflater.from(context).inflate(R.layout.book_ticket_activate_fail_dialog, null);
			btnEnsure = (Button) view.findViewById(R.id.book_ticket_activate_dialog_btn);
			tvContent = (TextView) view.findViewById(R.id.book_ticket_activate_dialog_tv);
		}
		tvContent.setText(content);
		btnEnsure.setOnClickListener(this);
		
		setContentView(view);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.book_ticket_activate_dialog_btn:
		case R.id.book_ticket_activate_success_dialog_btn:
			// A null listener is allowed, and the button then only closes the dialog.
			if (listener!=null) {
				listener.ok();
			}
			
			dismiss();
			break;

		default:
			break;
		}
		
	}
}
