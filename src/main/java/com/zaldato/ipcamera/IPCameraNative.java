/*
 * Loads the zaldato native library and pairs one IPCamera callback with a native streaming
 * session. The public native methods start and stop the push, feed video and audio samples, and
 * report rates. The private methods pass events from native code back to the IPCamera. The
 * constructor stores the callback and then calls setJavaObject, so it must finish before any
 * native call is made.
 */
package com.zaldato.ipcamera;

/**
 * JNI bridge over the "zaldato" library; the private methods are called back from native code, so
 * their names and signatures must stay as they are.
 */
public class IPCameraNative {
	static {
		System.loadLibrary("zaldato");
	}
	/**
	 * ipCamera is assigned before setJavaObject so that any callback native code makes after that
	 * call reaches a non-null target.
	 */
	public IPCameraNative(IPCamera callback) {
		this.ipCamera = callback;
		setJavaObject();
	}
	private IPCamera ipCamera;

	/**
	 * Native code calls this to get the push URL; the value is fetched from the IPCamera on every
	 * call.
	 */
	private String getLiveUrl(){
		return ipCamera.getLiveUrl();
	}
	private void onConnected(){
		ipCamera.onConnected();
	}
	private void onStreaming(){
		ipCamera.onStreaming();
	}
	private void onDisconnectedAndWillTryReconnect(){ ipCamera.onDisconnectedAndWillTryReconnect(); };
	private void onDisconnected(){
		ipCamera.onDisconnected();
	}
	private void onReconnected(){
		ipCamera.onReconnected();
	}
	private void onNotPushVideoPacket() {
		ipCamera.onNotPushVideoPacket();
	}
	private void onNotPushAudioPacket() {
		ipCamera.onNotPushAudioPacket();
	}
	private void onVideoPacketDropout() { ipCamera.onVideoPacketDropout();  }
	private void onAudioPacketDropout() { ipCamera.onAudioPacketDropout(); }

	private void onError(){
		ipCamera.onError();
	}

	private void onUpdateUpSpeed(long speed, int second){
		ipCamera.onUpdateUpSpeed(speed, second);
	}

	public native int start(int videoWidth, int videoHeight, int videoFps, int videoBitRate,
							int audioSampleRate, int audioChannels, int audioBitRate, int gopSize,
							int avcProfile, boolean enableAudio, boolean enableVideo, boolean enableRecord,
							String url);
	public native int stop();
	public native int restartEnc(int videoWidth, int videoHeight, int videoFps, int videoBitRate);
	public native int inputVideoData(byte[] rgba, int size, long pts);
	public native int inputAudioData(byte[] pcm, int size, long pts);
	public native float getVideoFrameDropRate();
	public native float getAudioFrameDropRate();
	public native long getSendRate();
	public native long[] upSpeedTest(String serverIp, int time);
	private native int setJavaObject();

	public native int setExVideo(int exCamID, boolean exAdd);
	public native int inputExVideoData(int exCamID, long yuv, int size, int w, int h, int cut_x, int cut_y, int cut_w, int cut_h);
}
