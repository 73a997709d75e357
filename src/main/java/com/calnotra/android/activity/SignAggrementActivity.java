/*
 * Shows an agreement screen with two mutually exclusive choice icons, agree and decline, plus a
 * confirm button. Taps toggle each icon's selected state and mirror it into the aggre and cancel
 * flags. Confirm then does one of three things: it submits "y" through SignAggrementAction, it
 * closes the screen when decline is chosen, or it asks the user to pick one. The
 * SignAggrementListener callbacks post their UI work to handler, which shows a ProtocolDialog on
 * success or a toast on a network or server error.
 */
package com.calnotra.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnotra.android.qysw10000038.R;
import com.calnotra.android.ui.dialog.ProtocolDialog;
import com.calnotra.android.utils.Util;
import com.calnotra.android.widget.NsTextView;
import com.calnotra.httpsdk.http.callback.ActionListener;
import com.calnotra.httpsdk.http.face.SignAggrementAction;

public class SignAggrementActivity extends Activity implements View.OnClickListener{

	private ImageView aggreImageView;
	private ImageView cancelImageView;
	private Button sureButton;
	private NsTextView health_info_proxy_title;
	//是否点击同意
	private boolean aggre=false;
	//是否点击取消
	private boolean cancel=false;
	private int result=-1;
	private static final int RESULT_CODE_1000 = 1000;
	private static final int RESULT_CODE_4001 = 4001;
	private static final int RESULT_CODE_4002 = 4002;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_aggrement);
		initView();
		setListener();
	}
      
	@Override
	protected void onResume() {
		super.onResume();
	
	}
	private void initView(){   
		((TextView)findViewById(R.id.common_header_name)).setText("协议");   
		aggreImageView=(ImageView)findViewById(R.id.aggree_imageView);   
		cancelImageView=(ImageView)findViewById(R.id.next_imageView);
		sureButton=(Button)findViewById(R.id.aggre_button);
		health_info_proxy_title=(NsTextView)findViewById(R.id.health_info_proxy_title_tv);
		health_info_proxy_title.getPaint().setFakeBoldText(true);
	}
	private void setListener(){
		aggreImageView.setOnClickListener(this);
		cancelImageView.setOnClickListener(this);
		sureButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// An icon can be selected only while the other is clear. Tapping a selected icon clears
		// it, and tapping a clear one selects it only if the other is clear; for example, with
		// agree selected, a tap on decline changes nothing.
		switch (v.getId()) {
		case R.id.aggree_imageView:
			if (aggreImageView.isSelected()) {
				aggreImageView.setSelected(false);
				aggre=false;
			} else {
				if (cancelImageView.isSelected()) {
					aggreImageView.setSelected(false);
					aggre=false;
				}else{
					aggreImageView.setSelected(true);
					aggre=true;
				}
			}
			break;
		case R.id.next_imageView:
			if (cancelImageView.isSelected()) {
				cancelImageView.setSelected(false);
				cancel=false;
			} else {
				if (aggreImageView.isSelected()) {
					cancelImageView.setSelected(false);
					cancel=false;
				} else {
					cancelImageView.setSelected(true);
					cancel=true;
				}
			}
			break;
		case R.id.aggre_button:
			Log.i("Select","aggre:"+String.valueOf(aggre)+" cancel:"+String.valueOf(cancel));
			// agree is tested first, but the toggling above never lets both flags be true at the
			// same time.
			if(aggre){
				SignAggrementAction newFeedBackAction = new SignAggrementAction(
						SignAggrementActivity.this, "y",new SignAggrementListener());
				newFeedBackAction.start();
				
			}else if(cancel){
				finish();
			}else{
				Util.ToastShow(this,"请先选择一项");
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Each callback does its work inside a Runnable posted to handler. handler is built while the
	 * activity is constructed on the main thread, so the dialog and toasts run there.
	 */
	public class SignAggrementListener implements ActionListener{

		@Override
		public void OK(Object obj) {
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					ProtocolDialog dialog=new ProtocolDialog(SignAggrementActivity.this,"您的体检数据将在一天后显示，敬请关注！");
					dialog.show();
				
				}
			});
		}

		@Override
		public void HTTPERROR(int errorCode) {
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					Util.ToastShow(SignAggrementActivity.this,"网络异常，协议未提交，请重试");
				}
			});
			
		}

		@Override
		public void ERROR(final int resultCode, final String msgStr) {
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					Util.ToastShow(SignAggrementActivity.this,msgStr);
				}
			});
		}
		
	}
	/**
	 * Serves only as the target of post() from the listener, and handleMessage keeps the default
	 * behaviour.
	 */
	private Handler handler =new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
		
	};
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	/**
	 * Overload with a View parameter, matching the shape of a click handler, that routes to
	 * onBackPressed().
	 */
	public void onBackPressed(View v) {
		onBackPressed();
	}
}
