/*
 * Builds and runs the user-center screen. It inflates the layout once and fills the name, sex,
 * avatar, QR code and VIP-level image from the shared Const.user. It also shows the image-cache
 * size and the push-switch state. On enter it starts three network queries; the two account
 * queries change Const.user and signal the inner handler, which re-runs initData to redraw. Clicks
 * either move to sibling pages through the host activity's changePage, open a web view, show a
 * cache-clear dialog, or log the user out.
 */
package com.calnotra.android.ui.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.tina.core.task.infc.ITaskResult;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.calnotra.android.activity.BaseSimpleActivity;
import com.calnotra.android.activity.LoginActivity;
import com.calnotra.android.activity.PersonalInfoActivity;
import com.calnotra.android.activity.WebViewActivity;
import com.calnotra.android.bean.AccountBean;
import com.calnotra.android.bean.NewCommentInfo;
import com.calnotra.android.bean.UserBean;
import com.calnotra.android.constants.Const;
import com.calnotra.android.qysw10000038.R;
import com.calnotra.android.ui.dialog.ClearCacheDialog;
import com.calnotra.android.ui.widget.asyncimageview.CircleImageView;
import com.calnotra.android.ui.widget.asyncimageview.SmartImageView;
import com.calnotra.android.utils.DateUtil;
import com.calnotra.android.utils.FileUtil;
import com.calnotra.android.utils.SDcardUtil;
import com.calnotra.android.utils.Util;
import com.calnotra.httpsdk.http.callback.ActionListener;
import com.calnotra.httpsdk.http.callback.BaseAction;
import com.calnotra.httpsdk.http.face.QryAccountInfoAction;
import com.calnotra.httpsdk.http.face.QryHaveNewCommentAction;
import com.calnotra.httpsdk.http.face.QryNewAccountInfoAction;
import com.tgx.tina.android.ipc.framework.IUIPage;

import java.io.File;
import java.util.Date;
import java.util.HashMap;

import org.geometerplus.android.util.QyreaderPerferencesUtil;

public class PersonalPage extends AbstractUIPage<PersonalInfoActivity> implements View.OnClickListener, ActionListener{
	
	private static final String TAG = "PersonalPage";
	private HashMap<String, String>  parameter_map = new HashMap<String, String>();
	
	/**
	 * Image cache folder, set by setCache and measured there for the size label.
	 */
	private File diskCachePath;
	
	/** 标题 */
	private TextView tvTitle;
	/** 返回键 */
	private Button btnBack;
	/** 修改用户名 */
	private Button btnEditName;
	private CircleImageView ivHeader;
	private TextView tvName;
	private RelativeLayout rLayChangePwd;
	private RelativeLayout rLayVipLevelRule;
	private RelativeLayout rLayPushSet; 
	private RelativeLayout rLayClearCacheSet;
	private RelativeLayout rLayAbout;
	private Button btnChangeAccount;
	/** 等级 */
	private SmartImageView ivLevel;
	/** 性别 */
	private TextView tvUserSex;
	/** 推送设置是否开启 */
	private TextView tvPushSetIsOn;
	/** 清理缓存 */
	private TextView tvClearCache;
	/** 公司名称 */
	private TextView tvCompanyNane;
	/** 公司电话*/
	private TextView tvCompanyPhone;
	
	/** 图书预定时间 */
	private TextView tvbookTicketTime;
	/** 图书预定layout */
	private RelativeLayout rlayBookTicket;
	
	private SmartImageView ivQrcode;
	
	public PersonalPage(PersonalInfoActivity t) {
		super(t);
	}

	@Override
	public <E extends Activity> View createView(E arg0, int arg1) {
		// The view is built once and then reused, so later calls keep the bound fields and
		// listeners. initView must run first because setListener, initData and setCache all use
		// the fields it binds.
		if(curMyView != null) {
			return curMyView;
		}
		curMyView = bActivity.getLayoutInflater().inflate(R.layout.activity_usercenter, null);
		initView();
		setListener();
		initData();
		setCache();
		return curMyView;
	}
	
	private void initData(){
		// With no user set, every label and image stays at its layout default.
		if(Const.user != null){
			Log.d("sex", Const.user.getSex());
			// Only the exact string "0" gives the male label and male default avatar; any other
			// value, including an empty one, takes the female branch.
			if(Const.user.getSex().equals("0")){
				tvUserSex.setText("先生");
				ivHeader.setImageUrl(Const.user.getHeadImage(), 
						Integer.valueOf(R.drawable.ic_user_logo_default_male), 
						Integer.valueOf(R.drawable.ic_user_logo_default_male));
			}else{
				tvUserSex.setText("女士");
				ivHeader.setImageUrl(Const.user.getHeadImage(),
						Integer.valueOf(R.drawable.ic_user_logo_default_female), 
						Integer.valueOf(R.drawable.ic_user_logo_default_female));
			}
			
			ivQrcode.setImageUrl(Const.user.getQrcodeImage(), Integer.valueOf(R.drawable.qrcode_chinaelife), Integer.valueOf(R.drawable.qrcode_chinaelife));
			
			
			// Each level string is passed to SmartImageView as the image URL, with the drawables
			// as the fallback arguments.
			String urlGuest = bActivity.getResources().getString(R.string.user_center_level_guest);
			String urlPlatina = bActivity.getResources().getString(R.string.user_center_level_platina);
			String urlDiamond = bActivity.getResources().getString(R.string.user_center_level_diamond);
			
			// Only the codes "03", "04" and "05" set a level image. Any other code leaves ivLevel
			// as it was, which can be the image from an earlier redraw.
			if(Const.user.getVipCode().equals("03")){		
				ivLevel.setImageUrl(urlGuest,
						Integer.valueOf(R.drawable.ic_guest),
						Integer.valueOf(R.drawable.ic_guest));
			}else if(Const.user.getVipCode().equals("04")){
				ivLevel.setImageUrl(urlPlatina,
						Integer.valueOf(R.drawable.ic_guest),
						Integer.valueOf(R.drawable.ic_platina));
			}else if(Const.user.getVipCode().equals("05")){
				ivLevel.setImageUrl(urlDiamond,
						Integer.valueOf(R.drawable.ic_guest),
						Integer.valueOf(R.drawable.ic_diamond));
			}
			tvName.setText(Const.user.getUserName());
		}
	}

	void initView() {
		tvTitle = (TextView) curMyView.findViewById(R.id.common_header_name);
		tvTitle.setText("个人中心");
		btnBack = (Button) curMyView.findViewById(R.id.common_header_back);
		btnBack.setVisibility(View.VISIBLE);
		ivLevel = (SmartImageView) curMyView.findViewById(R.id.iv_level);
        ivQrcode = (SmartImageView) curMyView.findViewById(R.id.userinfo_qrcode_iv);
        tvUserSex = (TextView) curMyView.findViewById(R.id.tv_usersex);
		tvPushSetIsOn = (TextView) curMyView.findViewById(R.id.user_info_setting_push_tv);
		tvClearCache = (TextView) curMyView.findViewById(R.id.user_info_setting_clear_cache_tv);
		ivHeader = (CircleImageView) curMyView.findViewById(R.id.usercenter_header_img);
		tvName = (TextView) curMyView.findViewById(R.id.tv_title_nickname);
		rLayChangePwd = (RelativeLayout) curMyView.findViewById(R.id.rl_changepwd);
		rLayVipLevelRule = (RelativeLayout) curMyView.findViewById(R.id.rl_vip_level_rule);
		rLayPushSet = (RelativeLayout) curMyView.findViewById(R.id.rl_pushsetting);
		rLayClearCacheSet = (RelativeLayout) curMyView.findViewById(R.id.rl_cacheclear);
		rLayAbout = (RelativeLayout) curMyView.findViewById(R.id.rl_about);
		btnChangeAccount = (Button) curMyView.findViewById(R.id.change_account);
	}
	
	void setListener() {
		btnBack.setOnClickListener(this);
		ivHeader.setOnClickListener(this);;
		rLayChangePwd.setOnClickListener(this);;
		rLayPushSet.setOnClickListener(this);;
		rLayClearCacheSet.setOnClickListener(this);;
		rLayAbout.setOnClickListener(this);;
		btnChangeAccount.setOnClickListener(this);;
		rLayVipLevelRule.setOnClickListener(this);
	}
	
	@Override
	public int enter(IUIPage<?> arg0) {
		//获取用户帐户信息
		new QryNewAccountInfoAction(context, this).start();
        // Both account queries answer asynchronously. This page's OK replaces Const.user and sends
        // message 2, while the inner listener merges into Const.user and sends message 1. Either
        // way initData then redraws from whatever Const.user holds at that moment.
        new QryAccountInfoAction(bActivity, new QryAccountInfoActionListener()).start();
        getHaveNewComments();
		
		// The push label comes from the preference store keyed by the current phone number, the
		// same store PushSettingPage writes.
		setPush(QyreaderPerferencesUtil.getInstance(bActivity, Const.phone_number).getPushMessage());	
		return 0;
	}

	@Override
	public int leave(IUIPage<?> arg0) {
		return 0;
	}

	@Override
	public void notifyView(int arg0, Bundle arg1) {
		switch (arg0) {
		// Code 123 sets the exact text "0M", which onClick then treats as meaning there is no
		// cache to clear.
		case 123:		//清除缓存
			tvClearCache.setText("0M");
			break;
		}
	}
	
	private void setPush(boolean b) {
		tvPushSetIsOn.setText(b?"开启":"关闭");
		tvPushSetIsOn.setTextColor(bActivity.getResources().getColor(b?R.color.common_green:R.color.common_black));
	}

	@Override
	public void setStatus(int arg0) {
		
	}

	@Override
	public View updateView(int arg0, ITaskResult arg1) {
		// Re-reads the stored push flag, so the label follows changes made on the push settings
		// page.
		setPush(QyreaderPerferencesUtil.getInstance(bActivity, Const.phone_number).getPushMessage());	
		return null;
	}
	
	
//**********************************************************    以下为控件事件的方法    ****************************************************/
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.usercenter_header_img:
			// The current avatar drawable is placed on Const.user before switching to
			// PersonalInfoPage.
			Const.user.setDrawable(ivHeader.getDrawable());
			((PersonalInfoActivity)bActivity).changePage(PersonalInfoPage.getInstance(bActivity), 0);
			break;
		case R.id.rl_changepwd:
			((PersonalInfoActivity)bActivity).changePage(ChangePasswordPage.getInstance(bActivity), 0);
			break;
			
		case R.id.rl_vip_level_rule:
			Intent bActivityIntent = new Intent(context, WebViewActivity.class);
			bActivityIntent.putExtra("title", "VIP定级规则");
			bActivityIntent.putExtra("req_url", "http://203.0.113.10/qyyd/app/10000038/wap/integral.html");
			bActivity.startActivity(bActivityIntent);
			break;
		case R.id.rl_pushsetting:
			((PersonalInfoActivity)bActivity).changePage(PushSettingPage.getInstance(bActivity), 0);
			break;
		case R.id.rl_cacheclear:
			// This compares against the "0M" text; when it matches, a toast is shown and no dialog
			// opens.
			if (tvClearCache.getText().equals("0M")){
				Util.showToast(bActivity, "暂无缓存！");
				return;
			}
			ClearCacheDialog dialog = new ClearCacheDialog(bActivity);
			dialog.show();
			break;
		case R.id.rl_about:
			((PersonalInfoActivity)bActivity).changePage(AboutPage.getInstance(bActivity), 0);
			break;
		case R.id.change_account:
			clickChangeAccount();
			break;
		case R.id.common_header_back:
			bActivity.onBackPressed();
			break;

		default:
			break;
		}
	}
	
	private void setCache() {
		diskCachePath = SDcardUtil.getImagePath(); 
		long size = 0;
		// A failure while measuring the folder leaves size at 0, so the label shows the formatted
		// zero size instead of an error.
		try {
			size = FileUtil.getFolderSize(diskCachePath);
		} catch (Exception e) {
			
		}
		
		String sizeStr = FileUtil.FormetFileSize(size);
		tvClearCache.setText(sizeStr);
	}

//**********************************************************    更换账户    ****************************************************/	
	/**更换账户*/
	void clickChangeAccount()
	{
		// Teardown order: first the cached info page is destroyed, then all notifications are
		// cleared (-1), exit is called, and the session is logged out.
		PersonalInfoPage.destroy();
		//清除通知栏的通知消息
		BaseSimpleActivity.clearNotification(bActivity, -1);
		BaseSimpleActivity.exit();
		NIMClient.getService(AuthService.class).logout(); // 登出，不再继续接收云信消息
		// 记下已登出，下次启动不再自动登录
		bActivity.getSharedPreferences("login", Activity.MODE_PRIVATE).edit().putBoolean("isLogOut", true).commit();
		// commit() writes the isLogOut flag synchronously, so it is stored before LoginActivity
		// starts. finish() then closes this activity so Back does not return to it.
		Intent intent = new Intent(bActivity, LoginActivity.class);
		bActivity.startActivity(intent);
		bActivity.finish();
	}

	@Override
	public void OK(Object bean) {
		// An empty string form of the result is ignored. Otherwise the new AccountBean first takes
		// the current user's data through setUserBean, then replaces Const.user, and message 2
		// redraws.
		if (Util.isEmpty(bean.toString())) {

		} else {
			AccountBean accountInfo = (AccountBean) bean;
			accountInfo.setUserBean(Const.user);
			Const.user = null;
			Const.user = accountInfo;	
			handler.sendEmptyMessage(2);
		}
	}

	@Override
	public void ERROR(int arg0, String arg1) {
		
	}
	@Override
	public void HTTPERROR(int arg0) {
		
	}
	
	private void getHaveNewComments(){
		// The last check time is read from the per-phone preferences and passed unchanged to the
		// new-comment query.
		long time = QyreaderPerferencesUtil.getInstance(context, Const.phone_number).getLastCheckTime();
		DateUtil.getDateTime(new Date(time));
		
		QryHaveNewCommentAction action = new QryHaveNewCommentAction(context, time, new HaveNewCommentsActionListener());
		action.start();
	}
	
	/**
	 * 有没有新评论的事件监听器
	 */
	private class HaveNewCommentsActionListener extends BaseAction {
		@Override
		public void OK(Object bean) {
			final NewCommentInfo info = (NewCommentInfo) bean;
			if (info == null){
				bActivity.getUIHandler().post(new Runnable() {//主线程操作
					@Override
					public void run() {
					}
				});
				
				return;
			}
			
			// The flag is compared case-insensitively with "y"; only on a match is the server's
			// lastQryTime kept.
			if("y".equalsIgnoreCase(info.haveNewComment)){//有新评论
				lastCheckNewCommentsTime=info.lastQryTime;
				DateUtil.getDateTime(new Date(lastCheckNewCommentsTime));
				bActivity.getUIHandler().post(new Runnable() {//主线程操作
					@Override
					public void run() {
					}
				});
			}
		}

		@Override
		public void onError() {
			// The toast is posted through the activity's UI handler instead of being shown
			// directly in this callback.
			super.onError();
			
			bActivity.getUIHandler().post(new Runnable() {//主线程操作
				@Override
				public void run() {
					Util.showToast(context, "检查是否有我的新评论失败");
				}
			});
		}
	}
	
	/**
	 * Holds the lastQryTime of the latest reply that reported new comments; it starts at 0.
	 */
	private long lastCheckNewCommentsTime=0;
	/**
	 * A no-argument Handler binds to the Looper of the thread that constructs the page. Messages 1
	 * and 2 come from the two account listeners and both simply redraw; other codes are ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				initData();
				break;
			case 2:
				initData();
				break;
			default:
				break;

			}
		}
	};
	
	
	/**
	 * Merges a fetched UserBean into the existing Const.user, so Const.user must already be set. A
	 * null result is dropped without redrawing.
	 */
	class QryAccountInfoActionListener implements ActionListener {

		@Override
		public void OK(Object bean) {

			if (bean != null) {
				UserBean userBean = (UserBean) bean;
				Const.user.setUserBean(userBean);
				handler.sendEmptyMessage(1);
			}
		}

		@Override
		public void ERROR(int arg0, String arg1) {

		}

		@Override
		public void HTTPERROR(int arg0) {
		
		}
	}
}
