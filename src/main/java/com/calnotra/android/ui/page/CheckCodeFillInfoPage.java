/*
 * Final step of registration: it collects a real name, a gender and a password, then drives a
 * chain of server calls that ends on the main screen. Finish validates the form and starts
 * AddUserInfoAction; its listener MyAction then starts AddUserRegisterInfoAction with the page
 * itself as listener, and the page's OK logs in with UserLoginAction. LoginAction saves the user
 * through UserDao and fires two account queries plus an IM login. Each of these reports success to
 * mhandler, which opens MainActivity once all four completion flags are set. The account and
 * password travel between steps through Const.mAccount and Const.mPassword.
 */
package com.calnotra.android.ui.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.tina.core.task.infc.ITaskResult;

import com.netease.nim.demo.NimCache;
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.demo.database.DatabaseManager;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.calnotra.android.activity.LoginActivity;
import com.calnotra.android.activity.MainActivity;
import com.calnotra.android.activity.RegisterActivity;
import com.calnotra.android.bean.AccountBean;
import com.calnotra.android.bean.UserBean;
import com.calnotra.android.constants.Const;
import com.calnotra.android.dao.UserDao;
import com.calnotra.android.qysw10000038.R;
import com.calnotra.android.utils.Util;
import com.calnotra.http.util.Logger;
import com.calnotra.httpsdk.http.callback.ActionListener;
import com.calnotra.httpsdk.http.face.AddUserInfoAction;
import com.calnotra.httpsdk.http.face.AddUserRegisterInfoAction;
import com.calnotra.httpsdk.http.face.QryAccountInfoAction;
import com.calnotra.httpsdk.http.face.QryNewAccountInfoAction;
import com.calnotra.httpsdk.http.face.UserLoginAction;
import com.calnotra.httpsdk.util.Base64;
import com.tgx.tina.android.ipc.framework.IUIPage;

public class CheckCodeFillInfoPage extends AbstractUIPage<RegisterActivity> implements OnClickListener, ActionListener {
	private TextView tvTitle;
	private Button btnBack;
	private Button btnFinish;
	private LinearLayout llayShowPwd;
	private ImageView ivShowPwd;
	private TextView tvShowPwd;
	/**
	 * Tracks whether the password field shows plain text; flipped only by clickShowPwd.
	 */
	private boolean Is_SHOW_PWD = false;
	/**
	 * These flags mirror the gender image views, but validate reads the views' selected state
	 * rather than these fields.
	 */
	private boolean male_selected = false;
	private boolean female_selected = false;

	private EditText newPwd;
	private EditText confirmPwd;

	private String accountString;

	private String password;
	
	private String verifyCodeString;

	private EditText realName;
	private ImageView ivMale;
	private ImageView ivFemale;
	
	/**
	 * gender is the code sent to AddUserInfoAction ("0" male, "1" female); sex is the label sent
	 * to AddUserRegisterInfoAction. Both are filled in by validate.
	 */
	private String gender="";
	private String sex="";
	private String realname="";

	private static final String TAG = "CheckCodeFillInfoPage";

	public CheckCodeFillInfoPage(RegisterActivity a) {
		super(a);
	}

	public void setAccountString(String accountString) {
		// Every later call in the chain reads Const.mAccount rather than this field, so it must be
		// set before Finish is pressed.
		this.accountString = accountString;
		Const.mAccount = accountString;
	}

	public void setVerifyCodeString(String verifyCodeString) {
		this.verifyCodeString = verifyCodeString;
	}

	@Override
	public <E extends Activity> View createView(E activity, int index) {
		// Inflation and listener wiring happen once per instance; enter depends on the views found
		// here.
		if (curMyView != null) {
			return curMyView;
		}
		curMyView = bActivity.getLayoutInflater().inflate(R.layout.register_fill_userinfo_finish, null);
		initView();
		setListener();
		return curMyView;
	}

	void initView() {
		tvTitle = (TextView) curMyView.findViewById(R.id.common_header_name);
		tvTitle.setText("用户注册");
		btnBack = (Button) curMyView.findViewById(R.id.common_header_back);
		btnBack.setVisibility(View.VISIBLE);
		btnFinish = (Button) curMyView.findViewById(R.id.register_fill_info_finish_btn);
		newPwd = (EditText) curMyView.findViewById(R.id.register_fill_info_pwd_et);
		llayShowPwd = (LinearLayout) curMyView.findViewById(R.id.register_fill_info_llay);
		ivShowPwd = (ImageView) curMyView.findViewById(R.id.register_fill_info_show_pwd_iv);
		tvShowPwd = (TextView) curMyView.findViewById(R.id.register_fill_info_show_pwd_tv);
		realName = (EditText) curMyView.findViewById(R.id.register_fill_info_realname_et);
		ivMale = (ImageView) curMyView.findViewById(R.id.male_iv);
		ivFemale = (ImageView) curMyView.findViewById(R.id.female_iv);
	}

	void setListener() {
		btnBack.setOnClickListener(this);
		btnFinish.setOnClickListener(this);
		ivShowPwd.setOnClickListener(this);
		ivFemale.setOnClickListener(this);
		ivMale.setOnClickListener(this);
	}

	@Override
	public void setStatus(int status) {
	}

	@Override
	public View updateView(int type, ITaskResult result) {
		return null;
	}

	@Override
	public void notifyView(int what, Bundle data) {
	}

	@Override
	public int enter(IUIPage<?> page) {
		// Masks the password each time the page is shown.
		ivShowPwd.setSelected(false);
		newPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
		return 0;
	}

	@Override
	public int leave(IUIPage<?> page) {
		return 0;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_header_back:
			// Back leaves registration entirely: it opens LoginActivity and finishes the register
			// activity instead of returning to a previous page.
			Intent intent = new Intent(bActivity,LoginActivity.class);
			bActivity.startActivity(intent);
			bActivity.finish();
			break;
		case R.id.male_iv:
			// Tapping one gender while the other is selected leaves it unselected, so at most one
			// can be selected. For example, with female selected, tapping male keeps male off
			// until female is tapped again.
			if (ivMale.isSelected()) {
				ivMale.setSelected(false);
				male_selected = false;
			}else{
				if (ivFemale.isSelected()) {
					ivMale.setSelected(false);
					male_selected = false;
				}else{
					ivMale.setSelected(true);
					male_selected = true;
				}
			}
			break;
		case R.id.female_iv:
			if (ivFemale.isSelected()) {
				ivFemale.setSelected(false);
				female_selected = false;
			}else{
				if (ivMale.isSelected()) {
					ivFemale.setSelected(false);
					female_selected = false;
				}else{
					ivFemale.setSelected(true);
					female_selected = true;
				}
			}
			break;
		case R.id.register_fill_info_show_pwd_iv:
			clickShowPwd();
			break;
		case R.id.register_fill_info_finish_btn:
			if (validate()) {
				// Saved before the request because the later UserLoginAction started in OK logs in
				// with Const.mPassword.
				Const.mPassword = password;
				new AddUserInfoAction(context,Const.mAccount,realname,gender,password,new MyAction()).start();	
			}
			
			break;
		default:
			break;
		}
	}

	private void clickShowPwd() {
		if (Is_SHOW_PWD) {
			Is_SHOW_PWD = false;
			ivShowPwd.setSelected(false);
			newPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
		} else {
			Is_SHOW_PWD = true;
			ivShowPwd.setSelected(true);
			newPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}
	}

	/**
	 * Checks run in order and stop at the first failure with a toast: name empty, no gender
	 * selected, password empty, then length outside 6..16 after trimming. On success gender and
	 * sex hold the chosen values; for example, female selected gives gender "1".
	 */
	private boolean validate() {
		boolean valid = false;
		password = newPwd.getText().toString().trim();
		realname = realName.getText().toString().trim();
		if (Util.isEmpty(realname)) {
			Util.showToast(bActivity, "请输入您的真实姓名");
			return valid;
		}else{
			if (ivMale.isSelected()) {
				gender = "0";
				sex = "男";
			}else if (ivFemale.isSelected()) {
				gender = "1";
				sex = "女";
			}else if (!ivMale.isSelected() && !ivFemale.isSelected()) {
				gender = "";
				Util.showToast(bActivity, "请选择性别");
				return valid;
			}
		}
		
		if (Util.isEmpty(password)) {
			Util.showToast(bActivity, "请输入密码");
			return valid;
		}
		if (Util.NUllToString(password).length()<6 || Util.NUllToString(password).length()>16) {
			Util.showToast(bActivity, "密码是6-16位哦");
			return valid;
		}
		valid = true;
		
		return valid;
	}

	/**
	 * This page is the listener for AddUserRegisterInfoAction, started from MyAction, so reaching
	 * this means both registration calls succeeded. obj is cast to a String for the toast, and
	 * login starts with the saved credentials.
	 */
	@Override
	public void OK(final Object obj) {
		bActivity.getUIHandler().post(new Runnable() {
			public void run() {
				Util.showToast(bActivity, (String) obj);
				new UserLoginAction(context,Const.mAccount,Const.mPassword,new LoginAction()).start();
			}
		});		
	}

	/**
	 * A failure of the second registration call appends a retry hint and clears the whole form,
	 * including the gender choice.
	 */
	@Override
	public void ERROR(final int resultCode, final String message) {
		bActivity.getUIHandler().post(new Runnable() {
			public void run() {
				Util.showToast(bActivity, message + ",请重试");
				resetInput();
			}
		});
	}

	@Override
	public void HTTPERROR(int statusCode) {
	}

	/**
	 * ivShowPwd only loses its selected look; the field's masking is left as it is.
	 */
	private void resetInput() {
		newPwd.setText("");
		realName.setText("");
		ivMale.setSelected(false);
		ivFemale.setSelected(false);
		ivShowPwd.setSelected(false);
	}

	//userInfo注册成功
	private class MyAction implements ActionListener {

		/**
		 * Runs after AddUserInfoAction succeeds and chains the second registration call with the
		 * trimmed name and the sex label.
		 */
		@Override
		public void OK(Object obj) {
			bActivity.getUIHandler().post(new Runnable() {
				public void run() {
					new AddUserRegisterInfoAction(bActivity,Const.mAccount,realname,sex,CheckCodeFillInfoPage.this).start();
				}
			});
		}

		@Override
		public void ERROR(final int resultCode, final String message) {
			bActivity.getUIHandler().post(new Runnable() {
				public void run() {
					Util.showToast(bActivity, message);
					resetInput();
				}
			});
		}

		@Override
		public void HTTPERROR(int statusCode) {
			
		}
		
	}

	/**
	 * loginRequest holds the pending IM login; the three message codes are what the IM login and
	 * the two account queries send to mhandler.
	 */
	private AbortableFuture<LoginInfo> loginRequest;
	private static final int IM_LOGIN_SUCCESS = 0x0066;
	private static final int USER_INFO_OLD_SUCCESS = 0x0067;
	private static final int USER_INFO_NEW_SUCCESS = 0x0068;
	/**
	 * The IM account and password come from the login response, but on success the cache and
	 * preferences are keyed by Const.mAccount, and the IM token is saved as the user token.
	 */
	void doNimlogin(final String nimAccount, final String nimPwd) {
		System.out.println("doNimLogin");
		Log.d("LoginActivity", "Login IM: " + nimAccount);
		loginRequest = NIMClient.getService(AuthService.class).login(new LoginInfo(nimAccount, nimPwd));
		loginRequest.setCallback(new RequestCallback<LoginInfo>() {
			@Override
			public void onSuccess(LoginInfo param) {
				Logger.d("im login success");
				String account = Const.mAccount;
				NimCache.setAccount(account);
				
				saveLoginInfo(account, nimPwd);
				DatabaseManager.getInstance().open(context);
				mhandler.sendEmptyMessage(IM_LOGIN_SUCCESS);
				
			}

			@Override
			public void onFailed(int code) {
				Logger.d("im login failed: " + code);
				// Two codes map to a fixed account-or-password message; any other code is shown as
				// is.
				if (code == 302 || code == 404) {
					Toast.makeText(context, "帐号或密码错误", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "login error: " + code, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onException(Throwable exception) {
				Logger.d("im login failed: " + exception.getMessage());
				Util.showToast(context, "登录失败，请稍候再试");
			}
		});
	}

	private void saveLoginInfo(final String account, final String password) {
		Preferences.saveUserAccount(account);
		Preferences.saveUserToken(password);
	}
	
	/**
	 * LoginAction sets actionLoginOK and clears the other three flags before starting the queries
	 * and the IM login, so only this round's results can complete the set.
	 */
	private boolean actionOldOK = false;
	private boolean actionNewOK = false;
	private boolean actionIMOK = false;
	private boolean actionLoginOK = false;
	private Handler mhandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case IM_LOGIN_SUCCESS:
				Log.d(TAG, "IM LOGIN SUCCESS");
				actionIMOK = true;
				break;
				
			case USER_INFO_OLD_SUCCESS:
				Log.d(TAG, "USER_INFO_OLD SUCCESS");
				actionOldOK = true;
				break;
				
			case USER_INFO_NEW_SUCCESS:
				Log.d(TAG, "USER_INFO_NEW SUCCESS");
				actionNewOK = true;
				break;

			default:
				break;
			}
			// Checked after every message, so navigation happens on whichever of the three
			// messages arrives last. For example, if IM, new and then old arrive in that order,
			// only the old message sees all four flags true.
			if (actionLoginOK && actionIMOK && actionOldOK && actionNewOK) {
				toMainActivity();
			}
			
		};
	};
	
	//跳转到主页
	void toMainActivity(){
		Intent intent = new Intent(bActivity, MainActivity.class);
		intent.setAction("com.dracom.action.EnterprisePage");
		bActivity.startActivity(intent);
		bActivity.finish();
	}
	
	//登录成功
	private class LoginAction implements ActionListener {

		@Override
		public void OK(Object obj) {
			// The login result carries the user role, key, staff id, IM account and token that are
			// saved below and used to start the IM login.
			com.calnotra.android.bean.LoginInfo info = (com.calnotra.android.bean.LoginInfo) obj;
			Log.i("LOGIN_INFO", "1->"+info.toString());
			// 保存改用户的登录密钥结果
			Const.UserRole = info.getUserRole();
			
			UserDao dao = UserDao.getInstance(context);
			UserBean bean = dao.getUser(Const.mAccount);
			long loginTime = System.currentTimeMillis();
			// No local row for this account yet, so one is added; otherwise the existing row is
			// updated in place and marked with isKeepPwd 1.
			if (bean == null) {
				bean = new UserBean(Const.mAccount, Base64.encode(Const.mPassword,"utf-8"), info.getKey(), loginTime, 1,
						info.getAccId(), info.getToken(), info.getStaffId());
				dao.addUser(bean);
			} else {
				bean.setPassword(Base64.encode(Const.mPassword,"utf-8"));
				bean.setLoginTime(loginTime);
				bean.setKey(info.getKey());
				bean.setStaffId(info.getStaffId());
				bean.setImAccount(info.getAccId());
				bean.setImToken(info.getToken());
				Log.i("TAG", bean.getStaffId());
				
				bean.setIsKeepPwd(1);
				dao.updateUser(bean);
			}
			// Flags are set and cleared before the three requests start, so a success arriving
			// quickly is never wiped afterwards.
			actionLoginOK = true;
			actionOldOK = false;
			actionNewOK = false;
			actionIMOK = false;
			
			new QryAccountInfoAction(bActivity, new MyListenerOld()).start();// 查询账户信息
			new QryNewAccountInfoAction(bActivity, new MyListenerNew()).start();
			//登录IM
			doNimlogin(info.getAccId(),info.getToken());
			Log.d("info1", "id="+info.getAccId());
			
		}
		
		@Override
		public void ERROR(int resultCode, final String message) {
			bActivity.getUIHandler().post(new Runnable() {
				public void run() {
					Util.showToast(context, message);
				}
			});
		}

		@Override
		public void HTTPERROR(int statusCode) {
		}
	}
	
	// 加载老的账户信息
	private class MyListenerOld implements ActionListener {

		@Override
		public void OK(Object obj) {
			Log.i("LOGIN_INFO", "2->"+obj.toString());
			// An empty result only logs; no success message reaches mhandler, so navigation to the
			// main screen does not happen.
			if (Util.isEmpty(obj.toString())) {
				Log.d("MainActivity", "error: account empty");
			} else {
				UserBean bean = (UserBean) obj;
				// 两个查询同时进行：新账户信息先到时合并进它，不再覆盖
				if (Const.user == null) Const.user = new AccountBean();
				Const.user.setUserBean(bean);
				mhandler.sendEmptyMessage(USER_INFO_OLD_SUCCESS);
			}
		}

		@Override
		public void ERROR(int resultCode, final String message) {
			bActivity.getUIHandler().post(new Runnable() {
				public void run() {
					Util.showToast(context, message);
				}
			});
		}

		@Override
		public void HTTPERROR(int statusCode) {
		}

	}
	
	// 加载新的账户信息
	private class MyListenerNew implements ActionListener {

		@Override
		public void OK(Object obj) {
			Log.i("LOGIN_INFO", "3->"+obj.toString());
			if (Util.isEmpty(obj.toString())) {
				Log.d("MainActivity", "error: new account empty");
			} else {
				AccountBean bean = (AccountBean) obj;
				Const.card_num = bean.getCardNum();
				Const.vip_code = bean.getVipCode();
				
				// 将老的账户信息合并
				if (Const.user != null) bean.setUserBean(Const.user);
				Const.user = null;
				Const.user = bean;
				mhandler.sendEmptyMessage(USER_INFO_NEW_SUCCESS);

			}
		}

		@Override
		public void ERROR(int resultCode, final String message) {
			bActivity.getUIHandler().post(new Runnable() {
				public void run() {
					Util.showToast(context, message);
				}
			});
		}

		@Override
		public void HTTPERROR(int statusCode) {
		}
	}
	
}
