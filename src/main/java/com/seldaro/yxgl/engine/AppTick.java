/*
 * Background thread, started by the constructor, that loops about once a second until onClose.
 * While banner ticking is resumed, it posts message 519 to AppEngine's main handler every fifth
 * loop. Banner ticking starts paused; onResumeBannerTick enables it, and restartBannerTick
 * restarts the count.
 */
package com.seldaro.yxgl.engine;

import android.os.SystemClock;

import com.seldaro.common.Utils;

/*
 * 系统运行时钟
 * 保证系统定时做一些操作
 */
public final class AppTick implements Runnable {
    private static final int BANNER_TIME = 4;//4s
    private static final int HEART_TIME = 30;//30s

    private volatile int mBannerTick = 0;
    private volatile boolean mIsRunning = false;
    private volatile boolean mIsPaused = false;
    /**
     * Starts true, so nothing is posted until onResumeBannerTick is called.
     */
    private volatile boolean mIsPausedBannerTick = true;
    private final Thread mThread;

    public AppTick() {
        mThread = new Thread(this);
        mThread.setName("tick");
        mIsRunning = true;
        try{
            mThread.start();
        }catch(Exception e){
        }
    }

    public void onPause(){
        if(mIsRunning)
            mIsPaused = true;
    }

    public void onPauseBannerTick(){
        mIsPausedBannerTick = true;
    }

    public void onResume() {
        if(mIsRunning)
            mIsPaused = false;
    }

    public void onResumeBannerTick() {
        mIsPausedBannerTick = false;
    }

    //重置TICK
    public void restartBannerTick() {
        // Restarts the count, so the next post comes after about five more loops.
        mBannerTick = 0;
    }

    /**
     * The loop exits only after its current one-second sleep ends. Passing isBlock waits up to 3
     * seconds for the thread to finish.
     */
    public void onClose(boolean isBlock) {
        mIsRunning = false;
        if(isBlock)
        {
            try{
                mThread.join(3000);
            }catch(Exception e){
            }
        }
    }

    @Override
    public void run(){
        Utils.debug("start run thread: "+ mThread.getName());
        int count = 0;
        mBannerTick = 0;
        while(mIsRunning){
            if (count % HEART_TIME == 0) {
            }

            //运营推广位轮播
            if (!mIsPausedBannerTick) {
                // mBannerTick goes 0, 1, 2, 3, 4 over four loops; on the fifth it is 4, so the
                // message is posted and the count resets. That gives one post about every 5
                // seconds.
                if(mBannerTick >= BANNER_TIME) {
                    AppEngine.getInstance().getMainHandler().obtainMessage(519).sendToTarget();
                    mBannerTick = 0;
                }
                else
                    mBannerTick++;
            }

            SystemClock.sleep(1000);
            // Keeps count in the range 0 to 1001 so it never overflows.
            if (count > 1000) {
                count = 0;
            } else {
                count++;
            }
        }
    }
}
