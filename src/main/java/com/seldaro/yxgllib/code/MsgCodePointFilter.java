/*
 * Turns message text passed through CodePointUtils.filter into HTML-safe text: a single emoji
 * becomes one asterisk and a pair two, angle brackets become entities, and newlines become <br />
 * only when private.
 */
package com.seldaro.yxgllib.code;

public class MsgCodePointFilter implements CodePointUtils.CodePointFilter {
	private boolean isPrivate = false;
	
	public MsgCodePointFilter(boolean isPrivate)  {
		this.isPrivate = isPrivate;
	}
	
	@Override
	public void onSingleUnicodeEmoji(StringBuffer sb, int cp) {
		sb.append("*");
	}

	@Override
	public void onDoubleUnicodeEmoji(StringBuffer sb, int[] cp) {
		sb.append("**");
	}

	@Override
	public void onCodePoint(StringBuffer sb, int cp) {
		// Example: "a<b" becomes "a&lt;b"; every other character is appended unchanged.
		switch (cp) {
		case (int) '<':
			sb.append("&lt;");
			break;
		case (int) '>':
			sb.append("&gt;");
			break;
		case (int) '\n':
			if (isPrivate) {
				sb.append("<br />");
			} else {
				sb.appendCodePoint(cp);
			}
			break;
		default:
			sb.appendCodePoint(cp);
			break;
		}
	}

}
