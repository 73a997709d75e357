/*
 * Downloads an update package in the background and shows its progress in a status-bar
 * notification. A caller first stores the version info and target path with setURL. When the
 * service is started, onStart launches a worker thread that streams the package URL into that file
 * and refreshes the progress notification at most about once a second. On completion the progress
 * notification is cancelled and a broadcast carrying the file path is sent. On an exception a
 * failure notification is shown and the partial file is deleted, while separate static methods
 * drive a second progress notification with its own manager, notification object and id.
 */
package com.calnotra.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.calnotra.android.bean.AppInfo;
import com.calnotra.android.constants.DefaultConsts;
import com.calnotra.android.qysw10000038.R;
import com.calnotra.android.utils.AppUtils;
import com.calnotra.android.utils.FileUtil;
import com.calnotra.android.utils.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 下载更新安装包.
 */

public class UpdateApkService extends Service {
	/**
	 * One id is shared by the progress, failure and cancel calls, so each one replaces or removes
	 * the same notification.
	 */
	private int UpdateNotifId=1011;
	/**
	 * Static so that values stored by setURL before the service starts are visible to onStart,
	 * which does nothing while appInfo is null or its fileUrl is empty.
	 */
	private static AppInfo appInfo;
	private static String filePath; // 文件存储
	private static NotificationManager MMnotifiManager = null;
	private NotificationManager notifiManager;
	/**
	 * Created once by NotifDownMMBar and then reused, so later calls only update its views under
	 * MMUpdateNotifId.
	 */
	private static Notification MMnotif=null;
	private Notification notif;
	public static final String UPDATE_APK = "android.intent.action.updateapk";
	public static final String UPDATEURL = "UPDATE_URL";
	public static final String UPDATE_APK_ID = "updateApkId";
	public static final String UPDATE_APK_FILE = "updateApkFile";
	static int MMUpdateNotifId =1;
	/**
	 * startTime and currTime throttle progress refreshes inside the download loop.
	 */
	private long startTime = 0;
	private long currTime = 0;
	/**
	 * Latest percentage computed by the download loop, readable without a service instance; it
	 * stays 0 when the server gives no content length.
	 */
	public static int currentNum;

	/**
	 * 设置待下载的版本信息和安装包保存路径
	 * 
	 * @param path
	 * @param fp
	 */
	public static void setURL(AppInfo path, String fp) {
		// Must run before the service is started; both values live in static fields shared by
		// every instance.
		appInfo = path;
		filePath = fp;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		// The download runs on a new thread so the blocking network reads stay off the thread that
		// calls onStart.
		if (appInfo != null && !Util.isEmpty(appInfo.fileUrl)) {
			Log.d("update", "start update Service!");
			Log.d("update", "update_url:" + appInfo.fileUrl);

			// 下载安装包
			Thread th = new Thread(new Runnable() {
				public void run() {
					downLoadApk(UpdateApkService.this, appInfo.fileUrl);
				}
			});
			th.start();
		}
	}

	/**
	 * 下载安装包
	 * 
	 * @param context
	 * @param mhttpUrl
	 *            下载地址
	 */
	private void downLoadApk(Context context, String mhttpUrl) {
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL url = new URL(mhttpUrl);
			URLConnection conn = url.openConnection();
			conn.connect();
			// 取得inputStream，并进行读取
			is = conn.getInputStream();
			if (is == null) {
				throw new Exception("stream is null");
			}

			// The file at filePath is overwritten from the start; filePath must be set by setURL
			// first, because new File(null) throws and control goes to the failure path.
			File myTempFile = new File(filePath);
			fos = new FileOutputStream(myTempFile);
			// getContentLength returns -1 when the length is unknown; the percentage then stays 0.
			long total = conn.getContentLength();
			Log.d("update", "download total" + total);
			byte[] buf = new byte[100 * 1024];
			long curr = 0;
			startTime = (System.currentTimeMillis());
			while (true) {
				currTime = System.currentTimeMillis();
				int numread = is.read(buf);
				curr += numread;
				Log.i("Main", "curr:" + String.valueOf(curr));
				// Example: total 2,000,000 and curr 500,000 give 100*500000/2000000 = 25;
				// multiplying by 100 before dividing keeps integer division from truncating to 0.
				int num = total > 0 ? (int) (100 * curr / total) : 0;
				currentNum = num;
				// The notification is redrawn only after more than 1000 ms since the last redraw,
				// and the window then restarts.
				if (currTime - startTime > 1000l) {
					startTime = currTime;
					NotifBar(num);
				}
				// read returns -1 at end of stream; the file is closed before the broadcast, so
				// the receiver gets the complete file.
				if (numread <= 0) {
					fos.close();
					NotifBar(myTempFile); //发送广播
					return;
				}
				// Only the numread bytes actually read are written, not the whole 100 KB buffer.
				fos.write(buf, 0, numread);
			}
		} catch (Exception e) {
			// 出现异常后显示下载失败的通知
			e.printStackTrace();
			downError();
			Log.e("update", "update error");
		} finally {
			// These guarded closes also cover the exception path; each stream is closed in its own
			// try, so a failure closing one still closes the other.
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 显示下载失败的通知并删除未完成的文件
	 */
	private void downError() {
		// The manager and notification are created lazily only if no progress notification exists
		// yet; the same id is then reused, so the failure text replaces the progress display.
		if(notifiManager==null){
            notifiManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		}
		
		if (notif == null) {
			notif = new Notification(R.drawable.ic_launcher,
					getString(R.string.str_downloading),
					System.currentTimeMillis());
		RemoteViews rv = new RemoteViews(getPackageName(), R.layout.update_version_noti);

        notif.contentView = rv;

        notif.flags = Notification.FLAG_AUTO_CANCEL;

        Intent notificationIntent = new Intent();

        PendingIntent contentItent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);

        notif.contentIntent = contentItent;
		}
		 // If a progress notification already exists, only its text changes, so its progress bar
		 // keeps its last value.
		 notif.contentView.setTextViewText(R.id.content_view_text1, "下载失败");
	        notifiManager.notify(UpdateNotifId, notif);
		System.out.println("下载失败！！！！"+filePath);
		if (FileUtil.exists(filePath)) {
			FileUtil.delFile(filePath);
		}

	}
	
	 /**
     * 显示下载通知条信息
     * 
     * @param num
     */
    private void NotifBar(int num) {
        // Builds the shared notification on first use, then updates only its bar and text; for
        // example, num 25 shows the downloading string followed by "25%".
        if(notifiManager==null){
            notifiManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		}
		
		if (notif == null) {
			notif = new Notification(R.drawable.ic_launcher,
					getString(R.string.str_downloading),
					System.currentTimeMillis());
		RemoteViews rv = new RemoteViews(getPackageName(), R.layout.update_version_noti);

        notif.contentView = rv;

        notif.flags = Notification.FLAG_AUTO_CANCEL;

        Intent notificationIntent = new Intent();

        PendingIntent contentItent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);

        notif.contentIntent = contentItent;
		}
        // A maximum of 100 with a determinate bar means num is read as a 0–100 percentage.
        notif.contentView.setProgressBar(R.id.content_view_progress, 100, num,
                false);
        notif.contentView.setTextViewText(R.id.content_view_text1,
                getString(R.string.str_downloading) + num + "%");
        notifiManager.notify(UpdateNotifId, notif);
    }
	
	/**
	 * 移除下载通知条并发送下载完成广播
	 * @param myTempFile 
	 */
	private void NotifBar(File myTempFile) {
		if (notifiManager == null) {
			notifiManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		}
		// The cached Notification is dropped, so a later download builds a fresh one, and then the
		// saved path is broadcast.
		notifiManager.cancel(UpdateNotifId);
		if (notif != null) {
			notif = null;
		}
		notifiManager.cancel(UpdateNotifId);
		sendBroadcast(filePath);
	}
	
	 /**
     * 下载失败通知条
     */
    private void NotifBar() {
        if (notifiManager == null) {
            notifiManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }
        notifiManager.cancel(UpdateNotifId);
        if (notif != null) {
            notif = null;
        }

        // A failure notice with an indeterminate bar replaces whatever was shown under the same
        // id.
        notif = new Notification(R.drawable.ic_launcher, getString(R.string.downloadfail),
                System.currentTimeMillis());
        notif.contentView = new RemoteViews(getPackageName(), R.layout.update_version_noti);
        notif.contentView.setProgressBar(R.id.content_view_progress, 100, 0, true);

        // ONLY_ALERT_ONCE keeps repeated notify calls from alerting again, and AUTO_CANCEL removes
        // the notice when it is tapped.
        notif.flags = Notification.FLAG_ONLY_ALERT_ONCE | Notification.FLAG_AUTO_CANCEL;

        Intent intent = new Intent();

        intent.setClass(this, UpdateApkService.class);

        PendingIntent contentItent = PendingIntent.getActivity(this, 0, intent, 0);
        notif.setLatestEventInfo(this, getString(R.string.downloadfail),
                getString(R.string.tryAgain), contentItent);

        notifiManager.notify(UpdateNotifId, notif);

    }
	
	/**
	 * 发送广播 ,更新
	 */
	private void sendBroadcast(String filePath) {

		// The broadcast carries action UPDATE_APK and the package name, plus the file path when it
		// is non-empty; only receivers holding DefaultConsts.BROADCAST_PERMISSION get it.
		Intent intentUpdateBroadcast = new Intent();
		intentUpdateBroadcast.putExtra("packageName", AppUtils.getPackageName(this));
		intentUpdateBroadcast.setAction(UPDATE_APK);
		if (!Util.isEmpty(filePath)) {
			intentUpdateBroadcast.putExtra(UPDATE_APK_FILE, filePath);
		}
		this.sendBroadcast(intentUpdateBroadcast, DefaultConsts.BROADCAST_PERMISSION);
		Log.d("updateAPK", "have send broadcast!");
	}
	


 /**
     * 显示下载通知条信息
     * 
     * @param num
     */
    static public void NotifDownMMBar(Context context,int num) {
        // The first call always shows 0%, whatever num is; only later calls apply num, so passing
        // 40 on the first call still displays 0%.
        if (MMnotifiManager == null) {
            MMnotifiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        
        if (MMnotif == null) {
        	MMnotif = new Notification(R.drawable.ic_launcher,context.getString(R.string.str_downloading),System.currentTimeMillis());
            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.update_version_noti);
            rv.setProgressBar(R.id.content_view_progress, 100, 0,
                    false);
            rv.setTextViewText(R.id.content_view_text1,
            		context.getString(R.string.str_downloading) + 0 + "%");
            MMnotif.contentView = rv;
            // ONLY_ALERT_ONCE stops each progress update from sounding or vibrating again.
            MMnotif.flags = Notification.FLAG_ONLY_ALERT_ONCE;

            Intent notificationIntent = new Intent();

            PendingIntent contentItent = PendingIntent.getActivity(context, 0,
                    notificationIntent, 0);
            MMnotif.contentIntent = contentItent;
        } else {
        	MMnotif.contentView.setProgressBar(R.id.content_view_progress, 100, num,
                    false);
        	MMnotif.contentView.setTextViewText(R.id.content_view_text1,
            		context.getString(R.string.str_downloading) + num + "%");
        }
        MMnotifiManager.notify(MMUpdateNotifId, MMnotif);
    }
    
    /**
     * 移除通知条
     */
    static public void RemoveNotifMMBar(){
    	// Does nothing if NotifDownMMBar was never called; MMnotif is kept, so a later call
    	// updates it rather than rebuilding it.
    	if(MMnotifiManager!=null){
    		MMnotifiManager.cancel(MMUpdateNotifId);
    	}
    }
}
