/*
 * Centered confirmation dialog for deleting notes. Cancel only closes it, and OK closes it and
 * then shows a success toast.
 */
package com.calnotra.android.ui.dialog;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calnotra.android.activity.BaseBusinessActivity;
import com.calnotra.android.qysw10000038.R;

public class DeleteNotesDialog extends Dialog {

	private BaseBusinessActivity activity;
	private TextView vCancel;
	private TextView vOK;

	public DeleteNotesDialog(BaseBusinessActivity activity){
		super(activity,R.style.common_dialog);
		this.activity=activity;
		findViews();
		setListeners();
		// The window is sized in the constructor, after the content view is set: full width, with
		// the height wrapping the content.
		getWindow().setLayout(-1,-2);
		getWindow().setGravity(Gravity.CENTER);
	}
	
	private void setListeners() {
		ClickListener l = new ClickListener();
		vOK.setOnClickListener(l);
		vCancel.setOnClickListener(l);
		
	}

	private void findViews() {
		View view = View.inflate(activity, R.layout.book_notes_delete_dialog, null);
		vCancel = (TextView) view.findViewById(R.id.book_notes_delete_cancel_tv);
		vOK = (TextView) view.findViewById(R.id.book_notes_delete_ok_tv);
		setContentView(view);
	}

	/**
	 * The inner class has its own clickCancel and clickOk, and both close the outer dialog through
	 * its dismiss.
	 */
	private class ClickListener implements View.OnClickListener{
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.book_notes_delete_cancel_tv:
				clickCancel();
				break;
			case R.id.book_notes_delete_ok_tv:
				clickOk();
				break;
			}		
		}
		private void clickCancel() {
			dismiss();
		}
		private void clickOk() {
			dismiss();
			// TODO 删除笔记
			Toast.makeText(activity, "您已成功删除笔记", 2000).show();			
		}
	}
}
