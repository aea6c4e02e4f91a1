/* Plain stand-in of the DanmakuFlameMaster danmaku renderer: only the members this app calls. */
package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

/** A thread-safe collection of danmaku items, in the order they were added. */
public class Danmakus {

    /**
     * Kept in add order here; the library sorts by time.
     */
    private final List<BaseDanmaku> mItems = new ArrayList<BaseDanmaku>();

    public synchronized boolean addItem(BaseDanmaku item) {
        return item != null && mItems.add(item);
    }

    public synchronized boolean removeItem(BaseDanmaku item) {
        return mItems.remove(item);
    }

    public synchronized int size() {
        return mItems.size();
    }

    public synchronized void clear() {
        mItems.clear();
    }

    /** A copy of the items. */
    public synchronized List<BaseDanmaku> getItems() {
        return new ArrayList<BaseDanmaku>(mItems);
    }
}
