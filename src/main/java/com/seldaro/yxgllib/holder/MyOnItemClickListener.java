/*
 * Callback an adapter calls with the clicked view and its position.
 */
package com.seldaro.yxgllib.holder;

import android.view.View;

public interface MyOnItemClickListener {
    void OnItemClick(final View v, final int position);
}
