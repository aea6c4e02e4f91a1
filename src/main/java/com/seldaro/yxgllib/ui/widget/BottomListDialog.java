/*
 * Shows a dialog at the bottom of the screen that lists text options above a cancel row. The
 * constructor sets the style, sets the content through init and then adjusts the window's gravity,
 * offset, width, transparency and animation. setData rebuilds one row per string. Tapping a row
 * reports its index to the listener and closes the dialog.
 */
package com.seldaro.yxgllib.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldaro.dq_library_union.R;

public class BottomListDialog extends Dialog {

    private LinearLayout mContentLayout;
    private TextView mCancle;
    private Context mContext;
    private LayoutInflater mInflater;
    private OnContentClickListener mListener;

    public BottomListDialog(Context context) {
        super(context, R.style.GiftDialogStyleBottom);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // Tapping outside the dialog closes it, as the cancel row does.
        this.setCanceledOnTouchOutside(true);
        // The content view is set before the window attributes are edited below.
        init();
        Window dialogWindow = getWindow();
        WindowManager windowManager = dialogWindow.getWindowManager();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.alpha = 0.8f;
        // With bottom gravity, y is the gap above the screen's bottom edge. alpha makes the whole
        // window partly transparent.
        params.y = 15;
        // The width is 98 percent of the display width, for example 1080 px gives 1058 after
        // truncation.
        params.width = (int) (windowManager.getDefaultDisplay().getWidth() * 0.98);
        dialogWindow.setAttributes(params);
        dialogWindow.setWindowAnimations(R.style.BottomListDialogAnimation);
    }

    public void setOnItemClick(OnContentClickListener listener) {
        mListener = listener;
    }

    private void init() {
        setContentView(R.layout.bottom_list_dialog_layout);
        mContentLayout = (LinearLayout) findViewById(R.id.content_layout);
        mCancle = (TextView) findViewById(R.id.cancle);
        mCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setData(String[] list) {
        // A null or empty array leaves any previous rows in place.
        if (list == null || list.length == 0) {
            return;
        }
        mContentLayout.removeAllViews();
        View view = null;
        TextView content = null;
        View line = null;
        for (int i = 0; i < list.length; i++) {
            view = mInflater.inflate(R.layout.bottom_list_dialog_item, null);
            content = (TextView) view.findViewById(R.id.content);
            line = view.findViewById(R.id.line);
            // The divider is hidden on the last row only, so no line appears under the final
            // option.
            if (i == list.length - 1) {
                line.setVisibility(View.GONE);
            }
            content.setText(list[i]);
            // This per-iteration copy is captured by the listener, so each row reports its own
            // index and not the loop's final value.
            final int position = i;
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mListener is called without a null check, so setOnItemClick must be called
                    // before any row can be tapped.
                    mListener.onContentItemClick(position);
                    dismiss();
                }
            });
            // Rows are added in array order, so a tapped row's position matches its index in the
            // array passed to setData.
            mContentLayout.addView(view, i);
        }
    }

    public interface OnContentClickListener {
        public void onContentItemClick(int position);
    }
}
