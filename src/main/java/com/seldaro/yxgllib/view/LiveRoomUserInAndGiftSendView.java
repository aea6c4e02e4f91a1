/*
 * Shows a sliding banner with a user's name and two stacked gift banners (top and bottom), each
 * with a row of digit images for the combo count, in a live room. Gifts enter through addGiftItem
 * into a concurrent queue. A background thread polls that queue every 100 ms, filters each item
 * with isNeedShowGift and routes it with showGiftInfo. The slot setters record the item as that
 * slot's last one and post the view work to the activity's UI thread. A repeat of the same gift by
 * the same user refreshes the count in place, and each slot hides itself 2 s after its latest
 * update.
 */
package com.seldaro.yxgllib.view;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldaro.dq_library_union.R;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.manager.LiveRoomGiftsManager;
import com.seldaro.yxgllib.model.ChatItem;
import com.seldaro.yxgllib.model.GiftInfo;
import com.seldaro.yxgllib.ui.widget.CircleImageView;
import com.seldaro.yxgllib.uitls.CommonUtils;
import com.seldaro.yxgllib.uitls.ImageLoaderUtils;
import com.seldaro.yxgllib.uitls.ImageUtils;
import com.seldaro.yxgllib.uitls.WLog;

import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class LiveRoomUserInAndGiftSendView extends LinearLayout{

	/**
	 * Resource type passed to getIdentifier when the digit images for the combo count are resolved
	 * by name.
	 */
	private static final String HIT_NUM_DWRABLE = "drawable";
	private LinearLayout mRlUserIn,mGiftShowTop,mGiftShowBottom,mRlHitNum,mRlHitNumBottom;
	private CircleImageView mGiftUserHead,mGiftUserHeadBottom;
	private TextView mUserName,mGiftUserName,mGiftContent,mGiftUserNameBottom,mGiftContentBottom;
	private Animation mAnimUserIn,mAnimUserOut,mAnimHitNum;
	private Context mContext;
	private Activity mActivity;
	private LayoutInflater mInfalter;
	private RelativeLayout mGiftInfoTop,mGiftImfoBottom;
	private ImageView mGiftImg,mHitNumOne,mHitNumTwo,mHitNumThree,mGiftImgBottom,mHitNumOneBottom,mHitNumTwoBottom,mHitNumThreeBottom;
	/**
	 * Loop condition for the drain thread; cleared on detach and set again on attach.
	 */
	private boolean mIsGiftShowRunning = false;
	/**
	 * Pending gift messages; a concurrent queue because addGiftItem offers on the caller's thread
	 * while the drain thread polls.
	 */
	private Queue<ChatItem> mGiftShowQueue;
	/**
	 * Called when a gift banner's avatar is tapped; the click handlers call it without a null
	 * check, so it must be set before any gift banner is shown.
	 */
	private OnUserInfoClickListener mListener;
	public LiveRoomUserInAndGiftSendView(Context context) {
		super(context);
		mContext = context;
		mInfalter = LayoutInflater.from(context);
		init();
	}
	public LiveRoomUserInAndGiftSendView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mInfalter = LayoutInflater.from(context);
		init();
	}
	public void setOnUserInfoClickListener(OnUserInfoClickListener listener){
		mListener = listener;
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A Thread can only be started once, so each later attach starts a fresh drain thread.
		// Any older thread leaves its loop once it is no longer the current one.
		mIsGiftShowRunning = true;
		if(mGiftShowThread == null || mGiftShowThread.getState() != Thread.State.NEW){
			mGiftShowThread = new GiftShowQueueThread();
		}
		mGiftShowThread.start();
	}
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Only stops the drain loop. Re-attaching starts it again.
		mIsGiftShowRunning = false;
	}
	private void init() {
		mInfalter.inflate(R.layout.live_room_user_in_and_gift_layout, this);
		mIsGiftShowRunning = true;
		mGiftShowQueue = new ConcurrentLinkedQueue<ChatItem>();
		// The thread is created here in state NEW, so the first onAttachedToWindow starts this
		// instance instead of building another.
		mGiftShowThread = new GiftShowQueueThread();
		// Shared by the combo rows of both slots and started again on every update, so each hit
		// pulses the count.
		mAnimHitNum = AnimationUtils.loadAnimation(mContext, R.anim.gift_layer_anim);
		initTopGift();
        initBottomGift();
        
        
		mRlUserIn = (LinearLayout) findViewById(R.id.live_user_in_parent);
		mUserName = (TextView) findViewById(R.id.userName);
		mAnimUserIn = AnimationUtils.loadAnimation(mContext, android.R.anim.slide_in_left);
		mAnimUserOut = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_left);
	}
	/**
	 * The activity is kept for runOnUiThread in the slot setters, so it must have been passed
	 * before the drain thread shows any item; null items are ignored.
	 */
	public void addGiftItem(ChatItem item, Activity activity){
		mActivity = activity;
		if(item!=null){
			mGiftShowQueue.offer(item);
		}
	}
	private void initBottomGift() {
		mGiftShowBottom = (LinearLayout)findViewById(R.id.gift_show_bottom);
        mGiftImfoBottom = (RelativeLayout) findViewById(R.id.rl_gift_info_bottom);
        mGiftUserHeadBottom = (CircleImageView) findViewById(R.id.iv_user_head_bottom);
        mGiftUserNameBottom = (TextView) findViewById(R.id.tv_name_bottom);
        mGiftContentBottom = (TextView)findViewById(R.id.tv_content_bottom);
        mGiftImgBottom = (ImageView)findViewById(R.id.img_gift_bottom);
        mRlHitNumBottom = (LinearLayout)findViewById(R.id.ll_double_hit_num_bottom);
        mHitNumOneBottom = (ImageView)findViewById(R.id.iv_double_hit_1_bottom);
        mHitNumTwoBottom = (ImageView)findViewById(R.id.iv_double_hit_2_bottom);
        mHitNumThreeBottom = (ImageView)findViewById(R.id.iv_double_hit_3_bottom);
        
	}
	private void initTopGift() {
		 mGiftShowTop = (LinearLayout) findViewById(R.id.gift_show_top);
	     mGiftInfoTop = (RelativeLayout) findViewById(R.id.rl_gift_info);
	     mGiftUserHead = (CircleImageView) findViewById(R.id.iv_user_head);
	     mGiftUserName = (TextView) findViewById(R.id.tv_name);
	     mGiftContent = (TextView)findViewById(R.id.tv_content);
	     mGiftImg = (ImageView)findViewById(R.id.img_gift);
	     mRlHitNum = (LinearLayout)findViewById(R.id.ll_double_hit_num);
	     mHitNumOne = (ImageView)findViewById(R.id.iv_double_hit_1);
	     mHitNumTwo = (ImageView)findViewById(R.id.iv_double_hit_2);
	     mHitNumThree = (ImageView)findViewById(R.id.iv_double_hit_3);
	}
	/**
	 * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
	 * one, usually the UI thread. Each call posts its own hide after 1500 ms, so a second name
	 * shown 1000 ms after the first is hidden 500 ms later.
	 */
	public void audienceCommes(String userName){
		mUserName.setText(userName);
		mRlUserIn.startAnimation(mAnimUserIn);
		mRlUserIn.setVisibility(View.VISIBLE);
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mRlUserIn.startAnimation(mAnimUserOut);
				mRlUserIn.setVisibility(View.GONE);
			}
		}, 1500);
		
	}
	
	/**
	 * Hides the top slot with the slide-out animation once its 2 s count ends; ticks do nothing.
	 */
	class TimeCountTop extends CountDownTimer{

		public TimeCountTop(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			mGiftShowTop.startAnimation(mAnimUserOut);
			mGiftShowTop.setVisibility(View.GONE);
		}
		@Override
		public void onTick(long arg0) {
		}
		
	}
	
	/**
	 * Same as TimeCountTop, for the bottom slot.
	 */
	class TimeCountBottom extends CountDownTimer{

		public TimeCountBottom(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			mGiftShowBottom.startAnimation(mAnimUserOut);
			mGiftShowBottom.setVisibility(View.GONE);
		}
		@Override
		public void onTick(long arg0) {
		}	
	}
	
	/**
	 * Item last routed to each slot. It is set on the drain thread before the UI post, and its
	 * gift id and user id decide whether a new item continues that slot's combo.
	 */
	private ChatItem mLastShowItemTop,mLastShowItemBottom;
	private TimeCountTop mTimeTop;
	private TimeCountBottom mTimeBootom;
	/**
	 * Volatile so that a thread replaced in onAttachedToWindow sees the new reference and leaves
	 * its loop.
	 */
	private volatile GiftShowQueueThread mGiftShowThread;
	private class GiftShowQueueThread extends Thread{
		@Override
		public void run() {
			// An item that isNeedShowGift rejects has already been polled, so it is dropped rather
			// than requeued, and the thread then waits 100 ms.
			while (mIsGiftShowRunning && this == mGiftShowThread) {
				if(mGiftShowQueue.size()>0){
					ChatItem chatItem = mGiftShowQueue.poll();
					if(isNeedShowGift(chatItem)){
						showGiftInfo(chatItem);
					}else{
						try {
							sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
						
				}else{
					try {
						sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * The rules are checked in order: a null item is rejected, and gifts from the logged-in user
	 * always pass. Until both slots have shown something, every gift passes. A gift id matching
	 * either slot passes. Otherwise the item passes only if at least one slot is hidden.
	 */
	private boolean isNeedShowGift(ChatItem chatItem) {
		if(mGiftShowQueue == null || chatItem == null){
			return false;
		}
		// gifts sent by the logged-in user are always shown
		if((LoginManager.getInstance().getLoginUserInfo()!=null)&&chatItem.userID.equals(String.valueOf(LoginManager.getInstance().getLoginUserInfo().getUid()))){
			return true;
		}
		if(mLastShowItemTop == null || mLastShowItemBottom == null){
			return true;
		}
		// This passes even when both slots are busy, because showGiftInfo may extend that slot's
		// combo.
		if(chatItem.giftID == mLastShowItemTop.giftID || chatItem.giftID == mLastShowItemBottom.giftID){
			return true;
		}
		// Example: top shows gift 5 and bottom shows gift 7, both visible, and gift 9 arrives from
		// another user, so this returns false and the item is discarded.
		if(mGiftShowTop.getVisibility() == View.VISIBLE && mGiftShowBottom.getVisibility() == View.VISIBLE){
			return false;
		}else{
			return true;
		}
	}
	/**
	 * The same gift from the same user in a visible slot only updates that slot's count (isNewGift
	 * false). The top slot is checked first.
	 */
	private void showGiftInfo(ChatItem chatItem) {
		if(mLastShowItemTop !=null && chatItem.giftID == mLastShowItemTop.giftID && mGiftShowTop.getVisibility() == View.VISIBLE && chatItem.userID.equals(mLastShowItemTop.userID)){
			setTopGiftShow(false,chatItem);
			return;
		}
		if(mLastShowItemBottom !=null && chatItem.giftID == mLastShowItemBottom.giftID && mGiftShowBottom.getVisibility() == View.VISIBLE && chatItem.userID.equals(mLastShowItemBottom.userID)){
			setBottomGiftShow(false,chatItem);
			return;
		}
		// A new gift goes to the bottom slot if that slot is hidden. Otherwise it replaces
		// whatever the top slot shows, even while the top slot is visible.
		if(mGiftShowBottom.getVisibility() == View.GONE || mGiftShowBottom.getVisibility() == View.INVISIBLE){
			setBottomGiftShow(true,chatItem);
		}else{
			setTopGiftShow(true,chatItem);
		}
	}
	/**
	 * The last item is stored before the post so the drain thread's next checks see it at once.
	 * With isNewGift false, the name, text and images stay and only the timer, the count and the
	 * click target change.
	 */
	private void setTopGiftShow(final boolean isNewGift, final ChatItem item) {
		mLastShowItemTop = item;
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mGiftShowTop.setVisibility(View.VISIBLE);
				if(mTimeTop != null){
					mTimeTop.cancel();
				}
				// Cancelling and restarting keeps the slot up until 2 s after the latest hit; the
				// 1000 ms interval only drives the empty onTick.
				mTimeTop = new TimeCountTop(2000, 1000);
				mTimeTop.start();
				if(isNewGift){
					mGiftShowTop.startAnimation(mAnimUserIn);
					mGiftUserName.setText(item.userNick);
					mGiftContent.setText(String.format(mContext.getString(R.string.send_out),item.giftName));
					// The combo row is shown when the gift is marked continuity, or when
					// LiveRoomGiftsManager does not know the gift.
					if(getGiftItem(String.valueOf(item.giftID))==null||getGiftItem(String.valueOf(item.giftID)).getContinuity()){
						mRlHitNum.setVisibility(View.VISIBLE);
					}else{
						mRlHitNum.setVisibility(View.GONE);
					}
					ImageUtils.getImageLoader().displayImage(item.giftImageUrl, mGiftImg, ImageLoaderUtils.sNormalOption);
					ImageUtils.getImageLoader().displayImage(CommonUtils.getMoreThunailImageUrl(item.userHeadImageUrl), mGiftUserHead, ImageUtils.getAvatarOptions());
				}
				setHitNum(item,mHitNumOne,mHitNumTwo,mHitNumThree);
				mRlHitNum.startAnimation(mAnimHitNum);
				// The listener is replaced on each update so a tap reports the latest item's
				// sender. userID goes through Integer.parseInt, so a non-numeric id throws on tap.
				mGiftUserHead.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mListener.onUserInfoClick(Integer.parseInt(item.userID));
					}
				});
			}
		});
	}
	/**
	 * The returned runnable hides the given slot through getOutAnim. Since getOutAnim returns
	 * null, run never calls startAnimation itself.
	 */
	public Runnable getAction(final LinearLayout view){
		return new Runnable() {
			@Override
			public void run() {
				Animation anim = getOutAnim(view);
				if(anim!= null){
					view.startAnimation(anim);
				}
			}
		};
	}
	private Animation getOutAnim(LinearLayout toporBottomView) {
		if(toporBottomView != null){
			toporBottomView.startAnimation(mAnimUserOut);
			toporBottomView.setVisibility(View.GONE);
		}
		return null;
	}
	/**
	 * Mirrors setTopGiftShow using the bottom slot's views and mTimeBootom.
	 */
	private void setBottomGiftShow(final boolean isNewGift, final ChatItem item) {
		mLastShowItemBottom = item;
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mGiftShowBottom.setVisibility(View.VISIBLE);
				if(mTimeBootom != null){
					mTimeBootom.cancel();
				}
				mTimeBootom = new TimeCountBottom(2000, 1000);
				mTimeBootom.start();
				if(isNewGift){
					mGiftShowBottom.startAnimation(mAnimUserIn);
					mGiftUserNameBottom.setText(item.userNick);
					mGiftContentBottom.setText(String.format(mContext.getString(R.string.send_out),item.giftName));
					if(getGiftItem(String.valueOf(item.giftID))==null||getGiftItem(String.valueOf(item.giftID)).getContinuity()){
						mRlHitNumBottom.setVisibility(View.VISIBLE);
					}else{
						mRlHitNumBottom.setVisibility(View.GONE);
					}
					ImageUtils.getImageLoader().displayImage(item.giftImageUrl, mGiftImgBottom, ImageLoaderUtils.sNormalOption);
					
					ImageUtils.getImageLoader().displayImage(CommonUtils.getMoreThunailImageUrl(item.userHeadImageUrl), mGiftUserHeadBottom, ImageUtils.getAvatarOptions());
				}
				setHitNum(item,mHitNumOneBottom,mHitNumTwoBottom,mHitNumThreeBottom);
				mRlHitNumBottom.startAnimation(mAnimHitNum);
				mGiftUserHeadBottom.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mListener.onUserInfoClick(Integer.parseInt(item.userID));
					}
				});
			}
		});
	}
	/**
	 * Splits the combo into decimal digits: 7 gives one image, 42 gives 4 and 2, and 257 gives 2,
	 * 5 and 7. Each digit's drawable name is made by formatting the gift_res_id string with the
	 * digit and is looked up at runtime; getIdentifier returns 0 for a name it cannot find.
	 */
	private void setHitNum(ChatItem item,ImageView hitNumOne, ImageView hitNumTwo, ImageView hitNumThree) {
		int res;
		WLog.d("good", "hitNum:"+String.valueOf(item.giftHitCombo));
		if(item.giftHitCombo<10){
			hitNumTwo.setVisibility(View.GONE);
			hitNumThree.setVisibility(View.GONE);
			res =mContext.getResources().getIdentifier(String.format(mContext.getString(R.string.gift_res_id), String.valueOf(item.giftHitCombo)), HIT_NUM_DWRABLE, mContext.getPackageName());
			hitNumOne.setImageResource(res);
			return;
		}
		if(item.giftHitCombo<100){
			hitNumTwo.setVisibility(View.VISIBLE);
			hitNumThree.setVisibility(View.GONE);
			int digitOne = item.giftHitCombo/10;
			int digitTwo = item.giftHitCombo%10;
			res =mContext.getResources().getIdentifier(String.format(mContext.getString(R.string.gift_res_id), String.valueOf(digitOne)), HIT_NUM_DWRABLE, mContext.getPackageName());
			hitNumOne.setImageResource(res);
			res =mContext.getResources().getIdentifier(String.format(mContext.getString(R.string.gift_res_id), String.valueOf(digitTwo)), HIT_NUM_DWRABLE, mContext.getPackageName());
			hitNumTwo.setImageResource(res);
		}else{
			hitNumTwo.setVisibility(View.VISIBLE);
			hitNumThree.setVisibility(View.VISIBLE);
			int digitOne = item.giftHitCombo/100;
			int digitTwo = (item.giftHitCombo%100)/10;
			int digitThree = (item.giftHitCombo%100)%10;
			res =mContext.getResources().getIdentifier(String.format(mContext.getString(R.string.gift_res_id), String.valueOf(digitOne)), HIT_NUM_DWRABLE, mContext.getPackageName());
			hitNumOne.setImageResource(res);
			res =mContext.getResources().getIdentifier(String.format(mContext.getString(R.string.gift_res_id), String.valueOf(digitTwo)), HIT_NUM_DWRABLE, mContext.getPackageName());
			hitNumTwo.setImageResource(res);
			res =mContext.getResources().getIdentifier(String.format(mContext.getString(R.string.gift_res_id), String.valueOf(digitThree)), HIT_NUM_DWRABLE, mContext.getPackageName());
			hitNumThree.setImageResource(res);
		}
	}

	/**
	 * Linear scan comparing each gid as a string with giftId. It returns the first match, or null
	 * when the list is null or empty or nothing matches.
	 */
	public GiftInfo getGiftItem(String giftId) {
		List<GiftInfo> gifts = LiveRoomGiftsManager.getInstance().getAllGifts();
		if(gifts==null||gifts.size()==0){
			return null;
		}
		GiftInfo giftInfo = null;
		for (GiftInfo giftInfo2 : gifts) {
			if((String.valueOf(giftInfo2.getGid())).equals(giftId)){
				giftInfo = giftInfo2;
				break;
			}
		}
		return giftInfo;
	}
	/**
	 * Receives the tapped sender's user id, parsed from the item's userID string.
	 */
	public interface OnUserInfoClickListener{
		public void onUserInfoClick(int userId);
	}
}
