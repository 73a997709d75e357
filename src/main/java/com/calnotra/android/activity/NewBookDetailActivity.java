/*
 * Shows one book's detail screen, with a details tab and a comments tab, and starts online
 * reading, offline reading or a background download of the book file. onCreate takes a BookInfo
 * from the intent and refetches it when the author is empty. It makes sure the table-of-contents
 * NCX file exists on disk, downloading it first if needed, and initDirctory then parses it into
 * catalogList, which online reading requires. Network replies come back through listener classes
 * that post to the shared handler, so view changes run there. Downloads are tracked in static
 * fields shared by every instance of the screen, capped at three at once, and each has its own
 * notification updated by DownBookProgress.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.ScrollView;
import android.widget.TextView;

import base.tina.core.task.infc.ITaskProgress;
import base.tina.core.task.infc.ITaskProgress.TaskProgressType;

import com.calnotra.android.activity.MyCommentActivity.CommentItemViewHolder;
import com.calnotra.android.bean.BookBean;
import com.calnotra.android.bean.BookInfo;
import com.calnotra.android.bean.CommentBean;
import com.calnotra.android.bean.DownLoadInfo;
import com.calnotra.android.bean.NumberInfo;
import com.calnotra.android.bean.TOCItem;
import com.calnotra.android.beanenum.BookStatus_Enum;
import com.calnotra.android.beanenum.BookType_Enum;
import com.calnotra.android.constants.Const;
import com.calnotra.android.constants.DefaultConsts;
import com.calnotra.android.dao.BookDao;
import com.calnotra.android.qysw10000038.R;
import com.calnotra.android.ui.customview.MyListView;
import com.calnotra.android.ui.dialog.DownloadDialog;
import com.calnotra.android.ui.dialog.DownloadDialog.DownLoadDialogClickListener;
import com.calnotra.android.ui.dialog.NoNetDialog;
import com.calnotra.android.ui.widget.CommentView;
import com.calnotra.android.ui.widget.ListenSoftInputMethodLinearLayout;
import com.calnotra.android.ui.widget.ListenSoftInputMethodLinearLayout.OnSoftInputMethodListener;
import com.calnotra.android.ui.widget.LoadingView;
import com.calnotra.android.ui.widget.asyncimageview.CircleImageView;
import com.calnotra.android.ui.widget.asyncimageview.SmartImageView;
import com.calnotra.android.ui.widget.asyncimageview.WebImage;
import com.calnotra.android.utils.DateUtil;
import com.calnotra.android.utils.FileUtil;
import com.calnotra.android.utils.ImageLoaderUtil;
import com.calnotra.android.utils.NetworkUtil;
import com.calnotra.android.utils.SDcardUtil;
import com.calnotra.android.utils.Util;
import com.calnotra.android.xml.parser.NCXHandler;
import com.calnotra.httpsdk.http.callback.ActionListener;
import com.calnotra.httpsdk.http.callback.BaseAction;
import com.calnotra.httpsdk.http.callback.EmptyAction;
import com.calnotra.httpsdk.http.callback.IoTaskProgress;
import com.calnotra.httpsdk.http.callback.IoTaskProgress.HttpType;
import com.calnotra.httpsdk.http.download.DownloadForProgressAction;
import com.calnotra.httpsdk.http.face.DownLoadContentAction;
import com.calnotra.httpsdk.http.face.QryBookInfoByIdAction;
import com.calnotra.httpsdk.http.face.QryChapterInfoAction;
import com.calnotra.httpsdk.http.face.QryCommentListAction;
import com.calnotra.httpsdk.http.face.QryCommentPraiseNumAction;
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
 * 书籍详情页
 * 
 */
public class NewBookDetailActivity extends BaseBusinessActivity implements OnClickListener {
	/**
	 * Message codes for handler. GET_CHAPTERLIST_OK is sent when the download info arrives and
	 * opens the download dialog, and the two book-info codes come from BookInfoListener.
	 * BOOKCOMMENTS_MAX_SIZE is both the page size of the comment query and the count above which
	 * the more-comments link is shown.
	 */
	private static final String TAG = "NewBookDetailActivity";
	private static final int GET_CHAPTERLIST_OK = 100;
	private static final int GET_CHAPTERLIST_ERROE = 101;
	private static final int GET_CHAPTERINFO_OK = 102;
	private static final int GET_CHAPTERINFO_ERROR = 103;
	private static final int GET_BOOKINFO_OK = 104;
	private static final int GET_BOOKINFO_ERROR = 105;
	private static final int BOOKCOMMENTS_MAX_SIZE = 5;

	private Button btnBack;
	private TextView tvName;
	private TextView tvAuthor;
	private TextView tvClassify;
	private TextView tvStatus;
	private TextView tvRecommend;
	private TextView tvLongIntro;
	private SmartImageView imgCover;
	private ImageView imgType;
	private TextView tvRead;
	private TextView tvDownload;
	/**
	 * 推荐布局
	 */
	private View recommendView;

	/** 下载对话框 */
	private DownloadDialog dialog;

	/** 书籍信息对象 */
	private BookInfo bean;

	/** 章节列表 */
	private List<TOCItem> catalogList;

	private View ll_book_detail;
	private View rl_book_comments;
	private View ll_switch_detail, ll_switch_comment;
	private View line_book_detail, line_book_comment;
	private TextView tv_book_detail, tv_book_comment;
	private MyListView lv_comments;
	private TextView tv_getmore;
	private CommentView comment_view;
	private LoadingView commentsLoadingView;
	private ListenSoftInputMethodLinearLayout root_view;

	private Context context;
	private DownLoadInfo downInfo;

	/**
	 * Upper bound checked against downloadMap in downloadBook. With three entries a fourth request
	 * is refused until a finished download removes its entry.
	 */
	private static final int MAX_DOWNLOAD_SIZE = 3;

	/**
	 * Static, so ids and running downloads are shared by every instance of this screen.
	 * notificationId only grows: the first download gets id 1 and the next gets id 2. Each id
	 * serves as both the notification id and the downloadMap key.
	 */
	private static int notificationId = 0;
	private static HashMap<Integer, BookInfo> downloadMap = new HashMap<Integer, BookInfo>();
	/**
	 * These hold the notification of the latest download. DownBookProgress copies notif when it is
	 * constructed, so an earlier download keeps updating its own notification.
	 */
	private NotificationManager manager;
	private Notification notif;
	private PendingIntent pIntent;

	private BookDao bookMarkDao;

	/** 获取书籍信息是否成功 */
	private boolean getBookInfoOk = true;

	/** 书籍评论 */
	private List<CommentBean> bookComments;
	/** 书籍评论Adapter */
	private BookCommentsAdapter commenetsAdapter;
	/** 评论数目 */
	private int commentsCount;

	private View loadingView;
	private ImageView loadingImg;
	private TextView tvTitle;
	private LinearLayout llColumn;
	private View body;

	/**
	 * isDown becomes true once the .ceb file exists or the latest download finishes, and it sends
	 * the read button to offline reading. isDownloadingCatalog is true from downloadDirecoty until
	 * DirecotryProgress finishes, and the read button is blocked meanwhile.
	 */
	private boolean isDown = false;
	private boolean isDownloadingCatalog = false;
	private InputMethodManager inputMethodManager;// 软键盘管理类
	/**
	 * Kept in step with the keyboard by the root_view listener and read by resetCommentView.
	 */
	private boolean inputMethodIsShow = false;// 软键盘显示状态 默认隐藏

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView in findViews, since window features cannot be requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		context = NewBookDetailActivity.this;

		bookMarkDao = BookDao.getInstance(this);

		if (getIntent().hasExtra("BookInfo")) {
			bean = (BookInfo) getIntent().getSerializableExtra("BookInfo");
		}
		// A missing extra leaves bean null, and the screen closes at once without touching any
		// view.
		if (null == bean) {
			Util.showToast(this, "书籍已下架");
			this.finish();
		} else {
			// An empty author marks a partial record, so the full record is requested.
			// BookInfoListener then replaces bean, and GET_BOOKINFO_OK redraws the views and
			// downloads the catalog again.
			if (Util.isEmpty(bean.getAuthor())) {
				showLoading();
				QryBookInfoByIdAction action = new QryBookInfoByIdAction(context, bean.getBookId(), new BookInfoListener());
				action.start();
			}

			// When the screen is opened from a message, that message id is reported as read, with
			// an EmptyAction as listener.
			if (getIntent().hasExtra("message_send_id")) {
				int msgViewId = getIntent().getIntExtra("message_send_id", -1);
				ReadMsgBySendIdAction qryMessageAction = new ReadMsgBySendIdAction(this, String.valueOf(msgViewId), new EmptyAction());
				qryMessageAction.start();
			}

			// The task service started here is stopped in onDestroy.
			mAService = new ATaskService();
			mAService.startAService(context);

			// findViews sets the content view, so it must come before setView and setListener,
			// which use the views it looks up.
			findViews();

			updateLoadingView(1);

			setView();
			setListener();

			// The NCX path is derived from the book id. If the file is missing it is downloaded
			// and parsed when DirecotryProgress finishes; otherwise it is parsed now and the
			// chapter total is shown at once.
			String ncxPath = FileUtil.OnlinePath(String.valueOf(bean.getBookId())) + "toc.ncx";
			if (!FileUtil.exists(ncxPath)) {
				downloadDirecoty(bean.getNcxUrl());
			} else {
				initDirctory(BookStatus_Enum.ONLINE.getValue());
				tvTotalChapter.setText(getResources().getString(R.string.chapter_total, Integer.valueOf(bean.getTotalChapters())));
			}

			// contentType starts at 0, so this first call always shows the details tab.
			switchContent(1);
			// Passing true makes the count reply update only the comments tab title, which leaves
			// the more-comments link hidden.
			QryCommentPraiseNumAction action = new QryCommentPraiseNumAction(this, "1", String.valueOf(bean.getBookId()), new BookCommentsNumberActionListener(true));
			action.start();
		}

	}

	/**
	 * 重新设置评论view为默认值
	 * 
	 * @return
	 */
	private boolean resetCommentView() {
		// Returns true only when the keyboard was up. The scroll view's touch listener returns
		// this value, so the ACTION_DOWN that closes the keyboard and resets the comment box to a
		// plain book comment is consumed rather than passed on.
		boolean hasHandled = false;
		if (inputMethodIsShow) {
			comment_view.setDefaultHint();
			comment_view.setCommentParams(this, "1", bean.getBookId() + "");
			comment_view.hideInputMethod();
			hasHandled = true;
		}
		return hasHandled;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (mAService != null) {
			mAService.stopAService();
		}
		super.onDestroy();
	}

	@Override
	public Handler getUIHandler() {
		return handler;
	}

	private void findViews() {
		// With SOFT_INPUT_ADJUST_RESIZE the window is resized rather than panned when the keyboard
		// opens.
		setContentView(R.layout.book_new_detail);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		tvTitle = ((TextView) findViewById(R.id.common_header_name));
		btnBack = (Button) this.findViewById(R.id.common_header_back);
		body = findViewById(R.id.book_detail_body);
		tvName = (TextView) this.findViewById(R.id.book_detail_name);
		tvAuthor = (TextView) this.findViewById(R.id.book_detail_author);
		tvClassify = (TextView) this.findViewById(R.id.book_detail_classify);
		tvStatus = (TextView) this.findViewById(R.id.book_detail_status);
		recommendView = this.findViewById(R.id.book_detail_recommend_layout);
		tvRecommend = (TextView) this.findViewById(R.id.book_detail_recommend);
		tvLongIntro = (TextView) this.findViewById(R.id.book_detail_long_intro);
		imgCover = (SmartImageView) this.findViewById(R.id.book_detail_cover);
		imgType = (ImageView) this.findViewById(R.id.book_detail_type);
		tvRead = (TextView) this.findViewById(R.id.book_detail_will_read);
		tvRead.setOnClickListener(this);
		tvDownload = (TextView) this.findViewById(R.id.book_detail_download);
		tvDownload.setOnClickListener(this);
		llColumn = ((LinearLayout) this.findViewById(R.id.book_detail_column));
		llColumn.setOnClickListener(this);

		tvTotalChapter = (TextView) this.findViewById(R.id.directory_total_num_tv);

		ll_book_detail = findViewById(R.id.ll_book_detail);
		rl_book_comments = findViewById(R.id.rl_book_comments);
		ll_switch_detail = findViewById(R.id.ll_switch_detail);
		ll_switch_comment = findViewById(R.id.ll_switch_comment);
		line_book_detail = findViewById(R.id.line_book_detail);
		line_book_comment = findViewById(R.id.line_book_comment);
		tv_book_detail = (TextView) findViewById(R.id.tv_book_detail);
		tv_book_comment = (TextView) findViewById(R.id.tv_book_comment);

		lv_comments = (MyListView) findViewById(R.id.lv_comments);
		// The adapter reads bookComments directly, so notifyDataSetChanged is enough after that
		// field is replaced.
		commenetsAdapter = new BookCommentsAdapter();
		lv_comments.setAdapter(commenetsAdapter);
		lv_comments.setOnItemClickListener(bookCommentsItemClickListener);

		tv_getmore = (TextView) findViewById(R.id.tv_getmore);
		comment_view = (CommentView) findViewById(R.id.comment_view);
		commentsLoadingView = (LoadingView) findViewById(R.id.comment_loadingview);
		loadingView = findViewById(R.id.common_loading_layout);
		loadingImg = (ImageView) findViewById(R.id.common_loading_img);

		// When both the content type and the book type are the string 2, the download button is
		// hidden. setView repeats the same check because it runs again after a full record
		// arrives.
		if (null != bean.getContent_type() && null != bean.getBookType() && bean.getContent_type().equals("2") && bean.getBookType().equals("2")) {
			tvDownload.setVisibility(View.GONE);
		}

		dialog = new DownloadDialog(context);

		initCommentsLoadingView();

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		ScrollView sv_detail_body = (ScrollView) findViewById(R.id.sv_detail_body);
		// A touch-down on the scroll body first closes the comment keyboard; see resetCommentView.
		sv_detail_body.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					return resetCommentView();
				}
				return false;
			}
		});
		root_view = (ListenSoftInputMethodLinearLayout) findViewById(R.id.root_view);
		// Only records the keyboard state.
		root_view.setOnSoftInputMethodListener(new OnSoftInputMethodListener() {

			@Override
			public void OnSoftInputMethodChanged(boolean isShow) {
				inputMethodIsShow = isShow;
			}
		});
	}

	/**
	 * Sets the loading, empty and failed states of the comments placeholder. Tapping the failed
	 * state shows loading (status 0) and queries the comments as an initial load, so a failure
	 * without network shows the no-network dialog again.
	 */
	private void initCommentsLoadingView() {
		commentsLoadingView.setLoadingAnim(R.anim.home_progress);
		commentsLoadingView.setEmptyView(R.drawable.icon_comment_empty, R.string.comment_empty_text);
		commentsLoadingView.setFailView(R.drawable.icon_loading_failed, R.string.comment_loading_failed);

		commentsLoadingView.setFailClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				updateCommentsHintUI(0);
				getBookCommenets(1);
			}
		});
	}

	/**
	 * Status 2 shows the list and hides the placeholder. Any other value (in this file 0 for
	 * loading, 1 for empty, -1 for failed) hides the list and hands the value to the placeholder.
	 */
	private void updateCommentsHintUI(int i) {
		if (i == 2) {
			lv_comments.setVisibility(View.VISIBLE);
			commentsLoadingView.setVisibility(View.GONE);
		} else {
			lv_comments.setVisibility(View.GONE);
			commentsLoadingView.setVisibility(View.VISIBLE);
		}
		// The grandparent of the list is asked to lay out again so the container is remeasured
		// after the visibility swap.
		commentsLoadingView.changeLoadingStatus(i);
		((View) lv_comments.getParent().getParent()).requestLayout();
	}

	/** 设置书籍信息展示 */
	private void setView() {
		// setView may run twice, from onCreate and again after GET_BOOKINFO_OK, and each time it
		// rewrites the fields from whatever bean holds now.
		setBookTypeIcon(imgType, bean.getContent_type());
		tvTitle.setText(getResources().getString(R.string.activity_newbookdetailactivity_title));
		tvName.setText(bean.getName());
		imgCover.setImageUrl(bean.getLogoUrl());
		tvAuthor.setText("作者：" + bean.getAuthor());
		tvClassify.setText("分类：" + bean.getFirstSortName());
		String isFinished = bean.getIsFinished();
		if (!TextUtils.isEmpty(isFinished)) {
			// The finished flag is compared case-insensitively against y, and any other non-empty
			// value shows not finished. An empty flag leaves the status text unchanged.
			tvStatus.setText(isFinished.toLowerCase().equals("y") ? "状态：已完结" : "状态：未完结");
		}
		if (TextUtils.isEmpty(bean.getEditorRecommend())) {
			recommendView.setVisibility(View.GONE);
		} else {
			recommendView.setVisibility(View.VISIBLE);
			tvRecommend.setText(bean.getEditorRecommend());
		}

		tvLongIntro.setText(bean.getLongIntro());
		String tempPath = FileUtil.DownloadPath() + bean.getBookId() + ".ceb";
		/** 本地存在该文件，判定为已下载 */
		if (FileUtil.exists(tempPath)) {
			// A .ceb file under the download path named by the book id, for example 123.ceb,
			// counts as downloaded, which switches the read button to offline reading.
			tvDownload.setText("已下载");
			isDown = true;
		}
		if (null != bean.getContent_type() && null != bean.getBookType() && bean.getContent_type().equals("2") && bean.getBookType().equals("2")) {
			tvDownload.setVisibility(View.GONE);
		}
	}
	/** 设置监听事件 */
	void setListener() {
		// Confirming the dialog starts the download with the downInfo fetched before the dialog
		// was shown.
		btnBack.setOnClickListener(this);
		/** 下载对话框按钮监听 */
		dialog.setPageListener(new DownLoadDialogClickListener() {
			@Override
			public void okListener(View view) {
				dialog.dismiss();
				downloadBook();
			}

			@Override
			public void cancelListener(View view) {
				dialog.dismiss();
			}
		});

		ll_switch_detail.setOnClickListener(this);
		ll_switch_comment.setOnClickListener(this);
		tv_getmore.setOnClickListener(this);
	}

	/**
	 * 将书籍加入到书架中
	 * 
	 * @param status
	 */
	void addBooktoShelf(int status, int chapterIndex) {

		// The shelf entry is written before reading starts, using the chapter index chosen by the
		// caller.
		bookMarkDao.addBooktoShelf(toBookBean(status, chapterIndex, bean));
		onlineRead(bean.getContent_type());
	}

	private BookBean toBookBean(int status, int chapterIndex, BookInfo bean) {
		// The path depends on status: DOWNLOAD points at the .ceb file, ONLINE at the cached
		// toc.ncx, and any other status leaves it empty.
		String path = "";
		if (status == BookStatus_Enum.DOWNLOAD.getValue()) {
			path = FileUtil.DownloadPath() + String.valueOf(bean.getBookId()) + ".ceb";
		} else if (status == BookStatus_Enum.ONLINE.getValue()) {
			path = FileUtil.OnlinePath(String.valueOf(bean.getBookId())) + "toc.ncx";
		}
		// This changes the content type on the passed bean itself, so every later read of that
		// bean's content type sees 6.
		if ("1".equals(bean.getBookType()))
			bean.setContent_type("6");// 用于书架展示听书标签
		// Integer.parseInt needs a numeric content type and throws NumberFormatException
		// otherwise. The timestamp is the current time in milliseconds, as a string.
		BookBean bookbean = new BookBean(status, bean.getBookId(), bean.getName(), Integer.parseInt(bean.getContent_type()), chapterIndex, path, bean.getAuthor(), Const.phone_number,
				String.valueOf(System.currentTimeMillis()), bean.getLogoUrl());
		return bookbean;
	}

	/**
	 * 阅读txt小说
	 * 
	 * @param index
	 */
	void readTextBook(int index) {
		// Opens the reader on the cached NCX in online mode, at the given chapter index.
		Intent intent = new Intent(context, ReadingBookActivity.class);
		intent.putExtra("book_id", String.valueOf(bean.getBookId()));
		intent.putExtra("chapterIdIndex", index);
		intent.putExtra("book_name", bean.getName());
		String path = FileUtil.OnlinePath(String.valueOf(bean.getBookId())) + "toc.ncx";
		Uri url = Uri.parse(path);
		intent.setData(url);
		intent.putExtra("bookstatus", BookStatus_Enum.ONLINE.getValue());
		startActivity(intent);

		// 预下载下一章
		if (chapter_index < catalogList.size() - 1 && !FileUtil.FileExist(String.valueOf(bean.getBookId()), catalogList.get(chapter_index + 1).getId() + ".html")) {
			// Callers pass chapter_index as index. When a next chapter exists and its .html file
			// is not cached yet, that chapter is requested in the background with no listener. For
			// example, with 10 chapters and index 9, nothing is prefetched.
			new QryChapterInfoAction(context, String.valueOf(bean.getBookId()), catalogList.get(index + 1).getId(), null).start();
		}
	}

	/**
	 * 阅读杂志
	 */
	void readMagazineBook() {
		// The magazine reader receives a full BookBean in online status instead of separate
		// extras.
		BookBean bookbean = toBookBean(BookStatus_Enum.ONLINE.getValue(), chapter_index, bean);
		Intent intent = new Intent(this, ReadingmagazineActivity.class);
		intent.putExtra("BookMarkBean", bookbean);
		intent.putExtra("chapterIdIndex", chapter_index);
		startActivity(intent);
		// 预下载下一章
		if (chapter_index < catalogList.size() - 1 && !FileUtil.FileExist(String.valueOf(bean.getBookId()), catalogList.get(chapter_index + 1).getId() + ".html")) {
			// The same next-chapter prefetch as in readTextBook.
			new QryChapterInfoAction(context, String.valueOf(bean.getBookId()), catalogList.get(chapter_index + 1).getId(), null).start();
		}
	}

	/** 跳转到章节页 */
	public void goCatalogActivity() {
		// The whole BookInfo is passed so the catalog screen works on the same record.
		Intent chapterlistIntent = new Intent(this, CatalogActivity.class);
		chapterlistIntent.putExtra("BookInfo", bean);
		startActivity(chapterlistIntent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 118 is the one used by viewMoreComments. Coming back with RESULT_OK reloads
		// the first page as a refresh, so a missing network gives a toast instead of the dialog.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
				case 118:
					getBookCommenets(2);
					break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.book_detail_will_read:
				// Reading is refused while the NCX download runs, whichever mode would follow.
				if (isDownloadingCatalog) {
					Util.showToast(context, "正在下载目录，请稍等");
					return;
				}
				if (isDown) {
					// 离线阅读
					System.out.println("离线阅读");
					readDownloadBook();
				} else {// 在线阅读
					System.out.println("在线阅读");
					if (NetworkUtil.isNetAvailable(context)) {
						readBook();
					} else {
						NoNetDialog noDioag = new NoNetDialog(context);
						noDioag.show();
					}
				}
				break;
			case R.id.book_detail_download:
				if (!SDcardUtil.isSDCARDMounted()) {
					Util.showToast(this, this.getResources().getString(R.string.image_save_sdcard_deny));
					return;
				}
				if (Util.isEmpty(bean.getContent_type())) {
					Util.showToast(context, "服务器数据返回错误");
					return;
				}
				// 无网络，弹出对应的窗口
				if (!NetworkUtil.isNetAvailable(context) && !isDown) {
					NoNetDialog noDioag = new NoNetDialog(context);
					noDioag.show();
					return;
				}
				// The label text holds the download state. The exact downloaded text shows a hint,
				// and the exact plain download text fetches the download info. Anything else, such
				// as the percent text set during a download, means a download is running.
				String str = tvDownload.getText().toString();
				if (str.equals("已下载")) {
					Util.showToast(context, "下载完成，可在" + getResources().getString(R.string.activity_bookshelf) + "查看");
				} else if (str.equals("下载")) {// 点击后，尝试下载这本书
					getDownloadInfo();
				} else {
					Util.showToast(context, "正在下载");
				}
				break;
			// 查看书籍目录
			case R.id.book_detail_column:
				if (NetworkUtil.isNetAvailable(context)) {
					goCatalogActivity();
				} else {
					NoNetDialog noDioag = new NoNetDialog(context);
					noDioag.show();
				}
				break;
			case R.id.ll_switch_detail:// 切换到详情
				switchContent(1);
				break;
			case R.id.ll_switch_comment:// 切换到评论
				switchContent(2);
				break;
			case R.id.tv_getmore:
				viewMoreComments();
				break;
			case R.id.common_header_back:
				// The keyboard is closed before leaving the screen.
				comment_view.hideInputMethod();
				onBackPressed();
				break;
			default:
				break;
		}
	}

	/**
	 * 点击查看更多评论
	 */
	private void viewMoreComments() {
		// The target type 1 and the book id match what the comment box uses. The result returns to
		// onActivityResult under code 118.
		Intent intent = new Intent(this, CommentListActivity.class);
		intent.putExtra("targetType", "1");
		intent.putExtra("targetValue", bean.getBookId() + "");

		startActivityForResult(intent, 118);
	}

	/**
	 * 根据点击切换内容展示
	 * 
	 * @param type
	 *            1 详情;2评论
	 */
	private int contentType;

	/**
	 * Switching to the tab already shown does nothing, and switching is refused while
	 * getBookInfoOk is false. The first time the comments tab opens with no comments loaded, the
	 * comment box is reset to a plain book comment and an initial load starts; later visits keep
	 * the loaded list.
	 */
	private void switchContent(int type) {
		if (null == bean) {
			Util.showToast(this, "此书已下架");
			return;
		}
		if (contentType != type) {
			if (!getBookInfoOk) {
				Util.showToast(this, "此书已下架");
				return;
			}
			contentType = type;
			if (contentType == 1) {
				ll_book_detail.setVisibility(View.VISIBLE);
				rl_book_comments.setVisibility(View.GONE);

				// The selected tab gets orange text and a visible underline. The other gets dark
				// text and an invisible underline, which still keeps its space in the layout.
				tv_book_detail.setTextColor(0xFFF79535);
				tv_book_comment.setTextColor(0xFF323232);

				line_book_detail.setVisibility(View.VISIBLE);
				line_book_comment.setVisibility(View.INVISIBLE);
				comment_view.setVisibility(View.GONE);
			} else if (contentType == 2) {
				ll_book_detail.setVisibility(View.GONE);
				rl_book_comments.setVisibility(View.VISIBLE);

				tv_book_detail.setTextColor(0xFF323232);
				tv_book_comment.setTextColor(0xFFF79535);

				line_book_detail.setVisibility(View.INVISIBLE);
				line_book_comment.setVisibility(View.VISIBLE);
				comment_view.setVisibility(View.VISIBLE);
				rl_book_comments.getParent().requestLayout();
				if (null == bookComments || 0 == bookComments.size()) {
					comment_view.setDefaultHint();
					comment_view.setCommentParams(this, "1", bean.getBookId() + "");
					updateCommentsHintUI(0);
					getBookCommenets(1);
				}
			}

		}
	}

	/**
	 * 获取书籍评论
	 * 
	 * @param type
	 *            1:初始化，2:刷新
	 */
	private void getBookCommenets(int type) {
		// Stores refreshType, which decides how an offline failure is reported: 1 shows the
		// no-network dialog and 2 shows a toast.
		if (null == bean) {
			return;
		}
		refreshType = type;
		if (NetworkUtil.isNetAvailable(this)) {
			// Requests both the first page of up to five comments and the total count. The count
			// listener is created with false, so the tab title and the more link are refreshed
			// only when the list reply is handled, using whatever count has arrived by then.
			QryCommentListAction action = new QryCommentListAction(this, "1", String.valueOf(bean.getBookId()), 0L, BOOKCOMMENTS_MAX_SIZE, new BookCommentsActionListener());
			action.start();

			QryCommentPraiseNumAction numAction = new QryCommentPraiseNumAction(this, "1", String.valueOf(bean.getBookId()), new BookCommentsNumberActionListener(false));
			numAction.start();
		} else {
			updateCommentsHintUI(-1);// 加载失败
			if (refreshType == 1) {
				NoNetDialog noDioag = new NoNetDialog(this);
				noDioag.show();
			} else {
				Util.showToast(context, "刷 新失败");
			}
		}
	}

	/** 点击评论进行回复 */
	AdapterView.OnItemClickListener bookCommentsItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {

			// Tapping one's own comment (accounts compared ignoring case) opens a plain comment on
			// the book. Tapping someone else's prepares a reply carrying that user's id, their
			// account and the comment id, and shows their nickname as the hint.
			CommentBean itemBean = bookComments.get(position);
			String commentUser = itemBean.getCommentUserAccount();
			String targetType = "1";
			String targetValue = bean.getBookId() + "";
			long commentId = itemBean.getCommentId();
			if (Const.phone_number.equalsIgnoreCase(commentUser)) {
				comment_view.setDefaultHint();
				comment_view.setCommentParams(NewBookDetailActivity.this, targetType, targetValue);
			} else {
				long targetUserId = itemBean.getCommentUserId();
				comment_view.setHintString(itemBean.getCommentUserNickName());
				comment_view.setReplyParams(NewBookDetailActivity.this, targetType, targetValue, targetUserId, commentUser, commentId);
			}
			comment_view.showInputMethod();
		}
	};

	/**
	 * Set by getBookCommenets and read only in its offline branch.
	 */
	private int refreshType;

	/**
	 * 查询书籍评论的监听器
	 * 
	 */
	private class BookCommentsActionListener extends BaseAction {
		@Override
		public void OK(Object obj) {
			// bookComments is replaced before the post, so the adapter sees the new list when
			// notified. A null or empty reply shows the empty state.
			bookComments = (List<CommentBean>) obj;
			handler.post(new Runnable() {

				@Override
				public void run() {
					commenetsAdapter.notifyDataSetChanged();
					if (null != bookComments && 0 != bookComments.size()) {
						updateCommentsHintUI(2);// 获取成功
					} else {
						updateCommentsHintUI(1);// 暂无评论
					}

					// Uses the count stored at this point, which is still the earlier value if the
					// count reply has not arrived yet.
					updateCommentsNumber(false);
				}
			});
		}

		@Override
		public void onError() {
			super.onError();
			handler.post(new Runnable() {

				@Override
				public void run() {
					updateCommentsHintUI(-1);// 加载失败
				}
			});
		}
	}

	private class BookCommentsNumberActionListener extends BaseAction {

		/**
		 * True for the request from onCreate, which only sets the tab title. False for requests
		 * from getBookCommenets, whose count is shown later by BookCommentsActionListener.
		 */
		private boolean isInit;

		public BookCommentsNumberActionListener(boolean isInit) {
			this.isInit = isInit;
		}

		@Override
		public void OK(Object obj) {
			NumberInfo numbers = (NumberInfo) obj;
			// The count is stored in every case, but only an isInit listener posts a UI update.
			commentsCount = numbers.commentNum;

			if (isInit) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						updateCommentsNumber(isInit);

					}
				});
			}
		}

		@Override
		public void onError() {
			super.onError();
			handler.post(new Runnable() {

				@Override
				public void run() {
					// A failed count query shows a toast in both modes.
					Util.showToast(NewBookDetailActivity.this, "获取书籍评论数失败");
				}
			});
		}
	}

	/**
	 * Builds the tab title: a count of 12 gives 评论（12）, and zero gives plain 评论. The more link
	 * appears only outside the initial call and when the count exceeds five, so 12 shows it and 5
	 * does not.
	 */
	private void updateCommentsNumber(boolean isInit) {
		String countStr = "评论";

		if (commentsCount > 0) {
			countStr += "（" + commentsCount + "）";
		}
		tv_book_comment.setText(countStr);
		if (!isInit && commentsCount > BOOKCOMMENTS_MAX_SIZE) {
			tv_getmore.setVisibility(View.VISIBLE);
		} else {
			tv_getmore.setVisibility(View.GONE);
		}
	}

	/**
	 * Feeds the comments list straight from bookComments, so its count follows that field and is
	 * zero while it is null.
	 */
	private class BookCommentsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return bookComments == null ? 0 : bookComments.size();
		}

		@Override
		public Object getItem(int position) {
			return bookComments.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// A new row is inflated on every call; the recycled view argument is not used.
			View view1 = LayoutInflater.from(context).inflate(R.layout.comment_comment_content_item, null);

			CommentItemViewHolder ItemViewHolder = new CommentItemViewHolder();

			ItemViewHolder.im_head = (CircleImageView) view1.findViewById(R.id.im_head);
			ItemViewHolder.tv_name = (TextView) view1.findViewById(R.id.tv_name);
			ItemViewHolder.tv_time = (TextView) view1.findViewById(R.id.tv_time);
			ItemViewHolder.tv_content = (TextView) view1.findViewById(R.id.tv_content);

			CommentBean commentItem = bookComments.get(position);

			// Avatars load only when an image URL is present; otherwise the row keeps the layout's
			// default image.
			if (Util.isNotEmpty(commentItem.getCommentUserHeadImage()))
				ImageLoaderUtil.loadWebUrl(commentItem.getCommentUserHeadImage(), ItemViewHolder.im_head);

			ItemViewHolder.tv_name.setText(commentItem.getCommentUserNickName());
			ItemViewHolder.tv_time.setText(DateUtil.getRegionTime(commentItem.getCreateTime()));
			ItemViewHolder.tv_content.setText(getContent(commentItem));
			return view1;
		}

		/**
		 * Plain comments show their text as is. Replies get a prefix, so a reply to X with the
		 * text hi becomes 回复X: hi. A null bean gives an empty string.
		 */
		private String getContent(CommentBean bean) {
			String content = "";
			if (bean != null) {
				String replyStr = "";
				if (Util.isEmpty(bean.replyCommentUserNickName)) {
					replyStr = bean.content;
				} else {
					replyStr = String.format("回复%s: %s", bean.replyCommentUserNickName, bean.content);
				}
				content = replyStr;
			}
			return content;
		}

		/**
		 * Prefers the nickname, then the formatted account, and falls back to an empty string.
		 */
		private String getNickName(CommentBean bean) {
			String nickName = "";
			if (bean == null) {
				nickName = "";
			} else if (Util.isNotEmpty(bean.commentUserNickName)) {
				nickName = bean.commentUserNickName;
			} else {
				String account = bean.commentUserAccount;
				if (Util.isEmpty(account)) {
					nickName = "";
				} else {
					nickName = Util.formatPhone(account);
				}
			}

			return nickName;
		}
	}

	/** 阅读已下载的书籍 */
	void readDownloadBook() {
		// Two stored positions are read. The chapter index goes into the shelf entry, while the
		// local index is the position the reader opens at.
		chapter_index = QyreaderPerferencesUtil.getInstance(context, Const.phone_number).getChapterIndex(String.valueOf(bean.getBookId()));
		bookMarkDao.addBooktoShelf(toBookBean(BookStatus_Enum.DOWNLOAD.getValue(), chapter_index, bean));
		int index = QyreaderPerferencesUtil.getInstance(this, Const.phone_number).getLocalIndex(String.valueOf(bean.getBookId()));
		Intent intent = new Intent(this, ReadingBookActivity.class);
		// The reader intent carries NEW_TASK and CLEAR_TOP, and its data URI is the .ceb path.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("bookstatus", BookStatus_Enum.DOWNLOAD.getValue());
		intent.putExtra("book_id", String.valueOf(bean.getBookId()));
		intent.putExtra("chapterIdIndex", index);
		intent.putExtra("book_name", bean.getName());
		String urlpath = FileUtil.DownloadPath() + String.valueOf(bean.getBookId()) + ".ceb";
		Uri url = Uri.parse(urlpath);
		Log.d(TAG, "url, " + urlpath);
		Log.d(TAG, "bookstatus, " + BookStatus_Enum.DOWNLOAD.getValue());
		Log.d(TAG, "book_id, " + String.valueOf(bean.getBookId()));
		Log.d(TAG, "chapterIdIndex, " + index);
		Log.d(TAG, "book_name, " + bean.getName());
		Log.d(TAG, intent.toString());
		intent.setData(url);
		startActivity(intent);
	}

	/**
	 * 在线阅读
	 * 
	 * @param type
	 */
	void onlineRead(String type) {
		// Needs both bean and a parsed catalog. The content type picks the reader, and three of
		// the types share the text reader at chapter_index.
		if (null != bean && null != catalogList) {
			if (type.equals(BookType_Enum.BOOK.getValue())) {
				readTextBook(chapter_index);
			} else if (type.equals(BookType_Enum.MAGAZINE.getValue())) {
				readMagazineBook();
			} else if (type.equals(BookType_Enum.SERIAL.getValue())) {
				readTextBook(chapter_index);
			} else if (type.equals(BookType_Enum.UMD.getValue())) {
				Util.showToast(context, "暂时不支持漫画格式书籍阅读");
			} else if (type.equals(BookType_Enum.TEXT.getValue())) {
				readTextBook(chapter_index);
			} else if (type.equals(BookType_Enum.LISTEN.getValue())) {
				Util.showToast(context, "暂时不支持听书");
			} else {
				Util.showToast(context, "无法识别的书籍类型");
			}
		} else {
			Util.showToast(context, "该书已下架");
		}

	}

	/**
	 * Chapter to open. readBook and readDownloadBook take it from stored preferences, and the
	 * reading and prefetch methods use it.
	 */
	private int chapter_index = 0;

	void readBook() {
		// Without a parsed catalog there is nothing to open, so reading stops with a toast.
		if (null == catalogList) {
			Util.showToast(context, "此书无目录数据，无法阅读");
			return;
		}
		chapter_index = QyreaderPerferencesUtil.getInstance(context, Const.phone_number).getChapterIndex(String.valueOf(bean.getBookId()));
		addBooktoShelf(BookStatus_Enum.ONLINE.getValue(), chapter_index);
	}

	@SuppressWarnings("deprecation")
	void downloadBook() {
		// The limit counts downloads from every instance, because downloadMap is static.
		if (downloadMap.size() >= MAX_DOWNLOAD_SIZE) {
			Util.showToast(context, "最多同时下载3本书籍");
			return;
		}
		// The new id becomes currNotificationId, so only this latest download updates the button
		// state when it ends.
		notificationId++;
		currNotificationId = notificationId;
		downloadMap.put(currNotificationId, bean);
		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notif = new Notification();
		notif.icon = R.drawable.bookcover_default;
		// The notification first gets an empty pending intent. It is swapped for one that opens
		// the reader when the download completes.
		notif.flags = Notification.FLAG_ONLY_ALERT_ONCE;
		notif.tickerText = "下载";
		notif.contentView = new RemoteViews(getPackageName(), R.layout.notice_dialog_lay);
		notif.contentView.setTextViewText(R.id.mobile_kan_dian, bean.getName());
		notif.contentView.setImageViewBitmap(R.id.content_view_image, getBitmap(bean.getLogoUrl()));
		notif.contentIntent = getPendingIntent(true);
		manager.notify(notificationId, notif);
		BaseSimpleActivity.notificationMap.put(notificationId, 1);
		// Relies on the downInfo set by DownListener before the dialog was shown. The target file
		// is the same .ceb path that setView checks.
		new DownloadForProgressAction(context, downInfo.getUrl(), FileUtil.DownloadPath() + bean.getBookId() + ".ceb", new DownBookProgress(notificationId)).start();
	}

	/**
	 * With true, returns an intent that opens nothing. With false, builds one for the reader with
	 * status 3, the showCatelog action and the book's oebps directory as data. Either way the
	 * result is also stored in pIntent.
	 */
	private PendingIntent getPendingIntent(boolean isEmpty) {
		if (isEmpty) {
			this.pIntent = PendingIntent.getActivity(this.context, 0, new Intent(), 0);
		} else {
			Intent intent = new Intent();
			intent.setClass(this.context, ReadingBookActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			int index = QyreaderPerferencesUtil.getInstance(this, Const.phone_number).getLocalIndex(String.valueOf(bean.getBookId()));
			String urlpath = FileUtil.DownloadPath() + bean.getBookId();
			Uri bookurl = Uri.parse(urlpath + "/oebps");
			intent.setData(bookurl);
			intent.putExtra("bookstatus", 3);
			intent.putExtra("book_id", String.valueOf(bean.getBookId()));
			intent.putExtra("book_name", bean.getName());
			intent.putExtra("chapterIdIndex", index);
			intent.setAction("showCatelog");
			this.pIntent = PendingIntent.getActivity(this.context, 0, intent, 0);
		}
		return this.pIntent;
	}

	private WebImage webImage;

	/**
	 * Builds a WebImage for the cover URL; downloadBook puts the resulting bitmap into the
	 * notification layout.
	 */
	private Bitmap getBitmap(String url) {
		webImage = new WebImage(url);
		return webImage.getBitmap(this);
	}

	void downloadDirecoty(String url) {
		// The flag is set right after the download starts, and DirecotryProgress clears it when
		// the download ends.
		new DownloadForProgressAction(this, url, FileUtil.OnlinePath(String.valueOf(bean.getBookId())) + "toc.ncx", new DirecotryProgress()).start();
		isDownloadingCatalog = true;
	}

	private void getDownloadInfo() {
		// The reply arrives in DownListener, which opens the dialog through GET_CHAPTERLIST_OK.
		DownLoadContentAction downAction = new DownLoadContentAction(this, bean.getBookId(), bean.getDownType(), new DownListener());
		downAction.start();
	}

	class DownListener implements ActionListener {
		@Override
		public void OK(Object obj) {
			// A null reply shows a toast and leaves the dialog closed, and HTTP errors below show
			// nothing.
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

		@Override
		public void HTTPERROR(int statusCode) {
		}
	}

	class BookInfoListener implements ActionListener {
		@Override
		public void OK(Object obj) {
			// The returned record replaces bean, so every later path works on it. closeLoading
			// runs inside the callback before the message is sent.
			bean = (BookInfo) obj;
			closeLoading();
			handler.sendEmptyMessage(GET_BOOKINFO_OK);
		}

		@Override
		public void ERROR(int resultCode, String message) {
			closeLoading();
			handler.sendEmptyMessage(GET_BOOKINFO_ERROR);
		}

		@Override
		public void HTTPERROR(int statusCode) {
			// An HTTP error only hides the loading view, and getBookInfoOk keeps its value.
			closeLoading();
		}
	}

	/**
	 * Id of the most recent download. DownBookProgress compares against it to decide whether to
	 * update the button.
	 */
	private int currNotificationId;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// After the full record arrives, the views are refreshed and the catalog is
				// downloaded again from its NCX URL.
				case GET_BOOKINFO_OK:
					getBookInfoOk = true;
					setView();
					downloadDirecoty(bean.getNcxUrl());
					break;
				case GET_BOOKINFO_ERROR:
					getBookInfoOk = false;
					Util.showToast(context, "获取书籍信息失败");
					break;
				case GET_CHAPTERLIST_OK:
					// The dialog shows the name, file size, cover and id, and its confirm button
					// calls downloadBook.
					dialog.setMessage(bean.getName(), downInfo.getFileSize(), bean.getLogoUrl(), bean.getBookId());
					dialog.show();
					break;
				case GET_CHAPTERLIST_ERROE:
					Util.showToast(context, "该书已下架");
					break;
				// Message 107 starts online reading with the current content type.
				case 107:
					onlineRead(bean.getContent_type());
					break;
				// Reloads the comments as a refresh when this message reaches the handler.
				case DefaultConsts.COMMENT_SUBMIT_SUCCESS:// 刷新弹出窗发表新评论，刷新一下界面
					getBookCommenets(2);
					break;
			}
		};
	};

	class DownBookProgress implements IoTaskProgress {

		private int id;
		private Notification notif;

		/**
		 * Copies the notification held in the field at construction time, so this download keeps
		 * its own notification even after a newer download replaces the field.
		 */
		public DownBookProgress(int id) {
			this.id = id;
			this.notif = NewBookDetailActivity.this.notif;
		}

		@Override
		public void createProgress(HttpType type, TaskProgressType progressType, long max) {
		}

		@Override
		public void updateProgress(HttpType type, TaskProgressType progressType, final long increase, final long max) {
			// The percent string is used both as text and, through Integer.valueOf, as the
			// progress value out of 100, so it must be an integer string. The button label is
			// updated for every running download, whatever its id.
			final String percent = Util.getPercent(increase, max, 0);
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
		public void finishProgress(HttpType type, TaskProgressType progressType) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// The finish type is matched by its enum name string: "complete", "cancel" or
					// "error".
					if (progressType.name().equals("complete")) {
						// Only the latest download marks the button as downloaded. The
						// notification of any completed download shows 100 percent, becomes
						// auto-cancel and opens the reader on tap. A shelf entry at chapter 0 is
						// added only when the down type is the string 101.
						Log.d("hss", "下载书籍完成了");
						if (id == currNotificationId) {
							tvDownload.setText("已下载");
							isDown = true;
						}

						notif.contentView.setProgressBar(R.id.ProgressBar_myStyle, 100, 100, false);
						notif.contentView.setTextViewText(R.id.content_view_text1, "下载完成");
						notif.contentIntent = getPendingIntent(false);
						notif.flags = notif.flags | Notification.FLAG_AUTO_CANCEL;
						if ("101".equals(bean.getDownType()))
							bookMarkDao.addBooktoShelf(toBookBean(BookStatus_Enum.DOWNLOAD.getValue(), 0, bean));
						manager.notify(id, notif);
					} else if (progressType.name().equals("cancel") || progressType.name().equals("error")) {
						// On cancel or error, the partial .ceb file is removed and the
						// notification shows failure. The button is reset only for the latest
						// download.
						if (id == currNotificationId) {
							tvDownload.setText("下载");
							isDown = false;
						}
						FileUtil.delFile(FileUtil.DownloadPath() + bean.getBookId() + ".ceb");
						notif.contentView.setTextViewText(R.id.content_view_text1, "下载失败");
						manager.notify(id, notif);
					}
					// The entry is removed on every finish type, which frees a slot for
					// downloadBook.
					downloadMap.remove(id);
				}
			});
		}
	}

	/** 目录章节总数 */
	private TextView tvTotalChapter;

	/**
	 * 初始化目录
	 * 
	 * @param status
	 *            书籍状态，决定NCX目录路径
	 */
	private void initDirctory(int status) {
		// ONLINE reads the cached toc.ncx and LOCAL reads META-INF/book.ncx of the unpacked book.
		// Any other status leaves the path empty, so opening the file fails with an IOException.
		String dirctory = "";
		if (status == BookStatus_Enum.ONLINE.getValue()) {
			dirctory = FileUtil.OnlinePath(String.valueOf(bean.getBookId())) + "toc.ncx";
		} else if (status == BookStatus_Enum.LOCAL.getValue()) {
			dirctory = FileUtil.DownloadPath() + bean.getBookId() + "/META-INF/book.ncx";
		}
		SAXParserFactory factory = SAXParserFactory.newInstance();
		try {
			// 不解析外部实体
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser parser = factory.newSAXParser();
			InputStream is = new FileInputStream(new File(dirctory));
			NCXHandler handle = new NCXHandler();// 解析
			// The stream is closed in finally, even when parsing throws.
			try {
				parser.parse(is, handle);
			} finally {
				is.close();
			}
			// The old list is emptied before catalogList is pointed at the handler's new list.
			if (null != catalogList && catalogList.size() > 0) {
				catalogList.removeAll(catalogList);
			}
			catalogList = handle.getNavPointList();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 更新加载UI
	 */
	private void updateLoadingView(int i) {
		// -1 shows the failure image and stops any running animation, 0 shows the animated loading
		// image, and 1 shows the body. Other values change nothing.
		switch (i) {
			case -1:
				loadingView.setVisibility(View.VISIBLE);
				body.setVisibility(View.GONE);
				if (null != animationDrawable && animationDrawable.isRunning()) {
					animationDrawable.stop();
				}
				loadingImg.setBackgroundResource(R.drawable.home_loading_fail);
				break;
			case 0:
				loadingView.setVisibility(View.VISIBLE);
				body.setVisibility(View.GONE);
				loadingImg.setBackgroundResource(R.anim.home_progress);
				// The animation is kept in a field so case -1 can stop it later.
				animationDrawable = (AnimationDrawable) loadingImg.getBackground();
				animationDrawable.start();
				break;
			case 1:
				loadingView.setVisibility(View.GONE);
				body.setVisibility(View.VISIBLE);
				break;
		}
	}

	private AnimationDrawable animationDrawable;

	/**
	 * Only the end of the NCX download is handled; creation and progress are ignored.
	 */
	class DirecotryProgress implements IoTaskProgress {
		@Override
		public void createProgress(HttpType type, TaskProgressType progressType, long max) {
		}

		@Override
		public void updateProgress(HttpType type, TaskProgressType progressType, long increase, long max) {
		}

		@Override
		public void finishProgress(HttpType type, TaskProgressType progressType) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Runs on every finish type. If the file did not arrive, parsing fails inside
					// initDirctory and catalogList stays as it was, but the flag is still cleared,
					// so reading is no longer blocked.
					tvTotalChapter.setText(getResources().getString(R.string.chapter_total, Integer.valueOf(bean.getTotalChapters())));
					initDirctory(BookStatus_Enum.ONLINE.getValue());
					isDownloadingCatalog = false;
				}
			});
		}
	}

}
