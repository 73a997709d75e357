/*
 * Hosts a WebView that opens the "req_url" extra, with a timestamp added, and exposes a JavaScript
 * bridge named "qyreader". Bridge calls come in on a non-UI thread, so they pass their data to
 * myHandler, which opens the book detail screen or stores share data and shows the share icon.
 * onPageStarted records the current URL, and getUserAccount answers only when that page's host
 * matches the host of the first URL. A full-screen custom view can replace the WebView inside the
 * frame layout. When a "message_send_id" extra is present, a read report is sent; if no login is
 * held, login fields are filled from the last user and cleared again when the report finishes.
 */
package com.calnotra.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnotra.android.bean.BookInfo;
import com.calnotra.android.bean.UserBean;
import com.calnotra.android.constants.Const;
import com.calnotra.android.dao.UserDao;
import com.calnotra.android.qysw.share.InformationShare;
import com.calnotra.android.qysw10000038.R;
import com.calnotra.android.utils.Util;
import com.calnotra.httpsdk.http.callback.BaseAction;
import com.calnotra.httpsdk.http.face.ReadMsgBySendIdAction;

public class CommonWebActivity extends BaseBusinessActivity implements View.OnClickListener {
	private WebView webView = null;
	private WebChromeClient chromeClient = null;
	private View myView = null;
	private TextView tvTitle = null;
	private Button btnBack = null;
	private FrameLayout frameLayout = null;
	private View rlayTitle = null;
	private WebChromeClient.CustomViewCallback myCallBack = null;
	/**
	 * Handler message codes: 1 opens book detail, 2 stores share data.
	 */
	private static final int JSToastMessage = 1;
	private static final int JSOpenShareDialog = 2;
	private String mTitle = "";
	private String mUrl = "";
	private ImageView ivShare;
	// 如果分享资讯，这里以下三个数据需要重新赋值
	private String shareImg = "测试";
	private String shareTitle = "测试";
	private String shareIntro = "测试";
	/**
	 * True only when login fields were filled just for the read report, so MyAction must clear
	 * them afterwards.
	 */
	private boolean isAppExit = false;
	// 当前加载页面的地址
	private volatile String currentPageUrl = null;
	/**
	 * Fixed at the first URL. Later navigations do not change which host may read the account.
	 */
	private volatile String baseUrl = null;

	@Override
	public Handler getUIHandler() {
		return myHandler;
	}

	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			switch (msg.what) {
				case JSToastMessage:

					String bookId = bundle.getString("bookId");
					String name = bundle.getString("bookName");
					String type = bundle.getString("bookType");
					gotoBookDetail(bookId, name, type);
					break;
				case JSOpenShareDialog:
					// mUrl now holds the page's share URL, and the share button sends that URL.
					mUrl = bundle.getString("req_url");
					shareTitle = bundle.getString("share_title");
					shareImg = bundle.getString("share_img");
					shareIntro = bundle.getString("share_intro");
					// The share icon appears only after a page has supplied share data.
					ivShare.setVisibility(View.VISIBLE);
					break;
				default:
					break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_lay);
		mTitle = getIntent().getExtras().getString("title");
		mUrl = getIntent().getExtras().getString("req_url");
		baseUrl = mUrl;
		// 上报消息已读
		if (getIntent().hasExtra("message_send_id")) {
			// With no login present, the last logged-in user's account and key are placed in Const
			// so the read report can be sent.
			if (Util.isEmpty(Const.phone_number)) {
				//退出标志
				isAppExit = true;

				UserBean user = UserDao.getInstance(this).getLastLoginUser();

				Const.phone_number = user.getAccount();
				Const.login_key = user.getKey();
			}

			// Falls back to -1 when the extra holds no int.
			int msgViewId = getIntent().getIntExtra("message_send_id", -1);
			ReadMsgBySendIdAction readMsgBySendIdAction = new ReadMsgBySendIdAction(this, String.valueOf(msgViewId), new MyAction());
			readMsgBySendIdAction.start();
		}

		initView();
		setListener();
		setWebView();
		// Saved WebView state is restored after setWebView has already started loading the URL.
		if (savedInstanceState != null) {
			webView.restoreState(savedInstanceState);
		}
	}

	void initView() {
		ivShare = (ImageView) this.findViewById(R.id.iv_share);
		frameLayout = (FrameLayout) this.findViewById(R.id.webview_flay);
		webView = (WebView) this.findViewById(R.id.webview_web);
		tvTitle = (TextView) this.findViewById(R.id.common_header_name);
		tvTitle.setText(mTitle);
		btnBack = (Button) this.findViewById(R.id.common_header_back);
		btnBack.setVisibility(View.VISIBLE);
		rlayTitle = this.findViewById(R.id.common_title_layout);
	}

	void setListener() {
		btnBack.setOnClickListener(this);
		ivShare.setOnClickListener(this);
	}

	@SuppressLint("SetJavaScriptEnabled")
	void setWebView() {
		WebSettings webSeting = webView.getSettings();
		webSeting.setJavaScriptEnabled(true);
		// 允许JS自动打开窗口
		webSeting.setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setWebViewClient(new MyWebviewCient());
		chromeClient = new MyChromeClient();
		webView.setWebChromeClient(chromeClient);
		webSeting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSeting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(true);
		webSeting.setSupportZoom(false); // 不支持缩放
		webSeting.setPluginState(WebSettings.PluginState.ON);
		webSeting.setLoadWithOverviewMode(true);
		webSeting.setUseWideViewPort(true);
		// The timestamp is added together with LOAD_NO_CACHE, so each open fetches fresh content.
		webView.loadUrl(Util.addUrlTimestamp(mUrl));
		addJavaScriptMap(new SubMaintenanceJavaScriptInterface(), "qyreader");
	}

	@Override
	public void onBackPressed() {
		// Back order: close the full-screen view, then go back in page history, then leave the
		// activity.
		if (myView == null) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				if (!existMainActivity()) {
					this.finish();
				}
				super.onBackPressed();
			}
		} else {
			chromeClient.onHideCustomView();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		webView.saveState(outState);
	}

	public void addJavaScriptMap(Object obj, String objName) {
		webView.addJavascriptInterface(obj, objName);
	}

	/**
	 * Compares hosts ignoring case. A null URL or a URL with no host gives false.
	 */
	static boolean isSameHost(String url, String baseUrl) {
		if (url == null || baseUrl == null) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		return host != null && host.equalsIgnoreCase(Uri.parse(baseUrl).getHost());
	}

	final class SubMaintenanceJavaScriptInterface {

		/*
		 * 获取用户账号接口
		 */
		@JavascriptInterface
		public String getUserAccount() {
			// Pages from another host get null instead of the account.
			if (!isSameHost(currentPageUrl, baseUrl)) {
				return null;
			}
			return Const.user.getAccount();
		}

		@JavascriptInterface
		public void setBookInfo(String bookId, String bookName, String bookType) {
			Log.d("--", "bookId：" + bookId + " | bookName:" + bookName + " |bookType:" + bookType);
			// Bridge calls run off the UI thread, so the data is handed to the handler before any
			// activity is started.
			CommonWebActivity.this.sendToastMessage(bookId, bookName, bookType);
		}

		@JavascriptInterface
		public void fireLog(String log) {
			Log.d("dddd", log);
		}

		@JavascriptInterface
		public void goBack() {
			// Posted so that onBackPressed runs on the UI handler's thread rather than the bridge
			// thread.
			uiHandler.post(new Runnable() {

				@Override
				public void run() {
					CommonWebActivity.this.onBackPressed();
				}
			});
		}

		/*
		 * 传递分享数据接口
		 */
		@JavascriptInterface
		public void openToShare(String shareUrl, String shareTitle, String shareImage, String shareIntro) {
			Log.d("fw", "url：" + shareUrl);
			System.out.println(shareUrl);
			// The four-argument overload sends the share message rather than the book message.
			CommonWebActivity.this.sendToastMessage(shareUrl, shareTitle, shareImage, shareIntro);
		}
	}

	public class MyWebviewCient extends WebViewClient {
		@SuppressLint("NewApi")
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			return super.shouldInterceptRequest(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every navigation is loaded inside this WebView instead of being handed to another
			// app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Records the URL as soon as a page starts, so the host check in getUserAccount
			// follows the newest page.
			currentPageUrl = url;
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	public class MyChromeClient extends WebChromeClient {
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {

			// Only one custom view at a time: a second request is hidden right away.
			if (myView != null) {
				callback.onCustomViewHidden();

			} else {

				// The WebView is swapped out for the custom view and the title bar is hidden,
				// until onHideCustomView reverses both.
				frameLayout.removeView(webView);
				frameLayout.addView(view);
				rlayTitle.setVisibility(View.GONE);
				myView = view;
				myCallBack = callback;
			}
		}

		@Override
		public void onHideCustomView() {
			if (myView != null) {
				frameLayout.removeView(myView);
				myView = null;
				frameLayout.addView(webView);
				rlayTitle.setVisibility(View.VISIBLE);
				myCallBack.onCustomViewHidden();
			}
		}

		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			Log.d("ZR", consoleMessage.message() + " at " + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber());
			return super.onConsoleMessage(consoleMessage);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			// Alerts are confirmed at once without showing a dialog, so page scripts continue.
			result.confirm();
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
			return super.onJsConfirm(view, url, message, result);
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}

		@Override
		public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
			return super.onJsBeforeUnload(view, url, message, result);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.common_header_back:
				onBackPressed();
				break;
			/*
			 * 分享按钮
			 */
			case R.id.iv_share:
				// Shares with the current share fields, or shows a toast when mUrl is null.
				if (mUrl != null) {
					InformationShare share = new InformationShare(this);
					share.shareToShare(shareTitle, shareIntro, shareImg, mUrl, false, null);
				} else {
					Util.showToast(this, "资讯内容有误，无法分享");
				}
				break;
		}
	}

	/*
	 * 传递数据，跳转到书详情
	 */
	private void sendToastMessage(String bookId, String bookName, String bookType) {
		Message msg = Message.obtain();
		msg.what = JSToastMessage;
		Bundle bundle = new Bundle();
		bundle.putString("bookId", bookId);
		bundle.putString("bookName", bookName);
		bundle.putString("bookType", bookType);
		msg.setData(bundle);
		myHandler.sendMessage(msg);
	}

	private void gotoBookDetail(String bookId, String name, String bookType) {
		BookInfo info = new BookInfo();
		// bookId must be a decimal number, or Long.parseLong throws NumberFormatException.
		info.setBookId(Long.parseLong(bookId));
		info.setName(name);
		info.setContent_type(bookType);
		Intent intent = new Intent(this, NewBookDetailActivity.class);
		intent.putExtra("BookInfo", info);
		startActivity(intent);
	}

	/*
	 * WebView打开分享
	 */
	private void sendToastMessage(String shareUrl, String shareTitle, String shareImg, String shareIntro) {
		Message msg = Message.obtain();
		msg.what = JSOpenShareDialog;
		Bundle bundle = new Bundle();
		bundle.putString("req_url", shareUrl);
		bundle.putString("share_title", shareTitle);
		bundle.putString("share_img", shareImg);
		bundle.putString("share_intro", shareIntro);
		msg.setData(bundle);
		myHandler.sendMessage(msg);
	}

	private class MyAction extends BaseAction {

		@Override
		public void OK(Object message) {
			// Both success and error clear the login fields that were filled only for this report.
			if (isAppExit) {
				Const.clear();
			}
		}

		@Override
		protected void onError() {
			super.onError();
			if (isAppExit) {
				Const.clear();
			}
		}

	}
}
