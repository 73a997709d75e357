/*
 * Base screen for the app's activities: it installs a shared frame with a header, a bottom bar and
 * a content area, and its setContentView overrides place each subclass layout inside that content
 * area. On creation it adds itself to BaseSimpleActivity.activityList, starts an account query
 * whose success reaches the handler to wire a QR-code dialog, and registers five broadcast
 * receivers that onDestroy unregisters. Bookshelf sync runs through getSyncData, commitData and
 * the listener classes, which store server records in BookDao and push local additions and
 * deletions back. Every receiver acts only when the intent's packageName equals this app's package
 * name.
 */
package com.calnotra.android.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnotra.android.bean.BookBean;
import com.calnotra.android.bean.ReadBook;
import com.calnotra.android.bean.UserBean;
import com.calnotra.android.beanenum.BookStatus_Enum;
import com.calnotra.android.constants.Const;
import com.calnotra.android.constants.DefaultConsts;
import com.calnotra.android.dao.BookDao;
import com.calnotra.android.qysw10000038.R;
import com.calnotra.android.ui.dialog.SingleSignOnDialog;
import com.calnotra.android.ui.dialog.TwoDcodeDialog;
import com.calnotra.android.utils.AppUtils;
import com.calnotra.android.utils.FileUtil;
import com.calnotra.android.utils.LogUtil;
import com.calnotra.android.utils.NetworkUtil;
import com.calnotra.android.utils.Util;
import com.calnotra.httpsdk.http.callback.ActionListener;
import com.calnotra.httpsdk.http.callback.BaseAction;
import com.calnotra.httpsdk.http.face.AddReadBookAction;
import com.calnotra.httpsdk.http.face.DelReadBookAction;
import com.calnotra.httpsdk.http.face.QryAccountInfoAction;
import com.calnotra.httpsdk.http.face.QryReadBookListAction;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.geometerplus.android.util.QyreaderPerferencesUtil;

public class BaseActivity extends FragmentActivity {
	
	private static final String TAG = BaseActivity.class.getSimpleName();

	private SyncReceiver syncReceiver;
	
	private InstallAPKReceiver apkReceiver;
	
	private LoginReceiver receiver;
	
	private SingleSignOnDialog dialog;
	
	/**
	 * Set to this in onCreate; the login and parameter receivers test it so that a LoginActivity
	 * subclass is never interrupted by them.
	 */
	private Activity currActivity;
	
	private ParamsEmptyReceiver paramsEmptyReceiver;
	
	private AddNotificationReceiver notificationReceiver;
	
	private BaseBusinessActivity bActivity;
	
	private RelativeLayout contentLayout;
	
	private View inflate;
	
	private ImageView ivClickCode;
	
	private BookDao bookDao;
	
	private TwoDcodeDialog td;
	
	private String url;
	
	/**
	 * Subclasses must call super.onCreate before their own setContentView, because the overrides
	 * below write into contentLayout, which is only looked up here.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currActivity = this;
		// The shared list drives exit() and the topmost-screen test in SyncReceiver, so every
		// created screen must be in it until onDestroy.
		BaseSimpleActivity.activityList.add(this);

		requestWindowFeature(Window.FEATURE_NO_TITLE); //设置窗口模式为无标题模式
		// super is called explicitly because this class's own setContentView would try to add the
		// frame into contentLayout, which is still null at this point.
		super.setContentView(R.layout.activity_base); //设置页面为activity_base布局
		// The result comes back through QryAccountInfoActionListener, which stores the user and
		// posts message 1 to the handler.
		new QryAccountInfoAction(this, new QryAccountInfoActionListener()).start();
		
		contentLayout = (RelativeLayout) findViewById(R.id.activity_base_content);
		ivClickCode=(ImageView)findViewById(R.id.iv_click_code);
		//顶部栏的返回键恢复默认设置，单击时销毁当前页面
		findViewById(R.id.common_header_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		bookDao = BookDao.getInstance(this);
		
		initReceiver();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removal keeps exit() and SyncReceiver from acting on a destroyed screen.
		BaseSimpleActivity.activityList.remove(this);
		
		destroyReceiver();
	}
	
	/**
	 * Message 1 is sent only after a successful account query, when Const.user already holds the
	 * new bean. Each such message builds a new dialog with the stored QR image URL and rebinds the
	 * header icon so a tap shows that dialog.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				url =Const.user.getQrcodeImage();
				td =new TwoDcodeDialog(BaseActivity.this);
    			td.setImaUrl(url);
    			findViewById(R.id.iv_click_code).setOnClickListener(new View.OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					td.show();
    				}

    			});
				break;
			}
		}
		
	};
	
	/**
	 * The file path is built by plain concatenation, so url needs a trailing separator: url
	 * "/sdcard/img/" and name "a" give "/sdcard/img/a.jpg". mkdir creates only the last directory
	 * level. The method returns false when the file cannot be created or opened, or when flush or
	 * close throws.
	 */
	public boolean saveImgToSD(String url, String name, Bitmap bitmap) {
		File file = new File(url);

		if (!file.exists()) {
			file.mkdir();
		}
		
		File f = new File(url + name + ".jpg");
		
		try {
			f.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		
		FileOutputStream fileOutputStream = null;
		
		try {
			fileOutputStream = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		
		boolean ok = true;
		try {
			// Quality 100 is the highest JPEG quality setting.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
			fileOutputStream.flush();
		} catch (IOException e) {
			e.printStackTrace();
			ok = false;
		} finally {
			try {
				fileOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
				ok = false;
			}
		}
		return ok;
	}
	/**
	 * ERROR and HTTPERROR are empty, so a failed query leaves the QR icon without a click
	 * listener.
	 */
	class QryAccountInfoActionListener implements ActionListener {

		@Override
		public void ERROR(int resultCode, String message) {
		}

		@Override
		public void OK(Object obj) {
			if(obj!=null){
				Const.user.setUserBean((UserBean)obj);
				handler.sendEmptyMessage(1);
			}
		}

		@Override
		public void HTTPERROR(int statusCode) {
		}
		
	}
	/**
	 * 设置2Dcode是否显示
	 * @param isShown
	 */
	public void setTitle2Dcode(boolean isShown){
		// ivClickCode is looked up in onCreate, so this works only after onCreate has run.
		if(isShown)
		{
			ivClickCode.setVisibility(View.VISIBLE);
		}else
		{
			ivClickCode.setVisibility(View.GONE);
		}
	}
	/**
	 * 设置顶部栏的右侧图标
	 * @param resid
	 * @param onClickListener
	 */
	public void setTitleRightIcon(int resid,View.OnClickListener onClickListener){
		// A null listener leaves any earlier listener on the icon in place, while the icon is
		// still shown and its background replaced.
		ImageView img = (ImageView) findViewById(R.id.common_header_right_icon);
		img.setVisibility(View.VISIBLE);
		img.setBackgroundResource(resid);
		if(onClickListener!=null)
		{
			img.setOnClickListener(onClickListener);
		}
	}
	
	/**
	 * 设置顶部栏的返回按钮是否显示
	 * @param value
	 */
	public void setTitleBack(boolean value) {
		if (!value) {
			findViewById(R.id.common_header_back).setVisibility(View.GONE);
		} else {
			findViewById(R.id.common_header_back).setVisibility(View.VISIBLE);			
		}
	}
	
	/**
	 * 设置顶部栏是否显示
	 * @param value
	 */
	public void setTitle(boolean value) {
		if (!value) {
			findViewById(R.id.common_title_layout).setVisibility(View.GONE);
		} else {
			findViewById(R.id.common_title_layout).setVisibility(View.VISIBLE);			
		}
	}
	
	/**
	 * 设置顶部栏的标题内容
	 * @param value
	 */
	public void setTitleText(String value) {
		// Titles longer than 14 characters keep the first 12 plus "...": a 20-character title
		// shows as 15 characters, while a 14-character one stays whole. value must not be null.
		if (value.length() > 14) {
			value = value.substring(0, 12) + "...";
		}
		((TextView) findViewById(R.id.common_header_name)).setText(value);
	}
	
	/**
	 * 设置底部栏是否显示
	 * @param value
	 */
	public void setBottom(boolean value) {
		if (!value) {
			findViewById(R.id.activity_base_bottom).setVisibility(View.GONE);
		} else {
			findViewById(R.id.activity_base_bottom).setVisibility(View.VISIBLE);			
		}
	}
	
	/**
	 * 动态设置本Activity的contentView【将目标布局添加到Content中】
	 */
	@Override
	public void setContentView(int layoutResID) {
		// Inflated with no parent, so the root's layout_ attributes from the XML are not applied;
		// the view is kept in inflate.
		inflate = this.getLayoutInflater().inflate(layoutResID, null);
		setContentView(inflate);
	}
	
	/**
	 * 动态设置本Activity的contentView【将目标布局添加到Content中】
	 */
	@Override
	public void setContentView(View view) {
		// Clearing first makes a second call replace the earlier content instead of stacking on
		// it.
		contentLayout.removeAllViews();
		contentLayout.addView(view);
	}

	/**
	 * 从服务器取云书架数据
	 */
	protected void getSyncData() {
		// Both a network connection and a non-empty phone number are required. The download
		// request passes the largest server id stored for that number.
		if (NetworkUtil.isNetAvailable(this) && Util.isNotEmpty(Const.phone_number)) {
			new QryReadBookListAction(this, bookDao.getMaxServerId(Const.phone_number), 0, 0, new SyncListener()).start();
			
			//提交数据到服务器【数据库中flag标志为0,2的数据】
			commitData();
		}
	}

	/**
	 * 提交要同步的数据
	 */
	private void commitData() {
		// Each book that passes the check is scheduled on the main looper, 1000 ms after the
		// previous one. With three valid books the requests fire at 0, 1000 and 2000 ms. A skipped
		// book does not advance the delay. isLast comes from the index in the full list, so it
		// stays false for every request when the final book is skipped.
		List<BookBean> data = bookDao.getSyncBooks(Const.phone_number);
		long delay = 0;
		
		for (int i = 0; i < data.size(); i++) {
			boolean isLast = false;
			
			if (i == data.size() - 1) {
				isLast = true;
			}
			
			final BookBean bean = data.get(i);
			final boolean last = isLast;
			
			//校验数据
			if (bean.book_id <= 0 || bean.startTime == 0 || bean.endTime == 0 || (bean.isOnline == 1 && (bean.server_chapterid == 0 || Util.isEmpty(bean.chapterName)))) {
				// A book is skipped when its id is not positive, a time is zero, or an online book
				// lacks a server chapter id or chapter name.
				continue;
			}
			
			new Handler(getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					//如果是未同步到服务器的数据，同步上去
					if (bean.syncStatus == 0) {
						// A downloaded book is sent as not online; this edits the same bean that
						// addReadBookListener later writes back.
						if (bean.status == BookStatus_Enum.DOWNLOAD.getValue() && bean.isOnline == 1) {
							bean.isOnline = 0;
						}
						new AddReadBookAction(BaseActivity.this, bean.book_id, bean.isOnline, bean.startTime, bean.endTime, "2", bean.server_chapterid, bean.chapterName, new addReadBookListener(bean, last)).start();
					} else if (bean.syncStatus == 2){    //如果是删除过的数据，将删除的数据在服务器端删除
						new DelReadBookAction(BaseActivity.this, bean.book_id, new DelReadBookListener(bean)).start();
					}
				}
			}, delay);
			delay += 1000;
		}
	}
	
	/**
	 * Only OK is handled here, so a failed add leaves syncStatus at 0 in the database and a later
	 * commitData retries it.
	 */
	private class addReadBookListener extends BaseAction {
		BookBean bookBean;
		boolean isLast;
		
		public addReadBookListener(BookBean bookBean, boolean isLast) {
			this.bookBean = bookBean;
			this.isLast = isLast;
		}

		@Override
		public void OK(Object obj) {
			//更新同步开启后数据库中的数据标志为同步过状态
			bookBean.syncStatus = 1;
			
			bookDao.updateSyncBook(bookBean);
		}
	}
	
	/**
	 * The local row is removed only after the server reports the delete succeeded.
	 */
	private class DelReadBookListener extends BaseAction {
		BookBean bookBean;
		
		public DelReadBookListener(BookBean bookBean) {
			this.bookBean = bookBean;
		}

		@Override
		public void OK(Object obj) {
			//从数据库中彻底删除数据
			bookDao.delReadingBook(bookBean);
		}
		
	}

	/**
	 * 从服务器上删除数据
	 * @param bean
	 */
	private void delData(BookBean bean) {
		//如果在服务器端有数据并且网络可用，删除服务器端数据
		if (bean.server_id != 0 && NetworkUtil.isNetAvailable(this)) {
			new DelReadBookAction(this, bean.book_id, new DelReadBookListener(bean)).start();
		}
	}

	private class SyncListener extends BaseAction {

		@SuppressWarnings("unchecked")
		@Override
		public void OK(Object obj) {
			if (obj != null) {
				// An empty list is skipped so syncBooks never runs with nothing to merge.
				List<ReadBook> data = (List<ReadBook>) obj;
				
				if (data != null && !data.isEmpty() && data.size() > 0) {
					//同步数据到本地数据库
					bookDao.syncBooks(data);
				}
			}
		}
		
	}

	/**
	 * Each receiver is registered with DefaultConsts.BROADCAST_PERMISSION, so only senders holding
	 * that permission reach them.
	 */
	private void initReceiver() {
		receiver = new LoginReceiver();
		this.registerReceiver(receiver, new IntentFilter("qysw_exception_login_string"), DefaultConsts.BROADCAST_PERMISSION, null);

		apkReceiver = new InstallAPKReceiver();
		this.registerReceiver(apkReceiver, new IntentFilter("android.intent.action.updateapk"), DefaultConsts.BROADCAST_PERMISSION, null);

		paramsEmptyReceiver = new ParamsEmptyReceiver();
		this.registerReceiver(paramsEmptyReceiver, new IntentFilter("qysw_params_empty_string"), DefaultConsts.BROADCAST_PERMISSION, null);
		
		notificationReceiver = new AddNotificationReceiver();
		this.registerReceiver(notificationReceiver, new IntentFilter("qysw_add_notification_id_string"), DefaultConsts.BROADCAST_PERMISSION, null);
		
		syncReceiver = new SyncReceiver();
		this.registerReceiver(syncReceiver, new IntentFilter("com.calnotra.android.datachange"), DefaultConsts.BROADCAST_PERMISSION, null);
	}
	
	/**
	 * Nulling each field keeps a second call from unregistering the same receiver again, which
	 * would throw IllegalArgumentException.
	 */
	private void destroyReceiver() {
		if (receiver != null) {
			this.unregisterReceiver(receiver);
			receiver = null;
		}
		
		if (apkReceiver != null) {
			this.unregisterReceiver(apkReceiver);
			apkReceiver = null;
		}
		
		if (paramsEmptyReceiver != null) {
			this.unregisterReceiver(paramsEmptyReceiver);
			paramsEmptyReceiver = null;
		}
		
		if (notificationReceiver != null) {
			this.unregisterReceiver(notificationReceiver);
			notificationReceiver = null;
		}
		
		if (syncReceiver != null) {
			this.unregisterReceiver(syncReceiver);
			syncReceiver = null;
		}
	}
	
	private class LoginReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			String json = arg1.getStringExtra("json");
			String packageName = arg1.getStringExtra("packageName");
			
			// Requires a matching package, a non-empty json extra and a current screen that is not
			// LoginActivity.
			if (Util.isNotEmpty(packageName) && packageName.equals(AppUtils.getPackageName(arg0)) && Util.isNotEmpty(json) && !(currActivity instanceof com.calnotra.android.activity.LoginActivity)) {
				LogUtil.e("QY", "接收到广播：帐号在别处登录，" + json);
				
				// Dismissing first keeps at most one sign-on dialog per screen.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				dialog = new SingleSignOnDialog(BaseActivity.this, arg1.getStringExtra("json"));
				
				// Not cancelable, so the back key cannot close the dialog.
				dialog.setCancelable(false);
				if (!dialog.isShowing()) {
					dialog.show();
				}
			}
		}
	}
	
	private class InstallAPKReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			String packageName = arg1.getStringExtra("packageName");
			
			if (Util.isNotEmpty(packageName) && packageName.equals(AppUtils.getPackageName(arg0))) {
				LogUtil.d("QY", "接收到广播：APK下载完成");
				
				String filePath = arg1.getStringExtra("updateApkFile");
				installAPK(filePath);
			}
		}
	}
	
	protected void installAPK(String apkPath) {
		// Nothing happens for an empty path or a missing file. The new-task flag and the
		// package-archive MIME type hand the file to the system installer.
		if (Util.isNotEmpty(apkPath) && FileUtil.exists(apkPath)) {
			//安装
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
			startActivity(intent);
		}
	}
	
	private class ParamsEmptyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			String packageName = arg1.getStringExtra("packageName");
			
			if (Util.isNotEmpty(packageName) && packageName.equals(AppUtils.getPackageName(arg0))) {
				// After the first screen's exit() clears the list, the other open screens no
				// longer find themselves in it, so LoginActivity is started once.
				if (!(currActivity instanceof LoginActivity) && BaseSimpleActivity.activityList.contains(BaseActivity.this)) {
					//必填参数为空的时候，退出并跳转到登录页面
					LogUtil.e("QY", "接收到广播：必填参数为空");
					exit();
					startActivity(new Intent(BaseActivity.this, LoginActivity.class));
				}
			}
		}
	}
	
	/**
	 * Each listed activity is finished, then the list, the notification map and the card info are
	 * cleared. The removal in onDestroy runs later, against the already-cleared list.
	 */
	public static void exit() {
		for (Activity a : BaseSimpleActivity.activityList) {
			LogUtil.e("QY", "BaseSimpleActivity -->" + a.getClass().getSimpleName() + " -- finish!!");
			a.finish();
		}
		
		BaseSimpleActivity.activityList.clear();
		BaseSimpleActivity.notificationMap.clear();
		Const.clearCardInfo();
	}
	
	private class AddNotificationReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			String packageName = arg1.getStringExtra("packageName");
			
			if (Util.isNotEmpty(packageName) && packageName.equals(AppUtils.getPackageName(arg0))) {
				// A missing id defaults to 0 and is stored with value 0 in notificationMap.
				int id = arg1.getIntExtra("notification_id", 0);
				
				LogUtil.d("QY", "接收到广播：发出通知栏消息，notificationId:" + id);
				
				BaseSimpleActivity.notificationMap.put(id, 0);
				
				//消息ID
				long msgId = arg1.getIntExtra("last_push_message_id", 0);
				//存储消息
				QyreaderPerferencesUtil.getInstance(BaseActivity.this, Const.phone_number).setLastPushMessageId(msgId);
			}
		}
	}
	
	private class SyncReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			//如果没有书架号，或者不是最上层的页面，返回
			if (Util.isEmpty(Const.phone_number) || !(BaseSimpleActivity.activityList.isEmpty() || BaseSimpleActivity.activityList.get(BaseSimpleActivity.activityList.size() - 1) == BaseActivity.this)) {
				return;
			}
			
			String packageName = intent.getStringExtra("packageName");
			
			if (Util.isNotEmpty(packageName) && packageName.equals(AppUtils.getPackageName(context))) {
				int flag = intent.getIntExtra("flag", -1);
				
				switch (flag) {
					case 1 :
						//删除服务器端的同步数据
						BookBean bean = (BookBean) intent.getSerializableExtra("BookBean");
						if (bean != null) {
							delData(bean);
						}
						break;
						
					case 3 :
						if (NetworkUtil.isNetAvailable(BaseActivity.this)) {
							//提交数据到服务器
							commitData();
						}
						break;
						
					default :
						break;
				}
			}
		}
		
	}
}
