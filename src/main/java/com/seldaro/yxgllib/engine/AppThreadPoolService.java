package com.seldaro.yxgllib.engine;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 应用全局线程池：缓存写入、文件统计、图片上传等后台任务都在这里执行。
 */
public class AppThreadPoolService {

    /**
     * At least two threads even on single-core devices. Core equals max, so the pool never grows
     * past that.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Runtime.getRuntime().availableProcessors());
    private static final long KEEP_ALIVE_SECONDS = 30L;

    private static AppThreadPoolService sInstance;

    private final ExecutorService mExecutor;

    private AppThreadPoolService() {
        // The queue is unbounded, so no task is ever rejected and extra threads are never started.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(CORE_POOL_SIZE, CORE_POOL_SIZE,
                KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    // Names threads AppPool-1, AppPool-2, ... in creation order.
                    private final AtomicInteger mCount = new AtomicInteger(1);

                    @Override
                    public Thread newThread(Runnable r) {
                        Thread t = new Thread(r, "AppPool-" + mCount.getAndIncrement());
                        // Pool threads never keep the process alive on their own.
                        t.setDaemon(true);
                        return t;
                    }
                });
        // Idle threads are released, so an idle app holds no pool threads.
        executor.allowCoreThreadTimeOut(true);
        mExecutor = executor;
    }

    /**
     * Synchronized so that concurrent first calls share one pool.
     */
    public static synchronized AppThreadPoolService getInstance() {
        if (sInstance == null) {
            sInstance = new AppThreadPoolService();
        }
        return sInstance;
    }

    /**
     * Queues the task; tasks run in submission order as threads become free. A null task is
     * ignored.
     */
    public void execute(Runnable task) {
        if (task == null) {
            return;
        }
        mExecutor.execute(task);
    }
}
