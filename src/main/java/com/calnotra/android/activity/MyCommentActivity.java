/*
 * Shows the signed-in user's own comments, grouped by the object they were left on (a book, an
 * image-text page or an atlas). Each group has a short inline list of comment items that can be
 * expanded, collapsed, replied to or deleted. The outer XListView pages through objects with a
 * time cursor: getMycomments resets the cursor and replaces myComments, getMoreMycomments appends,
 * and MyCommentActionListener merges each reply and posts the UI update through handler. Each
 * UserCommentBean carries its own MoreViewHolder (the expand-button status, 1 to 5) and its own
 * CommentItemsAdapter, so MycommentAdapter.getView rebuilds every row from that per-bean state,
 * and the expand, refresh and delete listeners change that state and then call
 * notifyDataSetChanged. A LoadingView covers the list until the first page arrives, and shows the
 * empty and failed states.
 */
package com.calnotra.android.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnotra.android.bean.BookInfo;
import com.calnotra.android.bean.CommentBean;
import com.calnotra.android.bean.UserCommentBean;
import com.calnotra.android.constants.Const;
import com.calnotra.android.constants.DefaultConsts;
import com.calnotra.android.qysw10000038.R;
import com.calnotra.android.ui.customview.MyListView;
import com.calnotra.android.ui.widget.CommentView;
import com.calnotra.android.ui.widget.LoadingView;
import com.calnotra.android.ui.widget.asyncimageview.CircleImageView;
import com.calnotra.android.ui.widget.asyncimageview.SmartImageView;
import com.calnotra.android.ui.widget.xlistview.XListView;
import com.calnotra.android.utils.DateUtil;
import com.calnotra.android.utils.ImageLoaderUtil;
import com.calnotra.android.utils.ScreenUtil;
import com.calnotra.android.utils.Util;
import com.calnotra.httpsdk.http.callback.BaseAction;
import com.calnotra.httpsdk.http.face.DelCommentAction;
import com.calnotra.httpsdk.http.face.QryCommentListByUserAction;
import com.calnotra.httpsdk.http.face.QryCommentMoreByUserAction;

import java.util.List;

/**
 * 我的评论
 */
public class MyCommentActivity extends BaseBusinessActivity implements View.OnClickListener, XListView.IXListViewListener {

    /**
     * Number of commented objects requested per page of the outer list.
     */
    public final static int PAGESIZE = 10;
    /**
     * Comment items requested per object, one more than are shown: receiving exactly 4 means more
     * exist, so the fourth is dropped and 3 stay visible.
     */
    public final static int INIT_COMMENTITEMS_SIZE = 4;// 默认显示的评论条数

    private Context mContext;
    private TextView tvTitle;
    private Button btnBack;

    /**
     * Set to false when a page comes back empty, which makes onLoadMore stop sending requests.
     */
    private boolean hasMore = true;
    private LoadingView loadingView;
    private XListView lv_mycomment;
    private MycommentAdapter myAdapter;
    /**
     * Null until the first successful page, while getCount reports 0. A first-page reply replaces
     * it and later pages are appended to it.
     */
    private List<UserCommentBean> myComments;

    /**
     * Decides only whether a reply replaces or extends myComments and which list indicator is
     * stopped. requestComments does not send it to the server.
     */
    private int currentPage = 1;
    /**
     * Paging cursor sent with each request: 0 for the newest page, otherwise the last comment time
     * of the last object already loaded.
     */
    private long currentPublishTime = 0;

    private LinearLayout ll_input;
    private CommentView addCommentView;

    // 处理等待布局状态
    private boolean isInitLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initViews calls setContentView, because Android rejects window features
        // requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = this;
        initViews();
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeLoading();
    }

    /**
     * Created while the activity is constructed on the main thread, so it runs on the main looper.
     * The network listeners post their UI work here, and getUIHandler hands this same instance to
     * other components.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DefaultConsts.COMMENT_SUBMIT_SUCCESS:
                    // After a comment or reply is submitted, the list reloads from page one so the
                    // new entry shows up. Then the input box is hidden.
                    getMycomments();// 刷新数据
                    addCommentView.setVisibility(View.GONE);// 隐藏输入框
                    break;
            }
        }
    };

    @Override
    public Handler getUIHandler() {
        return handler;
    }

    private void initViews() {
        setContentView(R.layout.comment_mycomment_layout);

        tvTitle = (TextView) findViewById(R.id.common_header_name);
        tvTitle.setText("我的评论");
        btnBack = (Button) findViewById(R.id.common_header_back);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);

        FrameLayout fl_mycomment = (FrameLayout) findViewById(R.id.fl_mycomment);

        ll_input = (LinearLayout) findViewById(R.id.ll_input);
        addCommentView = new CommentView(this);
        ll_input.addView(addCommentView);
        // A single shared input box stays hidden until a comment item is tapped.
        addCommentView.setVisibility(View.GONE);

        lv_mycomment = (XListView) findViewById(R.id.lv_mycomment);
        myAdapter = new MycommentAdapter();
        lv_mycomment.setAdapter(myAdapter);
        lv_mycomment.setPullRefreshEnable(true);
        lv_mycomment.setPullLoadEnable(true);
        lv_mycomment.setXListViewListener(this);
        // The footer starts hidden. stopLoadOrRefresh hides it again after each later page.
        lv_mycomment.hideLoadMore();

        loadingView = new LoadingView(this);
        fl_mycomment.addView(loadingView);
        initLoadingView();
    }

    private void initLoadingView() {
        loadingView.setLoadingAnim(R.anim.home_progress);
        loadingView.setEmptyView(R.drawable.icon_comment_empty, R.string.my_comment_empty_text);
        loadingView.setFailView(R.drawable.icon_loading_failed, R.string.comment_loading_failed);
        loadingView.setFailClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retrying from the fail view repeats the whole first-page load, loading state
                // included.
                initData();
            }
        });
    }

    /**
     * Status 2 shows the list. Any other value hides the list and lets LoadingView draw that
     * status. The callers use 0 while the first page loads, 1 for an empty result and -1 for a
     * failed first page.
     */
    private void updateHintUI(int status) {
        if (status == 2) {
            lv_mycomment.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        } else {
            lv_mycomment.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        }
        loadingView.changeLoadingStatus(status);
    }

    private void initData() {
        // Reset so that the first reply can again choose between the list, empty and fail views.
        isInitLoad = true;
        updateHintUI(0);
        getMycomments();
    }

    @Override
    public void onRefresh() {
        // Clears the no-more hint left by an earlier exhausted load-more.
        lv_mycomment.setReadyHint("");
        getMycomments();
    }

    @Override
    public void onLoadMore() {
        // hasMore reflects the most recent page reply. Once a page came back empty, the footer
        // shows a no-more hint and is hidden without sending a request.
        if (hasMore) {
            lv_mycomment.setReadyHint("");
            getMoreMycomments();
        } else {
            lv_mycomment.setReadyHint("没有更多了");
            lv_mycomment.hideLoadMore();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_header_back:
                finish();
                break;
        }
    }

    static private final char COMMENTS_SPLITOR = '\b';
    View.OnClickListener objectOnclickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag is the outer row position that MycommentAdapter.getView set on this frame.
            Object objPosition = v.getTag();
            if (objPosition != null) {
                int position = (Integer) objPosition;
                UserCommentBean commentBean = myComments.get(position);
                int contentType = commentBean.getObjType();
                // objType 1 opens book detail with only the id and an empty author, 2 opens the
                // image-text page, 3 does nothing and 4 opens the atlas viewer with type 2.
                if (contentType == 1) {
                    BookInfo bookInfo = new BookInfo();
                    bookInfo.setBookId(commentBean.getObjId());
                    bookInfo.setAuthor("");

                    Intent intent = new Intent(mContext, NewBookDetailActivity.class);
                    intent.putExtra("BookInfo", bookInfo);
                    mContext.startActivity(intent);

                } else if (contentType == 2) {
                    gotoImageTextActivity(commentBean);

                } else if (contentType == 3) {
                } else if (contentType == 4) {
                    gotoImageViewerActivity(position, 2);
                }
            }
        }
    };

    View.OnClickListener getmoreOnclickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            Object tagObject = v.getTag();
            if (tagObject != null) {
                int parentPosition = (Integer) tagObject;
                UserCommentBean commentBean = myComments.get(parentPosition);
                // Status 1 (collapsed, more exist) and 5 (last fetch failed) both fetch the full
                // item list. Status 2 (expanded) collapses locally without a request.
                int status = commentBean.getMoreView().status;
                int contentType = commentBean.getObjType();
                long contentId = commentBean.getObjId();

                if (status == 5 || status == 1) {
                    getMoreCommentItems("" + contentType, "" + contentId, parentPosition);
                } else if (status == 2) {
                    List<CommentBean> items = commentBean.getCommentList();
                    if (items != null && items.size() != 0) {
                        // The collapsed view shows all items if there are fewer than 4, otherwise
                        // 3. For example, 10 loaded items collapse to 3, while 2 items stay as 2.
                        int sizeToShow;
                        if (items.size() < INIT_COMMENTITEMS_SIZE) {
                            sizeToShow = items.size();
                        } else {
                            sizeToShow = INIT_COMMENTITEMS_SIZE - 1;
                        }
                        // subList is a view over the bean's list, so the bean still holds every
                        // loaded item. Because status returns to 1, expanding again sends a new
                        // request.
                        List<CommentBean> newItems = items.subList(0, sizeToShow);
                        CommentItemsAdapter itemsAdapter = commentBean.getItemsAdapter();
                        itemsAdapter.setCommentItemsList(newItems);
                        status = 1;
                        updateLoadmoreViewStatus(parentPosition, status);
                        myAdapter.notifyDataSetChanged();
                    }
                }

            }
        }
    };

    AdapterView.OnItemClickListener commentItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {

            // While the input box is open, tapping an item only closes the box and the keyboard. A
            // second tap is needed to start a new reply.
            if (addCommentView.getVisibility() == View.VISIBLE) {
                addCommentView.setVisibility(View.GONE);
                addCommentView.hideInputMethod();
            } else {
                // The tag is the parent row position set by CommentItemsAdapter.getView. position
                // indexes the bean's commentList, which the adapter shows either whole or as a
                // leading sublist, so the indices line up.
                Object tagOjb = view.getTag();
                if (tagOjb == null) {
                } else {
                    int parentPosition = (Integer) tagOjb;
                    UserCommentBean comment = myComments.get(parentPosition);
                    List<CommentBean> items = comment.getCommentList();
                    if (items == null || items.size() == 0) {
                    } else {
                        CommentBean itemBean = items.get(position);
                        String commentUser = itemBean.getCommentUserAccount();
                        String targetType = comment.getObjType() + "";
                        String targetValue = comment.getObjId() + "";
                        long commentId = itemBean.getCommentId();

                        // Tapping your own comment (account equal to Const.phone_number, ignoring
                        // case) starts a plain comment on the object. Tapping another user's
                        // comment starts a reply to that user and comment id, with their nickname
                        // as the hint.
                        if (Const.phone_number.equalsIgnoreCase(commentUser)) {
                            addCommentView.setDefaultHint();
                            addCommentView.setCommentParams(MyCommentActivity.this, targetType, targetValue);
                        } else {
                            long targetUserId = itemBean.getCommentUserId();
                            addCommentView.setHintString(itemBean.getCommentUserNickName());
                            addCommentView.setReplyParams(MyCommentActivity.this, targetType, targetValue, targetUserId, commentUser, commentId);
                        }

                        addCommentView.setVisibility(View.VISIBLE);
                        addCommentView.showInputMethod();
                    }
                }
            }
        }
    };

    AdapterView.OnItemLongClickListener commentItemLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView arg0, View view, int position, long arg3) {

            boolean isItemLongClicked;

            // Untagged views are not consumed, so the long press falls through. Tagged views
            // always consume it, even when the comment belongs to someone else and no dialog
            // opens.
            Object tagOjb = view.getTag();
            if (tagOjb == null) {
                isItemLongClicked = false;
            } else {
                int parentPosition = (Integer) tagOjb;
                showDeleteCommentItemDialog(parentPosition, position);
                isItemLongClicked = true;
            }
            return isItemLongClicked;
        }
    };

    /**
     * 删除自己的评论弹出框
     *
     * @param position
     */
    private void showDeleteCommentItemDialog(final int parentPosition, int position) {
        final UserCommentBean comment = myComments.get(parentPosition);
        List<CommentBean> items = comment.getCommentList();
        if (items == null || items.size() == 0) {
        } else {
            CommentBean itemBean = items.get(position);
            String commentUser = itemBean.getCommentUserAccount();
            // Only your own comments can be deleted. Long-pressing anyone else's comment does
            // nothing.
            if (Const.phone_number.equalsIgnoreCase(commentUser)) {

                final String targetType = comment.getObjType() + "";
                final String targetValue = comment.getObjId() + "";
                final long commentId = itemBean.getCommentId();

                final DeleteCommentItemDialog deleteDialog = new DeleteCommentItemDialog(this);
                deleteDialog.setOkOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog closes before the delete request is sent.
                        // DeleteItemActionListener reports the outcome with a toast.
                        deleteDialog.dismiss();
                        deleteCommentItem(parentPosition, targetType, targetValue, commentId);
                    }
                });
                deleteDialog.show();
            }
        }
    }

    /**
     * Stores the status and draws it into the views last bound to this bean by
     * MycommentAdapter.getView. Status 3 hides the button. Every other status first resets the
     * text colour, icon and clickability: 2 shows the collapse label, 1 shows load-more, 4 shows
     * the animation and blocks clicks, and 5 shows the failure text with a different colour and no
     * icon, and a tap then retries.
     */
    private void setLoadmoreViewContent(int parentPosition, int status) {
        UserCommentBean commentBean = myComments.get(parentPosition);
        MoreViewHolder moreViewHolder = commentBean.getMoreView();
        moreViewHolder.status = status;
        if (status == 3) {
            moreViewHolder.ll_getmore_frame.setVisibility(View.GONE);
        } else {
            moreViewHolder.ll_getmore_frame.setVisibility(View.VISIBLE);
            moreViewHolder.ll_getmore_frame.setClickable(true);
            TextView tv_loadmore = moreViewHolder.tv_get_more;
            tv_loadmore.setTextColor(0xfff79535);
            ImageView im_loadmore = moreViewHolder.im_get_more;
            im_loadmore.setVisibility(View.VISIBLE);
            ImageView im_loadmore_anim = moreViewHolder.im_getmore_anim;
            im_loadmore_anim.setVisibility(View.GONE);

            if (status == 2) {
                tv_loadmore.setText("收回");
                im_loadmore.setImageResource(R.drawable.icon_comment_return);
            } else if (status == 1) {
                tv_loadmore.setText("加载更多");
                im_loadmore.setImageResource(R.drawable.icon_comment_expand);
            } else if (status == 4) {
                tv_loadmore.setText("正在加载...");
                im_loadmore.setVisibility(View.GONE);
                im_loadmore_anim.setVisibility(View.VISIBLE);
                // Relies on the im_getmore_anim drawable in the row layout being an
                // AnimationDrawable, otherwise this cast throws.
                AnimationDrawable loadingAnim = (AnimationDrawable) im_loadmore_anim.getDrawable();
                // Blocking clicks while loading prevents a second tap from starting another
                // request for the same object.
                moreViewHolder.ll_getmore_frame.setClickable(false);
                loadingAnim.start();
            } else if (status == 5) {
                tv_loadmore.setText("加载失败，请稍后再试");
                tv_loadmore.setTextColor(0xff676767);
                im_loadmore.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Changes only the stored status. notifyDataSetChanged rebuilds the row, and getView then
     * calls setLoadmoreViewContent to draw it.
     */
    private void updateLoadmoreViewStatus(int parentPosition, int status) {
        UserCommentBean commentBean = myComments.get(parentPosition);
        MoreViewHolder moreViewHolder = commentBean.getMoreView();
        moreViewHolder.status = status;
        myAdapter.notifyDataSetChanged();
    }

    private void gotoImageTextActivity(String req_url, String title) {
        Intent intent = new Intent(mContext, ImageTextActivity.class);
        intent.putExtra("req_url", req_url);
        intent.putExtra("title", title);
        mContext.startActivity(intent);
    }

    /**
     * Besides the URL and title, passes the object type and id as strings.
     */
    private void gotoImageTextActivity(UserCommentBean bean) {
        Intent intent = new Intent(mContext, ImageTextActivity.class);
        intent.putExtra("req_url", bean.htmlUrl);
        intent.putExtra("title", bean.title);
        intent.putExtra("targetType", String.valueOf(bean.objType));
        intent.putExtra("targetValue", String.valueOf(bean.objId));
        mContext.startActivity(intent);
    }

    /**
     * type 1, or type 2 with at most 5 images, opens the detail viewer along with the image count.
     * Larger atlases open the catalogue. For example, 8 images with type 2 lead to AtlasActivity.
     * An image count of 0 shows a toast and opens nothing.
     */
    private void gotoImageViewerActivity(int position, int type) {
        UserCommentBean commentBean = myComments.get(position);
        int imgCounts = commentBean.getImageCollectionNum();
        if (imgCounts == 0) {
            Toast.makeText(mContext, "图集已下架", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent;
            if (type == 1 || (type == 2 && imgCounts <= 5)) {// 跳转到图集详情
                intent = new Intent(mContext, AtlasSeeActivity.class);
                intent.putExtra("fromType", 0);
                intent.putExtra("image_count", imgCounts);
            } else {// 跳转到图集目录
                intent = new Intent(mContext, AtlasActivity.class);
            }
            intent.putExtra("atlasId", commentBean.getObjId());
            mContext.startActivity(intent);
        }
    }

    /**
     * Adapter for one object's comment items. One instance is cached on each UserCommentBean, so
     * its list survives the rebuilding of outer rows.
     */
    public static class CommentItemsAdapter extends BaseAdapter {
        private List<CommentBean> commentItemsList;
        private Context myContext;
        /**
         * Outer row index, fixed when the adapter is created. It is set as the tag of every item
         * view so that the click and long-click listeners can find the parent bean.
         */
        private int parentPosition;

        public CommentItemsAdapter(Context context) {
            myContext = context;
        }

        public void setCommentItemsList(List<CommentBean> itemsList) {
            commentItemsList = itemsList;
        }

        public void setParentPosition(int parentPosition) {
            this.parentPosition = parentPosition;
        }

        @Override
        public int getCount() {
            // A null list counts as empty. This happens when a fetch returned null and the null
            // was stored here.
            return commentItemsList == null ? 0 : commentItemsList.size();
        }

        @Override
        public Object getItem(int position) {
            return commentItemsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            CommentItemViewHolder ItemViewHolder;

            // Inflates a new view on every call. The view passed in is ignored.
            view = LayoutInflater.from(myContext).inflate(R.layout.comment_comment_content_item, null);
            ItemViewHolder = new CommentItemViewHolder();
            ItemViewHolder.im_head = (CircleImageView) view.findViewById(R.id.im_head);
            ItemViewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            ItemViewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            ItemViewHolder.tv_content = (TextView) view.findViewById(R.id.tv_content);

            view.setTag(parentPosition);

            CommentBean commentItem = commentItemsList.get(position);

            // The avatar is loaded only when there is a non-empty URL, otherwise the layout's
            // default stays.
            if (Util.isNotEmpty(commentItem.getCommentUserHeadImage())) {
                ImageLoaderUtil.loadWebUrl(commentItem.getCommentUserHeadImage(), ItemViewHolder.im_head);
            }
            ItemViewHolder.tv_name.setText(getNickName(commentItem));
            ItemViewHolder.tv_time.setText(DateUtil.getRegionTime(commentItem.getCreateTime()));
            ItemViewHolder.tv_content.setText(getContent(commentItem));

            return view;
        }

        /**
         * 设置评论内容，回复另一评论时显示'回复xx: 原来的内容'
         *
         * @param bean
         * @return
         */
        private String getContent(CommentBean bean) {
            // Example: a reply nickname of X with content ok yields "回复X: ok". An empty reply
            // nickname yields just ok, and a null bean yields an empty string.
            String content = "";

            if (bean != null) {

                content = bean.replyCommentUserNickName;

                if (Util.isEmpty(content)) {
                    content = bean.content;

                } else {
                    content = String.format("回复%s: %s", bean.replyCommentUserNickName, bean.content);
                }
            }

            return content;
        }

        /**
         * 优先展示nickname，如果没有则显示账号
         *
         * @param bean
         * @return
         */
        private String getNickName(CommentBean bean) {
            // Uses the nickname first, then the account run through Util.formatPhone, and falls
            // back to an empty string.
            String name = "";

            if (bean == null) {
            } else {
                if (Util.isNotEmpty(bean.commentUserNickName)) {
                    name = bean.commentUserNickName;

                } else {
                    String account = bean.commentUserAccount;
                    if (Util.isEmpty(account)) {
                        name = "";
                    } else {
                        name = Util.formatPhone(account);
                    }
                }
            }

            return name;
        }
    }

    public static class CommentItemViewHolder {
        CircleImageView im_head;//头像
        TextView tv_name;//用户名
        TextView tv_time;//评论时间
        TextView tv_content;//评论内容
    }

    /**
     * Per-bean state of the expand button: status 1 collapsed with more, 2 expanded, 3 nothing
     * more, 4 loading, 5 failed. The view fields point at whichever row getView built most
     * recently for that bean.
     */
    public static class MoreViewHolder {
        int status;
        View ll_getmore_frame;
        TextView tv_get_more;
        ImageView im_get_more;
        ImageView im_getmore_anim;
    }

    /**
     * Outer adapter over myComments. Each row shows the commented object, its expand button and a
     * nested list of its comment items.
     */
    private class MycommentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return myComments == null ? 0 : myComments.size();
        }

        @Override
        public Object getItem(int position) {
            return myComments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            MyCommentViewHolder commentViewHolder;

            // Inflates a new row on every call, so the holder and MoreViewHolder references are
            // rebound every time.
            view = LayoutInflater.from(MyCommentActivity.this).inflate(R.layout.comment_book_item, null);
            commentViewHolder = new MyCommentViewHolder();
            commentViewHolder.ll_object_frame = view.findViewById(R.id.ll_object_frame);
            commentViewHolder.im_cover = (SmartImageView) view.findViewById(R.id.im_cover);
            commentViewHolder.tv_title = (TextView) view.findViewById(R.id.tv_title);
            commentViewHolder.tv_description = (TextView) view.findViewById(R.id.tv_description);
            commentViewHolder.ll_getmore_frame = view.findViewById(R.id.ll_getmore_frame);
            commentViewHolder.tv_get_more = (TextView) view.findViewById(R.id.tv_get_more);
            commentViewHolder.im_get_more = (ImageView) view.findViewById(R.id.im_get_more);
            commentViewHolder.im_getmore_anim = (ImageView) view.findViewById(R.id.im_getmore_anim);
            commentViewHolder.lv_commentitem = (MyListView) view.findViewById(R.id.lv_commentitem);

            UserCommentBean commentBean = myComments.get(position);

            // 非书籍内容，则修改显示样式
            if (commentBean.getObjType() != 1) {
                // Covers of non-book objects become a 57dp square. Book covers keep their layout
                // size.
                ViewGroup.LayoutParams layoutparams = commentViewHolder.im_cover.getLayoutParams();
                int width = ScreenUtil.dip2px(57);
                layoutparams.width = width;
                layoutparams.height = width;
                commentViewHolder.im_cover.setLayoutParams(layoutparams);
            }

            // Both tags hold the row position, which the object and expand listeners use to find
            // the bean in myComments.
            commentViewHolder.ll_object_frame.setTag(position);
            commentViewHolder.ll_object_frame.setOnClickListener(objectOnclickListener);

            commentBean.getCommentList();
            commentViewHolder.ll_getmore_frame.setTag(position);
            commentViewHolder.ll_getmore_frame.setOnClickListener(getmoreOnclickListener);

            int status;
            // This starting status applies only when the bean has no MoreViewHolder yet. After
            // that, the stored status (expanded, loading, failed) wins over hasMoreComments.
            if (commentBean.getHasMoreComments()) {
                status = 1;
            } else {
                status = 3;
            }

            MoreViewHolder moreViewHolder = commentBean.getMoreView();
            if (moreViewHolder == null) {
                moreViewHolder = new MoreViewHolder();
                moreViewHolder.status = status;
                commentBean.setMoreView(moreViewHolder);
            }
            // Points the holder at this freshly inflated row, so that later setLoadmoreViewContent
            // calls reach views that are on screen.
            moreViewHolder.ll_getmore_frame = commentViewHolder.ll_getmore_frame;
            moreViewHolder.tv_get_more = commentViewHolder.tv_get_more;
            moreViewHolder.im_get_more = commentViewHolder.im_get_more;
            moreViewHolder.im_getmore_anim = commentViewHolder.im_getmore_anim;
            commentBean.setMoreView(moreViewHolder);

            setLoadmoreViewContent(position, moreViewHolder.status);

            if (commentBean.getObjType() == 1) {// 作者+书名
                commentViewHolder.im_cover.setImageUrl(commentBean.getCoverImage());
                commentViewHolder.tv_description.setText("作者: " + commentBean.getAuthor());

            } else {// 简要描述
                commentViewHolder.im_cover.setImageUrl(commentBean.getCoverImage(), R.drawable.bg_small_image);
                commentViewHolder.tv_description.setText(commentBean.getShortDesc());
            }
            commentViewHolder.tv_title.setText(commentBean.getTitle());

            // The adapter is created once per bean, using the position and list current at that
            // moment. Later list changes arrive through setCommentItemsList.
            CommentItemsAdapter itemsAdapter = commentBean.getItemsAdapter();
            if (itemsAdapter == null) {
                itemsAdapter = new CommentItemsAdapter(MyCommentActivity.this);
                itemsAdapter.setParentPosition(position);
                itemsAdapter.setCommentItemsList(commentBean.getCommentList());
                commentBean.setItemsAdapter(itemsAdapter);
            }

            commentViewHolder.lv_commentitem.setAdapter(itemsAdapter);
            commentViewHolder.lv_commentitem.setOnItemClickListener(commentItemClickListener);
            commentViewHolder.lv_commentitem.setOnItemLongClickListener(commentItemLongClickListener);

            return view;
        }
    }

    private class MyCommentViewHolder {
        View ll_object_frame;
        SmartImageView im_cover;
        TextView tv_title;
        TextView tv_description;
        View ll_getmore_frame;
        TextView tv_get_more;
        ImageView im_get_more;
        ImageView im_getmore_anim;
        MyListView lv_commentitem;
    }

    // 获取评论
    private void getMycomments() {
        // Back to the first page and the newest cursor. hasMore is restored so that load-more
        // works again after an exhausted list.
        currentPage = 1;
        currentPublishTime = 0;
        hasMore = true;
        requestComments();
    }

    private void getMoreMycomments() {
        // Moves only the page counter. The cursor that actually selects the next page was already
        // set from the last loaded object.
        currentPage++;
        requestComments();
    }

    private void requestComments() {
        // Sends the cursor, the page size and the per-object item limit. The reply arrives in
        // MyCommentActionListener.
        QryCommentListByUserAction mycommentsAction = new QryCommentListByUserAction(this, currentPublishTime, PAGESIZE, INIT_COMMENTITEMS_SIZE, new MyCommentActionListener());
        mycommentsAction.start();
    }

    /**
     * Trims each object's items in place. For example, 4 items set hasMoreComments to true and
     * keep 3, while 0 to 3 items or a null list set it to false and keep everything.
     */
    private void handleHasMoreComments(List<UserCommentBean> comments) {
        for (UserCommentBean comment : comments) {
            List<CommentBean> commentItems = comment.getCommentList();
            if (commentItems != null && commentItems.size() == INIT_COMMENTITEMS_SIZE) {
                comment.setHasMoreComments(true);
                commentItems.remove(INIT_COMMENTITEMS_SIZE - 1);
            } else {
                comment.setHasMoreComments(false);
            }
        }
    }

    /**
     * On page one this ends the pull-to-refresh. On later pages it hides the load-more footer.
     */
    private void stopLoadOrRefresh() {
        if (currentPage == 1) {
            lv_mycomment.stopRefresh();
        } else {
            lv_mycomment.hideLoadMore();
        }
    }

    private class MyCommentActionListener extends BaseAction {
        @Override
        public void OK(Object obj) {
            @SuppressWarnings("unchecked")
            List<UserCommentBean> comments = (List<UserCommentBean>) obj;
            // An empty page ends paging. The empty view appears only if no page has been shown
            // yet, because isInitLoad is cleared only when data arrives.
            if (comments == null || comments.size() == 0) {
                hasMore = false;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        stopLoadOrRefresh();
                        if (isInitLoad) {
                            updateHintUI(1);
                        }
                    }
                });
            } else {
                hasMore = true;
                // Trimming happens before the merge, so appended objects follow the same rule of 3
                // visible items plus a button.
                handleHasMoreComments(comments);
                if (currentPage == 1) {
                    myComments = comments;
                } else {
                    myComments.addAll(comments);
                }

                // Example: if the last loaded object's last comment time is T, the next
                // getMoreMycomments asks for the page after T.
                UserCommentBean lastItem = myComments.get(myComments.size() - 1);
                currentPublishTime = lastItem.getLastCommentTime();

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main looper: first redraws the rows, then stops the
                        // indicator, and on the first load swaps the loading view for the list.
                        myAdapter.notifyDataSetChanged();
                        stopLoadOrRefresh();
                        if (isInitLoad) {
                            isInitLoad = false;
                            updateHintUI(2);
                        }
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
                    stopLoadOrRefresh();
                    // The fail view replaces the screen only for page one. A failure on a later
                    // page only stops the footer.
                    if (currentPage == 1) {
                        updateHintUI(-1);
                    }
                }
            });
        }
    }

    private void getMoreCommentItems(final String targetType, final String targetValue, final int parentPosition) {
        UserCommentBean commentBean = myComments.get(parentPosition);
        commentBean.getCommentList();
        // Shows the loading status first, then sends the request 2000 ms later. Clicks are blocked
        // for the whole time.
        updateLoadmoreViewStatus(parentPosition, 4);

        // 延时显示loading
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The reply for this row is handled by CommentItemsActionListener with the same
                // parentPosition.
                QryCommentMoreByUserAction commentItemsAction = new QryCommentMoreByUserAction(MyCommentActivity.this, targetType, targetValue, 0, 0, new CommentItemsActionListener(parentPosition));
                commentItemsAction.start();
            }
        }, 2000);
    }

    /**
     * Reloads one object's items after a delete. When the group is collapsed (status 1) it asks
     * for 4 items so the rule of 3 plus a button holds, otherwise it sends 0 as the full fetch
     * does.
     */
    private void refreshCommentItems(String targetType, String targetValue, int parentPosition) {
        int itemCount = 0;
        UserCommentBean comment = myComments.get(parentPosition);
        MoreViewHolder moreView = comment.getMoreView();
        if (moreView.status == 1) {
            itemCount = INIT_COMMENTITEMS_SIZE;
        }
        QryCommentMoreByUserAction commentItemsAction = new QryCommentMoreByUserAction(this, targetType, targetValue, 0, itemCount, new RefreshCommentItemsActionListener(parentPosition));
        commentItemsAction.start();
    }

    private void deleteCommentItem(int parentPosition, String targetType, String targetValue, long commentId) {
        DelCommentAction deleteListener = new DelCommentAction(this, targetType, targetValue, commentId, new DeleteItemActionListener(parentPosition, targetType, targetValue));
        deleteListener.start();
    }

    private class CommentItemsActionListener extends BaseAction {
        private int parentPosition;

        public CommentItemsActionListener(int parentPositioin) {
            this.parentPosition = parentPositioin;
        }

        @Override
        public void OK(Object obj) {
            @SuppressWarnings("unchecked")
            List<CommentBean> commentItems = (List<CommentBean>) obj;

            // Fewer than 4 items hides the button (status 3). Otherwise the group turns expanded
            // (status 2). In both cases the bean and its adapter share the same list.
            if (commentItems == null || commentItems.size() < INIT_COMMENTITEMS_SIZE) {// 已无更多评论

                UserCommentBean commentBean = myComments.get(parentPosition);
                commentBean.setCommentList(commentItems);
                CommentItemsAdapter itemsAdapter = commentBean.getItemsAdapter();
                itemsAdapter.setCommentItemsList(commentItems);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateLoadmoreViewStatus(parentPosition, 3);
                    }
                });

            } else {// 还有更多评论

                UserCommentBean commentBean = myComments.get(parentPosition);
                commentBean.setCommentList(commentItems);
                CommentItemsAdapter itemsAdapter = commentBean.getItemsAdapter();
                itemsAdapter.setCommentItemsList(commentItems);
                // Sets the status directly instead of through updateLoadmoreViewStatus, which is
                // why an explicit notify follows.
                commentBean.getMoreView().status = 2;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        myAdapter.notifyDataSetChanged();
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
                    updateLoadmoreViewStatus(parentPosition, 5);
                }
            });
        }
    }

    private class RefreshCommentItemsActionListener extends BaseAction {
        private int parentPosition;

        public RefreshCommentItemsActionListener(int parentPositioin) {
            this.parentPosition = parentPositioin;
        }

        @Override
        public void OK(Object obj) {
            @SuppressWarnings("unchecked")
            List<CommentBean> commentItems = (List<CommentBean>) obj;

            // Fewer than 4 items means nothing more is left, so the button is hidden, as in
            // CommentItemsActionListener.
            if (commentItems == null || commentItems.size() < INIT_COMMENTITEMS_SIZE) {// 已无更多评论

                UserCommentBean commentBean = myComments.get(parentPosition);
                commentBean.setCommentList(commentItems);
                CommentItemsAdapter itemsAdapter = commentBean.getItemsAdapter();
                itemsAdapter.setCommentItemsList(commentItems);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateLoadmoreViewStatus(parentPosition, 3);
                    }
                });

            } else {// 还有更多评论
                UserCommentBean commentBean = myComments.get(parentPosition);
                MoreViewHolder moreView = commentBean.getMoreView();

                // The extra item is dropped only when the group is collapsed and exactly 4 came
                // back. An expanded group keeps the whole list and stays at status 2.
                if (moreView.status == 1 && commentItems.size() == INIT_COMMENTITEMS_SIZE) {
                    commentItems.remove(INIT_COMMENTITEMS_SIZE - 1);
                    commentBean.setHasMoreComments(true);
                }
                commentBean.setCommentList(commentItems);
                CommentItemsAdapter itemsAdapter = commentBean.getItemsAdapter();
                itemsAdapter.setCommentItemsList(commentItems);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        myAdapter.notifyDataSetChanged();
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
                    updateLoadmoreViewStatus(parentPosition, 5);
                }
            });
        }
    }

    private class DeleteItemActionListener extends BaseAction {
        private int parentPosition;
        private String targetType;
        private String targetValue;

        public DeleteItemActionListener(int parentPositioin, String targetType, String targetValue) {
            this.parentPosition = parentPositioin;
            this.targetType = targetType;
            this.targetValue = targetValue;
        }

        @Override
        public void OK(Object obj) {
            // A false result does nothing: no refresh and no toast.
            Boolean isSuccessful = (Boolean) obj;
            if (isSuccessful) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // After a successful delete only this object's items are re-queried, and
                        // the rest of the list is kept.
                        refreshCommentItems(targetType, targetValue, parentPosition);// 刷新该条目下的评论
                        Util.showToast(mContext, "删除评论成功");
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
                    Util.showToast(mContext, "删除评论失败");
                }
            });
        }
    }

    /**
     * Confirmation dialog, full width at the bottom of the screen, built from the shelf delete
     * layout with its checkbox hidden. The OK action comes from setOkOnClickListener.
     */
    private class DeleteCommentItemDialog extends Dialog {
        private TextView tvContent;
        private CheckBox cbDeleteFile;
        private TextView vCancel;
        private TextView vOK;
        private Context myContext;
        /**
         * Gives the anonymous cancel listener a reference to the dialog, so it can dismiss it.
         */
        private DeleteCommentItemDialog self;

        public DeleteCommentItemDialog(Context context) {
            super(context, R.style.common_dialog);
            this.myContext = context;
            this.self = this;
            findViews();
            // Touching outside the dialog cancels it, the same as pressing the cancel button.
            setCanceledOnTouchOutside(true);
            // Runs after findViews has set the content view, and makes the dialog window full
            // width and only as tall as its content.
            getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            getWindow().setGravity(Gravity.BOTTOM);
        }

        private void findViews() {
            View view = LayoutInflater.from(myContext).inflate(R.layout.shelf_delete_dialog, null);
            tvContent = (TextView) view.findViewById(R.id.shelf_delete_content);
            tvContent.setText("确认删除该条评论？");
            vCancel = (TextView) view.findViewById(R.id.shelf_delete_cancel);
            vCancel.setOnClickListener(mOnCancelClickListener);
            vOK = (TextView) view.findViewById(R.id.shelf_delete_ok);
            cbDeleteFile = (CheckBox) view.findViewById(R.id.shelf_delete_local_file);
            // The shared layout's file-deletion checkbox does not apply to comments, so it is
            // hidden.
            cbDeleteFile.setVisibility(View.GONE);
            setContentView(view);
        }

        public void setOkOnClickListener(View.OnClickListener okListener) {
            vOK.setOnClickListener(okListener);
        }

        public void setMesssageContent(String content) {
            tvContent.setText(content);
        }

        /**
         * Cancel only closes the dialog, and no request is sent.
         */
        View.OnClickListener mOnCancelClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                self.dismiss();
            }
        };
    }

}
