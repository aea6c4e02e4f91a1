/*
 * Shows a loading overlay for a live room in one of several states by toggling the visibility of a
 * background image, a frame animation and a tip text, all inflated from one layout. Callers switch
 * state with the public setters. setGoInLiveRoom also loads a background from a URL, blurring it
 * when the image is already in the loader's memory cache, and starts the animation. The blurred
 * bitmap belongs to this view until destory recycles it.
 */
package com.seldaro.yxgllib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldaro.dq_library_union.R;
import com.seldaro.yxgllib.tools.FastBlurUtil;
import com.seldaro.yxgllib.uitls.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ColumnLiveLoadingView extends RelativeLayout {
	
	private TextView mLaodingTips;
	
	private LayoutInflater mInflater;
	
	private ImageView mLoadingBg;
	
	private ImageView mLoadingAni;
	
	private Context mContext;
	
	private AnimationDrawable mAnimationDrawable;
	
	/**
	 * Blurred copy made in setBGView, kept here so destory can recycle it.
	 */
	private Bitmap mBlurBitmap;
	
	public ColumnLiveLoadingView(Context context) {
		super(context);
		mContext = context;
		mInflater = LayoutInflater.from(context);
		init();
	}

	public ColumnLiveLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mInflater = LayoutInflater.from(context);
		init();
	}

	private void init() {
		mInflater.inflate(R.layout.column_live_loading_view_layout, this);
		mLoadingBg = (ImageView) findViewById(R.id.img_loading_bg);
		mLoadingAni = (ImageView) findViewById(R.id.loading_animation);
		mLaodingTips = (TextView) findViewById(R.id.loading_tips);
	}

    public void setLoadingEnd() {
    	mLoadingBg.setVisibility(View.GONE);
    	mLoadingAni.setVisibility(View.GONE);
    	mLaodingTips.setVisibility(View.GONE);
	}

	public void setLoadingStaus(String tips) {
		mLoadingBg.setVisibility(View.VISIBLE);
    	mLoadingAni.setVisibility(View.GONE);
    	mLaodingTips.setVisibility(View.VISIBLE);
    	mLaodingTips.setText(tips);
	}
	
	public void setAnchorDisConect() {
		mLoadingBg.setVisibility(View.GONE);
    	mLoadingAni.setVisibility(View.GONE);
    	mLaodingTips.setVisibility(View.VISIBLE);
    	mLaodingTips.setText(mContext.getString(R.string.anchor_dis_connect));
	}
	
	public void setGoInLiveRoom(String imgUrl) {
		setBGView(imgUrl);
		mLoadingBg.setVisibility(View.VISIBLE);
    	mLoadingAni.setVisibility(View.VISIBLE);
    	mLaodingTips.setVisibility(View.GONE);
    	// The drawable is fetched once and reused; the animation ImageView in the layout must hold
    	// an AnimationDrawable or this cast throws.
    	if(mAnimationDrawable == null) {
    		mAnimationDrawable = (AnimationDrawable) mLoadingAni.getDrawable();
    	}
    	mAnimationDrawable.start();
		
	}

	private void setBGView(String imgUrl) {
		if(!TextUtils.isEmpty(imgUrl)) {
			ImageUtils.getImageLoader().displayImage(imgUrl, mLoadingBg);
			// The normal load is started first. If a bitmap is already in the memory cache under
			// the URL key, it is replaced by a copy blurred with radius 8 and center-cropped. A
			// cache miss or any exception falls back to the default room background, as does a
			// null or empty URL.
			try{
				Bitmap bitmap = ImageLoader.getInstance().getMemoryCache().get(imgUrl);
				if(bitmap != null) {
					mBlurBitmap = FastBlurUtil.toBlur(bitmap, 8);
					mLoadingBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
					mLoadingBg.setImageBitmap(mBlurBitmap);
				}else{
					mLoadingBg.setImageResource(R.drawable.live_chat_room_bg);
				}
			}catch(Exception e) {
				mLoadingBg.setImageResource(R.drawable.live_chat_room_bg);
			}
			
		}else{
			mLoadingBg.setImageResource(R.drawable.live_chat_room_bg);
		}
		
	}
	
	/**
	 * Clearing the field makes a second call do nothing; call this only once the background no
	 * longer needs to draw the bitmap.
	 */
	public void destory() {
		if(mBlurBitmap != null && !mBlurBitmap.isRecycled()) {
			mBlurBitmap.recycle();
			mBlurBitmap = null;
		}
	}
	
}
