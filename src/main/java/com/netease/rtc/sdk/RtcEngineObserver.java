/*
 * Callback interface through which the engine reports server connection, call setup, network
 * state, user join and leave, and device-open errors.
 */
package com.netease.rtc.sdk;

public interface RtcEngineObserver 
{
	void onCallEstablished();
	
	void onConnectedServer(final int errorCode);
	
	void onDisconnectServer();
	
	void onProtocolIncompatible(final int status);
	
	// the code of channel connect state changed
	void onNetworkStatusChange(final int code);
	
	void onUserJoin(final long uid);
	
	void onUserLeave(final long uid, final int reason);
	
	void onOpenDeviceError(final int deviceId);

}
