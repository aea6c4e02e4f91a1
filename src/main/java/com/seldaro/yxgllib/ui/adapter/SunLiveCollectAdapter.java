/*
 * Shows a user's favorites in an Android list, where each FavoriteItem is either a video, drawn
 * with the sun_live_find_item layout, or a community topic, drawn with community_list_item. The
 * adapter owns mDataList: addDataList and deleteCollect change it from outside, and getView reads
 * it by position. getView picks a layout and a view-tag key from the item type and, for topics,
 * from the picture count. An init method then finds the child views into a holder, and a fill
 * method binds values and click handlers. Like and favorite clicks send requests through
 * HttpHelper; on success the callback rebuilds the protobuf item with updated counts, swaps it
 * into mDataList by topic id through replaceData, and calls notifyDataSetChanged so the row
 * redraws.
 */
package com.seldaro.yxgllib.ui.adapter;

import CSProtocol.CSProto.CommunityLikeSC;
import CSProtocol.CSProto.FavoriteItem;
import CSProtocol.CSProto.PicItem;
import CSProtocol.CSProto.SetUserFavoriteSC;
import CSProtocol.CSProto.StatusSet;
import CSProtocol.CSProto.TopicItem;
import CSProtocol.CSProto.UserMiniInfo;
import CSProtocol.CSProto.eFavoriteType;
import CSProtocol.CSProto.eResultCode;
import CSProtocol.CSProto.eSex;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldaro.common.WanbaResultCallBack;
import com.seldaro.dq_library_union.R;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgllib.WBApplication;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.manager.ShareManager;
import com.seldaro.yxgllib.ui.widget.FixWidthImageView;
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
 * List adapter whose rows come from protobuf FavoriteItem messages. It is constructed with an
 * Activity, which is what lets doShare cast mContext back to Activity.
 */
public class SunLiveCollectAdapter extends BaseAdapter {

    /**
     * Upper bound, in characters, on the topic text passed to share targets; doShare cuts longer
     * text down to its first 100 characters.
     */
    private static final int SHARE_MAX_LENGTH = 100;

    /**
     * The Activity given to the constructor, kept as a Context. It is used for strings, toasts,
     * analytics events and navigation, and is cast back to Activity for QQ, QQ Zone and Weibo
     * sharing.
     */
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Backing rows in display order; the position in getView, getItem and getItemId is an index
     * into this list. It starts empty and changes only through addDataList, deleteCollect and
     * replaceData, each followed by notifyDataSetChanged, either from the method itself or from
     * its caller.
     */
    private List<FavoriteItem> mDataList;

    /**
     * Builds an empty adapter; rows appear only after addDataList is called.
     */
    public SunLiveCollectAdapter(Activity context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDataList = new ArrayList<FavoriteItem>();
    }

    /**
     * Appends items, or first empties the list when isNeedClear is true. With 10 rows present and
     * 5 new items, false gives 15 rows and true gives 5. The list argument must not be null, since
     * ArrayList.addAll throws on null.
     */
    public void addDataList(List<FavoriteItem> list, boolean isNeedClear) {
        if (isNeedClear) {
            mDataList.clear();
        }
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Removes the first row whose type equals the given item's type and whose topic id equals the
     * given item's topic id. The linear scan stops at the first hit; if nothing matches, the list
     * is left unchanged but observers are still notified.
     */
    public void deleteCollect(FavoriteItem followFeedItem) {
        List<FavoriteItem> delteList = new ArrayList<FavoriteItem>();
        int size = mDataList.size();
        for (int i = 0; i < size; i++) {
            FavoriteItem dataItem = mDataList.get(i);
            // Type is compared before topic id, so a row of a different type is never matched even
            // when the ids agree.
            if (dataItem.getType() == followFeedItem.getType()) {
                if (dataItem.getTopic().getTid() == followFeedItem.getTopic().getTid()) {
                    delteList.add(dataItem);
                    break;
                }
            }
        }

        // Removal goes through removeAll with the one found element, so under the List contract
        // every element equal to it is dropped, not only the one at the found index.
        mDataList.removeAll(delteList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The row count is the backing list size; an empty list gives an empty view.
        return mDataList.size();
    }

    @Override
    public FavoriteItem getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift whenever addDataList clears the list or
        // deleteCollect removes a row.
        return i;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Dispatch point for row creation: the item type selects the video path or the community path,
     * and each path returns either a recycled view or a freshly inflated one.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final FavoriteItem favItem = getItem(position);
        // Computed before the branch so both paths store and look up their holder under the same
        // key. Videos always use R.id.tag_first, while topics get one key per picture count from
        // getKeyTag.
        int tagKey = getTagKey(favItem);

        // Every type other than FAVORITE_TYPE_VIDEO is drawn as a community topic, so such items
        // are expected to carry a topic.
        if (favItem.getType() == eFavoriteType.FAVORITE_TYPE_VIDEO) {
            convertView = handleVideoLive(tagKey, convertView, favItem, viewGroup);
        } else {
            convertView = hanldeCommunity(tagKey, convertView, favItem, viewGroup);
        }

        return convertView;
    }

    /**
     * Community row path: inflates community_list_item and stores its holder under tagKey when no
     * usable recycled view is offered, then binds the topic through fillCommunityValues.
     */
    private View hanldeCommunity(int tagKey, View convertView, final FavoriteItem favItem,
                                 ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null
                || convertView.getTag(tagKey) == null
                || !(convertView.getTag() instanceof ViewHolder)) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.community_list_item, viewGroup, false);
            initCommunityView(convertView, viewHolder);
            // View.setTag(int, Object) requires an id resource as its key, which is why the keys
            // here are R.id values rather than plain numbers.
            convertView.setTag(tagKey, viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        fillCommunityValues(viewHolder, favItem);
        return convertView;
    }

    /**
     * Video row path: binds values into a reused or newly inflated sun_live_find_item row and
     * returns that row.
     */
    private View handleVideoLive(int tagKey, View convertView, final FavoriteItem favItem,
                                 ViewGroup viewGroup) {
        VideoLiveViewHolder videoLiveViewHolder;
        // A recycled view is reused only when it carries a VideoLiveViewHolder under tagKey.
        // Community rows are stored under picture-count keys, not R.id.tag_first, so they are
        // never bound as videos; a new video row is inflated instead.
        if (convertView == null || convertView.getTag(tagKey) == null
                || !(convertView.getTag(tagKey) instanceof VideoLiveViewHolder)) {
            videoLiveViewHolder = new VideoLiveViewHolder();
            convertView = mInflater.inflate(R.layout.sun_live_find_item, viewGroup, false);
            initView(videoLiveViewHolder, convertView);
            convertView.setTag(tagKey, videoLiveViewHolder);
        } else {
            videoLiveViewHolder = (VideoLiveViewHolder) convertView.getTag(tagKey);
        }

        fillLiveVideoValues(videoLiveViewHolder, favItem);
        return convertView;
    }

    /**
     * Looks up each child view of sun_live_find_item once, so later binds of a recycled row skip
     * findViewById.
     */
    private void initView(VideoLiveViewHolder viewHolder, View convertView) {
        viewHolder.mLinearLayoutContent = (LinearLayout) convertView
                .findViewById(R.id.find_linear_content);
        viewHolder.mImageViewHeadIcon = (UserHeadView) convertView
                .findViewById(R.id.userHead);
        viewHolder.mTextViewName = (TextView) convertView.findViewById(R.id.find_text_name);
        viewHolder.mTextViewLiveState = (TextView) convertView
                .findViewById(R.id.find_text_live_state);
        viewHolder.mImageViewCover = (ImageView) convertView.findViewById(R.id.find_image_cover);
        viewHolder.mTextViewContent = (TextView) convertView.findViewById(R.id.find_text_content);
        viewHolder.mUserInfo = (TextView) convertView.findViewById(R.id.user_info_tips);
        viewHolder.mTextViewAudienceTime = (TextView) convertView
                .findViewById(R.id.find_text_audience_time);
    }

    /**
     * Fills a video row from favoriteItem.getVideo(): title text, cover image, a fixed playback
     * label, and a line built from the look count and the publish time.
     */
    private void fillLiveVideoValues(VideoLiveViewHolder viewHolder, FavoriteItem favoriteItem) {
        // Cover loading is asynchronous: Universal Image Loader takes the ImageView and sets the
        // bitmap once it arrives, using the shared normal display options.
        viewHolder.mTextViewContent.setText(favoriteItem.getVideo().getTitle());
        ImageLoader.getInstance().displayImage(favoriteItem.getVideo().getCoverUrl(), viewHolder.mImageViewCover,
                ImageLoaderUtils.sNormalOption);

        // Every favorited video is labelled with the playback string; the item's own state is not
        // consulted here.
        viewHolder.mTextViewLiveState.setText(mContext.getString(R.string.text_playback));
        // Sets the user-info field to a single space, so a recycled row never shows stale text
        // there.
        viewHolder.mUserInfo.setText(" ");

        // Two-step formatting: the raw video time is first placed into the text_publish_time
        // pattern, and that string becomes the second argument of vidoe_see_time, after the look
        // count.
        String time = String.format(mContext.getString(R.string.text_publish_time), favoriteItem.getVideo().getTime());
        viewHolder.mTextViewAudienceTime.setText(String.format(mContext.getString(R.string.vidoe_see_time), favoriteItem.getVideo().getLookCount(),
                time));

    }

    /**
     * Chooses the view-tag key for an item: one fixed key for all videos, or, for topics, the key
     * getKeyTag derives from the picture count.
     */
    private int getTagKey(FavoriteItem item) {
        int tagKey;
        if (item.getType() == eFavoriteType.FAVORITE_TYPE_VIDEO){
            tagKey = R.id.tag_first;
        } else {
            tagKey = getKeyTag(item.getTopic());
        }
        return tagKey;
    }

    /**
     * Maps a topic's picture count to an id resource used as a tag key. A null or empty list gives
     * R.id.zero, counts 1 to 9 give R.id.one to R.id.nine, and anything larger also gives
     * R.id.nine. For example, 3 pictures give R.id.three and 14 pictures give R.id.nine.
     */
    private int getKeyTag(TopicItem item) {
        int tagId = R.id.zero;
        // The null check runs before size is read; a topic without pictures keeps R.id.zero.
        if (item.getPicItemsList() != null && item.getPicItemsList().size() > 0) {
            int picCount = item.getPicItemsList().size();
            switch (picCount) {
                case 1:
                    tagId = R.id.one;
                    break;
                case 2:
                    tagId = R.id.two;
                    break;
                case 3:
                    tagId = R.id.three;
                    break;
                case 4:
                    tagId = R.id.four;
                    break;
                case 5:
                    tagId = R.id.five;
                    break;
                case 6:
                    tagId = R.id.six;
                    break;
                case 7:
                    tagId = R.id.seven;
                    break;
                case 8:
                    tagId = R.id.eight;
                    break;
                case 9:
                    tagId = R.id.nine;
                    break;
                // Counts above nine share the nine key.
                default:
                    tagId = R.id.nine;
            }
        }
        return tagId;
    }

    /**
     * Finds every child of community_list_item into the holder, once per inflation.
     */
    private void initCommunityView(View contentView, ViewHolder holder) {
        holder.userHead = (UserHeadView) contentView.findViewById(R.id.userHead);
        holder.userNickName = (TextView) contentView.findViewById(R.id.userNickName);
        holder.starRenzheng = (TextView) contentView.findViewById(R.id.star_renzheng);
        holder.userSex = (ImageView) contentView.findViewById(R.id.sex);
        holder.userLevel = (TextView) contentView.findViewById(R.id.userLevel);
        holder.time = (TextView) contentView.findViewById(R.id.time);
        holder.content = (TextView) contentView.findViewById(R.id.content);
        holder.multiView = (MultiView) contentView.findViewById(R.id.mutiView);
        holder.onePic = (ImageView) contentView.findViewById(R.id.onePic);
        holder.praiseBtn = (ImageView) contentView.findViewById(R.id.parse_btn);
        holder.praiseUser1 = (ImageView) contentView.findViewById(R.id.priaseUser1);
        holder.praiseUser2 = (ImageView) contentView.findViewById(R.id.priaseUser2);
        holder.praiseUser3 = (ImageView) contentView.findViewById(R.id.priaseUser3);
        holder.praiseUser4 = (ImageView) contentView.findViewById(R.id.priaseUser4);
        holder.praiseUser5 = (ImageView) contentView.findViewById(R.id.priaseUser5);
        holder.praiseUser6 = (ImageView) contentView.findViewById(R.id.priaseUser6);
        holder.praiseUser7 = (ImageView) contentView.findViewById(R.id.priaseUser7);
        holder.praiseUser8 = (ImageView) contentView.findViewById(R.id.priaseUser8);
        holder.praiseCount = (TextView) contentView.findViewById(R.id.priaseCount);
        holder.commentCount = (TextView) contentView.findViewById(R.id.comment_number);
        holder.favCount = (TextView) contentView.findViewById(R.id.fav_number);
        holder.shareBtn = (ImageView) contentView.findViewById(R.id.share_btn);
        holder.commentBtn = (ImageView) contentView.findViewById(R.id.comment_icon);
        holder.collectBtn = (ImageView) contentView.findViewById(R.id.fav_icon);
        holder.shareBtn = (ImageView) contentView.findViewById(R.id.share_btn);
    }

    /**
     * Binds one topic row: author header, text and time first, then the picture area, the like
     * strip, and the comment, favorite and share controls, in that order through three helpers.
     */
    private void fillCommunityValues(ViewHolder holder, final FavoriteItem favItem) {
        final TopicItem item = favItem.getTopic();
        // The header receives the author's info on every bind, since a recycled row may have shown
        // another author.
        holder.userHead.setUserInfo(item.getUserInfo());
        // A new listener is set on each bind. It reads the uid from the captured favItem at click
        // time and opens that author's home page.
        holder.userHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentForwardUtils.gotoStartHomePageActivity(mContext, favItem.getTopic().getUserInfo().getUid());
            }
        });
        holder.userNickName.setText(item.getUserInfo().getNickname());
        holder.starRenzheng.setText(item.getUserInfo().getCertInfo());
        // Only the female value selects icon_women; every other sex value falls back to icon_man.
        if (item.getUserInfo().getSex() == eSex.E_Sex_F) {
            holder.userSex.setImageResource(R.drawable.icon_women);
        } else {
            holder.userSex.setImageResource(R.drawable.icon_man);
        }
        holder.userLevel.setText(String.format(mContext.getString(R.string.level_fomat_text), item.getUserInfo().getLevel()));
        // The publish time is turned into display text by CommonUtils.getFormatTime, using the
        // adapter's context.
        holder.time.setText(CommonUtils.getFormatTime(mContext, item.getPublishTime()));
        holder.content.setText(item.getContent());
        //布局图片
        setMultiView(holder, item);
        //赞的个数
        setPraiseView(holder, favItem);
        //设置评论、收藏数量及按钮点击
        setCommentNumber(holder, favItem);
    }

    /**
     * Lays out a topic's pictures: two or more go into the MultiView grid, exactly one goes into
     * the single ImageView as a thumbnail, and none hides both. Every branch sets the visibility
     * of both views, so neither keeps a state left over from an earlier bind.
     */
    private void setMultiView(ViewHolder holder, final TopicItem item) {
        if (item.getPicItemsList() != null && item.getPicItemsList().size() > 0) {
            // The outer check has already ruled out zero pictures, so this only separates one
            // picture from several.
            if (item.getPicItemsList().size() > 1) {
                // URLs are copied out of the PicItem list in order, so the grid shows pictures in
                // the topic's order.
                List<String> picUrls = new ArrayList<String>();
                for (PicItem picItem : item.getPicItemsList()) {
                    picUrls.add(picItem.getUrl());
                }
                holder.onePic.setVisibility(View.GONE);
                holder.multiView.setVisibility(View.VISIBLE);
                holder.multiView.setImages(picUrls, 6);
            } else {
                // The full URL is kept for the click handler, while the ImageView loads the
                // thumbnail URL derived from it.
                final String url = item.getPicItemsList().get(0).getUrl();
                holder.onePic.setVisibility(View.VISIBLE);
                holder.multiView.setVisibility(View.GONE);
                // Loads the thumbnail asynchronously with sNormalOption; all four callbacks of the
                // listener passed here are empty.
                ImageLoader.getInstance().displayImage(CommonUtils.getOneThunailImageUrl(url), holder.onePic,
                        ImageLoaderUtils.sNormalOption, new ImageLoadingListener() {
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

                // Tapping the single picture opens the large-photo screen with the original URL,
                // not the thumbnail URL.
                holder.onePic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        IntentForwardUtils.gotoLargePhotoActivity(mContext, url, 6);
                    }
                });
            }
        } else {
            // Topics without pictures hide both picture views.
            holder.multiView.setVisibility(View.GONE);
            holder.onePic.setVisibility(View.GONE);
        }

        // The grid's click listener is set on every bind, whatever the picture count. A grid tap
        // passes the tapped URL plus the full URL list to the large-photo screen.
        holder.multiView.setOPicClickListener(new MultiView.onPicClickListener() {
            @Override
            public void onPicClick(String url, ArrayList<String> urls) {
                IntentForwardUtils.gotoLargePhotoActivity(mContext, url, urls, 6);
            }
        });
    }

    /**
     * Binds the like button and the strip of liker avatars for one topic.
     */
    private void setPraiseView(ViewHolder holder, final FavoriteItem favItem) {
        final TopicItem item = favItem.getTopic();
        // A topic whose status set says liked gets a disabled button. The click listener below is
        // still attached and, when clicked, logs an analytics event and calls doPraise.
        if (item.getStatusSet().getLiked()) {
            holder.praiseBtn.setEnabled(false);
        } else {
            holder.praiseBtn.setEnabled(true);
        }

        holder.praiseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(mContext, "51", "DZDJ");
                doPraise(favItem);
            }
        });

        // The liker list drives eight avatar slots and a count label. With n likers from 1 to 8,
        // slots 1 to n are shown and the remaining slots and the count are hidden; with more than
        // eight, all eight slots and the count are shown. For example, 3 likers show slots 1 to 3
        // and hide slots 4 to 8 and the count.
        List<UserMiniInfo> userMiniInfos = item.getLikeUsersList();
        if (userMiniInfos != null && userMiniInfos.size() > 0) {
            int size = userMiniInfos.size();
            // Each case sets the visibility of every slot, not only the ones it fills, so a row
            // rebound with fewer likers hides avatars left over from an earlier bind.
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
                    // Avatars load asynchronously with sPraiseOption; slot k shows the liker at
                    // list index k-1.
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
                            holder.praiseUser1, ImageLoaderUtils.sPraiseOption);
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
                // Reached when there are more than eight likers; only the first eight are drawn.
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
                    // The count text comes from the topic's likeNum, not from the list size. For
                    // example, 12 likers in the list with likeNum 40 show eight avatars and "40".
                    holder.praiseCount.setText(String.valueOf(item.getLikeNum()));
                    break;
            }
        } else {
            // With no likers, or a null list, every slot and the count are hidden.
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
     * Shows the comment and favorite counts and wires the favorite, comment and share buttons.
     * Each listener captures the item from this bind, so a click acts on the item the row was last
     * bound to.
     */
    private void setCommentNumber(ViewHolder holder, final FavoriteItem favItem) {
        final TopicItem item = favItem.getTopic();

        // Counts appear as plain decimal numbers taken from the topic; zero comments shows "0".
        holder.commentCount.setText(String.valueOf(item.getCommentNum()));
        holder.favCount.setText(String.valueOf(item.getFavoriteNum()));
        // The favorite click logs an analytics event and then sends the request. The shown count
        // changes only after the server answers with success.
        holder.collectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(mContext, "52", "SCDJ");
                doCollect(favItem);
            }
        });
        // The comment button opens the topic's detail screen through doComment.
        holder.commentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doComment(item);
            }
        });
        /**
         * 分享
         */
        holder.shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doShare(item);
            }
        });
    }

    /**
     * Opens a share dialog for a topic. Every target gets the same share_title string, the topic's
     * share URL, and the content cut to SHARE_MAX_LENGTH characters; a 250-character post, for
     * example, shares its first 100 characters.
     */
    private void doShare(final TopicItem topicItem) {
        final ShareDialog shareDialog = new ShareDialog(mContext);
        String content = topicItem.getContent();
        // Content of 100 characters or fewer is passed unchanged.
        if (content.length() > SHARE_MAX_LENGTH) {
            content = content.substring(0, SHARE_MAX_LENGTH);
        }
        // Copied into a final local so the anonymous listener below can read it.
        final String communityCount = content;
        // A new dialog and listener are created on each share click, each capturing this topic and
        // its truncated text.
        shareDialog.setOnShareItemClick(new ShareDialog.OnShareItemClickListener() {
            @Override
            public void onWeixinClick() {
                // WeChat share with false as the last argument; onFriendClick makes the same call
                // with true, and that argument is the only difference between the two.
                ShareManager.getInstance().shareToWX(
                        topicItem.getShareUrl(),
                        WBApplication.getSelf().getString(R.string.share_title),
                        communityCount, false);
                shareDialog.dismiss();
            }

            @Override
            public void onQQClick() {
                // The cast to Activity holds because the constructor accepts only an Activity.
                ShareManager.getInstance().shareToQQ((Activity) mContext,
                        mContext.getString(R.string.share_title), communityCount,
                        topicItem.getShareUrl(), 1);
                shareDialog.dismiss();
            }

            @Override
            public void onFriendClick() {
                ShareManager.getInstance().shareToWX(
                        topicItem.getShareUrl(),
                        WBApplication.getSelf().getString(R.string.share_title),
                        communityCount, true);
                shareDialog.dismiss();
            }

            @Override
            public void onWeiboClick() {
                // Weibo share takes the URL before the title, unlike the QQ calls above.
                ShareManager.getInstance().shareToWeibo((Activity) mContext,
                        topicItem.getShareUrl(),
                        WBApplication.getSelf().getString(R.string.share_title), communityCount);
            }

            @Override
            public void onZoneClick() {
                ShareManager.getInstance().shareToQQZone((Activity) mContext,
                        mContext.getString(R.string.share_title), communityCount,
                        topicItem.getShareUrl(), 1);
                shareDialog.dismiss();
            }
        });
        shareDialog.show();
    }

    /**
     * Sends a favorite request carrying the topic id and the topic content. On success the local
     * copy's favorite count goes up by one and the row redraws. A duplicate answer shows the same
     * success toast without changing the count. Any other answer, including a null response, shows
     * a system-error toast, and a network failure shows its own toast.
     */
    private void doCollect(final FavoriteItem item) {
        HttpHelper.userCollectedComunity(item.getTopic().getTid(), item.getTopic().getContent(),
                new WanbaResultCallBack<SetUserFavoriteSC>() {
                    @Override
                    public void onCallback(SetUserFavoriteSC sc) {
                        // sc is checked for null in each branch before its result code is read.
                        if (sc != null && sc.getRcode() == eResultCode.RESULT_CODE_SUCC) {
                            Toast.makeText(mContext, R.string.collect_suc, Toast.LENGTH_LONG).show();
                            // Protobuf messages cannot be changed in place, so the item and its
                            // topic are copied into builders, the count is raised, and both are
                            // rebuilt; favoriteNum 7, for example, becomes 8.
                            FavoriteItem.Builder followFeedItemBuidler = FavoriteItem.newBuilder(item);
                            TopicItem.Builder topicItem = TopicItem.newBuilder(item.getTopic());
                            topicItem.setFavoriteNum(topicItem.getFavoriteNum() + 1);
                            TopicItem collectItem = topicItem.build();
                            followFeedItemBuidler.setTopic(collectItem);
                            FavoriteItem newFollowFeedItem = followFeedItemBuidler.build();
                            // replaceData finds the row by topic id, so it still finds it if the
                            // list changed while the request was in flight, as long as that topic
                            // is still present.
                            replaceData(item, newFollowFeedItem);
                            notifyDataSetChanged();
                        } else if (sc != null && sc.getRcode() ==
                                eResultCode.RESULT_CODE_DUPLICATE_OPERATION) {
                            // A duplicate operation is treated as already favorited, so the user
                            // sees the success message.
                            Toast.makeText(mContext, R.string.collect_suc, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, R.string.collect_sys_error, Toast.LENGTH_LONG)
                                    .show();
                        }
                    }

                    // Network failures show the network-error string and leave the item unchanged.
                    @Override
                    public void netErroCallBack() {
                        Toast.makeText(mContext, R.string.collect_net_error, Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Opens the community detail screen for the topic id; the true flag is passed through to
     * IntentForwardUtils.
     */
    private void doComment(final TopicItem item) {
        IntentForwardUtils.gotoCommunityDetailActivity(mContext, item.getTid(),
                true);
    }

    /**
     * Sends a like for the topic. Only a success answer changes the local copy; other answers and
     * network errors leave the row as it is, without a message.
     */
    private void doPraise(final FavoriteItem item) {
        HttpHelper.communiyLike(item.getTopic().getTid(), new WanbaResultCallBack<CommunityLikeSC>() {
            @Override
            public void onCallback(CommunityLikeSC sc) {
                // The rebuild runs only for RESULT_CODE_SUCC.
                if (sc != null && sc.getRcode() == eResultCode.RESULT_CODE_SUCC) {
                    FavoriteItem.Builder followFeedItemBuidler = FavoriteItem.newBuilder(item);
                    TopicItem.Builder topicItem = TopicItem.newBuilder(item.getTopic());
                    // The local update mirrors the server change: likeNum goes up by one, for
                    // example from 8 to 9.
                    topicItem.setLikeNum(topicItem.getLikeNum() + 1);
                    // The logged-in user's info is inserted at the front of the liker list, so
                    // after the redraw their avatar takes slot 1 and earlier likers move one slot
                    // right.
                    topicItem.addLikeUsers(0, LoginManager.getInstance().getLoginUserInfo());
                    // Setting liked in a rebuilt status set makes setPraiseView disable the button
                    // on the next bind.
                    StatusSet.Builder setBuiler = StatusSet.newBuilder(item.getTopic().getStatusSet());
                    setBuiler.setLiked(true);
                    topicItem.setStatusSet(setBuiler.build());
                    TopicItem praiseItem = topicItem.build();
                    followFeedItemBuidler.setTopic(praiseItem);
                    FavoriteItem newFollowFeedItem = followFeedItemBuidler.build();
                    replaceData(item, newFollowFeedItem);
                    notifyDataSetChanged();
                }
            }

            // Network failures for likes produce no change and no message.
            @Override
            public void netErroCallBack() {

            }
        });
    }

    /**
     * Replaces, at the same index, the first topic-type row whose topic id equals oldItem's. It
     * does not notify observers itself, so each caller calls notifyDataSetChanged afterwards. If
     * no row matches, the list is unchanged.
     */
    private void replaceData(FavoriteItem oldItem, FavoriteItem newItem) {
        int arraySize = mDataList.size();
        for (int i = 0; i < arraySize; i++) {
            FavoriteItem feedItem = mDataList.get(i);
            // Only topic rows are compared, so a video row's topic is never read.
            if (feedItem.getType() == eFavoriteType.FAVORITE_TYPE_TOPIC
                    && feedItem.getTopic().getTid() == oldItem.getTopic().getTid()) {
                // Removing and then adding at index i keeps the row in place, so the list order
                // does not change when a count is updated.
                mDataList.remove(i);
                mDataList.add(i, newItem);
                break;
            }
        }
    }

    public static class CommunityViewHolder {
        public FixWidthImageView mFixWidthImageView;
        public ImageView mImageViewHeadIcon;
        public ImageView mImageViewSex;
        public ImageView mImageViewLevel;
        public TextView mTextViewName;
        public TextView mTextViewContent;
    }

    /**
     * Holder for a video row. initView fills every field, and fillLiveVideoValues writes only the
     * content, cover, live-state, user-info and audience-time views.
     */
    public static class VideoLiveViewHolder{
        public LinearLayout mLinearLayoutContent;
        public UserHeadView mImageViewHeadIcon;
        public TextView mTextViewName;
        public ImageView mImageViewCover;
        public TextView mTextViewContent;
        public TextView mTextViewAudienceTime;
        public TextView mTextViewLiveState;
        public TextView mUserInfo;
    }

    /**
     * Holder for a community row; initCommunityView fills it once per inflation, and
     * fillCommunityValues and its helpers read it on every bind.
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
        /**
         * Eight fixed avatar slots that setPraiseView fills in order from the front of the liker
         * list.
         */
        public ImageView praiseUser1;
        public ImageView praiseUser2;
        public ImageView praiseUser3;
        public ImageView praiseUser4;
        public ImageView praiseUser5;
        public ImageView praiseUser6;
        public ImageView praiseUser7;
        public ImageView praiseUser8;
        /**
         * Shown only when there are more than eight likers, with the topic's likeNum as its text.
         */
        public TextView praiseCount;
        public TextView commentCount;
        public TextView favCount;
        public ImageView collectBtn;
        public ImageView commentBtn;
        public ImageView shareBtn;
    }
}
