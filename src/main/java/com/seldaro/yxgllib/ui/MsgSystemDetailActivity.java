/*
 * Shows one system message: its time and text arrive as intent extras and fill two text views, and
 * the back image finishes the activity.
 */
package com.seldaro.yxgllib.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldaro.dq_library_union.R;
import com.seldaro.yxgllib.uitls.CommonUtils;

public class MsgSystemDetailActivity extends NewBaseActivity{

	public static String KEY_TIME = "msg_time";
	public static String KEY_CONTENT = "msg_contyent";
	/**
	 * Raw time value from KEY_TIME, 0 when absent; CommonUtils.getFormatTime turns it into display
	 * text in init.
	 */
	private int mTime;
	private String mContent;
	
	private TextView mTvTime;
	private TextView mTvContent;
	private ImageView mBack;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_system_detail_layout);
	    init();
	}
	/**
	 * 初始化
	 */
	private void init() {
		if(getIntent() != null){
			mTime= getIntent().getIntExtra(KEY_TIME, 0);
			// mContent stays null if KEY_CONTENT is missing, and the content view then shows empty
			// text.
			mContent = getIntent().getStringExtra(KEY_CONTENT);
		}
		
		mBack = (ImageView) findViewById(R.id.ivBack);
		mTvTime = (TextView) findViewById(R.id.time);
		mTvContent = (TextView) findViewById(R.id.content);
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mTvTime.setText(CommonUtils.getFormatTime(getContext(), mTime));
		mTvContent.setText(mContent);
	}
	@Override
	protected void handleHttpResponse(Message hm) {
	}
}
