/*
 * Measures and clears an image cache directory on AppThreadPoolService threads and reports each
 * result through OnFileListener on that worker thread. mImageCacheSize is shared by both tasks and
 * getCacheImageSize without synchronization. computeImageCache sums Utils.getPltCacheSDCardDir(),
 * while clearImageCache deletes from Utils.getSDSaveDir() plus "cache".
 */
package com.seldaro.yxgllib.manager;

import com.seldaro.common.Utils;
import com.seldaro.yxgllib.engine.AppThreadPoolService;

import java.io.File;
import java.io.FileFilter;

public class FileManger {
	
	/**
	 * Both callbacks run on the pool thread that did the work, not on the caller's thread.
	 */
	public interface OnFileListener {
		public void onComputeImageCacheResult(long size);
		public void onFileDeleteResult(boolean isSuccess);
	}

	private static FileManger mInstance;
	private long mImageCacheSize = 0;

	public static FileManger getInstance() {
		
		if (mInstance == null) {
			mInstance = new FileManger();
		}
		return mInstance;
	}
	
	public void computeImageCache(final OnFileListener listener) {
		// The size is reset on the caller's thread before the task runs, so getCacheImageSize
		// returns 0 or a partial sum until the callback fires.
		mImageCacheSize = 0;
		AppThreadPoolService.getInstance().execute(new Runnable() {
			
			@Override
			public void run() {
				String dir = Utils.getPltCacheSDCardDir();
				File d = new File(dir);
				if (d.isDirectory()) {
					File[] files = d.listFiles(new FileFilter() {
						
						@Override
						public boolean accept(File pathname) {
							return true;
						}
					});
					// listFiles returns null when the directory cannot be read. Only direct children
					// are summed, and subfolder lengths are not their contents.
					for (File f : files != null ? files : new File[0]) {
						mImageCacheSize += f.length();
					}
				}
				if (listener != null) {
					listener.onComputeImageCacheResult(mImageCacheSize);
				}
			}
		});
	}
	
	
	public void clearImageCache(final OnFileListener listener) {
		
		AppThreadPoolService.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				String dir = Utils.getSDSaveDir() + "cache" + File.separator;
				File d = new File(dir);
				if (d.isDirectory()) {
					File[] files = d.listFiles();
					for (File f : files != null ? files : new File[0]) {
						// Only direct children are deleted, and the result of delete() is not
						// checked, so onFileDeleteResult receives true even when some files
						// remain.
						f.delete();
					}
				}
				mImageCacheSize = 0;
				if (listener != null) {
					listener.onFileDeleteResult(true);
				}
			}
		});
	}
	
	public long getCacheImageSize() {
		return mImageCacheSize;
	}
	
}
