/*
 * Confirms removing a book from the shelf, in a dialog shown at the bottom of the screen. On OK it
 * may delete the book's files, sets the book record's sync status to 2 through BookDao, removes
 * its bookmarks for the current phone number and refreshes the owning activity's shelf page. The
 * delete-file checkbox appears only for books with LOCAL status.
 */
package com.calnotra.android.ui.dialog;

import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calnotra.android.activity.BaseSimpleActivity;
import com.calnotra.android.activity.BookShelfActivity;
import com.calnotra.android.bean.BookBean;
import com.calnotra.android.beanenum.BookStatus_Enum;
import com.calnotra.android.constants.Const;
import com.calnotra.android.dao.BookDao;
import com.calnotra.android.dao.BookMarksDao;
import com.calnotra.android.qysw10000038.R;
import com.calnotra.android.ui.page.BookShelfPage;
import com.calnotra.android.utils.FileUtil;
import com.calnotra.android.utils.Util;

import java.io.IOException;

public class DeleteShelfBookDialog extends Dialog {

	private BookShelfActivity activity;
	private TextView vCancel;
	private TextView vOK;
	private CheckBox cbDeleteFile;
	private BookBean bookMarkBean;

	public DeleteShelfBookDialog(BookShelfActivity activity,BookBean bookMarkBean){
		super(activity,R.style.common_dialog);
		this.activity=activity;
		this.bookMarkBean=bookMarkBean;
		findViews();
		setListeners();
		setCanceledOnTouchOutside(true);
		getWindow().setLayout(-1,-2);
		getWindow().setGravity(Gravity.BOTTOM);
	}
	
	private void findViews() {
		View view = LayoutInflater.from(activity).inflate(R.layout.shelf_delete_dialog, null);
		vCancel = (TextView) view.findViewById(R.id.shelf_delete_cancel);
		vOK = (TextView) view.findViewById(R.id.shelf_delete_ok);
		cbDeleteFile = (CheckBox) view.findViewById(R.id.shelf_delete_local_file);
		cbDeleteFile.setVisibility(bookMarkBean.status==BookStatus_Enum.LOCAL.getValue()?View.VISIBLE:View.GONE);
		setContentView(view);
	}
	private void setListeners() {
		ClickListener l = new ClickListener();
		vOK.setOnClickListener(l);
		vCancel.setOnClickListener(l);
	}

	void clickOk() {
		BaseSimpleActivity.clearNotification(activity, 1);
		// The condition reduces to deleting files unless the book is LOCAL and the box is
		// unchecked, so books that are not local always lose their files.
		if (bookMarkBean.status!=BookStatus_Enum.LOCAL.getValue()||(bookMarkBean.status==BookStatus_Enum.LOCAL.getValue()&&cbDeleteFile.isChecked())) {
			deleteFile();
		}
		bookMarkBean.syncStatus = 2;
		// An empty account falls back to the current phone number before the record is saved.
		if (Util.isEmpty(bookMarkBean.account)) {
			bookMarkBean.account = Const.phone_number;
		}
		BookDao.getInstance(activity).updateSyncBook(bookMarkBean);
		
		BookMarksDao.getInstance(activity).deleteBook(bookMarkBean.book_id, Const.phone_number);
		((BookShelfPage)activity.curPage).refreshBookShelf();
		dismiss();
		
	}

	private void deleteFile() {
		// For a book_id of -1 the stored path is used, and a missing or empty path means nothing
		// is deleted.
		if (bookMarkBean.book_id==-1L) {
			if (Util.isNotEmpty(bookMarkBean.path)&&FileUtil.exists(bookMarkBean.path)) {
				FileUtil.delFile(bookMarkBean.path);
			}
		}
		else {
			// Example for book_id 42 with DOWNLOAD status: the file DownloadPath() + "42.ceb" is
			// removed, then the folder DownloadPath() + "42". Other statuses remove only the
			// folder OnlinePath("42").
			String directoryPath = FileUtil.OnlinePath(String.valueOf(bookMarkBean.book_id));
			if (bookMarkBean.status==BookStatus_Enum.DOWNLOAD.getValue()) {
				String filePath =FileUtil.DownloadPath()+bookMarkBean.book_id+".ceb";
				if (FileUtil.exists(filePath)) {
					FileUtil.delFile(filePath);
				}
				directoryPath =  FileUtil.DownloadPath()+bookMarkBean.book_id;
			}
			if (FileUtil.exists(directoryPath)) {
				try {
					FileUtil.deleteFolderFile(directoryPath, true);
				} catch (IOException e) {
					// A failed folder delete is only printed, and clickOk still updates the
					// database and refreshes the shelf.
					e.printStackTrace();
				}
			}
		}
		
	}

	void clickCancel() {
		dismiss();		
	}

	private class ClickListener implements View.OnClickListener{
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.shelf_delete_cancel:
				clickCancel();
				break;
			case R.id.shelf_delete_ok:
				clickOk();
				break;
			}		
		}
	}
}
