/*
 * Camera fields are guarded by mLock. The UI thread opens, switches and closes the camera, while
 * init, run for each new GL context, replaces the SurfaceTexture. Both paths end in
 * attachAndStartLocked, so whichever of camera and SurfaceTexture comes second starts the preview.
 * Changes to rotation, mirroring or camera only set mGeometryChanged; the next onDraw recomputes
 * output size and texture coordinates from a locked snapshot. onFrameAvailable flags a new frame
 * and asks GPUImage2 for a render; onDraw latches that frame and draws it upright into a
 * framebuffer sized for the turned image.
 */
package com.zaldato.kuplaycamera.gpuimage;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;
import android.view.Surface;

import com.zaldato.kuplaycamera.gpuimage.util.TextureRotationUtil;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;

/**
 * Camera source of GPUImage2. The camera previews into a SurfaceTexture; on the GL thread each new
 * camera frame is drawn, turned upright for the display rotation and mirrored for the front camera
 * if asked, into an RGBA framebuffer that GPUImage2 takes as its input.
 *
 * startPreview, stopPreview and the setters are called on the UI thread; init, onDraw and
 * getOutputFramebuffer on the GL thread. The camera may open before the GL surface exists; its
 * preview then starts when init has made the SurfaceTexture.
 */
@SuppressWarnings("deprecation")
public class GPUImageCameraInput implements SurfaceTexture.OnFrameAvailableListener {
    private static final String TAG = "GPUImageCameraInput";

    /** Preview size asked of the camera; the nearest size it supports is used. */
    private static final int PREFERRED_PREVIEW_WIDTH = 1280;
    private static final int PREFERRED_PREVIEW_HEIGHT = 720;

    /**
     * Applies the SurfaceTexture's transform to each texture coordinate; the turn and the
     * mirroring come from the coordinates in mTextureBuffer.
     */
    private static final String OES_VERTEX_SHADER = ""
            + "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "uniform mat4 textureTransform;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = (textureTransform * inputTextureCoordinate).xy;\n"
            + "}";

    /**
     * Samples the external texture the camera fills, which needs the OES external image extension.
     */
    private static final String OES_FRAGMENT_SHADER = ""
            + "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform samplerExternalOES inputImageTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}";

    private final GPUImage2 mGPUImage;
    /**
     * Guards the camera fields below, which the UI thread touches and the GL thread reads through
     * init and updateGeometry.
     */
    private final Object mLock = new Object();

    // Camera state, guarded by mLock.
    private Camera mCamera;
    private boolean mPreviewing;
    /**
     * The camera asked for. mIsFrontFacing records the camera actually opened, which differs when
     * the device has only one camera.
     */
    private boolean mUseFrontCamera = false;
    private boolean mIsFrontFacing = false;
    private boolean mMirrorFrontCamera = false;
    /**
     * Mount angle in degrees of the open camera's sensor, from Camera.CameraInfo.
     */
    private int mSensorOrientation;
    private int mSurfaceRotation = Surface.ROTATION_0;
    /**
     * Preview size the camera settled on, in the sensor's orientation, e.g. 1280x720 before any
     * turn.
     */
    private int mPreviewWidth;
    private int mPreviewHeight;
    private SurfaceTexture mSurfaceTexture;

    // GL thread state.
    private int mOesTextureId = OpenGlUtils.NO_TEXTURE;
    private OesFilter mOesFilter;
    private GPUImageFramebuffer mOutputFramebuffer;
    /**
     * False until a frame has been drawn into mOutputFramebuffer in the current context.
     */
    private boolean mHasFrame;
    private int mOutputWidth;
    private int mOutputHeight;
    /**
     * Filled by getTransformMatrix for each frame and read by OesFilter, which keeps a reference
     * to this array.
     */
    private final float[] mTransform = new float[16];
    private final FloatBuffer mCubeBuffer;
    private final FloatBuffer mTextureBuffer;

    /**
     * Set on the SurfaceTexture callback thread and cleared by the GL thread.
     */
    private volatile boolean mFrameAvailable;
    /**
     * Starts true so the first frame computes the geometry; each setter that changes rotation,
     * mirroring or camera sets it again.
     */
    private volatile boolean mGeometryChanged = true;

    public GPUImageCameraInput(GPUImage2 gpuImage) {
        mGPUImage = gpuImage;
        // Direct buffers in native byte order, 4 bytes per float, as GL vertex attribute arrays
        // need.
        mCubeBuffer = ByteBuffer.allocateDirect(GPUImageRenderer2.CUBE.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        mCubeBuffer.put(GPUImageRenderer2.CUBE).position(0);
        mTextureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_NO_ROTATION.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        mTextureBuffer.put(TextureRotationUtil.TEXTURE_NO_ROTATION).position(0);
    }

    /* ============================================================
     * GL thread
     * ============================================================
     */

    /**
     * Builds the camera texture, its SurfaceTexture and the conversion program in the GL context
     * that has just been created; an open camera is attached to the new SurfaceTexture.
     */
    public void init() {
        // The old SurfaceTexture is taken out under the lock and released outside it.
        SurfaceTexture old;
        synchronized (mLock) {
            old = mSurfaceTexture;
            mSurfaceTexture = null;
        }
        if (old != null) {
            // The listener is removed first so no frame callback comes from a released texture.
            old.setOnFrameAvailableListener(null);
            old.release();
        }
        // Objects of an earlier context are gone with it.
        mOutputFramebuffer = null;
        mHasFrame = false;

        int[] textures = new int[1];
        // An external OES texture with linear filtering and clamped edges; the camera writes into
        // it through the SurfaceTexture.
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        mOesTextureId = textures[0];

        mOesFilter = new OesFilter();
        // The conversion program is built in the current context.
        mOesFilter.init();

        SurfaceTexture surfaceTexture = new SurfaceTexture(mOesTextureId);
        surfaceTexture.setOnFrameAvailableListener(this);
        boolean started;
        synchronized (mLock) {
            mSurfaceTexture = surfaceTexture;
            // If the camera opened before this context existed, its preview starts now. An already
            // running preview is moved onto the new SurfaceTexture.
            started = attachAndStartLocked();
        }
        // The output size is worked out again on the first frame of this context.
        mGeometryChanged = true;
        // GPUImage2 hears onStartPreview only when a preview really started.
        if (started) {
            mGPUImage.onStartPreview();
        }
    }

    /** Draws the newest camera frame, if there is one, into the output framebuffer. */
    public void onDraw() {
        SurfaceTexture surfaceTexture;
        synchronized (mLock) {
            surfaceTexture = mSurfaceTexture;
        }
        // With no new frame, the framebuffer keeps its last content and getOutputFramebuffer still
        // returns it.
        if (surfaceTexture == null || mOesFilter == null || !mFrameAvailable) {
            return;
        }
        // Cleared before updateTexImage, so a frame arriving meanwhile sets it again and is drawn
        // next time. Several frames between draws count as one, since updateTexImage latches the
        // newest.
        mFrameAvailable = false;
        try {
            surfaceTexture.updateTexImage();
        } catch (RuntimeException e) {
            Log.e(TAG, "updateTexImage failed: " + e.getMessage());
            return;
        }
        // The transform read after updateTexImage belongs to the frame just latched.
        surfaceTexture.getTransformMatrix(mTransform);

        if (mGeometryChanged) {
            mGeometryChanged = false;
            updateGeometry();
        }
        // Zero until a camera has given its preview size.
        if (mOutputWidth <= 0 || mOutputHeight <= 0) {
            return;
        }
        // Rebuilt when the output size changes, e.g. 720x1280 in portrait becoming 1280x720 after
        // a turn to landscape.
        if (mOutputFramebuffer == null || mOutputFramebuffer.getWidth() != mOutputWidth
                || mOutputFramebuffer.getHeight() != mOutputHeight) {
            if (mOutputFramebuffer != null) {
                mOutputFramebuffer.destroy();
            }
            mOutputFramebuffer = new GPUImageFramebuffer(mOutputWidth, mOutputHeight);
        }
        mOutputFramebuffer.activateFramebuffer();
        // Cleared to opaque black first so nothing of an earlier frame shows.
        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        mOesFilter.setTransform(mTransform);
        mOesFilter.onDraw(mOesTextureId, mCubeBuffer, mTextureBuffer);
        // The default framebuffer is bound again so later drawing does not land in this one.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        mHasFrame = true;
    }

    /** The upright camera image, or null until the first frame has been drawn. */
    public GPUImageFramebuffer getOutputFramebuffer() {
        return mHasFrame ? mOutputFramebuffer : null;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        mFrameAvailable = true;
        // May run on a thread other than the GL thread; the flag is volatile, and the texture
        // update waits for onDraw.
        mGPUImage.requestRender();
    }

    private void updateGeometry() {
        int degrees;
        boolean flip;
        int width;
        int height;
        synchronized (mLock) {
            // Read as one snapshot under the lock so rotation, mirroring and preview size match
            // each other.
            degrees = getFrameRotationLocked();
            flip = mIsFrontFacing && mMirrorFrontCamera;
            width = mPreviewWidth;
            height = mPreviewHeight;
        }
        // A quarter turn swaps the sides: a 1280x720 preview turned 90 degrees gives a 720x1280
        // output.
        boolean swap = degrees == 90 || degrees == 270;
        mOutputWidth = swap ? height : width;
        mOutputHeight = swap ? width : height;
        mTextureBuffer.clear();
        // The texture coordinates carry the turn and the mirroring; the vertices stay the fixed
        // CUBE.
        mTextureBuffer.put(TextureRotationUtil.getRotation(degrees, flip, false)).position(0);
    }

    /* ============================================================
     * UI thread
     * ============================================================
     */

    /** Opens the camera chosen (back unless switched) and starts its preview. */
    public void startPreview() {
        boolean started;
        int[] size;
        synchronized (mLock) {
            // An already open camera is left as it is, so repeated calls do nothing.
            if (mCamera != null) {
                return;
            }
            // On failure no callback is sent and the image size is not changed.
            if (!openCameraLocked()) {
                return;
            }
            // The preview starts here only when init has already made the SurfaceTexture;
            // otherwise init starts it later.
            started = attachAndStartLocked();
            size = getOutputSizeLocked();
        }
        mGeometryChanged = true;
        // GPUImage2 is given the upright output size, not the sensor size.
        mGPUImage.setCameraImageSize(size[0], size[1]);
        if (started) {
            mGPUImage.onStartPreview();
        }
    }

    /** Stops the preview and releases the camera. */
    public void stopPreview() {
        boolean wasOpen;
        synchronized (mLock) {
            // onStopPreview follows only when a camera was open.
            wasOpen = mCamera != null;
            closeCameraLocked();
        }
        if (wasOpen) {
            mGPUImage.onStopPreview();
        }
    }

    /** Changes between the back and the front camera; an open camera is reopened at once. */
    public void switchCamera() {
        boolean started = false;
        int[] size = null;
        synchronized (mLock) {
            // Toggled even when no camera is open, so the next startPreview opens the other
            // camera.
            mUseFrontCamera = !mUseFrontCamera;
            if (mCamera != null) {
                closeCameraLocked();
                // If reopening fails, the camera stays closed and size stays null, so GPUImage2
                // keeps its last size.
                if (openCameraLocked()) {
                    started = attachAndStartLocked();
                    size = getOutputSizeLocked();
                }
            }
        }
        mGeometryChanged = true;
        if (size != null) {
            mGPUImage.setCameraImageSize(size[0], size[1]);
        }
        if (started) {
            mGPUImage.onStartPreview();
        }
    }

    public boolean isFrontCamera() {
        synchronized (mLock) {
            return mUseFrontCamera;
        }
    }

    /** Display rotation, one of Surface.ROTATION_0/90/180/270. */
    public void setSurfaceRotation(int rotation) {
        int[] size = null;
        synchronized (mLock) {
            mSurfaceRotation = rotation;
            if (mCamera != null) {
                // The output size changes only while a camera is open; otherwise startPreview
                // works it out.
                size = getOutputSizeLocked();
            }
        }
        mGeometryChanged = true;
        if (size != null) {
            mGPUImage.setCameraImageSize(size[0], size[1]);
        }
    }

    /** Whether the front camera's image is mirrored, as a mirror shows the person in front. */
    public void setIsMirrorFrontCamera(boolean mirror) {
        synchronized (mLock) {
            mMirrorFrontCamera = mirror;
        }
        mGeometryChanged = true;
    }

    /** Turns the flash light on or off; false when the camera has no torch or is not open. */
    public boolean setTorchOn(boolean on) {
        synchronized (mLock) {
            if (mCamera == null) {
                return false;
            }
            try {
                Camera.Parameters parameters = mCamera.getParameters();
                List<String> modes = parameters.getSupportedFlashModes();
                // Turning the flash off is also checked against the supported modes, so a camera
                // without flash modes returns false either way.
                String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
                if (modes == null || !modes.contains(mode)) {
                    return false;
                }
                parameters.setFlashMode(mode);
                mCamera.setParameters(parameters);
                return true;
            } catch (RuntimeException e) {
                Log.e(TAG, "setTorchOn failed: " + e.getMessage());
                return false;
            }
        }
    }

    /* ============================================================
     * Camera, with mLock held
     * ============================================================
     */

    private boolean openCameraLocked() {
        // The first camera found facing the wanted way is used.
        int wanted = mUseFrontCamera ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        int count = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        int cameraId = -1;
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                cameraId = i;
                break;
            }
        }
        // A device with one camera uses it whichever way it faces.
        if (cameraId == -1 && count > 0) {
            cameraId = 0;
            // Camera 0's info is read again so the facing and orientation kept below belong to the
            // camera used.
            Camera.getCameraInfo(0, info);
        }
        if (cameraId == -1) {
            Log.e(TAG, "No camera.");
            return false;
        }
        Camera camera;
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            Log.e(TAG, "Open camera " + cameraId + " failed: " + e.getMessage());
            return false;
        }
        if (camera == null) {
            return false;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = choosePreviewSize(parameters);
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
            }
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            camera.setParameters(parameters);
            // Read back, so the stored size is the one the camera actually uses.
            Camera.Size used = camera.getParameters().getPreviewSize();
            mPreviewWidth = used.width;
            mPreviewHeight = used.height;
        } catch (RuntimeException e) {
            Log.e(TAG, "Camera parameters failed: " + e.getMessage());
            // A camera whose parameters fail is released, not kept.
            camera.release();
            return false;
        }
        mCamera = camera;
        mIsFrontFacing = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        mSensorOrientation = info.orientation;
        // A newly opened camera has no preview yet, so attachAndStartLocked does not call
        // stopPreview on it.
        mPreviewing = false;
        return true;
    }

    /** Starts the preview once both the camera and the SurfaceTexture exist; true if it started. */
    private boolean attachAndStartLocked() {
        if (mCamera == null || mSurfaceTexture == null) {
            return false;
        }
        try {
            // A running preview is stopped before being moved to a new SurfaceTexture, e.g. when
            // init runs for a recreated context.
            if (mPreviewing) {
                mCamera.stopPreview();
                mPreviewing = false;
            }
            mCamera.setPreviewTexture(mSurfaceTexture);
            mCamera.startPreview();
            mPreviewing = true;
            return true;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "Start preview failed: " + e.getMessage());
            return false;
        }
    }

    private void closeCameraLocked() {
        if (mCamera == null) {
            return;
        }
        try {
            if (mPreviewing) {
                mCamera.stopPreview();
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "Stop preview failed: " + e.getMessage());
        }
        // Released even when stopPreview threw, so mCamera is cleared in every case.
        mCamera.release();
        mCamera = null;
        mPreviewing = false;
    }

    private Camera.Size choosePreviewSize(Camera.Parameters parameters) {
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes == null || sizes.isEmpty()) {
            return parameters.getPreviewSize();
        }
        Camera.Size best = null;
        int bestDiff = Integer.MAX_VALUE;
        for (Camera.Size s : sizes) {
            // Closeness is the sum of both side differences. With 1280x720 wanted, 1280x960 scores
            // 240 and 1920x1080 scores 1000. On a tie the earlier size wins.
            int diff = Math.abs(s.width - PREFERRED_PREVIEW_WIDTH) + Math.abs(s.height - PREFERRED_PREVIEW_HEIGHT);
            if (diff < bestDiff) {
                bestDiff = diff;
                best = s;
            }
        }
        return best;
    }

    /**
     * Clockwise turn that makes the camera image upright on the display. E.g. a back camera
     * mounted at 90 degrees on a display in ROTATION_0 needs 90.
     */
    private int getFrameRotationLocked() {
        int display;
        switch (mSurfaceRotation) {
            case Surface.ROTATION_90:
                display = 90;
                break;
            case Surface.ROTATION_180:
                display = 180;
                break;
            case Surface.ROTATION_270:
                display = 270;
                break;
            default:
                display = 0;
                break;
        }
        // For the front camera the display turn is added: mounted at 270 on ROTATION_90 gives (270
        // + 90) % 360 = 0. For the back camera it is subtracted: mounted at 90 on ROTATION_270
        // gives (90 - 270 + 360) % 360 = 180.
        if (mIsFrontFacing) {
            return (mSensorOrientation + display) % 360;
        }
        return (mSensorOrientation - display + 360) % 360;
    }

    private int[] getOutputSizeLocked() {
        int degrees = getFrameRotationLocked();
        boolean swap = degrees == 90 || degrees == 270;
        // The same swap as in updateGeometry, computed on the caller's thread so GPUImage2 learns
        // the size before a frame is drawn.
        return swap ? new int[]{mPreviewHeight, mPreviewWidth} : new int[]{mPreviewWidth, mPreviewHeight};
    }

    /** Copies the camera's external texture, with the SurfaceTexture's transform applied. */
    private static class OesFilter extends GPUImageFilter {
        private int mTransformLocation;
        private float[] mMatrix = new float[16];

        OesFilter() {
            super(OES_VERTEX_SHADER, OES_FRAGMENT_SHADER);
        }

        @Override
        protected void onInit() {
            super.onInit();
            mTransformLocation = GLES20.glGetUniformLocation(getProgram(), "textureTransform");
        }

        void setTransform(float[] matrix) {
            // Keeps the array itself, not a copy, so it reads whatever onDraw last wrote into
            // mTransform.
            mMatrix = matrix;
        }

        @Override
        protected void onDrawArraysPre() {
            // Uploaded before each draw so every frame uses its own SurfaceTexture transform.
            GLES20.glUniformMatrix4fv(mTransformLocation, 1, false, mMatrix, 0);
        }

        @Override
        protected int getTextureTarget() {
            // The camera texture made in init is an external OES texture, not a 2D one.
            return GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
        }
    }
}
