/*
 * Binds a list of DynamicItem feed entries to two recycled row layouts chosen by item type: live
 * and video items fill a VideoViewHolder, and every other type fills a TopicViewHolder. Both row
 * kinds use setCrewInfo and setHeadClick, which set or clear click listeners on each bind because
 * rows are reused. Topic rows also wire like, favourite, comment and share buttons. Like and
 * favourite go through HttpHelper and, on success, change the row's TopicInfo in place, then call
 * notifyDataSetChanged so the row redraws from it. mFrom goes unchanged to every large-photo
 * screen the rows open.
 */
package com.seldaro.yxgllib.ui.adapter;

import CSProtocol.CSProto;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldaro.common.Utils;
import com.seldaro.common.WanbaResultCallBack;
import com.seldaro.dq_library_union.R;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgllib.WBApplication;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.manager.ShareManager;
import com.seldaro.yxgllib.model.DynamicItem;
import com.seldaro.yxgllib.model.Image;
import com.seldaro.yxgllib.model.TopicInfo;
import com.seldaro.yxgllib.model.UserInfo;
import com.seldaro.yxgllib.ui.widget.ShareDialog;
import com.seldaro.yxgllib.ui.widget.UserHeadView;
import com.seldaro.yxgllib.uitls.CommonUtils;
import com.seldaro.yxgllib.uitls.ImageLoaderUtils;
import com.seldaro.yxgllib.uitls.IntentForwardUtils;
import com.seldaro.yxgllib.view.MultiView;

import java.util.ArrayList;
import java.util.List;

/**
 * Feed of followed users, a star's or a crew's items: live and video items use the discovery row
 * (sun_live_find_item), topic items the community row (community_list_item).
 */
public class SunLiveFollowAdapter extends BaseAdapter {

    /**
     * Longest share text in characters; longer topic content is cut to its first 100.
     */
    private static final int SHARE_MAX_LENGTH = 100;
    /**
     * View type ids must stay 0 and 1, since getViewTypeCount returns 2 and the list expects each
     * type below that count.
     */
    private static final int VIEW_TYPE_LIVE_VIDEO = 0;
    private static final int VIEW_TYPE_TOPIC = 1;

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * The list is owned here, but addAll stores the caller's item objects themselves; doPraise and
     * doCollect rely on this when they change a shown item's TopicInfo.
     */
    private List<DynamicItem> mDataList = new ArrayList<>();
    /**
     * Picture-source code of the page showing this feed (1 follow list, 2 star home page, 4 crew
     * page), passed on to the large-photo screen.
     */
    private int mFrom;
    /** Off on the star's own home page, where the author's head would open the same page. */
    private boolean mIsHeadClickable = true;

    public SunLiveFollowAdapter(Context context, int from) {
        mContext = context;
        mFrom = from;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /** Taps on the authors' heads and names do nothing. */
    public void setIsHeadNotClick() {
        mIsHeadClickable = false;
    }

    /**
     * A null list does nothing. Otherwise the list is cleared first when asked, then the new
     * items are appended.
     */
    public void setData(List<DynamicItem> data, boolean isNeedClear) {
        if (data != null) {
            if (isNeedClear) {
                mDataList.clear();
            }
            mDataList.addAll(data);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public DynamicItem getItem(int position) {
        // No bounds check: a position outside the list throws IndexOutOfBoundsException.
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two types let the list hand a live/video row back only for another live/video item, so
        // the holder cast in getView always matches the tag.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Live and video map to type 0. Any other type value, not only topics, gets the topic row
        // and must therefore carry topic_info.
        int type = getItem(position).getType();
        return type == DynamicItem.TYPE_LIVE || type == DynamicItem.TYPE_VIDEO ? VIEW_TYPE_LIVE_VIDEO : VIEW_TYPE_TOPIC;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DynamicItem item = getItem(position);
        if (getItemViewType(position) == VIEW_TYPE_LIVE_VIDEO) {
            VideoViewHolder holder;
            // A null convertView means there is no row of this type to reuse; otherwise its tag
            // holds the holder built when it was inflated.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.sun_live_find_item, parent, false);
                holder = new VideoViewHolder();
                initVideoView(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (VideoViewHolder) convertView.getTag();
            }
            fillVideoValues(holder, item);
        } else {
            TopicViewHolder holder;
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.community_list_item, parent, false);
                holder = new TopicViewHolder();
                initTopicView(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (TopicViewHolder) convertView.getTag();
            }
            fillTopicValues(holder, item);
        }
        return convertView;
    }

    /* ============================================================
     * Live and video rows
     * ============================================================
     */

    private void fillVideoValues(VideoViewHolder holder, final DynamicItem feedItem) {
        // Crew info runs first because it decides the separator; an empty title hides it again.
        setCrewInfo(feedItem, holder.crewName, holder.middleLine);
        // title comes from live_info or video_info by type, and the info object for the row's type
        // must be non-null.
        String title;
        if (feedItem.getType() == DynamicItem.TYPE_LIVE) {
            title = feedItem.getLive_info().getTitle();
            holder.mTextViewLiveState.setText(mContext.getString(R.string.video_live));
            holder.mTextViewLiveState.setCompoundDrawablesWithIntrinsicBounds(mContext
                    .getResources().getDrawable(R.drawable.sun_live_live_circle), null, null, null);
            ImageLoader.getInstance().displayImage(
                    CommonUtils.getOneThunailImageUrl(feedItem.getLive_info().getCover_url()),
                    holder.mImageViewCover, ImageLoaderUtils.sNormalOption);
            // The audience line is the text_audience format filled with the live online count.
            holder.mTextViewAudienceTime.setText(String.format(
                    mContext.getString(R.string.text_audience), feedItem.getLive_info().getOnline_count()));
        } else {
            title = feedItem.getVideo_info().getTitle();
            holder.mTextViewLiveState.setText(mContext.getString(R.string.text_playback));
            // A recycled live row must not keep the live dot.
            holder.mTextViewLiveState.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            ImageLoader.getInstance().displayImage(
                    CommonUtils.getOneThunailImageUrl(feedItem.getVideo_info().getCover_url()),
                    holder.mImageViewCover, ImageLoaderUtils.sNormalOption);
            // Playback rows fill vidoe_see_time with the look count, then the formatted time, in
            // that order.
            String time = CommonUtils.getFormatTime(mContext, feedItem.getVideo_info().getTime());
            holder.mTextViewAudienceTime.setText(String.format(
                    mContext.getString(R.string.vidoe_see_time), feedItem.getVideo_info().getLook_count(), time));
        }
        // The separator stays only when setCrewInfo showed it and the title is non-empty: a crew
        // with an empty title already hid it there, and a crew with an empty item title hides it
        // here.
        if (holder.middleLine.getVisibility() == View.VISIBLE && TextUtils.isEmpty(title)) {
            holder.middleLine.setVisibility(View.GONE);
        }
        holder.mTextViewContent.setText(title);

        // setHeadClick runs even when there is no user, so a recycled head still loses the
        // previous row's listener.
        final UserInfo user = feedItem.getUser_info();
        if (user != null) {
            holder.mUserInfo.setText(user.getCert_info());
            holder.mTextViewName.setText(user.getNick_name());
            holder.mImageViewHeadIcon.setUserInfo(user);
        }
        setHeadClick(holder.mImageViewHeadIcon, user);
    }

    private void initVideoView(VideoViewHolder holder, View convertView) {
        holder.mLinearLayoutContent = (LinearLayout) convertView.findViewById(R.id.find_linear_content);
        holder.mImageViewHeadIcon = (UserHeadView) convertView.findViewById(R.id.userHead);
        holder.mTextViewName = (TextView) convertView.findViewById(R.id.find_text_name);
        holder.mTextViewLiveState = (TextView) convertView.findViewById(R.id.find_text_live_state);
        holder.mImageViewCover = (ImageView) convertView.findViewById(R.id.find_image_cover);
        holder.mTextViewContent = (TextView) convertView.findViewById(R.id.find_text_content);
        holder.mUserInfo = (TextView) convertView.findViewById(R.id.user_info_tips);
        holder.mTextViewAudienceTime = (TextView) convertView.findViewById(R.id.find_text_audience_time);
        holder.crewName = (TextView) convertView.findViewById(R.id.crew_name);
        holder.middleLine = (TextView) convertView.findViewById(R.id.middle_line);
    }

    /**
     * A crew with a title shows "synced to" that crew and opens it when tapped; otherwise the crew
     * name and the separator (when the row has one) are hidden.
     */
    private void setCrewInfo(final DynamicItem feedItem, TextView crewName, TextView middleLine) {
        // Shown only when crew_info is non-null and its title is non-empty; a crew whose title is
        // "" is handled like no crew.
        boolean show = feedItem.getCrew_info() != null && !TextUtils.isEmpty(feedItem.getCrew_info().getTitle());
        crewName.setVisibility(show ? View.VISIBLE : View.GONE);
        // Topic rows pass null because their layout has no separator.
        if (middleLine != null) {
            middleLine.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (show) {
            crewName.setText(String.format(mContext.getString(R.string.syn_crew_name),
                    feedItem.getCrew_info().getTitle()));
            // A new listener is set on each bind, so a recycled row opens the crew of its current
            // item.
            crewName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentForwardUtils.gotoCrewDetailActivity(mContext, feedItem.getCrew_info().getCid());
                }
            });
        } else {
            // Clearing the listener stops a hidden, recycled crew name from still opening the
            // previous row's crew.
            crewName.setOnClickListener(null);
        }
    }

    /**
     * Head taps open the user's home page by uid only when heads are clickable and the row has a
     * user; otherwise the listener is removed and the view made non-clickable.
     */
    private void setHeadClick(View head, final UserInfo user) {
        if (mIsHeadClickable && user != null) {
            head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentForwardUtils.gotoStartHomePageActivity(mContext, user.getUid());
                }
            });
        } else {
            head.setOnClickListener(null);
            // This must follow setOnClickListener(null): View.setOnClickListener makes a view
            // clickable even for a null listener, so without this line the head would still take
            // taps. A later bind that sets a listener makes it clickable again.
            head.setClickable(false);
        }
    }

    /* ============================================================
     * Topic rows
     * ============================================================
     */

    private void fillTopicValues(final TopicViewHolder holder, final DynamicItem item) {
        // Topic rows have no separator, so null is passed; the crew name itself is handled as on
        // video rows.
        setCrewInfo(item, holder.crewName, null);
        // topic must be non-null, since its publish time, content, pictures, likes and counts are
        // all read below without a check.
        TopicInfo topic = item.getTopic_info();
        UserInfo user = item.getUser_info();
        if (user != null) {
            holder.userHead.setUserInfo(user);
            holder.userNickName.setText(user.getNick_name());
            holder.starRenzheng.setText(user.getCert_info());
            // Sex 2 is a woman; any other value shows the man icon.
            holder.userSex.setImageResource(user.getSex() == 2 ? R.drawable.icon_women : R.drawable.icon_man);
            holder.userLevel.setText(String.format(mContext.getString(R.string.level_fomat_text), user.getLevel()));
        }
        setHeadClick(holder.userHead, user);
        holder.time.setText(CommonUtils.getFormatTime(mContext, topic.getPublish_time()));
        holder.content.setText(topic.getContent());

        setMultiView(holder, topic);
        setPraiseView(holder, item);
        setCommentNumber(holder, item);
    }

    /**
     * One picture goes to onePic, which shows a thumbnail and opens the full picture; several go
     * to the MultiView. Both visibilities are set each time because rows are recycled.
     */
    private void setMultiView(TopicViewHolder holder, TopicInfo topic) {
        List<Image> images = topic.getImage_list();
        if (images != null && images.size() > 1) {
            List<String> urls = new ArrayList<String>();
            for (Image image : images) {
                urls.add(image.getUrl());
            }
            holder.onePic.setVisibility(View.GONE);
            holder.multiView.setVisibility(View.VISIBLE);
            holder.multiView.setImages(urls, mFrom);
        } else if (images != null && images.size() == 1) {
            final String url = images.get(0).getUrl();
            holder.multiView.setVisibility(View.GONE);
            holder.onePic.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(CommonUtils.getOneThunailImageUrl(url),
                    holder.onePic, ImageLoaderUtils.sNormalOption);
            holder.onePic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // url is a final local, so each tap opens the picture bound at that time with
                    // this adapter's mFrom.
                    IntentForwardUtils.gotoLargePhotoActivity(mContext, url, mFrom);
                }
            });
        } else {
            holder.multiView.setVisibility(View.GONE);
            holder.onePic.setVisibility(View.GONE);
        }
        // Set on every bind, even while the MultiView is hidden, so a reused MultiView always
        // reports taps with this adapter's mFrom.
        holder.multiView.setOPicClickListener(new MultiView.onPicClickListener() {
            @Override
            public void onPicClick(String url, ArrayList<String> urls) {
                // Opens the large-photo screen with the tapped URL and the full URL list.
                IntentForwardUtils.gotoLargePhotoActivity(mContext, url, urls, mFrom);
            }
        });
    }

    /**
     * Up to eight liker heads, with the like count shown when there are more likers than heads. A
     * topic already liked has its like button disabled.
     */
    private void setPraiseView(TopicViewHolder holder, final DynamicItem item) {
        final TopicInfo topic = item.getTopic_info();
        // Disabled once liked, so a second like is not sent. After a successful like, doPraise
        // sets like_status true and redraws, which disables it.
        holder.praiseBtn.setEnabled(!topic.getLike_status());
        holder.praiseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doPraise(item);
            }
        });
        holder.praiseCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentForwardUtils.gotoMoreLikeUsersActivity(mContext, topic.getTid());
            }
        });
        List<UserInfo> likers = topic.getLike_users();
        int likerCount = likers == null ? 0 : likers.size();
        // Slots fill in order from the start of like_users; with 3 likers, slots 0 to 2 show and 3
        // to 7 are hidden.
        for (int i = 0; i < holder.praiseUsers.length; i++) {
            ImageView slot = holder.praiseUsers[i];
            if (i < likerCount) {
                slot.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(likers.get(i).getPortrait_url(), slot,
                        ImageLoaderUtils.sPraiseOption);
            } else {
                slot.setVisibility(View.GONE);
            }
        }
        // The count appears only when like_users holds more than eight users, and it shows
        // like_count, not the list size; with eight or fewer likers it stays hidden even if
        // like_count is larger.
        if (likerCount > holder.praiseUsers.length) {
            holder.praiseCount.setVisibility(View.VISIBLE);
            holder.praiseCount.setText(String.valueOf(topic.getLike_count()));
        } else {
            holder.praiseCount.setVisibility(View.GONE);
        }
    }

    private void setCommentNumber(final TopicViewHolder holder, final DynamicItem item) {
        holder.commentCount.setText(String.valueOf(item.getTopic_info().getComment_count()));
        holder.favCount.setText(String.valueOf(item.getTopic_info().getFavorite_count()));
        holder.favBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doCollect(item);
                Utils.avoidDuplicateSubmit(holder.favBtn);
            }
        });
        holder.commentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentForwardUtils.gotoCommunityDetailActivity(mContext, item.getTopic_info().getTid(), true);
            }
        });
        holder.shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doShare(item.getTopic_info());
            }
        });
    }

    private void doShare(final TopicInfo topic) {
        // The share targets open their own screens, so the feed must be shown in an activity.
        final Activity activity = (Activity) mContext;
        final ShareDialog shareDialog = new ShareDialog(mContext);
        // Null content shares as empty text, and 150-character content is cut to its first 100
        // characters by substring.
        String content = topic.getContent() == null ? "" : topic.getContent();
        if (content.length() > SHARE_MAX_LENGTH) {
            content = content.substring(0, SHARE_MAX_LENGTH);
        }
        final String shareText = content;
        final String title = WBApplication.getSelf().getString(R.string.share_title);
        // Every share target passes the topic's share URL, the fixed title and the cut text to
        // ShareManager, then dismisses the dialog.
        shareDialog.setOnShareItemClick(new ShareDialog.OnShareItemClickListener() {
            @Override
            public void onWeixinClick() {
                // shareToWX gets false here and true in onFriendClick; those two targets differ
                // only by that flag.
                ShareManager.getInstance().shareToWX(topic.getShare_url(), title, shareText, false);
                shareDialog.dismiss();
            }

            @Override
            public void onQQClick() {
                ShareManager.getInstance().shareToQQ(activity, title, shareText, topic.getShare_url(), 1);
                shareDialog.dismiss();
            }

            @Override
            public void onFriendClick() {
                ShareManager.getInstance().shareToWX(topic.getShare_url(), title, shareText, true);
                shareDialog.dismiss();
            }

            @Override
            public void onWeiboClick() {
                ShareManager.getInstance().shareToWeibo(activity, topic.getShare_url(), title, shareText);
                shareDialog.dismiss();
            }

            @Override
            public void onZoneClick() {
                ShareManager.getInstance().shareToQQZone(activity, title, shareText, topic.getShare_url(), 1);
                shareDialog.dismiss();
            }
        });
        shareDialog.show();
    }

    /**
     * Sends the topic id and content as a favourite request; the reply chooses the toast.
     */
    private void doCollect(final DynamicItem item) {
        final TopicInfo topic = item.getTopic_info();
        HttpHelper.userCollectedComunity(topic.getTid(), topic.getContent(),
                new WanbaResultCallBack<CSProto.SetUserFavoriteSC>() {
                    @Override
                    public void onCallback(CSProto.SetUserFavoriteSC sc) {
                        // Only RESULT_CODE_SUCC adds one to favorite_count and redraws. A
                        // duplicate favourite shows the same success toast but leaves the count
                        // alone, and a null reply or any other code shows the system-error toast.
                        if (sc != null && sc.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {
                            Toast.makeText(mContext, R.string.collect_suc, Toast.LENGTH_LONG).show();
                            // The shown item holds this TopicInfo, so the new count shows on
                            // refresh.
                            topic.setFavorite_count(topic.getFavorite_count() + 1);
                            notifyDataSetChanged();
                        } else if (sc != null && sc.getRcode() == CSProto.eResultCode.RESULT_CODE_DUPLICATE_OPERATION) {
                            Toast.makeText(mContext, R.string.collect_suc, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, R.string.collect_sys_error, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void netErroCallBack() {
                        // A network failure shows its own toast and changes no data.
                        Toast.makeText(mContext, R.string.collect_net_error, Toast.LENGTH_LONG).show();
                    }
                });
    }

    private void doPraise(final DynamicItem item) {
        final TopicInfo topic = item.getTopic_info();
        // Only a successful reply changes the topic; any other code does nothing.
        HttpHelper.communiyLike(topic.getTid(), new WanbaResultCallBack<CSProto.CommunityLikeSC>() {
            @Override
            public void onCallback(CSProto.CommunityLikeSC sc) {
                if (sc != null && sc.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {
                    // The logged-in user joins the likers so the heads update without a reload.
                    topic.setLike_count(topic.getLike_count() + 1);
                    // With no logged-in user, the count and like status still change but no liker
                    // head is added.
                    CSProto.UserMiniInfo me = LoginManager.getInstance().getLoginUserInfo();
                    if (me != null) {
                        UserInfo userInfo = new UserInfo();
                        userInfo.setAnchor_verified(me.getAnchorVerified());
                        // Cert flag and sex arrive as protocol enums and are stored by their
                        // numeric values.
                        userInfo.setCert_falg(me.getCertFlag().getNumber());
                        userInfo.setLevel(me.getLevel());
                        userInfo.setNick_name(me.getNickname());
                        userInfo.setPortrait_url(me.getPortraitUrl());
                        userInfo.setSex(me.getSex().getNumber());
                        userInfo.setSignature(me.getSignature());
                        userInfo.setCert_info(me.getCertInfo());
                        userInfo.setUid(me.getUid());
                        topic.addLike_users(userInfo);
                    }
                    // Setting like_status true disables the like button on the redraw that
                    // follows.
                    topic.setLike_status(true);
                    notifyDataSetChanged();
                }
            }

            // A network error is ignored, so the button stays enabled and the count is unchanged.
            @Override
            public void netErroCallBack() {
            }
        });
    }

    private void initTopicView(TopicViewHolder holder, View convertView) {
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
        // Eight slots in layout order; setPraiseView uses this array's length as the head limit,
        // so adding a slot here raises that limit.
        holder.praiseUsers = new ImageView[]{
                (ImageView) convertView.findViewById(R.id.priaseUser1),
                (ImageView) convertView.findViewById(R.id.priaseUser2),
                (ImageView) convertView.findViewById(R.id.priaseUser3),
                (ImageView) convertView.findViewById(R.id.priaseUser4),
                (ImageView) convertView.findViewById(R.id.priaseUser5),
                (ImageView) convertView.findViewById(R.id.priaseUser6),
                (ImageView) convertView.findViewById(R.id.priaseUser7),
                (ImageView) convertView.findViewById(R.id.priaseUser8),
        };
        holder.praiseCount = (TextView) convertView.findViewById(R.id.priaseCount);
        holder.commentCount = (TextView) convertView.findViewById(R.id.comment_number);
        holder.favCount = (TextView) convertView.findViewById(R.id.fav_number);
        holder.commentBtn = (ImageView) convertView.findViewById(R.id.comment_icon);
        holder.favBtn = (ImageView) convertView.findViewById(R.id.fav_icon);
        holder.shareBtn = (ImageView) convertView.findViewById(R.id.share_btn);
        holder.crewName = (TextView) convertView.findViewById(R.id.crew_name);
    }

    /**
     * Fields are filled once by initVideoView when the row is inflated and reused on each later
     * bind.
     */
    public static class VideoViewHolder {
        public LinearLayout mLinearLayoutContent;
        public UserHeadView mImageViewHeadIcon;
        public TextView mTextViewName;
        public TextView mUserInfo;
        public TextView mTextViewLiveState;
        public ImageView mImageViewCover;
        public TextView mTextViewContent;
        public TextView mTextViewAudienceTime;
        public TextView crewName;
        public TextView middleLine;
    }

    /**
     * Filled once by initTopicView; praiseUsers always holds eight entries.
     */
    static class TopicViewHolder {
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
        public ImageView[] praiseUsers;
        public TextView praiseCount;
        public ImageView commentBtn;
        public TextView commentCount;
        public ImageView favBtn;
        public TextView favCount;
        public ImageView shareBtn;
        public TextView crewName;
    }
}
