/*
 * Long-press callback taking the pressed view and its position, returning a boolean.
 */
package com.seldaro.yxgllib.holder;

import android.view.View;

public interface MyOnLongItemClickListener {
    boolean OnLongItemClick(final View v, final int position);
}
