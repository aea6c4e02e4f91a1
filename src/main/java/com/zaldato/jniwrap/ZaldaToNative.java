/*
 * Loads the zaldato library and links a Listener to a native streaming session. The constructor
 * stores the listener, then calls nativeSetJavaObject. The public native methods drive the push,
 * and the private methods receive events from native code. Only the events the Listener declares
 * are forwarded; reconnect and upload-speed events are received and ignored.
 */
package com.zaldato.jniwrap;

/**
 * JNI bridge over the "zaldato" library; native code calls the private methods by name.
 */
public class ZaldaToNative {
	private Listener listener;
	
	static {
		System.loadLibrary("zaldato");
	}
	/**
	 * listener is stored before nativeSetJavaObject runs, so later callbacks find it set.
	 */
	public ZaldaToNative(Listener listener) {
		this.listener = listener;
		nativeSetJavaObject();
	}

	private String getLiveUrl(){return listener.getLiveUrl();}
	private void onConnected(){
		listener.onConnected();
	}
	private void onStreaming(){
		listener.onStreaming();
	}
	/**
	 * Kept with an empty body so native code still finds the method by name; Listener has no
	 * matching event.
	 */
	private void onDisconnectedAndWillTryReconnect(){}
	private void onDisconnected(){
		listener.onDisconnected();
	}
	private void onReconnected(){}
	private void onNotPushVideoPacket() {
		listener.onNotPushVideoPacket();
	}
	private void onNotPushAudioPacket() {
		listener.onNotPushAudioPacket();
	}
	private void onVideoPacketDropout() { listener.onVideoPacketDropout();  }
	private void onAudioPacketDropout() { listener.onAudioPacketDropout(); }
	private void onError(){
		listener.onError();
	}
	private void onUpdateUpSpeed(long speed, int second){}

	public native int nativeStart(int videoWidth, int videoHeight, int videoFps, int videoBitRate,
								  int audioSampleRate, int audioChannels, int audioBitRate, int gopSize,
								  int avcProfile, boolean enableAudio, boolean enableVideo, boolean enableRecord,
								  String url);
	public native int nativeStop();
	public native int nativeRestartEnc(int videoWidth, int videoHeight, int videoFps, int videoBitRate);
	public native int nativeInputVideoData(byte[] rgba, int size, long pts);
	/**
	 * Takes the frame as a plain Object, unlike nativeInputVideoData, which takes a byte array.
	 */
	public native int nativeInputVideoData2(Object yuv, int size, long pts);
	public native int nativeInputAudioData(byte[] pcm, int size, long pts);
	public native float nativeGetVideoFrameDropRate();
	public native float nativeGetAudioFrameDropRate();
	public native long nativeGetSendRate();
	public native long nativeUpSpeedTest(String serverIp, int time);
	public native int nativeSetJavaObject();

	public interface Listener{
		String getLiveUrl();
		void onConnected();
		void onStreaming();
		void onDisconnected();
		void onNotPushVideoPacket();
		void onNotPushAudioPacket();
		void onVideoPacketDropout();
		void onAudioPacketDropout();
		void onError();
	}
}
