/*
 * Shows a book's detail page for a BookInfo passed in the launching intent, fetching the full
 * record by id when the author is empty, and offers online reading, offline reading of a
 * downloaded .ceb file, the catalog screen and a background download. Network actions report
 * through listener and progress callbacks, which hand their results to the activity's Handler by
 * message or post before touching views. The table of contents is cached as toc.ncx under the
 * book's online path and parsed into catalogList, which online reading requires;
 * isDownloadingCatalog blocks reading while that file is being fetched. Book downloads are tracked
 * in a static map keyed by notification id and capped at three, each with its own status-bar
 * notification updated from its progress callback.
 */
package com.calnotra.android.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import base.tina.core.task.infc.ITaskProgress;

import com.calnotra.android.bean.BookBean;
import com.calnotra.android.bean.BookInfo;
import com.calnotra.android.bean.DownLoadInfo;
import com.calnotra.android.bean.TOCItem;
import com.calnotra.android.beanenum.BookStatus_Enum;
import com.calnotra.android.beanenum.BookType_Enum;
import com.calnotra.android.constants.Const;
import com.calnotra.android.dao.BookDao;
import com.calnotra.android.qysw10000038.R;
import com.calnotra.android.ui.dialog.DownloadDialog;
import com.calnotra.android.ui.dialog.NoNetDialog;
import com.calnotra.android.ui.widget.asyncimageview.SmartImageView;
import com.calnotra.android.ui.widget.asyncimageview.WebImage;
import com.calnotra.android.utils.FileUtil;
import com.calnotra.android.utils.LogUtil;
import com.calnotra.android.utils.NetworkUtil;
import com.calnotra.android.utils.SDcardUtil;
import com.calnotra.android.utils.Util;
import com.calnotra.android.xml.parser.NCXHandler;
import com.calnotra.httpsdk.http.callback.ActionListener;
import com.calnotra.httpsdk.http.callback.EmptyAction;
import com.calnotra.httpsdk.http.callback.IoTaskProgress;
import com.calnotra.httpsdk.http.download.DownloadForProgressAction;
import com.calnotra.httpsdk.http.face.DownLoadContentAction;
import com.calnotra.httpsdk.http.face.QryBookInfoByIdAction;
import com.calnotra.httpsdk.http.face.QryChapterInfoAction;
import com.calnotra.httpsdk.http.face.ReadMsgBySendIdAction;
import com.tgx.tina.android.task.ATaskService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.geometerplus.android.util.QyreaderPerferencesUtil;
import org.xml.sax.SAXException;

/**
 * 
 * Description: 书  详细信息页面
 */
public class BookDetailActivity extends BaseBusinessActivity implements View.OnClickListener {

	//UI===============================
	private TextView tvTitle;
	private Button btnBack;
	private View body;
	private TextView tvName, tvAuthor, tvClassify, tvStatus, tvRecommend, tvLongIntro, tvDownload, tvRead, tvTotalChapter;
	private SmartImageView imgCover;
	private ImageView imgType;
	private View loadingView,recommendView;
	private ImageView loadingImg;
	private AnimationDrawable animationDrawable;
	private LinearLayout llColumn;
	/**
	 * Confirmation dialog filled from downInfo once download info arrives; its OK button is what
	 * calls downloadBook.
	 */
	private DownloadDialog dialog;

	//DATA=============================
	private BookInfo bean;//书籍信息
	private Context context;
	/**
	 * Created during activity construction, so it is bound to the main looper; background
	 * callbacks send these message codes here so every view update below runs on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_CHAPTERLIST_OK: //成功接口返回数据
				// GET_CHAPTERLIST_OK is sent only by DownListener right after it stores downInfo,
				// so downInfo is non-null here.
				dialog.setMessage(bean.getName(), downInfo.getFileSize(),bean.getLogoUrl(),bean.getBookId());
				dialog.show();
				break;
			case GET_CHAPTERLIST_ERROE:
				Util.showToast(context, "该书已下架");
				break;

			case BookOnlineReadOK:
				onlineRead(bean.getContent_type());
				break;
			// The refreshed bean may carry different fields and a different ncx url, so the views
			// are redrawn and the catalog is fetched again from the new url.
			case GET_BOOKINFO_OK:
				setView();
				downloadDirecoty(bean.getNcxUrl());
				break;
			case GET_BOOKINFO_ERROR:
				Util.showToast(context, "获取书籍信息失败");
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Set by DownListener; supplies the file size for the dialog and the url that downloadBook
	 * fetches.
	 */
	private DownLoadInfo downInfo;//下载信息
	/**
	 * Stays null until a toc.ncx has been parsed; onlineRead and readBook refuse to open the
	 * reader while it is null.
	 */
	private List<TOCItem> catalogList;//目录
	private BookDao bookMarkDao;
	/**
	 * True from the start of downloadDirecoty until DirecotryProgress finishes, and the read
	 * button is blocked for that whole time.
	 */
	private boolean isDownloadingCatalog = false;
	/**
	 * Cap on downloads running at once, checked against the size of the static downloadMap, so it
	 * applies across every instance of this screen.
	 */
	private static final int MAX_DOWNLOAD_SIZE = 3;

	/**
	 * Message codes understood by the handler above.
	 */
	private final static int GET_CHAPTERLIST_OK = 100;
	private final static int GET_CHAPTERLIST_ERROE = 101;
	private final static int GET_CHAPTERINFO_OK = 102;
	private final static int GET_CHAPTERINFO_ERROR = 103;
	private final static int GET_BOOKINFO_OK = 104;
	private final static int GET_BOOKINFO_ERROR = 105;
	private static final int	BookOnlineReadOK		= 107;
	
	/**
	 * True once this book's .ceb exists or its latest download completes; it routes reading to the
	 * offline path and lets the download button work without a network.
	 */
	private boolean isDown = false;
	/**
	 * Last read chapter, reloaded from preferences before each read so a fresh value always goes
	 * to the shelf record and the reader.
	 */
	private int chapter_index = 0;
	/*通知栏下载需要的参数*/
	private PendingIntent pIntent;
	private NotificationManager manager;
	private Notification notif;
	/**
	 * Kept only while the notification cover is being fetched in getBitmap.
	 */
	private WebImage webImage;
	//具体意义的notification索引
	private static int notificationId = 0;
	//当前这次下载notification的索引
	private int currNotificationId;
	//下载中的书籍集合
	private static HashMap<Integer, BookInfo> downloadMap = new HashMap<Integer, BookInfo>();

	/**
	 * Order matters: bean must be resolved before any view is filled, and findViews must run
	 * before setView, setListener and the catalog step, which all use the views or the dialog.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		bookMarkDao = BookDao.getInstance(this);
		
		// The BookInfo extra is required; without it bean stays null, and the activity closes with
		// a toast before touching any view.
		if(getIntent().hasExtra("BookInfo")){
			bean = (BookInfo) getIntent().getSerializableExtra("BookInfo");
		}
		
		if(bean==null){
			Util.showToast(this, "书籍已下架");
			this.finish();
			return;
		}
		
		// An empty author triggers a fetch of the full record by id; BookInfoListener later
		// replaces bean and GET_BOOKINFO_OK redraws the page, while the partial bean is shown in
		// the meantime.
		if(Util.isEmpty(bean.getAuthor())){
			showLoading();
			
			new QryBookInfoByIdAction(context, bean.getBookId(), new BookInfoListener()).start();
			
		}
		
		// When opened from a message, that message id is reported as read; -1 is sent if the extra
		// holds no int, and the reply is ignored through EmptyAction.
		if(getIntent().hasExtra("message_send_id")){
			int msgViewId = getIntent().getIntExtra("message_send_id", -1);
			
			new ReadMsgBySendIdAction(this, String.valueOf(msgViewId), new EmptyAction()).start();
		}
		
		//启动Atask服务，监听下载进度
		mAService = new ATaskService();
		// The service is started here and stopped in onDestroy, so the two calls must stay paired.
		mAService.startAService(context);

		findViews();
		// Flag 1 hides the loading layout and shows the body at once.
		updateLoadingView(1);

		setView();
		setListener();


		// A cached toc.ncx is parsed directly; otherwise it is downloaded, and DirecotryProgress
		// parses it and sets the chapter-count label when the fetch ends.
		String ncxPath = FileUtil.OnlinePath(String.valueOf(bean.getBookId())) + "toc.ncx";
		if (!FileUtil.exists(ncxPath)) {
			downloadDirecoty(bean.getNcxUrl());
		} else {
			initDirctory(BookStatus_Enum.ONLINE.getValue());
			tvTotalChapter.setText(getResources().getString(R.string.chapter_total,Integer.valueOf(bean.getTotalChapters())));
		}
		
}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		// When no MainActivity is alive, one is started so that leaving this page returns to the
		// main screen instead of exiting.
		if(!existMainActivity()){
			startActivity(new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// 取消Atask服务监听下载进度
		if (mAService != null) {
			// Null check covers onDestroy running after onCreate finished early because bean was
			// missing, before the service was created.
			mAService.stopAService();
		}
		super.onDestroy();
	}

	/**
	 * Hands out the same Handler that the listener classes in this activity post to.
	 */
	@Override
	public Handler getUIHandler(){
		return handler;
	}

	/**
	 * 获取View对象
	 */
	private void findViews() {
		// Inflates the layout and caches every view and the dialog; setView and setListener depend
		// on these fields being set.
		setContentView(R.layout.book_detail);

		tvTitle = (TextView) findViewById(R.id.book_detail_header_name);
		btnBack = (Button) findViewById(R.id.book_detail_header_back);
		btnBack.setOnClickListener(this);
		
		body = findViewById(R.id.book_detail_body);

		tvName = (TextView) findViewById(R.id.book_detail_name);

		tvAuthor = (TextView) findViewById(R.id.book_detail_author);
		tvClassify = (TextView) findViewById(R.id.book_detail_classify);
		tvStatus = (TextView) findViewById(R.id.book_detail_status);
		recommendView = findViewById(R.id.book_detail_recommend_layout);
		tvRecommend = (TextView) findViewById(R.id.book_detail_recommend);
		tvLongIntro = (TextView) findViewById(R.id.book_detail_long_intro);

		imgCover = (SmartImageView) findViewById(R.id.book_detail_cover);
		imgType = (ImageView) findViewById(R.id.book_detail_type);

		tvRead = (TextView) findViewById(R.id.book_detail_will_read);
		tvRead.setOnClickListener(this);
		tvDownload = (TextView) findViewById(R.id.book_detail_download);
		tvDownload.setOnClickListener(this);
		llColumn = (LinearLayout) findViewById(R.id.book_detail_column);
		llColumn.setOnClickListener(this);
		tvTotalChapter = (TextView) findViewById(R.id.directory_total_num_tv);
		loadingView = findViewById(R.id.common_loading_layout);
		loadingImg = (ImageView) findViewById(R.id.common_loading_img);

		// Content type "2" together with book type "2" hides the download button; setView repeats
		// this check because it runs again after a refreshed bean arrives.
		if(bean.getContent_type()!=null&&bean.getBookType()!=null&&bean.getContent_type().equals("2")&&bean.getBookType().equals("2")){//引进产品不需要展示下载按钮
			tvDownload.setVisibility(View.GONE);
		}

		dialog = new DownloadDialog(BookDetailActivity.this);

	}
	/**
	 * 获取View里的数据
	 */
	private void setView() {

		// Runs from onCreate and again after a refreshed bean arrives, so every field is rewritten
		// from the current bean.
		setBookTypeIcon(imgType, bean.getContent_type());
		tvTitle.setText("书籍详情");
		tvName.setText(bean.getName());
		imgCover.setImageUrl(bean.getLogoUrl());

		tvAuthor.setText("作者：" + bean.getAuthor());
		tvClassify.setText("分类：" + bean.getFirstSortName());
		// "y" in any case means finished and any other non-empty value means unfinished; an empty
		// value leaves the status text as the layout set it.
		String isFinished = bean.getIsFinished();
		if (!TextUtils.isEmpty(isFinished)) {
			if (isFinished.toLowerCase().equals("y")) {
				tvStatus.setText("状态：已完结");
			} else {
				tvStatus.setText("状态：未完结");
			}
		}


		if(TextUtils.isEmpty(bean.getEditorRecommend())){//没有编辑推荐，则值隐藏这一块儿
			recommendView.setVisibility(View.GONE);
		}else{
			recommendView.setVisibility(View.VISIBLE);
			tvRecommend.setText(bean.getEditorRecommend());
		}
		
		tvLongIntro.setText(bean.getLongIntro());

		// An existing download-path/<bookId>.ceb marks the book as downloaded; this step only ever
		// sets isDown to true, never back to false.
		String tempPath = FileUtil.DownloadPath()+bean.getBookId()+".ceb";
		if(FileUtil.exists(tempPath)){
			tvDownload.setText("已下载");
			isDown = true;
		}
		
		if(bean.getContent_type()!=null&&bean.getBookType()!=null&&bean.getContent_type().equals("2")&&bean.getBookType().equals("2")){//引进产品不需要展示下载按钮
			tvDownload.setVisibility(View.GONE);
		}

	}

	/**
	 * 设置监听
	 */
	void setListener() {
		
		// OK closes the dialog and starts the download with the downInfo already fetched; cancel
		// only closes it.
		dialog.setPageListener(new DownloadDialog.DownLoadDialogClickListener() {
			public void okListener(View v) {
				dialog.dismiss();
				downloadBook();

			}
			public void cancelListener(View v) {
				dialog.dismiss();
			}
		});
	}
	// ********************将书籍添加到本地书架中************************************************************
	void addBooktoShelf(int status, int chapterIndex) {
		// Records the book on the shelf first and then opens the reader that matches its content
		// type.
		bookMarkDao.addBooktoShelf(toBookBean(status, chapterIndex,bean));
		onlineRead(bean.getContent_type());
	}
	/**
	 * 将BookInfo对象转换成BookBean对象
	 * @param status 书的阅读类型
	 * @param chapterIndex 书的章节序号
	 * @param bean 书籍中的BookInfo对象
	 * @return BookBean对象
	 */
	private BookBean toBookBean(int status, int chapterIndex,BookInfo bean){
		// The stored path depends on status: DOWNLOAD gives the .ceb file, ONLINE gives the cached
		// toc.ncx, and any other status leaves an empty path.
		String path = "";
		if (status == BookStatus_Enum.DOWNLOAD.getValue()) {
			path = FileUtil.DownloadPath() + String.valueOf(bean.getBookId()) + ".ceb";
		} else if (status == BookStatus_Enum.ONLINE.getValue()) {
			path = FileUtil.OnlinePath(String.valueOf(bean.getBookId())) + "toc.ncx";
		}

		// Book type "1" overwrites the content type with "6" on the passed BookInfo itself, so the
		// change persists on bean for later reads.
		if ("1".equals(bean.getBookType())) {
			bean.setContent_type("6");
		}

		// Content type is parsed as an int, so a non-numeric value throws NumberFormatException
		// here; the current time in milliseconds is stored as a string.
		BookBean bookbean = new BookBean(status, bean.getBookId(), bean.getName(),
				Integer.parseInt(bean.getContent_type()), chapterIndex, path, bean.getAuthor(), 
				Const.phone_number, String.valueOf(System.currentTimeMillis()), bean.getLogoUrl());

		return bookbean;
	}

	// *********************跳转阅读***********************************************

	/**
	 * 阅读文本书
	 * @param index 书籍当前章节序号
	 */
	void readTextBook(int index){
		// The reader receives the cached toc.ncx path as its data Uri together with the chapter
		// index, and is marked as an online book.
		Intent intent = new Intent(context, ReadingBookActivity.class);
		intent.putExtra("book_id", String.valueOf(bean.getBookId()));
		intent.putExtra("chapterIdIndex", index);
		intent.putExtra("book_name", bean.getName());
		String path = FileUtil.OnlinePath(String.valueOf(bean.getBookId())) + "toc.ncx";
		Uri url = Uri.parse(path);
		intent.setData(url);
		intent.putExtra("bookstatus", BookStatus_Enum.ONLINE.getValue());

		startActivity(intent);

		// After the reader opens, the next chapter is prefetched unless its html is already
		// cached; e.g. with 10 chapters and chapter_index 3, chapter 4's id plus ".html" is
		// checked, and at index 9 nothing is fetched.
		if (chapter_index < catalogList.size()-1) {
			if (!FileUtil.FileExist(String.valueOf(bean.getBookId()),catalogList.get(chapter_index + 1) .getId() + ".html")){ 
				// 后台请求下一章
				new QryChapterInfoAction(context, String.valueOf(bean.getBookId()), catalogList.get(index+1).getId(), null).start();
			}
		}

	}

	/**
	 * 阅读杂志
	 */
	void readMagazineBook(){
		// Magazines get the whole BookBean instead of a path; toBookBean may rewrite bean's
		// content type as a side effect.
		BookBean bookbean = toBookBean(BookStatus_Enum.ONLINE.getValue(), chapter_index, bean);
		Intent intent = new Intent(this, ReadingmagazineActivity.class);
		intent.putExtra("BookMarkBean", bookbean);
		intent.putExtra("chapterIdIndex", chapter_index);

		startActivity(intent);
		if (chapter_index < catalogList.size()-1) {
			if (!FileUtil.FileExist(String.valueOf(bean.getBookId()),catalogList.get(chapter_index + 1).getId() + ".html")) {
				// 请求下一章
				new QryChapterInfoAction(context, String.valueOf(bean.getBookId()), catalogList.get(chapter_index + 1).getId(), null).start();
			}
		}
	}
	/**
	 * 跳转到目录页
	 */
	public void goCatalogActivity() {
		// Hands the current bean, including any refreshed fields, to the catalog screen.
		Intent intent = new Intent(this, CatalogActivity.class);
		intent.putExtra("BookInfo", bean);
		startActivity(intent);
	}



	//**************************点击事件**************************************************
	@Override
	public void onClick(View v) {
		// Read and download clicks first require a mounted SD card and a non-empty content type;
		// the catalog click only needs a network.
		switch (v.getId()) {
		case R.id.book_detail_will_read://点击事件-在线 或者离线阅读
			if (!SDcardUtil.isSDCARDMounted()) {
				Util.showToast(this,getResources().getString(R.string.image_save_sdcard_deny));
				break;
			}
			if(Util.isEmpty(bean.getContent_type())){
				Util.showToast(context, "服务器数据返回错误");
				break;
			}
			// Reading waits for the catalog fetch, because online reading needs the parsed
			// catalogList.
			if(isDownloadingCatalog){
				Util.showToast(context, "正在下载目录，请稍等");
				break;
			}
			// Offline reading uses the local .ceb and needs no network; online reading is refused
			// without one.
			if (isDown) {
				System.out.println("离线阅读");
				readDownloadBook();
			} else {
				System.out.println("在线阅读");
				if (NetworkUtil.isNetAvailable(context)) {
					readBook();
				} else {
					new NoNetDialog(context).show();
				}

			}
			break;
		case R.id.book_detail_download://点击事件-下载
			if (!SDcardUtil.isSDCARDMounted()) {
				Util.showToast(this,getResources().getString(R.string.image_save_sdcard_deny));
				break;
			}
			if(Util.isEmpty(bean.getContent_type())){
				Util.showToast(context, "服务器数据返回错误");
				break;
			}
			// An already downloaded book passes even offline, so the user still gets the "view it
			// on the bookshelf" hint.
			if (NetworkUtil.isNetAvailable(context) || isDown) {
				String downloadText = tvDownload.getText().toString();
				// The button label holds the download state: the downloaded label, the plain
				// download label meaning idle, or any other text such as "下载 25%" meaning a
				// download is running.
				if (downloadText.equals("已下载")) {
					Util.showToast(context, "下载完成，可在"
							+ getResources().getString(
									R.string.maintab_bookshelf) + "查看");
				}else if(downloadText.equals("下载")){
					getDownloadInfo();
				}
				else {// 下载中
					Util.showToast(context, "正在下载");
				}
			} else {
				new NoNetDialog(context).show();
			}
			break;

		// The catalog screen needs a network, so without one the no-network dialog is shown
		// instead.
		case R.id.book_detail_column:
			if (NetworkUtil.isNetAvailable(context)) {
				goCatalogActivity();
			} else {
				new NoNetDialog(context).show();
			}

			break;
		case R.id.book_detail_header_back://返回按钮
			onBackPressed();
			break;
		}
	}
	/**
	 * The shelf record is saved with the stored chapter index, while the reader is started with
	 * the separate local index kept for downloaded books.
	 */
	void readDownloadBook() {
		// 离线阅读，读本地
		chapter_index = QyreaderPerferencesUtil.getInstance(context,Const.phone_number).getChapterIndex(
				String.valueOf(bean.getBookId()));
		bookMarkDao.addBooktoShelf(toBookBean(BookStatus_Enum.DOWNLOAD.getValue(), chapter_index, bean));

		int index = QyreaderPerferencesUtil.getInstance(this,Const.phone_number).getLocalIndex(String.valueOf(bean.getBookId()));
		
		Intent intent = new Intent(this, ReadingBookActivity.class);
		// NEW_TASK together with CLEAR_TOP reuses any ReadingBookActivity already in the stack
		// instead of adding another on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("bookstatus", BookStatus_Enum.DOWNLOAD.getValue());
		intent.putExtra("book_id", String.valueOf(bean.getBookId()));
		intent.putExtra("chapterIdIndex", index);
		intent.putExtra("book_name", bean.getName());
		String urlpath =FileUtil.DownloadPath()+String.valueOf(bean.getBookId())+".ceb";
		Uri url = Uri.parse(urlpath);
		intent.setData(url);
		startActivity(intent);//开始阅读
	}
	
	/**
	 * Chooses the reader from the content type; book, serial and text share the text reader,
	 * magazine has its own, and comic, audio and unknown types only show a toast.
	 */
	void onlineRead(String type){
		// Without a parsed catalog the book cannot be opened online, so this path shows the same
		// message as a missing book.
		if(bean == null || catalogList == null){
			Util.showToast(context, "该书已下架");
			return;
		}
		if(type.equals(BookType_Enum.BOOK.getValue())){
			readTextBook(chapter_index);
		}else if(type.equals(BookType_Enum.MAGAZINE.getValue())){
			readMagazineBook();
		}else if (type.equals(BookType_Enum.SERIAL.getValue())) {
			readTextBook(chapter_index);
		}else if(type.equals(BookType_Enum.UMD.getValue())){
			Util.showToast(context, "暂时不支持漫画格式书籍阅读");
		}else if(type.equals(BookType_Enum.TEXT.getValue())){
			readTextBook(chapter_index);
		}else if(type.equals(BookType_Enum.LISTEN.getValue())){
			Util.showToast(context, "暂时不支持听书");
		}else {
			Util.showToast(context, "无法识别的书籍类型");
		}
	}
	/**
	 * 在线阅读：需要已解析的章节目录
	 */
	void readBook() {
		// Online reading first loads the last read chapter from preferences, then saves the book
		// to the shelf, which in turn opens the reader.
		if (catalogList == null) {//目录尚未解析
			Util.showToast(context, "此书无目录数据，无法阅读");
		} else {
			//从配置类中取到上一次阅读的章节序号
			chapter_index = QyreaderPerferencesUtil.getInstance(context,Const.phone_number).getChapterIndex(String.valueOf(bean.getBookId()));
			//将书籍添加到本地书架中
			addBooktoShelf(BookStatus_Enum.ONLINE.getValue(), chapter_index);
		}
	}

	/**
	 * 开始下载书籍，并在通知栏显示下载进度
	 */
	void downloadBook() {
		//若已在下载3本书，则不能再下载了
		if(downloadMap.size()>=MAX_DOWNLOAD_SIZE){
			// The cap counts downloads of any book from any instance of this screen, because the
			// map is static; e.g. with three entries still present a fourth is refused.
			Util.showToast(context, "最多同时下载" + MAX_DOWNLOAD_SIZE + "本书籍");
			return;
		}
		
		//下载通知栏的notification id自增
		notificationId++;
		// The static id counter is incremented before use, so ids start at 1 and each download
		// keeps a distinct notification id and map key.
		currNotificationId = notificationId;
		//将其加入到map中
		downloadMap.put(currNotificationId, bean);
		
		// A fresh Notification is built for each download and stored in notif; the progress
		// callback below keeps its own reference to it.
		manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		//实例化Notification
		notif = new Notification();
		notif.icon = R.drawable.bookcover_default;
		//更新进度时只提醒一次
		notif.flags = Notification.FLAG_ONLY_ALERT_ONCE;
		//控制了Notification出现时的文本于屏幕顶端的状态栏滚动。必须设置
		notif.tickerText = "下载";
		// Custom layout shows the book name, cover, percent text and progress bar; the click
		// intent stays empty until the download completes.
		notif.contentView = new RemoteViews(getPackageName(), R.layout.notice_dialog_lay);
		notif.contentView.setTextViewText(R.id.mobile_kan_dian, bean.getName());
		//设置封面到notification中
		notif.contentView.setImageViewBitmap(R.id.content_view_image, getBitmap(bean.getLogoUrl()));
		//置当通告被选中时使用的Intent。
		notif.contentIntent = getPendingIntent(true);
		// The notification is posted before the transfer starts, so it appears even if the
		// download fails at once.
		manager.notify(notificationId, notif);
		// Records this id with value 1 in a map shared through BaseSimpleActivity.
		BaseSimpleActivity.notificationMap.put(notificationId, 1);
		//开始进行下载任务
		new DownloadForProgressAction(context, downInfo.getUrl(),FileUtil.DownloadPath()+ bean.getBookId() + ".ceb",
				new DownBookProgress(notificationId))
				.start();
	}

	/**
	 * 为通知栏Notification设置不同的PendingIntent
	 * 当书籍下载中为一个空的Intent
	 * 当书籍下载完成后，意图打开阅读书籍页面
	 * @param isEmpty
	 * @return
	 */
	private PendingIntent getPendingIntent(boolean isEmpty){
		// true returns an intent that opens nothing, for downloads still running; false opens
		// ReadingBookActivity for the downloaded book with bookstatus 3 and the "showCatelog"
		// action.
		if (isEmpty) {
			pIntent = PendingIntent.getActivity(context, 0, new Intent(), 0);
		}else{
			Intent intent = new Intent();
			intent.setClass(context, ReadingBookActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			int index = QyreaderPerferencesUtil.getInstance(BookDetailActivity.this, Const.phone_number).getLocalIndex(String.valueOf(bean.getBookId()));
			// The data Uri points at download-path/<bookId>/oebps rather than at the .ceb file
			// used elsewhere.
			String urlpath = FileUtil.DownloadPath() + bean.getBookId();
			Uri bookurl = Uri.parse(urlpath+"/oebps");
			intent.setData(bookurl);
			intent.putExtra("bookstatus", 3);
			intent.putExtra("book_id", String.valueOf(bean.getBookId()));
			intent.putExtra("book_name",bean.getName());
			intent.putExtra("chapterIdIndex", index);
			intent.setAction("showCatelog");
			// Request code and flags are 0 in both branches; the result is also stored in pIntent.
			pIntent = PendingIntent.getActivity(context, 0, intent, 0);
		}

		return pIntent;
	}

	/**
	 * 使用网络请求得到封面图片bitmap，用于通知栏
	 * @param url  图片地址
	 * @return Bitmap
	 */
	private Bitmap getBitmap(String url){
		// Wraps the cover url in a WebImage and returns the bitmap it yields, for use in the
		// notification's image view.
		webImage = new WebImage(url);
		return webImage.getBitmap(this);
	}
	

	/**
	 * 下载目录文件
	 * @param url 目录地址
	 */
	void downloadDirecoty(String url) {
		// Always saves to the same toc.ncx path that onCreate checks, so a completed fetch becomes
		// the cache for later visits.
		new DownloadForProgressAction(this, url, FileUtil.OnlinePath(String.valueOf(bean.getBookId())) + "toc.ncx",
				new DirecotryProgress()).start();
		// Set after start; DirecotryProgress clears it again once the fetch ends.
		isDownloadingCatalog = true;
	}
	
	/**
	 * Only the end of the catalog fetch matters; start and progress events are ignored.
	 */
	class DirecotryProgress implements IoTaskProgress {
		@Override
		public void createProgress(IoTaskProgress.HttpType httpType, ITaskProgress.TaskProgressType type, long max) {
		}

		@Override
		public void updateProgress(IoTaskProgress.HttpType httpType, ITaskProgress.TaskProgressType type, long increase, long max) {
		}

		@Override
		public void finishProgress(IoTaskProgress.HttpType httpType, ITaskProgress.TaskProgressType type) {
			// Runs on any finish type, so a failed fetch still clears isDownloadingCatalog and
			// tries to parse whatever file is present.
			handler.post(new Runnable() {

				@Override
				public void run() {
					tvTotalChapter.setText(getResources().getString(R.string.chapter_total,Integer.valueOf(bean.getTotalChapters())));
					initDirctory(BookStatus_Enum.ONLINE.getValue());
					isDownloadingCatalog = false;

				}
			});

		}
	}
	
	/**
	 * 下载书籍的回调方法，主要用来更新通知栏中的进度条，和下载按钮的进度百分比
	 *
	 */
	class DownBookProgress implements IoTaskProgress {
		/**
		 * Each callback keeps its own notification id and the Notification that existed when it
		 * was created, so a later download replacing the activity's notif field does not redirect
		 * its updates.
		 */
		private int id;
		private Notification notif;
		public DownBookProgress(int id){
			this.id = id;
			this.notif = BookDetailActivity.this.notif;
		}
		@Override
		public void createProgress(IoTaskProgress.HttpType httpType, ITaskProgress.TaskProgressType type, long max) {
		}
		
		@Override
		public void updateProgress(IoTaskProgress.HttpType httpType, ITaskProgress.TaskProgressType type, long increase, long max) {
			// The percent is taken here so the posted Runnable shows this download's value; e.g. 512 of 2048
			// bytes gives "25" with zero decimals.
			final String percent = Util.getPercent(increase, max, 0);
			// The progress bar has a maximum of 100, so "25" fills a quarter of it;
			// Integer.valueOf needs the whole-number string that zero decimals give.
			handler.post(new Runnable() {
				@Override
				public void run() {
						notif.contentView.setTextViewText(R.id.content_view_text1, percent + "%");
					tvDownload.setText("下载 " + percent + "%");
					notif.contentView.setProgressBar(R.id.ProgressBar_myStyle, 100, Integer.valueOf(percent), false);
					manager.notify(id, notif);
				}
			});
		}
		
		@Override
		public void finishProgress(IoTaskProgress.HttpType httpType, ITaskProgress.TaskProgressType type) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// The finish type is matched by name: "complete" marks success, "cancle" or
					// "error" mark failure, and any other name only removes the map entry.
					if(type.name().equals("complete")){
						//下载完成后，得到进度条100%的视图，覆盖掉最开始的空的意图，设置为恢复到阅读图书的意图。
						LogUtil.d("BookDetail", "下载书籍完成了");
						// Only the most recent download started from this screen changes its
						// button and isDown; notifications for earlier ids are still updated.
						if(id == currNotificationId)
						{
							tvDownload.setText("已下载");
							isDown = true;
						}
						notif.contentView.setProgressBar(R.id.ProgressBar_myStyle, 100, 100, false);
						notif.contentView.setTextViewText(R.id.content_view_text1, "下载完成");
						// Completion swaps in the reading intent and adds auto-cancel, so tapping
						// the notification opens the book and dismisses it.
						notif.contentIntent = getPendingIntent(false);
						notif.flags |= Notification.FLAG_AUTO_CANCEL;
						// Download type "101" also adds the book to the shelf as a downloaded book
						// at chapter 0.
						if("101".equals(bean.getDownType())){
							bookMarkDao.addBooktoShelf(toBookBean(BookStatus_Enum.DOWNLOAD.getValue(), 0,bean));
						}
						manager.notify(id, notif);
					}else if(type.name().equals("cancle")||type.name().equals("error")){
						if(id == currNotificationId)
						{
						tvDownload.setText("下载");
						isDown = false;
						}
						// Deleting the partial .ceb keeps setView from treating an unfinished file
						// as a finished download on the next visit.
						FileUtil.delFile(FileUtil.DownloadPath()+bean.getBookId()+".ceb");
						notif.contentView.setTextViewText(R.id.content_view_text1, "下载失败");
						manager.notify(id, notif);
					}
					// Every finish frees this download's slot under the three-download cap.
					downloadMap.remove(id);
				}
			});
		}

	}


	/**
	 * 请求进行下载得到返回结果后的监听，需要知道返回结果中的具体数据
	 *
	 */
	class DownListener implements ActionListener {
		/**
		 * OK stores the download info and triggers the confirmation dialog through the handler; a
		 * null result only shows a toast.
		 */
		@Override
		public void OK(Object obj) {
			if (obj != null) {
				downInfo = (DownLoadInfo) obj;
				handler.sendEmptyMessage(GET_CHAPTERLIST_OK);
			} else {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Util.showToast(context, "书籍下载信息为空，无法下载！");
					}
				});
			}
		}
		@Override
		public void ERROR(int resultCode, String message) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Util.showToast(context, "目前暂时无法下载，请稍后再试");
				}
			});
		}
		/**
		 * HTTP errors produce no feedback here; only ERROR shows a toast.
		 */
		@Override
		public void HTTPERROR(int statusCode) {
		}
	}

	private void getDownloadInfo(){
		// Requests download info for the book's id and download type; DownListener receives the
		// reply.
		new DownLoadContentAction(this, bean.getBookId(), bean.getDownType(), new DownListener()).start();
	}


	//********************基础方法**********************************************************************************************************************
	/**
	 * 本地解析目录文件，得到章节列表
	 */
	private void initDirctory(int status){
		// ONLINE reads the cached toc.ncx and LOCAL reads <bookId>/META-INF/book.ncx under the
		// download path; any other status leaves an empty path, so opening the file fails.
		String dirctory="";
		if (status == BookStatus_Enum.ONLINE.getValue()) {
			dirctory = FileUtil.OnlinePath(String.valueOf(bean.getBookId())) + "toc.ncx";
		}else if (status == BookStatus_Enum.LOCAL.getValue()){
			dirctory = FileUtil.DownloadPath()+ bean.getBookId()+"/META-INF/book.ncx";	
		}
		// IO, parser-setup and SAX errors are only printed; catalogList then keeps whatever value
		// it had before, possibly null.
		SAXParserFactory factory = SAXParserFactory.newInstance();
		InputStream is = null;
		try {
			SAXParser parser = factory.newSAXParser();
			is = new FileInputStream(new File(dirctory));
			NCXHandler handle = new NCXHandler();
			parser.parse(is, handle);
			// The old list is emptied before being replaced by the handler's navPoint list.
			if (catalogList != null && catalogList.size() > 0) {
				catalogList.removeAll(catalogList);
			}
			catalogList = handle.getNavPointList();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} finally {
			// The stream is closed whether parsing succeeded or failed.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	// **************************在获取章节信息的时候显示等待动画************************************
	/**
	 * 0表示加载数据，初始; 1表示加载数据完成，显示数据; -1表示加载数据失败，显示错误信息
	 * @param flag
	 */
	private void updateLoadingView(int flag) {
		// Flag 0 shows the loading layout and starts its frame animation, 1 shows the body, and -1
		// stops any running animation and shows the failure image; other values do nothing.
		switch (flag) {
		case 0:
			loadingView.setVisibility(View.VISIBLE);
			body.setVisibility(View.GONE);
			loadingImg.setBackgroundResource(R.anim.home_progress);
			// The animation is read back from the background just set, so it must follow
			// setBackgroundResource.
			animationDrawable = (AnimationDrawable) loadingImg.getBackground();
			animationDrawable.start();
			break;
		case 1:
			loadingView.setVisibility(View.GONE);
			body.setVisibility(View.VISIBLE);
			
			break;
		case -1:
			loadingView.setVisibility(View.VISIBLE);
			body.setVisibility(View.GONE);
			if (animationDrawable != null && animationDrawable.isRunning()) {
				animationDrawable.stop();
			}
			loadingImg.setBackgroundResource(R.drawable.home_loading_fail);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Receives the full book record requested in onCreate; every outcome closes the loading view.
	 */
	class BookInfoListener implements ActionListener{

		@Override
		public void OK(Object obj) {
			// The reply object replaces bean, and GET_BOOKINFO_OK then redraws the page and
			// refetches the catalog on the UI thread.
			bean = (BookInfo) obj;
			closeLoading();
			handler.sendEmptyMessage(GET_BOOKINFO_OK);
		}

		@Override
		public void ERROR(int resultCode, String message) {
			closeLoading();
			handler.sendEmptyMessage(GET_BOOKINFO_ERROR);
		}

		/**
		 * HTTP errors only close the loading view, with no toast and no message sent.
		 */
		@Override
		public void HTTPERROR(int statusCode) {
			closeLoading();
		}
		
	}
}
