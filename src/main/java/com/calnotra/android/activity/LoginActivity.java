/*
 * Runs the login screen. The user enters a phone account and password, and the code validates it,
 * logs out any earlier IM session and starts UserLoginAction with this activity as its listener.
 * On success, OK saves the account through UserDao and then starts three requests at once: the old
 * account-info query, the new account-info query and the IM login. Each success sends a message to
 * mhandler, which sets a flag. Once all four flags are true, it records the logged-in state in
 * preferences and opens MainActivity. The screen also offers a saved-account drop-down, clear
 * icons for both fields, and a lookup that runs when an 11-digit mobile number is typed.
 */
package com.calnotra.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.demo.NimCache;
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.demo.contact.cache.ContactDataCache;
import com.netease.nim.demo.contact.cache.TeamDataCache;
import com.netease.nim.demo.contact.protocol.ContactHttpClient;
import com.netease.nim.demo.database.DatabaseManager;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.calnotra.android.bean.AccountBean;
import com.calnotra.android.bean.UserBean;
import com.calnotra.android.constants.Const;
import com.calnotra.android.constants.DefaultConsts;
import com.calnotra.android.dao.UserDao;
import com.calnotra.android.qysw10000038.R;
import com.calnotra.android.ui.dialog.AccountLockedDialog;
import com.calnotra.android.ui.dialog.BookTicketActivateDialog;
import com.calnotra.android.ui.dialog.LoginHelpDialog;
import com.calnotra.android.ui.dialog.NetworkDialog;
import com.calnotra.android.ui.dialog.ServiceTimeOutDialog;
import com.calnotra.android.utils.NetworkUtil;
import com.calnotra.android.utils.Util;
import com.calnotra.http.util.Logger;
import com.calnotra.httpsdk.http.callback.ActionListener;
import com.calnotra.httpsdk.http.face.QryAccountInfoAction;
import com.calnotra.httpsdk.http.face.QryNewAccountInfoAction;
import com.calnotra.httpsdk.http.face.QryUserExistAction;
import com.calnotra.httpsdk.http.face.UserLoginAction;
import com.calnotra.httpsdk.util.Base64;
import com.calnotra.httpsdk.util.DESUtil;

import java.util.List;

import org.geometerplus.android.util.QyreaderPerferencesUtil;

/**
 * @ClassName: LoginActivity
 * @Description: 登录画面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener ,ActionListener{

	private static final String TAG = "LoginActivity";

	/**
	 * Message codes for mhandler. LOGINCHANGEACCOUNTREFESH reloads the last user after a saved
	 * account is deleted, and the other three mark the completion of one async login step.
	 */
	private static final int LOGINCHANGEACCOUNTREFESH = 101;
	private static final int IM_LOGIN_SUCCESS = 102;
	private static final int USER_INFO_OLD_SUCCESS = 103;
	private static final int USER_INFO_NEW_SUCCESS = 104;

	private AutoCompleteTextView etUser = null;
	private EditText etPassword = null;
	private CheckBox cbRememberPwd = null;
	private Button btnForgetPwd = null;
	private Button btnLogin = null;

	private RelativeLayout rlayRememberPwd = null;

	private TextView tvRegister = null;

	/**
	 * Both are rebuilt on every drop-down click in initDropPop, so they point at the popup and
	 * adapter shown most recently.
	 */
	private PopupWindow moreAccountPup;
	private LoginChangeAccountAdapter mAdapter;
	/**
	 * Loaded in onCreate and reloaded after a row is deleted in the drop-down; may be null or
	 * empty, and then the drop-down is not shown.
	 */
	private List<UserBean> users;
	
	/**
	 * Of these two, loginLayout is made visible and regView hidden when an account is preset or an
	 * existence query replies.
	 */
	private View regView;
	private LinearLayout loginLayout;

	private static final String LOGIN = "登录";
	private static final String REGISTER = "注册";


	/**
	 * Captured from the fields in checkLogin and read again by the login, IM and activation
	 * callbacks, so they hold the values from the last submit, not the current text.
	 */
	private String account = "";

	private String pwd = "";

	private Context mContext;

	private View accountLayout;

	private ImageView ivChangeAccount;

	private Button btnBookTicketRecharge;

	private BookTicketActivateDialog dialog;

	private ImageView ivAccountClear;

	private ImageView ivClearPwd;

	/**
	 * Last-login user from initLoginUser/initLoginUser1. The remember-password row writes
	 * isKeepPwd only onto this object; OK saves the flag from the checkbox instead.
	 */
	private UserBean user = null;
	
	/**
	 * Completion flags checked after every handler message. OK sets actionLoginOK and clears the
	 * other three, so each attempt waits for fresh IM and account-info results.
	 */
	private boolean actionOldOK = false;
	private boolean actionNewOK = false;
	private boolean actionIMOK = false;
	private boolean actionLoginOK = false;

	private AbortableFuture<LoginInfo> loginRequest;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		mContext = this;
		
		// Read before initView so the saved-account list is ready when the change-account icon is
		// first clicked.
		users = UserDao.getInstance(mContext).getAllUser();
		
		// initView must come first: setListener and initLoginUser1 dereference the view fields it
		// assigns.
		initView();
		setListener();
		initData();
		// Unlike initLoginUser, this variant does not fill the text fields, so they stay empty
		// unless the Const.mAccount check below fills them.
		initLoginUser1();

		setTitle(true);// 设置标题栏
		setTitleBack(false);
		setBottom(false);
		
		// Setting etUser here fires its text watcher; an 11-digit mobile value therefore also
		// starts the user-exist query.
		if (null != Const.mAccount && !Const.mAccount.equals("")) {
			etUser.setText(Const.mAccount);
			etPassword.setText(Const.mPassword);
			loginLayout.setVisibility(View.VISIBLE);
			regView.setVisibility(View.GONE);
		}
	}

	/**
	 * @Method: initData
	 */
	void initData() {
		// 检测是否清除值对象
		if (Util.isNotEmpty(Const.login_key)) {
			// Clears global login state left by an earlier session; called both on create and
			// before each login click.
			Const.clear();
		}
	}

	/**
	 * 初始化界面
	 * 
	 */
	private void initView() {

		setContentView(R.layout.activity_login);

		etUser = (AutoCompleteTextView) super
				.findViewById(R.id.login_page_user_autv);
		etPassword = (EditText) findViewById(R.id.activity_login_password);
		cbRememberPwd = (CheckBox) findViewById(R.id.login_page_remember_pwd_cbox);
		btnForgetPwd = (Button) findViewById(R.id.login_page_forget_pwd_btn);
		btnLogin = (Button) findViewById(R.id.login_page_enter_btn);
		rlayRememberPwd = (RelativeLayout) findViewById(R.id.login_page_remember_pwd_rlay);
		ivChangeAccount = (ImageView) findViewById(R.id.login_page_user_change_iv);
		btnBookTicketRecharge = (Button) findViewById(R.id.login_page_book_ticket_activate_btn);
		accountLayout = findViewById(R.id.login_page_user_rl);
		ivAccountClear = (ImageView) findViewById(R.id.login_page_user_clear_iv);
		ivClearPwd = (ImageView) findViewById(R.id.login_page_pwd_clear_iv);
		tvRegister = (TextView) findViewById(R.id.register_page_tv);

		ImageView poster = (ImageView) findViewById(R.id.activity_login_poster);
		WindowManager wm = this.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth(); // 手机屏幕的宽度
		// Keeps the poster at a fixed aspect ratio: for example a 1080-pixel-wide screen gives
		// 1080 / 1.695 = 637.17, truncated to 637 pixels high.
		int height = (int) (width / 1.695);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				width, height);
		poster.setLayoutParams(params);
		
		loginLayout = (LinearLayout) findViewById(R.id.activity_login_login_ll);
		regView = findViewById(R.id.activity_login_reg_ll);
	}

	/**
	 * 注替监听器单击事件
	 * 
	 */
	private void setListener() {

		btnLogin.setOnClickListener(this);
		btnForgetPwd.setOnClickListener(this);
		rlayRememberPwd.setOnClickListener(this);
		ivChangeAccount.setOnClickListener(this);
		btnBookTicketRecharge.setOnClickListener(this);
		ivAccountClear.setOnClickListener(this);
		ivClearPwd.setOnClickListener(this);
		tvRegister.setOnClickListener(this);
		etUser.setOnFocusChangeListener(new FocusChangeListener(etUser, ivAccountClear));
		etPassword.addTextChangedListener(new TextChangedListener(ivClearPwd));
		etPassword.setOnFocusChangeListener(new FocusChangeListener(etPassword, ivClearPwd));
		// temp is captured in onTextChanged and read in afterTextChanged, which Android calls
		// afterwards for the same edit.
		etUser.addTextChangedListener(new TextWatcher() {
			int start ;
			int end ;
			CharSequence temp ;
            @Override     
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	temp = s ;
            }     
                  
            @Override     
            public void beforeTextChanged(CharSequence s, int start, int count,     
                    int after) {     
            }     
                  
            @Override     
            public void afterTextChanged(Editable s) {     
                //editText.getText()能获取当前EditText的内容 并且时实更新 
            	if (Util.isEmpty(etUser.getText().toString())) {
					ivAccountClear.setVisibility(View.GONE);
					// Clearing the account also clears the password; that fires
					// TextChangedListener, which hides the password clear icon.
					etPassword.setText("");
					ivChangeAccount.setVisibility(View.GONE);
            	} else {
					ivAccountClear.setVisibility(View.VISIBLE);
	            	// Only an input of exactly 11 characters that passes Util.isMobile is stored
	            	// in Const.mAccount and checked with QryUserExistAction; AccountIsExistAction
	            	// handles the reply.
	            	if (temp.length() == 11 && Util.isMobile(temp.toString())) {
	            		Const.mAccount = temp.toString(); 
	            		new QryUserExistAction(LoginActivity.this, temp.toString(), new AccountIsExistAction()).start(); 
	            	}  
            	}
            }     
        });
	}

	/**
	 * 1.前期已登陆过 2.注册登陆 二者都有同一功能，需同一逻辑处理 : 初始化该页面数据 或者 切换完账号后，初始化该页面数据
	 * 
	 */
	void initLoginUser() {
		// Fills both fields from the most recently logged-in saved user. The stored password is
		// Base64 text written by OK, so it is decoded only when isKeepPwd is 1; otherwise the
		// password field is left empty.
		user = UserDao.getInstance(mContext).getLastLoginUser();
		if (user == null) {
			Log.d("TEST", "last user is null........");
			etUser.setText("");
			etPassword.setText("");
			ivChangeAccount.setVisibility(View.GONE);
		} else {
			Log.d("TEST", "last user remembered........");
			ivChangeAccount.setVisibility(View.VISIBLE);
			if (user.getIsKeepPwd() == 1) {
				// 记住密码
				cbRememberPwd.setChecked(true);
				etUser.setText(user.getAccount());
				etPassword.setText(Base64.decode(user.getPassword(), "utf-8"));
			}else{
				cbRememberPwd.setChecked(false);
				etUser.setText(user.getAccount());
				etPassword.setText("");
			}
			// Each clear icon is shown only for the field that currently has focus, matching
			// FocusChangeListener.
			ivAccountClear.setVisibility(etUser.isFocused() ? View.VISIBLE : View.GONE);
			ivClearPwd.setVisibility(etPassword.isFocused() ? View.VISIBLE : View.GONE);
			
			// Moves the cursor to the end of the account text.
			etUser.setSelection(etUser.getText().length());
		}
	}
	
void initLoginUser1() {
		
		user = UserDao.getInstance(mContext).getLastLoginUser();
		if (user == null) {
			Log.d("TEST", "last user is null........");
			etUser.setText("");
			etPassword.setText("");
			ivChangeAccount.setVisibility(View.GONE);
		} else {
			Log.d("TEST", "last user remembered........");
			ivChangeAccount.setVisibility(View.VISIBLE);
			if (user.getIsKeepPwd() == 1) {
				//记住密码
				cbRememberPwd.setChecked(true);		
			}else{
				cbRememberPwd.setChecked(false);		
			}			
			ivAccountClear.setVisibility(etUser.isFocused() ? View.VISIBLE : View.GONE);
			ivClearPwd.setVisibility(etPassword.isFocused() ? View.VISIBLE : View.GONE);
			
			etUser.setSelection(etUser.getText().length());
		}	
	}

	/**
	 * Created with the no-argument Handler constructor during activity construction, so it is
	 * bound to that thread's looper; the callbacks below post UI work through it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOGINCHANGEACCOUNTREFESH:
				initLoginUser();
				break;
				
			case IM_LOGIN_SUCCESS:{
				//IM登录成功
				Log.d(TAG, "IM LOGIN SUCCESS");
				actionIMOK = true;
				break;}
			// Sent by code that obtains this handler through getUIHandler; opens
			// BookTicketActivity and closes this screen.
			case DefaultConsts.GO_BOOKTICKET:{
				//预约绑定成功跳转登陆
				Intent bookLogin = new Intent(LoginActivity.this, BookTicketActivity.class);
				bookLogin.putExtra("frompage", 0);
				startActivity(bookLogin);
				LoginActivity.this.finish();
				break;}
				
			case USER_INFO_OLD_SUCCESS:{
				Log.d(TAG, "USER_INFO_OLD SUCCESS");
				actionOldOK = true;
				break;}
				
			case USER_INFO_NEW_SUCCESS:{
				Log.d(TAG, "USER_INFO_NEW SUCCESS");
				actionNewOK = true;
				break;}
			}
			
			//LOGIN SUCCESS
			if(actionLoginOK && actionIMOK&& actionOldOK && actionNewOK) {
				// Mode 0 is private mode; commit writes the flag synchronously before MainActivity
				// starts.
				SharedPreferences sp = getSharedPreferences("login", 0);
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("isLogOut", false);
				editor.commit();
				setEnable(true);//刷新按钮是否可用
				toMainActivity();
			}
		}
	};
	
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.login_page_user_clear_iv://清除账号
			etUser.setText("");
			ivAccountClear.setVisibility(View.GONE);
			break;
		case R.id.login_page_user_change_iv:

			// 切换用户
			Log.d("TEST", "here");

			if (users == null) {
				Log.d("TEST", "null");
			}

			// A null or empty saved list leaves the click with no effect apart from logging.
			if (users != null && users.size() > 0)
				initDropPop(users);
			break;
		case R.id.login_page_pwd_clear_iv://清除密码
			etPassword.setText("");
			ivClearPwd.setVisibility(View.GONE);
			break;
		case R.id.login_page_remember_pwd_rlay://点击复选框
			// The whole row toggles the checkbox. user is null when no account has been saved, so
			// only the checkbox changes then.
			cbRememberPwd.setChecked(!cbRememberPwd.isChecked());
			if(user != null) {
				user.setIsKeepPwd(cbRememberPwd.isChecked() ? 1 : 0);
			}
			break;
		case R.id.login_page_forget_pwd_btn:
			Intent forgetPwdIntent = new Intent(LoginActivity.this,ForgetPwdActivity.class);
			forgetPwdIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(forgetPwdIntent);
			break;
		case R.id.register_page_tv://注册
			// Clears the account that onCreate would otherwise prefill when this screen is created
			// again.
			Const.mAccount = "";
			Intent intent = new Intent(this, RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.login_page_enter_btn:// 登录
			// Global state is cleared before each attempt, so values from an earlier login cannot
			// leak into this one.
			initData();
			clickLogin();
			break;
		case R.id.login_page_book_ticket_activate_btn://绑定有声卡
			Intent bookTicket = new Intent(this, BookTicketActivity.class);
			bookTicket.putExtra("frompage", 0);
			startActivity(bookTicket);
			this.finish();
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// This local shadows the user field; picking an entry does not change which saved user the
		// remember-password row updates.
		UserBean user = mAdapter.getItem(position);
		if (user != null) {
			moreAccountPup.dismiss();
			//选择账户记住密码 
			if(user.getIsKeepPwd() == 1){
				// 记住密码
				cbRememberPwd.setChecked(true);
				etUser.setText(user.getAccount());
				etPassword.setText(Base64.decode(user.getPassword(), "utf-8"));
			}else{
				cbRememberPwd.setChecked(false);
				etUser.setText(user.getAccount());
				etPassword.setText("");
			}
			ivAccountClear.setVisibility(etUser.isFocused() ? View.VISIBLE : View.GONE);
			ivClearPwd.setVisibility(etPassword.isFocused() ? View.VISIBLE : View.GONE);
			// Puts the cursor at the end of whichever field has focus, if any.
			if (etUser.isFocused()) {
				etUser.setSelection(etUser.getText().length());
			}else if (etPassword.isFocused()) {
				etPassword.setSelection(etPassword.getText().length());
			}
		}
	}

	/**
	 * 设置按钮是否可用
	 */
	private void setEnable(boolean flag) {
		// Called with false while a login request runs and with true on every failure path and
		// before navigation; the button label switches between LOGIN and "正在登录...".
		etUser.setEnabled(flag);
		etPassword.setEnabled(flag);
		btnForgetPwd.setEnabled(flag);
		btnLogin.setEnabled(flag);
		cbRememberPwd.setEnabled(flag);
		rlayRememberPwd.setEnabled(flag);
		btnLogin.setText(flag ? LOGIN : "正在登录...");
	}

	/**
	 * @Method: toMainActivity
	 * @Description: 跳转到主页
	 */
	void toMainActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.setAction("com.dracom.action.EnterprisePage");
		startActivity(intent);
		finish();
	}

	void clickLogin() {

		// Offline: a NetworkDialog appears if any account has logged in before; otherwise a
		// "network not connected" toast.
		if (NetworkUtil.isConnected(this)) // 是否有网络
		{
			checkLogin();//检测并联网登录
		} else {
			// 数据库查询判断是否登录过账号，是 展示上次登录的账号 否 提示
			if (UserDao.getInstance(mContext).getLastLoginUser() != null)
				new NetworkDialog(this).show();
			else
				Util.showToast(mContext, "网络未连接，请检查网络设置");
		}
	}

	/**
	 * @Method: checkLogin
	 * @Description: 检测登录
	 */
	void checkLogin() {

		account = etUser.getText().toString();// 账号
		pwd = etPassword.getText().toString();// 密码

		if (Util.isEmpty(account)) {// 用户名是否为空
			Util.showToast(this, "请输入帐号");
		} else if (Util.isEmpty(pwd)) {
			Util.showToast(this, "请输入密码");
		} else {
			// Disabled before validation, so each rejecting branch below must call setEnable(true)
			// again.
			setEnable(false);

			// Accepted accounts must start with "1" and pass Util.isMobile; anything else gets the
			// "enter a correct account" toast.
			if (account.startsWith("1")) {// 手机登录
				if (Util.isMobile(account)) {
					// Ends any existing IM session before the new login, so its caches and token
					// do not carry over.
					onLogout();
					Log.i(TAG, "account:" + account);
					Const.mPassword = pwd;
					
					// This activity is the listener, so the result arrives in OK, ERROR or
					// HTTPERROR at the end of this class.
					new UserLoginAction(this, account, pwd, this).start();
				} else {
					Util.showToast(this, "请输入正确的帐号");
					setEnable(true);
				}
			} else {
				Util.showToast(this, "请输入正确的帐号");
				setEnable(true);
			}
		}

	}

	private void onLogout() {

		// Does nothing when no IM account is cached. Otherwise it clears the IM cache, saved
		// token, database, contact and team caches and HTTP token, then logs out of the IM
		// service.
		if (!TextUtils.isEmpty(NimCache.getAccount())) {
			NimCache.clear();
			Preferences.saveUserToken("");
			DatabaseManager.getInstance().close();
			ContactDataCache.getInstance().clearBuddyCache();
			TeamDataCache.getInstance().clearTeamCache();
			ContactHttpClient.getInstance().resetToken();
			// 清理缓存&注销监听&清除状态
			NIMClient.getService(AuthService.class).logout();
		}

	}

	/**
	 * 初始化并弹出下拉菜单
	 * 
	 * @param users
	 */
	void initDropPop(List<UserBean> users) {
		// Builds a fresh list view and adapter on every call. The popup width matches
		// accountLayout and it drops down directly below it.
		View view = LayoutInflater.from(this).inflate(R.layout.login_change_account_dialog, null);
		ListView changeListView = (ListView)view.findViewById(R.id.login_change_account_listview);
		changeListView.setOnItemClickListener(this);
		changeListView.setFocusable(true);
		changeListView.setFocusableInTouchMode(true);
		changeListView.setDivider(new ColorDrawable(Color.GRAY));
		changeListView.setCacheColorHint(0);
		changeListView.setDividerHeight(1);
	    mAdapter = new LoginChangeAccountAdapter(mContext,users);
	    changeListView.setAdapter(mAdapter);
	    mAdapter.notifyDataSetChanged();
	    moreAccountPup = new PopupWindow(view, accountLayout.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
	    // A background drawable plus focusable lets the popup close on outside touches and the
	    // back key.
	    moreAccountPup.setBackgroundDrawable(new BitmapDrawable());
	    moreAccountPup.setFocusable(true);
	    moreAccountPup.showAsDropDown(accountLayout, 0, 0); 
	}

	/**
	 * 更换账号adapter
	 *
	 */
	class LoginChangeAccountAdapter extends BaseAdapter {

		/**
		 * params is the list given at construction; getCount returns 0 and getItem returns null
		 * when it is null.
		 */
		Context mContext;
		public List<UserBean> params;

		public LoginChangeAccountAdapter(Context ct, List<UserBean> params) {
			mContext = ct;
			this.params = params;
		}

		@Override
		public int getCount() {
			return params == null ? 0 : params.size();
		}

		@Override
		public UserBean getItem(int position) {
			return params == null ? null : params.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			DeviceViewHolder viewHolder;
			// Recycles row views through the holder stored as the view's tag, so findViewById runs
			// only for new rows.
			if (convertView == null) {
				viewHolder = new DeviceViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.login_change_account_item, null);
				viewHolder.name = (TextView)convertView.findViewById(R.id.login_change_account_tv);
				viewHolder.delete = (ImageView)convertView.findViewById(R.id.login_change_account_delete_tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (DeviceViewHolder) convertView.getTag();
			}

			final UserBean itemBean = getItem(position);
			viewHolder.name.setText(itemBean.getAccount());
			viewHolder.name.setTag(itemBean);
			// Deleting a row clears both fields, closes the popup, removes the account from the
			// database and reloads users. It then asks the handler to refill the fields from the
			// last-login user still saved.
			viewHolder.delete.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					etUser.setText("");
					etPassword.setText("");
					moreAccountPup.dismiss();
					UserDao.getInstance(mContext).deleteUser(itemBean.getAccount());
					LoginActivity.this.users = UserDao.getInstance(mContext).getAllUser();
					mAdapter.notifyDataSetChanged();
					mhandler.sendEmptyMessage(LOGINCHANGEACCOUNTREFESH);
				}
			});
			return convertView;
		}

		class DeviceViewHolder {
			public TextView name;  
			public ImageView delete;
		}
	}
	
	/**
	 * Lets other code send messages such as DefaultConsts.GO_BOOKTICKET to this screen.
	 */
	public Handler getUIHandler() {
		return mhandler;
	}
	
	/**
	 * 点击焦点，输入框文本清空X标志处理
	 * */
	private class FocusChangeListener implements View.OnFocusChangeListener {

		View view;
		EditText et;

		public FocusChangeListener(EditText et, View view) {
			this.view = view;
			this.et = et;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// The clear icon shows only while the field has focus and its trimmed text is
			// non-empty; spaces alone keep it hidden.
			view.setVisibility((hasFocus && Util.isNotEmpty(et.getText()
					.toString().trim())) ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * 密码文本清空X标志处理
	 * */
	private class TextChangedListener implements TextWatcher {

		View view;

		public TextChangedListener(View view) {
			this.view = view;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Tracks every password edit, but unlike the focus listener it ignores focus: any
			// non-empty text shows the icon.
			view.setVisibility(Util.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	}
	
	/**
	 * 是否显示登陆帮助
	 */
	private void showHelp() {
		// The "QYSW" preference flag makes the help dialog appear at most once; it is set to false
		// right after showing.
		QyreaderPerferencesUtil spUtil = QyreaderPerferencesUtil.getInstance(
				LoginActivity.this, "QYSW");
		boolean isShow = spUtil.getShowLoginHelp();
		if (isShow) {
				new LoginHelpDialog(this).show();
				spUtil.setShowLoginHelp(false);
		}
	}
	
	/***
	 * 查询手机号是否已存在的回调
	 */
	private class AccountIsExistAction implements ActionListener{
		/**
		 * Handles the reply to the typed-mobile query. OK opens RegisterActivity; OK and ERROR
		 * both post a switch to the login layout, and HTTPERROR does nothing.
		 */
		@Override
		public void OK(Object obj) {
			Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
			startActivity(intent);
			
			mhandler.post(new Runnable() {
				
				@Override
				public void run() {
					regView.setVisibility(View.GONE);
					loginLayout.setVisibility(View.VISIBLE);
				}
			});
		}

		@Override
		public void ERROR(int resultCode, String message) {
			mhandler.post(new Runnable() {
				
				@Override
				public void run() {
					regView.setVisibility(View.GONE);
					loginLayout.setVisibility(View.VISIBLE);
				}
			});
		}

		@Override
		public void HTTPERROR(int statusCode) {

		}
	}

	/***
	 * 查询账户信息的回调
	 * */
	private class MyListenerOld implements ActionListener {

		@SuppressWarnings("static-access")
		@Override
		public void OK(Object obj) {
			Log.i("LOGIN_INFO", "2->" + obj.toString());
			// An empty reply only logs and sends no message, so the completion check in mhandler
			// is not met for this attempt.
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
			// Posted through mhandler so the controls are re-enabled and the toast shown on the
			// handler's thread.
			mhandler.post(new Runnable() {
				
				@Override
				public void run() {
					setEnable(true);
					Util.showToast(mContext, message);
				}
			});
		}

		@Override
		public void HTTPERROR(int statusCode) {
			mhandler.post(new Runnable() {
				
				@Override
				public void run() {
					setEnable(true);
					Util.showToast(mContext, "登录失败，请稍候再试");
				}
			});
		}
	}

	/***
	 * 查询新账户信息的回调，覆盖账户信息
	 * */
	private class MyListenerNew implements ActionListener {

		@Override
		public void OK(Object obj) {
			Log.i("LOGIN_INFO", "3->" + obj.toString());
			if (Util.isEmpty(obj.toString())) {
				Log.d("MainActivity", "error: new account empty");
			} else {
				AccountBean bean = (AccountBean) obj;

				// Copies the card number and VIP code into globals before Const.user is replaced.
				Const.card_num = bean.getCardNum();
				Const.vip_code = bean.getVipCode();

				// Any Const.user set by the old-info callback is passed into the new bean before
				// that bean replaces it.
				if (Const.user != null) bean.setUserBean(Const.user);
				Const.user = null;
				Const.user = bean;
				
				mhandler.sendEmptyMessage(USER_INFO_NEW_SUCCESS);
			}
		}
		

		@Override
		public void ERROR(int resultCode, final String message) {
			mhandler.post(new Runnable() {
				
				@Override
				public void run() {
					setEnable(true);
					Util.showToast(mContext, message);
				}
			});
		}

		@Override
		public void HTTPERROR(int statusCode) {
			mhandler.post(new Runnable() {
				
				@Override
				public void run() {
					setEnable(true);
					Util.showToast(mContext, "登录失败，请稍候再试");
				}
			});
		}
	}
	/******************有声卡绑定（对已经绑定手机但未成功的用户）***********************/

	/**预约绑定失败，显示激活框*/
	private void showDialog(String validTime) {
		/**有 dialog 可以关闭 重新 new dialog*/ 
		
		if (dialog != null)
		{
			// An existing dialog is dismissed and dropped before a new one is built, so only one
			// activation dialog is open.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
		}
		// validTime is the message text from the failed request; see MActionListener.ERROR.
		dialog = new BookTicketActivateDialog(mContext,false, validTime, null);
		dialog.show();
		
	}
	
	/**
	 * Reply handler for a sound-card activation request. Success stores the typed card and
	 * password in Const and continues with activationFinish.
	 */
	class MActionListener implements ActionListener{
		
		@Override
		public void OK(Object obj) {
			mhandler.post(new Runnable() {
				
				@Override
				public void run() {
					setEnable(true);
					Const.tempCard = etUser.getText().toString();
					Const.tempCardPwd = etPassword.getText().toString();
					activationFinish();
				}
			});
		}

		@Override
		public void ERROR(final int code, final String msg) {
			mhandler.post(new Runnable() {
				
				@Override
				public void run() {
					// Accounts starting with "15" retry the normal UserLoginAction with this
					// activity as listener, and the controls stay disabled. Others re-enable,
					// showing the activation dialog for code 2100 and a toast otherwise.
					if(account.startsWith("15"))
					{
						new UserLoginAction(mContext, account, pwd,LoginActivity.this).start();
					}
					else{
						setEnable(true);
						if (code == 2100) {
							showDialog(msg);
						} else {
							Util.showToast(mContext, msg);
						}
					}
					
				}
			});
		}

		@Override
		public void HTTPERROR(int statusCode) {
			mhandler.post(new Runnable() {
				
				@Override
				public void run() {
					setEnable(true);
					Util.showToast(mContext, "请求超时，请重试！");
				}
			});
		}
	}
		
	/**免费激活有声卡完成,直接登录*/
	private void activationFinish() {

		// Passes DES-encrypted account and password. If encryption throws, the trace is printed
		// and empty strings are sent instead.
		Intent intent = new Intent(mContext, LoginAfterBookTicketActivateActivity.class);
		String _num = "";
		String _pwd = "";
		try{
		_num = DESUtil.encrypt(account);
		_pwd = DESUtil.encrypt(pwd);
		}catch(Exception e){
			e.printStackTrace();
		}
		intent.putExtra("fromType", 0);
		intent.putExtra("currCard", _num);
		intent.putExtra("currPassword", _pwd);
		startActivity(intent);
		finish();
	}
	
	void doNimlogin(final String nimAccount, final String nimPwd) {
		System.out.println("doNimLogin");
		Log.d(TAG, "Login IM: " + nimAccount);
		
		// Logs in to the IM service with the account ID and token from the login reply; the future
		// is kept in loginRequest.
		loginRequest = NIMClient.getService(AuthService.class).login(
				new LoginInfo(nimAccount, nimPwd));
		loginRequest
				.setCallback(new RequestCallback<LoginInfo>() {
					@Override
					public void onSuccess(LoginInfo param) {
						Logger.d("im login success");
						// Caches and saves the phone account from checkLogin, not nimAccount,
						// paired with the IM token, then opens the local database before
						// signalling success.
						NimCache.setAccount(account);
						saveLoginInfo(account, nimPwd);
						DatabaseManager.getInstance().open(
								LoginActivity.this);
						mhandler.sendEmptyMessage(IM_LOGIN_SUCCESS);
					}

					@Override
					public void onFailed(int code) {
						Logger.d("im login failed: "+code);
						setEnable(true);
						// Codes 302 and 404 get the wrong account or password toast; any other
						// code is shown raw.
						if (code == 302 || code == 404) {
							Toast.makeText(LoginActivity.this, "帐号或密码错误",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(LoginActivity.this,
									"login error: " + code, Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void onException(Throwable exception) {
						Logger.d("im login failed: "+exception.getMessage());
						setEnable(true);
						Util.showToast(mContext, "登录失败，请稍候再试");
					}
				});
	}
	
	/**
	 * Stores the account and IM token in Preferences; onLogout clears the token again.
	 */
	private void saveLoginInfo(final String account, final String token) {
		Preferences.saveUserAccount(account);
		Preferences.saveUserToken(token);
	}

	@Override
	public void OK(Object obj) {
		// Successful reply from UserLoginAction. It first saves or updates the local user, then
		// starts the three remaining steps.
		final com.calnotra.android.bean.LoginInfo info = (com.calnotra.android.bean.LoginInfo)obj;
		Log.i("LOGIN_INFO", "1->"+info.toString());

		Const.UserRole = info.getUserRole();
		//保存用户登录信息
		UserBean user = UserDao.getInstance(mContext).getUser(account);
		long loginTime = System.currentTimeMillis();
		boolean keepPwd = cbRememberPwd.isChecked();
		// The password is kept as Base64 only when remember-password is checked; otherwise an
		// empty string overwrites any stored one.
		String storedPwd = keepPwd ? Base64.encode(pwd, "utf-8") : "";
		// A first login adds a new row; later logins update password, time, key, staff ID, IM
		// account, token and keep flag on the existing row.
		if(user == null) {
			user = new UserBean(
				account,
				storedPwd,
				info.getKey(),
				loginTime,
				keepPwd ? 1 : 0, 
				info.getAccId(), 
				info.getToken(),
				info.getStaffId());
			UserDao.getInstance(LoginActivity.this).addUser(user);
		}else {
			user.setPassword(storedPwd);
			user.setLoginTime(loginTime);
			user.setKey(info.getKey());
			user.setStaffId(info.getStaffId());
			user.setImAccount(info.getAccId());
			user.setImToken(info.getToken());
			Log.i("TAG", user.getStaffId());
			user.setIsKeepPwd(keepPwd ? 1 : 0);
			UserDao.getInstance(LoginActivity.this).updateUser(user);
		}
		//登录成功后取得个人信息
		actionLoginOK = true;
		actionOldOK = false;
		actionNewOK = false;
		actionIMOK = false;
		// Both account-info queries and the IM login run at once, and each reports completion
		// through mhandler.
		new QryAccountInfoAction(LoginActivity.this, new MyListenerOld())
				.start();
		new QryNewAccountInfoAction(LoginActivity.this, new MyListenerNew())
				.start();
		doNimlogin(info.getAccId(), info.getToken());
		Log.d("info1", "id=" + info.getAccId());
		
		
	}

	@Override
	public void ERROR(final int resultCode, final String message) {
		mhandler.post(new Runnable() {
			
			@Override
			public void run() {
				setEnable(true);
				// Result code 9997 opens AccountLockedDialog and 1101 opens ServiceTimeOutDialog;
				// every other code shows the server message as a toast.
				if (resultCode == 9997) {
					AccountLockedDialog accountLockedDialog = new AccountLockedDialog(mContext);
					accountLockedDialog.show();
				} else
				if (resultCode == 1101) {
					ServiceTimeOutDialog dialog = new ServiceTimeOutDialog(LoginActivity.this);
					dialog.show();
				}else{
					Util.showToast(mContext, message);
				}
			} 
		});
	}

	@Override
	public void HTTPERROR(int statusCode) {
		// Transport failures re-enable the form and show a generic "login failed, try again later"
		// toast.
		mhandler.post(new Runnable() {
			
			@Override
			public void run() {
				setEnable(true);
				Util.showToast(mContext, "登录失败，请稍候再试");
			}
		});
	}
}
