/*
 * Runs the reading screen for one book. It reads the book id, name and status from the launching
 * intent and attaches the shared FBReaderApp engine to this activity. It registers the named
 * actions and selection popups the engine triggers, then opens the book once the book collection
 * service is bound. Chapter moves from openChapter, changeDirectory, gotoBookMark and openBook all
 * end in openChapterReally. That method either opens a chapter the engine can load at once or
 * requests it through QryChapterInfoAction, whose result comes back to myHandler as message 118 or
 * 119. The static ids, catalogList and bookstatus are the state these paths share, and
 * onStart/onStop bracket one reading session whose times are written to the shelf database.
 */
package com.calnotra.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import base.tina.core.log.LogPrinter;

import com.calnotra.android.bean.BookBean;
import com.calnotra.android.bean.TOCItem;
import com.calnotra.android.beanenum.BookStatus_Enum;
import com.calnotra.android.constants.Const;
import com.calnotra.android.dao.BookDao;
import com.calnotra.android.qysw10000038.R;
import com.calnotra.android.ui.dialog.NetworkDialog;
import com.calnotra.android.ui.dialog.ReadOverDialog;
import com.calnotra.android.ui.widget.BookmarkPopup;
import com.calnotra.android.ui.widget.PopWindowBg;
import com.calnotra.android.ui.widget.PopWindowBright;
import com.calnotra.android.ui.widget.PopWindowFontSize;
import com.calnotra.android.ui.widget.PopWindowJump;
import com.calnotra.android.ui.widget.PopWindowSelection;
import com.calnotra.android.ui.widget.PopWindowSet;
import com.calnotra.android.ui.widget.ReaderMenuItem;
import com.calnotra.android.ui.widget.ReadingPopWindow;
import com.calnotra.android.ui.widget.SelectCursorPopup;
import com.calnotra.android.ui.widget.ShowBookNotePOPUP;
import com.calnotra.android.ui.widget.TextSearchPopup;
import com.calnotra.android.utils.FileUtil;
import com.calnotra.android.utils.ScreenUtil;
import com.calnotra.android.utils.Util;
import com.calnotra.android.xml.parser.NCXHandler;
import com.calnotra.httpsdk.http.callback.ActionListener;
import com.calnotra.httpsdk.http.face.QryChapterInfoAction;
import com.calnotra.httpsdk.util.NetUtil;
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

import org.geometerplus.android.fbreader.BookmarkClearAction;
import org.geometerplus.android.fbreader.BookmarkClopboardAction;
import org.geometerplus.android.fbreader.BookmarkRemarkAction;
import org.geometerplus.android.fbreader.ChangeDirectoryAction;
import org.geometerplus.android.fbreader.ClosePopWindowSettingAction;
import org.geometerplus.android.fbreader.GotoBookmarkAction;
import org.geometerplus.android.fbreader.OpenOnlineBookAction;
import org.geometerplus.android.fbreader.OrientationUtil;
import org.geometerplus.android.fbreader.PopupPanel;
import org.geometerplus.android.fbreader.PopupWindowSettingAction;
import org.geometerplus.android.fbreader.SearchAction;
import org.geometerplus.android.fbreader.SelectionCopyAction;
import org.geometerplus.android.fbreader.SelectionHighLightAction;
import org.geometerplus.android.fbreader.SelectionRemarkAction;
import org.geometerplus.android.fbreader.SelectionShowPanelAction;
import org.geometerplus.android.fbreader.SelectionShowPopupAction;
import org.geometerplus.android.fbreader.SetScreenOrientationAction;
import org.geometerplus.android.fbreader.SetSwitchBackGrounAction;
import org.geometerplus.android.fbreader.ShowBookNotePOPUPAction;
import org.geometerplus.android.fbreader.api.ApiServerImplementation;
import org.geometerplus.android.fbreader.libraryService.BookCollectionShadow;
import org.geometerplus.android.util.QyreaderPerferencesUtil;
import org.geometerplus.fbreader.book.Book;
import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.book.BookmarkQuery;
import org.geometerplus.fbreader.book.HighlightingStyle;
import org.geometerplus.fbreader.book.SerializerUtil;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.fbreader.fbreader.FBView;
import org.geometerplus.fbreader.fbreader.SetLineSpaceAction;
import org.geometerplus.fbreader.fbreader.SwitchProfileAction;
import org.geometerplus.zlibrary.core.filesystem.ZLFile;
import org.geometerplus.zlibrary.core.library.ZLibrary;
import org.geometerplus.zlibrary.core.util.ZLColor;
import org.geometerplus.zlibrary.core.view.ZLView;
import org.geometerplus.zlibrary.text.view.ZLTextView;
import org.geometerplus.zlibrary.ui.android.application.ZLAndroidApplicationWindow;
import org.geometerplus.zlibrary.ui.android.library.ZLAndroidApplication;
import org.geometerplus.zlibrary.ui.android.library.ZLAndroidLibrary;
import org.geometerplus.zlibrary.ui.android.view.AndroidFontUtil;
import org.geometerplus.zlibrary.ui.android.view.LQReadingView;
import org.geometerplus.zlibrary.ui.android.view.ZLAndroidPaintContext;
import org.xml.sax.SAXException;

public class ReadingBookActivity extends BaseSimpleActivity  {
	public final static String TAG = "ReadingBookActivity";
	public static final String ACTION_OPEN_BOOK = "android.fbreader.action.VIEW";
	/**
	 * These three statics outlive any one activity instance. initConst sets the book name and id,
	 * and the navigation methods overwrite chapterId with the id most recently requested, which is
	 * not necessarily a chapter that has finished loading.
	 */
	public static String bookname;   //书名
	public static String contentId;  //书籍ID
	public static String chapterId;  //章节ID
	/**
	 * Fallback id that openBook uses when the book gives no usable chapter id and has no catalog
	 * entries.
	 */
	public static String DEFAULT_CHAPTERID = "518";
	public static final String BOOK_KEY = "fbreader.book";
	public static final String SHOW_CATALOG = "showCatelog";
	public static final String BOOKMARK_KEY = "fbreader.bookmark";
	/**
	 * Intent extra key for the book status; initConst reads it with a default of 2.
	 */
	public static final String BOOKSTATUS = "bookstatus";
	public static final int ACTION_BAR_COLOR = Color.DKGRAY;
	public static final int ANNOTATION_REQUEST_CODE = 118;
	/**
	 * Same value as ANNOTATION_REQUEST_CODE, but the two travel different channels: this is a
	 * Handler message code, that one an activity request code. handleMessage matches it with the
	 * literal 118.
	 */
	private final static int GET_CHAPTERINFO_OK = 118;
	private final static int GET_CHAPTERINFO_ERROR = 119;
	private PowerManager.WakeLock myWakeLock;
	private boolean myWakeLockToCreate;
	/**
	 * Written by myBatteryInfoReceiver on every battery broadcast; it becomes 100 when the
	 * broadcast carries no level extra.
	 */
	public static int BatteryLevel;
	/**
	 * Holds either 0 or FLAG_FULLSCREEN, taken from the status-bar option in onCreate; onStart
	 * recomputes it to see whether the option changed while the screen was away.
	 */
	private int myFullScreenFlag;
	/**
	 * Keys under which SelectCursorPopup stores the two popups registered in onCreate: one for
	 * tapping an existing bookmark and one for a fresh text selection.
	 */
	static final byte select_popup_Adjust = 60;  //页面中已经有选中样式
	static final byte select_popup_New = 61;     //页面中无选中样式
	private Context mContext;
	private LayoutInflater inflater;                // 填充视图
	/**
	 * -1 means no chapter was chosen by the caller. initConst sets it only when the intent comes
	 * from the catalog, openBook uses it to pick a catalog entry, and openChapter overwrites it
	 * with the engine's current index.
	 */
	private int chapterIndex = -1;
	private LQReadingView myMainView;
	private boolean myStartTimer;
	private final BookCollectionShadow myCollection = new BookCollectionShadow();
	/**
	 * Bookmark the user last acted on, set by showBookmarkPanel, showBookNotePOPUP and
	 * showPopWindowValid. The copy, clear and remark paths operate on whatever it holds at that
	 * moment.
	 */
	Bookmark mBookmark;
	private long startTime;
	private FrameLayout reading_pop_fl;
	private long endTime;
	private View topUtilView;
	private View bottomUtilView;
	private RelativeLayout myRootView;
	private ImageView mIVBookMark;
	private QyreaderPerferencesUtil xmlUtil;
	ReaderMenuItem[] menuItems;
	/**
	 * openChapter treats positions in this list as the chapter indexes reported by
	 * getCurrentChapterIndex, so its order must match the book's reading order.
	 */
	private List<TOCItem> catalogList;
	/**
	 * Null until openBook resolves a book; openChapter skips all navigation while it is null.
	 */
	private volatile Book myBook;   	// 当前阅读的书籍
	/**
	 * openChapter sends 1 to the local branch and 3 to the downloaded branch; any other value,
	 * including the default 2, takes the online branch.
	 */
	private int bookstatus = 2;    //书籍的状态
	/**
	 * Created on the main thread with the activity, so messages from download callbacks and posted
	 * runnables run there. Message 1 hides the bookmark ribbon, sent two seconds after a bookmark
	 * is added. 118 opens the chapter that openChapterReally parked on myBook, using myOpenStyle.
	 * 119 reports a failed chapter download and closes the screen.
	 */
	private Handler myHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mIVBookMark.setVisibility(View.GONE);
				break;
			case 118: //章节信息已经下载完毕
				// openChapterReally stored the requested id on myBook before starting the
				// download, so it is read back from there.
				chapterId = ReadingBookActivity.this.myBook.getChapterId();
				myFBReaderApp.openChapter(ReadingBookActivity.chapterId, myOpenStyle);
				break;
			case 111:
				myFBReaderApp.getViewWidget().repaint();
				break;
			case GET_CHAPTERINFO_ERROR:
				// Released before closeLoading, in the same order openBook uses when it gives up.
				myFBReaderApp.setDontCloseLoading(false);
				closeLoading();
				Bundle bundle = msg.getData();
				Util.showToast(mContext, bundle.getString("message"));
				finish();
				break;
			}
		}

	};

	/**
	 * Open-style code kept across the asynchronous download so message 118 can reuse it. This
	 * class passes 1 for a forward or catalog jump, 2 for the previous chapter, 3 for reopening or
	 * the first open, and 4 for a bookmark jump.
	 */
	int myOpenStyle = 0;
	public Handler getUIHandler() {
		return myHandler;
	}
	public FBReaderApp myFBReaderApp;
	private CleanSelectCursor selectcursor;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Log.d(TAG, "ReadingBookActivity started!!!!!!!!!!!!!!!!!!!!!!!");
		setContentView(R.layout.reading__reading_view);
		inflater = LayoutInflater.from(this);
		this.registerReceiver(this.myBatteryInfoReceiver,new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		myRootView  = (RelativeLayout)this.findViewById(R.id.reading_reading_view_root);
		myMainView = (LQReadingView)this.findViewById(R.id.main_view);
		mIVBookMark = (ImageView)this.findViewById(R.id.reading__reading_view__bookmark);
		catalogList = new ArrayList<TOCItem>();
		mContext = this;
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Reads the intent and, for online books, parses the local catalog. It must run before
		// contentId is copied into the engine a few lines below.
		this.initConst();
		this.getZLibrary().setActivity(this);  //设置全局的Activity
		// The engine is a process-wide singleton. A new one is built with this activity's
		// collection only when none exists, so a reused engine keeps the collection it was created
		// with, and getCollection returns that one.
		myFBReaderApp = (FBReaderApp) FBReaderApp.Instance();
		if(myFBReaderApp == null){
			myFBReaderApp = new FBReaderApp(myCollection);
		}
		myFBReaderApp.setReaderActivity(this);
		myFBReaderApp.contentId = contentId;
		// "-1" and an empty name mark that no chapter has been opened yet; updateChapter tests
		// exactly these values before writing to the shelf.
		myFBReaderApp.chapterId = "-1";
		myFBReaderApp.chapterName = "";
		myBook = null;
		this.initPopMenu();
		final ZLAndroidApplication myAndroidApplication = (ZLAndroidApplication) this .getApplication();
		// The application window is created once per process and wraps whichever engine existed at
		// that time.
		if (myAndroidApplication.myMainWindow == null) {
			myAndroidApplication.myMainWindow = new ZLAndroidApplicationWindow(myFBReaderApp);
			myFBReaderApp.initWindow();
		}
		final ZLAndroidLibrary zlibrary = (ZLAndroidLibrary) ZLibrary.Instance();
		this.myFullScreenFlag = zlibrary.ShowStatusBarOption.getValue() ? 0: WindowManager.LayoutParams.FLAG_FULLSCREEN;

		// The mask is FLAG_FULLSCREEN, so a value of 0 clears the fullscreen set earlier in
		// onCreate and the status bar shows. Passing the flag keeps it.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				this.myFullScreenFlag);

		// The engine outlives this activity, so the check keeps a reused engine from getting a
		// second bookmark popup.
		if (myFBReaderApp.getPopupById("BookmarkPopup") == null) {
			new BookmarkPopup(myFBReaderApp);
		}
		
		// The Adjust popup offers copy, note and delete for a bookmark already on the page. Copy
		// passes mBookmark explicitly, while note and delete rely on actions that read the
		// activity's state.
		SelectCursorPopup.AddPopup(select_popup_Adjust,inflater.inflate(R.layout.selectcursor, null),new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.select_Copy: //Adjust
							myFBReaderApp.runAction("selectionCopyToClipboard",mBookmark);
							SelectCursorPopup.Hide();
							break;
						case R.id.select_Note://Adjust
							SelectCursorPopup.Hide();
							myFBReaderApp.runAction("bookmarkBookRemark");
							break;
						case R.id.select_Delete: //Adjust
							SelectCursorPopup.Hide();
							myFBReaderApp.runAction("bookmarkClear");
							break;
						}
					}
				}, false);
		
		 // The New popup offers copy, highlight and note for a fresh selection.
		 SelectCursorPopup.AddPopup(select_popup_New,inflater.inflate(R.layout.new_selectcursor, null, true),new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							case R.id.select_AddCopy:  //New
								myFBReaderApp.runAction("selectionCopyToClipboard",mBookmark);
								SelectCursorPopup.Hide();
								break;
							case R.id.select_AddHighlight://New
								SelectCursorPopup.Hide();
								myFBReaderApp.runAction("selectionHighLight");
								break;
							case R.id.select_AddNote: //New
								SelectCursorPopup.Hide();
								myFBReaderApp.runAction("selectionBookRemark");
								break;
							}
						}
					}, true);
		
		// Each id string is the key that runAction and engine code look up. Every action is built
		// with this activity, and registration runs on every onCreate.
		myFBReaderApp.addAction("popupWindowSetting",new PopupWindowSettingAction(this, myFBReaderApp));
		myFBReaderApp.addAction("closePopupWindowSetting",new ClosePopWindowSettingAction(this, myFBReaderApp));
		myFBReaderApp.addAction("screenOrientationSystem", new SetScreenOrientationAction(this, myFBReaderApp,
						"system"));
		myFBReaderApp.addAction("screenOrientationSensor", new SetScreenOrientationAction(this, myFBReaderApp,
						"sensor"));
		myFBReaderApp.addAction("screenOrientationPortrait", new SetScreenOrientationAction(this, myFBReaderApp,
						"portrait"));
		myFBReaderApp.addAction("screenOrientationLandscape", new SetScreenOrientationAction(this, myFBReaderApp,
						"landscape"));
		myFBReaderApp.addAction("selectionCopyToClipboard", new SelectionCopyAction(this, myFBReaderApp));
		myFBReaderApp.addAction("selectionHighLight", new SelectionHighLightAction(this, myFBReaderApp));
		myFBReaderApp.addAction("selectionBookRemark", new SelectionRemarkAction(this, myFBReaderApp));
		myFBReaderApp.addAction("selectionShowPanel", new SelectionShowPanelAction(this, myFBReaderApp));
		myFBReaderApp.addAction("setLineSpace", new SetLineSpaceAction(myFBReaderApp));
		
		myFBReaderApp.addAction("bookmarkClear", new BookmarkClearAction(this, myFBReaderApp));
		myFBReaderApp.addAction("bookmarkclipboard", new BookmarkClopboardAction(this, myFBReaderApp));
		myFBReaderApp.addAction("bookmarkBookRemark", new BookmarkRemarkAction(this, myFBReaderApp));
		
		myFBReaderApp.addAction("showBookNotePopup", new ShowBookNotePOPUPAction(this,myFBReaderApp));	
		myFBReaderApp.addAction("openonlinebookchapter", new OpenOnlineBookAction(this,myFBReaderApp));	
		myFBReaderApp.addAction("changebookdirectory", new ChangeDirectoryAction(this,myFBReaderApp));	
		myFBReaderApp.addAction("gotobookmark", new GotoBookmarkAction(this,myFBReaderApp));
		myFBReaderApp.addAction("selection_show_popup", new SelectionShowPopupAction(this, myFBReaderApp));
		myFBReaderApp.addAction("switch", new SetSwitchBackGrounAction(this, myFBReaderApp));
		// The reverse orientations are registered only when the platform library reports support
		// for all orientations.
		if (ZLibrary.Instance().supportsAllOrientations()) {
			myFBReaderApp.addAction("screenOrientationReversePortrait",
					new SetScreenOrientationAction(
							this,
							myFBReaderApp,
							"reversePortrait"));
			myFBReaderApp.addAction("screenOrientationReverseLandscape",
					new SetScreenOrientationAction(
							this,
							myFBReaderApp,
							"reverseLandscape"));
		}

		myFBReaderApp.addAction("search", new SearchAction(this,myFBReaderApp));
		if (myFBReaderApp.getPopupById("TextSearchPopup") == null) {
			new TextSearchPopup(myFBReaderApp);
		}
		
		setWindowBright();
		// Started here and stopped in onDestroy after super.onDestroy.
		mAService = new ATaskService();
		mAService.startAService(this);
		ShowFirestIn();
		Log.d(TAG, "finish");
	}
	
	/**
	 * 展示首次进入书籍盖板
	 */
	private void ShowFirestIn() {
		// Preferences are scoped by Const.phone_number. The flag is cleared only by the close
		// button, so a guide dismissed another way, for example with the back key, appears again
		// on the next open.
		xmlUtil = QyreaderPerferencesUtil.getInstance(mContext,Const.phone_number);
		if (xmlUtil.isFirstReading()) {
			final Dialog readingFirstInDialog = new Dialog(this,
					R.style.ReadingBookFirstInGuidDialog);
			View readingFirstInDialogView = this.getLayoutInflater().inflate(
					R.layout.reading_book_firstin, null);
			readingFirstInDialog.setContentView(readingFirstInDialogView);
			Button closeBtn = (Button) readingFirstInDialogView
					.findViewById(R.id.reading_book_firstin_btn);
			closeBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					readingFirstInDialog.dismiss();
					xmlUtil.setFirstReading(false);
				}
			});
			readingFirstInDialog.show();
		}
	}
	
	public ZLAndroidPaintContext getInitPaintContext(){
		return myMainView.getInitPaintContext();
	}
	
	public boolean isMenuShowing(){
		// topUtilView is assigned in initPopMenu during onCreate, so this must not be called
		// before then.
		return topUtilView.getVisibility() == View.VISIBLE;
	}
	
	@Override
	public void openOptionsMenu() {
	    // The menu opens only when no selection popup is visible, and the engine's menu flag is
	    // updated alongside it.
	    if(this.popWindowSelection != null){
	    	if(this.popWindowSelection.isShow() == false){
	    		_showMenu();
	    		myFBReaderApp.setMenuShowing(true);
	    	}
	    }else{
	    	_showMenu();
	    	myFBReaderApp.setMenuShowing(true);
	    }
	}
	
	public void closeOptionsMenu(){
		_hideMenu();
		myFBReaderApp.setMenuShowing(false);
	}
	
	/**
	 * params[0] must be a ZLView.PageIndex. The loading view is shown first and the chapter work
	 * is posted, so the work runs on a later turn of the main loop.
	 */
	public void openChapterByAsync(final Object... params){
		this.showLoading();
		myHandler.post(new Runnable(){
			public void run(){
				openChapter(params);
			}
		});
	}
	
	private void openChapter(Object... params) {
		ZLView.PageIndex pageindex= (ZLView.PageIndex)params[0];
		LogPrinter.d("openOnlineBook", "pageindex"+pageindex);
		// The engine's current chapter index is re-read on every call, so the neighbour chosen
		// below is always relative to what is on screen now.
		chapterIndex = myFBReaderApp.getCurrentChapterIndex();
		if(this.myBook != null){
			// For a local file, only the end-of-book dialog on next is handled here, and loading
			// is closed in either direction.
			if(bookstatus == 1){ //本地书籍
				if (pageindex == ZLView.PageIndex.next) {  //下一章
					showReadOverDialog();
				}
			this.closeLoading();
			}else if(bookstatus == 3){ //已下载的
				if (pageindex == ZLView.PageIndex.next) { // 下一章
					// With 10 catalog entries, index 9 is the last chapter: 9 + 1 == 10 shows the
					// read-over dialog instead of opening anything.
					if (chapterIndex + 1 == catalogList.size()) {
						showReadOverDialog();
						this.closeLoading();
					} else {						
						// The new index is saved in preferences under contentId before the chapter
						// opens, so the saved position already points at the target chapter.
						QyreaderPerferencesUtil.getInstance(ReadingBookActivity.this, Const.phone_number).setChapterIndex(contentId, chapterIndex+1);
						chapterId = catalogList.get(chapterIndex+1).getId();
						myFBReaderApp.openChapter(chapterId, 1);
					}
				} else {// 上一章
					// Index 0 or the -1 of an unknown chapter both stop here without moving.
					if (chapterIndex <= 0) {
						this.closeLoading();
					} else {
						QyreaderPerferencesUtil.getInstance(ReadingBookActivity.this, Const.phone_number).setChapterIndex(contentId, chapterIndex-1);
						chapterId = catalogList.get(chapterIndex-1).getId();
						myFBReaderApp.openChapter(chapterId, 2);
					}
				}
			}else{ //在线阅读
				 if(!NetUtil.isNetworkConnected(mContext)){//当前没网络显示个对话框，提醒打开网络（WIFI或GPRS）
					  new NetworkDialog(mContext).show();
				}else{//已经联网在下载
					if (pageindex == ZLView.PageIndex.next) { //下一章
						if (chapterIndex == catalogList.size() - 1) {
							//结束章节时
							this.showReadOverDialog();
							this.closeLoading();
						}else{
							QyreaderPerferencesUtil.getInstance(ReadingBookActivity.this, Const.phone_number).setChapterIndex(contentId, chapterIndex+1);
							chapterId = catalogList.get(chapterIndex+1).getId();
							this.openChapterReally(chapterId, 1);
							// Prefetch runs only while at least two chapters follow the current
							// one. With 10 entries and index 3, chapter 4 opens and chapter 5 is
							// fetched in the background if its html file is not on disk. At index
							// 8, chapter 9 opens and nothing is prefetched. These background
							// fetches have no listener.
							if(chapterIndex < catalogList.size() - 2){
								String nextCHapterId = catalogList.get(chapterIndex+2).getId();
								if(!FileUtil.FileExist(contentId, nextCHapterId+".html")){
									new QryChapterInfoAction(this, contentId, nextCHapterId, null).start();
								}
							}
						}
					}else if(pageindex == ZLView.PageIndex.previous){	//前一章
						// At index 0 the toast appears, and then the next check closes loading
						// because 0 - 1 < 0.
						if (chapterIndex == 0) {
							Util.showToast(mContext, "已经是第一页");
							}
						if (chapterIndex - 1 < 0) {
							this.closeLoading();
						}else{
							QyreaderPerferencesUtil.getInstance(ReadingBookActivity.this, Const.phone_number).setChapterIndex(contentId, chapterIndex-1);
							chapterId = catalogList.get(chapterIndex-1).getId();
							this.openChapterReally(chapterId, 2);
							// index > 1 means a chapter exists two places back. At index 5,
							// chapter 4 opens and chapter 3 is prefetched; at index 1, chapter 0
							// opens with no prefetch.
							if(chapterIndex > 1){
								String preCHapterId = catalogList.get(chapterIndex -2).getId();
								if(!FileUtil.FileExist(contentId, preCHapterId+".html")){
									new QryChapterInfoAction(this, contentId, preCHapterId, null).start();
								}
							}
						}
					}
				}
			}
		}
	}
	
	
	//方法：根据不同的状态来执行相应的方法
	private void openChapterReally(String chapterId,int openStyle){
		// Opens at once for downloaded or local books, or when the chapter's html is already
		// stored under contentId. Otherwise it parks the id on myBook and the style in
		// myOpenStyle, then starts the download, whose result returns through ChapterInfoListener.
		// The download path requires myBook to be non-null.
		if(bookstatus == BookStatus_Enum.DOWNLOAD.getValue() 
				|| bookstatus == BookStatus_Enum.LOCAL.getValue()
					|| FileUtil.FileExist(contentId,chapterId+".html")){
				myFBReaderApp.openChapter(chapterId, openStyle);
		}else{
				this.myBook.setChapterId(chapterId);
				this.myOpenStyle = openStyle;
				downloadChapterInfo(chapterId);
		}
	}
	
	public List<TOCItem> getCatalogList(){
		return catalogList;
	}
	
	public void setCatalogList(List<TOCItem> catalogs){
		// Stores the caller's list itself, so later changes the caller makes to that list are seen
		// by openChapter.
		catalogList = catalogs;
	}
	
	public void changeDirectory(final Object... params) {
		// Only params[1] is read, as the target chapter id; the static chapterId is updated before
		// the open is posted.
		chapterId = (String)params[1];
		this.showLoading();
		myHandler.post(new Runnable(){
			public void run(){
				openChapterReally(chapterId, 1);
			}
		});
	}
	
	public void gotoBookMark(final Object... params){
		// params must be a chapter id followed by three Integers: paragraph, word and character
		// index. The position is handed to the engine before the style-4 open is scheduled.
		chapterId = (String)params[0];
		int paraIndex = (Integer)params[1];	
		int wordIndex = (Integer)params[2];
		int charIndex = (Integer)params[3];
		myFBReaderApp.setGotoPosition(paraIndex, wordIndex, charIndex);
		this.showLoading();
		myHandler.post(new Runnable(){
			public void run(){
				openChapterReally(chapterId, 4);
			}
		});
	}
	
	/**
	 * Reopens whatever chapter id myBook holds, with style 3. It runs after the catalog screen
	 * returns RESULT_OK and after configuration changes, and it needs myBook set by the time the
	 * runnable runs.
	 */
	public void reopenCurrentChapter(){
		myHandler.post(new Runnable(){
			public void run(){
				chapterId = ReadingBookActivity.this.myBook.getChapterId();
				 myFBReaderApp.openChapter(chapterId, 3);
			}
		});
	}
	
	 private void setWindowBright() {
			int bright = this.myFBReaderApp.brightOption.getValue();
			WindowManager.LayoutParams lp = this.getWindow().getAttributes();
			// Integer math happens before the float division: an option of 50 gives (100 + 55) /
			// 255 ≈ 0.61, 0 gives 55 / 255 ≈ 0.22, and 100 gives exactly 1.0.
			lp.screenBrightness = ((bright*2) + 55) / 255.0f;
			this.getWindow().setAttributes(lp);	
	 }
	 
	private void _showMenu() {
		 	// The full-size overlay appears with the bars, and its click listener from initPopMenu
		 	// hides the menu when the user taps outside the bars.
		 	reading_pop_fl.setVisibility(View.VISIBLE);
			topUtilView.setVisibility(View.VISIBLE);
			bottomUtilView.setVisibility(View.VISIBLE);
			Animation animationTop = AnimationUtils.loadAnimation(this,
					R.anim.common_top_in);
			topUtilView.setAnimation(animationTop);
			// 启动Menu顶部动画
			animationTop.start();
			Animation animationBottom = AnimationUtils.loadAnimation(this,
					R.anim.common_bottom_in);
			bottomUtilView.setAnimation(animationBottom);
			// 启动Menu底部动画
			animationBottom.start();
	}

	public void  _hideMenu() {
		Animation animationTop = AnimationUtils.loadAnimation(this,
				R.anim.common_top_out);
		topUtilView.setAnimation(animationTop);
		// 启动Menu顶部动画
		animationTop.start();
		Animation animationBottom = AnimationUtils.loadAnimation(this,
				R.anim.common_bottom_out);
		bottomUtilView.setAnimation(animationBottom);
		// 启动Menu底部动画
		animationBottom.start();
		// The views are set to GONE right after their exit animations are started.
		topUtilView.setVisibility(View.GONE);
		bottomUtilView.setVisibility(View.GONE);
		reading_pop_fl.setVisibility(View.GONE);
	}
	
	public void showSelectionPanel(){
		ZLTextView view = this.myFBReaderApp.getTextView();
		// Places the New popup relative to the vertical span between the selection's start and
		// end.
		SelectCursorPopup.Show(select_popup_New, 0.8f, ScreenUtil.dip2px(40f),
				myRootView, false, true, view.getSelectionStartY(),
				view.getSelectionEndY());
	}
	
	public void showBookmarkPanel(Bookmark bookmark){
		mBookmark = bookmark;
		ZLTextView view = this.myFBReaderApp.getTextView();
		((BookmarkPopup)myFBReaderApp
				.getPopupById("BookmarkPopup")).move(view.getSelectionStartY(),view.getSelectionEndY());
		myFBReaderApp.showPopup("BookmarkPopup");
	}
	
	@SuppressLint("NewApi")
	public void copyBookmarkClipboard() {
		String text = this.mBookmark.getText();
		// 当版本号大于3.0
		if (Build.VERSION.SDK_INT > 11) {
			ClipboardManager c = (ClipboardManager) this
					.getSystemService(Context.CLIPBOARD_SERVICE);
			c.setText(text);
			Util.showToast(ReadingBookActivity.this, c.getText() + "");
		} else {
			// 当版本号小于3.0
			android.text.ClipboardManager c = (android.text.ClipboardManager) this
					.getSystemService(Context.CLIPBOARD_SERVICE);
			c.setText(text);
			Util.showToast(ReadingBookActivity.this, c.getText() + "");
		}
	}
	
	//清除选中
	public void clearSelectionBookmark(){ 
  		// Removes the remark icon and the stored bookmark, then resets and repaints the view so
  		// the page is drawn without it.
  		myFBReaderApp.deleteRemarkIcon(this.mBookmark);
		getCollection().deleteBookmark(this.mBookmark);
		myFBReaderApp.getViewWidget().reset();
		myFBReaderApp.getViewWidget().repaint();
	}
	
	public void showBookNotePOPUP(Object... params){
		// params must be a Bookmark followed by the Point where the note popup is shown.
		Bookmark bookmark = (Bookmark)params[0];
		Point point = (Point)params[1];
		mBookmark = bookmark;
		ShowBookNotePOPUP showBookNotePOPUP = ShowBookNotePOPUP.getInstance(this,bookmark);
		showBookNotePOPUP.show2(myRootView, point.x, point.y);
	}
	
	
	//********  弹出Popwindow
	PopWindowSelection popWindowSelection;

	public void showPopWindow(Object... params) {
		ZLTextView view = this.myFBReaderApp.getTextView();
		SelectCursorPopup.Show(select_popup_New, 0.8f,ScreenUtil.dip2px(40f), 
				 myRootView, false,true, 
				 view.getSelectionStartY(),view.getSelectionEndY());
	}
	
	public void showPopWindowValid(int x, int y,Bookmark bookmark) {
		// Records the bookmark so the Adjust popup's copy, note and delete buttons act on it.
		mBookmark = bookmark;
		SelectCursorPopup.Show(select_popup_Adjust, 0.8f,y, ScreenUtil.dip2px(40f), 
				 myRootView, false,true);
	}
	
	public void changeBooKRemark(Bookmark bookmark){ //这里采取了缓存，应该不需要传Bookmark
		// The bookmark reaches RemarkActivity through its static field, not the intent; it is
		// always mBookmark, whatever the argument. The existing.bookmark extra marks the request
		// as an edit.
		Intent intent = new Intent(this,RemarkActivity.class);
		RemarkActivity.myBookmark = mBookmark;
		intent.putExtra("existing.bookmark", true);
		OrientationUtil.startActivity(this, intent);
	}
	
	public void changeBooKRemark(){
		Intent intent = new Intent(this,RemarkActivity.class);
		RemarkActivity.myBookmark = mBookmark;
		intent.putExtra("existing.bookmark", true);
		OrientationUtil.startActivity(this, intent);
	}
	
	public void setSwitchBackground() {		
		// menuItems[2] is the day/night toggle; this puts it back to its night-mode label and
		// icon.
		menuItems[2].changeTextRes(R.string.menu_night);
		menuItems[2].changeImageRes(R.drawable.menu_icon_night_bg);
	}
	
	private void initPopMenu(){ 
		reading_pop_fl = (FrameLayout) this.findViewById(R.id.reading_pop_fl);
		topUtilView = findViewById(R.id.reading_pop_top);
		bottomUtilView = findViewById(R.id.reading_pop_bottom);
		// The overlay behind the bars closes the menu on any tap that reaches it.
		reading_pop_fl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				_hideMenu();
			}
		});
		this.initTopMenu();
		this.initBottomMenu();
	}
	
	private void initTopMenu(){
		OnClickListener clickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.reader_pop_top_btn_return:
					onBackPressed0();
					break;
				case R.id.reader_pop_top_btn_bookmark: //添加书签
					// The bookmark is saved only if no stored bookmark of this book has exactly
					// the same text. The query pages 100 at a time until a match or an empty page.
					// With 250 bookmarks and no match, it reads 100, 100, 50, then an empty page,
					// and then saves. The toast appears whether or not anything was saved.
					Bookmark bookmark = myFBReaderApp.createBookmark(100, true,contentId);			
					boolean has = false;
					BookmarkQuery query = new BookmarkQuery(myBook,100);
					while (true) {
						final List<Bookmark> thisBookmarks = getCollection().bookmarks(query);
						if (thisBookmarks.isEmpty()) {
							break;
						}
						for (Bookmark bm : thisBookmarks) {
							if (bm.getText().equals(bookmark.getText())) {
								has = true;
								break;
							}
						}
						if (has) {
							break;
						}
						query = query.next();
					}
					if (!has) {
						getCollection().saveBookmark(bookmark);
					}
					_hideMenu();
					
					mIVBookMark.setVisibility(View.VISIBLE);
					Animation animation = AnimationUtils.loadAnimation(ReadingBookActivity.this, R.anim.bookmark_show);
					mIVBookMark.setAnimation(animation);
					animation.start();
					// Message 1 hides the ribbon again after 2000 ms.
					myHandler.sendEmptyMessageDelayed(1, 2000);
					
					Util.showToast(ReadingBookActivity.this, "书签已保存");
					
					break;
				case R.id.reader_pop_top_btn_search: // 搜索
					_hideMenu();
					myFBReaderApp.runAction("search");
					break;	
				}
			}
		};
		Button btnBack = (Button) this.findViewById(R.id.reader_pop_top_btn_return);
		ImageButton btnSearch = (ImageButton) this.findViewById(R.id.reader_pop_top_btn_search);
		ImageButton btnAddBookMark = (ImageButton) this.findViewById(R.id.reader_pop_top_btn_bookmark);
		btnBack.setOnClickListener(clickListener);
		btnSearch.setOnClickListener(clickListener);
		btnAddBookMark.setOnClickListener(clickListener);
		// 初始化菜单
		btnAddBookMark.setVisibility(View.VISIBLE);
		btnSearch.setVisibility(View.VISIBLE);
	}
	
	private int getScreenOffTime(){
		// 0 is returned when the system setting cannot be read.
		int screenOffTime = 0;
		try{
		screenOffTime = Settings.System.getInt(getContentResolver(), 
				Settings.System.SCREEN_OFF_TIMEOUT);
		}catch (Exception e) {
			
		}
		return screenOffTime;
	}
	
	private void initBottomMenu() {
		// Eight items in a fixed order. The string array must hold at least eight entries, and
		// index i of texArray and ivArray labels menuItems[i].
		menuItems = new ReaderMenuItem[8];
		menuItems[0] = (ReaderMenuItem) this.findViewById(R.id.menu_catelog_ll);
		menuItems[1] = (ReaderMenuItem) this.findViewById(R.id.menu_landscape_ll);
		// The tag names the orientation action currently in effect; it starts as portrait, so the
		// first tap switches to landscape.
		menuItems[1].setTag("screenOrientationPortrait");
		
		menuItems[2] = (ReaderMenuItem) this.findViewById(R.id.menu_daynight_ll);
		menuItems[3] = (ReaderMenuItem) this.findViewById(R.id.menu_bright_ll);
		menuItems[4] = (ReaderMenuItem) this.findViewById(R.id.menu_jump_ll);
		menuItems[5] = (ReaderMenuItem) this.findViewById(R.id.menu_bg_ll);
		menuItems[6] = (ReaderMenuItem) this.findViewById(R.id.menu_font_ll);
		menuItems[7] = (ReaderMenuItem) this.findViewById(R.id.menu_setting_ll);
		
		String[] texArray = this.getResources().getStringArray(R.array.menu_bottom_tx_array);
		int[] ivArray = new int[] {
				R.drawable.menu_icon_catalog_bg,
				R.drawable.menu_icon_landscape_bg, 
				R.drawable.menu_icon_night_press,
				R.drawable.menu_icon_brightness_bg,
				R.drawable.menu_icon_jump_bg,
				R.drawable.menu_icon_bg_bg,
				R.drawable.menu_icon_font_bg,
				R.drawable.menu_icon_setting_bg
		};
		OnClickListener clickListener = new OnClickListener() {
			@Override
			public void onClick(final View v) {
				_hideMenu();
				topUtilView.setVisibility(View.GONE);
				bottomUtilView.setVisibility(View.GONE);		
				 if(v == menuItems[0]) { 
					 // The book object goes to AnnotationsActivity through its static field, and
					 // the request code routes its result to onActivityResult, which reopens the
					 // chapter on RESULT_OK.
					 Intent intent = new Intent();
					 intent.setClass(mContext,AnnotationsActivity.class);
					 intent.putExtra("book_id", contentId);
					 intent.putExtra("chapterIdIndex", chapterId);
					 intent.putExtra("chapterIdCurrent", myFBReaderApp.getCurrentChapterIndex());
					 intent.putExtra("book_name", bookname);
					 intent.putExtra("bookstatus", bookstatus);
					 AnnotationsActivity.myBook = myBook;
					 ReadingBookActivity.this.startActivityForResult(intent, ANNOTATION_REQUEST_CODE);
				}else if(v == menuItems[1]) { 
					// The reading position is stored before the orientation action runs.
					myFBReaderApp.storePosition();
					if(v.getTag().equals("screenOrientationLandscape")){ 
						Log.d(TAG, "->竖屏...");
						myFBReaderApp.runAction("screenOrientationPortrait", null);
						v.setTag("screenOrientationPortrait");
						menuItems[1].changeTextRes(R.string.menu_landscape_h);
						Log.d(TAG, "竖屏：" + menuItems[1] + ", " + v.getTag().toString());
					}else{
						Log.d(TAG, "->横屏...");
						myFBReaderApp.runAction("screenOrientationLandscape", null);
						v.setTag("screenOrientationLandscape");
						menuItems[1].changeTextRes(R.string.menu_landscape_v);
						Log.d(TAG, "横屏：" + menuItems[1] + ", " + v.getTag().toString());
					}
				}else if(v == menuItems[2]) { 
					// The current color profile name decides the direction: "defaultDark" switches
					// to light, and anything else switches to dark.
					if(myFBReaderApp.getColorProfileName().equals("defaultDark")){
						myFBReaderApp.runAction("day", new SwitchProfileAction(myFBReaderApp, "defaultLight"));
						menuItems[2].changeTextRes(R.string.menu_night);
						menuItems[2].changeImageRes(R.drawable.menu_icon_night_bg);
					}else{
						myFBReaderApp.runAction("night", new SwitchProfileAction(myFBReaderApp, "defaultDark"));
						menuItems[2].changeTextRes(R.string.menu_daynight);
						menuItems[2].changeImageRes(R.drawable.menu_icon_daynight_bg);
					}
	
				}else if(v == menuItems[3]) { 
					ReadingPopWindow popWindowBright = PopWindowBright.getInstance(ReadingBookActivity.this);
					popWindowBright.showBottom(myRootView);
				}else if(v == menuItems[4]) { 
					// The jump and settings windows are built new on each tap, while the others
					// come from getInstance.
					ReadingPopWindow popWindowJump = new PopWindowJump(ReadingBookActivity.this);
					popWindowJump.showBottom(myRootView);
				}else if(v == menuItems[5]) { 
					ReadingPopWindow popWindowBg = PopWindowBg.getInstance(ReadingBookActivity.this);
					popWindowBg.showBottom(myRootView);
				}else if(v == menuItems[6]) { 
					myFBReaderApp.storePosition();
					ReadingPopWindow popWindowFontSize = PopWindowFontSize.getInstance(ReadingBookActivity.this);
					popWindowFontSize.showBottom(myRootView);
				}else if(v == menuItems[7]) { 
					ReadingPopWindow popWindowSet = new PopWindowSet(ReadingBookActivity.this,getScreenOffTime());
					popWindowSet.showBottom(myRootView);
				} 
			}
		};
		for (int i = 0; i < menuItems.length; i++) {
			menuItems[i].init(texArray[i], ivArray[i]);
			menuItems[i].setOnClickListener(clickListener);
		}
		// The day/night item's initial label and icon follow the active profile, replacing the
		// icon set by the loop above.
		if (myFBReaderApp.getColorProfileName().equals("defaultLight")){
			menuItems[2].changeTextRes(R.string.menu_night);
			menuItems[2].changeImageRes(R.drawable.menu_icon_night_bg);
		}else{
			menuItems[2].changeTextRes(R.string.menu_daynight);
			menuItems[2].changeImageRes(R.drawable.menu_icon_daynight_bg);
		}
	}
	
	//更新章节信息(章节id,阅读状态,开始时间,结束时间)
	private void updateChapter(long chapterId , int status) {
		// Writes to the shelf only when a chapter has been opened (id not "-1" or a chapter name
		// set) and the book is not local. contentId must parse as a long.
		if ((!myFBReaderApp.chapterId.equals("-1") || !Util.isEmpty(myFBReaderApp.chapterName))
				&& status != BookStatus_Enum.LOCAL.getValue()) {
			BookBean bean = new BookBean();
			bean.book_id = Long.valueOf(contentId);
			bean.book_name = bookname;
			bean.account = Const.phone_number;
			bean.server_chapterid = chapterId;
			bean.status = status;
			bean.startTime = startTime;
			bean.endTime = endTime;

			String chapterName = myFBReaderApp.chapterName;
			if (Util.isEmpty(chapterName)) {
				chapterName = "--";
			}
			bean.chapterName = chapterName;
			BookDao.getInstance(mContext).addBooktoShelf(bean);
		}
	}

	//初始化参数
	private void initConst() {
		bookname = getIntent().getStringExtra("book_name");
		contentId = getIntent().getStringExtra("book_id");
		// chapterIndex is taken from the intent only for launches from the catalog, defaulting to
		// 0; otherwise it stays -1.
		boolean isFromCatalog = getIntent().getBooleanExtra("IsFromCatalogActivity", false);
		if(isFromCatalog){
			chapterIndex = getIntent().getIntExtra("chapterIdIndex", 0);
		}
		bookstatus = getIntent().getIntExtra(BOOKSTATUS, 2);
		initTOC(bookstatus);
	}

	//初始化目录信息
	private void initTOC(int bookstatus) {
		// In effect only the online status reaches the parser, since the second test alone decides
		// the result.
		if(bookstatus != BookStatus_Enum.LOCAL.getValue() && bookstatus == BookStatus_Enum.ONLINE.getValue()){
			String dirctory = FileUtil.OnlinePath(contentId)+"toc.ncx";
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// 禁止解析外部实体
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
				// 解析器不支持时保持默认设置
			}
			SAXParser parser;
			try {
					parser = factory.newSAXParser();
				InputStream is = new FileInputStream(new File(dirctory));
				NCXHandler handle = new NCXHandler();
				try {
					// The stream is closed even if parsing throws. On any I/O or parse error
					// catalogList keeps its previous value, the empty list from onCreate.
					parser.parse(is, handle);
				} finally {
					is.close();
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
	}

	@Override
	protected void onStart() {
		super.onStart();
		final ZLAndroidLibrary zlibrary = (ZLAndroidLibrary) ZLibrary.Instance();
		final int fullScreenFlag = zlibrary.ShowStatusBarOption.getValue() ? 0: WindowManager.LayoutParams.FLAG_FULLSCREEN;
		// If the status-bar option changed since onCreate, the screen finishes and a new instance
		// of this activity is started so the window flags match the option.
		if (this.myFullScreenFlag != fullScreenFlag) {
			finish();
			startActivity(new Intent(this, this.getClass()));
		}
		// Start of the reading session whose end onStop records; updateChapter stores both times.
		startTime = System.currentTimeMillis();
		
		selectcursor = new CleanSelectCursor();
		// Registered here and unregistered in onStop, so the two calls must stay paired across the
		// start/stop lifecycle.
		this.registerReceiver(selectcursor,new IntentFilter("HideSelect"));
		this.showLoading();
		// The engine is told to keep the loading view up until openBook either opens a book or
		// releases it.
		myFBReaderApp.setDontCloseLoading(true);
		Log.d("TEST", "post...........");
		this.myHandler.post(new Runnable(){
			public void run(){
				Log.d("TEST", "start open book...........");
				startOpenBook();
			}
		});
	}

	@Override
	protected void onStop() {
		this.endTime = System.currentTimeMillis();
		// chapterId must be numeric, since it is parsed as a long for the shelf record.
		if (Util.isNotEmpty(ReadingBookActivity.this.chapterId))
			this.updateChapter(Long.valueOf(ReadingBookActivity.this.chapterId), this.bookstatus);
		ApiServerImplementation.sendEvent(this, "stopReading");
		PopupPanel.removeAllWindows(myFBReaderApp, this);
		this.unregisterReceiver(this.selectcursor);
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy()");
		this.getCollection().unbind();
		try {  
			// unregisterReceiver throws IllegalArgumentException when the receiver is not
			// registered; that case is ignored.
			this.unregisterReceiver(myBatteryInfoReceiver);  
		}   
		catch (IllegalArgumentException e) {

		} 
		super.onDestroy();
		if(mAService != null)
			mAService.stopAService();
	}

	private BroadcastReceiver myBatteryInfoReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// A broadcast without a level extra reports 100.
			final int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 100);
			BatteryLevel = level;
		}
	};

	@Override
	public void onLowMemory() {
		myFBReaderApp.onWindowClosing();
		super.onLowMemory();
	}

	public LQReadingView getMainView() {
		return myMainView;
	}

	private static ZLAndroidLibrary getZLibrary() {
		return ((ZLAndroidLibrary) ZLAndroidLibrary.Instance());
	}

	public final void createWakeLock() {
		// The flag is tested again inside the lock, so at most one wake lock is created and
		// acquired per time the flag is set.
		if (this.myWakeLockToCreate) {
			synchronized (this) {
				if (this.myWakeLockToCreate) {
					myWakeLockToCreate = false;
					myWakeLock = ((PowerManager)getSystemService(POWER_SERVICE))
							.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "FBReader");
					myWakeLock.acquire();
				}
			}
		}

		// The engine timer is started once and the flag cleared, so later calls do not start it
		// again.
		if (this.myStartTimer) {
			myFBReaderApp.startTimer();
			this.myStartTimer = false;
		}
	}

	private synchronized void openBook(Intent intent, final Runnable action,
			final boolean force,final int openStyle) {
		// Without force, an already open book is left as it is and only the loading view is
		// released. onNewIntent passes force to reload.
		if (!force && myBook != null) {
			myFBReaderApp.setDontCloseLoading(false);
			this.closeLoading();
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("book_id", contentId);
			// A serialized book in the intent takes priority; only when there is none is the book
			// resolved from the intent's data path through the collection.
			this.myBook = SerializerUtil.deserializeBook(intent.getStringExtra(BOOK_KEY));
			SerializerUtil.deserializeBookmark(intent.getStringExtra(BOOKMARK_KEY));				
			if (myBook == null) {
				if (bookstatus == BookStatus_Enum.LOCAL.getValue()) {
					final Uri data = intent.getData();

					if (data != null) {
						this.myBook = createBookForFile(ZLFile.createFileByPath(data.getPath()));
						// The chapter name for a local file is the book name up to its last dot,
						// for example "story.txt" gives "story".
						this.myFBReaderApp.chapterName = bookname.substring(
								0, this.bookname.lastIndexOf("."));
					}
				} else if (bookstatus == BookStatus_Enum.DOWNLOAD.getValue()) {
					final Uri data = intent.getData();

					if (data != null)
						this.myBook = createBookForFile(ZLFile.createFileByPath(data.getPath()));
				} else{
					final Uri data = intent.getData();
					if (data != null){
						this.myBook = createBookForFile(ZLFile.createFileByPath(data.getPath()));
						}
				}
			}

			if (myBook != null) {
				myBook.setBookStatus(bookstatus);
				myBook.setContentId(contentId);
				this.startUpdateContentAction();
				myFBReaderApp.openBook(myBook);
				String myChapterId = "";
				// With a chapter index from the catalog screen, the entry at that position is
				// used: index 2 of [a, b, c, d] gives c. Otherwise the chapter id stored on the
				// book is used.
				if(this.chapterIndex != -1){
					catalogList = myBook.getCatalogList();
					if(catalogList != null && catalogList.size() > 0)
						myChapterId = catalogList.get(chapterIndex).getId();
				}else{
					myChapterId = myBook.getChapterId();
				}
				// An empty id or "0" falls back to the first catalog entry, or to
				// DEFAULT_CHAPTERID when the catalog is empty or missing.
				if(Util.isStringEmpty(myChapterId) || myChapterId.equalsIgnoreCase("0")){
					List<TOCItem> catalog = myBook.getCatalogList();
					if (catalog != null && catalog.size() > 0) {
						myChapterId = catalog.get(0).getId();
					} else {
						myChapterId = DEFAULT_CHAPTERID;
					}
				}
				chapterId = myChapterId;
				openChapterReally(myChapterId,openStyle);
				// A repaint is posted so it runs after the current open call returns.
				myHandler.post(new Runnable(){
					@Override
					public void run() {
						myFBReaderApp.getViewWidget().repaint();
					}
				});
			} else {
				myFBReaderApp.setDontCloseLoading(false);
				this.closeLoading();
			}
		}
	}

	void startUpdateContentAction() {
		// Records the current time as the book's last read time; contentId must parse as a long.
		BookDao.getInstance(mContext).updateReadTime(new BookBean(Long.valueOf(contentId),bookname,Const.phone_number,String.valueOf(System.currentTimeMillis())));
		
	}

	private Book createBookForFile(ZLFile file) {
		if (file == null) {
			return null;
		}
		// Returns the collection's book for the file, or null when the collection has none.
		Book book = this.myFBReaderApp.Collection.getBookByFile(file);
		if (book != null) {
			return book;
		}
		return null;
	}

	public void setScreenBrightness(int percent) {
		// Clamped to 1..100 before scaling: 150 becomes 1.0 and 0 becomes 0.01. The clamped
		// percent is also saved in the library's brightness option.
		if (percent < 1) {
			percent = 1;
		} else if (percent > 100) {
			percent = 100;
		}
		final WindowManager.LayoutParams attrs = this.getWindow().getAttributes();
		attrs.screenBrightness = percent / 100.0f;
		this.getWindow().setAttributes(attrs);
		getZLibrary().ScreenBrightnessLevelOption.setValue(percent);
	}

	public int getScreenBrightness() {
		int percent = (int) (100 * getWindow().getAttributes().screenBrightness);
		// The window's brightness is -1 when no override is set, which gives -100 here; that case
		// reports 50.
		if (percent < 0) {
			percent = 50;
		}
		return percent;
	}

	private BookCollectionShadow getCollection() {
		return (BookCollectionShadow) this.myFBReaderApp.Collection;
	}

	public void setBackGroud(String value) {
		// After the wallpaper option changes, the font cache is cleared and the engine is told the
		// current book was updated.
		myFBReaderApp.getColorProfile().WallpaperOption.setValue(value);
		AndroidFontUtil.clearFontCache();
		myFBReaderApp.onBookUpdated(myBook);
	}

	public void doBookHighLight(final Object... params) {
		Bookmark highlightBookmark = null;
		// With an argument, that bookmark is highlighted. Without one, a new bookmark is built
		// from the current text selection, the current contentId and the current chapterId.
		if(params.length != 0){
			final Bookmark bookmark = (Bookmark)params[0];
			highlightBookmark = bookmark;
		}else{
			final FBView fbView = this.myFBReaderApp.getTextView(); //ZLTextView文本视图，里面有模型，模型里有段落
			final String text = fbView.getSelectedText(); //获取Textview选中的文本
	
			final Bookmark bookmark = new Bookmark(                       //构造bookmark类
					this.myFBReaderApp.Model.Book, 						  //这句话返回book
					fbView.getModel().getId(), 							  //这句话是获取ModelId
					fbView.getSelectionStartPosition(),  				  //开始选中的位置
					fbView.getSelectionEndPosition(), 					  //结束选中的位置
					text, 												  //还是选中的文本啊
					true,
					contentId,											  //书籍ID
					chapterId,											  //章节Id
					2
			);
			fbView.clearSelection();
			highlightBookmark	= bookmark;   
		}
		this.myFBReaderApp.getTextView().clearSelection();
		// The highlight style has id 2, and the bookmark takes that style id just before it is
		// saved.
		final HighlightingStyle highStyle = new HighlightingStyle(2, "", new ZLColor(0xf57900));
		final Bookmark myBookmark = highlightBookmark;
		// The save uses this activity's own myCollection field, not getCollection(), and runs once
		// that collection is bound.
		myCollection.bindToService(mContext, new Runnable(){
			@Override
			public void run(){
				myBookmark.setStyleId(highStyle.Id);
				myCollection.saveBookmark(myBookmark);
			}
		});

	}

	@Override
	public boolean onSearchRequested() {

		final Intent intent = new Intent(this, SearchActivity.class);
		startActivity(intent);

		return true;
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rtn = true;
		// Back hides the menu if it is open and otherwise closes the reader, hiding a visible
		// selection popup first when one exists; it is always consumed. Menu toggles the bars, and
		// every other key returns false for default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK)	{
			
			if(this.topUtilView.isShown()){
				this._hideMenu();
				rtn = true;
			}else{
				if(this.popWindowSelection != null)
				{
					if(this.popWindowSelection.isShow())
					{
						this.popWindowSelection.hidePop(true);
						this.myFBReaderApp.getTextView().clearSelection();
						rtn = true;
					}
					else {
						rtn = true;
						finish();
					}
				}
				else{
					rtn = true;
					finish();
				}				
			}
		}else if(keyCode == KeyEvent.KEYCODE_MENU){
			if(this.topUtilView.isShown()){
				this._hideMenu();
			}else{
				this._showMenu();
			}
		}else
			rtn = false;
		return rtn;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK from the catalog screen reopens the chapter; other results and request
		// codes are ignored.
		if (requestCode == ANNOTATION_REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				reopenCurrentChapter();
			}
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// After a configuration change the chapter is reopened from myBook's chapter id with style
		// 3.
		this.reopenCurrentChapter();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void finish() {
		// Every finish path, including the back key, a failed download and the status-bar restart
		// in onStart, stores the reading position first.
		this.myFBReaderApp.storePosition();
		super.finish();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The view is reset and repainted when the activity returns from the stopped state.
		this.myFBReaderApp.getViewWidget().reset();
		this.myFBReaderApp.getViewWidget().repaint();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		final String action = intent.getAction();
		// Only the SHOW_CATALOG action reloads the book, forced and with style 1; any other intent
		// is passed to the superclass.
		if (SHOW_CATALOG.equals(action)) {
			this.openBook(intent, null, true,1);
		} else {
			super.onNewIntent(intent);
		}
	}

	private void showReadOverDialog() {
		new ReadOverDialog(this).show();
	}
	
	//隐藏选择层和移动光标
	public void HidePopupAndSelectCursor(){
		this.myFBReaderApp.getTextView().clearSelection();
		SelectCursorPopup.Hide();
	}
	
	private void startOpenBook(){
		Log.d("TEST", "post open book...........");
		// The book opens only after the collection service is bound, without force and with style
		// 3.
		getCollection().bindToService(this, new Runnable(){
			@Override
			public void run() {
				Log.d("TEST", "open book...........");
				openBook(getIntent(), null,false,3);
			}
		});
	}
	
	
	void downloadChapterInfo(String chapterId){
		// Passes a listener, unlike the prefetches in openChapter, so success or failure comes
		// back to myHandler.
		new QryChapterInfoAction(this,contentId,chapterId,new ChapterInfoListener()).start();
	}
	
	/**
	 * Turns download callbacks into myHandler messages so the chapter open or the error toast runs
	 * on the main thread. HTTPERROR goes through ERROR with a message that includes the status
	 * code.
	 */
	class ChapterInfoListener implements ActionListener{

		@Override
		public void OK(Object obj) {
			myHandler.sendEmptyMessage(GET_CHAPTERINFO_OK);
		}

		@Override
		public void ERROR(int resultCode, String message) {
			Message msg = Message.obtain();
        	msg.what =GET_CHAPTERINFO_ERROR;
        	Bundle bundle = new Bundle();
        	bundle.putInt("result", resultCode);
        	bundle.putString("message", message);
        	msg.setData(bundle);
        	myHandler.sendMessage(msg);
		}

		@Override
		public void HTTPERROR(int statusCode) {
			ERROR(statusCode, "网络异常，请稍后重试(" + statusCode + ")");
		}
		
	}
	
	/**
	 * Clears the text selection whenever a "HideSelect" broadcast arrives while the activity is
	 * started.
	 */
	class CleanSelectCursor extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			myFBReaderApp.getTextView().clearSelection();
		}
	}
}
