/*
 * Base screen for a camera preview driven by the single shared ZaldaToCamera instance. Subclasses
 * supply the layout through getMainLayout and their widgets through initView. The order is:
 * onCreate registers this screen as the camera listener, binds the GLSurfaceView, fills the filter
 * list and takes a wake lock. onResume starts the preview and takes the lock again, onPause stops
 * the preview and releases it, and onDestroy unregisters the listener. The camera callbacks here
 * only write to the log.
 */
package com.seldaro.yxgllib.ui;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.seldaro.dq_library_union.R;
import com.seldaro.yxgllib.uitls.WLog;
import com.zaldato.kuplaycamera.ZaldaToCamera;

import java.util.LinkedList;
import java.util.List;

public class ZaldaToCameraBaseActivity extends NewBaseActivity implements CompoundButton.OnCheckedChangeListener,ZaldaToCamera.Listener,View.OnClickListener{
    static final String TAG="ZaldaToCameraBaseActivity";

    protected ZaldaToCamera mZaldaToCamera;

    final FilterList mFilterList;

    private CheckBox mFlashLightCheckbox;
    private CheckBox mCameraSwitchCheckbox;
    private CheckBox mStartCheckBox;

    private String mRecordPath;
    private boolean mIsLive;
    private boolean mIsRecord;
    public ZaldaToCameraBaseActivity() {
        mFilterList = new FilterList();
    }
    /**
     * This is true until the first startPreview, so the beautify filter is applied automatically
     * only once; later resumes keep whatever filter is current.
     */
    boolean isFirstIn = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        WLog.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        setContentView(getMainLayout());

        // ZaldaToCamera is a shared instance, so this screen registers itself as the listener here
        // and clears it in onDestroy.
        mZaldaToCamera = ZaldaToCamera.getInstance();
        mZaldaToCamera.setListener(this);
        // The layout from getMainLayout must contain a view with id surfaceView that is a
        // GLSurfaceView, or this cast throws.
        mZaldaToCamera.setGLSurfaceView((GLSurfaceView)findViewById(R.id.surfaceView));

        initView();
        initFilterList();
        // A lock is taken here and again in onResume; acquireWakeLock drops any existing lock
        // first, so the double call still leaves only one held.
        acquireWakeLock();
    }
    protected int getMainLayout(){
        return -1;
    }

    @Override
    protected void onDestroy() {
        // The listener is cleared so the shared camera instance stops calling back into this
        // destroyed screen.
        mZaldaToCamera.setListener(null);
        releaseWakeLock();
        super.onDestroy();
    }

    @Override
    protected void handleHttpResponse(Message msg) {
    }

    @Override
    protected void onResume(){
        super.onResume();
        startPreview();
        acquireWakeLock();
        WLog.i(TAG, "onResume1, startPreview");
    }

    public void startPreview(){
        mZaldaToCamera.startPreview();
        if (isFirstIn) {
            isFirstIn = false;
            mZaldaToCamera.setFilterType(ZaldaToCamera.FilterType.BEAUTIFY);
        }
    }

    @Override
    protected void onPause() {
        WLog.i(TAG, "onPause1 stopPreview");
        mZaldaToCamera.stopPreview();
        releaseWakeLock();
        super.onPause();
    }

    private PowerManager.WakeLock mWakeLock;
    /**
     * Any previous lock is released and dropped before a new one is made, so this method can be
     * called repeatedly.
     */
    protected void acquireWakeLock(){
        if (mWakeLock != null) {
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
            mWakeLock = null;
        }

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen and CPU on during the preview; the lock is tagged with
        // the runtime subclass name.
        mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, this.getClass().getName());
        // With reference counting off, one release frees the lock however many times acquire ran.
        mWakeLock.setReferenceCounted(false);
        mWakeLock.acquire();
    }
    protected void releaseWakeLock(){
        if (mWakeLock != null) {
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
            mWakeLock = null;
        }
    }

    /**
     * Keeps display names and filter types in two parallel lists: index i of names labels index i
     * of filters. Adding only through addFilter keeps both lists the same length.
     */
    private static class FilterList {
        public List<String> names = new LinkedList<String>();
        public List<ZaldaToCamera.FilterType> filters = new LinkedList<ZaldaToCamera.FilterType>();

        public void addFilter(final String name, final ZaldaToCamera.FilterType filter) {
            names.add(name);
            filters.add(filter);
        }
    }

    private void initFilterList() {
        // The insertion order fixes the indexes: NONE is at 0 and BEAUTIFY is at 1 in both lists.
        mFilterList.addFilter("正常", ZaldaToCamera.FilterType.NONE);
        mFilterList.addFilter("美肤", ZaldaToCamera.FilterType.BEAUTIFY);
    }

    protected void initView() {
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
    }

    @Override
    public void onClick(View view) {
    }

    private void setFlashLight(boolean disable, boolean checked) {
    }

    @Override
    public void onStartPreview() {
        WLog.i(TAG,"onStartPreview");
    }

    @Override
    public void onStopPreview() {
        WLog.i(TAG,"onStopPreview");
    }

    @Override
    public void onStartSucceeded() {
        WLog.i(TAG,"onStartSucceeded");
    }

    @Override
    public void onStartFailed() {
        WLog.i(TAG,"onStartFailed");
    }

    @Override
    public void onStreamming() {
        WLog.i(TAG,"onStreamming");
    }

    @Override
    public void onStopped(int error) {
        // The error code from the camera is only logged; nothing here reacts to it.
        WLog.i(TAG,"onStopped error = "+error);
    }
}
