/*
 * Report screen where the user picks one of three reasons and can type extra text. onCreate sets
 * the layout and runs init, which first reads the intent extras through initArgument and then
 * binds the views. The advertising, pornography and political rows act as a single-choice group:
 * each tap selects its own check image, clears the other two, records the matching
 * eTipOffContentId in mContentId and deselects the text box. Cancel closes the screen with slide
 * animations, and confirm shows a success toast.
 */
package com.seldaro.yxgllib.ui;

import CSProtocol.CSProto;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldaro.dq_library_union.R;
import com.seldaro.yxgllib.WBApplication;

public class ReportFragment extends NewBaseActivity {
	public static final String KEY_OBJECT_TYPE = "object_type";
	public static final String KEY_OBJECT_ID = "object_id";
	public static final String KEY_IS_VIDEO = "is_video";
	public static final String KEY_USER_ID = "user_id";
	public static final String KEY_VIDEO_TYPE = "video_type";
	private boolean mIsVideo;
	private String mUid;
	private String mVideoType;
	private int mObjectId;
	private int mObjectType;
	private TextView mSure;
	private TextView mCancle;
	private EditText mSayMore;
	private RelativeLayout mAdvertise;
	private RelativeLayout mPorno;
	private RelativeLayout mPolitical;
	private ImageView mChooseAdvertising;
	private ImageView mChoosePornography;
	private ImageView mChoosePolitical;
	/**
	 * The chosen report reason; it stays null until one of the three rows is tapped.
	 */
	private CSProto.eTipOffContentId mContentId;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_fragment_layout);
		init();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Which extras are read depends on is_video. A video report takes the user id and video type
	 * strings, and anything else takes the object type, defaulting to 0. The object id is read in
	 * both cases, also defaulting to 0. With no intent, every field keeps its default.
	 */
	private void initArgument() {
	 if(getIntent() != null){
		 mIsVideo = getIntent().getBooleanExtra(KEY_IS_VIDEO, false);
		 if(mIsVideo){
			 mUid = getIntent().getStringExtra(KEY_USER_ID);
			 mVideoType = getIntent().getStringExtra(KEY_VIDEO_TYPE);
		 }else{
		      mObjectType = getIntent().getIntExtra(KEY_OBJECT_TYPE, 0);
		 }
		 mObjectId = getIntent().getIntExtra(KEY_OBJECT_ID, 0);
	 }
	}

	private void init() {
		overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_top_out);
		initArgument();
		
		mAdvertise = (RelativeLayout) findViewById(R.id.advertise);
		mPorno = (RelativeLayout) findViewById(R.id.porno);
		mPolitical = (RelativeLayout) findViewById(R.id.political);
		
		mChooseAdvertising = (ImageView) findViewById(R.id.chooseAdvertising);
		mChoosePornography = (ImageView) findViewById(R.id.choosePornography);
		mChoosePolitical = (ImageView) findViewById(R.id.choosePolitical);
		
		mSayMore = (EditText) findViewById(R.id.sayMore);
		// The text box's selected state is set when it is tapped and cleared whenever a reason row
		// or cancel is tapped, so it shows whether the user last touched the free-text field.
		mSayMore.setSelected(false);
		mSayMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mSayMore.setSelected(true);
			}
		});
		mCancle = (TextView) findViewById(R.id.cancle);
		mSure = (TextView) findViewById(R.id.sure);
		
		mAdvertise.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mChooseAdvertising.setSelected(true);
				mChoosePornography.setSelected(false);
				mChoosePolitical.setSelected(false);
				mContentId = CSProto.eTipOffContentId.TIP_OFF_CONTENT_ID_AD;
				mSayMore.setSelected(false);
			}
		});
		mPorno.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mChooseAdvertising.setSelected(false);
				mChoosePornography.setSelected(true);
				mChoosePolitical.setSelected(false);
				mContentId = CSProto.eTipOffContentId.TIP_OFF_CONTENT_ID_PORN;
				mSayMore.setSelected(false);
			}
		});
		mPolitical.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mChooseAdvertising.setSelected(false);
				mChoosePornography.setSelected(false);
				mChoosePolitical.setSelected(true);
				mContentId = CSProto.eTipOffContentId.TIP_OFF_CONTENT_ID_POLITICAL;
				mSayMore.setSelected(false);
			}
		});
		mCancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mSayMore.setSelected(false);
				finish();
				// Called after finish so the closing transition uses the same slide animations as
				// the opening one set in init.
				overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_top_out);
			}
		});
		mSure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//提交
				Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.report_succ), 0).show();
			}
		});
	}

	@Override
	public void handleHttpResponse(Message msg) {
	}

}
