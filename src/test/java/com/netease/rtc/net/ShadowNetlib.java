package com.netease.rtc.net;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the video SDK's native network library behind Netlib (libnetlib and the media relay):
 * it keeps the net_callback and answers as the relay would: a login is accepted (cb_login 0, then
 * cb_connected and one peer joining), a logout finishes, sent video comes back from the peer.
 */
@Implements(Netlib.class)
public class ShadowNetlib {
	public static final long PEER = 7L;
	public static net_callback callback;
	/** Native calls, in order. */
	public static final List<String> calls = new ArrayList<>();
	private static int seq;

	public static void reset() {
		callback = null;
		calls.clear();
		seq = 0;
	}

	@Implementation
	protected static int init() {
		calls.add("init");
		return 0;
	}

	@Implementation
	protected static int setcallback(net_callback cb, rtc_parameter parameter) {
		callback = cb;
		return 0;
	}

	@Implementation
	protected static int login(net_config config) {
		calls.add("login " + config.channel);
		callback.cb_login(0);
		rtc_parameter parameter = new rtc_parameter();
		parameter.voip_mode = config.voip_mode;
		parameter.video_resolution = config.video_resolution;
		callback.cb_connected(parameter);
		callback.cb_user_join(PEER);
		return 0;
	}

	@Implementation
	protected static long[] logout(int timeout, int maxSwitchPackets, int maxNoswitchPackets) {
		calls.add("logout");
		callback.cb_logout_finish_callback();
		return new long[0];
	}

	@Implementation
	protected static int relogin() {
		callback.cb_login(0);
		return 0;
	}

	@Implementation
	protected static int send_video_to(byte[] data, int len) {
		callback.cb_video_recv(Arrays.copyOf(data, len), PEER, len, seq++);
		return 0;
	}

	@Implementation
	protected static int uninit() {
		calls.add("uninit");
		return 0;
	}
}
