package com.seldaro.yxgllib.uitls;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewParent;

public class ViewUtils {

    /**
     * sp to px for the context's display.
     */
    public static float getSpValue(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Writes the child's left/top offset relative to parent into pos[0]/pos[1], adding up the
     * positions (minus scroll) of every view in between. A null parent, or one that is not an
     * ancestor, measures up to the root of the view tree.
     */
    public static void getChildPos(View child, View parent, int[] pos) {
        int x = 0;
        int y = 0;
        View view = child;
        while (view != null && view != parent) {
            x += view.getLeft();
            y += view.getTop();
            ViewParent p = view.getParent();
            // Only a View parent carries an offset, so the walk stops at the view root and keeps
            // the sum so far.
            if (!(p instanceof View)) {
                break;
            }
            view = (View) p;
            // A scrolled container moves its children by its scroll offset.
            x -= view.getScrollX();
            y -= view.getScrollY();
        }
        // pos needs room for two values. It is written only after the walk ends.
        pos[0] = x;
        pos[1] = y;
    }
}
