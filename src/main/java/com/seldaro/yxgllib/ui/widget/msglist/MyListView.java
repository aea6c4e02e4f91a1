/*
 * A ListView that adds no behaviour of its own: each of its three constructors passes its
 * arguments unchanged to the matching ListView constructor.
 */
package com.seldaro.yxgllib.ui.widget.msglist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of a MessagePage.
 */
public class MyListView extends ListView {

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
