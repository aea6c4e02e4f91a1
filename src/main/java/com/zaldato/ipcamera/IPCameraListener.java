/*
 * Callbacks through which IPCamera obtains the live URL and reports speed, connection, start,
 * stop, dropouts and errors.
 */
package com.zaldato.ipcamera;

public interface IPCameraListener {
	
	String getLiveUrl();
	
	void onUpdateUpSpeed(long speed, int second);
	
	void onConnected();
	
	void onStreaming();
	
	void onDisconnected();	
	
	void onStarted();
	
	void onStopped();

	void onNotPushAudioPacket();
	
	void onVideoPacketDropout();
	
	void onAudioPacketDropout();
	
	void onError();

}
