/*
 * Shows a form for activating a book voucher by card number and password, and sends the pair to
 * the server through CheckEcardAction. The launching page's login state, read into fromType,
 * decides whether the request carries the stored phone number, and whether leaving the page
 * reopens the login screen. While a request is running, setEnable(false) locks the form. Every
 * callback in MActionListener posts its work to myHandler, and that work unlocks the form. On
 * success, the encrypted card details go to the follow-up activity and this page closes; on
 * failure, a dialog or a toast is shown.
 */
package com.calnotra.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnotra.android.constants.Const;
import com.calnotra.android.qysw10000038.R;
import com.calnotra.android.ui.dialog.BookTicketActivateDialog;
import com.calnotra.android.ui.dialog.NetworkDialog;
import com.calnotra.android.utils.NetworkUtil;
import com.calnotra.android.utils.Util;
import com.calnotra.httpsdk.http.callback.ActionListener;
import com.calnotra.httpsdk.http.face.CheckEcardAction;
import com.calnotra.httpsdk.util.DESUtil;

/**
* Function 书券激活
*/
public class BookTicketActivity extends BaseBusinessActivity implements View.OnClickListener {
	//返回键
	private Button btnBack;
	private TextView tvTitle;
	private Button btnEnsure;
	private EditText etCardNumber,etCardPwd;
	private ImageView ivCardNumberClear,ivCardPwdClear;
	private String cardNum,cardPwd;
	private BookTicketActivateDialog dialog;
	/**
	 * Comes from the "frompage" extra: 0 means the user is not logged in, and 1 means logged in
	 * (see onClick). It stays 0 when no extras were passed, so a bare launch behaves as not logged
	 * in.
	 */
	private int fromType;
	private Context mContext;
	/**
	 * Holds the server message from the last ERROR callback. showDialog reads it, so it is set
	 * before the runnable that uses it is posted.
	 */
	public String message;
	public int resultCode;
	/**
	 * Starts false, so the block in initView gives the password field
	 * HideReturnsTransformationMethod and the password shows as plain text.
	 */
	private boolean mbDisplayFlg=false;//明文密文切换
	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){

			}
		};
	};
	
	/**
	 * 界面加载
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_ticket_activate);
		mContext=this;
		Bundle b = getIntent().getExtras();
		if(b != null){			
			// getInt returns 0 when the key is missing, which again selects the not-logged-in
			// behaviour.
			fromType =b.getInt("frompage");
		}
		initView();
		setLinstener();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * 控件初始化
	 */
	private void initView(){
		//back
		btnBack = (Button) findViewById(R.id.common_header_back);
		//title
		tvTitle = (TextView)findViewById(R.id.common_header_name);
		//确定
		btnEnsure=(Button) findViewById(R.id.book_ticket_activate_ensure_btn);
		//卡号
		etCardNumber=(EditText) findViewById(R.id.book_ticket_activate_card_number_et);
		//密码
		etCardPwd=(EditText) findViewById(R.id.book_ticket_activate_card_pwd_et);
		//卡号清除
		ivCardNumberClear=(ImageView) findViewById(R.id.book_ticket_activate_card_number_clear_iv);
		//密码清除
		ivCardPwdClear=(ImageView) findViewById(R.id.book_ticket_activate_card_pwd_clear_iv);
		//密码明文/密文显示
		if(!mbDisplayFlg){
			// Runs once at setup. Nothing here toggles the flag later, so the mode chosen now
			// stays in place.
			etCardPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}else{
			etCardPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		//页面公共设置
		//back
		btnBack.setVisibility(View.VISIBLE);
		//title
		tvTitle.setText("书券激活");	
	}
	@Override
	protected void onDestroy() {
		System.out.println("");
		super.onDestroy();
	}
	
	/**
	 * 设置监听
	 */
	private void setLinstener(){
		btnBack.setOnClickListener(this);
		btnEnsure.setOnClickListener(this);
		ivCardNumberClear.setOnClickListener(this);
		ivCardPwdClear.setOnClickListener(this);
		
		//监听卡号输入框
		etCardNumber.addTextChangedListener(new TextChangedListener(ivCardNumberClear));
		//监听密码输入框
		etCardPwd.addTextChangedListener(new TextChangedListener(ivCardPwdClear));
		
		//卡号焦点事件监听
		etCardNumber.setOnFocusChangeListener(new FocusChangeListener(etCardNumber,ivCardNumberClear));
		//密码焦点事件监听
		etCardPwd.setOnFocusChangeListener(new FocusChangeListener(etCardPwd,ivCardPwdClear));
	}
	
	@Override
	public Handler getUIHandler() {
		return myHandler;
	}
	
	/**
	 * 点击返回事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Does the same as the header back button: an unauthenticated visitor returns to
			// LoginActivity instead of to whatever screen was below.
			if(fromType==0 ){
				startActivity(new Intent(this, LoginActivity.class));
			}
			finish();
			break;
		default:
			break;
		}
		// The event is still handed to the superclass after finish(), so the default back handling
		// also runs.
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 控件点击事件
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.common_header_back:
			//fromType:0=未登录，1=已登录
			if(fromType==0){
				startActivity(new Intent(this, LoginActivity.class));
			}
			finish();
			break;
		case R.id.book_ticket_activate_ensure_btn:
			//确定
			clickEnsure();
			break;
		case R.id.book_ticket_activate_card_number_clear_iv:
			//清除卡号和密码
			etCardNumber.setText("");
			ivCardNumberClear.setVisibility(View.GONE);
			etCardPwd.setText("");
			ivCardPwdClear.setVisibility(View.GONE);
			break;
		case R.id.book_ticket_activate_card_pwd_clear_iv:
			//清除密码
			etCardPwd.setText("");
			ivCardPwdClear.setVisibility(View.GONE);
			break;
		}
	}
	
	/**
	 * 确定操作
	 */
	private void clickEnsure(){
		// Without a network, the dialog is shown and no validation or request takes place.
		if(NetworkUtil.isNetAvailable(this)){
			check();
		}else{
			new NetworkDialog(this).show();
		}
	}
	
	/**
	 * 控件可用性
	 */
	private void setEnable(boolean flag) {
		//卡号
		etCardNumber.setEnabled(flag);
		//密码
		etCardPwd.setEnabled(flag);
		//卡号清除
		ivCardNumberClear.setEnabled(flag);
		//密码清除
		ivCardPwdClear.setEnabled(flag);
		//确定
		btnEnsure.setEnabled(flag);
	}
	
	/**
	 * 检查必输项是否为空
	 */
	void check() {
		// The trimmed values are kept in fields, because activationFinish encrypts these same
		// values after the asynchronous reply.
		cardNum=etCardNumber.getText().toString().trim();
		cardPwd=etCardPwd.getText().toString().trim();
		// The card number is checked first, so when both fields are empty only the card-number
		// toast appears.
		if (Util.isEmpty(cardNum)) {
			Util.showToast(mContext, "请输入书券上的卡号");
		} else if (Util.isEmpty(cardPwd)) {
			Util.showToast(mContext, "请输入书券上的密码");
		}else{
			// The form stays locked until one of the three MActionListener callbacks re-enables
			// it, which stops a second request while one is running.
			setEnable(false);//控件不可用
			//fromType:0=未登录，1=已登录
			if (fromType == 0) {
				//未登录
				new CheckEcardAction(mContext,"", cardNum, cardPwd,
						"0", new MActionListener()).start();
			} else {
				// A logged-in user's request carries the stored phone number and the flag "1". The
				// not-logged-in branch above sends an empty phone string and "0".
				new CheckEcardAction(mContext,Const.phone_number, cardNum, cardPwd,
						"1", new MActionListener()).start();
			}
		}
	}
	
	/**
	 * Receives the result of CheckEcardAction. Every branch posts a runnable to myHandler so that
	 * views are changed on the handler's thread, and every branch re-enables the form first.
	 */
	class MActionListener implements ActionListener {

		@Override
		public void OK(Object obj) {
			myHandler.post(new Runnable() {
				
				@Override
				public void run() {
					setEnable(true);//控件可用
					activationFinish();
				}
			});
		}

		@Override
		public void ERROR(final int code, String msg) {
			resultCode = code;
			message = msg;
			myHandler.post(new Runnable() {
				@Override
				public void run() {
					setEnable(true);//控件可用
					// Only result code 2100 gets the modal dialog with the server's message; every
					// other code shows the message as a short toast.
					if(code == 2100){
						//弹框提示
						showDialog();
					}else{
						//其他非正常返回结果
						Util.showToast(mContext,message);
					}
				}
			});
		}

		@Override
		public void HTTPERROR(int arg0) {
			myHandler.post(new Runnable() {
				@Override
				public void run() {
					setEnable(true);//控件可用
					Util.showToast(mContext,"请求超时，请重试！");
				}
			});
		}
	}
	
	/**
	 * 书券激活完成
	 */
	private void activationFinish(){
		// Builds the hand-off to LoginAfterBookTicketActivateActivity from the card number and
		// password saved by check().
		Intent intent = new Intent(mContext,LoginAfterBookTicketActivateActivity.class);
		String num = "";
		String pwd = "";
		try {
			num = DESUtil.encrypt(cardNum);
			pwd = DESUtil.encrypt(cardPwd);
		} catch (Exception e) {
			// If encryption throws, num and pwd keep their initial empty strings, and the next
			// activity still starts with those values.
			e.printStackTrace();
		}
		//put
		intent.putExtra("fromType", fromType);
		// The outgoing key is "fromType", while this activity reads its own value from "frompage".
		intent.putExtra("currCard", num);
		intent.putExtra("currPassword", pwd);
		startActivity(intent);
		finish();
	}
	
	private void showDialog() {
		// Any earlier dialog is dismissed and dropped before a new one is built, so repeated 2100
		// errors never stack dialogs.
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
		}
		dialog = new BookTicketActivateDialog(mContext,false, message,
				null);
		dialog.show();
	}
	
	/**
	 * 监听输入框的变化事件
	 */
	private class TextChangedListener implements TextWatcher{
		View view;
		
		public TextChangedListener(View view){
			this.view = view;
		}
		
		@Override
		public void afterTextChanged(Editable arg0) {
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// This check uses the untrimmed text, so typing only spaces still shows the clear
			// icon.
			if(Util.isEmpty(s.toString())){
				view.setVisibility(View.GONE);
			}else{
				view.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 监听输入框的焦点状态
	 */
	private class FocusChangeListener implements View.OnFocusChangeListener{
		View view;
		EditText et;
		
		public FocusChangeListener(EditText et,View view){
			this.view = view;
			this.et = et;
		}
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Unlike the text watcher, this trims the text and also requires focus. For example, a
			// field holding "  " shows its icon while typing, but hides it again when focus
			// changes, because the trimmed text is empty.
			boolean value = hasFocus && Util.isNotEmpty(et.getText().toString().trim());
			view.setVisibility(value ? View.VISIBLE : View.GONE);
		}
	}
}
