/*
 * Polls the server every minute for notification-position messages while a phone number is set and
 * push is enabled, and posts each message whose ID is above the last stored ID as a status-bar
 * notification. The poll Runnable runs on handler, which both schedules the next poll and receives
 * parsed results from MsgListener, so the last pushed ID is read and written on one thread.
 * SettingReceiver stops or restarts the chain when the push setting changes. Per-account
 * preferences from prefs() supply the push, sound and vibration switches.
 */
package com.calnotra.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

import com.calnotra.android.activity.BaseSimpleActivity;
import com.calnotra.android.activity.BubbleActivity;
import com.calnotra.android.bean.MessageBean;
import com.calnotra.android.bean.MessageInfo;
import com.calnotra.android.beanenum.MessagePosition_enum;
import com.calnotra.android.constants.Const;
import com.calnotra.android.constants.DefaultConsts;
import com.calnotra.android.qysw10000038.R;
import com.calnotra.android.utils.AppUtils;
import com.calnotra.android.utils.Util;
import com.calnotra.httpsdk.http.callback.BaseAction;
import com.calnotra.httpsdk.http.face.QryMsgsByPositionAction;

import org.geometerplus.android.util.QyreaderPerferencesUtil;

/**
 * 推送服务：定时查询通知栏消息，新消息发到通知栏，点击通知由BubbleActivity打开
 */
public class PushMessageService extends Service {

	/** 查询间隔 */
	private static final long INTERVAL = 60 * 1000;
	/** 每次查询的消息条数 */
	private static final int LENGTH = 10;

	/**
	 * Created with the service, so polls and result handling run on the main thread.
	 */
	private Handler handler = new Handler();
	private SettingReceiver receiver;

	@Override
	public void onCreate() {
		super.onCreate();
		receiver = new SettingReceiver();
		registerReceiver(receiver, new IntentFilter(DefaultConsts.PUSHMESSAGE_BROADCAST), DefaultConsts.BROADCAST_PERMISSION, null);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Removing first keeps repeated start commands from stacking several 60-second chains.
		handler.removeCallbacks(poll);
		handler.post(poll);
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// Cancel the chain before unregistering so no poll fires after the service is gone.
		handler.removeCallbacks(poll);
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Looked up on each call, so it follows whatever Const.phone_number currently holds.
	 */
	private QyreaderPerferencesUtil prefs() {
		return QyreaderPerferencesUtil.getInstance(this, Const.phone_number);
	}

	/** 定时查询 */
	private Runnable poll = new Runnable() {
		@Override
		public void run() {
			// Skipped polls still reschedule below, so polling resumes by itself once a number is
			// set or push is turned on.
			if (Util.isNotEmpty(Const.phone_number) && prefs().getPushMessage()) {
				new QryMsgsByPositionAction(PushMessageService.this, MessagePosition_enum.NOTIFICATION.getValue(), "", 1, LENGTH, new MsgListener()).start();
			}
			handler.postDelayed(poll, INTERVAL);
		}
	};

	private class MsgListener extends BaseAction {
		@Override
		public void OK(Object obj) {
			final MessageBean bean = (MessageBean) obj;
			if (bean == null || bean.getColumns() == null) {
				return;
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					QyreaderPerferencesUtil util = prefs();
					// 推送已关闭时不再发出
					if (!util.getPushMessage()) {
						return;
					}
					// Only IDs above the stored one are shown, and newest takes the maximum, so
					// list order does not matter. E.g. stored 5 and IDs 7, 3, 6 notify 7 and 6 and
					// store 7.
					long last = util.getLastPushMessageId();
					long newest = last;
					for (MessageInfo info : bean.getColumns()) {
						if (info.getMsgId() > last) {
							notifyMessage(info, util);
							newest = Math.max(newest, info.getMsgId());
						}
					}
					util.setLastPushMessageId(newest);
				}
			});
		}
	}

	/**
	 * 发出通知栏消息，并广播其通知ID
	 */
	private void notifyMessage(MessageInfo info, QyreaderPerferencesUtil util) {
		int id = info.getMsgId();
		Intent intent = new Intent(this, BubbleActivity.class);
		intent.putExtra("message_id", String.valueOf(id));
		intent.putExtra("Running", !BaseSimpleActivity.activityList.isEmpty());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Using the message ID as request code keeps one PendingIntent per message;
		// FLAG_UPDATE_CURRENT refreshes its extras if the same ID is notified again.
		PendingIntent pi = PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// 0 leaves both sound and vibration off; each enabled switch ORs in its default flag.
		int defaults = 0;
		if (util.getShowNotice()) {
			defaults |= Notification.DEFAULT_SOUND;
		}
		if (util.getShowZhendong()) {
			defaults |= Notification.DEFAULT_VIBRATE;
		}
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(info.getTitle())
				.setContentText(info.getShortMsg())
				.setContentIntent(pi)
				.setDefaults(defaults)
				.setAutoCancel(true)
				.build();
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);

		// Announces the new notification ID under the same permission the setting broadcast is
		// registered with.
		Intent broadcast = new Intent(DefaultConsts.ADD_NOTIFICATION_ID_STRING);
		broadcast.putExtra("packageName", AppUtils.getPackageName(this));
		broadcast.putExtra(DefaultConsts.NOTIFICATION_ID, id);
		broadcast.putExtra("last_push_message_id", id);
		sendBroadcast(broadcast, DefaultConsts.BROADCAST_PERMISSION);
	}

	/**
	 * 推送设置改变：关闭时停止查询，打开时立即查询
	 */
	private class SettingReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// An absent extra counts as enabled, so a bare broadcast triggers an immediate poll;
			// false leaves the chain stopped until the next start command.
			handler.removeCallbacks(poll);
			if (intent.getBooleanExtra("pushMessage", true)) {
				handler.post(poll);
			}
		}
	}
}
