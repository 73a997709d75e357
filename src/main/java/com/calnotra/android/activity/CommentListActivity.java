/*
 * Shows a paged list of comments for one target, named by the "targetType" and "targetValue"
 * extras, and lets the user comment or reply through a CommentView. Each getData call starts a
 * QryCommentListAction whose listener remembers the request flag and posts the result back to the
 * handler's thread, where setData merges it into the shown list. The listener puts the latest
 * batch in resultInfo, and setData moves it into commentList, which the adapter reads. The flag
 * chooses the cursor, whether the list is replaced or extended, and whether the adapter is
 * attached. Item clicks switch the comment box between plain comment and reply mode.
 */
package com.calnotra.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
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

import com.calnotra.android.bean.CommentBean;
import com.calnotra.android.constants.Const;
import com.calnotra.android.qysw10000038.R;
import com.calnotra.android.ui.dialog.NoNetDialog;
import com.calnotra.android.ui.widget.CommentView;
import com.calnotra.android.ui.widget.ListenSoftInputMethodLinearLayout;
import com.calnotra.android.ui.widget.LoadingView;
import com.calnotra.android.ui.widget.asyncimageview.CircleImageView;
import com.calnotra.android.ui.widget.xlistview.XListView;
import com.calnotra.android.utils.DateUtil;
import com.calnotra.android.utils.ImageLoaderUtil;
import com.calnotra.android.utils.NetworkUtil;
import com.calnotra.android.utils.Util;
import com.calnotra.httpsdk.http.callback.ActionListener;
import com.calnotra.httpsdk.http.face.QryCommentListAction;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表页
 */
@SuppressLint("HandlerLeak")
public class CommentListActivity extends BaseBusinessActivity implements View.OnClickListener, XListView.IXListViewListener {
	private Context context;
	private BaseBusinessActivity bActivity;
	private LoadingView loadingView;
	private Button butBack;
	private TextView tvTitle;
	private XListView xListView;

	/** 当前评论时间 */
	private long currentCommentTime = 0L;
	/** list刷新时间 */
	private long refrushTime;
	/** 每页数据量 */
	private int pageNumber = 20;
	/** 评论列表数据保存 */
	private List<CommentBean> resultInfo, commentList;
	private CommentListAdapter commentListAdapter;
	/** 跳转参数 */
	private String targetType, targetValue;
	/** 让跟布局能管理输入法的显示和隐藏状态 */
	private ListenSoftInputMethodLinearLayout root_view;
	private CommentView commentView;
	/** 输入法显示状态 */
	private boolean inputMethodIsShow = false;
	/** 是否评论过 */
	private boolean isCommented = false;

	/** 133: 评论列表返回；134: 评论成功后重新加载列表 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 133:
					setData(msg);
					break;
				case 134:
					isCommented = true;
					// Reloads with flag -1 so that the new comment appears in a list sized to hold
					// it.
					getData(-1);
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_list);
		// Resize mode shrinks the window when the keyboard opens, so the comment box at the bottom
		// stays visible.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		bActivity = this;
		context = this;
		resultInfo = new ArrayList<CommentBean>();
		commentList = new ArrayList<CommentBean>();
		commentListAdapter = new CommentListAdapter();

		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			targetType = bundle.getString("targetType");
			targetValue = bundle.getString("targetValue");
			// Views and the first load are set up only when extras exist. Without extras the
			// activity just finishes.
			findView();
			initLoadingView();
			addListener();
			getData(0);
		} else {
			this.finish();
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		if (null != commentView) {
			commentView.hideInputMethod();
		}
	}

	private void initLoadingView() {
		// 初始化加载圈
		loadingView = (LoadingView) this.findViewById(R.id.comment_list_loading_view);
		loadingView.setDefaultConfig();
		loadingView.setEmptyClickListener(new ViewClick());
		loadingView.setFailClickListener(new ViewClick());
		// The list stays hidden behind the loading view until setData receives a non-empty result
		// for flag 0 or -1.
		loadingView.changeLoadingStatus(0);
		loadingView.setVisibility(View.VISIBLE);
		xListView.setVisibility(View.GONE);
	}

	@Override
	public Handler getUIHandler() {
		return this.handler;
	}

	// 初始化View
	private void findView() {
		root_view = (ListenSoftInputMethodLinearLayout) findViewById(R.id.root_view);
		tvTitle = (TextView) findViewById(R.id.common_header_name);
		butBack = (Button) findViewById(R.id.common_header_back);
		tvTitle.setText(getResources().getString(R.string.comment_title_text));
		butBack.setVisibility(View.VISIBLE);
		xListView = (XListView) findViewById(R.id.comment_list_lv);
		commentView = (CommentView) findViewById(R.id.comment_list_comment_view);
		// 输入法状态变化回调代码
		root_view.setOnSoftInputMethodListener(new ListenSoftInputMethodLinearLayout.OnSoftInputMethodListener() {
			@Override
			public void OnSoftInputMethodChanged(boolean b) {
				// Tracks whether the keyboard is open, so an item click knows whether to dismiss
				// it or open a reply.
				inputMethodIsShow = b;
			}
		});
	}

	/** 对输入法显示的状态进行处理 */
	private boolean resetCommentView() {
		boolean result = false;
		if (inputMethodIsShow) {
			// 当输入法是显示状态时，点击listView恢复输入法初始化
			commentView.setDefaultHint();
			commentView.setCommentParams(this, targetType, targetValue);
			commentView.hideInputMethod();
			result = true;
		}
		return result;
	}

	private void addListener() {
		butBack.setOnClickListener(this);
		/** 顶部加载、加载更多设置 */
		xListView.setPullLoadEnable(true);
		// The load-more footer stays hidden here and is hidden again after every result.
		xListView.hideLoadMore();
		xListView.setXListViewListener(this);
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// While the keyboard is open, a tap only closes it and resets the box to plain
				// comment mode. It does not start a reply.
				if (inputMethodIsShow) {
					// 当输入法是显示状态时，点击listView恢复输入法初始化
					commentView.setDefaultHint();
					commentView.setCommentParams(bActivity, targetType, targetValue);
					commentView.hideInputMethod();
				} else {
					CommentBean info = (CommentBean) parent.getAdapter().getItem(position);
					// Tapping your own comment gives a plain comment, not a reply to yourself.
					if (Const.phone_number.equals(info.getCommentUserAccount())) {
						// 点击自己的评论内容,为自己的评论
						commentView.setDefaultHint();
						commentView.setCommentParams(bActivity, targetType, targetValue);
					} else {
						// 回复评论
						commentView.setHintString(info.commentUserNickName);
						commentView.setReplyParams(bActivity, targetType, targetValue, info.commentUserId, info.commentUserAccount, info.commentId);
					}
					commentView.showInputMethod();
				}
			}

		});

		// Plain comment mode is the default before any item is tapped.
		commentView.setCommentParams(bActivity, targetType, targetValue);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.common_header_back:
				commentView.hideInputMethod();
				// Both the header back button and the system back key return RESULT_OK.
				setReturnResult();
				finish();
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

	/**
	 * 
	 * @Description 重新赋值
	 */
	public void setData(Message msg) {
		if (msg != null) {
			// msg.obj is the Integer flag set by the listener, read back through its string form.
			int flag = Integer.valueOf(msg.obj.toString());
			if (2 == flag) {
				// 控制上拉加载的提示显示
				if (null == resultInfo || resultInfo.isEmpty() || resultInfo.size() < pageNumber) {
					xListView.setReadyHint("没有更多数据了");
				}
			}
			if (null != resultInfo && !resultInfo.isEmpty()) {
				// Load-more (flag 2) appends the batch; every other flag replaces the list. An
				// empty batch leaves commentList as it was.
				if (null != commentList && 2 != flag) {
					commentList.clear();
				}
				commentList.addAll(resultInfo);
				resultInfo.clear();
			}
			if (null == commentList || commentList.isEmpty() || 0 == commentList.size()) {
				// With nothing to show, the loading view switches to status 1 and the keyboard
				// opens.
				loadingView.changeLoadingStatus(1);
				commentView.showInputMethod();
			} else {
				// Only flags 0 and -1 attach the adapter and swap the loading view for the list.
				// Refresh and load-more only notify the adapter.
				if (0 == flag || -1 == flag) {
					xListView.setAdapter(commentListAdapter);
					loadingView.setVisibility(View.GONE);
					xListView.setVisibility(View.VISIBLE);
				}
				commentListAdapter.notifyDataSetChanged();
			}
			// Every result, empty or not, stops both the refresh and load-more indicators.
			xListView.stopRefresh();
			xListView.stopLoadMore();
			xListView.hideLoadMore();
		}
	}

	/**
	 * Uses the nickname if there is one, otherwise the formatted account, otherwise an empty
	 * string.
	 */
	private String getNickName(CommentBean cb) {
		String result = "";
		if (null == cb) {
			return result;
		}

		if (Util.isNotEmpty(cb.commentUserNickName)) {
			result = cb.commentUserNickName;
		} else {
			String phoneNum = cb.commentUserAccount;
			if (Util.isEmpty(phoneNum)) {
				return result;
			} else {
				result = Util.formatPhone(phoneNum);
			}
		}
		return result;
	}

	private String getContent(CommentBean cb) {
		String result = "";
		if (cb == null) {
			return result;
		} else {
			String replyUserName = cb.replyCommentUserNickName;
			if (Util.isEmpty(replyUserName)) {
				result = cb.content;
			} else {
				// Example: reply nickname "Tom" and content "hi" give "回复Tom: hi".
				result = String.format("回复%s: %s", replyUserName, cb.content);
			}
		}
		return result;
	}

	@Override
	public void onRefresh() {
		// Clears any no-more-data hint left by an earlier load-more before fetching again.
		xListView.setReadyHint("");
		xListView.setPullLoadEnable(true);
		getData(1);
	}

	@Override
	public void onLoadMore() {
		getData(2);
	}

	/**
	 * 
	 * @Description 获取评论数据
	 * flag: 0 首次进入，1 下拉刷新，2 加载更多，-1 评论后重新加载
	 */
	public void getData(int flag) {
		if (NetworkUtil.isNetAvailable(context)) {
			if (2 == flag) {
				// Load-more continues from the createTime of the last shown comment.
				currentCommentTime = commentList.get(commentList.size() - 1).getCreateTime();
			} else {
				currentCommentTime = 0;
				refrushTime = System.currentTimeMillis();
				// Every non-load-more request resets the cursor and updates the refresh time
				// label.
				xListView.setRefreshTime(DateUtil.getRegionTime(refrushTime));
			}
			if (-1 != flag) {
				QryCommentListAction qryAction = new QryCommentListAction(context, targetType, targetValue, currentCommentTime, pageNumber, new getCommentListActionListener(flag));
				qryAction.start();
			} else {
				// Requests the shown count plus one from cursor 0. For example, 35 shown asks for
				// 36, so the new comment and all earlier ones arrive in one response that replaces
				// the list.
				QryCommentListAction qryAction = new QryCommentListAction(context, targetType, targetValue, currentCommentTime, commentList.size() + 1, new getCommentListActionListener(flag));
				qryAction.start();
			}
		} else {
			// Offline: the first load shows a dialog; the other flags show a toast and stop the
			// indicators.
			if (flag == 0) {
				new NoNetDialog(context).show();
			} else {
				Util.showToast(bActivity, "请检查网络");
				xListView.stopRefresh();
				xListView.stopLoadMore();
			}
		}
	}

	private class CommentListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return null == commentList ? 0 : commentList.size();
		}

		@Override
		public Object getItem(int position) {
			return null == commentList ? null : commentList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new holder is built on every call, but it is replaced by the stored tag when the
			// view is recycled.
			CommentListHolder holder = new CommentListHolder();
			if (null == convertView) {
				convertView = LayoutInflater.from(context).inflate(R.layout.comment_list_item, null);
				holder.ivHeadImg = (CircleImageView) convertView.findViewById(R.id.comment_list_item_head_img);
				holder.tvName = (TextView) convertView.findViewById(R.id.comment_list_item_name_tv);
				holder.tvTime = (TextView) convertView.findViewById(R.id.comment_list_item_time_tv);
				holder.tvContext = (TextView) convertView.findViewById(R.id.comment_list_item_context_tv);
				convertView.setTag(holder);
			} else {
				holder = (CommentListHolder) convertView.getTag();
			}
			CommentBean commentInfo = (CommentBean) getItem(position);
			holder.tvName.setText(getNickName(commentInfo));
			holder.tvTime.setText(DateUtil.getRegionTime(commentInfo.createTime));
			holder.tvContext.setText(getContent(commentInfo));
			// Loads the avatar from its URL, or shows the bundled default head image when there is
			// none.
			if (Util.isNotEmpty(commentInfo.commentUserHeadImage)) {
				ImageLoaderUtil.loadWebUrl(commentInfo.commentUserHeadImage, holder.ivHeadImg);
			} else {
				holder.ivHeadImg.setImageResource(R.drawable.comment_list_default_head_img);
			}

			return convertView;
		}
	}

	private class CommentListHolder {
		CircleImageView ivHeadImg;
		TextView tvName, tvTime, tvContext;
	}

	// 刷新更多回调
	private class getCommentListActionListener implements ActionListener {

		private int flag;

		private getCommentListActionListener(int flag) {
			this.flag = flag;
		}

		@Override
		public void OK(Object obj) {
			final List<CommentBean> list = (List<CommentBean>) obj;
			// Results are posted to the handler so that setData and view updates run on the thread
			// that created the activity.
			handler.post(new Runnable() {

				@Override
				public void run() {
					resultInfo = list;
					Message msg = new Message();
					msg.what = 133;
					// The message goes straight to setData rather than through the queue, so its
					// what value is never checked.
					msg.obj = flag;
					setData(msg);
				}

			});
		}

		@Override
		public void ERROR(final int resultCode, final String responseMsg) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					Util.showToast(context, responseMsg);
					// The failure status is shown only while the loading view is still visible,
					// that is, before a list has been displayed.
					if (View.VISIBLE == loadingView.getVisibility()) {
						loadingView.changeLoadingStatus(-1);
					}
					xListView.stopRefresh();
					xListView.stopLoadMore();
				}

			});
		}

		@Override
		public void HTTPERROR(int statusCode) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					if (View.VISIBLE == loadingView.getVisibility()) {
						loadingView.changeLoadingStatus(-1);
					}
					xListView.stopRefresh();
					xListView.stopLoadMore();
				}

			});
		}

	}

	// 屏幕点击事件
	private class ViewClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Tapping the empty or failed loading view restarts the first load from the loading
			// state.
			loadingView.changeLoadingStatus(0);
			loadingView.setVisibility(View.VISIBLE);
			xListView.setVisibility(View.GONE);
			getData(0);
		}
	}

}
