/*
 * Plays a list of image files as a frame animation in an ImageView held through a soft reference.
 * Frames are queued with addFrame or addAllFrames. start posts a FramesSequenceAnimation on the
 * handler, and each run advances mIndex, decodes that frame's file on an AsyncTask and reposts
 * itself after the frame's duration. When getNext runs past the last frame it returns null, so the
 * pass ends and the stopped listener fires: each start plays one pass. The flags mShouldRun and
 * mIsRunning are shared by start, stop and the runnable, and each decode reuses the previous
 * bitmap's memory.
 */
package com.seldaro.yxgllib.gif;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.ImageView;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class FasterAnimationsContainer {

	/**
	 * Built with no looper argument in init, so it runs on the looper of the thread that called
	 * init, and every frame runnable and delay runs there.
	 */
	private Handler mHandler;
	private ArrayList<AnimationFrame> mAnimationFrames;
	/**
	 * Set to -1 by init and incremented before each frame is read, so the first run shows frame 0.
	 */
	private int mIndex;
	/**
	 * mShouldRun is the request to play. mIsRunning is set by the runnable once it shows a frame,
	 * and both are cleared by stop.
	 */
	private boolean mShouldRun;
	private boolean mIsRunning;
	/**
	 * The view that this container draws into.
	 */
	private SoftReference<ImageView> mSoftReferenceImageView;
	private OnAnimationStoppedListener mOnAnimationStoppedListener;
	private OnAnimationFrameChangedListener mOnAnimationFrameChangedListener;
	private Context mContext;
	/**
	 * The last decoded bitmap, passed as inBitmap to the next decode so its memory is reused
	 * instead of allocating per frame.
	 */
	private Bitmap mRecycleBitmap;

	/**
	 * Constructs the FasterAnimationsContainer.
	 * 
	 * @param imageView
	 */
	public FasterAnimationsContainer(ImageView imageView) {
		init(imageView);
	}

	/** Initializes the container for the given ImageView */
	public void init(ImageView imageView) {
		mAnimationFrames = new ArrayList<AnimationFrame>();
		mSoftReferenceImageView = new SoftReference<ImageView>(imageView);
		mHandler = new Handler();

		// stop only clears flags, so a runnable that is already posted ends on its next run when
		// it sees mShouldRun false.
		if (mIsRunning) {
			stop();
		}

		mShouldRun = false;
		mIsRunning = false;
		mIndex = -1;
	}

	/** Add a single frame to the animation */
	public void addFrame(File file, int duration) {
		AnimationFrame frame = new AnimationFrame(file, duration);
		mAnimationFrames.add(frame);
	}

	/** Add all the frames of the  animation*/
	public void addAllFrames(String fileName, int duration) {
		// Expects fileName to be a directory. Each frame is named after the directory with a
		// 1-based index, e.g. dance/dance_1.png … dance/dance_10.png for 10 entries. duration is a
		// total split evenly, so 1000 over 10 entries gives 100 ms each.
		File file = new File(fileName);
		File[] fileArray = file.listFiles();
		if (fileArray == null) {
			return;
		}
		String humanDanceName = file.getName();
		int length = fileArray.length;
		for (int i = 1; i <= length; i++) {
			File fileFrame = new File(file.getAbsolutePath(),
					humanDanceName + "_" + i + ".png");
			AnimationFrame frame = new AnimationFrame(fileFrame, duration
					/ length);
			mAnimationFrames.add(frame);
		}
		// 添加空白帧
		try {
			// A frame with a null file decodes to a transparent drawable and clears the view at
			// the end. With an empty directory the length is 0, the division throws
			// ArithmeticException (caught below), and no frames are added.
			AnimationFrame bLankFrame = new AnimationFrame(null, duration
					/ length);
			mAnimationFrames.add(bLankFrame);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/** 删除一个Frame */
	public void removeFrame(int index) {
		mAnimationFrames.remove(index);
	}

	/** 清除所有Frame */
	public void removeAllFrames() {
		mAnimationFrames.clear();
	}

	/**
	 * Gets the next frame.
	 * 
	 * @return the AnimationFrame
	 */
	private AnimationFrame getNext() {
		mIndex++;
		// Running past the end resets the index and returns null, which the runnable treats as the
		// end of the pass.
		if (mIndex >= mAnimationFrames.size()) {
			mIndex = 0;
			return null;
		}

		AnimationFrame frame = mAnimationFrames.get(mIndex);
		return frame;
	}

	public void setOnAnimationStoppedListener(
			OnAnimationStoppedListener listener) {
		this.mOnAnimationStoppedListener = listener;
	}

	public void setOnAnimationFrameChangedListener(
			OnAnimationFrameChangedListener listener) {
		this.mOnAnimationFrameChangedListener = listener;
	}

	/** Starts the animation 默认只循环播放一次 */
	public synchronized void start() {
		mShouldRun = true;

		// If a pass is already running, only mShouldRun is set. Otherwise pending callbacks are
		// cleared first so that two frame runnables cannot be in flight together.
		if (mIsRunning) {
			return;
		}

		mHandler.removeCallbacksAndMessages(null);
		mHandler.post(new FramesSequenceAnimation());
	}

	/** Stops the animation */
	public synchronized void stop() {
		// Pending callbacks are left in place, and the stopped listener is called by the next run
		// rather than here.
		mShouldRun = false;
		mIsRunning = false;
	}

	public boolean isRunning() {
		return mIsRunning;
	}

	/**
	 * Draw the next frame
	 * 
	 */
	private class FramesSequenceAnimation implements Runnable {

		@Override
		public void run() {
			ImageView imageView = mSoftReferenceImageView.get();
			// If the view has been collected or stop was called, the runnable does not repost, so
			// the chain ends here.
			if (!mShouldRun || imageView == null) {
				if(mOnAnimationStoppedListener != null){
					mOnAnimationStoppedListener.onAnimationStopped();
				}				
				return;
			}			
			mIsRunning = true;
			AnimationFrame frame = getNext();
			if (frame != null) {
				mContext = imageView.getContext();
				GetImageDrawableTask imageDrawableTask = new GetImageDrawableTask(
						imageView);
				imageDrawableTask.execute(frame.getResourceId());
				// The next frame is scheduled by its duration alone, whether or not this frame's
				// decode has finished.
				mHandler.postDelayed(this, frame.getDuration());
			} else {
				//播放完成以后停止
				FasterAnimationsContainer.this.stop();
				if (mOnAnimationStoppedListener != null) {
					mOnAnimationStoppedListener.onAnimationStopped();
				}
			}
		}
	}

	/** 异步获取Drawable */
	private class GetImageDrawableTask extends
			AsyncTask<File, Void, Drawable> {
		private ImageView mImageView;

		public GetImageDrawableTask(ImageView iView) {
			mImageView = iView;
		}

		@SuppressLint("NewApi")
		@Override
		protected Drawable doInBackground(File... params) {
			Drawable drawable = null;
			File file = params[0];
			// A null file (the blank frame) or a missing file gives a transparent frame instead of
			// failing.
			if (file == null || !file.exists()) {
				drawable = new ColorDrawable(Color.TRANSPARENT);
			} else {
				// 复用上一帧的Bitmap
				BitmapFactory.Options localOptions = new BitmapFactory.Options();
				// inMutable is needed for a bitmap to be reusable as inBitmap. The first decode
				// has no bitmap to reuse.
				localOptions.inMutable = true;
				if (mRecycleBitmap != null) {
					localOptions.inBitmap = mRecycleBitmap;
				}
				try {
					// Decoding into the reused bitmap writes new pixels into the memory of the
					// frame currently on screen.
					mRecycleBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), localOptions);
					drawable = new BitmapDrawable(mContext.getResources(),
							mRecycleBitmap);
				} catch (Exception e) {
					// Any decode exception, such as a reused bitmap being rejected, yields a
					// transparent frame.
					drawable = new ColorDrawable(Color.TRANSPARENT);
				}
			}
			return drawable;
		}

		@Override
		protected void onPostExecute(Drawable result) {
			super.onPostExecute(result);
			if (result != null) {
				mImageView.setImageDrawable(result);
			}
			if(mOnAnimationFrameChangedListener != null){
				// mIndex is read when the decode completes, so it may already have moved past the
				// frame just drawn.
				mOnAnimationFrameChangedListener.onAnimationFrameChanged(mIndex);
			}			
		}
	}

	/**
	 * Container contains one animation frame
	 * 
	 */
	private class AnimationFrame {

		private File mFile;
		private int mDuration;

		/**
		 * Constructs the animation frame.
		 * 
		 * @param file
		 * @param duration
		 */
		AnimationFrame(File file, int duration) {
			this.mFile = file;
			this.mDuration = duration;
		}

		/**
		 * Returns the frame's File, which is null for the blank frame.
		 */
		public File getResourceId() {
			return mFile;
		}

		public int getDuration() {
			return mDuration;
		}
	}
	
	public interface OnAnimationStoppedListener {
		void onAnimationStopped();
	}
	
	public interface OnAnimationFrameChangedListener{
		void onAnimationFrameChanged(int index);
	}
}
