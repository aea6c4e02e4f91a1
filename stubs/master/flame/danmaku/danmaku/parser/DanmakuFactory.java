/* Plain stand-in of the DanmakuFlameMaster danmaku renderer: only the members this app calls. */
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;

/** Makes danmaku items of the known types. */
public class DanmakuFactory {

    /** A new item of the type, or null for a type this stand-in does not know. */
    public BaseDanmaku createDanmaku(int type) {
        switch (type) {
            case BaseDanmaku.TYPE_SCROLL_RL:
            case BaseDanmaku.TYPE_FIX_BOTTOM:
            case BaseDanmaku.TYPE_FIX_TOP:
            case BaseDanmaku.TYPE_SCROLL_LR:
                return new BaseDanmaku(type);
            // The library also makes special items (type 7); here they give null.
            default:
                return null;
        }
    }

    public BaseDanmaku createDanmaku(int type, DanmakuContext context) {
        return createDanmaku(type);
    }
}
