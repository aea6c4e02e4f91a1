package com.seldaro.yxgllib.manager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.seldaro.yxgllib.uitls.WLog;

/**
 * LinearLayoutManager for lists whose data is replaced and prepended often (the video comment
 * list): a layout pass that meets an adapter changed without a matching notify is skipped
 * instead of crashing, and the next pass lays the list out again.
 */
public class MyLinearLayoutManager extends LinearLayoutManager {

    private static final String TAG = "MyLinearLayoutManager";

    public MyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only IndexOutOfBoundsException is caught and logged; any other exception from the layout
        // pass still propagates.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            WLog.e(TAG, "layout skipped: " + e.getMessage());
        }
    }

    /**
     * Predictive animations need consistent pre-layout data, which these lists do not keep.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        // Returning false means RecyclerView runs no predictive pre-layout pass for this manager.
        return false;
    }
}
