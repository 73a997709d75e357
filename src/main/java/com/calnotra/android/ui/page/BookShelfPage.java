/*
 * Shows the user's bookshelf as a grid, with recommended books first and shelf books after them,
 * plus a dismissible message banner and a popup shown when the service-ended query returns text.
 * Both lists come from BookDao through getData, which enter and notifyView call; GridAdapter reads
 * whichever lists are current. A tap checks the SD card, then opens a shelf book by its status
 * after confirming its file exists. A recommended book, or a synced book whose directory is
 * missing, instead has its toc.ncx downloaded; the file is parsed into catalogList, the book is
 * saved to the shelf and then opened. Network callbacks post view changes to the activity's UI
 * handler, and createView must run before enter, since enter needs the DAO and adapter that
 * createView sets up.
 */
package com.calnotra.android.ui.page;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.tina.core.task.infc.ITaskProgress;
import base.tina.core.task.infc.ITaskResult;

import com.calnotra.android.activity.BookShelfActivity;
import com.calnotra.android.activity.BookTicketActivity;
import com.calnotra.android.activity.ReadingBookActivity;
import com.calnotra.android.activity.ReadingmagazineActivity;
import com.calnotra.android.bean.BookBean;
import com.calnotra.android.bean.MessageBean;
import com.calnotra.android.bean.MessageInfo;
import com.calnotra.android.bean.TOCItem;
import com.calnotra.android.beanenum.BookStatus_Enum;
import com.calnotra.android.beanenum.BookType_Enum;
import com.calnotra.android.beanenum.MessagePosition_enum;
import com.calnotra.android.constants.Const;
import com.calnotra.android.dao.BookDao;
import com.calnotra.android.qysw10000038.R;
import com.calnotra.android.ui.dialog.DeleteShelfBookDialog;
import com.calnotra.android.ui.dialog.DeleteShelfCoverDialog;
import com.calnotra.android.ui.dialog.NoNetDialog;
import com.calnotra.android.ui.widget.asyncimageview.SmartImageView;
import com.calnotra.android.utils.FileUtil;
import com.calnotra.android.utils.NetworkUtil;
import com.calnotra.android.utils.SDcardUtil;
import com.calnotra.android.utils.Util;
import com.calnotra.android.xml.parser.NCXHandler;
import com.calnotra.httpsdk.http.callback.ActionListener;
import com.calnotra.httpsdk.http.callback.BaseAction;
import com.calnotra.httpsdk.http.callback.EmptyAction;
import com.calnotra.httpsdk.http.callback.IoTaskProgress;
import com.calnotra.httpsdk.http.download.DownloadForProgressAction;
import com.calnotra.httpsdk.http.face.QryChapterInfoAction;
import com.calnotra.httpsdk.http.face.QryMsgsByPositionAction;
import com.calnotra.httpsdk.http.face.QryUseServiceFinishedAction;
import com.calnotra.httpsdk.http.face.ReadMsgBySendIdAction;
import com.tgx.tina.android.ipc.framework.IUIPage;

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

/**
 * 书架
 */
public class BookShelfPage extends AbstractUIPage<BookShelfActivity> implements android.view.View.OnClickListener {

	private GridView gridView;
	private TextView tvTitle;
	private TextView tvMsgTitle;
	private TextView tvMsgContent;
	/**
	 * Shelf books shown after the recommended ones; getData replaces the list object rather than
	 * editing it, and the adapter always reads the current field.
	 */
	private List<BookBean> books;
	/**
	 * Recommended books take the first grid positions, so this list's size is the offset used
	 * everywhere to tell recommended entries from shelf entries.
	 */
	private List<BookBean> recommendbooks;
	private GridAdapter gridAdapter;
	private static BookShelfPage instance;
	private RelativeLayout messageLayout;
	private ImageView close;

	private QyreaderPerferencesUtil qyUtil;
	/**
	 * Latest banner message from MsgListener; stays null until a reply with at least one column
	 * arrives.
	 */
	private MessageInfo msgInfo;
	private BookDao bookMarkDao;
	/**
	 * Table of contents parsed from toc.ncx by initDirctory; readTextBook searches it for a synced
	 * book's server chapter id.
	 */
	private List<TOCItem> catalogList;

	public BookShelfPage(BookShelfActivity screen) {
		super(screen);
	}

	@Override
	public <E extends Activity> View createView(E activity, int pageid) {
		Log.d("BookShelfPage", "createView");
		// The view is built once and then reused, so the setup below runs only on the first call.
		if(curMyView != null){
			return curMyView;
		}

		curMyView = bActivity.getLayoutInflater().inflate(R.layout.bookshelf_lay, null);
		// Order matters: initData creates the adapter that setListener attaches, and initView
		// finds the views that setListener wires up.
		initData();
		initView();
		setListener();
		
		qyUtil = QyreaderPerferencesUtil.getInstance(bActivity, Const.phone_number);
		return curMyView;

	}

	private void initData() {
		books = new ArrayList<BookBean>();
		recommendbooks = new ArrayList<BookBean>();
		gridAdapter = new GridAdapter();
		bookMarkDao = BookDao.getInstance(bActivity);
	}

	void initView() {
		tvTitle = (TextView) curMyView.findViewById(R.id.common_header_name);
		tvTitle.setText(bActivity.getResources().getString(R.string.maintab_bookshelf));
		gridView = (GridView) curMyView.findViewById(R.id.bookshelf_grid);
		messageLayout = (RelativeLayout) curMyView.findViewById(R.id.bookshelf_tip_message);
		close = (ImageView) curMyView.findViewById(R.id.bookshelf_tip_close);
		tvMsgTitle = (TextView) curMyView.findViewById(R.id.bookshelf_tip_title);
		tvMsgContent = (TextView) curMyView.findViewById(R.id.bookshelf_tip_text);
	}

	void setListener() {
		close.setOnClickListener(this);
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(new GridClick());
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Only shelf entries can be deleted. With 2 recommended and 3 shelf books,
				// positions 2 to 4 open the dialog, while 0 and 1 do nothing.
				if (position >= recommendbooks.size() && position < arg0.getAdapter().getCount()){
					DeleteShelfBookDialog shelfDeleteDialog = new DeleteShelfBookDialog(bActivity, (BookBean) arg0.getAdapter().getItem(position));
					shelfDeleteDialog.show();
				}
				// Returning true consumes the long press for every position, including recommended
				// ones.
				return true;
			}
		});
		messageLayout.setOnClickListener(this);
	}

	// 判断文件是否存在
	private boolean existFile(BookBean bean) {
		// 同步过来但没有阅读日期的图书
		if (bean.syncStatus == 1 && bean.startTime <= 0 && bean.endTime <= 0) {
			// A synced book with no reading dates counts as missing without any dialog, which lets
			// the caller download its directory instead.
			return false;
		}
		// The expected file depends on status: local books use their stored path, online books the
		// downloaded toc.ncx, and downloaded books a .ceb file; any other status leaves the path
		// empty, so the book counts as missing.
		String path = "";
		if (bean.status == BookStatus_Enum.LOCAL.getValue())
			path = bean.path;
		else if (bean.status == BookStatus_Enum.ONLINE.getValue())
			path = FileUtil.OnlinePath(bean.book_id + "") + "toc.ncx";
		else if (bean.status == BookStatus_Enum.DOWNLOAD.getValue())
			path = FileUtil.DownloadPath() + bean.book_id + ".ceb";
		if (!Util.isNotEmpty(path) || !FileUtil.exists(path)) {
			// Only unsynced books get the removal dialog; synced books return false silently so
			// the click handler can download them again.
			if (bean.syncStatus == 0) {
				DeleteShelfCoverDialog dialog = new DeleteShelfCoverDialog(bActivity,bean,books);
				dialog.show();
			}
			return false;
		}
		return true;
	}

	// 打开图书
	void readLocalBook(BookBean bean) {
		// Local books have no server id, so "-1" is sent as book_id and the file path itself
		// becomes the intent data.
		Intent intent = new Intent(bActivity, ReadingBookActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("bookstatus", bean.status);
		intent.putExtra("book_id", "-1");
		intent.putExtra("book_name", bean.book_name);

		String urlpath = bean.path;
		Uri url = Uri.parse(urlpath);
		intent.setData(url);
		bActivity.startActivity(intent);
	}

	// 打开杂志图书
	void readMagazineBook(BookBean bean) {
		// Resumes at the chapter index saved in preferences under this book id.
		int index = QyreaderPerferencesUtil.getInstance(bActivity, Const.phone_number).getChapterIndex(bean.book_id+"");
		Intent intent = new Intent(bActivity, ReadingmagazineActivity.class);
		intent.putExtra("chapterIdIndex", index);
		intent.putExtra("BookMarkBean", bean);
		bActivity.startActivity(intent);
	}

	// 打开在线图书
	void readTextBook(BookBean bean) {
		// 非同步图书或有阅读日期时取本地记录的章节，否则按服务器章节id查找
		int index = 0;
		// Example: a synced book whose startTime and endTime are both 0 has never been read here,
		// so its position comes from the server chapter id; every other book reuses the saved
		// index.
		if (bean.syncStatus != 1 || bean.startTime > 0 || bean.endTime > 0) {
			index = QyreaderPerferencesUtil.getInstance(bActivity, Const.phone_number).getChapterIndex(bean.book_id+"");
		} else {
			if(catalogList !=null && catalogList.size()>0){
				for(int i=0; i<catalogList.size();i++){
					// The first matching position is also stored in preferences. If catalogList is
					// empty or nothing matches, index stays 0 and nothing is saved.
					if(catalogList.get(i).getId().equals(String.valueOf(bean.server_chapterid))){
						index = i;
						QyreaderPerferencesUtil.getInstance(bActivity, Const.phone_number).setChapterIndex(bean.book_id+"", index);
						break;
					}
				}
			}
		}

		Intent intent = new Intent(bActivity, ReadingBookActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("bookstatus", bean.status);
		intent.putExtra("book_id", bean.book_id + "");
		intent.putExtra("chapterIdIndex", index);
		intent.putExtra("book_name", bean.book_name);
		intent.putExtra("IsFromCatalogActivity", true);

		// The reader gets the directory file as data, which is the same path existFile checks for
		// online books.
		String urlpath = FileUtil.OnlinePath(bean.book_id + "") + "toc.ncx";
		Uri url = Uri.parse(urlpath);
		intent.setData(url);
		bActivity.startActivity(intent);
	}

	// 打开下载图书
	void readDownloadBook(BookBean bean) {
		// Downloaded books read getLocalIndex, not the chapter index kept for online books.
		int index = QyreaderPerferencesUtil.getInstance(bActivity, Const.phone_number).getLocalIndex(bean.book_id + "");

		Intent intent = new Intent(bActivity, ReadingBookActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("bookstatus", bean.status);
		intent.putExtra("book_id", bean.book_id + "");
		intent.putExtra("chapterIdIndex", index);
		intent.putExtra("book_name", bean.book_name);

		String urlpath = FileUtil.DownloadPath() + bean.book_id + ".ceb";
		Uri url = Uri.parse(urlpath);
		intent.setData(url);
		bActivity.startActivity(intent);
	}

	@Override
	public int enter(IUIPage<?> lastPage) {
		// The shelf lists are reloaded on every entry, before any network call is made.
		getData();
		Log.d("BookShelfPage", "enter");
		// 下载信息流
		if (NetworkUtil.isNetAvailable(bActivity)) {
			// Requests a message for the bookshelf position; MsgListener then shows or hides the
			// banner.
			new QryMsgsByPositionAction(bActivity, MessagePosition_enum.BOOKSHELF.getValue(), "", 1, 1, new MsgListener())
					.start();
			
			// 每天最多查询一次服务到期提示
			if( System.currentTimeMillis() - QyreaderPerferencesUtil.getInstance(bActivity, Const.phone_number).getQryUseServiceFinishedActionTime() > 86400000L){
				// The time checked above is written only when a non-empty reply is shown, so an
				// empty reply lets the query run again on the next entry.
				new QryUseServiceFinishedAction(bActivity, new MyUseServiceFinishedAction()).start();
			}
		}
		return 0;
	}

	private void getData() {
		books = bookMarkDao.getShelfBooks(Const.phone_number);
		recommendbooks = bookMarkDao.getReferralBooks(Const.phone_number);
		gridAdapter.notifyDataSetChanged();
	}

	@Override
	public int leave(IUIPage<?> nextPage) {
		return 0;
	}

	@Override
	public void notifyView(int msgId, Bundle data) {

		// These message ids mean the shelf contents may have changed, so both lists are reloaded;
		// all other ids are ignored.
		switch (msgId) {
		case 107:
		case 108:
		case 112:
		case 119:
			getData();
			break;
		default:
			break;
		}
	}

	@Override
	public void setStatus(int status) {

	}

	@Override
	public View updateView(int viewId, ITaskResult data) {

		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bookshelf_tip_message:
			readMessage();
			// Tapping the banner marks the message read and then opens its target; msgInfo is the
			// message that filled the banner.
			toMessageDetail(msgInfo);
			break;
		case R.id.bookshelf_tip_close:
			// Closing hides the banner and stores the message id, so MsgListener keeps the same
			// message hidden later.
			messageLayout.setVisibility(View.GONE);
			readMessage();
			break;
		default:
			break;
		}
	}

	/**
	 * 标志消息是否已读
	 */
	private void readMessage() {
		// 标志已读
		if (msgInfo != null) {
			// The server is told only while the flag is "n" (in any case), but the id is stored
			// locally either way, and that stored id is what keeps the banner hidden.
			if (msgInfo.getIsRead().toLowerCase().equals("n")) {
				new ReadMsgBySendIdAction(bActivity, String.valueOf(msgInfo.getMsgViewId()), new EmptyAction()).start();
			}
			qyUtil.addMsgId(msgInfo.getMsgId());
		}
	}

	void toMessageDetail(MessageInfo info) {

		// 如果是链接
		if (Util.isNotEmpty(info.getAddressUrl())) {
			// A non-empty address URL takes priority over the message type.
			bActivity.goWebViewActivity(info);
			return;
		}

		// 类型: 1图书、4系统通知、5网页跳转
		int type = info.getMsgType();
		// Types other than 1, 4 and 5 do nothing.
		switch (type) {
		case 1:
			((BookShelfActivity) bActivity).goBookDetailActivity(info.getBooks());
			break;
		case 4:
			bActivity.goSystemNotiActivity(info);
			break;
		case 5:
			bActivity.goWebViewActivity(info);
			break;
		default:
			break;
		}
	}

	class MsgListener implements ActionListener {
		@Override
		public void OK(Object obj) {

			// Only the first column entry is used, and a message whose id readMessage has already
			// stored is not shown again.
			MessageBean msgBean = (MessageBean) obj;
			if (msgBean.getColumns() != null && msgBean.getColumns().size() > 0) {
				msgInfo = (MessageInfo) msgBean.getColumns().get(0);
				if (!qyUtil.checkMsgId(msgInfo.getMsgId())) { // 如果该消息被关闭过，则不显示
					// View changes are posted to the UI handler rather than made directly inside
					// the callback.
					bActivity.getUIHandler().post(new Runnable() {
						@Override
						public void run() {
							messageLayout.setVisibility(View.VISIBLE);
							tvMsgTitle.setText(msgInfo.getTitle());
							tvMsgContent.setText(msgInfo.getShortMsg());
						}
					});
				}
			} else {
				// 隐藏
				bActivity.getUIHandler().post(new Runnable() {
					public void run() {
						messageLayout.setVisibility(View.GONE);
					}
				});
			}
		}

		/**
		 * HTTP failures leave the banner as it was, while ERROR hides it.
		 */
		@Override
		public void HTTPERROR(int arg0) {
		}

		@Override
		public void ERROR(int errorCode, String desc) {
			bActivity.getUIHandler().post(new Runnable() {
				public void run() {
					messageLayout.setVisibility(View.GONE);
				}
			});
		}
	};

	/**
	 * Maps grid positions onto two lists, recommended books first. Example with 2 recommended and
	 * 3 shelf books: the count is 5, position 1 is recommendbooks[1], position 3 is books[1], and
	 * position 5 gives null.
	 */
	private class GridAdapter extends BaseAdapter {

		/**
		 * A single holder field is shared by all rows and reassigned on each getView call.
		 */
		ViewHolder holder;

		@Override
		public int getCount() {
			return books.size() + recommendbooks.size();
		}

		@Override
		public Object getItem(int position) {
			return position < recommendbooks.size() ? recommendbooks.get(position) : position < getCount() ? books
					.get(position - recommendbooks.size()) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BookBean bean = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = bActivity.getLayoutInflater().inflate(R.layout.bookshelf_grid_item, null);
				holder.body = (RelativeLayout) convertView.findViewById(R.id.bookshelf_grid_item_layout);
				holder.add = (RelativeLayout) convertView.findViewById(R.id.bookshelf_grid_item_add_layout);
				holder.cover = (SmartImageView) convertView.findViewById(R.id.bookshelf_grid_item_cover);
				holder.icon = (ImageView) convertView.findViewById(R.id.bookshelf_grid_item_type_img);
				holder.recommend = (TextView) convertView.findViewById(R.id.bookshelf_grid_item_recommend);
                holder.recentRead = (TextView) convertView.findViewById(R.id.bookshelf_grid_item_recent_read);
				holder.name = (TextView) convertView.findViewById(R.id.bookshelf_grid_item_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (holder != null) {
				holder.recommend.setVisibility(position < recommendbooks.size() ? View.VISIBLE : View.GONE);
                // The recent-read label marks the first two shelf books. With 2 recommended books,
                // that means positions 2 and 3.
                holder.recentRead.setVisibility((position >= recommendbooks.size() &&  position < recommendbooks.size() + 2) ? View.VISIBLE : View.GONE);
				if (position < recommendbooks.size()) {
					if (recommendbooks.size() > 0) {
						bean = recommendbooks.get(position);
						// For recommended books, logo_url holds the cover URL and the directory
						// URL separated by ";", and only the first part is the cover.
						holder.cover.setImageUrl(bean.logo_url.split(";")[0]);
						setBookShlefTypeIcon(holder.icon, bean.status, String.valueOf(bean.book_type));// 推荐图书
					}
				} else if (position < getCount()) {
					// Shelf books store a plain cover URL, so logo_url is used as is.
					bean = (BookBean) getItem(position);
					holder.cover.setImageUrl(bean.logo_url);
				}
				// The icon and name are set for whichever list the bean came from.
				if (bean != null) {
					setBookShlefTypeIcon(holder.icon, bean.status, String.valueOf(bean.book_type));
					holder.name.setText(bean.book_name);
				}
			}

			return convertView;
		}

	}

	class ViewHolder {
		RelativeLayout body, add;
		SmartImageView cover;
		ImageView icon;
		TextView recommend;
        TextView recentRead;
		TextView name;
	}

	private class GridClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			// Opening is refused while the SD card is not mounted, and a toast explains why.
			if(!SDcardUtil.isSDCARDMounted()){
				Util.showToast(bActivity, bActivity.getResources().getString(R.string.image_save_sdcard_deny));
				return ;
			}
			BookBean bean = (BookBean) parent.getAdapter().getItem(position);
			// 是否是推荐图书
			if (position < recommendbooks.size()) {
				// Recommended books always go through downloadDirecoty, so they need the network.
				if(NetworkUtil.isNetAvailable(bActivity)){
					downloadDirecoty(bean);
				}else{
					new NoNetDialog(bActivity).show();
				}
				return;
			}

			if (bean.status == BookStatus_Enum.LOCAL.getValue()) {// 本地图书
				if (existFile(bean))
					readLocalBook(bean);
			} else if (bean.status == BookStatus_Enum.ONLINE.getValue()) {// 在线图书
				if(NetworkUtil.isNetAvailable(bActivity)){
					// Book and text types share the chapter reader. If the directory is missing,
					// only synced books download it again, because existFile has already offered
					// unsynced books for deletion.
					if (BookType_Enum.BOOK.getValue().equals(String.valueOf(bean.book_type)) || BookType_Enum.TEXT.getValue().equals(String.valueOf(bean.book_type))) {// 章节图书
						if(existFile(bean)){
							readTextBook(bean);
						}else if (bean.syncStatus == 1) {
							downloadDirecoty(bean);
						}
					} else if (BookType_Enum.MAGAZINE.getValue().equals(String.valueOf(bean.book_type))) { // 打开杂志图书
						if (existFile(bean))
							readMagazineBook(bean);
						else if (bean.syncStatus == 1)
							downloadDirecoty(bean); // 目录下载
					} else if (BookType_Enum.UMD.getValue().equals(String.valueOf(bean.book_type))) {
					} else if (BookType_Enum.LISTEN.getValue().equals(String.valueOf(bean.book_type))) {
					}
				}else{
					new NoNetDialog(bActivity).show();
				}
			} else if (bean.status == BookStatus_Enum.DOWNLOAD.getValue()) {// 下载完成的图书
				if (existFile(bean))
					readDownloadBook(bean);
			}

		}

	}

	/**
	 * Queries info for the first catalog chapter, so catalogList must already hold at least one
	 * entry; on success ChapterInfoListener opens and saves the book.
	 */
	void downloadChapterInfo(BookBean bean) {
		new QryChapterInfoAction(bActivity, String.valueOf(bean.book_id), catalogList.get(0).getId(), new ChapterInfoListener(bean)).start();
	}
	
	/**
	 * Parses the downloaded toc.ncx into catalogList, saves the book to the shelf with the
	 * directory as its path, then opens it by type. An IO or parse error is only logged, and the
	 * book is then neither saved nor opened.
	 */
	private void initDirctory(BookBean bean) {
		String dirctory = FileUtil.OnlinePath(String.valueOf(bean.book_id)) + "toc.ncx";
		SAXParserFactory parserFactory = SAXParserFactory.newInstance();
		try {
			SAXParser saxParser = parserFactory.newSAXParser();
			InputStream is = new FileInputStream(new File(dirctory));
			NCXHandler handle = new NCXHandler();
			try {
				saxParser.parse(is, handle);
			} finally {
				// The stream is closed even when parsing throws.
				is.close();
			}
			if (catalogList != null && catalogList.size() > 0) {
				catalogList.removeAll(catalogList);
			}
			// The parsed list replaces catalogList rather than being merged into it.
			catalogList = handle.getNavPointList();
			bean.path = dirctory;
			updateData(bean);
			// Types other than BOOK and MAGAZINE are saved to the shelf but not opened here.
			if(BookType_Enum.BOOK.getValue().equals(String.valueOf(bean.book_type)))
				readTextBook(bean);//打开文本图书
			else if(BookType_Enum.MAGAZINE.getValue().equals(String.valueOf(bean.book_type))){
				readMagazineBook(bean);//打开杂志图书
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
		} catch (SAXException e1) {
			e1.printStackTrace();
		}
	}
	
	class ChapterInfoListener implements ActionListener {

		private BookBean bean;
		
		public ChapterInfoListener(BookBean bean){
			this.bean = bean;
		}
		
		@Override
		public void ERROR(int resultCode, String desc) {

		}

		@Override
		public void HTTPERROR(int httpstatus) {

		}

		@Override
		public void OK(Object result) {
			bActivity.getUIHandler().post(new Runnable() {
				@Override
				public void run() {
					// The book is opened first and only then saved to the shelf, on the UI thread.
					readTextBook(bean);
					updateData(bean);
				}
			});
			

		}

	}

	/**
	 * Ignores progress updates; when finishProgress is called, the directory is parsed and opened
	 * on the UI thread.
	 */
	class DirecotryProgress implements IoTaskProgress {
        private BookBean bean;
        public DirecotryProgress(BookBean bean){
        	this.bean = bean;
        }
		@Override
		public void createProgress(IoTaskProgress.HttpType httpType, ITaskProgress.TaskProgressType taskType, long totalLen) {
		}

		@Override
		public void updateProgress(IoTaskProgress.HttpType httpType, ITaskProgress.TaskProgressType type, long diff,
				long doneSum) {
			
		}

		@Override
		public void finishProgress(IoTaskProgress.HttpType httpType, ITaskProgress.TaskProgressType taskType) {
			bActivity.getUIHandler().post(new Runnable() {
				@Override
				public void run() {
					initDirctory(bean);
				}
			});
			
		}

	}
	
	/**
	 * Recommended books carry "cover;ncxUrl" in logo_url. For example, "a.jpg;b.ncx" gives ncxPath
	 * "b.ncx" and leaves logo_url as "a.jpg", and the bean becomes an online book before anything
	 * is saved.
	 */
	void downloadDirecoty(BookBean bean) {
		boolean isReferral = bean.status == BookStatus_Enum.REFERRAL.getValue();
		String savePath = FileUtil.OnlinePath(String.valueOf(bean.book_id)) + "toc.ncx";
		String ncxPath;
		
		if(isReferral){
			ncxPath = bean.logo_url.split(";")[1];
			bean.logo_url = bean.logo_url.split(";")[0];// 封面
			bean.status = BookStatus_Enum.ONLINE.getValue();
		}else{//点击在线的图书 强制下载目录
			ncxPath =  bean.ncxUrl;
			//先删除已经下载的目录
			try {
				// For shelf books, the book's online folder is deleted through FileUtil before the
				// existence check below; a failure here is only logged.
				FileUtil.deleteFolderFile(FileUtil.OnlinePath(String.valueOf(bean.book_id)), false);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		if (FileUtil.exists(savePath)) {// 目录文件存在
			// Only recommended books are saved at this point, since shelf books are already in the
			// database; the bean's path is updated either way.
			bean.path = savePath;
			if(isReferral)
				updateData(bean);
			if(BookType_Enum.BOOK.getValue().equals(String.valueOf(bean.book_type)))
				readTextBook(bean);//打开文本图书
			else if(BookType_Enum.MAGAZINE.getValue().equals(String.valueOf(bean.book_type))){
				readMagazineBook(bean);//打开杂志图书
			}
		} else {
			// Without a directory URL, nothing is downloaded and a toast is shown.
			if (Util.isNotEmpty(ncxPath)) {
				new DownloadForProgressAction(bActivity, ncxPath, savePath, new DirecotryProgress(bean)).start();
			} else {
				Util.showToast(bActivity, "目录下载地址为空 ");
			}			
		}
	}

	/**
	 * Keeps only the cover part of a still-recommended logo_url, stamps create_time with the
	 * current milliseconds, and passes the bean to addBooktoShelf.
	 */
	void updateData(BookBean bean){
		//更新数据库
		if (bean.status == BookStatus_Enum.REFERRAL.getValue()) {// 推荐图书
			bean.logo_url = bean.logo_url.split(";")[0];// 封面
		}
		bean.create_time = String.valueOf(System.currentTimeMillis());//时间
		bookMarkDao.addBooktoShelf(bean);
	}
	
	public void refreshBookShelf(){
		// Fetches the DAO instance again before reloading both lists and refreshing the grid.
		bookMarkDao = BookDao.getInstance(bActivity);
		getData();
	}

    /**
     * A non-empty reply text is shown in a popup anchored to the bottom of the page, raised 50dp.
     */
    private class MyUseServiceFinishedAction extends BaseAction{
        @Override
        public void OK(Object obj) {
            if (obj != null && !Util.isEmpty(obj.toString())) {
                bActivity.getUIHandler().post(new Runnable() {
                    private TextView promptContent;
                    private TextView tvContinue;
                    private ImageView cancelPrompt;

                    @Override
                    public void run() {
                    	// Written when the popup is shown, so the once-a-day check in enter counts
                    	// from this display.
                    	QyreaderPerferencesUtil.getInstance(bActivity, Const.phone_number).setQryUseServiceFinishedActionTime(System.currentTimeMillis());
                        View view = LayoutInflater.from(bActivity).inflate(R.layout.service_overdue_dialog, null);
                        promptContent = (TextView) view.findViewById(R.id.service_overdue_dialog_content);
                        tvContinue = (TextView) view.findViewById(R.id.service_overdue_dialog_continue);
                        cancelPrompt = (ImageView) view.findViewById(R.id.service_overdue_dialog_cancel);

                        promptContent.setText(obj.toString());

                        final PopupWindow moreAccountPup = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

                        // The popup is not focusable, and it closes only through the cancel icon.
                        moreAccountPup.setFocusable(false);
                        moreAccountPup.showAtLocation(BookShelfPage.this.curMyView, Gravity.BOTTOM, 0, Util.dp2px(bActivity, 50));

                        tvContinue.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(bActivity, BookTicketActivity.class);
                                intent.putExtra("frompage", 2);
                                bActivity.startActivity(intent);
                            }
                        });

                        cancelPrompt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The continue button opens the ticket screen without closing the
                                // popup.
                                moreAccountPup.dismiss();
                            }
                        });

                    }
                });
            }
        }
    }

}
