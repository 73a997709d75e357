/*
 * Bottom-anchored confirmation shown for a shelf cover whose book file no longer exists. The
 * constructor inflates the layout, wires one shared click listener to both buttons, then sizes the
 * window. OK either updates only this book through the DAO or, when the checkbox is ticked, scans
 * the whole shelf list and deletes every entry whose backing file is absent. Both buttons end by
 * dismissing the dialog.
 */
package com.calnotra.android.ui.dialog;

import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calnotra.android.activity.BookShelfActivity;
import com.calnotra.android.bean.BookBean;
import com.calnotra.android.beanenum.BookStatus_Enum;
import com.calnotra.android.constants.Const;
import com.calnotra.android.dao.BookDao;
import com.calnotra.android.qysw10000038.R;
import com.calnotra.android.utils.FileUtil;
import com.calnotra.android.utils.Util;

import java.util.List;

public class DeleteShelfCoverDialog extends Dialog {

	private BookDao dao;
	private TextView vCancel;
	private TextView vOK;
	private TextView vContent;
	private CheckBox cbDeleteFile;
	private BookShelfActivity activity;
	private List<BookBean> allData;
	private BookBean bookMarkBean;
	
	public DeleteShelfCoverDialog(BookShelfActivity activity,BookBean bookMarkBean,List<BookBean> allData) {
		super(activity, R.style.common_dialog);
		this.activity = activity;
		this.allData = allData;
		this.bookMarkBean = bookMarkBean;
		dao = BookDao.getInstance(activity);
		findViews();
		setListeners();
		setCanceledOnTouchOutside(true);
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the dialog spans the full screen width
		// and its height fits the content.
		getWindow().setLayout(-1, -2);
		getWindow().setGravity(Gravity.BOTTOM);
	}
	
	private void findViews(){
		View mainView = LayoutInflater.from(activity).inflate( R.layout.shelf_delete_dialog, null);
		vCancel = (TextView)mainView.findViewById(R.id.shelf_delete_cancel);
		vOK = (TextView)mainView.findViewById(R.id.shelf_delete_ok);
		vContent = (TextView)mainView.findViewById(R.id.shelf_delete_content);
		vContent.setText("文件不存在，请删除该封面");
		cbDeleteFile = (CheckBox)mainView.findViewById(R.id.shelf_delete_local_file);
		cbDeleteFile.setText("同时全部清理类似书籍");
		setContentView(mainView);
	}
	
	private void setListeners(){
		ClickListener listener = new ClickListener();		
		vOK.setOnClickListener(listener);
		vCancel.setOnClickListener(listener);
	}
	
	/**
	 * A ticked checkbox sweeps every shelf entry; otherwise only the book passed to the
	 * constructor is changed and saved through updateSyncBook.
	 */
	void clickOk(){
		if(cbDeleteFile.isChecked()){
			clearCover();
		}else{
			bookMarkBean.syncStatus = 2;			
			// An empty account is filled with the current phone number so the saved record carries
			// the logged-in user.
			if(Util.isEmpty(bookMarkBean.account)){
				bookMarkBean.account = Const.phone_number;
			}
			dao.updateSyncBook(bookMarkBean);
		}	
		dismiss();
		
	}
	
	private void clearCover(){
		// A null or empty list removes nothing, but clickOk still dismisses the dialog afterwards.
		if(allData != null && allData.size() > 0){
			for(BookBean item : allData){
				String path = "";
				// The file checked depends on status: a local book with id -1 uses its own path,
				// an online one its toc.ncx and a downloaded one its META-INF/book.ncx. For
				// example, downloaded book 42 is checked at DownloadPath() +
				// "42/META-INF/book.ncx".
				if(item.book_id == -1 && item.status == BookStatus_Enum.LOCAL.getValue()){
					path = item.path;
				}else if(item.status == BookStatus_Enum.ONLINE.getValue()){//删除在线封面
					path = FileUtil.OnlinePath(String.valueOf(item.book_id)) + "toc.ncx";
				}else if(item.status == BookStatus_Enum.DOWNLOAD.getValue()){//删除下载封面
					path = FileUtil.DownloadPath() + item.book_id + "/META-INF/book.ncx";
				}
				delete(path,item);
			}
		}
		
	}
	
	// removes the shelf entry when its book file is missing
	private void delete(String path,BookBean bean){
		if (FileUtil.exists(path)) {
		} else {
			dao.delReadingBook(bean);
		}
	}
	
	void clickCancel(){
		dismiss();
	}

	private class ClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Routes by view id; clicks from any other view are ignored.
			switch(v.getId()){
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
