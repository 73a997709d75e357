// Stand-in for the NetEase IM SDK's bound service (com.netease.nimlib.service.NimService). It accepts
// the bind and speaks the Messenger protocol (1 = client announce with replyTo, 3 = request,
// 4 = cancel; 5 = reply). The IM server is not rebuilt: a request is acknowledged with code 200.
package com.netease.nimlib.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.netease.nimlib.log.LogUtil;
import com.netease.nimlib.remote.MessageCodec;
import com.netease.nimlib.remote.RemoteCall;

public class NimService extends Service {
	private Messenger client;

	private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case 1:
				client = message.replyTo;
				break;
			case 3:
				RemoteCall call = MessageCodec.fromMessage(message);
				if (call != null && client != null) {
					call.setCode(200);
					try {
						for (Message reply : MessageCodec.toMessages(5, call)) {
							client.send(reply);
						}
					} catch (RemoteException e) {
						LogUtil.log("NimService", "reply failed: " + e);
					}
				}
				break;
			default:
				break;
			}
		}
	});

	public static Intent createIntent(Context context) {
		return new Intent(context, NimService.class);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return messenger.getBinder();
	}
}
