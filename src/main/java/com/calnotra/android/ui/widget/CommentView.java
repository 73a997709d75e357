/*
 * Input bar that posts a comment on a target, or a reply to one comment, and tells the host
 * activity when that succeeds. setCommentParams or setReplyParams must be called first, since a
 * send click does nothing while no activity is set. Each result from AddCommentAction is posted to
 * the shared UI handler before any view is touched. A sending flag and the disabled button allow
 * only one request at a time.
 */
package com.calnotra.android.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.calnotra.android.activity.BaseBusinessActivity;
import com.calnotra.android.constants.DefaultConsts;
import com.calnotra.android.qysw10000038.R;
import com.calnotra.android.utils.Util;
import com.calnotra.httpsdk.http.callback.ActionListener;
import com.calnotra.httpsdk.http.face.AddCommentAction;

/**
 * 评论输入框：发表评论或回复评论，成功后通知宿主（消息134）刷新
 */
public class CommentView extends LinearLayout implements View.OnClickListener {

	private static final String DEFAULT_HINT = "发表评论";

	private final EditText etContent;
	private final Button btnSend;

	private BaseBusinessActivity activity;
	private String targetType;
	private String targetValue;
	// 回复时才有
	private Long targetUserId;
	private String targetUserAccount;
	private Long commentId;
	private boolean sending = false;

	public CommentView(Context context) {
		this(context, null);
	}

	public CommentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundResource(R.color.books_comment_bar_bg);
		etContent = new EditText(context);
		etContent.setId(R.id.comment_view_edit);
		etContent.setHint(DEFAULT_HINT);
		etContent.setMaxLines(3);
		addView(etContent, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		btnSend = new Button(context);
		btnSend.setId(R.id.comment_view_send);
		btnSend.setText("发送");
		btnSend.setOnClickListener(this);
		addView(btnSend, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/** 对目标发表评论 */
	public void setCommentParams(BaseBusinessActivity activity, String targetType, String targetValue) {
		this.activity = activity;
		this.targetType = targetType;
		this.targetValue = targetValue;
		// Clearing the reply fields makes the next send a plain comment on the target.
		targetUserId = null;
		targetUserAccount = null;
		commentId = null;
	}

	/** 回复某条评论 */
	public void setReplyParams(BaseBusinessActivity activity, String targetType, String targetValue,
			long targetUserId, String targetUserAccount, long commentId) {
		this.activity = activity;
		this.targetType = targetType;
		this.targetValue = targetValue;
		this.targetUserId = targetUserId;
		this.targetUserAccount = targetUserAccount;
		this.commentId = commentId;
	}

	public void setDefaultHint() {
		etContent.setHint(DEFAULT_HINT);
	}

	public void setHintString(String nickName) {
		etContent.setHint("回复" + (nickName == null ? "" : nickName) + "：");
	}

	public void showInputMethod() {
		etContent.requestFocus();
		Util.showInputMethodManager(getContext());
	}

	public void hideInputMethod() {
		Util.hideInputMethodManager(getContext(), etContent);
	}

	@Override
	public void onClick(View v) {
		// Trimmed, so input made only of spaces counts as empty and shows a prompt instead of
		// sending.
		final String content = etContent.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			Util.showToast(getContext(), "请输入评论内容");
			return;
		}
		// Checked after the empty test, so empty input still gets its prompt while a send is in
		// flight.
		if (sending || activity == null)
			return;
		sending = true;
		btnSend.setEnabled(false);
		// The three reply fields are null for a plain comment.
		new AddCommentAction(getContext(), targetType, targetValue, content, targetUserId, targetUserAccount,
				commentId, new ActionListener() {
					@Override
					public void OK(Object object) {
						// View changes are posted to the UI handler instead of being made inside
						// the callback.
						BaseBusinessActivity.uiHandler.post(new Runnable() {
							@Override
							public void run() {
								done();
								etContent.setText("");
								hideInputMethod();
								// 回复发出后回到对目标评论
								setCommentParams(activity, targetType, targetValue);
								setDefaultHint();
								// The host refreshes on this message.
								activity.getUIHandler().sendEmptyMessage(DefaultConsts.COMMENT_SUBMIT_SUCCESS);
							}
						});
					}

					@Override
					public void HTTPERROR(int statuCode) {
						fail("网络异常，评论失败");
					}

					@Override
					public void ERROR(int resultCode, String message) {
						// A server message is shown as it is; an empty one falls back to a generic
						// text.
						fail(TextUtils.isEmpty(message) ? "评论失败" : message);
					}
				}).start();
	}

	/**
	 * Re-enables sending; the success path and both failure paths call it through the UI handler.
	 */
	private void done() {
		sending = false;
		btnSend.setEnabled(true);
	}

	private void fail(final String text) {
		BaseBusinessActivity.uiHandler.post(new Runnable() {
			@Override
			public void run() {
				done();
				Util.showToast(getContext(), text);
			}
		});
	}
}
