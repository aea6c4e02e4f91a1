/*
 * A user-name cell: it shows the nickname, optionally wrapped in an at-style format string, and on
 * click posts an event carrying the user id through the app engine's event dispatcher. getIntent
 * returns null, so it supplies no Intent of its own.
 */
package com.seldaro.yxgllib.ui.widget.textwidget;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.seldaro.dq_library_union.R;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.code.CodePointUtils;
import com.seldaro.yxgllib.code.DefaultCodePointFilter;

public class UserCell extends TextCell {
    private static final long serialVersionUID = -3968229980821142852L;
    public String nick;
    public int mWanbaUserId;
    private int mYsxUserId;
    private Context mContext;
    private int mUserFlag;

    public UserCell(Context context, int wanbaUserId, String nickName, int ysxUserId, int userFlag, boolean needAt) {
        mContext = context;
        // Same low-byte scheme as the other cells: kind 3 replaces the low byte and the higher
        // bits are kept.
        type &= ~0xff;
        type |= 3;
        String niceName = nickName;
        if (needAt) {
        	// The resource string is used as a format pattern with the nickname as its single
        	// argument; nick still keeps the unformatted name.
        	niceName = mContext.getString(R.string.article_reply_at);
        	niceName = String.format(niceName, nickName);
        } 
        text = CodePointUtils.filter(niceName, DefaultCodePointFilter.getInstance()); 
        nick = nickName;
        mWanbaUserId = wanbaUserId;
        mYsxUserId = ysxUserId;
        mUserFlag = userFlag;
    }
    
    /**
     * 获取点击后要打开的意图
     * @return {@link Intent}
     **/
    @Override
    public Intent getIntent() {
        return null;
    }
    
    @Override
    public void onClick() {
        onUserNameClick(mWanbaUserId);
    }
    
    private void onUserNameClick(int userId) {
    	// Event 1096 is obtained from the same dispatcher that then delivers it, with arg1 set to
    	// the wanba user id that was clicked.
    	Message msg = AppEngine.getInstance().getEventDispatcher().obtainMessage(1096);
        msg.arg1 = userId;
        AppEngine.getInstance().getEventDispatcher().dispatchMessage(msg);
    }
}
