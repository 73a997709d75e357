/*
 * Runs the first step of registration on the same login_forget_pwd layout, titled for sign-up and
 * prefilled from Const.mAccount when that is set. Once the trimmed code box holds six characters,
 * the active next button appears. Tapping it checks for a network connection and a valid phone
 * number, then switches RegisterActivity to CheckCodeFillInfoPage with the account and code. Both
 * back paths open LoginActivity. The static helpers keep a request time in the register_xml
 * preferences and run a per-second countdown on a TextView, holding its state in tags on that
 * view.
 */
package com.calnotra.android.ui.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import base.tina.core.task.infc.ITaskResult;

import com.calnotra.android.activity.LoginActivity;
import com.calnotra.android.activity.RegisterActivity;
import com.calnotra.android.constants.Const;
import com.calnotra.android.qysw10000038.R;
import com.calnotra.android.ui.dialog.NetworkDialog;
import com.calnotra.android.utils.NetworkUtil;
import com.calnotra.android.utils.Util;
import com.calnotra.httpsdk.http.callback.ActionListener;
import com.tgx.tina.android.ipc.framework.IUIPage;

/**
 *  验证码注册总界面
 */
public class CheckCodeRegisterPage extends AbstractUIPage<RegisterActivity> implements View.OnClickListener{
	/**
	 * Preferences file for this page's stored request time, kept apart from the food_xml file of
	 * the reset page.
	 */
	public static final String NAME = "register_xml";
	private Button btnBack;
	private TextView tvTitle;
	private EditText account;
	private TextView btnVerify;
	private TextView btnNextAble;
	private TextView btnNextEnable;
	private EditText mes;
	
	/**
	 * Filled by nextNext with the trimmed inputs just before they are handed to
	 * CheckCodeFillInfoPage.
	 */
	private String mAccount;
	String mesString;
	
	public CheckCodeRegisterPage(RegisterActivity bActivity) {
		super(bActivity);
	}
	
	@Override
	public <E extends Activity> View createView(E activity, int pageId) {
		// Returns the cached view on later calls, so views are looked up and listeners attached
		// only once.
		if (null != curMyView) {
            return curMyView;
        }
        curMyView = bActivity.getLayoutInflater().inflate(R.layout.login_forget_pwd, null);
        initView();
        // GONE (8) for the active next button and VISIBLE (0) for the inactive one until six code
        // characters are typed.
        btnNextAble.setVisibility(8);
        btnNextEnable.setVisibility(0);
        setListener();
        return curMyView;
	}
	
	void initView(){
		tvTitle = (TextView) curMyView.findViewById(R.id.common_header_name);
        tvTitle.setText("用户注册");
        btnBack = (Button) curMyView.findViewById(R.id.common_header_back);
        btnBack.setVisibility(View.VISIBLE);
        
        account = (EditText) curMyView.findViewById(R.id.login_forget_pwd_account);
        btnVerify = (TextView) curMyView.findViewById(R.id.user_info_setting_recharge_info_test_code_btn);
        btnNextAble = (TextView) curMyView.findViewById(R.id.login_forget_pwd_next_btn_able);
        btnNextEnable = (TextView) curMyView.findViewById(R.id.login_forget_pwd_next_btn_enable);
        mes = (EditText) curMyView.findViewById(R.id.login_forget_validate_input);
        
        // A null or empty Const.mAccount leaves the account box as the layout defines it;
        // otherwise its value is shown and can still be edited.
        if(Const.mAccount != null && !Const.mAccount.equals("")){
	        account.setText(Const.mAccount);
        }
	}
	
	void setListener(){
		btnBack.setOnClickListener(this);
		btnVerify.setOnClickListener(this);
        btnNextAble.setOnClickListener(this);
        mes.addTextChangedListener(new TextChanged());
	}
	
	/**
	 * Opens LoginActivity and then lets the base class handle back; the header back button also
	 * finishes the activity.
	 */
	@Override
	public boolean handleBack() {
		Intent intent = new Intent(bActivity, LoginActivity.class);
		bActivity.startActivity(intent);
		return super.handleBack();
	}
	
	@Override
	public int enter(IUIPage<?> fromPage) {
		return 0;
	}

	@Override
	public int leave(IUIPage<?> toPage) {
		return 0;
	}
	
	@Override
	public void notifyView(int type, Bundle data) {
	}
	
	@Override
	public void setStatus(int status) {
	}
	
	@Override
	public View updateView(int type, ITaskResult taskResult) {
		return null;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_header_back:
			Intent intent = new Intent(bActivity, LoginActivity.class);
			bActivity.startActivity(intent);
			bActivity.finish();
			break;
		case R.id.login_forget_pwd_next_btn_able:
			next();
			break;
		default:
			break;
		}
	}
	
	private void next(){
		Log.d("TEST", "nexe()");
		// Without a connection only NetworkDialog appears and the page stays put.
		if(NetworkUtil.isConnected(bActivity)){
			nextNext();
		}else{
			new NetworkDialog(bActivity).show();
		}
	}
	
	/**
	 * Only the phone number is checked. The entered code is read and passed on with the
	 * account to CheckCodeFillInfoPage.
	 */
	private void nextNext(){
		mAccount = account.getText().toString().trim();
		mesString = mes.getText().toString().trim();
		if (Util.isEmpty(mAccount)) {
			Util.ToastShow(context, "请输入手机号获取短信验证码");		
		} else if (!Util.isMobile(mAccount)) {
			Util.ToastShow(context, "请输入正确的手机号");
       	} else {
       		// No server call happens here; the page switch is immediate once the number passes
       		// both checks.
       		CheckCodeFillInfoPage mPage = new CheckCodeFillInfoPage(bActivity);
			mPage.setAccountString(mAccount);
			mPage.setVerifyCodeString(mesString);
			((RegisterActivity)bActivity).changePage(mPage, -1);
       	}
	}
	
    private class NextAction implements ActionListener{
		@Override
		public void OK(Object obj) {
			bActivity.getUIHandler().post(new Runnable() {
				
				@Override
				public void run() {
					CheckCodeFillInfoPage mPage = new CheckCodeFillInfoPage(bActivity);
					mPage.setAccountString(mAccount);
					mPage.setVerifyCodeString(mesString);
					((RegisterActivity)bActivity).changePage(mPage, -1);
				}
			});
		}

		@Override
		public void ERROR(final int retCode, final String retMsg) {
			bActivity.getUIHandler().post(new Runnable() {

				@Override
				public void run() {
					Util.showToast(bActivity, retMsg);
				}
			});

		}

		@Override
		public void HTTPERROR(int errorCode) {

		}
    }
	
	private void clickGetcode(){
		mAccount = account.getText().toString().trim();
		if (Util.isEmpty(mAccount)) {
			Util.ToastShow(context, "请输入手机号");		
		} else if (!Util.isMobile(mAccount)) {
			Util.ToastShow(context, "请输入正确的手机号");
       	} else {
       		btnVerify.setEnabled(false);
       	}
	}
	
    private class MyAction implements ActionListener{

		@Override
		public void OK(Object obj) {
			bActivity.getUIHandler().post(new Runnable() {
				
				@Override
				public void run() {
					Util.ToastShow(context, "验证码已发送到您的手机上");
					
					putLongValue(context, RETRIEVE_TIME, System.currentTimeMillis());
					validateRegTime(btnVerify, RETRIEVE_TIME);
				}
			});
		}

		@Override
		public void ERROR(final int retCode, final String retMsg) {
			bActivity.getUIHandler().post(new Runnable() {

				@Override
				public void run() {
					btnVerify.setEnabled(true);
					Util.showToast(bActivity, retCode == 1100
							? "该号码未注册" : retMsg);
				}
			});

		}

		@Override
		public void HTTPERROR(int errorCode) {

		}
    }
	
	private class TextChanged implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String boxString = s.toString().trim();
			// A box that is empty or holds only spaces shows the inactive next button.
			if (!TextUtils.isEmpty(boxString)) {
				// Length must be exactly six after trimming: "  123456 " enables next, while
				// "12345" or "1234567" does not.
				boolean isToget = boxString.length() == 6;
				btnNextAble.setVisibility(isToget ? View.VISIBLE : View.GONE);
				btnNextEnable.setVisibility(isToget ? View.GONE : View.VISIBLE);
			} else {
				btnNextAble.setVisibility(View.GONE);
				btnNextEnable.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}
		
	}
		
	/**
	 * 上一次请求时间
	 */
	protected String RETRIEVE_TIME = "retrieve_key";
	private static final int VALIDATE_SEC = 60;
	/**
	 * Static tag keys under which a TextView carries its pending Runnable (tagDoing), original
	 * label (tagText) and elapsed milliseconds (tagTime). They are shared by all instances and
	 * stay 0 until validateRegTime loads them.
	 */
	static int tagDoing = 0;
	static int tagText = 0;
	static int tagTime = 0;

	/**
	 * Disables tv and records i in tagTime. While i is below validate_second seconds it posts a
	 * one-second Runnable that shows validate_second minus whole elapsed seconds and recurses with
	 * i + 1000. Otherwise it restores the label, re-enables tv and clears tagDoing. From i = 0
	 * with 60 s the labels run 60s, 59s … 1s, and the step with 60000 ends it.
	 */
	private static synchronized void doEnable(final long i, final TextView tv, final long validate_second){
		tv.setEnabled(false);
		tv.setTag(tagTime, i);
		if(i < validate_second*1000L){
			Runnable doing = new Runnable() {
				@Override
				public void run() {
					long j = (Long) tv.getTag(tagTime);
					tv.setText(Html.fromHtml("<FONT COLOR='#c6c6c6'>重新获取("+(validate_second-(j/1000L))+"s)</FONT>"));
					j+=1000;
					doEnable(j, tv, validate_second);
				}
			};
			tv.setTag(tagDoing, doing);
			tv.postDelayed(doing, 1000L);
		}else{
			tv.setText(tv.getTag(tagText).toString());
			tv.setEnabled(true);
			tv.setTag(tagDoing, null);
		}
	}
	
	public static long toLong(Object time) {
		return toLong(time, 0L);
	}

	/**
	 * Any exception while parsing, such as null or non-numeric input, yields val; toLong("15", 0)
	 * is 15, and toLong("", 3) is 3.
	 */
	public static long toLong(Object time, long val) {
		long r = val;
		try {
			r = Long.parseLong(time.toString());
		}catch(Exception e){}
		return r;
	}
	
	public static long getLongValue(Context context, String key, long defaultValue){
		SharedPreferences prefs = context.getSharedPreferences(NAME, Activity.MODE_PRIVATE);
		return prefs.getLong(key, defaultValue);
	}
	
	public static void putLongValue(Context context, String key, long value) 
	{
		SharedPreferences prefs = context.getSharedPreferences(NAME, Activity.MODE_PRIVATE);
		// commit persists before returning, so a read right after sees the value.
		prefs.edit().putLong(key, value).commit();
	}
	
	public static synchronized boolean validateRegTime(TextView tv, String countKey) {
		return validateRegTime(tv, countKey, VALIDATE_SEC);
	}

	/**
	 * Returns true only when it starts a countdown: the stored time is under validate_second
	 * seconds old and tagDoing is empty. A stored time 20000 ms old with 60 s starts at 20000,
	 * showing 40s on the first tick; a missing key reads as 0, so elapsed time is huge and the
	 * result is false.
	 */
	public static synchronized boolean validateRegTime(final TextView tv, String countKey, long validate_second) {
		// Loads the tag keys once, from the first three fields getDeclaredFields returns for the
		// package's R.id class; failures are swallowed and leave the keys at 0.
		if(tagDoing == 0){
			try{
				Class<?> cls = Class.forName(tv.getContext().getPackageName()+".R$id");
				Object obj = cls.newInstance();
				tagDoing = Integer.parseInt(cls.getDeclaredFields()[0].get(obj).toString());
				tagText = Integer.parseInt(cls.getDeclaredFields()[1].get(obj).toString());
				tagTime = Integer.parseInt(cls.getDeclaredFields()[2].get(obj).toString());
			}catch(Exception ex){}
		}
		// Stores the label shown now as the text doEnable restores when time runs out.
		tv.setTag(tagText, tv.getText().toString());
		// The stored long goes through toLong unchanged; an absent key gives 0.
		long lastTime = toLong(getLongValue(tv.getContext(), countKey, 0L));
		long nowTime = System.currentTimeMillis();
		long elapseTime = nowTime-lastTime;
		// Non-positive lengths become 60 seconds.
		if(validate_second<=0)
			validate_second=VALIDATE_SEC;
		// tagDoing holds a Runnable while a countdown is pending on tv, so a second call during it
		// returns false.
		if(elapseTime < validate_second*1000L && tv.getTag(tagDoing) == null){
			doEnable(elapseTime, tv, validate_second);
			return true;
		}else{
			return false;
		}
	}
	
}
