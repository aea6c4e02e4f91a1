/*
 * Builds a preview strip that shows a crew's video cover and/or image thumbnails in one horizontal
 * container, with a header label and an optional "more" label. setData picks a layout from whether
 * a video exists (non-null with a nonzero vid) and whether images exist, then fills the container
 * through addVideoView and addDataView. addVideoView clears the container, so calling it before
 * addDataView puts the video first and the thumbnails after it. The cid passed to setData is kept
 * in a field that the click handlers read when tapped, so each tap uses the most recent cid.
 */
package com.seldaro.yxgllib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldaro.dq_library_union.R;
import com.seldaro.yxgllib.model.CrewVideoInfo;
import com.seldaro.yxgllib.model.ImageInfo;
import com.seldaro.yxgllib.uitls.CommonUtils;
import com.seldaro.yxgllib.uitls.ImageLoaderUtils;
import com.seldaro.yxgllib.uitls.IntentForwardUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class PrewViewVideoAndCrewImageView extends LinearLayout {
	private Context mContext;
	private TextView mPreCrewContent;
	private LinearLayout mCrewImageContent;
	private TextView mCountRight;
	private TextView mImageCount;
	private LayoutInflater mInfalter;
	/**
	 * Read by both the image-count click and the video click at tap time, so they always use the
	 * cid from the latest setData call.
	 */
	private int mCid;
	private int mVideoCount;
	private RelativeLayout mRlImageCount;

	public PrewViewVideoAndCrewImageView(Context context) {
		super(context);
		mContext = context;
		mInfalter = LayoutInflater.from(context);
		initView();
	}

	public PrewViewVideoAndCrewImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mInfalter = LayoutInflater.from(context);
		initView();
	}

	private void initView() {
		inflate(mContext, R.layout.previewvideo_and_crewimage_layout, this);
		mPreCrewContent = (TextView) findViewById(R.id.preview_video_and_image);
		mCrewImageContent = (LinearLayout) findViewById(R.id.crew_image);
		mCountRight = (TextView) findViewById(R.id.count_right);
		mImageCount = (TextView) findViewById(R.id.iamge_count);
		mRlImageCount = (RelativeLayout) findViewById(R.id.rl_image_count);

		// The image-count row opens the picture grid for mCid. It is wired once here and reads
		// mCid only when clicked, so setData never has to rewire it.
		mRlImageCount.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentForwardUtils.gotoGridPictureActivity(getContext(), mCid);
			}
		});

	}

	public void setData(CrewVideoInfo videoInfo, List<ImageInfo> imageInfos, int imageTotalCount, int videoCount, int cid) {
		mCid = cid;
		mVideoCount = videoCount;
		// A null video and a video whose vid is 0 are handled the same way, as the no-video
		// layout.
		if (videoInfo == null) {
			setNoVideoUI(imageInfos, imageTotalCount);
		} else {
			if (videoInfo.getVid() == 0) {
				setNoVideoUI(imageInfos, imageTotalCount);
			} else {
				// Video but no images: only the video cover goes into the container, and both
				// count labels are hidden.
				if (imageInfos == null || imageInfos.size() == 0) {
					mPreCrewContent.setText(mContext.getString(R.string.crew_previewvideo));
					addVideoView(videoInfo);
					mCountRight.setVisibility(View.GONE);
					mImageCount.setVisibility(View.GONE);
				} else {
					mPreCrewContent.setText(mContext.getString(R.string.crew_previewvideo_and_iamge));
					mCountRight.setVisibility(View.GONE);
					mImageCount.setVisibility(View.VISIBLE);
					// The "more" label depends on imageTotalCount, not on how many ImageInfo items
					// were passed: a total of 5 shows it, a total of 3 hides it.
					if (imageTotalCount <= 3) {
						mImageCount.setVisibility(View.GONE);
					} else {
						mImageCount.setText(mContext.getString(R.string.more));
					}
					addVideoView(videoInfo);
					addDataView(imageInfos);
				}
			}
		}
	}

	private void setNoVideoUI(List<ImageInfo> imageInfos, int imageTotalCount) {
		if (imageInfos == null || imageInfos.size() == 0) {
			// No video and no images: the header and both count labels are hidden.
			mPreCrewContent.setVisibility(View.GONE);
			mCountRight.setVisibility(View.GONE);
			mImageCount.setVisibility(View.GONE);
		} else {
			mPreCrewContent.setVisibility(View.VISIBLE);
			mCountRight.setVisibility(View.GONE);
			mImageCount.setVisibility(View.VISIBLE);
			mPreCrewContent.setText(mContext.getString(R.string.crew_image));
			if (imageTotalCount <= 3) {
				mImageCount.setVisibility(View.GONE);
			} else {
				mImageCount.setText(mContext.getString(R.string.more));
			}
			// Like addVideoView, this path clears the container first, so calling setData again
			// without a video replaces existing thumbnails.
			mCrewImageContent.removeAllViews();
			addDataView(imageInfos);
		}
	}

	private void addDataView(final List<ImageInfo> imageInfos) {
		if (imageInfos == null || imageInfos.size() == 0) {
			return;
		}

		// The full URL list is built before any thumbnail, so each tap passes the tapped image's
		// URL together with every URL in the list.
		final ArrayList<String> imageUrlList = new ArrayList<String>();
		for (ImageInfo image : imageInfos) {
			imageUrlList.add(image.getUrl());
		}
		for (int i = 0; i < imageInfos.size(); i++) {
			final ImageInfo imageInfo = imageInfos.get(i);
			View view = mInfalter.inflate(R.layout.crew_image_item, null);
			final ImageView image = (ImageView) view.findViewById(R.id.image);
			// The thumbnail is loaded from a URL derived from the original by
			// CommonUtils.getOneThunailImageUrl, while the click passes the original URL. The
			// loading listener's callbacks do nothing.
			ImageLoader.getInstance().displayImage(CommonUtils.getOneThunailImageUrl(imageInfo.getUrl()), image, ImageLoaderUtils.sNormalOption, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}
			});
			image.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					IntentForwardUtils.gotoLargePhotoActivity(mContext, imageInfo.getUrl(), imageUrlList, 4);
				}
			});

			// Thumbnails are appended, so they follow whatever the container already holds, such
			// as the video cover added just before.
			mCrewImageContent.addView(view);
		}

	}

	private void addVideoView(final CrewVideoInfo videoInfo) {
		// Clearing first makes this the reset point for the video paths: any earlier cover or
		// thumbnails are dropped before the new cover is added.
		mCrewImageContent.removeAllViews();
		View videoView = mInfalter.inflate(R.layout.crew_preview_video_layout, null);
		ImageView preViewVideoImage = (ImageView) videoView.findViewById(R.id.preview_pic);
		ImageLoader.getInstance().displayImage(videoInfo.getCover_url(), preViewVideoImage, ImageLoaderUtils.sNormalOption);
		preViewVideoImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tap hands the video's vid, URL and title to the horizontal video screen,
				// along with the cid current at tap time.
				IntentForwardUtils.gotoHorizonVideoActivity(mContext, videoInfo.getVid(), mCid, videoInfo.getVideo_url(),
						videoInfo.getTitle());
			}
		});
		mCrewImageContent.addView(videoView);
	}

}
