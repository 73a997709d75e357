// Stand-in for the video SDK's engine (com.netease.rtc.RtcEngineImpl), made by IRtcEngine.create. It hands
// the engine's calls on to NetEngine in src/main/java (login, logout, relogin, mode, sending) and
// VideoStreamManager (sender, receivers, views), and NetEngine's events on to the RtcEngineObserver.
// Audio capture and playback have no Java pipeline in the SDK, so volume, mute and speaker go to the
// AudioManager; the dump switches have nothing to switch.
package com.netease.rtc;

import android.content.Context;
import android.media.AudioManager;
import android.view.SurfaceView;

import com.netease.rtc.bitrate.BitrateTable;
import com.netease.rtc.net.NetEngine;
import com.netease.rtc.net.Netlib;
import com.netease.rtc.net.net_config;
import com.netease.rtc.net.rtc_parameter;
import com.netease.rtc.sdk.ExperimentalConfig;
import com.netease.rtc.sdk.IRtcEngine;
import com.netease.rtc.sdk.RtcConfig;
import com.netease.rtc.sdk.RtcEngineObserver;
import com.netease.rtc.sdk.toolbox.ScreenLocker;
import com.netease.rtc.video.VideoStreamManager;
import com.netease.rtc.video.render.RenderViewFactory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class RtcEngineImpl extends IRtcEngine implements NetEngine.EventListener, RtcCallback {
	/** This engine's rtc modes (NetEngine.setRtcMode). */
	private static final int MODE_AUDIO = 1;
	private static final int MODE_VIDEO = 2;

	private final Context context;
	private final boolean p2pCall;
	private final String paasId;
	private final NetEngine net;
	/** The video pipeline; its receivers get the frames of each joined user. */
	public final VideoStreamManager video;
	private final AudioManager audio;
	private final Map<String, SurfaceView> renderViews = new HashMap<>();
	/** NetEngine passes no sequence number with a video packet: one is counted per user. */
	private final Map<Long, Integer> receiveSeq = new HashMap<>();
	private RtcEngineObserver observer;
	private RtcConfig config = new RtcConfig();
	private ScreenLocker screenLocker;
	private SurfaceView preview;
	private int cameraIndex;
	private int orientation;
	private int audioMode;
	private boolean connected;
	/** NetEngine.loggedIn is never reset on logout, so the engine keeps its own state. */
	private boolean loggedIn;

	public RtcEngineImpl(Context context, boolean p2pCall, String paasId) {
		this.context = context;
		this.p2pCall = p2pCall;
		this.paasId = paasId;
		this.audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		this.net = new NetEngine(this);
		this.video = new VideoStreamManager(context, this);
		Netlib.init();
		Netlib.setcallback(net, new rtc_parameter());
	}

	@Override
	public void setObserver(RtcEngineObserver observer) {
		this.observer = observer;
	}

	@Override
	public void setRtcConfig(RtcConfig config) {
		this.config = config;
	}

	@Override
	public void setExperimentalConfig(ExperimentalConfig config) {
	}

	@Override
	public int versionCode() {
		return 1;
	}

	@Override
	public String versionName() {
		return "1.0";
	}

	/** Native resources go once logout has finished (LogoutFinishRunnable reads needDispose). */
	@Override
	public void dispose() {
		if (loggedIn) {
			NetEngine.needDispose = true;
			stop();
		} else {
			NetEngine.uninit();
		}
	}

	@Override
	public boolean start() {
		net_config cfg = new net_config();
		cfg.client_type = net_config.OS_ANDROID;
		cfg.os_type = net_config.OS_ANDROID;
		cfg.isp_type = net_config.ISP_TYPE_OTHERS;
		cfg.net_type = net_config.NET_TYPE_UNKNOWN;
		cfg.id = paasId;
		cfg.client_name = paasId;
		cfg.channel = config.channel;
		cfg.proxyip = config.proxyIp;
		cfg.turnip = config.turnIp;
		cfg.stunip1 = config.stunIp1;
		cfg.stunip2 = config.stunIp2;
		cfg.encrypt_token = config.token;
		cfg.checkp2p = p2pCall ? 1 : 0;
		cfg.video_resolution = config.videoResolution;
		cfg.voip_mode = MODE_VIDEO;
		NetEngine.logoutFinished = false;
		NetEngine.needDispose = false;
		loggedIn = NetEngine.login(cfg);
		return loggedIn;
	}

	@Override
	public void stop() {
		if (video.sender != null) {
			video.sender.stop();
		}
		for (VideoStreamManager.VideoSink receiver : video.receivers.values()) {
			receiver.stop();
		}
		video.receivers.clear();
		receiveSeq.clear();
		connected = false;
		if (loggedIn) {
			loggedIn = false;
			NetEngine.logout(1000, 0, 0);
		}
	}

	@Override
	public void reconnect() {
		NetEngine.relogin();
	}

	@Override
	public void setScreenLocker(ScreenLocker screenLocker) {
		this.screenLocker = screenLocker;
	}

	@Override
	public int getAudioMode() {
		return audioMode;
	}

	@Override
	public void setAudioMode(int mode) {
		audioMode = mode;
		audio.setMode(mode);
	}

	@Override
	public boolean setVideoSend(boolean send) {
		if (!send) {
			return video.sender == null || video.sender.stop();
		}
		if (video.sender == null) {
			video.sender = video.new VideoSender(config.videoCodec, cameraIndex, orientation, config.videoResolution,
					preview, null, BitrateTable.select(config.videoResolution, config.videoCodec));
		}
		return video.sender.start();
	}

	@Override
	public boolean setVideoReceive(long uid, boolean receive) {
		if (receive) {
			return video.startReceiver(uid, config.videoCodec, getSurfaceRender(String.valueOf(uid)));
		}
		VideoStreamManager.VideoSink receiver = video.receivers.remove(uid);
		return receiver != null && receiver.stop();
	}

	@Override
	public boolean frontCameraIsSet() {
		return cameraIndex < video.captureFactory.devices.size() && video.captureFactory.devices.get(cameraIndex).facing == 1;
	}

	@Override
	public boolean hasMultipleCameras() {
		return video.captureFactory.devices.size() > 1;
	}

	/** The next camera; a running sender restarts on it. */
	@Override
	public void toggleCamera() {
		int count = video.captureFactory.devices.size();
		if (count < 2) {
			return;
		}
		cameraIndex = (cameraIndex + 1) % count;
		boolean sending = video.sender != null && video.sender.isRunning();
		if (video.sender != null) {
			video.sender.stop();
			video.sender = null;
		}
		if (sending) {
			setVideoSend(true);
		}
	}

	/** The relay's echo of our own video is not modelled: nothing to enable. */
	@Override
	public void enableLocalReceive() {
	}

	@Override
	public boolean isVoiceRunning() {
		return connected;
	}

	@Override
	public boolean isVideoRunning() {
		return sendVideo() || receiveVideo();
	}

	@Override
	public boolean sendVideo() {
		return video.sender != null && video.sender.isRunning();
	}

	@Override
	public boolean receiveVideo() {
		for (VideoStreamManager.VideoSink receiver : video.receivers.values()) {
			if (receiver.isRunning()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public SurfaceView getSurfaceRender(String account) {
		SurfaceView view = renderViews.get(account);
		if (view == null) {
			view = RenderViewFactory.createView(context);
			renderViews.put(account, view);
		}
		return view;
	}

	@Override
	public void setCapturePreview(SurfaceView preview) {
		this.preview = preview;
		video.setLocalView(preview);
	}

	/** Swaps the views of two accounts (a peer's uid, or our own paasId for the preview). */
	@Override
	public void switchRender(String currPeerId, String paasId) {
		SurfaceView first = getSurfaceRender(currPeerId);
		SurfaceView second = getSurfaceRender(paasId);
		renderViews.put(currPeerId, second);
		renderViews.put(paasId, first);
		applyView(currPeerId, second);
		applyView(paasId, first);
	}

	private void applyView(String account, SurfaceView view) {
		if (account.equals(this.paasId)) {
			setCapturePreview(view);
			return;
		}
		try {
			video.setReceiverView(Long.parseLong(account), view);
		} catch (NumberFormatException e) {
			// not a peer uid: no receiver to move
		}
	}

	@Override
	public int getCallVolume() {
		return audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
	}

	@Override
	public void setCallVolume(int volume) {
		audio.setStreamVolume(AudioManager.STREAM_VOICE_CALL, volume, 0);
	}

	@Override
	public boolean switchToVideoMode() {
		NetEngine.setRtcMode(MODE_VIDEO);
		return true;
	}

	@Override
	public boolean switchToAudioMode() {
		setVideoSend(false);
		NetEngine.setRtcMode(MODE_AUDIO);
		return true;
	}

	@Override
	public void setMute(boolean muteEnabled) {
		audio.setMicrophoneMute(muteEnabled);
	}

	@Override
	public boolean muteEnabled() {
		return audio.isMicrophoneMute();
	}

	@Override
	public void setSpeaker(boolean speaker) {
		audio.setSpeakerphoneOn(speaker);
	}

	@Override
	public boolean speakerEnabled() {
		return audio.isSpeakerphoneOn();
	}

	/** Takes effect for the next sender. */
	@Override
	public void setDeviceOrientation(int orientation) {
		this.orientation = orientation;
	}

	@Override
	public void enableRenderDump() {
	}

	@Override
	public void enableApmDump() {
	}

	@Override
	public void enableRecordDump() {
	}

	// RtcCallback: encoded video (20-byte header + payload) from the sender goes out through NetEngine.

	@Override
	public void write(byte[] buffer, int size) {
		NetEngine.sendVideo(buffer, size);
	}

	@Override
	public void write(byte[] buffer, int size, int opt) {
		NetEngine.sendVideo(buffer, size);
	}

	// NetEngine.EventListener

	@Override
	public void onServerDisconnected() {
		connected = false;
		if (observer != null) {
			observer.onDisconnectServer();
		}
	}

	@Override
	public void onLogin(int code) {
		if (observer != null) {
			observer.onConnectedServer(code);
		}
	}

	@Override
	public void onNetStateChange(int updateSeq, int quality) {
		if (observer != null) {
			observer.onNetworkStatusChange(updateSeq);
		}
	}

	@Override
	public void onUserJoin(long userId) {
		if (observer != null) {
			observer.onUserJoin(userId);
		}
	}

	@Override
	public void onUserLeave(long userId, int reason) {
		setVideoReceive(userId, false);
		if (observer != null) {
			observer.onUserLeave(userId, reason);
		}
	}

	@Override
	public void onConnected(rtc_parameter parameter) {
		connected = true;
		if (observer != null) {
			observer.onCallEstablished();
		}
	}

	/** On the native thread: the packet goes to the user's receiver with the next sequence number. */
	@Override
	public void onVideoRecv(byte[] buffer, long userid, int len) {
		VideoStreamManager.VideoSink receiver = video.receivers.get(userid);
		if (receiver == null) {
			return;
		}
		int seq;
		synchronized (receiveSeq) {
			Integer last = receiveSeq.get(userid);
			seq = last == null ? 0 : last + 1;
			receiveSeq.put(userid, seq);
		}
		receiver.onFrame(seq, Arrays.copyOf(buffer, len));
	}

	@Override
	public void onAudioRecv(byte[] buffer, long userid, int len, int seq) {
	}

	@Override
	public void onPeerDisconnected() {
	}

	@Override
	public void onP2pState(int connect_state) {
	}

	@Override
	public void onOtherNetChange(int nettype) {
	}

	@Override
	public void onProtocolIncompatible(int code) {
		if (observer != null) {
			observer.onProtocolIncompatible(code);
		}
	}

	@Override
	public int onSendFrequencyChange(int ms) {
		return 0;
	}

	/** The relay's new send rate goes to the encoder. */
	@Override
	public int onVideoSendRateChange(int bitrate) {
		if (video.sender != null && video.sender.isRunning()) {
			video.sender.encoder.setSendRate(bitrate, 15);
		}
		return 0;
	}
}
