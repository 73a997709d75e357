package com.netease.rtc;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.netease.rtc.bitrate.ByteUtils;
import com.netease.rtc.net.ShadowNetlib;
import com.netease.rtc.sdk.IRtcEngine;
import com.netease.rtc.sdk.RtcConfig;
import com.netease.rtc.sdk.RtcEngineObserver;
import com.netease.rtc.video.ShadowVideoEngineNative;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Example of the video SDK part (run: see README): creates the engine through IRtcEngine.create, logs
 * in against the native stand-ins, starts receiving the peer's video, hands its receiver a few frames
 * out of order and prints the order in which the JitterBuffer lets them through to the decoder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowNetlib.class, ShadowVideoEngineNative.class }, instrumentedPackages = "com.netease.rtc")
public class RtcEngineExample {

	/** A 20-byte header (length, timestamp, width, height) and an H.264-style payload: start code, NAL header. */
	private static byte[] packet(long timestamp, boolean key) {
		byte[] payload = { 0, 0, 0, 1, (byte) (key ? 0x65 : 0x41), 1, 2, 3 };
		byte[] packet = new byte[20 + payload.length];
		System.arraycopy(ByteUtils.intToBytes(payload.length), 0, packet, 0, 4);
		for (int i = 0; i < 8; i++) {
			packet[4 + i] = (byte) (timestamp >> (8 * i));
		}
		System.arraycopy(ByteUtils.intToBytes(4), 0, packet, 12, 4);
		System.arraycopy(ByteUtils.intToBytes(2), 0, packet, 16, 4);
		System.arraycopy(payload, 0, packet, 20, payload.length);
		return packet;
	}

	@Test
	public void example() throws Exception {
		ShadowNetlib.reset();
		ShadowVideoEngineNative.decoded.clear();
		IRtcEngine engine = IRtcEngine.create(RuntimeEnvironment.getApplication(), true, "10001");
		RtcConfig config = new RtcConfig();
		config.channel = "example-room";
		config.proxyIp = "127.0.0.1";
		engine.setRtcConfig(config);
		engine.setObserver(new RtcEngineObserver() {
			@Override public void onCallEstablished() { System.out.println("call established"); }
			@Override public void onConnectedServer(int errorCode) { System.out.println("logged in, code " + errorCode); }
			@Override public void onDisconnectServer() { System.out.println("disconnected"); }
			@Override public void onProtocolIncompatible(int status) { System.out.println("incompatible " + status); }
			@Override public void onNetworkStatusChange(int code) { System.out.println("network " + code); }
			@Override public void onUserJoin(long uid) {
				System.out.println("user " + uid + " joined, receiving video: " + engine.setVideoReceive(uid, true));
			}
			@Override public void onUserLeave(long uid, int reason) { System.out.println("user " + uid + " left"); }
			@Override public void onOpenDeviceError(int deviceId) { System.out.println("device error " + deviceId); }
		});

		System.out.println("start: " + engine.start());
		shadowOf(Looper.getMainLooper()).idle();

		int[] arrival = { 0, 2, 1, 4, 3, 5 };
		System.out.print("frames arrive as seq");
		for (int seq : arrival) {
			System.out.print(" " + seq);
			((RtcEngineImpl) engine).video.receivers.get(ShadowNetlib.PEER).onFrame(seq, packet(1000 + 40 * seq, seq == 0));
		}
		System.out.println();
		for (int i = 0; i < 300 && ShadowVideoEngineNative.decoded.size() < arrival.length; i++) {
			Thread.sleep(10);
		}
		System.out.print("frames decoded as seq");
		for (long timestamp : ShadowVideoEngineNative.decoded) {
			System.out.print(" " + (timestamp - 1000) / 40);
		}
		System.out.println();
		Thread.sleep(300); // the receiver paces rendering by the frame timestamps

		engine.stop();
		engine.dispose();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("native calls: " + ShadowNetlib.calls);
	}
}
