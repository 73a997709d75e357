/*
 * Shows the splash layout, waits three seconds, then sends the user to the guide screen on first
 * launch, to the login screen, or into an automatic re-login with the stored credentials.
 * Automatic re-login starts the app login and the IM login together, and a successful app login
 * then starts two account queries. Each callback stores its result in a field and posts a numbered
 * message to the main-thread handler, which copies the data into Const and sets one of four flags.
 * The main screen opens only once all four flags are set, while the failure callbacks shown here
 * open the login screen instead.
 */
package com.calnotra.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.netease.nim.demo.NimCache;
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.demo.database.DatabaseManager;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.calnotra.android.bean.AccountBean;
import com.calnotra.android.bean.LoginInfo;
import com.calnotra.android.bean.UserBean;
import com.calnotra.android.constants.Const;
import com.calnotra.android.dao.BookDao;
import com.calnotra.android.dao.UserDao;
import com.calnotra.android.qysw10000038.R;
import com.calnotra.android.utils.Util;
import com.calnotra.http.util.Logger;
import com.calnotra.httpsdk.http.callback.ActionListener;
import com.calnotra.httpsdk.http.callback.BaseAction;
import com.calnotra.httpsdk.http.face.QryAccountInfoAction;
import com.calnotra.httpsdk.http.face.QryNewAccountInfoAction;
import com.calnotra.httpsdk.http.face.UserLoginAction;
import com.calnotra.httpsdk.util.Base64;

/**
 * APP启动画面类
 */
public class WelcomeActivity extends Activity {
    private static final String TAG = "WelcomeActivity";

	private UserDao userDao;
	/**
	 * Last logged-in user, loaded when message 0 is handled; message 3 fills in its session data
	 * and saves it again.
	 */
	private UserBean user;
	/**
	 * Written by LoginAction.OK just before message 3 is posted, then read by the handler.
	 */
	private LoginInfo loginInfo;
	/**
	 * Written by MyNewListener before message 2 is posted, then read by the handler.
	 */
	private AccountBean okAccountBean;
	/**
	 * Written by MyOldListener before message 1 is posted, then read by the handler.
	 */
	private UserBean okUserBean;

	
	/** 启动问题动画展示的时间：3秒 */
	private static final long SPLASH_DELAY_MILLIS = 3000;

	/** Action执行的标示符 */
	private boolean accountActionFinish = false;
	/**
	 * Each flag is set once by handler cases 1 to 4, and only all four together lead to
	 * toMainActivity.
	 */
	private boolean newAccountActionFinish = false;
	private boolean loginActionFinish = false;
    private boolean IMLoginActionFinish = false;

    /** IM登录 */
    private AbortableFuture<com.netease.nimlib.sdk.auth.LoginInfo> loginRequest;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.start);

        initData();
        // Runs before the delayed message is queued, so the IM service is ready when doNimlogin
        // uses it.
        NIMClient.init(this, null, null);
        initView();

    	Log.d(TAG, "sendEmptyMessageDelayed...");
    	// After 3000 ms, message 0 triggers the routing in handleMessage.
    	handler.sendEmptyMessageDelayed(0, SPLASH_DELAY_MILLIS);
    }

	/**
	 * 初始化数据库
	 */
	void initData() {
		userDao = UserDao.getInstance(this);
	}

	void initView(){

	}

    /**
     * Created on the main thread, so every result is handled there; the completion check runs
     * after every message.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
			
			switch (msg.what) {
			// 启动延时结束
			case 0: {
				SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
				// A missing key counts as the first launch.
				boolean firstlogin = sp.getBoolean("firstenter", true);

                boolean isLogOut = sp.getBoolean("isLogOut",false);
				if (firstlogin) {
					Log.d(TAG, "is first login.");
					Intent mainIntent = new Intent(WelcomeActivity.this, GuideActivity.class);
					startActivity(mainIntent);
					finish();
					// Saved so that later launches skip the guide screen.
					sp.edit().putBoolean("firstenter", false).commit();
				} else {
					Log.d(TAG, "not first login.");
					Log.d(TAG, "UPDATEUI_SPLASH_DELAY_MILLIS");
					user = userDao.getLastLoginUser();
					// Auto-login needs a stored user whose keep-password value is 1 and no logout
					// flag; for example, a keep-password value of 0 goes to the login screen.
					if (user != null && 1 == user.getIsKeepPwd() && ! isLogOut) {
						System.out.println("最后一次登录的用户：" + user.toString());
						Const.clear();
						Const.phone_number = user.getAccount();
						Log.d(TAG, "Const.phone_number=" + Const.phone_number);
						// The stored password is Base64 and is decoded as UTF-8 before sending;
						// the app login and the IM login run at the same time, so their results
						// may arrive in either order.
						new UserLoginAction(WelcomeActivity.this, user.getAccount(), Base64.decode(user.getPassword(), "utf-8"), new LoginAction()).start();
                        // Uses the IM account and token saved by an earlier login.
                        doNimlogin(user);
					} else {
						goLoginActivity();
					}
				}
				break;
			}
			// 账户信息已获取
			 case 1: {
				// Message 1 can arrive before message 2, so the holder is created here if it is
				// absent.
				if(Const.user == null){
					Const.user = new AccountBean();
				}
				Const.user.setUserBean(okUserBean);
				
				accountActionFinish = true;
				Log.d(TAG, "accountActionFinish");
				break;
			}
			// 新账户信息已获取
			case 2: {
				Const.card_num = okAccountBean.getCardNum();
                Const.vip_code = okAccountBean.getVipCode();
				
				if(Const.user == null){
					Const.user = okAccountBean;
				}else{
					// If message 1 came first, its UserBean is carried into the new AccountBean,
					// so both parts survive in either order.
					okAccountBean.setUserBean(Const.user);
					Const.user = okAccountBean;
				}
				
				newAccountActionFinish = true;
				Log.d(TAG, "newAccountActionFinish");
				break;
			}
			// 登录成功
			case 3: {
				// The session key, IM account, token and staff id are copied into the stored user
				// and saved with the current login time.
				Const.UserRole = loginInfo.getUserRole();
				user.setKey(loginInfo.getKey());
				user.setLoginTime(System.currentTimeMillis());
                user.setImAccount(loginInfo.getAccId());
                user.setImToken(loginInfo.getToken());
                user.setStaffId(loginInfo.getStaffId());
				userDao.addUser(user);

				// Deleting before adding replaces this account's referral books instead of
				// duplicating them.
				BookDao.getInstance(WelcomeActivity.this).delReferralBooks(user.getAccount());
				BookDao.getInstance(WelcomeActivity.this).addReferralBooks(user.getAccount());
                //更新首页推荐书籍数据
				
				Log.d(TAG, "loginActionFinish");
				loginActionFinish = true;

				// 获取用户账户信息
                new QryAccountInfoAction(WelcomeActivity.this, new MyOldListener()).start();
				// Both queries start only after the app login succeeds, so messages 1 and 2 always
				// follow message 3.
				new QryNewAccountInfoAction(WelcomeActivity.this, new MyNewListener()).start();



				break;
			}
			// IM登录成功
            case 4: {
                Log.d(TAG, "IMLoginActionFinish");
                IMLoginActionFinish = true;
                break;
            }
			default:
				break;
			}
			
			// For example, with messages 3, 4 and 1 handled but 2 missing, the splash screen stays
			// up.
			if(loginActionFinish && newAccountActionFinish && accountActionFinish && IMLoginActionFinish){
				toMainActivity();
			}
        }
    };
	
	/**
	 *从启动页面进入MainActivity 
	 */
	void toMainActivity(){
		Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
		// MainActivity receives this custom action string.
		intent.setAction("com.dracom.action.EnterprisePage");
		startActivity(intent);
		finish();
	}
	
	/**
	 * 前往登录界面
	 */
	void goLoginActivity(){
		Intent intent = new Intent();

		intent.setClass(this, LoginActivity.class);

		// The login screen is kept out of the back stack once the user leaves it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		startActivity(intent);
		// Finishing means Back does not return to the splash screen; several failures can call
		// this more than once.
		finish();
	}

	/**
	 * Logs in to IM with the user's stored IM account and token; the callbacks run the success or
	 * failure paths.
	 */
	void doNimlogin(final UserBean user){
        Log.d(TAG, "Login IM: " + user.getImAccount());
        // 登录
        NIMClient.getService(AuthService.class).login(new com.netease.nimlib.sdk.auth.LoginInfo(user.getImAccount(), user.getImToken()))
                .setCallback(new RequestCallback<com.netease.nimlib.sdk.auth.LoginInfo>() {
            @Override
            public void onSuccess(com.netease.nimlib.sdk.auth.LoginInfo param) {
                Logger.d("im login success");

                // 更新缓存
                NimCache.setAccount(user.getImAccount());
                // The IM token is stored through the parameter named password.
                saveLoginInfo(user.getImAccount(), user.getImToken());

                // 构建缓存
                DatabaseManager.getInstance().open(WelcomeActivity.this);

                // Writes the IM credentials into this user's database row.
                UserDao.getInstance(WelcomeActivity.this).updateNeteaseAccount(user.getAccount(), user.getImAccount(), user.getImToken());

                // Message 4 is sent only on success. Either failure path opens the login screen.
                handler.sendEmptyMessage(4);
            }

            @Override
            public void onFailed(int code) {
                Logger.d("im login failed: " + code);
                // Codes 302 and 404 only add an extra log line, and every code shows the toast and
                // opens the login screen.
                if (code == 302 || code == 404) {
                    Logger.d("im login failed: 帐号或密码错误");
                }
                Util.showToast(WelcomeActivity.this, "登录出错");
                goLoginActivity();
            }

            @Override
            public void onException(Throwable exception) {
                Logger.d("im login failed: " + exception.getMessage());
                Util.showToast(WelcomeActivity.this, "登录出错");
                goLoginActivity();
            }
        });
    }

    /**
     * Persists the IM account and token through Preferences.
     */
    private void saveLoginInfo(final String account, final String password) {
        Preferences.saveUserAccount(account);
        Preferences.saveUserToken(password);
    }
    
	/**
	 * Receives the QryAccountInfoAction result and posts message 1 on success.
	 */
	private class MyOldListener implements ActionListener {
        public void OK(Object obj) {
        	// An empty result is only logged, so accountActionFinish stays false and the main
        	// screen is not opened.
        	if (Util.isEmpty(obj.toString())) {
        		Log.d("MainActivity", "error: account empty");
        	} else {
        		okUserBean = (UserBean)obj;
            	
            	Log.d(TAG, "MyOldListener");
            	handler.sendEmptyMessage(1);
			}
        }

        @Override
        public void ERROR(int resultCode, String message) {
        	// The error text goes through testHandler, which shows it as a toast before the login
        	// screen opens.
        	Message msg = testHandler.obtainMessage();
			msg.what = 0;
			msg.obj = message;
			testHandler.sendMessage(msg);
			goLoginActivity();
        }

        @Override
        public void HTTPERROR(int statusCode) {
            //不前往首页，弹登录框
        	goLoginActivity();
        }
    }

    /**
     * Receives the QryNewAccountInfoAction result and posts message 2 on success.
     */
    private class MyNewListener implements ActionListener {
        public void OK(Object obj) {
        	// An empty result is only logged, so newAccountActionFinish stays false.
        	if (Util.isEmpty(obj.toString())) {
        		Log.d("MainActivity", "error: new account empty");
        	} else {
        		okAccountBean = (AccountBean)obj;
        		handler.sendEmptyMessage(2);
			}
        }

        @Override
        public void ERROR(int resultCode, String message) {
            Message msg = testHandler.obtainMessage();
			msg.what = 0;
			msg.obj = message;
			testHandler.sendMessage(msg);
			goLoginActivity();
        }

        @Override
        public void HTTPERROR(int statusCode) {
            //不前往首页，弹登录框
        	goLoginActivity();
        }
    }
    
    /**
     * Shows msg.obj as a short toast for message 0 and ignores other codes.
     */
    private Handler testHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
        	
        	switch (msg.what) {
			case 0:
				Toast.makeText(WelcomeActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
        }
    };

    /**
     * Receives the app login result; success stores LoginInfo and posts message 3.
     */
    private class LoginAction extends BaseAction {


        @Override
        public void OK(Object obj) {

            loginInfo = (LoginInfo) obj;
            handler.sendEmptyMessage(3);
        }

        @Override
        protected void onError() {
            // The base handling runs first, then the fixed error toast and the switch to the login
            // screen.
            super.onError();
            Message msg = testHandler.obtainMessage();
            msg.what = 0;
            msg.obj = "登录出错";
            testHandler.sendMessage(msg);
            goLoginActivity();
        }
    }

}
