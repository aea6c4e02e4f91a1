/* Plain stand-in of the DanmakuFlameMaster danmaku renderer: only the members this app calls. */
package master.flame.danmaku.danmaku.model;

/** One danmaku item: its text, style and the time (ms on the view's clock) it enters. */
public class BaseDanmaku {

    public static final int TYPE_SCROLL_RL = 1;
    public static final int TYPE_FIX_BOTTOM = 4;
    public static final int TYPE_FIX_TOP = 5;
    public static final int TYPE_SCROLL_LR = 6;

    private final int mType;

    public long time;
    public CharSequence text;
    public float textSize = -1;
    public int textColor;
    public int textShadowColor;
    public int underlineColor;
    public int borderColor;
    public int padding;
    public byte priority;
    public boolean isLive;
    /** Measured size; -1 until measured. */
    public float paintWidth = -1;
    public float paintHeight = -1;

    public BaseDanmaku(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }
}
