/*
 * Shows a small transient popup, built when the object is constructed, that names a share method
 * near a given anchor view and dismisses itself after 1.5 seconds. The constructor calls init,
 * which inflates the popup content, fills in the text, measures and shows the popup through
 * postionUI, then schedules the dismissal. Creating the object is enough to display the popup.
 */
package com.seldaro.yxgllib.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.seldaro.dq_library_union.R;

public class ShareOpenView extends LinearLayout {

    private static final int ANCHORED_GRAVITY = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

    private static final int ITEM1 = 0;
    private static final int ITEM2 = 1;
    private static final int ITEM3 = 2;

    private PopupWindow popupMore;
    private LayoutInflater mInflater;
    private int popupWidth = -1;
    private int popupHeight = -1;
    private int alignViewWidth = -1;
    private int alignViewHeight = -1;
    private Context mContext;


    /**
     * Shows a short-lived popup naming the share method, anchored to the given view.
     * 
     * @param context
     * @param view
     * @param shareaMethed
     */
    public ShareOpenView(Context context, View view, String shareaMethed) {
        super(context);
        mContext = context;
        init(view, shareaMethed);
    }


    /**
     * 初始化 popupwindow
     * 
     * @param anchor
     * @param methoed
     */
    private void init(final View anchor, String methoed) {
        mInflater = LayoutInflater.from(getContext());
        View viewRoot = mInflater.inflate(R.layout.share_open_layout, null);
        // Width wraps the content, and height is fixed by the showmore_dialog_height dimension.
        popupMore = new PopupWindow(viewRoot, LayoutParams.WRAP_CONTENT, (int) getContext().getResources().getDimension(
                R.dimen.showmore_dialog_height));
        // A non-null background, together with setOutsideTouchable, is what lets outside touches
        // dismiss a PopupWindow on older platform versions.
        popupMore.setBackgroundDrawable(new BitmapDrawable());
        popupMore.setOutsideTouchable(true);
        popupMore.setFocusable(true);
        final TextView shareMethod = (TextView) viewRoot.findViewById(R.id.share_method);
        // The share_method string is used as a format pattern, with the method name as its one
        // argument.
        shareMethod.setText(String.format(mContext.getString(R.string.share_method),methoed));
        postionUI(anchor);
        
        // Dismissal is posted on the popup's content view, which is attached to the popup's
        // window once it is shown, so the Runnable runs.
        viewRoot.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				popupMore.dismiss();
			}
		}, 1500);
    }
    
    /**
     * The four-argument showAsDropDown that takes a gravity needs API 19, which the annotation
     * reflects.
     */
    @TargetApi(19)
    private void postionUI(View anchor){
    	// The views may not be laid out yet, so both are measured with UNSPECIFIED specs to get
    	// their natural sizes.
    	anchor.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED));
        alignViewWidth = anchor.getMeasuredWidth();
        alignViewHeight = anchor.getMeasuredHeight();
        popupMore.getContentView().measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        popupWidth = popupMore.getContentView().getMeasuredWidth();
        popupHeight = popupMore.getContentView().getMeasuredHeight();
        // 49 is Gravity.TOP | Gravity.CENTER_HORIZONTAL, the same value as ANCHORED_GRAVITY. The
        // offsets come from the popup size: a 200 by 60 popup is shifted 50 px left and 120 px up
        // from its drop-down position.
        popupMore.showAsDropDown(anchor, -popupWidth / 4, -popupHeight * 2, 49);
    }


}
