/* Plain stand-in of the DanmakuFlameMaster danmaku renderer: only the members this app calls. */
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * A danmaku view that draws nothing: it keeps the items it is given, runs a clock while started and
 * reports prepared() to its callback. Items may be added from any thread.
 */
public class DanmakuView extends View {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Danmakus mDanmakus = new Danmakus();
    private final DanmakuTimer mTimer = new DanmakuTimer();

    private DrawHandler.Callback mCallback;
    private BaseDanmakuParser mParser;
    private volatile boolean mPrepared;
    private volatile boolean mStarted;
    private volatile boolean mDanmakuVisible = true;
    private volatile long mStartUptime;
    private boolean mShowFps;
    private boolean mDrawingCacheEnabled;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCallback(DrawHandler.Callback callback) {
        mCallback = callback;
    }

    /**
     * Loads the parser's items and, on the main looper after this call returns, marks the view
     * prepared and calls the callback's prepared().
     */
    public void prepare(final BaseDanmakuParser parser, DanmakuContext config) {
        mParser = parser;
        mPrepared = false;
        config.getDisplayer().setDensity(getResources().getDisplayMetrics().density);
        parser.setConfig(config).setDisplayer(config.getDisplayer());
        mMainHandler.post(new Runnable() {

            @Override
            public void run() {
                if (mParser != parser) {
                    return;
                }
                for (BaseDanmaku item : parser.getDanmakus().getItems()) {
                    mDanmakus.addItem(item);
                }
                mPrepared = true;
                if (mCallback != null) {
                    mCallback.prepared();
                }
            }
        });
    }

    public boolean isPrepared() {
        return mPrepared;
    }

    /** Starts the clock from 0. */
    public void start() {
        mStartUptime = SystemClock.uptimeMillis();
        mTimer.update(0);
        mStarted = true;
        postInvalidate();
    }

    /** The clock in ms since start(), 0 before. */
    public long getCurrentTime() {
        if (mStarted) {
            mTimer.update(SystemClock.uptimeMillis() - mStartUptime);
        }
        return mTimer.currMillisecond;
    }

    public void addDanmaku(BaseDanmaku item) {
        // Kept even before prepare(); the library drops items added before it prepares.
        if (mDanmakus.addItem(item)) {
            postInvalidate();
        }
    }

    /** Asks for the item to be drawn again, measured anew when remeasure is set. */
    public void invalidateDanmaku(BaseDanmaku item, boolean remeasure) {
        if (remeasure) {
            item.paintWidth = -1;
            item.paintHeight = -1;
        }
        postInvalidate();
    }

    /** Drops the items whose time has come (those on screen); later ones stay. */
    public void clearDanmakusOnScreen() {
        long now = getCurrentTime();
        for (BaseDanmaku item : mDanmakus.getItems()) {
            if (item.time <= now) {
                mDanmakus.removeItem(item);
            }
        }
        postInvalidate();
    }

    public void show() {
        mDanmakuVisible = true;
        postInvalidate();
    }

    public void hide() {
        mDanmakuVisible = false;
        postInvalidate();
    }

    @Override
    public boolean isShown() {
        return mDanmakuVisible && super.isShown();
    }

    public void showFPS(boolean show) {
        mShowFps = show;
    }

    public void enableDanmakuDrawingCache(boolean enable) {
        mDrawingCacheEnabled = enable;
    }

    /** Stops the clock and drops the parser and every item; prepare() may be called again. */
    public void release() {
        mMainHandler.removeCallbacksAndMessages(null);
        mStarted = false;
        mPrepared = false;
        mTimer.update(0);
        mDanmakus.clear();
        if (mParser != null) {
            mParser.release();
            mParser = null;
        }
    }

    /** Stand-in accessor: the items kept so far, in the order they came. */
    public List<BaseDanmaku> getDanmakus() {
        return mDanmakus.getItems();
    }
}
