package com.seldaro.yxgl.communication.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one worker pool that runs the request tasks of RestClient (and a few other background
 * jobs). Tasks run in the order they are taken, at most POOL_SIZE at a time.
 */
public class ThreadPoolService {
	/**
	 * Fixed size: at most five tasks run at once, and the rest wait in the executor's unbounded
	 * queue.
	 */
	private static final int POOL_SIZE = 5;
	private static ThreadPoolService sInstance;

	private final ExecutorService mExecutor = Executors.newFixedThreadPool(POOL_SIZE);

	private ThreadPoolService() {
	}

	/**
	 * Synchronized so that two first callers cannot create two pools.
	 */
	public static synchronized ThreadPoolService getInstance() {
		if (sInstance == null) {
			sInstance = new ThreadPoolService();
		}
		return sInstance;
	}

	public void execute(Runnable task) {
		// A null task is dropped here instead of making the executor throw.
		if (task != null) {
			mExecutor.execute(task);
		}
	}
}
