/*
 * An activity with no layout or behaviour beyond the base class lifecycle, and it ignores response
 * messages.
 */
package com.seldaro.yxgllib.ui;

import android.os.Bundle;
import android.os.Message;

public class MyWealthActivity extends NewBaseActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void handleHttpResponse(Message hm) {
		
	}

	
}
