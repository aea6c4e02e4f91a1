/*
 * Hands out at most two shared MsgCodePointFilter instances, one per isPrivate value, each created
 * on first request and reused after that.
 */
package com.seldaro.yxgllib.code;

public class MsgCodePointFilterFactory {
	private static MsgCodePointFilter mNormalMsgCodePointFilter;
	private static MsgCodePointFilter mPrivateMsgCodePointFilter;
	
	/**
	 * True yields the filter that turns newlines into <br />, false the one that keeps raw
	 * newlines.
	 */
	public static MsgCodePointFilter getMsgCodePointFilter(boolean isPrivate) {
		if (isPrivate) {
			if (mPrivateMsgCodePointFilter == null) {
				mPrivateMsgCodePointFilter = new MsgCodePointFilter(true);
			}
			return mPrivateMsgCodePointFilter;
		} else {
			if (mNormalMsgCodePointFilter == null) {
				mNormalMsgCodePointFilter = new MsgCodePointFilter(false);
			}
			return mNormalMsgCodePointFilter;
		}
	}
}
