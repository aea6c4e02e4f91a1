/* Plain stand-in of the DanmakuFlameMaster danmaku renderer: only the members this app calls. */
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.IDisplayer;

/** The display the danmaku go to; the view sets its density when it prepares. */
public class AndroidDisplayer implements IDisplayer {

    private float mDensity = 1f;

    public void setDensity(float density) {
        mDensity = density;
    }

    @Override
    public float getDensity() {
        return mDensity;
    }
}
