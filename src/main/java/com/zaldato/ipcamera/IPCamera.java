/*
 * Singleton that runs a capture-and-stream session by coordinating a native encoder/sender with
 * the video and audio recorders, which all share one IPCameraNative. A session needs startPreview
 * first, because it stores the holder, camera type and camera info that start relies on. start
 * works out output size, rotation, bitrate and frame rate, starts the native side, then starts
 * both recorders from one shared start time; any failure tears everything down. The native side
 * calls the event methods, which update the connection flag, stop the session on fatal events and
 * forward to the listener.
 */
package com.zaldato.ipcamera;

import android.util.Log;
import android.view.SurfaceHolder;

public class IPCamera extends Object {

	private final static String TAG = "IPCamera";
	private final static boolean DEBUG = true;
	
	/**
	 * Must be set before start, stop or any native event, since those call it without a null
	 * check.
	 */
	private IPCameraListener listener;
	
	private IPCameraNative ipCameraNative;
	private VideoRecorder videoRecorder;	
	private AudioRecorder audioRecorder;
		
	private boolean isStart;
	private boolean isPause;
	private boolean isConnected;
	
	/**
	 * bLive, bRecord, filePath and audioEnable are read only when start passes them to the native
	 * side, so changes take effect at the next start.
	 */
	public boolean bLive;
	public boolean bRecord;
	public String filePath;
	
	private int cameraType;
	private SurfaceHolder holder;
	private int cameraOrientation;
	private int videoRotate;
	private int videoFramerate;
	private int videoBitrate;
	public boolean audioEnable;
	/**
	 * Output size; adaptConfig rewrites it in place so that width and height follow the
	 * orientation.
	 */
	public IPCameraSize videoSize;	
	/**
	 * Set only by startPreview, and read by start and rotateCamera.
	 */
	private IPCameraInfo info;

	/**
	 * Clock time in milliseconds given to both recorders as the common zero for their timestamps.
	 */
	private long startTime;
	
	private static IPCamera instance;
	
	public boolean isPreview() {
		return videoRecorder.isPreview();
	}
	
	public boolean isStart() {
		return isStart;
	}
	
	public boolean isPause() {
		return isPause;
	}
	
	public boolean isConnected() {
		return isConnected;
	}
	
	public void setListener(IPCameraListener listener) {
		this.listener = listener;
	}
	
	public boolean getCameraTorchOn() {
		return videoRecorder.getTorchOn();
	}
	
	public boolean setCameraTorchOn(boolean isOn) {
		return videoRecorder.setTorchOn(isOn);
	}
	
	public boolean checkAudioAuthorization() {
		return audioRecorder.checkAuthorization();
	}
	
	public static boolean checkCameraAuthorization() {
		return VideoRecorder.checkAuthorization();
	}
	
	public IPCameraSize getCameraSize() {
		return videoRecorder.getCameraSize();
	}
	
	public void setExVideo(int id, boolean ok) {
		videoRecorder.setExVideo(id, ok);
	}
	
	public void inputExVideoData(int index, long data, int size, int srcWidth, int srcHeight, int originX, int originY, int dstWidth, int dstHeight) {
		videoRecorder.inputExVideoData(index, data, size, srcWidth, srcHeight, originX, originY, dstWidth, dstHeight);
	}
	
	public int getVideoFramerate() {
		return this.videoFramerate;
	}
	
	public void setVideoFramerate(int videoFramerate) {
		this.videoFramerate = videoFramerate;
		// Also pushed to the video recorder at once, unlike the bitrate.
		videoRecorder.framerate = videoFramerate;
	}
	
	public int getVideoBitrate() {
		return this.videoBitrate;
	}
	
	public void setVideoBitrate(int videoBitrate) {
		this.videoBitrate = videoBitrate;
	}
	
	public boolean getMute() {
		return audioRecorder.isMute;
	}
	
	public void setMute(boolean mute) {
		audioRecorder.isMute = mute;
	}
	
	public int getCameraType() {
		return cameraType;
	}
	
	public static IPCamera getInstance() {
		if(instance == null) {
			instance = new IPCamera();
		}
		return instance;
	}
	
	private IPCamera() {
		if(DEBUG) {
			Log.i(TAG, "IPCamera 2016071101 @ Sample Vendor Co.");
		}
		isStart = false;
		isPause = false;
		isConnected = false;
		holder = null;
		// Default output size until adaptConfig orders it by orientation.
		videoSize = new IPCameraSize(360, 640);//default
		// The native object gets a back-reference so it can deliver events, and both recorders
		// feed their data into it.
		ipCameraNative = new IPCameraNative(this);
		videoRecorder = new VideoRecorder(ipCameraNative);
		audioRecorder = new AudioRecorder(ipCameraNative);
	}
	
	// ------------ preview------------------------------------------------------------------------
	public boolean startPreview(SurfaceHolder holder, int cameraType, int cameraOrientation)
	{
		if(null == holder){
			return false;	
		}
		
		this.holder = holder;
		this.cameraType = cameraType;
		this.cameraOrientation = cameraOrientation;
		
		info = IPCameraInfo.getInstance();
		IPCameraSize size = info.getCameraSize(cameraType);
		
		return videoRecorder.startPreview(holder, cameraType, cameraOrientation, size);
	}
	
	public void stopPreview() {
		videoRecorder.stopPreview();		
	}
	
	public void rotateCamera() {
		if(isPreview()) {
			// Toggles between camera types 0 and 1; any other value becomes 0.
			this.cameraType = this.cameraType == 0 ? 1 : 0;
			IPCameraSize size = info.getCameraSize(cameraType);
			videoRecorder.startPreview(holder, cameraType, cameraOrientation, size);
			// While streaming, recomputes size and rotation for the new camera and restarts only
			// the encoder. Bitrate and frame rate keep their current values because they are
			// already positive.
			if(isStart()){
				adaptConfig();
				ipCameraNative.restartEnc(size.width, size.width, size.height, videoRotate);
			}
		}
	}

	// ------------ start stop-----------------------------------------------------------------
	private void adaptConfig()
	{
		// w is the short side and h the long side, however videoSize was stored.
		int w = Math.min(videoSize.width, videoSize.height);
		int h = Math.max(videoSize.width, videoSize.height);
		
		// Orientation 1 gives landscape output with no rotation. Otherwise output is portrait,
		// rotated 270 degrees for camera type 1 and 90 for the rest.
		if(this.cameraOrientation == 1)
		{
			videoSize.width = h;
			videoSize.height = w;
			videoRotate = 0;
		}
		else
		{
			videoSize.width = w;
			videoSize.height = h;
			videoRotate = this.cameraType == 1 ? 270 : 90;	
		}
		
		// Defaults apply only when no value is set. With the 360×640 default, w = 360 gives 600000
		// bps and 13 fps.
		if(videoBitrate <= 0){
			if(w >= 720){
				this.videoBitrate = 2000 * 1000;
			}else if(w >= 640){
				this.videoBitrate = 1000 * 1000;
			}else if(w >= 540){
				this.videoBitrate = 900 * 1000;
			}else if(w >= 450){
				this.videoBitrate = 800 * 1000;
			}else if(w >= 360){
				this.videoBitrate = 600 * 1000;
			}else if(w >= 270){
				this.videoBitrate = 500 * 1000;
			}else{
				this.videoBitrate = 300 * 1000;
			}
		}
		if(videoFramerate <= 0){
			if(w >= 720){
				this.videoFramerate = 12;
			}else if(w >= 640){
				this.videoFramerate = 12;
			}else if(w >= 540){
				this.videoFramerate = 12;
			}else if(w >= 450){
				this.videoFramerate = 12;
			}else if(w >= 360){
				this.videoFramerate = 13;
			}else if(w >= 270){
				this.videoFramerate = 14;
			}else{
				this.videoFramerate = 15;
			}
		}
	}
	
	private void resetConfig()
	{
		// Zero makes adaptConfig choose defaults again, so a bitrate or frame rate set through the
		// setters lasts only until the next stop.
		this.videoBitrate = 0;
		this.videoFramerate = 0;
	}
	
	private boolean start_i()
	{
		if(DEBUG) {
			Log.i(TAG, "IPCamera start_i.");
		}
		
		adaptConfig();

		IPCameraSize size = info.getCameraSize(cameraType);
		// Any nonzero return from the native start counts as failure.
		if(ipCameraNative.start(
			3,
			size.width,
			size.width, 
			size.height, 
			videoRotate, 
			videoSize.width, 
			videoSize.height,
			videoFramerate, 
			videoBitrate, 
			audioEnable,
			bLive,
			bRecord,
			filePath) != 0) {
			if(DEBUG) {
				Log.e(TAG, "IPCameraNative start failed.");
			}
			return false;
		}
		
		startTime = System.currentTimeMillis();	

		// Video starts first, and audio is skipped when audioEnable is false. A failure of either
		// makes start_i return false.
		if(!videoRecorder.start(videoFramerate, startTime)) {
			return false;
		}else if(!audioEnable) {
			return true;
		}else if(!audioRecorder.start(startTime)){
			return false;
		}else {
			return true;
		}
	}
	
	private void stop_i()
	{
		if(DEBUG) {
			Log.i(TAG, "IPCamera stop_i.");
		}
		videoRecorder.stop();
		audioRecorder.stop();
		ipCameraNative.stop();
		resetConfig();
	}
	
	public boolean start()
	{
		if(DEBUG) {
			Log.i(TAG, "IPCamera start.");
		}
		
		// A second start while running is refused without touching the session.
		if(isStart()) {
			if(DEBUG) {
				Log.i(TAG, "IPCamera running now.");
			}
			return false;
		}else if(!start_i()) {
			stop_i();
			return false;
		}else{
			isStart = true;
			listener.onStarted();
			return true;
		}
	}
	
	public void stop()
	{
		if(DEBUG) {
			Log.i(TAG, "IPCamera stop.");
		}
		// Cleared before teardown, so an event handler arriving meanwhile sees the session as
		// stopped.
		isStart = false;
		stop_i();
		listener.onStopped();
	}
	
	public boolean restart()
	{
		if(DEBUG) {
			Log.i(TAG, "IPCamera restart.");
		}	
		// stop always fires onStopped, even when nothing was running.
		stop();
		return start();
	}
	
	public void pause()
	{
		if(DEBUG) {
			Log.i(TAG, "IPCamera pause.");
		}	
		// The flag is set before the recorders pause and cleared only after both resume.
		isPause = true;
		videoRecorder.pause();
		audioRecorder.pause();
	}
	
	public void resume()
	{
		if(DEBUG) {
			Log.i(TAG, "IPCamera resume.");
		}	
		videoRecorder.resume();
		audioRecorder.resume();
		isPause = false;
	}
	
	// ------interface to ipcamera-----------------------------------------------------------------
	public float getVideoFrameDropRate() {
		// Reports a drop rate of 1, meaning everything dropped, while not connected.
		if(!isConnected) {
			return 1;
		}
		return ipCameraNative.getVideoFrameDropRate();
	}
	
	public float getAudioFrameDropRate() {
		if(!isConnected) {
			return 1;
		}
		return ipCameraNative.getAudioFrameDropRate();
	}
	
	public long getSendRate() {
		return ipCameraNative.getSendRate();
	}
	
	public long[] upSpeedTest(String rtmpUrl, int duration) {
		return ipCameraNative.upSpeedTest(rtmpUrl, duration);
	}
	
	// ------event from ipcamera-----------------------------------------------------------------
	public String getLiveUrl() {
		return listener.getLiveUrl();
	}
	
	public void onConnected() {
		if(DEBUG) {
			Log.i(TAG, "onConnected.");
		}
		isConnected = true;
		listener.onConnected();
	}
	
	public void onStreaming() {
		if(DEBUG) {
			Log.i(TAG, "onStreaming");
		}	
		listener.onStreaming();
	}
	
	public void onDisconnectedAndWillTryReconnect() {
		if(DEBUG) {
			Log.w(TAG, "onDisconnectedAndWillTryReconnect.");
		}	
		// Leaves the session running; only the drop-rate getters change until onReconnected.
		isConnected = false;
	}
	
	public void onDisconnected() {
		if(DEBUG) {
			Log.i(TAG, "onDisconnected.");
		}	
		isConnected = false;
		// Locking on this keeps two native events from both seeing isStart true and stopping
		// twice. The listener is notified after the stop completes.
		synchronized (this) {
			if(isStart()) {
				stop();
			}
			listener.onDisconnected();
		}
	}
	
	public void onReconnected() {
		if(DEBUG) {
			Log.w(TAG, "onReconnected.");
		}	
		isConnected = true;		
	}
	
	public void onNotPushVideoPacket() {
		if(DEBUG) {
			Log.e(TAG, "onNotPushVideoPacket.");
		}
		// Stops the session without a listener callback.
		synchronized (this) {
			if(isStart()) {
				stop();
			}
		}		
	}
	
	public void onNotPushAudioPacket() {
		if(DEBUG) {
			Log.e(TAG, "onNotPushAudioPacket.");
		}
		synchronized (this) {
			if(isStart()) {
				stop();
			}
			listener.onNotPushAudioPacket();
		}	
	}
	
	public void onVideoPacketDropout() {
		if(DEBUG) {
			Log.e(TAG, "onVideoPacketDropout.");
		}
		listener.onVideoPacketDropout();	
	}
	
	public void onAudioPacketDropout() {
		if(DEBUG) {
			Log.e(TAG, "onAudioPacketDropout.");
		}
		listener.onAudioPacketDropout();	
	}
	
	public void onError() {
		if(DEBUG) {
			Log.e(TAG, "onError.");
		}
		synchronized (this) {
			if(isStart()) {
				stop();
			}
			listener.onError();
		}	
	}
	
	public void onUpdateUpSpeed(long speed, int second) {
		listener.onUpdateUpSpeed(speed, second);
	}
}
