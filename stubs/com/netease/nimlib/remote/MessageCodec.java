// Stand-in for the NetEase IM SDK's message codec (com.netease.nimlib.remote.MessageCodec): a call
// travels as one Message whose Bundle holds the Java-serialised RemoteCall.
package com.netease.nimlib.remote;

import android.os.Bundle;
import android.os.Message;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collections;

public final class MessageCodec {
	private static final String KEY = "call";

	public static Iterable<Message> toMessages(int what, RemoteCall call) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(call);
		} catch (java.io.IOException e) {
			throw new IllegalArgumentException("call not serialisable: " + call.payload.name, e);
		}
		Message message = Message.obtain(null, what);
		Bundle data = new Bundle();
		data.putByteArray(KEY, bytes.toByteArray());
		message.setData(data);
		return Collections.singletonList(message);
	}

	/** Null when the message holds no decodable call. */
	public static RemoteCall fromMessage(Message message) {
		byte[] bytes = message.getData().getByteArray(KEY);
		if (bytes == null) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
			Object call = in.readObject();
			return call instanceof RemoteCall ? (RemoteCall) call : null;
		} catch (Exception e) {
			return null;
		}
	}
}
