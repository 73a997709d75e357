/*
 * Shows the comment thread for one piece of content passed in the launching intent, with a header
 * row describing that content and an input bar for commenting or replying. onCreate reads the
 * content bean, findView maps its type to the target type and id that requests use, and getData
 * issues paged QryCommentListAction requests whose callbacks post back to the UI thread. setData
 * merges each page into commentList, which backs the adapter, and switches between the loading
 * view and the list. The load type given to getData (0 initial, 1 refresh, 2 more, -1 after
 * posting) travels with the request and decides whether results replace or extend the list.
 */
package com.calnotra.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.calnotra.android.bean.BookInfo;
import com.calnotra.android.bean.CommentBean;
import com.calnotra.android.bean.ImageCollection;
import com.calnotra.android.bean.RegionContentItemBean;
import com.calnotra.android.bean.SingleBook;
import com.calnotra.android.bean.SingleNews;
import com.calnotra.android.constants.Const;
import com.calnotra.android.qysw10000038.R;
import com.calnotra.android.ui.dialog.NoNetDialog;
import com.calnotra.android.ui.widget.CommentView;
import com.calnotra.android.ui.widget.ListenSoftInputMethodLinearLayout;
import com.calnotra.android.ui.widget.LoadingView;
import com.calnotra.android.ui.widget.asyncimageview.CircleImageView;
import com.calnotra.android.ui.widget.asyncimageview.SmartImageView;
import com.calnotra.android.ui.widget.xlistview.XListView;
import com.calnotra.android.utils.DateUtil;
import com.calnotra.android.utils.ImageLoaderUtil;
import com.calnotra.android.utils.NetworkUtil;
import com.calnotra.android.utils.ScreenUtil;
import com.calnotra.android.utils.Util;
import com.calnotra.httpsdk.http.callback.ActionListener;
import com.calnotra.httpsdk.http.face.QryCommentListAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own back-button listener and as the XListView refresh and load-more listener; both
 * list routes end in getData.
 */
public class InteractionCenterCommentListActivity extends BaseBusinessActivity implements View.OnClickListener, XListView.IXListViewListener {

    private Context context;
    private Button butBack;
    private TextView tvTitle;
    private XListView xListView;
    private LoadingView loadingView;
    private CommentView commentView;
    private CommentListAdapter commentListAdapter;
    /**
     * Comments currently displayed, with load-more pages appended in arrival order; the adapter
     * reads this list directly, so it changes only on the UI thread before notifyDataSetChanged.
     */
    private List<CommentBean> commentList;
    /**
     * Staging slot for the latest page: set in the success callback, then drained into commentList
     * and cleared by setData.
     */
    private List<CommentBean> resultInfo;
    private View topView;
    private RegionContentItemBean interactionCommentBean;
    private SmartImageView ivCover;
    private TextView tvCommentTitle, tvCommentIntro;
    /**
     * Request target derived in findView from the content type; both stay null for types findView
     * does not map.
     */
    private String targetType, targetValue;
    /**
     * Paging cursor: 0 asks from the top, otherwise the createTime of the last loaded comment is
     * sent as the starting point of the next page. The error callbacks also read it to tell a
     * first-page failure from a load-more failure.
     */
    private long currentCommentTime = 0L;
    /**
     * Page size sent with every request except the post-comment reload; a load-more result shorter
     * than this marks the end of the thread.
     */
    private int pageNumber = 20;
    private long refrushTime;
    private ListenSoftInputMethodLinearLayout root_view;
    /**
     * Kept current by the root layout's soft-input listener; while true, list taps only dismiss
     * the keyboard instead of starting a reply.
     */
    private boolean inputMethodIsShow = false;
    /**
     * Same object as this, kept so anonymous listeners can pass the activity without qualifying
     * this.
     */
    private BaseBusinessActivity bActivity;
    private boolean isCommented = false;
    private String commentType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.interaction_comment_list_lay);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        bActivity = this;
        context = this;
        resultInfo = new ArrayList<CommentBean>();
        commentList = new ArrayList<CommentBean>();
        commentListAdapter = new CommentListAdapter();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // 内容
            interactionCommentBean = (RegionContentItemBean) bundle.getSerializable("targetValue");
            if (interactionCommentBean != null) {
                commentType = interactionCommentBean.getType();
            }
        } else {
            // No extras means no content to comment on; returning here skips findView, which reads
            // the bean's type.
            finish();
            return;
        }

        // Order matters: findView assigns xListView, topView and commentView and sets targetType
        // and targetValue, which initLoadingView, addListener and the first request all use.
        findView();
        initLoadingView();
        addListener();
        // Load type 0 is the initial load; the list stays hidden behind the loading view until
        // setData has comments to show.
        getData(0);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (commentView != null) {
            commentView.hideInputMethod();
        }
    }

    /**
     * 初始化加载view
     */
    private void initLoadingView() {
        loadingView = (LoadingView) findViewById(R.id.interaction_comment_list_lay_loading_view);
        loadingView.setDefaultConfig();
        // The same retry handler serves the empty and the failed state, and both restart the
        // initial load.
        loadingView.setEmptyClickListener(new ViewClick());
        loadingView.setFailClickListener(new ViewClick());
        // Status 0 is set whenever a load starts; setData sets 1 for an empty thread and the error
        // callbacks set -1 for a failed first page.
        loadingView.changeLoadingStatus(0);
        loadingView.setVisibility(View.VISIBLE);
        xListView.setVisibility(View.GONE);
    }

    @Override
    public Handler getUIHandler() {
        // Returns the handler whose what-code 134 reloads the list after a comment is posted.
        return handler;
    }

    /**
     * 控件查找
     */
    private void findView() {
        root_view = (ListenSoftInputMethodLinearLayout) findViewById(R.id.interaction_comment_list_view);
        tvTitle = (TextView) findViewById(R.id.common_header_name);
        butBack = (Button) findViewById(R.id.common_header_back);
        tvTitle.setText(getResources().getString(R.string.comment_title_text));
        tvTitle.setVisibility(View.GONE);
        butBack.setVisibility(View.VISIBLE);
        // Inflated without a parent and added below as a list header, so it scrolls together with
        // the comments.
        topView = LayoutInflater.from(context).inflate(R.layout.interaction_comment_lay_top_view, null);
        ivCover = (SmartImageView) topView.findViewById(R.id.interaction_comment_list_lay_cover_iv);
        tvCommentTitle = (TextView) topView.findViewById(R.id.interaction_comment_list_lay_title_tv);
        tvCommentIntro = (TextView) topView.findViewById(R.id.interaction_comment_list_lay_author_tv);
        // Types 6 and 7 get a 44 by 59 dp portrait cover; every other type gets a 57 dp square.
        if ((commentType.equals("6")) || (commentType.equals("7"))) {
            ViewGroup.LayoutParams params = ivCover.getLayoutParams();
            int width = ScreenUtil.dip2px(44);
            int height = ScreenUtil.dip2px(59);
            params.width = width;
            params.height = height;
            ivCover.setLayoutParams(params);
        } else {
            ViewGroup.LayoutParams params1 = ivCover.getLayoutParams();
            int width = ScreenUtil.dip2px(57);
            params1.width = width;
            params1.height = width;
            ivCover.setLayoutParams(params1);
        }
        // Only types 1, 5 and 6 fill the header and set the request target: 1 maps to target type
        // 2 with the news detail id, 5 to 4 with the image collection id, and 6 to 1 with the book
        // id.
        if (commentType.equalsIgnoreCase("1")) {
            SingleNews news = interactionCommentBean.getSingleNews();
            targetType = "2";
            targetValue = Long.toString(news.getModelContentDetailId());
            tvCommentTitle.setText(news.getTitle());
            tvCommentIntro.setText(news.getShortDesc());
            if (!Util.isEmpty(news.getCoverImageUrl())) {
                ivCover.setImageUrl(news.getCoverImageUrl());
            } else {
                ivCover.setImageResource(R.drawable.atlas_default_img);
            }
        } else if (commentType.equalsIgnoreCase("5")) {
            ImageCollection imageSet = interactionCommentBean.getImageSet();
            targetType = "4";
            targetValue = Long.toString(imageSet.getImageCollectionId());
            tvCommentTitle.setText(imageSet.getTitle());
            tvCommentIntro.setText(imageSet.getShortDesc());
            if (!Util.isEmpty(imageSet.getCoverImageUrl())) {
                ivCover.setImageUrl(imageSet.getCoverImageUrl());
            } else {
                ivCover.setImageResource(R.drawable.atlas_default_img);
            }
        } else if (commentType.equalsIgnoreCase("6")) {
            SingleBook singleBook = interactionCommentBean.getSingleBook();
            targetType = "1";
            targetValue = Long.toString(singleBook.getBookId());
            tvCommentTitle.setText(singleBook.getBookInfo().getName());
            tvCommentIntro.setText(singleBook.getBookInfo().getAuthor());
            if (!Util.isEmpty(singleBook.getBookInfo().getLogoUrl())) {
                ivCover.setImageUrl(singleBook.getBookInfo().getLogoUrl());
            } else {
                ivCover.setImageResource(R.drawable.bookcover_default);
            }
        }
        xListView = (XListView) findViewById(R.id.interaction_comment_list_lay_list);
        // The header is added before any setAdapter call, which ListView requires on older Android
        // versions.
        xListView.addHeaderView(topView);
        commentView = (CommentView) findViewById(R.id.interaction_comment_list_lay_comment_view);
        // Records keyboard visibility so list taps and resetCommentView can decide to dismiss
        // instead of acting.
        root_view.setOnSoftInputMethodListener(new ListenSoftInputMethodLinearLayout.OnSoftInputMethodListener() {
            @Override
            public void OnSoftInputMethodChanged(boolean isShow) {
                inputMethodIsShow = isShow;
            }
        });
    }

    /**
     * Returns true after dismissing a visible keyboard and pointing the input bar back at the
     * content itself, or false when no keyboard was shown and nothing changed.
     */
    private boolean resetCommentView() {
        if (inputMethodIsShow) {
            commentView.setDefaultHint();
            commentView.setCommentParams(this, targetType, targetValue);
            commentView.hideInputMethod();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 添加监听器
     */
    private void addListener() {
        butBack.setOnClickListener(this);
        // Load-more is enabled but its footer starts hidden; setData hides it again after every
        // response.
        xListView.setPullLoadEnable(true);
        xListView.hideLoadMore();
        xListView.setXListViewListener(this);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap while the keyboard is up only cancels any pending reply target and hides
                // the keyboard.
                if (inputMethodIsShow) {
                    commentView.setDefaultHint();
                    commentView.setCommentParams(bActivity, targetType, targetValue);
                    commentView.hideInputMethod();
                } else if (position >= 2) {
                    CommentBean commentBean = commentList.get(position - 2);
                    // A comment whose account equals Const.phone_number gets a plain comment on
                    // the content, not a reply; any other comment opens a reply to its author,
                    // identified by user id, account and comment id.
                    if (Const.phone_number.equals(commentBean.getCommentUserAccount())) {
                        commentView.setDefaultHint();
                        commentView.setCommentParams(bActivity, targetType, targetValue);
                    } else {
                        commentView.setHintString(commentBean.commentUserNickName);
                        commentView.setReplyParams(bActivity, targetType, targetValue,
                                commentBean.commentUserId, commentBean.commentUserAccount, commentBean.commentId);
                    }
                    commentView.showInputMethod();
                }

            }
        });
        topView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentType.equalsIgnoreCase("1")) {
                    SingleNews news = interactionCommentBean.getSingleNews();
                    gotoImageTextActivity(news.getHtmlUrl(), news.getTitle(), news.getModelContentDetailId() + "");
                } else if (commentType.equalsIgnoreCase("2") || commentType.equalsIgnoreCase("3") || commentType.equalsIgnoreCase("4")) {

                } else if (commentType.equalsIgnoreCase("5")) {
                    gotoImageViewerActivity();
                } else if (commentType.equalsIgnoreCase("6")) {
                    SingleBook singleBook = interactionCommentBean.getSingleBook();
                    BookInfo bookInfo = singleBook.getBookInfo();
                    Intent intent;
                    if (bookInfo != null) {
                        intent = new Intent(context, NewBookDetailActivity.class);
                        // The author is blanked on the bean before it is passed on; the header
                        // text was already set from it in findView.
                        bookInfo.setAuthor("");
                        intent.putExtra("BookInfo", bookInfo);
                        context.startActivity(intent);
                    }
                }
            }
        });
        // Default target for the input bar: a top-level comment on the content.
        commentView.setCommentParams(bActivity, targetType, targetValue);
    }

    private void gotoImageTextActivity(String req_url, String title, String id) {
        Intent intent = new Intent(context, ImageTextActivity.class);
        intent.putExtra("req_url", req_url);
        intent.putExtra("title", title);
        // Target type 2 matches the one findView sets for news content (type 1).
        intent.putExtra("targetType", "2");
        intent.putExtra("targetValue", id);
        context.startActivity(intent);
    }

    private void gotoImageViewerActivity() {
        ImageCollection imageSet = interactionCommentBean.getImageSet();
        int imgCounts = imageSet.getImageCollectionNum();
        // A count of zero means there is nothing to view, so only a toast is shown.
        if (imgCounts == 0) {
            Toast.makeText(context, "图集已下架", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent;
        // Up to five images open AtlasSeeActivity with the count; more open AtlasActivity with the
        // title. For example 3 images go to the former and 12 to the latter; both receive the
        // collection id.
        if (imgCounts <= 5) {
            intent = new Intent(context, AtlasSeeActivity.class);
            intent.putExtra("fromType", 0);
            intent.putExtra("image_count", imgCounts);
        } else {
            intent = new Intent(context, AtlasActivity.class);
            intent.putExtra("atlasName", imageSet.getTitle());
        }
        intent.putExtra("atlasId", imageSet.getImageCollectionId());
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_header_back:
                commentView.hideInputMethod();
                // Both exit paths report RESULT_OK, whether or not a comment was posted.
                setReturnResult();
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        setReturnResult();
        super.onBackPressed();
    }

    private void setReturnResult() {
        setResult(RESULT_OK);
    }

    /***
     * 异步请求处理跟新UI
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 133 is routed to setData; the success callback also reaches setData directly
                // through a posted Runnable.
                case 133:
                    setData(msg);
                    break;

                case 134:
                    // 134 signals a posted comment: the list is reloaded from the top with type -1
                    // so the new comment appears.
                    isCommented = true;
                    getData(-1);
                    break;
            }
        }
    };

    /***
     * 处理显示更新数据
     */
    public void setData(Message msg) {
        if (msg != null) {
            // msg.obj carries the load type as an Integer, read back through toString.
            int flag = Integer.valueOf(msg.obj.toString());
            // Only a load-more page shorter than pageNumber shows the end hint: with a page size
            // of 20, a page of 7 comments sets it, a full page of 20 does not.
            if (2 == flag) {
                if (resultInfo == null || resultInfo.isEmpty() || resultInfo.size() < pageNumber) {
                    xListView.setReadyHint("没有更多数据了");
                }
            }

            // Empty results leave commentList untouched, so a refresh that returns nothing keeps
            // the old comments; non-empty results replace the list unless this is a load-more,
            // which appends.
            if (resultInfo != null && !resultInfo.isEmpty()) {
                if (commentList != null && flag != 2) {
                    commentList.clear();
                }
                commentList.addAll(resultInfo);
                resultInfo.clear();
            }
            // An empty thread shows the empty state and opens the keyboard to invite the first
            // comment.
            if (commentList == null || commentList.isEmpty() || commentList.size() == 0) {
                loadingView.changeLoadingStatus(1);
                commentView.showInputMethod();
            } else {
                // Only initial and post-comment loads attach the adapter and swap the loading view
                // for the list; refresh and load-more just notify the adapter.
                if ((flag == 0) || (flag == -1)) {
                    xListView.setAdapter(commentListAdapter);
                    loadingView.setVisibility(View.GONE);
                    xListView.setVisibility(View.VISIBLE);
                }
                commentListAdapter.notifyDataSetChanged();
            }
            // The pull indicators are reset on every response, whatever its content.
            xListView.stopRefresh();
            xListView.stopLoadMore();
            xListView.hideLoadMore();
        }
    }

    /**
     * Falls back from the nickname to the account formatted by Util.formatPhone, then to an empty
     * string.
     */
    private String getNickName(CommentBean commentBean) {
        if (commentBean == null) {
            return "";
        }

        if (Util.isNotEmpty(commentBean.commentUserNickName)) {
            return commentBean.commentUserNickName;
        }

        String account = commentBean.commentUserAccount;
        if (Util.isEmpty(account)) {
            return "";
        } else {
            return Util.formatPhone(account);
        }
    }

    private String getContent(CommentBean commentBean) {
        if (commentBean == null) {
            return "";
        }

        // Replies are prefixed with the replied-to user's nickname in the shown format; plain
        // comments return the content as it is.
        if (Util.isEmpty(commentBean.replyCommentUserNickName)) {
            return commentBean.content;
        } else {
            return String.format("回复%s: %s", commentBean.replyCommentUserNickName, commentBean.content);
        }
    }

    private class CommentListHolder {
        CircleImageView ivHeadImg;
        TextView tvName;
        TextView tvTime;
        TextView tvContext;
    }

    private class CommentListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Positions here count from the first comment, since the list adds its header rows
            // outside this adapter.
            return commentList == null ? 0 : commentList.size();
        }

        @Override
        public Object getItem(int position) {
            return commentList == null ? null : commentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View mConvertView, ViewGroup arg2) {
            // A recycled row keeps its holder as the view tag, so the view lookups run only for
            // newly inflated rows and the holder created here is then replaced.
            CommentListHolder commentListHolder = new CommentListHolder();
            if (mConvertView == null) {
                mConvertView = LayoutInflater.from(context).inflate(
                        R.layout.interaction_comment_list_lay_list_item, null);
                commentListHolder.ivHeadImg = (CircleImageView) mConvertView
                        .findViewById(R.id.interaction_comment_list_lay_list_item_head_img);
                commentListHolder.tvName = (TextView) mConvertView
                        .findViewById(R.id.interaction_comment_list_lay_list_item_name_tv);
                commentListHolder.tvTime = (TextView) mConvertView
                        .findViewById(R.id.interaction_comment_list_lay_list_item_time_tv);
                commentListHolder.tvContext = (TextView) mConvertView
                        .findViewById(R.id.interaction_comment_list_lay_list_item_context_tv);
                mConvertView.setTag(commentListHolder);
            } else {
                commentListHolder = (CommentListHolder) mConvertView.getTag();
            }
            CommentBean commentBean = (CommentBean) getItem(position);
            commentListHolder.tvName.setText(getNickName(commentBean));
            // createTime is the same value getData uses as the paging cursor.
            commentListHolder.tvTime.setText(DateUtil.getRegionTime(commentBean.createTime));
            commentListHolder.tvContext.setText(getContent(commentBean));
            if (Util.isNotEmpty(commentBean.commentUserHeadImage)) {
                ImageLoaderUtil
                        .loadWebUrl(commentBean.commentUserHeadImage, commentListHolder.ivHeadImg);
            } else {
                commentListHolder.ivHeadImg
                        .setImageResource(R.drawable.comment_list_default_head_img);
            }
            return mConvertView;
        }

    }

    /***
     * xListView 顶部刷新数据
     */
    @Override
    public void onRefresh() {
        // Refresh clears any end-of-thread hint and re-enables load-more, since a new first page
        // may have more behind it.
        xListView.setReadyHint("");
        xListView.setPullLoadEnable(true);
        getData(1);
    }

    /***
     * xListView 底部加载更多
     */
    @Override
    public void onLoadMore() {
        getData(2);
    }

    /***
     * 加载数据,按类型区分刷新、初始化、加载更多
     * (0 初始化, 1 刷新, 2 加载更多, -1 发表评论后重新加载)
     */
    public void getData(int loadType) {
        if (NetworkUtil.isNetAvailable(context)) {
            if (loadType == 2) {
                // Precondition: at least one comment is loaded; the cursor becomes the last
                // comment's createTime.
                currentCommentTime = commentList.get(commentList.size() - 1).getCreateTime();
            } else {
                // Every other type restarts from the top and stamps the refresh time shown in the
                // pull header.
                currentCommentTime = 0;
                refrushTime = System.currentTimeMillis();
                xListView.setRefreshTime(DateUtil.getRegionTime(refrushTime));
            }

            // A post-comment reload (-1) asks from the top for one more than the loaded count, so
            // 40 shown comments are refetched as 41 including the new one; other types ask for
            // pageNumber comments from the cursor.
            new QryCommentListAction(context, targetType, targetValue,
                    loadType == -1 ? 0 : currentCommentTime,
                    loadType == -1 ? commentList.size() + 1 : pageNumber,
                    new getCommentListActionListener(loadType)).start();
        } else {
            // Offline on the initial load shows a dialog and leaves the loading view as it is;
            // other types toast and stop the indicators.
            if (loadType == 0) {
                new NoNetDialog(context).show();
            } else {
                Util.showToast(bActivity, "请检查网络");
                xListView.stopRefresh();
                xListView.stopLoadMore();
            }
        }
    }

    /**
     * 加载数据监听
     */
    private class getCommentListActionListener implements ActionListener {

        /**
         * Load type of the request, passed to setData as msg.obj to choose between replace, append
         * and attach.
         */
        private int flag;

        private getCommentListActionListener(int loadType) {
            this.flag = loadType;
        }

        @Override
        public void OK(Object obj) {
            // The list is handed over through resultInfo, set on the UI thread right before
            // setData reads and clears it.
            final List<CommentBean> result = (List<CommentBean>) obj;
            final Message msg = new Message();
            // The message is never sent; it only carries the what-code and load type into setData.
            msg.what = 133;
            msg.obj = flag;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    resultInfo = result;
                    setData(msg);
                }
            });
        }

        @Override
        public void ERROR(final int resultCode, final String message) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Util.showToast(context, message);
                    xListView.stopRefresh();
                    xListView.stopLoadMore();
                    // A zero cursor marks a request that was not a load-more, so only then is the
                    // failure state shown; the field is read when the error is handled, so it
                    // reflects the latest getData call.
                    if (0 == currentCommentTime) {
                        loadingView.changeLoadingStatus(-1);
                    }
                }
            });
        }

        @Override
        public void HTTPERROR(int statusCode) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Same recovery as ERROR, without a toast since no server message is available
                    // here.
                    xListView.stopRefresh();
                    xListView.stopLoadMore();
                    if (0 == currentCommentTime) {
                        loadingView.changeLoadingStatus(-1);
                    }
                }
            });
        }

    }

    /**
     * 失败点击监听
     */
    private class ViewClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // 重新加载
            loadingView.changeLoadingStatus(0);
            // Returns to the loading state and hides the list, as initLoadingView does, before
            // restarting the initial load.
            loadingView.setVisibility(View.VISIBLE);
            xListView.setVisibility(View.GONE);
            getData(0);
        }
    }
}
