/*
 * Shows one article in a WebView, with a share icon, a bottom toolbar for share, comment, like and
 * collect, and live comment and like counts. onCreate checks the intent extras, builds the views,
 * then configures the WebView and loads the URL; onResume fetches the counts through
 * PraiseNumListener. Pages call back through the qyreader JavaScript bridge, whose calls run off
 * the UI thread and are forwarded as Messages to myHandler: what 1 opens a book detail, what 2
 * swaps the page and its share data. currentPageUrl and baseUrl are shared by the WebView client
 * and the bridge, and they decide which pages may read the user account.
 */
package com.calnotra.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnotra.android.bean.BookInfo;
import com.calnotra.android.bean.NumberInfo;
import com.calnotra.android.constants.Const;
import com.calnotra.android.qysw.share.InformationShare;
import com.calnotra.android.qysw10000038.R;
import com.calnotra.android.ui.widget.LoadingView;
import com.calnotra.android.utils.LogUtil;
import com.calnotra.android.utils.NetworkUtil;
import com.calnotra.android.utils.Util;
import com.calnotra.httpsdk.http.callback.BaseAction;
import com.calnotra.httpsdk.http.face.QryCommentPraiseNumAction;

/**
 * 纯图文类型
 * 
 */
public class ImageTextActivity extends BaseSimpleActivity implements
		View.OnClickListener {
	private TextView tvTitle;
	private FrameLayout mFLayout;
	private HarlanWebChromeClient chromeClient = null;
	private WebView webView;
	/**
	 * Fullscreen state: myView is the custom view placed in mFLayout in place of webView, and
	 * myCallBack is its callback; both are null when not fullscreen.
	 */
	private WebChromeClient.CustomViewCallback myCallBack = null;
	private View myView = null;
	private View ivShare;
	/**
	 * The share fields start from the title and the image_url extra, and openToShare can later
	 * replace them together with mUrl.
	 */
	private String shareUrl = "";
	private String shareTitle = "";
	private String shareImg = "";
	private String shareIntro = "";
	private LoadingView loadingView;
	private Context mContext;

	/**
	 * Runs on the main thread for bridge requests: what 1 carries bookId, bookName and bookType;
	 * what 2 carries a new URL and share fields, reloads the WebView with that URL and shows the
	 * share icon.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case 1:
				String bookId = bundle.getString("bookId");
				String name = bundle.getString("bookName");
				String type = bundle.getString("bookType");
				gotoBookDetail(bookId, name, type);
				break;
			case 2:
				mUrl = bundle.getString("req_url");
				shareTitle = bundle.getString("share_title");
				shareImg = bundle.getString("share_img");
				shareIntro = bundle.getString("share_intro");
				webView.loadUrl(Util.addUrlTimestamp(mUrl));
				ivShare.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	private String mTitle;
	private String mUrl;
	// 进入时的地址与当前加载页面的地址
	private volatile String baseUrl = null;
	/**
	 * Volatile because the UI thread writes these (onCreate, onPageStarted) and getUserAccount
	 * reads them on the bridge thread; baseUrl is set once from req_url and openToShare does not
	 * change it.
	 */
	private volatile String currentPageUrl = null;
	private String targetType;
	private String targetValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.imagetext);
		Bundle bundle = getIntent().getExtras();
		// If any of the four extras is missing, the screen closes before views are built, so the
		// later code can assume the keys were supplied, though their values may still be null.
		if (!bundle.containsKey("title") || !bundle.containsKey("req_url")
				|| !bundle.containsKey("targetType")
				|| !bundle.containsKey("targetValue")) {
			finish();
			return;
		}

		mTitle = bundle.getString("title");
		shareTitle = mTitle;
		shareImg = bundle.getString("image_url");
		mUrl = bundle.getString("req_url");
		baseUrl = mUrl;
		shareIntro = mTitle;
		targetType = bundle.getString("targetType");
		targetValue = bundle.getString("targetValue");

		initView();
		initLoadingView();
		setListener();
		setWebView();

		// Restores the back/forward state saved in onSaveInstanceState over the page setWebView
		// just began loading.
		if (savedInstanceState != null) {
			webView.restoreState(savedInstanceState);
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		webView.saveState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Counts are refreshed on each resume, but only when a network is available; otherwise the
		// labels keep their previous text.
		if (NetworkUtil.isNetAvailable(mContext)) {
			// 评论点赞
			QryCommentPraiseNumAction action = new QryCommentPraiseNumAction(
					mContext, targetType, targetValue, new PraiseNumListener());
			action.start();
		}

	}

	void initView() {
		ivShare = findViewById(R.id.iv_share);
		ivShare.setVisibility(View.VISIBLE);
		tvTitle = (TextView) findViewById(R.id.common_header_name);
		String title = mTitle;
		// Titles longer than 15 characters are cut: a 20-character title shows its first 15
		// characters plus "...", 18 characters in all.
		if (title.length() > 15)
			title = mTitle.substring(0, 15) + "...";
		tvTitle.setText(title);
		mFLayout = (FrameLayout) findViewById(R.id.imagetext_flay);
		webView = (WebView) findViewById(R.id.imagetext_webview);

		llayBottomTools = (LinearLayout) findViewById(R.id.imagetext_bottom_tools_lay);
		llayBottomTools.setVisibility(View.VISIBLE);
		rlayShare = (RelativeLayout) findViewById(R.id.imagetext_bottom_share);
		rlayComment = (RelativeLayout) findViewById(R.id.imagetext_bottom_comment);
		rlayGood = (RelativeLayout) findViewById(R.id.imagetext_bottom_good);
		rlayCollect = (RelativeLayout) findViewById(R.id.imagetext_bottom_collect);
		loadingView = (LoadingView) findViewById(R.id.imagetext_loading_view);
		tvComment = (TextView) findViewById(R.id.imagetext_bottom_comment_textview);
		tvGood = (TextView) findViewById(R.id.imagetext_bottom_good_textview);
	}

	private void initLoadingView() {
		loadingView.setLoadingAnim(R.anim.home_progress);
		loadingView.changeLoadingStatus(0);
		loadingView.setVisibility(View.VISIBLE);
		// The content frame stays hidden until onPageFinished or onReceivedError swaps it with the
		// loading view.
		mFLayout.setVisibility(View.GONE);
	}

	void setListener() {
		rlayShare.setOnClickListener(this);
		rlayComment.setOnClickListener(this);
		rlayGood.setOnClickListener(this);
		rlayCollect.setOnClickListener(this);
		ivShare.setOnClickListener(this);

		// 下滑显示底部工具栏，上滑隐藏
		webView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Direction is measured from the ACTION_DOWN y, not the previous move: a touch
				// down at 300 that moves to 340 gives dY 40 and shows the toolbar, and a move to
				// 250 gives -50 and hides it. Returning false lets the WebView still scroll.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					pY = (int) event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					tempY = (int) event.getY();
					dY = tempY - pY;
					if (dY > 0) {
						llayBottomTools.setVisibility(View.VISIBLE);
					} else if (dY < 0) {
						llayBottomTools.setVisibility(View.GONE);
					}
					break;
				case MotionEvent.ACTION_UP:
					clear();
					break;
				}
				return false;
			}
		});
	}

	/**
	 * Resets the gesture state when the finger lifts, so the next gesture measures from its own
	 * down point.
	 */
	private void clear() {
		tempY = 0;
		pY = 0;
		dY = 0;
	}

	private int tempY = 0;
	private int pY = 0;
	private int dY = 0;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_share:
			// mUrl may have been replaced by openToShare, so the share goes to whichever page the
			// bridge last set.
			if (mUrl == null) {
				Util.showToast(this, "资讯内容有误，无法分享");
				return;
			}
			InformationShare share = new InformationShare(this);
			share.shareToShare(shareTitle, shareIntro, shareImg, mUrl, false,
					null);

			break;
		case R.id.imagetext_bottom_share:
			clickShare();
			break;
		case R.id.imagetext_bottom_comment:
			clickComment();
			break;
		case R.id.imagetext_bottom_good:
			clickGood();
			break;
		case R.id.imagetext_bottom_collect:
			clickCollect();
			break;
		}
	}

	private void clickCollect() {
		Util.showToast(mContext, "您点击了收藏");
	}

	private void clickGood() {
		Util.showToast(mContext, "您点击了点赞");
	}

	/**
	 * Passes the same target identifiers that the count query uses, so the comment list belongs to
	 * this article.
	 */
	private void clickComment() {
		Intent intent = new Intent();
		intent.setClass(mContext, CommentListActivity.class);
		intent.putExtra("targetType", targetType);
		intent.putExtra("targetValue", targetValue);
		startActivity(intent);
	}

	private void clickShare() {
		Util.showToast(mContext, "您点击了分享");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back first steps through the WebView history and only reaches the default handling when
		// there is none.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			goback();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	/**
	 * Shared by the back key and the View-taking onBackPressed.
	 */
	void goback() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			onBackPressed();
		}
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void setWebView() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setSupportZoom(false);// 不支持缩放
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setLoadWithOverviewMode(true);//自适应屏幕
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(true);
		webSettings.setUseWideViewPort(true);
		chromeClient = new HarlanWebChromeClient();
		webView.setWebChromeClient(chromeClient);
		webView.setWebViewClient(new HarlanWebViewClient());
		// With no URL there is nothing to wait for, so the loading view is dropped at once.
		if (Util.isEmpty(mUrl)) {
			loadingView.setVisibility(View.GONE);
			mFLayout.setVisibility(View.VISIBLE);
		} else {
			webView.loadUrl(Util.addUrlTimestamp(mUrl));
		}

		// Exposes the bridge object to page scripts under the global name qyreader.
		webView.addJavascriptInterface(new SubMaintenanceJavaScriptInterface(),
				"qyreader");
	}

	class HarlanWebViewClient extends WebViewClient {

		@Override
		@SuppressLint("NewApi")
		public WebResourceResponse shouldInterceptRequest(WebView view,
				String url) {
			return super.shouldInterceptRequest(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true after loading the URL here keeps every link inside this WebView.
			view.loadUrl(url);// 链接在当前WebView内打开
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Recorded when each load starts, redirects included, so getUserAccount checks the
			// page now being shown.
			currentPageUrl = url;
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			loadingView.setVisibility(View.GONE);
			mFLayout.setVisibility(View.VISIBLE);
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// A load error also ends the loading state, so the frame is shown with whatever the
			// WebView rendered.
			super.onReceivedError(view, errorCode, description, failingUrl);
			loadingView.setVisibility(View.GONE);
			mFLayout.setVisibility(View.VISIBLE);
		}

	}

	class HarlanWebChromeClient extends WebChromeClient {

		@Override
		public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
			if (myView != null) {// 已处于全屏状态时再次请求全屏，则退出全屏
				callback.onCustomViewHidden();
				return;
			}
			// The page and the custom view swap places in mFLayout, and onHideCustomView reverses
			// the swap.
			mFLayout.removeView(webView);
			mFLayout.addView(view);
			myView = view;
			myCallBack = callback;
		}

		@Override
		public void onHideCustomView() {
			if (myView != null) {// 全屏播放状态
				mFLayout.removeView(myView);
				myView = null;
				mFLayout.addView(webView);
				myView = null;
				// Tells the WebView that its custom view has been removed.
				myCallBack.onCustomViewHidden();
			} else {
				return;
			}
		}

		@Override
		public boolean onConsoleMessage(ConsoleMessage cm) {
			Log.d("ZR",
					cm.message() + " at " + cm.sourceId() + ":"
							+ cm.lineNumber());
			return super.onConsoleMessage(cm);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			// Alerts become toasts, and confirm() releases the page script at once because no
			// dialog waits for the user.
			Util.showToast(mContext, message);
			result.confirm();
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				JsResult result) {
			return super.onJsConfirm(view, url, message, result);
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, JsPromptResult result) {
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}

		@Override
		public boolean onJsBeforeUnload(WebView view, String url, String message,
				JsResult result) {
			return super.onJsBeforeUnload(view, url, message, result);
		}

	}

	/**
	 * Page scripts call these methods on a WebView background thread, so any UI work is handed to
	 * myHandler.
	 */
	final class SubMaintenanceJavaScriptInterface {
		@JavascriptInterface
		public String getUserAccount() {
			// The account goes only to a page on the same host as the entry URL, by isSameHost; a
			// page that has navigated elsewhere gets null.
			if (!CommonWebActivity.isSameHost(currentPageUrl, baseUrl)) {
				return null;
			}
			return Const.user.getAccount();
		}

		@JavascriptInterface
		public void setBookInfo(String bookId, String bookName, String bookType) {
			LogUtil.d("--", "bookId：" + bookId + " | bookName:" + bookName
					+ " |bookType:" + bookType);
			// Queues message 1, which opens the book detail on the main thread.
			sendToastMessage(bookId, bookName, bookType);
		}

		@JavascriptInterface
		public void fireLog(String log) {
			LogUtil.d("dddd", log);
		}

		@JavascriptInterface
		public void goBack() {
			// onBackPressed touches the activity, so it is posted to the main thread.
			myHandler.post(new Runnable() {
				@Override
				public void run() {
					onBackPressed();
				}
			});
		}

		@JavascriptInterface
		public void openToShare(String shareUrl, String shareTitle,
				String shareImage, String shareIntro) {
			Log.d("fw", "url：" + shareUrl);
			System.out.println(shareUrl);
			// Queues message 2; Java picks this overload because it takes four string arguments.
			sendToastMessage(shareUrl, shareTitle, shareImage, shareIntro);
		}

	}

	private void sendToastMessage(String bookId, String bookName,
			String bookType) {
		// Message.obtain reuses a pooled message, and the Bundle carries the strings to
		// handleMessage.
		Message msg = Message.obtain();
		msg.what = 1;
		Bundle bundle = new Bundle();
		bundle.putString("bookId", bookId);
		bundle.putString("bookName", bookName);
		bundle.putString("bookType", bookType);
		msg.setData(bundle);
		myHandler.sendMessage(msg);

	}

	private void sendToastMessage(String shareUrl, String shareTitle,
			String shareImg, String shareIntro) {
		Message msg = Message.obtain();
		msg.what = 2;
		Bundle bundle = new Bundle();
		bundle.putString("req_url", shareUrl);
		bundle.putString("share_title", shareTitle);
		bundle.putString("share_img", shareImg);
		bundle.putString("share_intro", shareIntro);
		msg.setData(bundle);
		myHandler.sendMessage(msg);

	}

	private void gotoBookDetail(String bookId, String name, String bookType) {
		BookInfo book = new BookInfo();
		// bookId must be a decimal long string; Long.parseLong throws NumberFormatException for
		// values such as "abc" or null.
		book.setBookId(Long.parseLong(bookId));
		book.setName(name);
		book.setContent_type(bookType);
		Intent intent = new Intent(this, NewBookDetailActivity.class);
		intent.putExtra("BookInfo", book);
		startActivity(intent);
	}

	/* 页尾 */
	private TextView tvComment;
	private TextView tvGood;
	/* 控件 */
	private RelativeLayout rlayShare;
	private RelativeLayout rlayComment;
	private RelativeLayout rlayGood;
	private RelativeLayout rlayCollect;
	private LinearLayout llayBottomTools;

	/**
	 * Callback for QryCommentPraiseNumAction: OK receives a NumberInfo and posts the label update
	 * to the main thread.
	 */
	private class PraiseNumListener extends BaseAction {

		@Override
		public void OK(Object obj) {
			final NumberInfo info = (NumberInfo) obj;
			if (info != null) {
				myHandler.post(new Runnable() {

					@Override
					public void run() {
						// Zero counts show as blank: commentNum 0 gives "", while praiseNum 12
						// gives "12".
						tvComment.setText(info.commentNum == 0 ? ""
								: String.valueOf(info.commentNum));
						tvGood.setText(info.praiseNum == 0 ? "" : String
								.valueOf(info.praiseNum));

					}
				});

			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * This View-taking back handler goes through goback, so it steps back in WebView history
	 * first, unlike onBackPressed(), which leaves the screen directly.
	 */
	public void onBackPressed(View v) {
		goback();
	}

}
