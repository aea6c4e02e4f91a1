/*
 * Opens an Android camera for a given camera type and shows an NV21 preview on a SurfaceHolder.
 * While recording and not paused, it forwards each accepted frame to IPCameraNative.inputVideoData
 * with a millisecond timestamp. startPreview with a holder must succeed before start, and start
 * resets pacing and pause bookkeeping. onPreviewFrame drops frames that arrive more than 10 ms
 * ahead of the framerate schedule. Torch control only acts while previewing.
 */
package com.zaldato.ipcamera;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

@SuppressWarnings("deprecation")
public class VideoRecorder implements Camera.PreviewCallback {
	// ## variables
	private final static String TAG = "IPCameraVideoRecorder";

	private boolean isPreview = false; // 是否处于预览状态
	private boolean isRecord = false; // 是否处于录像状态
	private boolean isPause = false;
	private Camera camera = null;
	private IPCameraNative ipCameraNative;

	private int cameraType; // 摄像头类型
	private int cameraOrientation; // 摄像头朝向
	private IPCameraSize cameraSize; // 摄像头预览尺寸
	public int framerate; // 推流帧率
	private SurfaceHolder holder; // 预览SurfaceHolder
	private byte[] cameraBuffer1;
	private byte[] cameraBuffer2;

	private long startTime = 0;
	private long frameCount = 0;
	// 记录暂停开始时间以及暂停总时间
	private long pauseSumTime = 0;
	private long pauseTime = 0;

	/**
	 * Wall-clock time of the frame that opened the current pacing window; later frames in the
	 * window are measured against it.
	 */
	private long firstFrameCaptureTime;

	// ## properties
	public IPCameraSize getCameraSize() { return cameraSize; }

	public void setExVideo(int exCamID, boolean free) {
		ipCameraNative.setExVideo(exCamID, free);
	}

	public void inputExVideoData(int exCamID, long buff, int size, int w, int h, int cropX, int cropY, int cropW, int cropH) {
		ipCameraNative.inputExVideoData(exCamID, buff, size, w, h, cropX, cropY, cropW, cropH);
	}

	// ## functions
	public VideoRecorder(IPCameraNative ipCameraNative) { this.ipCameraNative = ipCameraNative; }

	/**
	 * Opens and releases camera 0 as a probe; returns true only when the open succeeds, and any
	 * exception gives false.
	 */
	public static boolean checkAuthorization() {
		boolean hasAuth = false;
		try {
			Camera camera = Camera.open(0);
			if (camera != null) {
				camera.release();
				hasAuth = true;
			}
		} catch (Exception e) {
			Log.e(TAG, "checkAuthorization err :" + e.getMessage());
		}
		return hasAuth;
	}

	public boolean isPreview() { return isPreview; }
	public boolean isRecord() { return isRecord; }

	public boolean getTorchOn()
	{
		boolean isTorchOn = false;
		if (isPreview && camera != null) {
			try {
				Camera.Parameters parameters = camera.getParameters();
				// Any flash mode other than off counts as on, not just torch.
				if (parameters.getFlashMode() != null && !Camera.Parameters.FLASH_MODE_OFF.equals(parameters.getFlashMode())){
					isTorchOn = true;
				}
			} catch (Exception e) {
				Log.e(TAG, "Get camera params failed.");
			}
		}
		return isTorchOn;
	}

	/**
	 * Returns the requested state when the parameters were applied, and false when not previewing
	 * or when setting them fails.
	 */
	public boolean setTorchOn(boolean isTorchOn) {
		if (isPreview && camera != null) {
			try {
				Camera.Parameters parameters = camera.getParameters();
				parameters.setFlashMode(isTorchOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
				camera.setParameters(parameters);
			} catch (Exception e) {
				isTorchOn = false;
				Log.e(TAG, "Set camera flash failed. cameratype = " + cameraType);
			}
		} else {
			isTorchOn = false;
		}
		return isTorchOn;
	}
	
	private boolean startPreview() {
		boolean isSuccess = false;
		Log.i(TAG, "VideoRecorder startPreview.");

		IPCameraInfo cameraInfo = IPCameraInfo.getInstance();
		if (!cameraInfo.supportCamera(cameraType)) {
			Log.e(TAG, "Not support cameraType = " + cameraType);
		} else {
			try {
				camera = Camera.open(cameraInfo.getCameraID(cameraType));
				Camera.Parameters parameters = camera.getParameters();
				parameters.setPreviewSize(cameraSize.width, cameraSize.height);
				parameters.setPreviewFormat(ImageFormat.NV21);
				camera.setParameters(parameters);
				// Only a cameraOrientation of 2 rotates the on-screen preview by 90 degrees; the
				// frame data sent onward is not rotated here.
				if (cameraOrientation == 2)
					camera.setDisplayOrientation(90);
				// 设置buffer
				camera.setPreviewCallbackWithBuffer(this);
				// NV21 uses 1.5 bytes per pixel, so 1280x720 needs 1382400 bytes. Two buffers let
				// the camera fill one while the other is processed.
				cameraBuffer1 = new byte[cameraSize.width * cameraSize.height * 3 / 2];
				cameraBuffer2 = new byte[cameraSize.width * cameraSize.height * 3 / 2];
				camera.addCallbackBuffer(cameraBuffer1);
				camera.addCallbackBuffer(cameraBuffer2);
				// 设置预览
				camera.setPreviewDisplay(holder);
				camera.startPreview();
				isPreview = true;
				isSuccess = true;
			} catch (Exception e) {
				Log.e(TAG, "VideoRecorder start err :" + e.getMessage());
				isPreview = false;
			}
		}
		return isSuccess;
	}
	public void stopPreview(){
		Log.i(TAG, "VideoRecorder stopPreview.");
		if (camera != null) {
			camera.stopPreview();
			camera.setPreviewCallback(null);
			camera.release();
			camera = null;
			cameraBuffer1 = null;
			cameraBuffer2 = null;
		}
		isPreview = false;
	}
	private boolean restartPreview() {
		stopPreview();
		return startPreview();
	}

	public boolean startPreview(SurfaceHolder holder, int cameraType, int cameraOrientation, IPCameraSize cameraSize) {
		this.cameraType = cameraType;
		this.cameraOrientation = cameraOrientation;
		this.cameraSize = cameraSize;
		this.holder = holder;

		return restartPreview();
	}

	public boolean start(int framerate, long startTime) {
		Log.i(TAG, "VideoRecorder start.");
		boolean isSuccess = false;

		if (!isPreview) {
			Log.e(TAG, "Need startPreview.");
		} else {
			this.framerate = framerate;
			this.startTime = startTime;
			// Starting at 1 makes the first delivered frame set firstFrameCaptureTime.
			frameCount = 1;
			isRecord = true;
			isPause = false;
			pauseTime = 0;
			pauseSumTime = 0;
			isSuccess = isRecord;
		}

		return isSuccess;
	}
	
	public void stop() {
		Log.i(TAG, "VideoRecorder stop.");
		isRecord = false;
		isPause = false;
	}
	public void pause() {
		Log.i(TAG, "VideoRecorder pause.");
		isPause = true;
		// A repeated pause keeps the first pause start, so the paused span is not shortened.
		if (pauseTime == 0) {
			pauseTime = System.currentTimeMillis();
		}
	}
	public void resume() {
		Log.i(TAG, "VideoRecorder resume.");
		if (pauseTime != 0) {
			pauseSumTime += (System.currentTimeMillis() - pauseTime);
			pauseTime = 0;
		}
		isPause = false;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (isRecord && !isPause) {
			// At 30 fps the counter returns to 1 after reaching 90, so the pacing reference is
			// re-taken about every three seconds.
			if (frameCount >= framerate * 3){
				frameCount = 1;
			}

			// 计算时间戳
			long captureTime = System.currentTimeMillis();
			// Paused time is excluded, so timestamps continue without a gap after resume.
			long pts = captureTime - startTime - pauseSumTime;

			if(frameCount == 1){
				firstFrameCaptureTime = captureTime;
			}else{
				// Frame n is due 1000*n/framerate ms after the window's first frame. At 15 fps
				// frame 2 is due at 133 ms, so a frame arriving at 100 ms is 33 ms early and is
				// dropped.
				long diff = 1000 * frameCount / framerate - (captureTime - firstFrameCaptureTime);
				if( diff > 10 ){
					// A dropped frame does not advance frameCount, but its buffer must still go
					// back, or the camera runs out of its two buffers.
					camera.addCallbackBuffer(data);
					return;
				}
			}

			frameCount++;

			ipCameraNative.inputVideoData(data, data.length, pts);

			camera.addCallbackBuffer(data);
		}
		else
		{
			camera.addCallbackBuffer(data);
		}
	}
}
