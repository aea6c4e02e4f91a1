/*
 * Plays queued gift GIF animations one at a time inside a full-size GifImageView. Callers add URLs
 * to a concurrent queue. A background thread, started on attach, checks every 100 ms and, once the
 * previous animation is done, takes the next URL and posts its playback to the UI thread. Two
 * shared flags coordinate the threads: one keeps the loop alive until detach, and the other holds
 * back the next poll until playback ends, the file is missing or decoding fails.
 */
package com.seldaro.yxgllib.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.seldaro.yxgllib.gif.GiftUtils;
import com.seldaro.yxgllib.tools.MD5Utils;

import java.io.File;
import java.io.IOException;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 动画展示类
 *
 */
public class LiveEffectsView extends LinearLayout {

    /**
     * 布局填充器
     */
    private LayoutInflater mLayoutInflater;
    /**
     * gif的ImageView
     */
    private GifImageView mGifImageView;
    /**
     * 用来表示队列线程是否继续运行
     */
    private boolean mIsGifIsRuning = false;

    /**
     * 用来表示gif是否播放完毕
     */
    private boolean mIsGifEffectFinished = true;

    /**
     * 用来处理礼物队列的后台线程
     */
    private GiftQueueThread mGiftQueueThread;

    /**
     * 礼物队列
     */
    private Queue<String> mGifQueue;


    public LiveEffectsView(Context context) {
        super(context);
        init();
    }

    public LiveEffectsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LiveEffectsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        initDataObject();
        initLayout();
    }

    /**
     * 初始化数据相关对象
     */
    private void initDataObject(){
        // 先让这个view默认就是播放状态
        mIsGifIsRuning = true;
        // 礼物队列
        mGifQueue = new ConcurrentLinkedQueue<String>();
        // 创建队列线程
        mGiftQueueThread = new GiftQueueThread();
    }

    /**
     * 初始化布局相关对象
     */
    private void initLayout(){
        // 设置方向
        this.setOrientation(LinearLayout.VERTICAL);
        // 初始化布局填充器
        mLayoutInflater = LayoutInflater.from(getContext());

        // The image view is built in code and given MATCH_PARENT in both directions, so the
        // animation covers the whole layout.
        mGifImageView = new GifImageView(getContext());

        LayoutParams param = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        addView(mGifImageView, param);

    }

    /**
     * 添加礼物效果url
     * @param url
     */
    public void addGiftEffectUrl(String url){
        // Null or empty URLs are dropped here, so the queue only holds strings the playback step
        // can turn into a file name.
        if (!TextUtils.isEmpty(url)) {
            mGifQueue.offer(url);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag is set before the thread check for a reason: if the previous thread has not yet
        // read the false value set on detach, it is still alive, keeps looping, and no second
        // thread is started.
        mIsGifIsRuning = true;
        // 启动队列线程，已结束的线程不能再次启动，需重新创建
        if (!mGiftQueueThread.isAlive()) {
            // A thread that has run to completion is TERMINATED, and calling start on it would
            // throw IllegalThreadStateException, so only a thread still in the NEW state is
            // reused.
            if (mGiftQueueThread.getState() != Thread.State.NEW) {
                mGiftQueueThread = new GiftQueueThread();
            }
            mGiftQueueThread.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The loop tests this flag at the top of each pass, so the worker exits after its current
        // pass, at most one 100 ms sleep later.
        mIsGifIsRuning = false;
    }

    /**
     * 处理礼物动画
     */
    private void handleGifEffect(){
        // Cleared before the post so the loop cannot poll the next url while this one is still
        // waiting to play. It becomes true again only when the file is missing, cannot be decoded,
        // or the animation completes.
        mIsGifEffectFinished = false;
        String url = mGifQueue.poll();
        // 播放gif
        starGifEffectInUIThread(url);
    }

    /**
     * 在UI线程播放gif
     * @param url
     */
    private void starGifEffectInUIThread(final String url){
        // post moves playback onto the UI thread, because the worker thread must not touch the
        // GifImageView.
        post(new Runnable() {
            @Override public void run() {
                starGifEffect(url);
            }
        });
    }

    /**
     * 播放gif
     * @param giftUrl
     */
    private void starGifEffect(final String giftUrl){
        if (!TextUtils.isEmpty(giftUrl)) {
            // 给定文件名md5编码
            String gifName = MD5Utils.getMD5String(giftUrl).toLowerCase();
            // The file name is the URL's lower-cased MD5 string, so the same URL always maps to
            // the same unzipped file under GiftUtils.UNZIP_GIF_PATH.
            File file = new File(GiftUtils.UNZIP_GIF_PATH + File.separator + gifName);
            // A missing file is skipped: the view is hidden and the finished flag is set, so the
            // worker can move on to the next URL.
            if (!file.exists()) {
                mGifImageView.setVisibility(View.GONE);
                mIsGifEffectFinished = true;
                return;
            }
            try {
                final GifDrawable gifDrawable = new GifDrawable(file);
                mGifImageView.setVisibility(View.VISIBLE);
                gifDrawable.addAnimationListener(new AnimationListener() {
                    // Completion lets the worker take the next URL, hides the view and recycles
                    // the drawable to free its frame memory.
                    @Override public void onAnimationCompleted() {
                        mIsGifEffectFinished = true;
                        mGifImageView.setVisibility(View.GONE);
                        if (gifDrawable != null && !gifDrawable.isRecycled()) {
                            gifDrawable.recycle();
                        }
                    }
                });
                mGifImageView.setImageDrawable(gifDrawable);
            } catch (IOException e) {
                // A file that cannot be decoded is treated like a finished animation, so the queue
                // does not stall.
                e.printStackTrace();
                mGifImageView.setVisibility(View.GONE);
                mIsGifEffectFinished = true;
            }
        }
    }

    /**
     * 礼物线程
     */
    private class GiftQueueThread extends Thread{

        @Override public void run() {
            while(mIsGifIsRuning){
                // Both conditions are needed: a URL must be waiting and the previous one must be
                // done. Otherwise the thread sleeps 100 ms and checks again.
                if (mGifQueue.size() > 0 && mIsGifEffectFinished == true) {
                    handleGifEffect();
                }else {
                    try {
                        GiftQueueThread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
