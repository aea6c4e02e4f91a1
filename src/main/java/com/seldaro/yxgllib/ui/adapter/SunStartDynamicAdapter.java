/*
 * Feeds a list with one user's dynamic items: live and video entries use one row layout, and topic
 * posts use another. getView picks a tag key for each item through getTagKey. The handle methods
 * reuse a recycled row only when its holder is stored under that same key; otherwise they inflate
 * the layout and cache a fresh holder, and the fill methods then bind the item. Topic rows wire
 * like, collect, comment and share buttons. Like and collect go out through HttpHelper; on success
 * the item is rebuilt with updated counts, swapped into mDataList by topic id, and the list is
 * refreshed. setCertInfo and setUserMiniInfo supply shared values that every live or video row
 * displays.
 */
package com.seldaro.yxgllib.ui.adapter;

import CSProtocol.CSProto;
import CSProtocol.CSProto.CommunityLikeSC;
import CSProtocol.CSProto.PicItem;
import CSProtocol.CSProto.SetUserFavoriteSC;
import CSProtocol.CSProto.StatusSet;
import CSProtocol.CSProto.TopicItem;
import CSProtocol.CSProto.UserDynamicItem;
import CSProtocol.CSProto.UserDynamicItem.Builder;
import CSProtocol.CSProto.UserMiniInfo;
import CSProtocol.CSProto.eFeedType;
import CSProtocol.CSProto.eSex;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldaro.common.WanbaResultCallBack;
import com.seldaro.dq_library_union.R;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.ui.widget.FixWidthImageView;
import com.seldaro.yxgllib.ui.widget.UserHeadView;
import com.seldaro.yxgllib.uitls.CommonUtils;
import com.seldaro.yxgllib.uitls.ImageLoaderUtils;
import com.seldaro.yxgllib.uitls.IntentForwardUtils;
import com.seldaro.yxgllib.view.MultiView;
import com.seldaro.yxgllib.view.MultiView.onPicClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter owns mDataList, and only addDataList and replaceData change it; each change is
 * followed by notifyDataSetChanged so the list redraws with the new contents.
 */
public class SunStartDynamicAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Used for string and drawable lookups while binding, and for toasts and screen navigation
	 * from the click handlers.
	 */
	private Context mContext;
	/**
	 * Backing list; getItem indexes straight into it, so an out-of-range position throws as
	 * ArrayList.get does.
	 */
	private List<UserDynamicItem> mDataList;
	/**
	 * One profile shared by every live and video row for the name and head view; it stays null
	 * until setUserMiniInfo is called.
	 */
	private UserMiniInfo mUserInfo;
	/**
	 * Text put into the user-info line of every live and video row; it starts empty, so those rows
	 * show blank text until setCertInfo runs.
	 */
	private String mCertInfo = "";
	
	/**
	 * Starts with an empty list, so getCount is zero until addDataList delivers items.
	 */
	public SunStartDynamicAdapter(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		mDataList = new ArrayList<CSProto.UserDynamicItem>();
	}
	
	/**
	 * Only stores the value; rows already on screen keep the old text until they are bound again,
	 * for example after the next notifyDataSetChanged.
	 */
	public void setCertInfo(String certInfo) {
		mCertInfo = certInfo;
	}

	/**
	 * With clear true the new items replace everything, as for a refresh; with false they are
	 * appended after the existing ones, as for paging. A null list makes ArrayList.addAll throw
	 * NullPointerException; an empty list with clear true empties the adapter.
	 */
	public void addDataList(List<UserDynamicItem> dataList, boolean clear) {
		if (clear) {
			mDataList.clear();
		}
		mDataList.addAll(dataList);
		notifyDataSetChanged();
	}
	
	/**
	 * Only stores the profile; rows already on screen keep the old name and head until they are
	 * bound again.
	 */
	public void setUserMiniInfo(UserMiniInfo info) {
		mUserInfo = info;
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public UserDynamicItem getItem(int position) {
		// Returns the protobuf message held in mDataList; such messages are immutable, so changes
		// go through builders, as doCollect and doPraise do.
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so it follows the row's place in the list rather than a
		// particular feed entry, and it shifts when the list is cleared or refilled.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Live and video entries go to the live layout; every other feed type, topics included,
		// goes to the community path, which reads getTopicInfo from the item.
		final UserDynamicItem item = getItem(position);
		int tagKey = getTagKey(item);
		if (item.getType() == CSProto.eFeedType.FEED_TYPE_LIVE || item.getType() == CSProto.eFeedType.FEED_TYPE_VIDEO) {
			return handleVideoLive(tagKey, convertView, item, parent);
		}
		return hanldeCommunity(tagKey, convertView, item, parent);
	}
	
	@Override
	public int getViewTypeCount() {
		// Reports two view types, one for each inflated layout; among topic rows, reuse is further
		// limited by the tag-key checks in the handle methods.
		return 2;
	}
	
	/**
	 * Reuses convertView only when it carries a ViewHolder under this item's key. For example, a
	 * recycled row tagged under R.id.two gives null for getTag(R.id.three), so a three-picture
	 * topic inflates a new community_list_item. The instanceof test keeps a holder of the other
	 * class from being cast.
	 */
	private View hanldeCommunity(int tagKey, View convertView,
			final UserDynamicItem feedItem, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null || convertView.getTag(tagKey) == null || !(convertView.getTag(tagKey) instanceof ViewHolder)) {
			holder = new ViewHolder();
			// Inflated with attachToRoot false so that the list view itself attaches the row.
			convertView = mInflater.inflate(R.layout.community_list_item, parent, false);
			initCommunityView(convertView, holder);
			// Keyed setTag requires an application resource id, and the R.id values returned by
			// getTagKey meet that.
			convertView.setTag(tagKey, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(tagKey);
		}
		fillCommunityValues(holder, feedItem);
		return convertView;
	}

	/**
	 * Follows the same reuse rule as the community path. Every live and video row shares the key
	 * R.id.tag_first, so any recycled row that holds a VideoLiveViewHolder there is rebound,
	 * whichever of the two feed types it last showed.
	 */
	private View handleVideoLive(int tagKey, View convertView,
			final UserDynamicItem item, ViewGroup parent) {
		VideoLiveViewHolder videoLiveViewHolder = null;
		if (convertView == null || convertView.getTag(tagKey) == null || !(convertView.getTag(tagKey) instanceof VideoLiveViewHolder)) {
			videoLiveViewHolder = new VideoLiveViewHolder();
			convertView = mInflater.inflate(R.layout.sun_live_find_item, parent, false);
			initView(videoLiveViewHolder, convertView);
			convertView.setTag(tagKey, videoLiveViewHolder);
		} else{
			videoLiveViewHolder = (VideoLiveViewHolder) convertView.getTag(tagKey);
		}
		fillLiveVideoValues(videoLiveViewHolder, item);
		return convertView;
	}
	
	/**
	 * Looks up each child once per inflated row so that later binds skip findViewById; an id
	 * missing from sun_live_find_item leaves its field null, and binding then throws.
	 */
	private void initView(VideoLiveViewHolder viewHolder, View convertView) {
		viewHolder.mLinearLayoutContent		 = (LinearLayout) convertView.findViewById(R.id.find_linear_content);
		viewHolder.mImageViewHeadIcon		 = (UserHeadView) convertView.findViewById(R.id.userHead);
		viewHolder.mTextViewName             = (TextView) convertView.findViewById(R.id.find_text_name);
		viewHolder.mTextViewLiveState		 = (TextView) convertView.findViewById(R.id.find_text_live_state);
		viewHolder.mImageViewCover			 = (ImageView) convertView.findViewById(R.id.find_image_cover);
		viewHolder.mTextViewContent			 = (TextView) convertView.findViewById(R.id.find_text_content);
		viewHolder.mUserInfo			     = (TextView) convertView.findViewById(R.id.user_info_tips);
		viewHolder.mTextViewAudienceTime     = (TextView) convertView.findViewById(R.id.find_text_audience_time);
	}
	
	private void fillLiveVideoValues(VideoLiveViewHolder viewHolder, UserDynamicItem item) {
			
		// Live entries read liveInfo: cover, title, and an online count formatted into
		// text_audience. Video entries read videoInfo: cover, title, the playback label, and the
		// look count plus a time string from CommonUtils.getFormatTime formatted into
		// vidoe_see_time.
		if (item.getType() == eFeedType.FEED_TYPE_LIVE) {
			viewHolder.mTextViewLiveState.setText(mContext.getString(R.string.video_live));
			viewHolder.mTextViewLiveState.setCompoundDrawables(mContext.getResources().getDrawable(R.drawable.sun_live_live_circle), 
					null, 
					null, 
					null);
			// Cover images load asynchronously through the shared ImageLoader with the
			// sNormalOption settings.
			ImageLoader.getInstance().displayImage(item.getLiveInfo().getCoverUrl(), viewHolder.mImageViewCover, ImageLoaderUtils.sNormalOption);
			viewHolder.mTextViewContent.setText(item.getLiveInfo().getTitle());
			viewHolder.mTextViewAudienceTime.setText(String.format(mContext.getString(R.string.text_audience), 
					item.getLiveInfo().getOnlineCount()));
			viewHolder.mUserInfo.setText(mCertInfo);
			
		} else {
			viewHolder.mTextViewContent.setText(item.getVideoInfo().getTitle());
			ImageLoader.getInstance().displayImage(item.getVideoInfo().getCoverUrl(), viewHolder.mImageViewCover, ImageLoaderUtils.sNormalOption);
			viewHolder.mTextViewLiveState.setText(mContext.getString(R.string.text_playback));
			viewHolder.mUserInfo.setText(mCertInfo);
			String time = CommonUtils.getFormatTime(mContext, item.getVideoInfo().getTime());
			viewHolder.mTextViewAudienceTime.setText(String.format(mContext.getString(R.string.vidoe_see_time),
					item.getVideoInfo().getLookCount(), time));
		}
		
		// Name and head come from the adapter-wide profile, not from the item; while mUserInfo is
		// null these two views are not touched.
		if (mUserInfo != null) {
			viewHolder.mTextViewName.setText(mUserInfo.getNickname());
			viewHolder.mImageViewHeadIcon.setUserInfo(mUserInfo);
		}
		
	}
	
	/**
	 * Every live or video item maps to R.id.tag_first; topics and any other type are keyed by
	 * getKeyTag from the item's topic info.
	 */
	private int getTagKey(UserDynamicItem item) {
		int tagKey = 0;
		if (item.getType() == CSProto.eFeedType.FEED_TYPE_LIVE || item.getType() == CSProto.eFeedType.FEED_TYPE_VIDEO) {
			tagKey = R.id.tag_first;
			return tagKey;
		}
		return getKeyTag(item.getTopicInfo());
	}
	
	// Topic rows are keyed by picture count so each layout variant is recycled separately
	private int getKeyTag(TopicItem topicItem) {
		int tag;
		// A null picture list and an empty one both map to R.id.zero.
		if (topicItem.getPicItemsList() == null || topicItem.getPicItemsList().size() <= 0) {
			tag = R.id.zero;
		} else {
			int size = topicItem.getPicItemsList().size();
			switch (size) {
			case 1:
				tag = R.id.one;
				break;
			case 2:
				tag = R.id.two;
				break;
			case 3:
				tag = R.id.three;
				break;
			case 4:
				tag = R.id.four;
				break;
			case 5:
				tag = R.id.five;
				break;
			case 6:
				tag = R.id.six;
				break;
			case 7:
				tag = R.id.seven;
				break;
			case 8:
				tag = R.id.eight;
				break;
			case 9:
				tag = R.id.nine;
				break;
			// Ten or more pictures share R.id.nine with exactly nine; for example, 12 pictures
			// give R.id.nine.
			default:
				tag = R.id.nine;
				break;
			}
		}
		return tag;
	}
	
	/**
	 * Caches every child of a community_list_item once per inflated row; the holder is then reused
	 * for each later bind of a row with the same key.
	 */
	private void initCommunityView(View convertView, ViewHolder holder) {
		holder.userHead 		= (UserHeadView) convertView.findViewById(R.id.userHead);
		holder.userNickName 	= (TextView) convertView.findViewById(R.id.userNickName);
		holder.userSex 			= (ImageView) convertView.findViewById(R.id.sex);
		holder.userLevel 		= (TextView) convertView.findViewById(R.id.userLevel);
		holder.time 			= (TextView) convertView.findViewById(R.id.time);
		holder.content			= (TextView) convertView.findViewById(R.id.content);
		holder.multiView		= (MultiView) convertView.findViewById(R.id.mutiView);
		holder.onePic           = (ImageView) convertView.findViewById(R.id.onePic);
		holder.praiseBtn		= (ImageView) convertView.findViewById(R.id.parse_btn);
		holder.praiseUser1		= (ImageView) convertView.findViewById(R.id.priaseUser1);
		holder.praiseUser2		= (ImageView) convertView.findViewById(R.id.priaseUser2);
		holder.praiseUser3		= (ImageView) convertView.findViewById(R.id.priaseUser3);
		holder.praiseUser4		= (ImageView) convertView.findViewById(R.id.priaseUser4);
		holder.praiseUser5		= (ImageView) convertView.findViewById(R.id.priaseUser5);
		holder.praiseUser6		= (ImageView) convertView.findViewById(R.id.priaseUser6);
		holder.praiseUser7		= (ImageView) convertView.findViewById(R.id.priaseUser7);
		holder.praiseUser8		= (ImageView) convertView.findViewById(R.id.priaseUser8);
		holder.praiseCount		= (TextView) convertView.findViewById(R.id.priaseCount);
		holder.commentCount		= (TextView) convertView.findViewById(R.id.comment_number);
		holder.favCount			= (TextView) convertView.findViewById(R.id.fav_number);
		holder.commentBtn		= (ImageView) convertView.findViewById(R.id.comment_icon);
		holder.collectBtn		= (ImageView) convertView.findViewById(R.id.fav_icon);
		holder.shareBtn			= (ImageView) convertView.findViewById(R.id.share_btn);
	}
	
	/**
	 * All author fields come from the topic's own user info, not from mUserInfo; any sex value
	 * other than E_Sex_F gets the male icon.
	 */
	private void fillCommunityValues(ViewHolder holder, final UserDynamicItem feedItem) {
		TopicItem item = feedItem.getTopicInfo();
		holder.userHead.setUserInfo(item.getUserInfo());
		holder.userNickName.setText(item.getUserInfo().getNickname());
		if (item.getUserInfo().getSex() == eSex.E_Sex_F) {
			holder.userSex.setImageResource(R.drawable.icon_women);
		} else {
			holder.userSex.setImageResource(R.drawable.icon_man);
		}
		// level_fomat_text is a format string that receives the author's level.
		holder.userLevel.setText(String.format(mContext.getString(R.string.level_fomat_text), item.getUserInfo().getLevel()));
		holder.time.setText(CommonUtils.getFormatTime(mContext, item.getPublishTime()));
		holder.content.setText(item.getContent());
		// The pictures, likes and counters are bound by helpers that also attach new click
		// listeners, so a recycled row does not keep handlers for its previous item.
		setMultiView(holder, item);
		setPraiseView(holder, feedItem);
		setCommentNumber(holder, feedItem);
	}

	/**
	 * Chooses by picture count: two or more URLs go to the MultiView grid, exactly one goes to
	 * onePic through ImageLoader, and none hides both. Every branch sets both visibilities, so a
	 * recycled row drops the picture views of its previous item.
	 */
	private void setMultiView(ViewHolder holder, TopicItem item) {
		if (item.getPicItemsList() != null && item.getPicItemsList().size() > 0) {
			if (item.getPicItemsList().size() > 1) {
				// Collects the URLs in list order, so MultiView receives them in the order the
				// topic holds them.
				List<String> picUrls = new ArrayList<String>();
				for (PicItem picItem : item.getPicItemsList()) {
					picUrls.add(picItem.getUrl());
				}
				holder.onePic.setVisibility(View.GONE);
				holder.multiView.setVisibility(View.VISIBLE);
				holder.multiView.setImages(picUrls, 2);
			} else {
				String url = item.getPicItemsList().get(0).getUrl();
				holder.onePic.setVisibility(View.VISIBLE);
				holder.multiView.setVisibility(View.GONE);
				// Loading is asynchronous; the listener acts on none of its four events, so the
				// result depends only on the sNormalOption display settings.
				ImageLoader.getInstance().displayImage(url, holder.onePic, ImageLoaderUtils.sNormalOption, new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						
					}
				});
			}
		} else {
			holder.multiView.setVisibility(View.GONE);
			holder.onePic.setVisibility(View.GONE);
		}
		// Set on every bind, even when the grid is hidden; a tap opens the large-photo screen with
		// the tapped URL and the full URL list.
		holder.multiView.setOPicClickListener(new onPicClickListener() {
			@Override
			public void onPicClick(String url, ArrayList<String> urls) {
				IntentForwardUtils.gotoLargePhotoActivity(mContext, url, urls, 2);
			}
		});
	}
	
	
	/**
	 * A topic the current user has already liked gets a disabled button; doPraise sets
	 * StatusSet.liked on success, so the refresh that follows disables it.
	 */
	private void setPraiseView(ViewHolder holder, final UserDynamicItem feedItem) {
		final TopicItem item = feedItem.getTopicInfo();
		if (item.getStatusSet().getLiked()) {
			holder.praiseBtn.setEnabled(false);
		} else {
			holder.praiseBtn.setEnabled(true);
		}
		// A new listener on each bind captures the current feedItem; this is needed because the
		// holder's button is reused across positions.
		holder.praiseBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doPraise(feedItem);
			}
		});
		// Shows up to eight liker avatars from the head of the like-user list. Each branch sets
		// the visibility of all eight avatar views and of the count, which overwrites whatever a
		// recycled row showed before. For example, with three likers, avatars 1 to 3 are visible
		// and loaded while 4 to 8 and the count are hidden.
		List<UserMiniInfo> userMiniInfos = item.getLikeUsersList();
		if (userMiniInfos != null && userMiniInfos.size() > 0) {
			int size = userMiniInfos.size();
			switch (size) {
			case 1:
				holder.praiseUser2.setVisibility(View.GONE);
				holder.praiseUser3.setVisibility(View.GONE);
				holder.praiseUser4.setVisibility(View.GONE);
				holder.praiseUser5.setVisibility(View.GONE);
				holder.praiseUser6.setVisibility(View.GONE);
				holder.praiseUser7.setVisibility(View.GONE);
				holder.praiseUser8.setVisibility(View.GONE);
				holder.praiseCount.setVisibility(View.GONE);
				holder.praiseUser1.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(userMiniInfos.get(0).getPortraitUrl(), 
						holder.praiseUser1, ImageLoaderUtils.sPraiseOption);
				break;
			case 2:
				holder.praiseUser3.setVisibility(View.GONE);
				holder.praiseUser4.setVisibility(View.GONE);
				holder.praiseUser5.setVisibility(View.GONE);
				holder.praiseUser6.setVisibility(View.GONE);
				holder.praiseUser7.setVisibility(View.GONE);
				holder.praiseUser8.setVisibility(View.GONE);
				holder.praiseCount.setVisibility(View.GONE);
				holder.praiseUser1.setVisibility(View.VISIBLE);
				holder.praiseUser2.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(userMiniInfos.get(0).getPortraitUrl(), 
						holder.praiseUser1, ImageLoaderUtils.sPraiseOption);
				ImageLoader.getInstance().displayImage(userMiniInfos.get(1).getPortraitUrl(), 
						holder.praiseUser2, ImageLoaderUtils.sPraiseOption);				
				break;
			case 3:
				holder.praiseUser4.setVisibility(View.GONE);
				holder.praiseUser5.setVisibility(View.GONE);
				holder.praiseUser6.setVisibility(View.GONE);
				holder.praiseUser7.setVisibility(View.GONE);
				holder.praiseUser8.setVisibility(View.GONE);
				holder.praiseCount.setVisibility(View.GONE);
				holder.praiseUser1.setVisibility(View.VISIBLE);
				holder.praiseUser2.setVisibility(View.VISIBLE);
				holder.praiseUser3.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(userMiniInfos.get(0).getPortraitUrl(), 
						holder.praiseUser1, ImageLoaderUtils.sPraiseOption);
				ImageLoader.getInstance().displayImage(userMiniInfos.get(1).getPortraitUrl(), 
						holder.praiseUser2, ImageLoaderUtils.sPraiseOption);
				ImageLoader.getInstance().displayImage(userMiniInfos.get(2).getPortraitUrl(),
						holder.praiseUser3, ImageLoaderUtils.sPraiseOption);
				break;
			case 4:
				holder.praiseUser5.setVisibility(View.GONE);
				holder.praiseUser6.setVisibility(View.GONE);
				holder.praiseUser7.setVisibility(View.GONE);
				holder.praiseUser8.setVisibility(View.GONE);
				holder.praiseCount.setVisibility(View.GONE);
				holder.praiseUser1.setVisibility(View.VISIBLE);
				holder.praiseUser2.setVisibility(View.VISIBLE);
				holder.praiseUser3.setVisibility(View.VISIBLE);
				holder.praiseUser4.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(userMiniInfos.get(0).getPortraitUrl(), 
						holder.praiseUser1,ImageLoaderUtils.sPraiseOption);
				ImageLoader.getInstance().displayImage(userMiniInfos.get(1).getPortraitUrl(), 
						holder.praiseUser2, ImageLoaderUtils.sPraiseOption);
				ImageLoader.getInstance().displayImage(userMiniInfos.get(2).getPortraitUrl(), 
						holder.praiseUser3, ImageLoaderUtils.sPraiseOption);
				ImageLoader.getInstance().displayImage(userMiniInfos.get(3).getPortraitUrl(),
						holder.praiseUser4, ImageLoaderUtils.sPraiseOption);
				break;
			case 5:
				holder.praiseUser6.setVisibility(View.GONE);
				holder.praiseUser7.setVisibility(View.GONE);
				holder.praiseUser8.setVisibility(View.GONE);
				holder.praiseCount.setVisibility(View.GONE);
				holder.praiseUser1.setVisibility(View.VISIBLE);
				holder.praiseUser2.setVisibility(View.VISIBLE);
				holder.praiseUser3.setVisibility(View.VISIBLE);
				holder.praiseUser4.setVisibility(View.VISIBLE);
				holder.praiseUser5.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(userMiniInfos.get(0).getPortraitUrl(),
						holder.praiseUser1, ImageLoaderUtils.sPraiseOption);
				ImageLoader.getInstance().displayImage(userMiniInfos.get(1).getPortraitUrl(), 
						holder.praiseUser2, ImageLoaderUtils.sPraiseOption);
				ImageLoader.getInstance().displayImage(userMiniInfos.get(2).getPortraitUrl(), 
						holder.praiseUser3, ImageLoaderUtils.sPraiseOption);
				ImageLoader.getInstance().displayImage(userMiniInfos.get(3).getPortraitUrl(), 
						holder.praiseUser4, ImageLoaderUtils.sPraiseOption);
				ImageLoader.getInstance().displayImage(userMiniInfos.get(4).getPortraitUrl(), 
						holder.praiseUser5, ImageLoaderUtils.sPraiseOption);
				break;
			case 6:
				holder.praiseUser7.setVisibility(View.GONE);
				holder.praiseUser8.setVisibility(View.GONE);
				holder.praiseCount.setVisibility(View.GONE);
				holder.praiseUser1.setVisibility(View.VISIBLE);
				holder.praiseUser2.setVisibility(View.VISIBLE);
				holder.praiseUser3.setVisibility(View.VISIBLE);
				holder.praiseUser4.setVisibility(View.VISIBLE);
				holder.praiseUser5.setVisibility(View.VISIBLE);
				holder.praiseUser6.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(userMiniInfos.get(0).getPortraitUrl(), 
						holder.praiseUser1, ImageLoaderUtils.sPraiseOption);
				ImageLoader.getInstance().displayImage(userMiniInfos.get(1).getPortraitUrl(), 
						holder.praiseUser2, ImageLoaderUtils.sPraiseOption);
				ImageLoader.getInstance().displayImage(userMiniInfos.get(2).getPortraitUrl(), 
						holder.praiseUser3, ImageLoaderUtils.sPraiseOption);
				ImageLoader.getInstance().displayImage(userMiniInfos.get(3).getPortraitUrl(), 
						holder.praiseUser4, ImageLoaderUtils.sPraiseOption);
				ImageLoader.getInstance().displayImage(userMiniInfos.get(4).getPortraitUrl(), 
						holder.praiseUser5, ImageLoaderUtils.sPraiseOption);
				ImageLoader.getInstance().displayImage(userMiniInfos.get(5).getPortraitUrl(), 
						holder.praiseUser6, ImageLoaderUtils.sPraiseOption);
				break;
			case 7:
				holder.praiseUser8.setVisibility(View.GONE);
				holder.praiseCount.setVisibility(View.GONE);
				holder.praiseUser1.setVisibility(View.VISIBLE);
				holder.praiseUser2.setVisibility(View.VISIBLE);
				holder.praiseUser3.setVisibility(View.VISIBLE);
				holder.praiseUser4.setVisibility(View.VISIBLE);
				holder.praiseUser5.setVisibility(View.VISIBLE);
				holder.praiseUser6.setVisibility(View.VISIBLE);
				holder.praiseUser7.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(userMiniInfos.get(0).getPortraitUrl(), 
						holder.praiseUser1, ImageLoaderUtils.sPraiseOption);
				ImageLoader.getInstance().displayImage(userMiniInfos.get(1).getPortraitUrl(),
						holder.praiseUser2, ImageLoaderUtils.sPraiseOption);
				ImageLoader.getInstance().displayImage(userMiniInfos.get(2).getPortraitUrl(),
						holder.praiseUser3, ImageLoaderUtils.sPraiseOption);
				ImageLoader.getInstance().displayImage(userMiniInfos.get(3).getPortraitUrl(), 
						holder.praiseUser4, ImageLoaderUtils.sPraiseOption);
				ImageLoader.getInstance().displayImage(userMiniInfos.get(4).getPortraitUrl(), 
						holder.praiseUser5, ImageLoaderUtils.sPraiseOption);
				ImageLoader.getInstance().displayImage(userMiniInfos.get(5).getPortraitUrl(), 
						holder.praiseUser6, ImageLoaderUtils.sPraiseOption);
				ImageLoader.getInstance().displayImage(userMiniInfos.get(6).getPortraitUrl(), 
						holder.praiseUser7, ImageLoaderUtils.sPraiseOption);
				break;
			case 8:
				holder.praiseCount.setVisibility(View.GONE);
				holder.praiseUser1.setVisibility(View.VISIBLE);
				holder.praiseUser2.setVisibility(View.VISIBLE);
				holder.praiseUser3.setVisibility(View.VISIBLE);
				holder.praiseUser4.setVisibility(View.VISIBLE);
				holder.praiseUser5.setVisibility(View.VISIBLE);
				holder.praiseUser6.setVisibility(View.VISIBLE);
				holder.praiseUser7.setVisibility(View.VISIBLE);
				holder.praiseUser8.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(userMiniInfos.get(0).getPortraitUrl(), 
						holder.praiseUser1, ImageLoaderUtils.sPraiseOption);
				ImageLoader.getInstance().displayImage(userMiniInfos.get(1).getPortraitUrl(),
						holder.praiseUser2, ImageLoaderUtils.sPraiseOption);
				ImageLoader.getInstance().displayImage(userMiniInfos.get(2).getPortraitUrl(),
						holder.praiseUser3, ImageLoaderUtils.sPraiseOption);
				ImageLoader.getInstance().displayImage(userMiniInfos.get(3).getPortraitUrl(), 
						holder.praiseUser4, ImageLoaderUtils.sPraiseOption);
				ImageLoader.getInstance().displayImage(userMiniInfos.get(4).getPortraitUrl(), 
						holder.praiseUser5, ImageLoaderUtils.sPraiseOption);
				ImageLoader.getInstance().displayImage(userMiniInfos.get(5).getPortraitUrl(), 
						holder.praiseUser6, ImageLoaderUtils.sPraiseOption);
				ImageLoader.getInstance().displayImage(userMiniInfos.get(6).getPortraitUrl(), 
						holder.praiseUser7, ImageLoaderUtils.sPraiseOption);
				ImageLoader.getInstance().displayImage(userMiniInfos.get(7).getPortraitUrl(), 
						holder.praiseUser8, ImageLoaderUtils.sPraiseOption);
				break;
			// More than eight likers: the first eight avatars are shown, and the count text shows
			// getLikeNum rather than the list size. For example, 12 like users with likeNum 15
			// display eight avatars and "15".
			default:
				holder.praiseUser1.setVisibility(View.VISIBLE);
				holder.praiseUser2.setVisibility(View.VISIBLE);
				holder.praiseUser3.setVisibility(View.VISIBLE);
				holder.praiseUser4.setVisibility(View.VISIBLE);
				holder.praiseUser5.setVisibility(View.VISIBLE);
				holder.praiseUser6.setVisibility(View.VISIBLE);
				holder.praiseUser7.setVisibility(View.VISIBLE);
				holder.praiseUser8.setVisibility(View.VISIBLE);
				holder.praiseCount.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(userMiniInfos.get(0).getPortraitUrl(), 
						holder.praiseUser1, ImageLoaderUtils.sPraiseOption);
				ImageLoader.getInstance().displayImage(userMiniInfos.get(1).getPortraitUrl(),
						holder.praiseUser2, ImageLoaderUtils.sPraiseOption);
				ImageLoader.getInstance().displayImage(userMiniInfos.get(2).getPortraitUrl(),
						holder.praiseUser3, ImageLoaderUtils.sPraiseOption);
				ImageLoader.getInstance().displayImage(userMiniInfos.get(3).getPortraitUrl(), 
						holder.praiseUser4, ImageLoaderUtils.sPraiseOption);
				ImageLoader.getInstance().displayImage(userMiniInfos.get(4).getPortraitUrl(), 
						holder.praiseUser5, ImageLoaderUtils.sPraiseOption);
				ImageLoader.getInstance().displayImage(userMiniInfos.get(5).getPortraitUrl(), 
						holder.praiseUser6, ImageLoaderUtils.sPraiseOption);
				ImageLoader.getInstance().displayImage(userMiniInfos.get(6).getPortraitUrl(), 
						holder.praiseUser7, ImageLoaderUtils.sPraiseOption);
				ImageLoader.getInstance().displayImage(userMiniInfos.get(7).getPortraitUrl(), 
						holder.praiseUser8, ImageLoaderUtils.sPraiseOption);
				holder.praiseCount.setText(String.valueOf(item.getLikeNum()));
				break;
			}
		} else {
			holder.praiseUser1.setVisibility(View.GONE);
			holder.praiseUser2.setVisibility(View.GONE);
			holder.praiseUser3.setVisibility(View.GONE);
			holder.praiseUser4.setVisibility(View.GONE);
			holder.praiseUser5.setVisibility(View.GONE);
			holder.praiseUser6.setVisibility(View.GONE);
			holder.praiseUser7.setVisibility(View.GONE);
			holder.praiseUser8.setVisibility(View.GONE);
			holder.praiseCount.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * Counts come straight from the topic; each of the three listeners captures the current item,
	 * so a tap acts on the row being shown.
	 */
	private void setCommentNumber(ViewHolder holder, final UserDynamicItem item) {
		holder.commentCount.setText(String.valueOf(item.getTopicInfo().getCommentNum()));
		holder.favCount.setText(String.valueOf(item.getTopicInfo().getFavoriteNum()));
		holder.collectBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doCollect(item);
			}
		});
		holder.commentBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doComment(item.getTopicInfo());
			}
		});
		holder.shareBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doShare(item.getTopicInfo());
			}
		});
	}
	
	private void doShare(TopicItem topicItem) {
	}
	
	/**
	 * Sends the collect request with the topic's tid and content; the callback works on the item
	 * captured when the row was bound.
	 */
	private void doCollect(final UserDynamicItem item) {
		HttpHelper.userCollectedComunity(item.getTopicInfo().getTid(), item.getTopicInfo().getContent(), 
				new WanbaResultCallBack<SetUserFavoriteSC>() {
					@Override
					public void onCallback(SetUserFavoriteSC sc) {
						// On success the immutable item is copied through builders with
						// favoriteNum raised by one (4 becomes 5), swapped into mDataList by tid,
						// and the list is refreshed so that favCount shows the new number.
						if (sc != null && sc.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {
							Toast.makeText(mContext, R.string.collect_suc, Toast.LENGTH_LONG).show();
							Builder followFeedItemBuidler = UserDynamicItem.newBuilder(item);
					        CSProto.TopicItem.Builder topicItem = CSProto.TopicItem.newBuilder(item.getTopicInfo());
					        topicItem.setFavoriteNum(topicItem.getFavoriteNum() + 1);
					        CSProto.TopicItem collectItem = topicItem.build();
					        followFeedItemBuidler.setTopicInfo(collectItem);
					        UserDynamicItem newFollowFeedItem = followFeedItemBuidler.build();
					        replaceData(item, newFollowFeedItem);
					        notifyDataSetChanged();
						} else if (sc != null && sc.getRcode() == CSProto.eResultCode.RESULT_CODE_DUPLICATE_OPERATION) {
							Toast.makeText(mContext, R.string.collect_suc, Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(mContext, R.string.collect_sys_error, Toast.LENGTH_LONG).show();
						}
					}
					@Override
					public void netErroCallBack() {
						// Network failures get their own toast, separate from the server-side
						// error message.
						Toast.makeText(mContext, R.string.collect_net_error, Toast.LENGTH_LONG).show();
					}
				});
	}
	
	private void doComment(TopicItem topicItem) {
		// Commenting takes place on the community detail screen opened for this tid, not inside
		// the row.
		IntentForwardUtils.gotoCommunityDetailActivity(mContext, topicItem.getTid(), true);
	}
	
	private void doPraise(final UserDynamicItem item) {
		// 帖子点赞
		HttpHelper.communiyLike(item.getTopicInfo().getTid(), new WanbaResultCallBack<CommunityLikeSC>() {
			@Override
			public void onCallback(CommunityLikeSC sc) {
				// Only a success reply changes state. likeNum rises by one, the logged-in user is
				// inserted at index 0 of the like users so their avatar shows first, and liked is
				// set, which disables the button on the next bind. For example, 8 likers become 9,
				// which switches the row to the eight-avatars-plus-count layout. Any other reply
				// leaves the item as it was.
				if (sc != null && sc.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {
					Builder followFeedItemBuidler = UserDynamicItem.newBuilder(item);
			        CSProto.TopicItem.Builder topicItem = CSProto.TopicItem.newBuilder(item.getTopicInfo());
			        topicItem.setLikeNum(topicItem.getLikeNum() + 1);
			        topicItem.addLikeUsers(0, LoginManager.getInstance().getLoginUserInfo());
			        StatusSet.Builder setBuiler = StatusSet.newBuilder(item.getTopicInfo().getStatusSet());
			        setBuiler.setLiked(true);
			        topicItem.setStatusSet(setBuiler.build());
			        CSProto.TopicItem praiseItem = topicItem.build();
			        followFeedItemBuidler.setTopicInfo(praiseItem);
			        UserDynamicItem newFollowFeedItem = followFeedItemBuidler.build();
			        replaceData(item, newFollowFeedItem);
			        notifyDataSetChanged();
				}
			}
			
			// Network errors change nothing and show no message, so the button stays enabled and
			// can be tapped again.
			@Override
			public void netErroCallBack() {
				
			}
		});
	}

	/**
	 * Finds the first topic item whose tid equals the old item's and puts newItem at that same
	 * index by removing and then adding, so every other row keeps its position. Non-topic items
	 * are skipped, and getTopicInfo is read only once the type matches. If nothing matches, for
	 * example because addDataList cleared the list while a request was pending, the list is left
	 * unchanged.
	 */
	private void replaceData(UserDynamicItem oldItem, UserDynamicItem newItem) {
		for (int i = 0; i < mDataList.size(); i++) {
			UserDynamicItem feedItem = mDataList.get(i);
			if (feedItem.getType() == eFeedType.FEED_TYPE_TOPIC
					&& feedItem.getTopicInfo().getTid() == oldItem.getTopicInfo().getTid()) {
				mDataList.remove(i);
				mDataList.add(i, newItem);
				break;
			}
		}
	}
	
	/**
	 * Views of one sun_live_find_item row, filled by initView and stored on the row under
	 * R.id.tag_first.
	 */
	public static class VideoLiveViewHolder {
		public LinearLayout mLinearLayoutContent;
		public UserHeadView mImageViewHeadIcon;
		public TextView		mTextViewLiveState;
		public TextView		mTextViewName;
		public ImageView	mImageViewCover;
		public TextView		mTextViewContent;
		public TextView		mUserInfo;
		public TextView		mTextViewAudienceTime;
	}
	
	public static class CommunityViewHolder {
		public ImageView mImageViewHeadIcon;
		public TextView mTextViewName;
		public ImageView mImageViewLevel;
		public ImageView mImageViewSex;
		public TextView mTextViewContent;
		public FixWidthImageView mFixWidthImageView;
	}
	
	/**
	 * Cached views of one community_list_item row, filled by initCommunityView and stored under
	 * the picture-count key from getKeyTag.
	 */
	static class ViewHolder{
		public UserHeadView		userHead;
		public TextView			userNickName;
		public ImageView		userSex;
		public TextView			userLevel;
		public TextView			time;
		public TextView			content;
		public MultiView		multiView;
		public ImageView        onePic;
		public ImageView		praiseBtn;
		public ImageView		praiseUser1;
		public ImageView		praiseUser2;
		public ImageView		praiseUser3;
		public ImageView		praiseUser4;
		public ImageView		praiseUser5;
		public ImageView		praiseUser6;
		public ImageView		praiseUser7;
		public ImageView		praiseUser8;
		public TextView			praiseCount;
		public TextView			commentCount;
		public TextView			favCount;
		public ImageView		commentBtn;
		public ImageView		collectBtn;
		public ImageView		shareBtn;
	}
	
}
