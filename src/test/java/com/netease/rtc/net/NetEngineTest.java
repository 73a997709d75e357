/*
 * Tests NetEngine against ShadowNetlib, which replaces Netlib's native calls and fires its
 * callbacks synchronously inside login, logout and send_video_to. Login and logout events reach
 * the listener only after the main looper is drained. Received video reaches the listener directly
 * on the sending thread. Each test builds an engine whose listener logs events as strings, and
 * setUp clears the shadow and NetEngine's static flags because both persist across tests.
 */
package com.netease.rtc.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNetlib.class)
public class NetEngineTest {
	/**
	 * Events are kept in arrival order; eventThread holds the thread of the most recent one.
	 */
	private final List<String> events = new ArrayList<>();
	private Thread eventThread;

	@Before
	public void setUp() {
		ShadowNetlib.reset();
		NetEngine.loggedIn = false;
		NetEngine.logoutFinished = false;
		NetEngine.needDispose = false;
	}

	private NetEngine engine() {
		NetEngine engine = new NetEngine(new NetEngine.EventListener() {
			private void event(String e) {
				events.add(e);
				eventThread = Thread.currentThread();
			}

			@Override public void onServerDisconnected() { event("disconnected"); }
			@Override public void onLogin(int code) { event("login " + code); }
			@Override public void onNetStateChange(int updateSeq, int quality) { event("netstate " + updateSeq); }
			@Override public void onUserJoin(long userId) { event("join " + userId); }
			@Override public void onUserLeave(long userId, int reason) { event("leave " + userId); }
			@Override public void onConnected(rtc_parameter parameter) { event("connected " + parameter.voip_mode); }
			@Override public void onVideoRecv(byte[] buffer, long userid, int len) { event("video " + len); }
			@Override public void onAudioRecv(byte[] buffer, long userid, int len, int seq) { event("audio " + len); }
			@Override public void onPeerDisconnected() { event("peer disconnected"); }
			@Override public void onP2pState(int connect_state) { event("p2p " + connect_state); }
			@Override public void onOtherNetChange(int nettype) { event("net " + nettype); }
			@Override public void onProtocolIncompatible(int code) { event("incompatible " + code); }
			@Override public int onSendFrequencyChange(int ms) { return 0; }
			@Override public int onVideoSendRateChange(int bitrate) { return 0; }
		});
		// Registering the engine as the shadow's net_callback is what lets login, logout and
		// send_video_to call back into it.
		Netlib.setcallback(engine, new rtc_parameter());
		return engine;
	}

	@Test
	public void loginAndLogoutEventsReachTheListenerOnTheMainLooper() {
		engine();
		net_config config = new net_config();
		config.channel = "room1";
		config.voip_mode = 2;

		assertTrue(NetEngine.login(config));
		// The shadow has already called cb_login, cb_connected and cb_user_join, yet nothing has
		// arrived, because NetEngine defers them to the main looper. Idling delivers login 0,
		// connected with voip_mode 2, and join of peer 7.
		assertTrue(events.isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("login 0", "connected 2", "join 7"), events);
		assertEquals(Looper.getMainLooper().getThread(), eventThread);

		NetEngine.logout(1000, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(NetEngine.logoutFinished);
		// With needDispose false, finishing the logout adds no uninit call.
		assertEquals(Arrays.asList("login room1", "logout"), ShadowNetlib.calls);
	}

	@Test
	public void logoutFinishUninitsWhenDisposeWasAsked() {
		engine();
		// Asking for dispose makes the logout finish callback follow logout with uninit.
		NetEngine.needDispose = true;

		NetEngine.logout(1000, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(Arrays.asList("logout", "uninit"), ShadowNetlib.calls);
	}

	@Test
	public void receivedVideoReachesTheListenerOnTheCallingThread() {
		engine();

		// The shadow echoes the first 3 of the 5 bytes back as video from the peer, and the event
		// appears without idling.
		assertTrue(NetEngine.sendVideo(new byte[] { 1, 2, 3, 4, 5 }, 3));

		assertEquals(Arrays.asList("video 3"), events);
	}
}
