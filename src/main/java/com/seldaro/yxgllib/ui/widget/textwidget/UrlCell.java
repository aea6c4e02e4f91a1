/*
 * A link cell that shows a filtered copy of a URL as its text and, when clicked, opens the
 * unfiltered URL in the app's web screen, drawn in the link colour resource.
 */
package com.seldaro.yxgllib.ui.widget.textwidget;

import android.content.Context;
import android.content.Intent;

import com.seldaro.dq_library_union.R;
import com.seldaro.yxgllib.code.CodePointUtils;
import com.seldaro.yxgllib.code.DefaultCodePointFilter;
import com.seldaro.yxgllib.uitls.IntentForwardUtils;

public class UrlCell extends TextCell {
    private static final long serialVersionUID = -7091133393080460624L;
    public String url;
    private Context mContext;

    public UrlCell(Context context, String txt) {
        mContext = context;
        // Clears the low byte of type and writes kind 4 there, keeping the higher bits; e.g.
        // 0x1203 becomes 0x1200 and then 0x1204.
        type &= ~0xff;
        type |= 4;
        // url keeps the raw input for navigation while text holds the filtered copy for display.
        url = txt;
        text = CodePointUtils.filter(txt, DefaultCodePointFilter.getInstance()); 
    }
    /**
     * 获取点击后要打开的意图
     * @return {@link Intent}
     **/
    @Override
    public Intent getIntent() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        return intent;
    }

	@Override
	public void onClick() {
		IntentForwardUtils.gotoWebActivity(mContext, url);
	}
	
	@Override
	public int getLinkColor() {
		return mContext.getResources().getColor(R.color.color_http);
	}

}
