// Stand-in for the NetEase IM SDK's remote call (com.netease.nimlib.remote.RemoteCall): one
// "Service/method" call with its arguments and reply, serialisable so it can cross the Messenger link.
package com.netease.nimlib.remote;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicInteger;

public class RemoteCall implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final AtomicInteger nextId = new AtomicInteger(1);

	public int callId;
	public boolean track;
	public boolean sync;
	public final Payload payload = new Payload();
	public final Reply reply = new Reply();

	public RemoteCall(String name, Object[] args, boolean track, boolean sync) {
		this.callId = nextId.getAndIncrement();
		this.payload.name = name;
		this.payload.args = args;
		this.track = track;
		this.sync = sync;
	}

	/** pid in the high 32 bits, the reply messenger's hash in the low 32 bits. */
	public static long buildSessionId(int pid, int hash) {
		return ((long) pid << 32) | (hash & 0xFFFFFFFFL);
	}

	/** A failed send: the exception becomes the reply value, with code 1000. */
	public void setException(Exception e) {
		reply.code = 1000;
		reply.value = e;
	}

	public void setCode(int code) {
		reply.code = code;
	}

	public void setValue(Serializable value) {
		reply.value = value;
	}

	public static final class Payload implements Serializable {
		private static final long serialVersionUID = 1L;
		public long sessionId;
		public String name;
		public Object[] args;
	}

	public static final class Reply implements Serializable {
		private static final long serialVersionUID = 1L;
		public int code;
		public Serializable value;
	}
}
