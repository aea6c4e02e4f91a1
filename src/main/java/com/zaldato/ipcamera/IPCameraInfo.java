package com.zaldato.ipcamera;

import android.hardware.Camera;
import android.util.Log;

import java.util.List;

/**
 * Process-wide lookup of the device cameras for IPCamera. Camera type 0 is the back camera and 1
 * the front camera. The preview size of each camera is read once, by opening it briefly, and then
 * kept.
 */
@SuppressWarnings("deprecation")
public class IPCameraInfo {
	private final static String TAG = "IPCameraInfo";

	/** Preview size looked for; the supported size nearest to it is used. */
	private final static int PREFERRED_WIDTH = 640;
	private final static int PREFERRED_HEIGHT = 360;
	/** Used when the camera cannot be opened to read its sizes. */
	private final static int FALLBACK_WIDTH = 640;
	private final static int FALLBACK_HEIGHT = 480;

	private static IPCameraInfo instance;

	private final IPCameraSize[] sizes = new IPCameraSize[2];

	/**
	 * Created on first use; synchronized so two threads get the same instance.
	 */
	public static synchronized IPCameraInfo getInstance() {
		if (instance == null) {
			instance = new IPCameraInfo();
		}
		return instance;
	}

	private IPCameraInfo() {
	}

	public boolean supportCamera(int cameraType) {
		return getCameraID(cameraType) >= 0;
	}

	/** Id to pass to Camera.open, or -1 when the device has no camera of that type. */
	public int getCameraID(int cameraType) {
		// Any other type has no camera id.
		if (cameraType != 0 && cameraType != 1) {
			return -1;
		}
		int facing = cameraType == 1 ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
		Camera.CameraInfo info = new Camera.CameraInfo();
		int count = Camera.getNumberOfCameras();
		for (int i = 0; i < count; i++) {
			Camera.getCameraInfo(i, info);
			// The first camera with the wanted facing is used.
			if (info.facing == facing) {
				return i;
			}
		}
		return -1;
	}

	/** Preview size to capture with on that camera. */
	public synchronized IPCameraSize getCameraSize(int cameraType) {
		// Any type but 1 uses slot 0, the back camera.
		int index = cameraType == 1 ? 1 : 0;
		if (sizes[index] == null) {
			// Opening the camera here fails while another user holds it; that call then gets the
			// fallback size.
			IPCameraSize size = readPreviewSize(getCameraID(index));
			if (size == null) {
				// Not kept, so the next call tries the camera again.
				return new IPCameraSize(FALLBACK_WIDTH, FALLBACK_HEIGHT);
			}
			sizes[index] = size;
		}
		// Each call returns a new object; the kept entry is never handed out.
		return new IPCameraSize(sizes[index].width, sizes[index].height);
	}

	private IPCameraSize readPreviewSize(int cameraId) {
		if (cameraId < 0) {
			return null;
		}
		Camera camera = null;
		try {
			camera = Camera.open(cameraId);
			Camera.Parameters parameters = camera.getParameters();
			List<Camera.Size> supported = parameters.getSupportedPreviewSizes();
			if (supported == null || supported.isEmpty()) {
				Camera.Size s = parameters.getPreviewSize();
				return new IPCameraSize(s.width, s.height);
			}
			Camera.Size best = null;
			int bestDiff = Integer.MAX_VALUE;
			for (Camera.Size s : supported) {
				// Sum of width and height distances, e.g. 640x480 gives 120 and 1280x720 gives
				// 1000. The smallest wins; on a tie the size listed first stays.
				int diff = Math.abs(s.width - PREFERRED_WIDTH) + Math.abs(s.height - PREFERRED_HEIGHT);
				if (diff < bestDiff) {
					bestDiff = diff;
					best = s;
				}
			}
			// best is set, since the list is not empty and every diff is below Integer.MAX_VALUE.
			return new IPCameraSize(best.width, best.height);
		} catch (RuntimeException e) {
			Log.e(TAG, "read camera " + cameraId + " failed: " + e.getMessage());
			return null;
		} finally {
			if (camera != null) {
				// Released in finally so the camera is free again even when reading failed.
				camera.release();
			}
		}
	}
}
