/*
 * Shows at most three videos from a list as rows with cover, duration and title, marks the row
 * whose vid matches the playing one, and reports row taps through OnVideoClickLitener. setData
 * rebuilds the rows on each call. The listener is read at tap time, so it can be set before or
 * after setData but has to be set before a row is tapped.
 */
package com.seldaro.yxgllib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldaro.dq_library_union.R;
import com.seldaro.yxgllib.model.VideoInfo;
import com.seldaro.yxgllib.tools.StringUtils;
import com.seldaro.yxgllib.uitls.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SameVideoView extends LinearLayout {
	private Context mContext;
	private OnVideoClickLitener mListener;
	private TextView mVideoNum;
	private LinearLayout mVideoContent;
	private RelativeLayout mRlVideoInfo;
	/**
	 * Caps the number of rows: a list of 5 videos shows only its first 3.
	 */
	private static final int MAX_VIDEO_NUM =3;
	private LayoutInflater mInflater;
	
	public interface OnVideoClickLitener {
		public void onVideoClick(VideoInfo videoInfo);
	}
	
	public SameVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext =context;
		mInflater = LayoutInflater.from(context);
		initView();
	}
	
	public SameVideoView(Context context) {
		super(context);
		mContext =context;
		mInflater = LayoutInflater.from(context);
		initView();
	}

	public void setOnVideoClickListener(OnVideoClickLitener listener){
		this.mListener =listener;
	}
	
	private void initView(){
		inflate(mContext, R.layout.same_video_view_layout, this);
		mVideoNum = (TextView) findViewById(R.id.video_num);
		mVideoContent = (LinearLayout) findViewById(R.id.video_content);
		mRlVideoInfo = (RelativeLayout) findViewById(R.id.rl_video_info);
	}

	public void setData(List<VideoInfo> videoList, int videoNum, int isPlayingVid) {
		// A null or empty list returns before clearing, so the rows and visibility from an earlier
		// call stay as they were.
		if (videoList == null || videoList.size() == 0) {
			return;
		}
		mVideoContent.removeAllViews();
		mRlVideoInfo.setVisibility(View.VISIBLE);
		// The count shown is the videoNum argument, not the list size, so it can be larger than
		// the number of rows.
		mVideoNum.setText(String.valueOf(videoNum));
		for (int i = 0; i < videoList.size() && i < MAX_VIDEO_NUM; i++) {
			final VideoInfo info = videoList.get(i);
			View view = mInflater.inflate(R.layout.same_video_item, null);
			ImageView videoCover = (ImageView) view.findViewById(R.id.video_cover);
			TextView videoTime = (TextView) view.findViewById(R.id.video_time);
			TextView videoName = (TextView) view.findViewById(R.id.video_name);
			ImageLoader.getInstance().displayImage(videoList.get(i).getCover_url(), videoCover, ImageLoaderUtils.sNormalOption);
			// Selection is set both ways because rows are rebuilt each call. Titles whose vid
			// equals isPlayingVid are selected, and all others are not.
			if (videoList.get(i).getVid() == isPlayingVid) {
				videoName.setSelected(true);
			}else {
				videoName.setSelected(false);
			}
			videoName.setText(videoList.get(i).getTitle());
			videoTime.setText(StringUtils.formatTime(videoList.get(i).getDuration()));
			// Each handler captures its own VideoInfo, so a tap reports the video of that row.
			view.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mListener.onVideoClick(info);
				}
			});
			mVideoContent.addView(view);
		}
	}
}
