/*
 * Opens from a message id in an invisible window, then fetches the full message with
 * QryMsgByIdAction. The success and error callbacks send a code to myHandler: code 1 routes to a
 * page chosen from the message, and any other code closes the activity. Before the query, the
 * login phone and key are restored from the last logged-in user if none are held in memory.
 */
package com.calnotra.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.calnotra.android.bean.MessageInfo;
import com.calnotra.android.bean.UserBean;
import com.calnotra.android.constants.Const;
import com.calnotra.android.dao.UserDao;
import com.calnotra.android.qysw10000038.R;
import com.calnotra.android.utils.Util;
import com.calnotra.httpsdk.http.callback.ActionListener;
import com.calnotra.httpsdk.http.face.QryMsgByIdAction;

import java.io.Serializable;

/**
 * 泡泡页面
 */
public class BubbleActivity extends com.tgx.tina.android.ipc.framework.BaseActivity implements ActionListener{
	private Context context;
	private MessageInfo info = null;
	/**
	 * Read from the "Running" extra (default false) and passed on unchanged to whichever page is
	 * opened.
	 */
	private boolean isRunning;
	
	/**
	 * Code 1 follows a successful query and opens the target page. Codes 2 and any other value
	 * close the activity, so a failed query leaves nothing on screen.
	 */
	private Handler myHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				//跳转到对应页面
				if(info!=null)
				toShelfActivity(info);
				break;
			case 2:
				//异常，结束掉
				finish();
				break;
			default:
				finish();
				break;
			}
		};
	};
	
	/**
	 * 初始化，获取传过来的值
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		WindowManager.LayoutParams wl = getWindow().getAttributes();
		// With alpha at 0, the window is fully transparent, so the user sees only the page it
		// forwards to.
		wl.alpha = 0.0f;
		getWindow().setAttributes(wl);
		
		setContentView(R.layout.bubble_lay);
		context = this;
		String msgId = getIntent().getStringExtra("message_id");
		isRunning = getIntent().getBooleanExtra("Running",false);
		
		// This runs before the query, so that the request and the later "UserID" extra use an
		// account even when the process started without a login in memory.
		if(Util.isEmpty(Const.phone_number)){
			UserBean user = UserDao.getInstance(this).getLastLoginUser();
			Const.phone_number = user.getAccount();
			Const.login_key = user.getKey();
		}
		
		// 根据消息id，查询消息详细信息
		new QryMsgByIdAction(this,msgId,this).start();
	}
	
	/**
	 * 查询消息详细信息成功
	 */
	@Override
	public void OK(Object obj) {
		//请求成功
		info = (MessageInfo)obj;
		myHandler.sendEmptyMessage(1);
	}
	
	/**
	 * 查询消息详细信息失败
	 */
	@Override
	public void ERROR(int resultCode, String message) {
		myHandler.sendEmptyMessage(2);
	}
	
	/**
	 * 查询消息详细信息网络错误
	 */
	@Override
	public void HTTPERROR(int statusCode) {
		myHandler.sendEmptyMessage(2);
	}
	
	/**
	 * 根据消息内容跳转至对应页面
	 */
	void toShelfActivity(MessageInfo msgInfo) {
		Intent notificationIntent = new Intent();
		// A non-empty address URL takes priority over the message type, and the message opens in
		// the web page with NEW_TASK and CLEAR_TOP.
		if(Util.isNotEmpty(msgInfo.getAddressUrl())){
			notificationIntent.setClass(context, CommonWebActivity.class);
			notificationIntent.putExtra("req_url", msgInfo.getAddressUrl());
			notificationIntent.putExtra("title",msgInfo.getTitle());
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}else{
			System.out.println("PushService type:"+msgInfo.getMsgType() );
			switch(msgInfo.getMsgType()){
			case 1:
				//书籍
				notificationIntent.setClass(context, NewBookDetailActivity.class);
				
				//把书籍对象传递过去
				if(msgInfo.getBooks()!=null&&msgInfo.getBooks().get(0)!=null){
					// Only the first book of the message is passed, and only when the list and its
					// first entry are both non-null.
					notificationIntent.putExtra("BookInfo", (Serializable) msgInfo.getBooks().get(0));
				}
				break;
			case 4:
				//系统消息
				notificationIntent.setClass(context, SystemNotiActivity.class);
				notificationIntent.putExtra("message_content",msgInfo.getMsgContent() );
				notificationIntent.putExtra("title", "消息内容");
				break;
			default:
				// A type other than 1 or 4, with no URL, closes the activity without starting
				// anything. The return skips the shared extras below.
				finish();
				return;
			}
		}
		notificationIntent.putExtra("Running", isRunning);
		notificationIntent.putExtra("MsgId", msgInfo.getMsgViewId());
		notificationIntent.putExtra("UserID", Const.phone_number);
		// The read flag is compared case-insensitively, so both "n" and "N" mark the message as
		// unread and add "message_send_id".
		if(Util.isNotEmpty(msgInfo.getIsRead()) && "n".equals(msgInfo.getIsRead().toLowerCase())){
			notificationIntent.putExtra("message_send_id", msgInfo.getMsgViewId());
		}
		startActivity(notificationIntent);
		finish();
	}
}
