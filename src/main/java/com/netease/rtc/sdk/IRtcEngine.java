/*
 * Declares the call engine's public API as abstract methods, plus a static factory that builds the
 * concrete engine. Callers get an engine from create, configure it, start it, then drive camera,
 * audio, mute, speaker and render state. The existing comments say stop halts modules and the
 * server connection, and that a disposed engine is not used again.
 */
package com.netease.rtc.sdk;

import android.content.Context;
import android.view.SurfaceView;

import com.netease.rtc.RtcEngineImpl;
import com.netease.rtc.sdk.toolbox.ScreenLocker;

public abstract class IRtcEngine 
{
	/**
	 * Returns a new RtcEngineImpl on each call, passing the context, p2p flag and paas id straight
	 * to its constructor.
	 */
	public static IRtcEngine create(final Context ctx, final boolean p2pCall, final String paasId) {
		return new RtcEngineImpl(ctx, p2pCall, paasId);
	}
	
	// set observer receive sdk notify.
	abstract public void setObserver(RtcEngineObserver observer);
	abstract public void setRtcConfig(RtcConfig config);
	abstract public void setExperimentalConfig(ExperimentalConfig config);
	abstract public int versionCode();
	abstract public String versionName();
	
	// dispose sdk engine, this engine object will not be used again.
	abstract public void dispose();
	
	// start to connect server and run
	abstract public boolean start();
	
	// stop sdk engine, modules and server conn will stop.
	abstract public void stop();
	
	abstract public void reconnect();
	
	//屏幕锁相关
	abstract public void setScreenLocker(ScreenLocker screenLocker);
	
	abstract public int getAudioMode();
	abstract public void setAudioMode(final int mode);
	abstract public boolean setVideoSend(final boolean send);
	/**
	 * Remote video is switched per user by numeric uid here, while render views below are looked
	 * up by an account string.
	 */
	abstract public boolean setVideoReceive(final long uid, final boolean receive);
	abstract public boolean frontCameraIsSet();
	abstract public boolean hasMultipleCameras();
	abstract public void toggleCamera();
	
	abstract public void enableLocalReceive();
	
	abstract public boolean isVoiceRunning();
	abstract public boolean isVideoRunning();
	abstract public boolean sendVideo();
	abstract public boolean receiveVideo();
	
	abstract public SurfaceView getSurfaceRender(final String account);
	abstract public void setCapturePreview(final SurfaceView preview);
	/**
	 * Takes a peer id and a paas id as strings; the uid used for receive control is a long.
	 */
	abstract public void switchRender(final String currPeerId, final String paasId);
	
	abstract public int getCallVolume();
	abstract public void setCallVolume(final int volume);
	abstract public boolean switchToVideoMode();
	abstract public boolean switchToAudioMode();
	abstract public void setMute(final boolean muteEnabled);
	abstract public boolean muteEnabled();
	abstract public void setSpeaker(final boolean speaker);
	abstract public boolean speakerEnabled();
	
	/**
	 * Orientation is passed as a raw int; the engine interface does not constrain its range.
	 */
	abstract public void setDeviceOrientation(final int orientation);
	
	// Dump
	abstract public void enableRenderDump();
	abstract public void enableApmDump();
	abstract public void enableRecordDump();
	
	
}
