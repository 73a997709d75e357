/*
 * Shows a book's table of contents, read from a toc.ncx file under the book's online folder, and
 * opens the chosen chapter in a reader screen. onCreate starts the task service, then initData
 * either parses an existing toc.ncx or downloads it; a finished download posts message 100, and
 * the handler then parses the file and refreshes the list. Parsing fills two lists: the labels
 * that the list shows, and the nav points whose ids name chapter files. A click goes to a local
 * .ceb reader, a magazine reader (fetching the chapter first if it is not cached), or the online
 * book reader. The fields path and mPosition carry a click across the asynchronous chapter fetch
 * to the handler.
 */
package com.calnotra.android.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import base.tina.core.task.infc.ITaskProgress;

import com.calnotra.android.bean.BookBean;
import com.calnotra.android.bean.BookInfo;
import com.calnotra.android.bean.TOCItem;
import com.calnotra.android.beanenum.BookStatus_Enum;
import com.calnotra.android.beanenum.BookType_Enum;
import com.calnotra.android.constants.Const;
import com.calnotra.android.dao.BookDao;
import com.calnotra.android.qysw10000038.R;
import com.calnotra.android.utils.FileUtil;
import com.calnotra.android.utils.SDcardUtil;
import com.calnotra.android.utils.Util;
import com.calnotra.android.xml.parser.NCXHandler;
import com.calnotra.httpsdk.http.callback.ActionListener;
import com.calnotra.httpsdk.http.callback.EmptyAction;
import com.calnotra.httpsdk.http.callback.IoTaskProgress;
import com.calnotra.httpsdk.http.download.DownloadForProgressAction;
import com.calnotra.httpsdk.http.face.QryChapterInfoAction;
import com.tgx.tina.android.task.ATaskService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.geometerplus.android.util.QyreaderPerferencesUtil;
import org.xml.sax.SAXException;

public class CatalogActivity extends BaseBusinessActivity implements View.OnClickListener {

	private Button btnBack;
	private TextView tvTitle;
	/**
	 * Rows come from dirctorys, while clicks look up chapter ids in catalogList by the same
	 * position.
	 */
	private ListView lv;
	private Adapter myAdapter;
	private Context context;
	/**
	 * Starts at 2 and becomes 3 only in initDirctory, when a downloaded .ceb for this book exists.
	 */
	private int bookStatus = 2; // 2为线上图书 3为本地图书
	private BookDao bookDao;
	private BookInfo bookInfo;
	private List<String> dirctorys;
	private List<TOCItem> catalogList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		bookDao = BookDao.getInstance(this);
		mAService = new ATaskService();
		mAService.startAService(this);
		// initData must run before findViews, because findViews hands myAdapter to the list view
		// and initData is where myAdapter is created.
		initData();
		findViews();
	}
	
	@Override
	protected void onDestroy() {
		if (mAService != null) {
			mAService.stopAService();
		}
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause();
		closeLoading();
	}

	@Override
	public Handler getUIHandler() {
		return handler;
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 100 is posted when the toc.ncx download finishes; 101 and 102 come from
			// ChapterInfoListener after a magazine chapter fetch. 101 and 107 both reopen the
			// chapter recorded in path and mPosition by the last click.
			switch (msg.what) {
			case 100:
				initDirctory();
				myAdapter.notifyDataSetChanged();
				break;
			case 101: // 在线书本
				openBook(path, mPosition);
				break;
			case 102: // 获取章节失败
				Bundle bundle = msg.getData();
				// Reads the "message" string that ChapterInfoListener.ERROR puts in the bundle;
				// the "result" code there is not used.
				Util.showToast(context, bundle.getString("message"));
				break;
			case 107:
				openBook(path, mPosition);
				break;
			default:
				break;
			}
		}
	};

	private void findViews() {
		setContentView(R.layout.catalog);
		tvTitle = (TextView) findViewById(R.id.common_header_name);
		tvTitle.setText("目录");
		btnBack = (Button)findViewById(R.id.common_header_back);
		btnBack.setVisibility(0);
		btnBack.setOnClickListener(this);
		lv = (ListView) findViewById(R.id.catalog_listview);
		lv.setAdapter(myAdapter);
		lv.setOnItemClickListener(new ListViewItemClick());
	}
	
	void addBooktoShelf(int status) {
		bookDao.addBooktoShelf(toBookBean(status,bookInfo));
	}
	
	private BookBean toBookBean(int status,BookInfo bean) {
		// Any status other than DOWNLOAD or ONLINE keeps an empty path.
		String path = "";
		if (status == BookStatus_Enum.DOWNLOAD.getValue()) {
			path = FileUtil.DownloadPath()+String.valueOf(bean.getBookId())+".ceb";
		} else if (status == BookStatus_Enum.ONLINE.getValue()) {
			path = FileUtil.OnlinePath(String.valueOf(bean.getBookId()))+"toc.ncx";
		}
		// This changes the caller's BookInfo itself, not a copy, so later content-type checks on
		// bookInfo see the new value.
		if("1".equals(bean.getBookType())){
			bean.setContent_type("6");
		}
		// Integer.parseInt throws NumberFormatException if the content type is null or not
		// numeric.
		BookBean bookbean = new BookBean(status, bean.getBookId(), bean.getName(),
				Integer.parseInt(bean.getContent_type()), 0, path, bean.getAuthor(), 
				Const.phone_number, String.valueOf(System.currentTimeMillis()), bean.getLogoUrl());
		
		return bookbean;
	}
	
	/**
	 * Set by item clicks and read by the handler, so a fetch that ends later still opens the
	 * chapter that was clicked.
	 */
	String path;
    int mPosition;
	void openBook(String path,int position){
		
		// A book goes to the magazine reader only when both its content type and its book type
		// equal the MAGAZINE value; all other books go to the book reader.
		if (BookType_Enum.MAGAZINE.getValue().equals(bookInfo.getContent_type()) && 
				BookType_Enum.MAGAZINE.getValue().equals(bookInfo.getBookType())) {
			BookBean markBean = new BookBean();
			markBean.book_id = bookInfo.getBookId();
			markBean.book_name = bookInfo.getName();
			markBean.book_type = 2;
			markBean.status = BookStatus_Enum.ONLINE.getValue();
			Intent intent = new Intent(this, ReadingmagazineActivity.class);
			intent.putExtra("BookMarkBean", markBean);
			intent.putExtra("chapterIdIndex", position);
			startActivity(intent);
		
            // 预取下一章
            if (position + 1 < catalogList.size()
            		&& !FileUtil.FileExist(String.valueOf(bookInfo.getBookId()), catalogList.get(position + 1).getId() + ".html")) {
            	new QryChapterInfoAction(context, String.valueOf(bookInfo.getBookId()), catalogList.get(position + 1).getId(), null).start();
            }
			
		} else {
			toReadingBookActivity(path,position);
		}
	}
	
	void toReadingBookActivity(String path,int position) {
		
		Intent intent = new Intent(this, ReadingBookActivity.class);
		intent.putExtra("book_id", String.valueOf(bookInfo.getBookId()));
		intent.putExtra("book_name", String.valueOf(bookInfo.getName()));
		intent.putExtra("chapterIdIndex", position);
		
		// The URI always points at the online toc.ncx, and bookstatus is always ONLINE, whatever
		// path the caller passed.
		Uri url = Uri.parse(FileUtil.OnlinePath(String.valueOf(bookInfo.getBookId()))+"toc.ncx");
		intent.setData(url);
		intent.putExtra("bookstatus", BookStatus_Enum.ONLINE.getValue());
		intent.putExtra("IsFromCatalogActivity", true);
		startActivity(intent);
		
		// Saves the opened chapter position for this book under the current phone number.
		QyreaderPerferencesUtil.getInstance(context, Const.phone_number).setChapterIndex(String.valueOf(bookInfo.getBookId()), position);
		
        // 预取相邻章节
        if (position + 1 < catalogList.size()) {
			new QryChapterInfoAction(context, String.valueOf(bookInfo.getBookId()), catalogList.get(position + 1).getId(), new EmptyAction()).start();
		}
        if (position - 1 >= 0) {
        	new QryChapterInfoAction(context, String.valueOf(bookInfo.getBookId()), catalogList.get(position - 1).getId(), new EmptyAction()).start();
        }
	}
	
	
	private void initData() {
		myAdapter = new Adapter();
		// The BookInfo extra is required: every later step reads bookInfo without a null check.
		bookInfo = (BookInfo) getIntent().getSerializableExtra("BookInfo");
		catalogList = new ArrayList<TOCItem>();
		dirctorys = new ArrayList<String>();
		// If the file exists, it is parsed at once on the UI thread; otherwise the list stays
		// empty until the download's finish callback posts message 100.
		if(FileUtil.FileExist(String.valueOf(bookInfo.getBookId()), "toc.ncx")) { //目录文件已经存在
			initDirctory();
			myAdapter.notifyDataSetChanged();
		} else {
			downloadDirecoty(bookInfo.getNcxUrl());
		}
	}
	
	private void initDirctory() {
		// A downloaded .ceb file switches later clicks to the local reader, even though the table
		// of contents still comes from the online toc.ncx.
		if(new File(FileUtil.DownloadPath()+bookInfo.getBookId()+".ceb").exists()) {
			bookStatus = 3;
		}
		String dirctory = FileUtil.OnlinePath(String.valueOf(bookInfo.getBookId()))+"toc.ncx";
		SAXParserFactory factory = SAXParserFactory.newInstance();
		try {
			SAXParser parser = factory.newSAXParser();
			InputStream is = new FileInputStream(new File(dirctory));
			NCXHandler handle = new NCXHandler();
			try {
				parser.parse(is, handle);
			} finally {
				// Closing in finally frees the file stream even when the parse throws.
				is.close();
			}
			dirctorys = handle.getNavLabels();
			catalogList = handle.getNavPointList();
			// The book is added to the shelf each time parsing succeeds, and this happens only
			// after the lists are filled.
			addBooktoShelf(bookStatus);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();  
		} catch (SAXException e) {
			e.printStackTrace();
		}
	}
	
	void downloadDirecoty(String url) {
		// The toc.ncx is saved to the same path that initDirctory later reads.
		new DownloadForProgressAction(this, url, FileUtil.OnlinePath(String.valueOf(bookInfo.getBookId()))+"toc.ncx", new DirecotryProgress()).start();
	}
	
	class DirecotryProgress implements IoTaskProgress {

		@Override
		public void createProgress(HttpType httpType,
				ITaskProgress.TaskProgressType createType, long allFinish) {
		}

		@Override
		public void updateProgress(HttpType httpType,
				ITaskProgress.TaskProgressType updateType, long finish, long allFinish) {
		}

		@Override
		public void finishProgress(HttpType httpType,ITaskProgress.TaskProgressType finishType) {
			// finishProgress posts message 100 so the parsing and the adapter refresh run on the
			// UI thread.
			handler.sendEmptyMessage(100);
		}
		
	}
	
	private class Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dirctorys.size();
		}

		@Override
		public Object getItem(int arg0) {
			return dirctorys.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// Row ids are just the positions.
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			// A new row view is inflated each time, so the recycled view in arg1 is never used.
			View view = LayoutInflater.from(CatalogActivity.this).inflate(R.layout.catalog_list_item, null);
			TextView chapterName = (TextView)view.findViewById(R.id.catalog_listview_item_tv);
			String name = (String)getItem(arg0);
			chapterName.setText(name);
			return view;
		}
	}

	@Override
	public void onClick(android.view.View v) {
		switch (v.getId()) {
		case R.id.common_header_back:
			onBackPressed();
			break;
		}
	}
		
	class ChapterInfoListener implements ActionListener {

		@Override
		public void OK(Object obj) {
			// Success only signals the handler; openBook then reads the path and mPosition saved
			// by the click.
			CatalogActivity.this.handler.sendEmptyMessage(101);
		}

		@Override
		public void ERROR(int resultCode, String message) {
			Message msg = Message.obtain();
			msg.what = 102;
			Bundle bundle = new Bundle();
			bundle.putInt("result", resultCode);
			bundle.putString("message", message);
			msg.setData(bundle);
			CatalogActivity.this.handler.sendMessage(msg);
		}

		@Override
		public void HTTPERROR(int statusCode) {
		}

	}
	
	private class ListViewItemClick implements AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
			// Every reader path needs external storage, so an unmounted SD card ends the click
			// with a toast.
			if (!SDcardUtil.isSDCARDMounted()) {
				Util.showToast(
						context,
						context.getResources().getString(
								R.string.image_save_sdcard_deny));
				return;
			}
			if (bookStatus == 3) { // 本地图书
				showLoading();
				Intent intent = new Intent(context, ReadingBookActivity.class);
				// The local reader is started with NEW_TASK and CLEAR_TOP, and the clicked
				// position is saved with setLocalIndex, not setChapterIndex.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("bookstatus", BookStatus_Enum.DOWNLOAD.getValue());
				intent.putExtra("book_id", String.valueOf(bookInfo.getBookId()));
				intent.putExtra("chapterIdIndex", arg2);
				intent.putExtra("book_name", bookInfo.getName());
				path = FileUtil.DownloadPath() + bookInfo.getBookId()+ ".ceb";
				Uri url = Uri.parse(path);
				intent.setData(url);
				intent.putExtra("IsFromCatalogActivity", true);
				startActivity(intent);
				QyreaderPerferencesUtil.getInstance(context, Const.phone_number).setLocalIndex( String.valueOf(bookInfo.getBookId()), arg2);
			} else { // 在线阅读
				path = FileUtil.OnlinePath(String.valueOf(bookInfo.getBookId()));
				if (BookType_Enum.MAGAZINE.getValue().equals(bookInfo.getContent_type()) && 
						BookType_Enum.MAGAZINE.getValue().equals(bookInfo.getBookType())) {
						showLoading();
						// Example: a click on row 4 whose chapter .html is missing stores
						// mPosition = 4 and starts the fetch; on success message 101 calls
						// openBook(path, 4).
						if (FileUtil.FileExist(String.valueOf(bookInfo.getBookId()), catalogList.get(arg2).getId() + ".html")) {
                            openBook(path, arg2);
                        } else {
                        	mPosition = arg2;
                        	new QryChapterInfoAction(context, String.valueOf(bookInfo.getBookId()), catalogList.get(arg2).getId(), new ChapterInfoListener()).start();
                        }
				} else {
					openBook(path, arg2);
				}
			}
		}
	}
}
