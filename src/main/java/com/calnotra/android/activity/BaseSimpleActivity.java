/*
 * Base activity for the app's screens. Each instance adds itself to a shared static list in
 * onCreate, removes itself in onDestroy, and registers five permission-guarded broadcast receivers
 * that it unregisters on destroy. Each receiver first checks that the packageName extra equals the
 * app's own package. It then shows a sign-on dialog, installs a downloaded APK, finishes every
 * activity and reopens login, records a notification id, or syncs reading records. Syncing pulls
 * server records through bookDao and pushes pending local records one second apart, and the
 * listeners write each server result back to bookDao.
 */
package com.calnotra.android.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.calnotra.android.bean.BookBean;
import com.calnotra.android.bean.ReadBook;
import com.calnotra.android.beanenum.BookStatus_Enum;
import com.calnotra.android.beanenum.BookType_Enum;
import com.calnotra.android.constants.Const;
import com.calnotra.android.constants.DefaultConsts;
import com.calnotra.android.dao.BookDao;
import com.calnotra.android.qysw10000038.R;
import com.calnotra.android.ui.dialog.LoadingDialog;
import com.calnotra.android.ui.dialog.SingleSignOnDialog;
import com.calnotra.android.utils.AppUtils;
import com.calnotra.android.utils.FileUtil;
import com.calnotra.android.utils.NetworkUtil;
import com.calnotra.android.utils.Util;
import com.calnotra.httpsdk.http.callback.BaseAction;
import com.calnotra.httpsdk.http.face.AddReadBookAction;
import com.calnotra.httpsdk.http.face.DelReadBookAction;
import com.calnotra.httpsdk.http.face.QryReadBookListAction;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.geometerplus.android.util.QyreaderPerferencesUtil;

/**
 * Activity的基类
 */

public class BaseSimpleActivity extends com.tgx.tina.android.ipc.framework.BaseActivity {

	private SingleSignOnDialog dialog;
	private LoadingDialog loadingDialog;
	private LoginReceiver receiver;//重复登录广播
	private InstallAPKReceiver apkReceiver;//APK下载完成广播
	private ParamsEmptyReceiver paramsEmptyReceiver;//必填参数为空的广播
	private AddNotificationReceiver notificationReceiver;//收到新消息发出通知栏消息广播
	private SyncReceiver syncReceiver;//同步数据广播
	
	private BookDao bookDao;
	/**
	 * Set to this in onCreate; the receivers check it against LoginActivity so they do nothing
	 * while the login screen is the current instance.
	 */
	private Activity currActivity;
	/**
	 * Shared by every instance: appended in onCreate, removed in onDestroy, emptied by exit.
	 * SyncReceiver treats its last element as the topmost activity.
	 */
	public static List<Activity> activityList = new ArrayList<Activity>();
	/** 收到新消息发出通知栏消息，保存此变量；<notificationId,0> */
	public static HashMap<Integer,Integer> notificationMap = new HashMap<Integer,Integer>(); 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currActivity = this;
		activityList.add(this);
		Log.d("QY","BaseSimpleActivity -->  add :" + getClass().getSimpleName()+",activityList:"+activityList.size());
		
		bookDao = BookDao.getInstance(this);
		
		// Called after bookDao is assigned, because SyncReceiver can fire as soon as it is
		// registered and its paths use bookDao.
		initReceiver();//广播
	}

	/** 初始化广播接收器 */
	private void initReceiver(){
		//监听重复登录的消息
		receiver = new LoginReceiver();
		// The permission argument restricts delivery to senders holding
		// DefaultConsts.BROADCAST_PERMISSION; the null scheduler runs onReceive on the main
		// thread.
		registerReceiver(receiver, new IntentFilter("qysw_exception_login_string"), DefaultConsts.BROADCAST_PERMISSION, null);
		//监听APK下载完成
		apkReceiver = new InstallAPKReceiver();
		registerReceiver(apkReceiver, new IntentFilter("android.intent.action.updateapk"), DefaultConsts.BROADCAST_PERMISSION, null);
		//监听必填参数为空的信息
		paramsEmptyReceiver = new ParamsEmptyReceiver();
		registerReceiver(paramsEmptyReceiver, new IntentFilter("qysw_params_empty_string"), DefaultConsts.BROADCAST_PERMISSION, null);
		//监听收到新消息发出通知栏消息广播
		notificationReceiver = new AddNotificationReceiver();
		registerReceiver(notificationReceiver, new IntentFilter("qysw_add_notification_id_string"), DefaultConsts.BROADCAST_PERMISSION, null);
		//注册同步数据广播
		syncReceiver = new SyncReceiver();
		registerReceiver(syncReceiver, new IntentFilter("com.calnotra.android.datachange"), DefaultConsts.BROADCAST_PERMISSION, null);
	}
	private class SyncReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Needs a phone number and this instance must be the last in activityList, so only one
			// live activity handles each sync broadcast. Example: with [Main, Detail], only Detail
			// acts.
			if(!Util.isEmpty(Const.phone_number) && (activityList.isEmpty() || activityList.get(activityList.size()-1) == BaseSimpleActivity.this)){
				String packageName = intent.getStringExtra("packageName");
				if(Util.isNotEmpty(packageName) && packageName.equals(AppUtils.getPackageName(context))){
					// Flag 1 deletes the attached BookBean, 3 commits pending records when online;
					// a missing flag reads as -1 and, like any other value, is ignored.
					int flag = intent.getIntExtra("flag", -1);
					switch (flag) {
						case 1:
							BookBean bookBean = (BookBean)intent.getSerializableExtra("BookBean");
							if(bookBean!=null){
								delData(bookBean);
							}
							break;
						case 3:
							if(NetworkUtil.isNetAvailable(BaseSimpleActivity.this)){
								commitData();
							}
							break;
						default:
							break;
					}
				}
			}
		}
	}
	private class LoginReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			String json = intent.getStringExtra("json");
			String packageName = intent.getStringExtra("packageName");
			if(Util.isNotEmpty(packageName) && packageName.equals(AppUtils.getPackageName(context))){
				if(Util.isNotEmpty(json) && !(currActivity instanceof LoginActivity)){
					Log.e("QY","接收到广播：帐号在别处登录，"+ json);
					// Any dialog already showing is dismissed before being replaced, so at most
					// one sign-on dialog is visible; it is made non-cancelable so the back key
					// cannot close it.
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					dialog = new SingleSignOnDialog(BaseSimpleActivity.this, intent.getStringExtra("json"));
					dialog.setCancelable(false);
					if (!dialog.isShowing()) {
						dialog.show();
					}
				}
			}
		}
	}
	private class InstallAPKReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String packageName = intent.getStringExtra("packageName");
			if(Util.isNotEmpty(packageName) && packageName.equals(AppUtils.getPackageName(context))){
				Log.d("QY","接收到广播：APK下载完成");
				String filePath = intent.getStringExtra("updateApkFile");
				// installAPK does nothing when the path is empty or the file is missing.
				installAPK(filePath);
			}
		}
	}
	private class ParamsEmptyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String packageName = intent.getStringExtra("packageName");
			if(Util.isNotEmpty(packageName) && packageName.equals(AppUtils.getPackageName(context))){
				// exit empties activityList, so after the first instance handles this broadcast
				// the others fail the contains check and only one LoginActivity is started.
				if (!(currActivity instanceof LoginActivity) && activityList.contains(BaseSimpleActivity.this)) {
					Log.e("QY","接收到广播：必填参数为空");
					exit();//杀死所有的Activity
					startActivity(new Intent(BaseSimpleActivity.this,LoginActivity.class));
				}
			}
		}
	}

	private class AddNotificationReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String packageName = intent.getStringExtra("packageName");
			if(Util.isNotEmpty(packageName) && packageName.equals(AppUtils.getPackageName(context))){
				int id = intent.getIntExtra("notification_id", 0);
				Log.d("QY","接收到广播：发出通知栏消息，notificationId:"+id);
				// Stored with value 0, so clearNotification matches these entries when called with
				// fromBook 0.
				notificationMap.put(id, 0);
				
				// Read as an int extra and widened to long; a missing extra gives 0. The
				// preference store is per phone number.
				long msgId = intent.getIntExtra("last_push_message_id", 0);
				QyreaderPerferencesUtil pre = QyreaderPerferencesUtil.getInstance(BaseSimpleActivity.this, Const.phone_number);
				pre.setLastPushMessageId(msgId);
			}
		}
	}

	
	
	/// 销毁广播接收器 ///
	private void destroyReceiver() {
		// Each field is nulled after unregistering, so a second call skips it instead of
		// unregistering again.
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		if (apkReceiver != null) {
			unregisterReceiver(apkReceiver);
			apkReceiver = null;
		}
		if (paramsEmptyReceiver != null) {
			unregisterReceiver(paramsEmptyReceiver);
			paramsEmptyReceiver = null;
		}
		if (notificationReceiver != null) {
			unregisterReceiver(notificationReceiver);
			notificationReceiver = null;
		}
		if (syncReceiver != null) {
			unregisterReceiver(syncReceiver);
			syncReceiver = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activityList.remove(this);
		destroyReceiver();
		if(loadingDialog != null){
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
	

	
	
	/**显示加载框*/
	protected void showLoading() {
		// The dialog is created lazily on the calling thread, while show is posted to the UI
		// thread so background callers can use this.
		if(loadingDialog == null){
			loadingDialog = new LoadingDialog(this);
		}
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(!loadingDialog.isShowing()){
					loadingDialog.show();
				}
			}
		});
	}
	/**关闭加载框*/
	public void closeLoading() {
		// A no-op when the dialog was never created or is already hidden.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
	
	
	
	
	/**
	 * 同步阅读记录数据
	 * 
	 */
	public void getSyncData() {
		// Needs both network and a phone number. The server query gets the value
		// bookDao.getMaxServerId returns for this phone number; commitData starts right away
		// without waiting for the query.
		if(NetworkUtil.isNetAvailable(this) && Util.isNotEmpty(Const.phone_number)){
			long maxServerId = bookDao.getMaxServerId(Const.phone_number);
			new QryReadBookListAction(this,maxServerId,0,0,new SyncListener()).start();
			commitData();
		}
	}
	/** 提交未同步的数据 */
	private void commitData(){
		//commit 读书的
		List<BookBean> syncData = bookDao.getSyncBooks(Const.phone_number);
		long delay = 0;
		for(int i=0;i<syncData.size();i++){
			// True only for the list's final element, even when that element is filtered out
			// below.
			boolean isLast = false;
			if(i == syncData.size()-1){
				isLast = true;
			}
			final BookBean bean = syncData.get(i);
			final boolean last = isLast;
			// Skips records without a positive book_id or with a zero start or end time, and
			// online records lacking a server chapter id or chapter name. Skipped records add no
			// delay.
			if(bean.book_id > 0 && bean.startTime != 0 && bean.endTime !=0 && !(bean.isOnline == 1 && (bean.server_chapterid == 0 || Util.isEmpty(bean.chapterName)))){
				// Requests are spaced on the main looper: qualifying records run at 0, 1000, 2000
				// ms and so on, since delay grows only after a post.
				new Handler(getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						//添加
						if(bean.syncStatus == 0){
							if(bean.status == BookStatus_Enum.DOWNLOAD.getValue() && bean.isOnline == 1){
								// The bean itself is changed before sending, so the later
								// updateSyncBook also saves isOnline as 0.
								bean.isOnline = 0;//已下载的书改为本地阅读
							}
							new AddReadBookAction(BaseSimpleActivity.this,bean.book_id,bean.isOnline,bean.startTime,bean.endTime,"2",bean.server_chapterid,bean.chapterName, new addReadBookListener(bean,last)).start();
						}
						//删除
						else if(bean.syncStatus == 2){
							new DelReadBookAction(BaseSimpleActivity.this,bean.book_id,new DelReadBookListener(bean)).start();
						}
					}
				}, delay);
				delay += 1000;
			}
			
		}
		
	}
	/**删除单条数据*/
	private void delData(BookBean bookBean){
		// Sends a delete only for records with a nonzero server_id while online; otherwise nothing
		// happens.
		if(bookBean.server_id != 0 && NetworkUtil.isNetAvailable(BaseSimpleActivity.this)){
			new DelReadBookAction(BaseSimpleActivity.this,bookBean.book_id,new DelReadBookListener(bookBean)).start();
		}
	}
	
	/** 同步数据 */
	private class SyncListener extends BaseAction {
		@Override
		public void OK(Object obj) {
			if(obj!=null){
				List<ReadBook> readBooks = (List<ReadBook>) obj;
				// syncBooks runs only for a non-null, non-empty list.
				if (readBooks != null && !readBooks.isEmpty() && readBooks.size()>0) {
					bookDao.syncBooks(readBooks);
				}
				
			}
		}
	}
	/** 添加阅读记录 */
	private class addReadBookListener extends BaseAction{
		BookBean bookBean;
		boolean isLast;
		public addReadBookListener(BookBean bookBean,boolean isLast){
			this.bookBean = bookBean;
			this.isLast = isLast;
		}
		@Override
		public void OK(Object obj) {
			// Sets syncStatus to 1, a value commitData neither adds nor deletes, and saves it.
			bookBean.syncStatus = 1;
			bookDao.updateSyncBook(bookBean);
		}
	}
	/** 删除阅读记录 */
	private class DelReadBookListener extends BaseAction{
		BookBean bookBean;
		public DelReadBookListener(BookBean bookBean){
			this.bookBean = bookBean;
		}
		@Override
		public void OK(Object obj) {
			// The local record is deleted only in the success callback of the server delete.
			bookDao.delReadingBook(bookBean);
		}
	}
	
	
	/** 安装APK文件 */
	protected void installAPK(String filePath) {
		if (Util.isNotEmpty(filePath) && FileUtil.exists(filePath)) {
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			install.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
			startActivity(install);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Scans the shared list for any live MainActivity instance.
	 */
	public static boolean existMainActivity(){
		boolean flag = false;
		for (Activity activity : BaseSimpleActivity.activityList) {
			if (activity instanceof MainActivity) {
				flag = true;
				break;
			}
		}
		return flag;
	}
	/** 杀死所有的Activity */
	public static void exit() {
		// Finishes every tracked activity and then clears the list; their later onDestroy calls
		// remove from an already empty list. Notification ids and Const card info are cleared too.
		for (Activity activity : activityList) {
			Log.e("QY", "BaseSimpleActivity -->" + activity.getClass().getSimpleName() + " -- finish!!");
			activity.finish();
		}
		activityList.clear();
		notificationMap.clear();
		Const.clearCardInfo();
	}
	
	/** 清除通知栏的消息 */
	public static void clearNotification(Context context,int fromBook){
		NotificationManager noMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Iterator<Integer> it = BaseSimpleActivity.notificationMap.keySet().iterator();  
		while (it.hasNext()) {
			Integer id = it.next();
			// -1 cancels every id and empties the map after the loop. Any other value cancels and
			// removes only entries whose value equals it, through the iterator to avoid a
			// ConcurrentModificationException. Example: {5:0, 7:0} with fromBook 0 cancels both,
			// with 3 cancels none.
			switch (fromBook) {
			case -1://全部
				noMgr.cancel(id);
				break;
			default:
				int from = BaseSimpleActivity.notificationMap.get(id);
				if (from == fromBook) {
					noMgr.cancel(id);
					it.remove();
				}
				break;
			}
		}  
		if(fromBook == -1){
			BaseSimpleActivity.notificationMap.clear();  
		}
	}
	
	/**设置书的图标*/
	protected void setBookTypeIcon(ImageView img,String type){
		// An empty type leaves the icon's visibility unchanged.
		if (!TextUtils.isEmpty(type)){
			if(type.equals(BookType_Enum.LISTEN.getValue())){
				img.setVisibility(View.VISIBLE);
				img.setBackgroundResource(R.drawable.listen_icon);
			}else{
				img.setVisibility(View.GONE);
			}
		}
	}
	
}
