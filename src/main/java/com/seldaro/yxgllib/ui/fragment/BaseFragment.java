/*
 * Common base for the app's support-library fragments. It tracks user visibility and triggers the
 * subclass's lazyload whenever the fragment becomes visible. It routes handler messages to
 * onFragmentResult and handleHttpResponse, and offers helpers for a wait dialog, the host
 * activity's progress dialog and the title bar. The host activity is kept from onAttach and
 * returned by getContext. Progress dialog calls go through the host, which must be a
 * NewBaseActivity. Subclasses supply lazyload and handleHttpResponse and may override the empty
 * hooks such as onBackPressed and handleBroadcast.
 */
package com.seldaro.yxgllib.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.seldaro.dq_library_union.R;
import com.seldaro.yxgllib.ui.NewBaseActivity;
import com.seldaro.yxgllib.ui.widget.SlashableRelativeLayout;
import com.seldaro.yxgllib.view.WaitDialog;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected View mRoot;
    /**
     * Fragment当前状态是否可见
     */
    protected boolean isVisible;
    /**
     * Same value that getPageName returns; used as the page name for Umeng page-end reporting.
     */
    protected String mPageName = this.getClass().getSimpleName();

    private boolean isSlashFinishCalled = false;
    private SlashableRelativeLayout root = null;
    private WaitDialog waitDialog;

    /**
     * Created per instance and holding the fragment only weakly, so queued messages do not keep a
     * removed fragment alive.
     */
    protected BaseHandler mHandler = new BaseHandler(this);

    /**
     * Throws ClassCastException if the host activity is not a NewBaseActivity.
     */
    public NewBaseActivity getBaseActivity() {
        return (NewBaseActivity) getActivity();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so getContext returns the attached activity; both fields stay null until onAttach
        // runs.
        this.mAcitiviy = activity;
        mContext = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected int defaultNetworkThreadPoolSize() {
        return 3;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // lazyload runs every time the hint becomes true, not only the first time.
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    protected void onVisible() {
        lazyload();
    }

    protected abstract void lazyload();

    protected void onInvisible() {
    }

    /**
     * Only compared in onClick; a click from this exact button finishes the host activity.
     */
    private ImageButton mBackBtn;

    public void setBarTitle(String bartitle) {
        // Looks up the title view in the host activity's layout, so the activity must contain
        // R.id.tv_mid_title.
        TextView v = (TextView) getActivity().findViewById(R.id.tv_mid_title);
        v.setText(bartitle);
    }

    @Override
    public void onClick(View v) {
        if (v == mBackBtn) {
            getActivity().finish();
        }
    }

    protected void showWaitDialog() {
        if (waitDialog == null) {
            waitDialog = new WaitDialog(getActivity());
        }
        // Showing is skipped while the dialog is already up, so repeated calls do not stack
        // dialogs.
        if (waitDialog != null && !waitDialog.isShowing()) {
            waitDialog.show();
        }
    }

    protected void hideWaitDialog() {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
            // Dropping the reference makes the next showWaitDialog build a new dialog on the
            // current activity.
            waitDialog = null;
        }
    }

    @Override
    public Context getContext() {
        return mAcitiviy;
    }

    public BaseHandler getHandler() {
        return mHandler;
    }

    /**
     * A null handler is ignored, so mHandler is never replaced by null.
     */
    public void setHandler(BaseHandler h) {
        if (h != null) {
            this.mHandler = h;
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Returning null supplies no custom animation for fragment transitions.
        return null;
    }

    public abstract void handleHttpResponse(Message msg);

    @Override
    public void onResume() {
        super.onResume();
    }

    public void onFragmentPause() {
        MobclickAgent.onPageEnd(mPageName);
    }

    public void onFragmentResume() {
    }

    public void handleBroadcast(Message msg) {
    }

    public void onFragmentResult(Message msg) {
    }

    /**
     * @return return true if you do not want to perform the default back
     * pressed action.
     */
    public boolean onBackPressed() {
        return false;
    }

    public void onFragmentDisplayFinished() {
    }

    /**
     * Parse the result code Message
     *
     * @param msg Message
     * @return false if the result is not ok, otherwise true
     */
    protected boolean checkResult(Message msg) {
        // Code 1 is the only success. Code 3 also shows the network error toast, and code 4 or any
        // other code returns false silently.
        if (msg.what == 1) {
            return true;
        } else if (msg.what == 3) {
            Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
        } else if (msg.what == 4) {
            // Do nothing
        }
        return false;
    }

    protected boolean checkNetworkMsg(Message msg) {
        // Same success test as checkResult, but with no toast on failure.
        if (msg.what == 1) {
            return true;
        }
        return false;
    }

    private Activity mAcitiviy;
    public Context mContext;

    public static class BaseHandler extends Handler {
        protected WeakReference<BaseFragment> mFragment;

        public BaseHandler(BaseFragment fragment) {
            this.mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseFragment f = mFragment.get();
            // Messages are dropped once the fragment is collected or detached; otherwise
            // onFragmentResult runs before handleHttpResponse.
            if (f != null && f.isAdded()) {
                f.onFragmentResult(msg);
                f.handleHttpResponse(msg);
            }
        }

    }

    public void showProgressDialog() {
        showProgressDialog(R.string.loading);
    }

    public void showProgressDialogDelayed(long delay) {
        // Posted on mHandler, which runs on the thread that created the fragment.
        // showProgressDialog checks isAdded when it finally runs, so a detached fragment shows
        // nothing.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showProgressDialog();
            }
        }, delay);
    }

    public void removeProgressDialog(long delay) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                removeProgressDialog();
            }
        }, delay);
    }

    public void showProgressDialog(int id) {
        // Skipped while detached, because getBaseActivity would have no activity to work with
        // then.
        if (isAdded()) {
            getBaseActivity().showProgressDialog(id);
        }
    }

    public void removeProgressDialog() {
        if (isAdded()) {
            getBaseActivity().removeProgressDialog();
        }
    }

    public String getPageName() {
        return this.getClass().getSimpleName();
    }

    public void applySkin() {
        if (mRoot != null) {
        }
    }

}
