/*
 * Shows a scrolling list of community topics, one community_list_item row per TopicItem, with
 * author details, text, pictures, liker avatars, counts and action buttons. Callers feed topics in
 * through addDataList or addDataToHead, and getView binds each row through fillValues and its
 * helpers. Tapping the like or favourite button starts an HttpHelper request. On success, its
 * callback changes the counts on the shared TopicItem, puts it back with replaceData and calls
 * notifyDataSetChanged so the row redraws. Every other tap opens a screen through
 * IntentForwardUtils or shows a ShareDialog.
 */
package com.seldaro.yxgllib.ui.adapter;

import CSProtocol.CSProto;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.seldaro.common.Utils;
import com.seldaro.common.WanbaResultCallBack;
import com.seldaro.dq_library_union.R;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgllib.WBApplication;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.manager.ShareManager;
import com.seldaro.yxgllib.model.Image;
import com.seldaro.yxgllib.model.TopicInfo;
import com.seldaro.yxgllib.model.TopicItem;
import com.seldaro.yxgllib.model.UserInfo;
import com.seldaro.yxgllib.ui.widget.ShareDialog;
import com.seldaro.yxgllib.ui.widget.UserHeadView;
import com.seldaro.yxgllib.uitls.CommonUtils;
import com.seldaro.yxgllib.uitls.ImageLoaderUtils;
import com.seldaro.yxgllib.uitls.IntentForwardUtils;
import com.seldaro.yxgllib.view.MultiView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows hold holders under a key that depends on how many images the topic has, so a recycled row
 * is only reused for a topic whose image count maps to the same key.
 */
public class CommunityListAdapter extends BaseAdapter {

	/**
	 * Largest number of characters of topic content sent as share text; a 250-character post is
	 * cut to its first 100 characters.
	 */
	private static final int SHARE_MAX_LENGTH = 100;

	private LayoutInflater mLayoutInflater;
	/**
	 * Kept as an Activity rather than a plain Context because calLines and getMaxLenth need
	 * getWindow and getWindowManager, and ShareDialog, ShareManager and IntentForwardUtils are
	 * handed this same object.
	 */
	private Activity mContext;

	/**
	 * Backing list for every row; created in the constructor so it is never null, changed only by
	 * addDataList, addDataToHead and replaceData.
	 */
	private List<TopicItem> mDataList;

	/**
	 * Caches the findViewById results for one inflated row so binding a recycled row does no
	 * lookups; filled by initView and stored as a view tag by getView.
	 */
	static class ViewHolder {
		public UserHeadView userHead;
		public TextView userNickName;
		public TextView starRenzheng;
		public ImageView userSex;
		public TextView userLevel;
		public TextView time;
		public TextView content;
		public MultiView multiView;
		public ImageView onePic;
		public ImageView praiseBtn;
		public ImageView praiseUser1;
		public ImageView praiseUser2;
		public ImageView praiseUser3;
		public ImageView praiseUser4;
		public ImageView praiseUser5;
		public ImageView praiseUser6;
		public ImageView praiseUser7;
		public ImageView praiseUser8;
		public TextView praiseCount;

		public ImageView commentBtn;
		public TextView commentCount;

		public ImageView favBtn;  //收藏
		public TextView favCount;

		public ImageView shareBtn;
		public TextView crewName;
	}

	public CommunityListAdapter(Activity activity) {
		mContext = activity;
		mLayoutInflater = LayoutInflater.from(activity);
		mDataList = new ArrayList<TopicItem>();
	}

	/**
	 * A null list is ignored completely, so even with needClear true nothing is cleared and no
	 * refresh happens; an empty list with needClear true clears the rows and refreshes.
	 */
	public void addDataList(List<TopicItem> list, boolean needClear) {
		if (list != null) {
			if (needClear) {
				mDataList.clear();
			}
			mDataList.addAll(list);
			notifyDataSetChanged();
		}
	}

	/**
	 * Both branches leave the new item at index 0, ahead of every existing topic, then refresh the
	 * list.
	 */
	public void addDataToHead(TopicItem item) {
		if (mDataList.size() > 0) {
			mDataList.add(0, item);
		} else {
			mDataList.add(item);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public TopicItem getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id 0.
		return 0;
	}

	/**
	 * Picks the resource id used as the tag key for a row holder: a null or empty image list gives
	 * R.id.zero, 1 to 9 images give the matching id, and anything above 9 also gives R.id.nine (12
	 * images -> R.id.nine).
	 */
	private int getKeyTag(TopicItem info) {
		int keyTag = R.id.zero;
		if (info.getTopic_info().getImage_list() != null && info.getTopic_info().getImage_list().size() > 0) {
			int count = info.getTopic_info().getImage_list().size();
			switch (count) {
				case 1 :
					keyTag = R.id.one;
					break;
				case 2 :
					keyTag = R.id.two;
					break;
				case 3 :
					keyTag = R.id.three;
					break;
				case 4 :
					keyTag = R.id.four;
					break;
				case 5 :
					keyTag = R.id.five;
					break;
				case 6 :
					keyTag = R.id.six;
					break;
				case 7 :
					keyTag = R.id.seven;
					break;
				case 8 :
					keyTag = R.id.eight;
					break;
				case 9 :
					keyTag = R.id.nine;
					break;
				default :
					keyTag  = R.id.nine;
					break;
			}
		}
		return keyTag;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final TopicItem item = getItem(position);
		int viewTag = getKeyTag(item);
		ViewHolder holder = null;
		// A recycled view is reused only when it already carries a holder under this item's key.
		// For example, a row built for a 3-image topic has no tag under R.id.one, so a 1-image
		// topic gets a freshly inflated row.
		if (convertView == null || convertView.getTag(viewTag) == null) {
			convertView = mLayoutInflater.inflate(R.layout.community_list_item, parent, false);
			holder = new ViewHolder();
			initView(convertView, holder);
			// setTag(int, Object) needs an application resource id as its key, which the R.id
			// values returned by getKeyTag provide.
			convertView.setTag(viewTag, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(viewTag);
		}
		fillValues(holder, item);
		return convertView;
	}

	/**
	 * Estimates whether text runs past six lines. It takes characters per line as (screen width
	 * minus 12dp on each side) divided by 16dp, and compares that with the plain-text length. If
	 * dip2px gives 48 and 36 on a 1080px screen, that is 1008 / 48 = 21 per line. Then 130
	 * characters give 6 lines with remainder 4, so true, while 126 give exactly 6 lines, so false.
	 * A null string returns false.
	 */
	private boolean calLines(String str) {
		boolean result = false;
		if (str != null) {
			int txtWidth = Utils.dip2px(mContext, 16);
			Window window = mContext.getWindow();
			window.getAttributes();
			WindowManager wm = mContext.getWindowManager();
			int winWidth = wm.getDefaultDisplay().getWidth();
			int viewWidth = winWidth - Utils.dip2px(mContext, 12) * 2;
			int maxWords = viewWidth / txtWidth;

			// The string is run through Html.fromHtml first so markup tags are not counted as
			// visible characters.
			int stringLen = Html.fromHtml(str).toString().length();
			int lines = stringLen / maxWords;
			if (lines > 6) {
				// 超过6行
				result = true;
			} else if (lines == 6 && stringLen % maxWords > 0) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * Uses the same characters-per-line estimate as calLines and returns the capacity of six
	 * lines; at 21 characters per line that is 126.
	 */
	private int getMaxLenth() {
		int txtWidth = Utils.dip2px(mContext, 16);
		Window window = mContext.getWindow();
		window.getAttributes();
		WindowManager wm = mContext.getWindowManager();
		int winWidth = wm.getDefaultDisplay().getWidth();
		int viewWidth = winWidth - Utils.dip2px(mContext, 12) * 2;
		int maxWords = viewWidth / txtWidth;
		return maxWords * 6;
	}

	/**
	 * Binds every field of a possibly recycled row, which is why each visibility has both a shown
	 * and a hidden branch. It dereferences user_info and topic_info without checks, so both must
	 * be present on every item.
	 */
	private void fillValues(final ViewHolder holder, final TopicItem item) {
		if (item.getCrew_info() != null) {
			if (TextUtils.isEmpty(item.getCrew_info().getTitle())) {
				holder.crewName.setVisibility(View.GONE);
			} else {
				holder.crewName.setVisibility(View.VISIBLE);
				holder.crewName.setText(String.format(mContext.getString(R.string.syn_crew_name), item.getCrew_info().getTitle()));
			}
			// The listener captures this bind's item, so rebinding a recycled row replaces it and
			// taps never open a crew from a row's previous topic.
			holder.crewName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					IntentForwardUtils.gotoCrewDetailActivity(mContext, item.getCrew_info().getCid());
				}
			});
		} else {
			holder.crewName.setVisibility(View.GONE);
		}
		holder.userHead.setUserInfo(item.getUser_info());
		holder.userNickName.setText(item.getUser_info().getNick_name());
		holder.starRenzheng.setText(item.getUser_info().getCert_info());
		holder.userHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gotoStarHomePage(item.getUser_info().getUid());
			}
		});
		// Only the value 2 picks the women icon; any other value, including 0, falls back to the
		// man icon.
		if (item.getUser_info().getSex() == 2) {
			holder.userSex.setImageResource(R.drawable.icon_women);
		} else {
			holder.userSex.setImageResource(R.drawable.icon_man);
		}
		holder.userLevel.setText(String.format(mContext.getString(R.string.level_fomat_text), item.getUser_info().getLevel()));
		holder.time.setText(CommonUtils.getFormatTime(mContext, item.getTopic_info().getPublish_time()));
		holder.content.setText(item.getTopic_info().getContent());

		setMultiView(holder, item);

		setPraiseView(holder, item);

		setCommentNumber(holder, item);
	}

	/**
	 * Shows the comment and favourite counts from topic_info and wires the favourite, comment and
	 * share buttons to this row's item.
	 */
	private void setCommentNumber(final ViewHolder holder, final TopicItem item) {
		holder.commentCount.setText(String.valueOf(item.getTopic_info().getComment_count()));
		holder.favCount.setText(String.valueOf(item.getTopic_info().getFavorite_count()));
		holder.favBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The analytics event is logged on every tap before the request, whatever its
				// outcome.
				MobclickAgent.onEvent(mContext, "52", "SCDJ");
				doCollect(item);
				// Called after doCollect has already issued the request for this tap.
				Utils.avoidDuplicateSubmit(holder.favBtn);
			}
		});
		holder.commentBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				doComment(item);
			}
		});
		holder.shareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				doShare(item);
			}
		});
	}

	/**
	 * Builds a ShareDialog whose every target gets the topic's share_url, the share_title string
	 * and at most SHARE_MAX_LENGTH characters of content; content must be non-null or length()
	 * throws.
	 */
	private void doShare(final TopicItem topicItem) {
		final ShareDialog shareDialog = new ShareDialog(mContext);
		String content = topicItem.getTopic_info().getContent();
		if (content.length() > SHARE_MAX_LENGTH) {
			content = content.substring(0, SHARE_MAX_LENGTH);
		}
		// Copied into a final local because the anonymous listener below cannot capture content,
		// which is reassigned above.
		final String communityCount = content;
		shareDialog.setOnShareItemClick(new ShareDialog.OnShareItemClickListener() {
			@Override
			public void onWeixinClick() {
				// onWeixinClick and onFriendClick call the same shareToWX method and differ only
				// in the final boolean, false here and true there.
				ShareManager.getInstance().shareToWX(topicItem.getTopic_info().getShare_url(),
						WBApplication.getSelf().getString(R.string.share_title), communityCount, false);
				shareDialog.dismiss();
			}
			@Override
			public void onQQClick() {
				// The two QQ-side targets pass the same arguments, including the trailing 1, and
				// differ only in which ShareManager method they call.
				ShareManager.getInstance().shareToQQ(mContext,
						mContext.getString(R.string.share_title), communityCount,
						topicItem.getTopic_info().getShare_url(), 1);
				shareDialog.dismiss();
			}
			@Override
			public void onFriendClick() {
				ShareManager.getInstance().shareToWX(topicItem.getTopic_info().getShare_url(),
						WBApplication.getSelf().getString(R.string.share_title), communityCount, true);
				shareDialog.dismiss();
			}
			@Override
			public void onWeiboClick() {
				ShareManager.getInstance().shareToWeibo(mContext, topicItem.getTopic_info().getShare_url(),
						WBApplication.getSelf().getString(R.string.share_title), communityCount);
			}
			@Override
			public void onZoneClick() {
				ShareManager.getInstance().shareToQQZone(mContext,
						mContext.getString(R.string.share_title), communityCount,
						topicItem.getTopic_info().getShare_url(), 1);
				shareDialog.dismiss();
			}
		});
		// The listener is set before show so a choice made as soon as the dialog appears is
		// handled.
		shareDialog.show();
	}

	/**
	 * Sends the topic id and content as a favourite request. On RESULT_CODE_SUCC it shows the
	 * success toast and adds one to favorite_count, for example 4 to 5.
	 * RESULT_CODE_DUPLICATE_OPERATION shows the same toast but leaves the count at 5. A null or
	 * any other response shows the system-error toast, and a network failure shows the
	 * network-error toast.
	 */
	private void doCollect(final TopicItem item) {
		HttpHelper.userCollectedComunity(item.getTopic_info().getTid(),
				item.getTopic_info().getContent(), new WanbaResultCallBack<CSProto.SetUserFavoriteSC>() {
					@Override
					public void onCallback(CSProto.SetUserFavoriteSC sc) {
						if (sc != null && sc.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {
							Toast.makeText(mContext, R.string.collect_suc, Toast.LENGTH_LONG).show();
							// topicItem and topicInfo are the very objects held in mDataList, so
							// the increment already changes the list's entry; replaceData then
							// puts that same object back at its index.
							TopicItem topicItem = item;
							TopicInfo topicInfo = item.getTopic_info();
							topicInfo.setFavorite_count(topicInfo.getFavorite_count() + 1);
							topicItem.setTopic_info(topicInfo);
							replaceData(item, topicItem);
							// Refreshing makes the visible row rebind and show the new favourite
							// count.
							notifyDataSetChanged();
						} else if (sc != null && sc.getRcode() == CSProto.eResultCode.RESULT_CODE_DUPLICATE_OPERATION) {
							Toast.makeText(mContext, R.string.collect_suc, Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(mContext, R.string.collect_sys_error, Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void netErroCallBack() {
						Toast.makeText(mContext, R.string.collect_net_error, Toast.LENGTH_LONG).show();
					}
				});
	}

	/**
	 * Opens the topic's detail screen by its tid, with true passed as the final argument.
	 */
	private void doComment(TopicItem item) {
		IntentForwardUtils.gotoCommunityDetailActivity(mContext, item.getTopic_info().getTid(), true);
	}

	/**
	 * Opens the author's home page by uid; used by the avatar click in fillValues.
	 */
	private void gotoStarHomePage(int uid) {
		IntentForwardUtils.gotoStartHomePageActivity(mContext, uid);
	}

	/**
	 * Sends a like for the topic. Only RESULT_CODE_SUCC changes local state: like_count grows by
	 * one, a UserInfo built from the logged-in user is added to like_users, and like_status
	 * becomes true. A failed response or network error leaves the row as it was. It reads
	 * LoginManager's login user without checks, so a user must be logged in.
	 */
	private void doPraise(final TopicItem item) {
		HttpHelper.communiyLike(item.getTopic_info().getTid(), new WanbaResultCallBack<CSProto.CommunityLikeSC>() {
			@Override
			public void onCallback(CSProto.CommunityLikeSC sc) {
				if (sc != null && sc.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {
					TopicItem topicItem = item;
					TopicInfo topicInfo = item.getTopic_info();
					topicInfo.setLike_count(topicInfo.getLike_count() + 1);
					UserInfo userInfo = new UserInfo();
					// Each field is copied from the login profile so the new liker entry can be
					// drawn like any server-sent one, using the same portrait_url for its avatar.
					userInfo.setAnchor_verified(LoginManager.getInstance().getLoginUserInfo().getAnchorVerified());
					// getNumber turns the enum values into the int codes UserInfo stores; for sex,
					// this is the same code fillValues compares with 2.
					userInfo.setCert_falg(LoginManager.getInstance().getLoginUserInfo().getCertFlag().getNumber());
					userInfo.setLevel(LoginManager.getInstance().getLoginUserInfo().getLevel());
					userInfo.setNick_name(LoginManager.getInstance().getLoginUserInfo().getNickname());
					userInfo.setPortrait_url(LoginManager.getInstance().getLoginUserInfo().getPortraitUrl());
					userInfo.setSex(LoginManager.getInstance().getLoginUserInfo().getSex().getNumber());
					userInfo.setSignature(LoginManager.getInstance().getLoginUserInfo().getSignature());
					userInfo.setCert_info(LoginManager.getInstance().getLoginUserInfo().getCertInfo());
					userInfo.setUid(LoginManager.getInstance().getLoginUserInfo().getUid());
					topicInfo.addLike_users(userInfo);
					// With like_status true, the next bind through setPraiseView disables the like
					// button for this topic.
					topicInfo.setLike_status(true);
					topicItem.setTopic_info(topicInfo);
					replaceData(item, topicItem);
					notifyDataSetChanged();
				}
			}
			@Override
			public void netErroCallBack() {

			}
		});
	}

	/**
	 * Walks the list for the first entry whose tid equals item's, swaps in topicItem at that same
	 * index so row order is kept, and stops. If no tid matches, the list is left unchanged.
	 */
	private void replaceData(TopicItem item, TopicItem topicItem) {
		TopicItem itemInfo = null;
		for (int i = 0; i < mDataList.size(); i++) {
			itemInfo = mDataList.get(i);
			if (itemInfo .getTopic_info().getTid() == item.getTopic_info().getTid()) {
				mDataList.remove(i);
				mDataList.add(i, topicItem);
				break;
			}
		}
	}

	/**
	 * Enables the like button only while the topic is not yet liked. It shows up to eight liker
	 * avatars in list order, and shows the like count text only when there are more than eight
	 * likers.
	 */
	private void setPraiseView(final ViewHolder holder, final TopicItem item) {
		if (item.getTopic_info().getLike_status()) {
			holder.praiseBtn.setEnabled(false);
		} else {
			holder.praiseBtn.setEnabled(true);
		}
		// A disabled view does not pass taps to its click listener, so an already liked topic
		// cannot be liked again from its row even though the listener is still set.
		holder.praiseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MobclickAgent.onEvent(mContext, "51", "DZDJ");
				doPraise(item);
			}
		});
		// Tapping the count opens the full liker list for this tid; the count is only visible in
		// the more-than-eight case.
		holder.praiseCount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				IntentForwardUtils.gotoMoreLikeUsersActivity(mContext, item.getTopic_info().getTid());
			}
		});
		List<UserInfo> userInfos = item.getTopic_info().getLike_users();
		if (userInfos != null && userInfos.size() > 0) {
			int size = userInfos.size();
			// Each case sets the visibility of all eight avatars and the count. A recycled holder
			// keeps the last row's state, so skipping any view could leave an old avatar showing.
			// For example, 3 likers show avatars 1 to 3 and hide 4 to 8 and the count.
			switch (size) {
				case 1 :
					holder.praiseUser2.setVisibility(View.GONE);
					holder.praiseUser3.setVisibility(View.GONE);
					holder.praiseUser4.setVisibility(View.GONE);
					holder.praiseUser5.setVisibility(View.GONE);
					holder.praiseUser6.setVisibility(View.GONE);
					holder.praiseUser7.setVisibility(View.GONE);
					holder.praiseUser8.setVisibility(View.GONE);
					holder.praiseCount.setVisibility(View.GONE);

					holder.praiseUser1.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(userInfos.get(0).getPortrait_url(),
							holder.praiseUser1, ImageLoaderUtils.sPraiseOption);
					break;
				case 2 :
					holder.praiseUser3.setVisibility(View.GONE);
					holder.praiseUser4.setVisibility(View.GONE);
					holder.praiseUser5.setVisibility(View.GONE);
					holder.praiseUser6.setVisibility(View.GONE);
					holder.praiseUser7.setVisibility(View.GONE);
					holder.praiseUser8.setVisibility(View.GONE);
					holder.praiseCount.setVisibility(View.GONE);

					holder.praiseUser1.setVisibility(View.VISIBLE);
					holder.praiseUser2.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(userInfos.get(0).getPortrait_url(),
							holder.praiseUser1, ImageLoaderUtils.sPraiseOption);
					ImageLoader.getInstance().displayImage(userInfos.get(1).getPortrait_url(),
							holder.praiseUser2, ImageLoaderUtils.sPraiseOption);
					break;
				case 3 :
					holder.praiseUser4.setVisibility(View.GONE);
					holder.praiseUser5.setVisibility(View.GONE);
					holder.praiseUser6.setVisibility(View.GONE);
					holder.praiseUser7.setVisibility(View.GONE);
					holder.praiseUser8.setVisibility(View.GONE);
					holder.praiseCount.setVisibility(View.GONE);

					holder.praiseUser1.setVisibility(View.VISIBLE);
					holder.praiseUser2.setVisibility(View.VISIBLE);
					holder.praiseUser3.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(userInfos.get(0).getPortrait_url(),
							holder.praiseUser1, ImageLoaderUtils.sPraiseOption);
					ImageLoader.getInstance().displayImage(userInfos.get(1).getPortrait_url(),
							holder.praiseUser2, ImageLoaderUtils.sPraiseOption);
					ImageLoader.getInstance().displayImage(userInfos.get(2).getPortrait_url(),
							holder.praiseUser3, ImageLoaderUtils.sPraiseOption);
					break;
				case 4 :
					holder.praiseUser5.setVisibility(View.GONE);
					holder.praiseUser6.setVisibility(View.GONE);
					holder.praiseUser7.setVisibility(View.GONE);
					holder.praiseUser8.setVisibility(View.GONE);
					holder.praiseCount.setVisibility(View.GONE);

					holder.praiseUser1.setVisibility(View.VISIBLE);
					holder.praiseUser2.setVisibility(View.VISIBLE);
					holder.praiseUser3.setVisibility(View.VISIBLE);
					holder.praiseUser4.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(userInfos.get(0).getPortrait_url(),
							holder.praiseUser1, ImageLoaderUtils.sPraiseOption);
					ImageLoader.getInstance().displayImage(userInfos.get(1).getPortrait_url(),
							holder.praiseUser2, ImageLoaderUtils.sPraiseOption);
					ImageLoader.getInstance().displayImage(userInfos.get(2).getPortrait_url(),
							holder.praiseUser3, ImageLoaderUtils.sPraiseOption);
					ImageLoader.getInstance().displayImage(userInfos.get(3).getPortrait_url(),
							holder.praiseUser4, ImageLoaderUtils.sPraiseOption);
					break;
				case 5 :
					holder.praiseUser6.setVisibility(View.GONE);
					holder.praiseUser7.setVisibility(View.GONE);
					holder.praiseUser8.setVisibility(View.GONE);
					holder.praiseCount.setVisibility(View.GONE);

					holder.praiseUser1.setVisibility(View.VISIBLE);
					holder.praiseUser2.setVisibility(View.VISIBLE);
					holder.praiseUser3.setVisibility(View.VISIBLE);
					holder.praiseUser4.setVisibility(View.VISIBLE);
					holder.praiseUser5.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(userInfos.get(0).getPortrait_url(),
							holder.praiseUser1, ImageLoaderUtils.sPraiseOption);
					ImageLoader.getInstance().displayImage(userInfos.get(1).getPortrait_url(),
							holder.praiseUser2, ImageLoaderUtils.sPraiseOption);
					ImageLoader.getInstance().displayImage(userInfos.get(2).getPortrait_url(),
							holder.praiseUser3, ImageLoaderUtils.sPraiseOption);
					ImageLoader.getInstance().displayImage(userInfos.get(3).getPortrait_url(),
							holder.praiseUser4, ImageLoaderUtils.sPraiseOption);
					ImageLoader.getInstance().displayImage(userInfos.get(4).getPortrait_url(),
							holder.praiseUser5, ImageLoaderUtils.sPraiseOption);
					break;
				case 6 :
					holder.praiseUser7.setVisibility(View.GONE);
					holder.praiseUser8.setVisibility(View.GONE);
					holder.praiseCount.setVisibility(View.GONE);

					holder.praiseUser1.setVisibility(View.VISIBLE);
					holder.praiseUser2.setVisibility(View.VISIBLE);
					holder.praiseUser3.setVisibility(View.VISIBLE);
					holder.praiseUser4.setVisibility(View.VISIBLE);
					holder.praiseUser5.setVisibility(View.VISIBLE);
					holder.praiseUser6.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(userInfos.get(0).getPortrait_url(),
							holder.praiseUser1, ImageLoaderUtils.sPraiseOption);
					ImageLoader.getInstance().displayImage(userInfos.get(1).getPortrait_url(),
							holder.praiseUser2, ImageLoaderUtils.sPraiseOption);
					ImageLoader.getInstance().displayImage(userInfos.get(2).getPortrait_url(),
							holder.praiseUser3, ImageLoaderUtils.sPraiseOption);
					ImageLoader.getInstance().displayImage(userInfos.get(3).getPortrait_url(),
							holder.praiseUser4, ImageLoaderUtils.sPraiseOption);
					ImageLoader.getInstance().displayImage(userInfos.get(4).getPortrait_url(),
							holder.praiseUser5, ImageLoaderUtils.sPraiseOption);
					ImageLoader.getInstance().displayImage(userInfos.get(5).getPortrait_url(),
							holder.praiseUser6, ImageLoaderUtils.sPraiseOption);
					break;
				case 7 :
					holder.praiseUser8.setVisibility(View.GONE);
					holder.praiseCount.setVisibility(View.GONE);

					holder.praiseUser1.setVisibility(View.VISIBLE);
					holder.praiseUser2.setVisibility(View.VISIBLE);
					holder.praiseUser3.setVisibility(View.VISIBLE);
					holder.praiseUser4.setVisibility(View.VISIBLE);
					holder.praiseUser5.setVisibility(View.VISIBLE);
					holder.praiseUser6.setVisibility(View.VISIBLE);
					holder.praiseUser7.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(userInfos.get(0).getPortrait_url(),
							holder.praiseUser1, ImageLoaderUtils.sPraiseOption);
					ImageLoader.getInstance().displayImage(userInfos.get(1).getPortrait_url(),
							holder.praiseUser2, ImageLoaderUtils.sPraiseOption);
					ImageLoader.getInstance().displayImage(userInfos.get(2).getPortrait_url(),
							holder.praiseUser3, ImageLoaderUtils.sPraiseOption);
					ImageLoader.getInstance().displayImage(userInfos.get(3).getPortrait_url(),
							holder.praiseUser4, ImageLoaderUtils.sPraiseOption);
					ImageLoader.getInstance().displayImage(userInfos.get(4).getPortrait_url(),
							holder.praiseUser5, ImageLoaderUtils.sPraiseOption);
					ImageLoader.getInstance().displayImage(userInfos.get(5).getPortrait_url(),
							holder.praiseUser6, ImageLoaderUtils.sPraiseOption);
					ImageLoader.getInstance().displayImage(userInfos.get(6).getPortrait_url(),
							holder.praiseUser7, ImageLoaderUtils.sPraiseOption);
					break;
				case 8 :
					holder.praiseCount.setVisibility(View.GONE);

					holder.praiseUser1.setVisibility(View.VISIBLE);
					holder.praiseUser2.setVisibility(View.VISIBLE);
					holder.praiseUser3.setVisibility(View.VISIBLE);
					holder.praiseUser4.setVisibility(View.VISIBLE);
					holder.praiseUser5.setVisibility(View.VISIBLE);
					holder.praiseUser6.setVisibility(View.VISIBLE);
					holder.praiseUser7.setVisibility(View.VISIBLE);
					holder.praiseUser8.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(userInfos.get(0).getPortrait_url(),
							holder.praiseUser1, ImageLoaderUtils.sPraiseOption);
					ImageLoader.getInstance().displayImage(userInfos.get(1).getPortrait_url(),
							holder.praiseUser2, ImageLoaderUtils.sPraiseOption);
					ImageLoader.getInstance().displayImage(userInfos.get(2).getPortrait_url(),
							holder.praiseUser3, ImageLoaderUtils.sPraiseOption);
					ImageLoader.getInstance().displayImage(userInfos.get(3).getPortrait_url(),
							holder.praiseUser4, ImageLoaderUtils.sPraiseOption);
					ImageLoader.getInstance().displayImage(userInfos.get(4).getPortrait_url(),
							holder.praiseUser5, ImageLoaderUtils.sPraiseOption);
					ImageLoader.getInstance().displayImage(userInfos.get(5).getPortrait_url(),
							holder.praiseUser6, ImageLoaderUtils.sPraiseOption);
					ImageLoader.getInstance().displayImage(userInfos.get(6).getPortrait_url(),
							holder.praiseUser7, ImageLoaderUtils.sPraiseOption);
					ImageLoader.getInstance().displayImage(userInfos.get(7).getPortrait_url(),
							holder.praiseUser8, ImageLoaderUtils.sPraiseOption);
					break;
				// Reached only for more than eight likers, since sizes 1 to 8 have their own cases
				// and zero goes to the else branch. Only the first eight portraits are shown.
				default :
					holder.praiseUser1.setVisibility(View.VISIBLE);
					holder.praiseUser2.setVisibility(View.VISIBLE);
					holder.praiseUser3.setVisibility(View.VISIBLE);
					holder.praiseUser4.setVisibility(View.VISIBLE);
					holder.praiseUser5.setVisibility(View.VISIBLE);
					holder.praiseUser6.setVisibility(View.VISIBLE);
					holder.praiseUser7.setVisibility(View.VISIBLE);
					holder.praiseUser8.setVisibility(View.VISIBLE);
					holder.praiseCount.setVisibility(View.VISIBLE);

					ImageLoader.getInstance().displayImage(userInfos.get(0).getPortrait_url(),
							holder.praiseUser1, ImageLoaderUtils.sPraiseOption);
					ImageLoader.getInstance().displayImage(userInfos.get(1).getPortrait_url(),
							holder.praiseUser2, ImageLoaderUtils.sPraiseOption);
					ImageLoader.getInstance().displayImage(userInfos.get(2).getPortrait_url(),
							holder.praiseUser3, ImageLoaderUtils.sPraiseOption);
					ImageLoader.getInstance().displayImage(userInfos.get(3).getPortrait_url(),
							holder.praiseUser4, ImageLoaderUtils.sPraiseOption);
					ImageLoader.getInstance().displayImage(userInfos.get(4).getPortrait_url(),
							holder.praiseUser5, ImageLoaderUtils.sPraiseOption);
					ImageLoader.getInstance().displayImage(userInfos.get(5).getPortrait_url(),
							holder.praiseUser6, ImageLoaderUtils.sPraiseOption);
					ImageLoader.getInstance().displayImage(userInfos.get(6).getPortrait_url(),
							holder.praiseUser7, ImageLoaderUtils.sPraiseOption);
					ImageLoader.getInstance().displayImage(userInfos.get(7).getPortrait_url(),
							holder.praiseUser8, ImageLoaderUtils.sPraiseOption);
					// The text is like_count from topic_info, not the list size, so 20 likes with
					// 9 listed users shows "20".
					holder.praiseCount.setText(String.valueOf(item.getTopic_info().getLike_count()));
					break;
			}
		} else {
			// A null or empty liker list hides all eight avatars and the count.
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
	 * Several images go to the MultiView and one image goes to onePic as a thumbnail; with none,
	 * both views are hidden. Exactly one of the two is visible whenever there are images.
	 */
	private void setMultiView(final ViewHolder holder, final TopicItem item) {
		if (item.getTopic_info().getImage_list() != null
				&& item.getTopic_info().getImage_list().size() > 0) {
			if (item.getTopic_info().getImage_list().size() > 1) {
				// Only the URL of each Image is passed to the MultiView, in list order.
				List<String> urls = new ArrayList<String>();
				for (Image it : item.getTopic_info().getImage_list() ) {
					urls.add(it.getUrl());
				}
				holder.onePic.setVisibility(View.GONE);
				holder.multiView.setVisibility(View.VISIBLE);
				holder.multiView.setImages(urls, 0);
			} else {
				Image it = item.getTopic_info().getImage_list().get(0);
				// Declared final so the click listener can capture it. The listener opens this
				// full URL, while the view itself loads the thumbnail URL made by
				// CommonUtils.getOneThunailImageUrl.
				final String url = it.getUrl();
				holder.onePic.setVisibility(View.VISIBLE);
				holder.multiView.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(CommonUtils.getOneThunailImageUrl(url),
						holder.onePic, ImageLoaderUtils.sNormalOption, new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String s, View view) {

							}

							@Override
							public void onLoadingFailed(String s, View view, FailReason failReason) {

							}

							@Override
							public void onLoadingComplete(String s, View view, Bitmap bitmap) {

							}

							@Override
							public void onLoadingCancelled(String s, View view) {

							}
						});
				holder.onePic.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						IntentForwardUtils.gotoLargePhotoActivity(mContext, url, 0);
					}
				});
			}
		} else {
			holder.multiView.setVisibility(View.GONE);
			holder.onePic.setVisibility(View.GONE);
		}
		// Set outside the branches so every bind gives the MultiView a listener tied to the
		// current activity, even when it is hidden. A tap opens the large-photo screen at the
		// tapped URL together with the whole group.
		holder.multiView.setOPicClickListener(new MultiView.onPicClickListener() {
			@Override
			public void onPicClick(String url, ArrayList<String> groupurls) {
				IntentForwardUtils.gotoLargePhotoActivity(mContext, url, groupurls, 0);
			}
		});
	}

	/**
	 * Runs once per inflated row, from getView. Every id looked up here must exist in
	 * community_list_item, since the fill methods use each field without a null check.
	 */
	private void initView(View convertView, ViewHolder holder) {
		holder.userHead = (UserHeadView) convertView.findViewById(R.id.userHead);
		holder.userNickName = (TextView) convertView.findViewById(R.id.userNickName);
		holder.starRenzheng = (TextView) convertView.findViewById(R.id.star_renzheng);
		holder.userSex = (ImageView) convertView.findViewById(R.id.sex);
		holder.userLevel = (TextView) convertView.findViewById(R.id.userLevel);
		holder.time = (TextView) convertView.findViewById(R.id.time);
		holder.content = (TextView) convertView.findViewById(R.id.content);
		holder.multiView = (MultiView) convertView.findViewById(R.id.mutiView);
		holder.onePic = (ImageView) convertView.findViewById(R.id.onePic);
		holder.praiseBtn = (ImageView) convertView.findViewById(R.id.parse_btn);
		holder.praiseUser1 = (ImageView) convertView.findViewById(R.id.priaseUser1);
		holder.praiseUser2 = (ImageView) convertView.findViewById(R.id.priaseUser2);
		holder.praiseUser3 = (ImageView) convertView.findViewById(R.id.priaseUser3);
		holder.praiseUser4 = (ImageView) convertView.findViewById(R.id.priaseUser4);
		holder.praiseUser5 = (ImageView) convertView.findViewById(R.id.priaseUser5);
		holder.praiseUser6 = (ImageView) convertView.findViewById(R.id.priaseUser6);
		holder.praiseUser7 = (ImageView) convertView.findViewById(R.id.priaseUser7);
		holder.praiseUser8 = (ImageView) convertView.findViewById(R.id.priaseUser8);
		holder.praiseCount = (TextView) convertView.findViewById(R.id.priaseCount);
		holder.commentCount = (TextView) convertView.findViewById(R.id.comment_number);
		holder.favCount = (TextView) convertView.findViewById(R.id.fav_number);
		holder.commentBtn = (ImageView) convertView.findViewById(R.id.comment_icon);
		holder.favBtn = (ImageView) convertView.findViewById(R.id.fav_icon);
		holder.shareBtn = (ImageView) convertView.findViewById(R.id.share_btn);

		holder.crewName = (TextView) convertView.findViewById(R.id.crew_name);
	}
	
}
