/*
 * Non-cancellable prompt that offers two ways forward: recover the password or log in again. Each
 * button calls the matching method on the optional TicketDialogListener and then closes the
 * dialog, so the caller decides what comes next.
 */
package com.calnotra.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.calnotra.android.qysw10000038.R;

/**
 * @ClassName:BookTicketTimeoutDialog 
 * @Description:登录超时对话框
 */
public class BookTicketTimeoutDialog extends Dialog implements android.view.View.OnClickListener{

	private Context context;
	private Button pwdBtn;
	private Button loginBtn;
	private TicketDialogListener listener;
	public BookTicketTimeoutDialog(Context context,TicketDialogListener listener) {
		super(context,R.style.common_dialog);
		this.context=context;
		this.listener = listener;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The back key is disabled, so the user must pick one of the two buttons.
		setCancelable(false);
		getWindow().setLayout(-1, -2);
		getWindow().setGravity(Gravity.CENTER_VERTICAL);
		findViews();
	}
	private void findViews() {
		View view = LayoutInflater.from(context).inflate(R.layout.book_ticket_timeout_dialog, null);
		pwdBtn = (Button) view.findViewById(R.id.book_ticket_timeout_pwd_btn);
		loginBtn = (Button) view.findViewById(R.id.book_ticket_timeout_login_btn);
		setContentView(view);
		pwdBtn.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.book_ticket_timeout_pwd_btn:
			// A null listener is allowed, and either button then only closes the dialog.
			if (listener!=null) {
				listener.getPwd();
			}
			dismiss();
			break;
		case R.id.book_ticket_timeout_login_btn:
			if (listener!=null) {
				listener.login();
			}
			dismiss();
			break;
		default:
			break;
		}
	}
	
}
