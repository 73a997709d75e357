/*
 * Binds a card, taken from encrypted intent extras, to a phone account and reports the server's
 * answer in dialogs. The fromType extra picks the flow. Value 0 comes from the login screen: the
 * card is activated under the typed account, and confirming the result dialog logs in with that
 * account and the card password, saves the user and opens MainActivity. Any other value prefills
 * Const.phone_number and either activates the card for that number or gives it to another typed
 * account. Network callbacks are posted to the activity's handler, so dialogs, toasts and storage
 * calls run on the main thread.
 */
package com.calnotra.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calnotra.android.bean.LoginInfo;
import com.calnotra.android.bean.UserBean;
import com.calnotra.android.beanenum.Ecard_Enum;
import com.calnotra.android.constants.Const;
import com.calnotra.android.dao.UserDao;
import com.calnotra.android.qysw10000038.R;
import com.calnotra.android.ui.dialog.AccountLockedDialog;
import com.calnotra.android.ui.dialog.BookTicketActivateDialog;
import com.calnotra.android.ui.dialog.BookTicketTimeoutDialog;
import com.calnotra.android.ui.dialog.GuideDialog;
import com.calnotra.android.ui.dialog.NetworkDialog;
import com.calnotra.android.ui.dialog.SimpleListener;
import com.calnotra.android.ui.dialog.TicketDialogListener;
import com.calnotra.android.utils.NetworkUtil;
import com.calnotra.android.utils.PopupWindowUtil;
import com.calnotra.android.utils.Util;
import com.calnotra.httpsdk.http.callback.ActionListener;
import com.calnotra.httpsdk.http.face.ActivateEcardAction;
import com.calnotra.httpsdk.http.face.UserLoginAction;
import com.calnotra.httpsdk.util.Base64;
import com.calnotra.httpsdk.util.DESUtil;

import java.util.List;

import org.geometerplus.android.util.QyreaderPerferencesUtil;

public class LoginAfterBookTicketActivateActivity extends BaseBusinessActivity implements View.OnClickListener {
	private TextView tvTitle;
	private Button btnTitleBack;
	private AutoCompleteTextView tvAccount;
	private EditText etPwd;
	private ImageView ivAccountClear,ivAccountMore,ivClearPwd,ivShowPwd;
	private Button btnEnsure;

	private List<UserBean> users;
	private PopupWindow moreAccountPup;
	private View vAccount;
	private View vAccountTxt;
	private Context context;
	/**
	 * currCard and currCardPwd hold the decrypted extras. account is set in clickLogin and read
	 * later by DialogListener and LoginListener, so the login uses the account that was last
	 * submitted.
	 */
	public String currCard,currCardPwd,account;
	/**
	 * 0 means the login-screen flow; every other value takes the prefilled-phone flow in initData,
	 * clickLogin, showHelp and the back handling.
	 */
	private int fromType;
	
	private boolean showPwd=false;
	
	/**
	 * Handles no messages itself. It is created on the main thread, so callbacks use post on it to
	 * get back onto that thread, and getUIHandler exposes it to the base class.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_after_book_ticket_activate);

		context = this;

		Bundle bundle = getIntent().getExtras();
		// All three extras are required; if any is missing the activity finishes without building
		// views. fromType must be read before findView, which chooses the bottom text from it, and
		// views must exist before addClick and initData touch them.
		if (bundle.containsKey("currCard") && bundle.containsKey("currPassword") && bundle.containsKey("fromType")) {
			currCard = DESUtil.decrypt(bundle.getString("currCard"));
			currCardPwd = DESUtil.decrypt(bundle.getString("currPassword"));
			fromType=bundle.getInt("fromType");
			findView();
			addClick();

			initData();
			
			showHelp();
		}else{
			finish();
		}
	}
	private void initData(){

		// users feeds the account drop-down, and ItemClick indexes this same list by row position.
		users = UserDao.getInstance(this).getAllUser();
		UserBean user=UserDao.getInstance(LoginAfterBookTicketActivateActivity.this).getLastLoginUser();
		
		// In the prefilled flow the account list button is hidden. In the login flow with no saved
		// last user, the field stays empty and the button keeps its layout visibility.
		if(fromType != 0){
			ivAccountMore.setVisibility(View.GONE);
			tvAccount.setText(Const.phone_number);
		}
		//来着登陆界面,默认显示最后一个登陆的账号
		if(fromType==0&&user!=null){
			ivAccountMore.setVisibility(View.VISIBLE);
			tvAccount.setText(user.getAccount());
		}
	}
	private void findView() {
		tvTitle = (TextView) findViewById(R.id.common_header_name);
		btnTitleBack = (Button) findViewById(R.id.common_header_back);

		tvAccount = (AutoCompleteTextView) findViewById(R.id.login_after_book_ticket_activat_account_et);
		etPwd = (EditText) findViewById(R.id.login_after_book_ticket_activat_pwd_et);

		ivAccountClear=(ImageView)findViewById(R.id.login_after_book_ticket_activat_account_clear_iv);
		ivAccountMore=(ImageView)findViewById(R.id.login_after_book_ticket_activat_account_more_iv);
		ivClearPwd=(ImageView)findViewById(R.id.login_after_book_ticket_activat_pwd_clear_iv);
		ivShowPwd=(ImageView)findViewById(R.id.login_after_book_ticket_activat_pwd_show_iv);
		
		btnEnsure = (Button) findViewById(R.id.login_after_book_ticket_activate_ensure_btn);
		vAccount=findViewById(R.id.book_ticket_activate_account_ll);
		vAccountTxt=findViewById(R.id.login_after_book_ticket_activat_account_txt);

		// 设置界面名称
		tvTitle.setText("绑定帐号");

		// 设置返回按钮显示
		btnTitleBack.setVisibility(View.VISIBLE);
		// The activation hint at the bottom is shown only in the login flow.
		if(fromType==0){
			String str=getResources().getString(R.string.login_activation_text);
			TextView activationTxt=(TextView)findViewById(R.id.login_after_book_ticket_activat_bottom_txt);
			activationTxt.setText(str);
		}else{
			findViewById(R.id.login_after_book_ticket_activat_bottom_txt).setVisibility(View.GONE);
		}
	}

	private void addClick() {
		btnTitleBack.setOnClickListener(this);
		btnEnsure.setOnClickListener(this);

		ivClearPwd.setOnClickListener(this);
		ivShowPwd.setOnClickListener(this);
		// The password clear and show icons both follow whether the text is empty; the account
		// field drives only its clear icon.
		etPwd.addTextChangedListener(new TextChangedListener(ivClearPwd,ivShowPwd));
		etPwd.setOnFocusChangeListener(new FocusChangeListener(etPwd, ivClearPwd));
		
		ivAccountClear.setOnClickListener(this);
		ivAccountMore.setOnClickListener(this);
		tvAccount.addTextChangedListener(new TextChangedListener(ivAccountClear));
		tvAccount.setOnFocusChangeListener(new FocusChangeListener(tvAccount, ivAccountClear));

	}

	private void clickLogin() {
		// 网络是否为可用状态
		if (!NetworkUtil.isNetAvailable(this)) {
			new NetworkDialog(this).show();
		} else {
			// 获取帐号
			account = tvAccount.getText().toString().trim();
			// Both an empty account and a non-mobile account stop here with a toast, so only
			// mobile-format accounts reach the server.
			if (Util.isEmpty(account)) {
				Util.showToast(this, "请输入帐号");
			}else if(!Util.isMobile(account)){
				Util.showToast(this, "建议输入手机号享受更多服务哦");
			} else {
				// Login flow: ACTIVATE for the typed account with flag "0", an empty recipient and
				// the card password passed again as the last argument.
				if(fromType==0){
					//登陆界面绑定卡号
					new ActivateEcardAction(this, account, currCard, currCardPwd, Ecard_Enum.ACTIVATE.getValue(), "0", "",currCardPwd, new MActionListener()).start();
				}else{
					// Prefilled flow: if the typed account equals Const.phone_number the card is
					// activated for it with flag "1"; otherwise Const.phone_number sends a GIVE
					// with the typed account as recipient.
					if(Const.phone_number.equals(account)){
						new ActivateEcardAction(this, account, currCard, currCardPwd, Ecard_Enum.ACTIVATE.getValue(), "1", "","", new MActionListener()).start();
					}else{
						new ActivateEcardAction(this, Const.phone_number, currCard, currCardPwd, Ecard_Enum.GIVE.getValue(), "1", account,"", new MActionListener()).start();
					}
				}
				
			}
		}
	}

	private void showDialog(boolean isSuccess, String content) {
		BookTicketActivateDialog dialog = new BookTicketActivateDialog(this, isSuccess, content, new DialogListener());
		dialog.show();
	}
	@Override
	public Handler getUIHandler() {
		return handler;
	}

	/**
	 * Back returns to LoginActivity only in the login flow; both flows finish this screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(fromType==0)
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_header_back:// 返回
			if(fromType==0)
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			break;
		case R.id.login_after_book_ticket_activate_ensure_btn:// 绑定
			clickLogin();
			break;
		case R.id.login_after_book_ticket_activat_pwd_clear_iv:
			etPwd.setText("");
			ivClearPwd.setVisibility(View.GONE);
			break;
		case R.id.login_after_book_ticket_activat_pwd_show_iv:
			// Toggles between visible and masked password input and swaps the eye icon to match.
			showPwd=!showPwd;
			if(showPwd==true){
				ivShowPwd.setImageResource(R.drawable.pwd_on);
				//显示密码
				etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			}else{
				ivShowPwd.setImageResource(R.drawable.pwd_off);
				//隐藏密码
				etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD );		
			}
			// 光标移到末尾
			Editable etable = etPwd.getText();
			// Changing the input type resets the cursor, so it is moved back after the last
			// character.
			Selection.setSelection(etable, etable.length());
			break;
		case R.id.login_after_book_ticket_activat_account_more_iv:
			initDropPop();
			break;
		case R.id.login_after_book_ticket_activat_account_clear_iv:
			tvAccount.setText("");
			ivAccountClear.setVisibility(View.GONE);
			break;
		}
	}

	@SuppressLint("InlinedApi")
	void initDropPop() {
		Util.hideInputMethodManager(context, tvAccount);
		
		PopupWindowUtil pup = new PopupWindowUtil(this, users, new ItemClick());
		View view=pup.getView();
		
		// The popup is as wide as the account row minus its label, e.g. a 600px row with a 150px
		// label gives a 450px popup under the field.
		int width = vAccount.getWidth() - vAccountTxt.getWidth();

		moreAccountPup=new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A non-null background lets the focusable popup close on an outside touch or the back
		// key.
		moreAccountPup.setBackgroundDrawable(new BitmapDrawable());
		moreAccountPup.setFocusable(true);
		moreAccountPup.showAsDropDown(tvAccount, 0, 0);
	}
	
	private class FocusChangeListener implements View.OnFocusChangeListener {
		View view;
		EditText et;

		public FocusChangeListener(EditText et, View view) {
			this.view = view;
			this.et = et;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// The clear icon shows only while focused and with text after trimming, so a field
			// holding only spaces hides it.
			boolean value = (hasFocus && Util.isNotEmpty(et.getText().toString().trim()));
			view.setVisibility(value ? View.VISIBLE : View.GONE);
		}

	}
	
	/**
	 * 登陆文本框监听处理类
	 * 
	 */
	
	private class TextChangedListener implements TextWatcher {
		View[] views;
		public TextChangedListener(View ... views) {
			this.views=views;
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			for (int i = 0; i < views.length; i++) {
				// Uses untrimmed text, unlike the focus listener, so typing spaces does show the
				// icons.
				views[i].setVisibility(Util .isEmpty(s .toString()) ? View.GONE : View.VISIBLE);
			}
		}
	}

	
	/**
	 * Receives the result of the ActivateEcardAction started in clickLogin.
	 */
	class MActionListener implements ActionListener {

		public MActionListener() {
		}

		@Override
		public void OK(final Object obj) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					showDialog(true, obj.toString());
				}
			});
		}

		@Override
		public void ERROR(final int code, final String msg) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Code 2100 opens the failure dialog with the server message; any other code
					// only shows the message as a toast.
					if (code == 2100) {
						// 激活/绑定失败
						showDialog(false, msg);
					} else {
						Util.showToast(LoginAfterBookTicketActivateActivity.this, msg);
					}
				}
			});
		}

		@Override
		public void HTTPERROR(int statusCode) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Util.showToast(LoginAfterBookTicketActivateActivity.this, "请求超时，请重试！");
				}
			});
		}
	}

	private class DialogListener implements SimpleListener {
		@Override
		public void ok() {
			// Runs when either the success or the failure dialog is confirmed. The login flow logs
			// in with the account and the card password; the other flow just closes.
			if (fromType==0) {
				// 登陆
				new UserLoginAction(LoginAfterBookTicketActivateActivity.this, account, currCardPwd, new LoginListener()).start();
			} else {
				finish();
			}

		}
	}
	
	private class ItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The row position indexes users directly, so the adapter built from this list must
			// keep its order.
			tvAccount.setText(users.get(position).getAccount());
			moreAccountPup.dismiss();
		}
	}

	private class LoginListener implements ActionListener {
		@Override
		public void OK(final Object obj) {
			final LoginInfo info=(LoginInfo)obj;
			handler.post(new Runnable() {
				@Override
				public void run() {
					UserBean user = UserDao.getInstance(context).getUser(account);
					long loginTime = System.currentTimeMillis();
					// A new user is created if none is stored for the account; otherwise the
					// stored one is updated. Either way the Base64 card password, session values
					// and keep-password flag 1 are saved through addUser.
					if (user == null) {
						user = new UserBean(account,Base64.encode(currCardPwd,"utf-8"), info.getKey(),loginTime,1,info.getAccId(),info.getToken(),info.getStaffId());
					} else {
						user.setPassword(Base64.encode(currCardPwd,"utf-8"));
						user.setLoginTime(loginTime);
						user.setKey(info.getKey());
						user.setStaffId(info.getStaffId());
						user.setImAccount(info.getAccId());
						user.setImToken(info.getToken());
						user.setIsKeepPwd(1);
					}
					UserDao.getInstance(context).addUser(user);
					// 登录成功
					Const.isActivationError=false;
					toMainActivity();
				}
			});
		}

		@Override
		public void ERROR(final int resultCode, final String message) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// 2102 offers the timeout dialog with recovery choices, and 9997 shows the
					// locked-account dialog. Every other code is reported as a wrong password.
					if (resultCode == 2102) {
						BookTicketTimeoutDialog dialog = new BookTicketTimeoutDialog(context, new MyListener());
						dialog.show();
					} else if (resultCode == 9997) {
						// 账号被锁定
						AccountLockedDialog accountLockedDialog = new AccountLockedDialog(context);
						accountLockedDialog.show();
					} else {
						Util.showToast(context, "密码错误");
					}
				}
			});
		}

		@Override
		public void HTTPERROR(int statusCode) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Util.showToast(context, "请求超时，请重试！");
				}
			});
		}
	}
	private class MyListener implements TicketDialogListener {
		@Override
		public void getPwd() {
			Intent intent;
			intent = new Intent(LoginAfterBookTicketActivateActivity.this,ForgetPwdActivity.class);
			// Opens password recovery and closes this screen along with the activities above any
			// existing recovery instance.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}

		@Override
		public void login() {
			// The timeout dialog's login choice returns to LoginActivity and drops this screen.
			startActivity(new Intent(LoginAfterBookTicketActivateActivity.this,LoginActivity.class));
			finish();
		}
		
	}
	void toMainActivity(){
		//启动主界面
		Intent intent = new Intent(this, MainActivity.class);
		// MainActivity is opened with this action set, and this screen is finished.
		intent.setAction("com.dracom.action.EnterprisePage");
		startActivity(intent);
		finish();
	}
	
	private void showHelp(){
		QyreaderPerferencesUtil xmlUtil = QyreaderPerferencesUtil.getInstance(this, "QYSW");
		// The guide appears only once and only in the prefilled flow; the flag is cleared right
		// after it is shown.
		if (xmlUtil.isFirstEcardLogin()&&fromType!=0) { 
			new GuideDialog(this, R.layout.ecard_login_firstin).show();
			xmlUtil.setFirstEcardLogin(false);
		}
	}
}
