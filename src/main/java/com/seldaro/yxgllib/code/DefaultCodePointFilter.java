/*
 * Strips the emoji that CodePointUtils.filter matches and copies other code points as they are,
 * through one lazily created shared instance.
 */
package com.seldaro.yxgllib.code;

public class DefaultCodePointFilter implements CodePointUtils.CodePointFilter {
	private static DefaultCodePointFilter mInstance;
	
	private DefaultCodePointFilter() {
		// Empty
	}
	
	public static DefaultCodePointFilter getInstance() {
		if (mInstance == null) {
			mInstance = new DefaultCodePointFilter();
		}
		return mInstance;
	}

	@Override
	public void onSingleUnicodeEmoji(StringBuffer sb, int cp) {
		// Appending an empty string writes nothing, so the matched emoji is dropped from the
		// output.
		sb.append("");
	}

	@Override
	public void onDoubleUnicodeEmoji(StringBuffer sb, int[] cp) {
		sb.append("");
	}

	@Override
	public void onCodePoint(StringBuffer sb, int cp) {
		sb.appendCodePoint(cp);
	}

}
