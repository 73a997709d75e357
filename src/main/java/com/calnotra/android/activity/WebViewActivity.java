/*
 * Shows a web page named by the intent extras "title" and "req_url", with a share button, a title
 * bar with back and close controls, fullscreen video support and a JavaScript bridge registered as
 * "qyreader". onCreate reads the extras, may mark a pushed message as read, and then calls
 * initView, setListener and setWebView in that order, since each step uses views or fields set by
 * the one before. Bridge methods run on the WebView's JavaScript thread and pass their work to
 * myHandler as messages, so book navigation and page reloads happen on the thread that created the
 * handler. baseUrl and currentPageUrl are shared between page callbacks and the bridge thread.
 */
package com.calnotra.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.calnotra.android.constants.DefaultConsts;
import com.calnotra.android.dao.UserDao;
import com.calnotra.android.qysw.share.InformationShare;
import com.calnotra.android.qysw10000038.R;
import com.calnotra.android.utils.Util;
import com.calnotra.httpsdk.http.callback.BaseAction;
import com.calnotra.httpsdk.http.face.ReadMsgBySendIdAction;

/**
 * {文件名}[WebViewActivity]
 * {描述}[ 抽象出的 webview类 ，可以打开链接。
 * ]
 */
public class WebViewActivity extends BaseSimpleActivity implements View.OnClickListener {

    private String mTitle;
    private String mUrl;
    // 进入时的地址与当前加载页面的地址
    private volatile String baseUrl = null;
    /**
     * Written by onPageStarted and read by getUserAccount on the bridge thread, which is why both
     * URL fields are volatile.
     */
    private volatile String currentPageUrl = null;
    public WebView webView;
    private Context mContext;
    private FrameLayout fLayWebView;
    private View rlayTitle;
    /**
     * Set only when login data was loaded from the last user just for the read-message request, so
     * MyAction knows to clear it again.
     */
    private boolean isAppExit = false;
    private String shareImg = "";
    private String shareTitle = "";
    /**
     * Defaults to a single space; it is replaced by the "intro", "banner_content" or message
     * extras.
     */
    private String shareIntro = " ";

    private HarlanWebChromeClient chromeClient = null;
    /**
     * Stored by onShowCustomView and notified in onHideCustomView; myView being non-null means the
     * page is in fullscreen.
     */
    private WebChromeClient.CustomViewCallback myCallBack = null;
    //全屏时视频加载view
    private View myView = null;

    private Button btnBack;
    private TextView tvTitle;
    public ImageView ivShare;
    private String needShare = "";
    private String FROM = "";

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity. Message
     * kind 1 opens a book detail and kind 2 reloads the page with new share data; both are
     * produced by the sendToastMessage overloads.
     */
    private Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle;
            switch (msg.what) {
                case 1:
                    bundle = msg.getData();
                    String bookId = bundle.getString("bookId");
                    String name = bundle.getString("bookName");
                    String type = bundle.getString("bookType");
                    gotoBookDetail(bookId, name, type);
                    break;
                case 2:
                    bundle = msg.getData();
                    // Replacing mUrl also changes what the share button sends, because onClick
                    // shares mUrl.
                    mUrl = bundle.getString("req_url");
                    shareTitle = bundle.getString("share_title");
                    shareImg = bundle.getString("share_img");
                    shareIntro = bundle.getString("share_intro");
                    webView.loadUrl(Util.addUrlTimestamp(mUrl));
                    ivShare.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.webview_lay);
        // getExtras() must be non-null here; a missing "req_url" leaves mUrl null, which the share
        // click checks for.
        mTitle = getIntent().getExtras().getString("title");
        mUrl = getIntent().getExtras().getString("req_url");
        baseUrl = mUrl;

        // The page title is the default share title unless a kind 2 message replaces it.
        shareTitle = mTitle;
        if (getIntent().getStringExtra("share") != null) {
            needShare = getIntent().getStringExtra("share");
            shareImg = getIntent().getStringExtra("image_url");
            shareIntro = getIntent().getStringExtra("intro");
        }

        // Runs after the share block, so banner image and intro overwrite any values set from
        // "image_url" and "intro" above.
        if (getIntent().getStringExtra("banner") != null) {
            FROM = getIntent().getStringExtra("banner");
            shareImg = getIntent().getStringExtra("image_url");
            shareImg = appendBannerUrl(shareImg);
            shareIntro = getIntent().getStringExtra("banner_content");
        }

        if (getIntent().hasExtra("message_send_id")) {
            // When no phone number is held, the last logged-in user's account and key are loaded
            // so the request can run, and isAppExit marks them for clearing once it finishes.
            if (Util.isEmpty(Const.phone_number)) {
                isAppExit = true;
                UserBean user = UserDao.getInstance(this).getLastLoginUser();
                Const.phone_number = user.getAccount();
                Const.login_key = user.getKey();
            }
            int sendId = getIntent().getIntExtra("message_send_id", -1);
            new ReadMsgBySendIdAction(this, String.valueOf(sendId), new MyAction()).start();
        }
        initView();
        setListener();
        setWebView();
        // Restoring history happens after setWebView has already started loading mUrl.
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
    protected void onDestroy() {
        // Drops pending bridge messages so no book page opens and no reload starts after teardown;
        // the WebView is detached from its parent before destroy.
        myHandler.removeCallbacksAndMessages(null);
        fLayWebView.removeView(webView);
        webView.destroy();
        super.onDestroy();
    }

    /**
     * 描述： 界面初始化
     */
    @SuppressLint("NewApi")
    void initView() {
        ivShare = (ImageView) findViewById(R.id.iv_share);
        // The share icon starts visible only when the "share" extra equals "share".
        ivShare.setVisibility(needShare.equals("share") ? View.VISIBLE : View.GONE);
        tvTitle = (TextView) findViewById(R.id.common_header_name);
        tvTitle.setText(mTitle);
        btnBack = (Button) findViewById(R.id.common_header_back);
        btnBack.setVisibility(View.VISIBLE);
        webView = (WebView) findViewById(R.id.webview_web);
        fLayWebView = (FrameLayout) findViewById(R.id.webview_flay);
        rlayTitle = findViewById(R.id.common_title_layout);
        findViewById(R.id.common_header_back_text).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.common_header_back_text)).setText("关闭");
        View view = findViewById(R.id.common_header_close);
        if(FROM.equals("banner")){
        }
        // The close control is always hidden, so closing goes through the "关闭" back text.
        view.setVisibility(View.GONE);
    }

    /**
     * 描述： 事件监听设置
     */
    void setListener() {
        ivShare.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        findViewById(R.id.common_header_back_text).setOnClickListener(this);
        findViewById(R.id.common_header_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The back arrow walks page history, while the "关闭" text and the close control finish the
        // activity at once.
        switch (v.getId()) {
            case R.id.common_header_back:
                goback();
                break;
            case R.id.common_header_back_text:
            case R.id.common_header_close:
                finish();
                break;
            case R.id.iv_share:
                // Sharing needs a URL; without one a toast is shown and nothing is shared.
                if (null == mUrl) {
                    Util.showToast(this, "资讯内容有误，无法分享");
                    return;
                }
                InformationShare infoShare = new InformationShare(this, mTitle);
                infoShare.shareToShare(shareTitle, shareIntro, shareImg, mUrl, false, null);
                break;
            default:
                break;
        }
    }

    /**
     * 返回网页上一页，没有上一页时关闭界面
     */
    void goback() {
        // Going back hides the share icon; it only shows again after a kind 2 message.
        if (webView.canGoBack()) {
            webView.goBack();
            ivShare.setVisibility(View.GONE);
        } else
            finish();
    }

    @Override
    public void onBackPressed() {
        // Hidden on every back press, even when the press only leaves fullscreen.
        ivShare.setVisibility(View.GONE);
        if (myView == null) {// 非全屏显示
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                // With no history left, MainActivity is started with FLAG_ACTIVITY_SINGLE_TOP when
                // existMainActivity reports false, before this activity finishes.
                if (!existMainActivity()) {
                    startActivity(new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
                super.onBackPressed();
            }
        } else {
            // In fullscreen the first back press only restores the normal layout.
            chromeClient.onHideCustomView();
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void setWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//启用js
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//js可以打开新窗口
        //自定义WebviewClient，所有url的加载都通过shouldOverrideUrlLoading
        webView.setWebViewClient(new HarlanWebViewClient());
        chromeClient = new HarlanWebChromeClient();
        webView.setWebChromeClient(chromeClient);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 取消水平 滚动条
        webView.setHorizontalScrollBarEnabled(false);
        // 取消垂直 滚动条
        webView.setVerticalScrollBarEnabled(false);
        //设置是否支持缩放
        webSettings.setSupportZoom(false);
        // 是否支持插件
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // 增加WebView可读图片的适配场景，配合缩放使用
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        // The starting URL passes through Util.addUrlTimestamp, as do reloads from kind 2
        // messages.
        webView.loadUrl(Util.addUrlTimestamp(mUrl));
        webView.addJavascriptInterface(new SubMaintenanceJavaScriptInterface(), "qyreader");
    }

    /**
     * Methods exposed to page script; they run off the UI thread, so any view work is handed to
     * myHandler or to BaseBusinessActivity.uiHandler.
     */
    final class SubMaintenanceJavaScriptInterface {
        @JavascriptInterface
        public void exit() {
            finish();
        }

        @JavascriptInterface
        public String getUserAccount() {
            // The account is returned only when CommonWebActivity.isSameHost accepts the page now
            // loading against the entry URL; otherwise script gets null.
            if (!CommonWebActivity.isSameHost(currentPageUrl, baseUrl)) {
                return null;
            }
            return Const.user.getAccount();
        }

        @JavascriptInterface
        public void setBookInfo(String bookID, String bookName, String bookType) {
            Log.d("--", "bookId：" + bookID + " | bookName:" + bookName + " |bookType:" + bookType);
            // The three-argument overload queues a kind 1 message, and gotoBookDetail then runs on
            // the handler thread.
            WebViewActivity.this.sendToastMessage(bookID, bookName, bookType);
        }

        @JavascriptInterface
        public void fireLog(String infos) {
            Log.d("dddd", infos);
        }

        @JavascriptInterface
        public void goBack() {
            // onBackPressed touches views, so it is posted to BaseBusinessActivity.uiHandler and
            // not called on the bridge thread.
            BaseBusinessActivity.uiHandler.post(new Runnable() {
                @Override
                public void run() {

                    WebViewActivity.this.onBackPressed();
                }
            });
        }

        /**
         * 活动页调用原生分享
         */
        @JavascriptInterface
        public void openToShare(String url, String activityName, String image, String intro) {
            Log.d("fw", "url：" + url);
            System.out.println(url);
            // Arguments are reordered into the four-argument overload: activityName becomes the
            // share title, image the share image and intro the share intro.
            WebViewActivity.this.sendToastMessage(url, activityName, image, intro);
        }

        @JavascriptInterface
        public void openCardDetail(final String shareImage, final String shareTitle, final String shareIntro, final String shareUrl) {
            // Unlike openToShare, this posts to uiHandler first and then queues the same kind 2
            // message, with shareUrl as the URL to load.
            BaseBusinessActivity.uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    WebViewActivity.this.sendToastMessage(shareUrl, shareTitle, shareImage, shareIntro);
                }
            });
        }
    }

    class HarlanWebViewClient extends WebViewClient {
        @SuppressLint("NewApi")
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // tel: links start an ACTION_CALL intent, which Android allows only with the
            // CALL_PHONE permission; all other links load in this same WebView.
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(url));
                startActivity(intent);
            } else {
                // 其他链接在当前WebView中加载
                view.loadUrl(url);
            }
            // Returning true tells the WebView the URL is handled, since both branches dealt with
            // it above.
            return true;
        }

        @SuppressLint("NewApi")
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each new page sets the URL that getUserAccount checks against baseUrl.
            currentPageUrl = url;
            super.onPageStarted(view, url, favicon);
        }

        @SuppressLint("NewApi")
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

    class HarlanWebChromeClient extends WebChromeClient {
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Only one custom view is allowed; a second request is reported hidden at once.
            if (myView != null) {
                callback.onCustomViewHidden();
                return;
            }
            // The WebView is swapped out of the frame for the video view and the title bar is
            // hidden; onHideCustomView reverses both steps.
            fLayWebView.removeView(webView);
            fLayWebView.addView(view);
            rlayTitle.setVisibility(View.GONE);
            myView = view;
            myCallBack = callback;
        }

        @Override
        public void onHideCustomView() {
            // Does nothing when not in fullscreen, so a back press from the bridge cannot reattach
            // the WebView twice.
            if (myView != null) {
                fLayWebView.removeView(myView);
                myView = null;
                fLayWebView.addView(webView);
                rlayTitle.setVisibility(View.VISIBLE);
                myView = null;
                // Tells the player the fullscreen view is gone.
                myCallBack.onCustomViewHidden();
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage cm) {
            Log.d("ZR", cm.message() + " at " + cm.sourceId() + ":" + cm.lineNumber());
            return super.onConsoleMessage(cm);
        }

        //覆盖 WebChromeClient 的 onJsAlert() 方法
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Alerts appear as a toast and are confirmed at once; returning true stops the default
            // dialog, so script carries on without waiting.
            Util.showToast(mContext, message);
            result.confirm();
            return true;
        }

        //覆盖 WebChromeClient 的 onJsConfirm() 方法
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        //覆盖 WebChromeClient 的 onJsPrompt() 方法
        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        //覆盖 WebChromeClient 的 onJsBeforeUnload() 方法
        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            return super.onJsBeforeUnload(view, url, message, result);
        }
    }

    /**
     * The number of arguments picks the message kind: this three-argument form sends kind 1 and
     * the four-argument form sends kind 2.
     */
    private void sendToastMessage(String bookid, String bookName, String bookType) {
        Message msg = Message.obtain();
        msg.what = 1;
        Bundle bundle = new Bundle();
        bundle.putString("bookId", bookid);
        bundle.putString("bookName", bookName);
        bundle.putString("bookType", bookType);
        msg.setData(bundle);
        myHandler.sendMessage(msg);
    }

    /**
     * Adds crop and size query parameters to the banner image URL; for example "a.jpg" with width
     * 720 and height 300 becomes "a.jpg?c=0&w=720&h=300&p=0". A "?" is added whatever the URL
     * already holds.
     */
    private String appendBannerUrl(String url) {
        StringBuffer bannerUrl = new StringBuffer(url);
        bannerUrl.append("?c=0&w=");
        bannerUrl.append(DefaultConsts.BANNER_DEFAULT_WIDTH);
        bannerUrl.append("&h=");
        bannerUrl.append(DefaultConsts.BANNER_DEFAULT_HIGHT);
        bannerUrl.append("&p=0");
        return bannerUrl.toString();
    }

    private void sendToastMessage(String url, String shareTitle, String shareImg, String shareIntro) {
        Message msg = Message.obtain();
        msg.what = 2;
        Bundle bundle = new Bundle();
        bundle.putString("req_url", url);
        bundle.putString("share_title", shareTitle);
        bundle.putString("share_img", shareImg);
        bundle.putString("share_intro", shareIntro);
        msg.setData(bundle);
        myHandler.sendMessage(msg);
    }

    private void gotoBookDetail(String bookId, String name, String bookType) {
        BookInfo info = new BookInfo();
        // bookId must be a decimal number, because Long.parseLong throws NumberFormatException on
        // any other text, and that includes null.
        info.setBookId(Long.parseLong(bookId));
        info.setName(name);
        info.setContent_type(bookType);

        Intent intent = new Intent(this, NewBookDetailActivity.class);
        intent.putExtra("BookInfo", info);
        startActivity(intent);
    }

    /**
     * Callback for ReadMsgBySendIdAction; on success or on error it calls Const.clear() only when
     * onCreate loaded the login data itself.
     */
    private class MyAction extends BaseAction {

        @Override
        public void OK(Object tag) {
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
