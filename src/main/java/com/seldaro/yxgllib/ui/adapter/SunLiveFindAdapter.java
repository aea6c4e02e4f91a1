/*
 * Backs the discovery feed list. Each DynamicItem row shows its author, an optional crew name, a
 * cover, a title, a live or playback state, and an audience or view count. setData replaces or
 * appends items and refreshes, and getView reuses rows through a holder kept in the view's tag.
 * fillValues first applies crew info, which decides whether the middle separator is visible, then
 * binds the type-specific fields, and finally binds the author's name and head view.
 */
package com.seldaro.yxgllib.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldaro.dq_library_union.R;
import com.seldaro.yxgllib.model.DynamicItem;
import com.seldaro.yxgllib.ui.widget.UserHeadView;
import com.seldaro.yxgllib.uitls.CommonUtils;
import com.seldaro.yxgllib.uitls.ImageLoaderUtils;
import com.seldaro.yxgllib.uitls.IntentForwardUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 阳光直播的发现列表
 */
public class SunLiveFindAdapter extends BaseAdapter {

    private Context mContext;
    private List<DynamicItem> mDataList = new ArrayList<>();

    private LayoutInflater mLayoutInfalter;

    public SunLiveFindAdapter(Context context) {
        mContext = context;
        mLayoutInfalter = LayoutInflater.from(context);
    }

    /**
     * A null list is ignored: nothing is cleared even with isNeedClear, and no refresh happens.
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
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final DynamicItem feedItem = getItem(position);
        VideoViewHolder videoLiveHolder;
        // Views are looked up once per inflated row and reused when the list recycles it.
        if (convertView == null) {
            convertView = mLayoutInfalter.inflate(R.layout.sun_live_find_item, parent, false);
            videoLiveHolder = new VideoViewHolder();
            initView(videoLiveHolder, convertView);
            convertView.setTag(videoLiveHolder);
        } else {
            videoLiveHolder = (VideoViewHolder) convertView.getTag();
        }
        fillValues(videoLiveHolder, feedItem);
        return convertView;
    }

    /**
     * Order matters: setCrewInfo runs first and may show middleLine, and the branches below can
     * then only hide it, never show it. The separator therefore appears only when both the crew
     * title and the item title are non-empty; for example, crew "A" with an empty live title ends
     * up hidden.
     */
    private void fillValues(VideoViewHolder holder, final DynamicItem feedItem) {

        setCrewInfo(feedItem, holder);
        // Type 1 is live and reads live_info; any other type is treated as playback and reads
        // video_info.
        if (feedItem.getType() == 1) { // 直播
            holder.mTextViewLiveState.setText(mContext.getString(R.string.video_live));
            // Only the live branch sets a left drawable on the state text; the playback branch
            // clears it again for recycled rows.
            holder.mTextViewLiveState.setCompoundDrawablesWithIntrinsicBounds(mContext
                    .getResources().getDrawable(R.drawable.sun_live_live_circle), null, null, null);

            // The cover URL is passed through CommonUtils.getOneThunailImageUrl before loading.
            ImageLoader.getInstance().displayImage(
                    CommonUtils.getOneThunailImageUrl(feedItem.getLive_info().getCover_url()),
                    holder.mImageViewCover, ImageLoaderUtils.sNormalOption);

            if (holder.middleLine.getVisibility() == View.VISIBLE) {

                if (TextUtils.isEmpty(feedItem.getLive_info().getTitle())) {
                    holder.middleLine.setVisibility(View.GONE);
                } else {
                    holder.middleLine.setVisibility(View.VISIBLE);
                }
            }

            holder.mTextViewContent.setText(feedItem.getLive_info().getTitle());
            // For a live item, text_audience is filled with the current online count.
            holder.mTextViewAudienceTime.setText(String.format(
                    mContext.getString(R.string.text_audience), feedItem.getLive_info()
                            .getOnline_count()));
            holder.mUserInfo.setText(feedItem.getUser_info().getCert_info());
        } else {
            if (holder.middleLine.getVisibility() == View.VISIBLE) {

                if (TextUtils.isEmpty(feedItem.getVideo_info().getTitle())) {
                    holder.middleLine.setVisibility(View.GONE);
                } else {
                    holder.middleLine.setVisibility(View.VISIBLE);
                }
            }
            holder.mTextViewContent.setText(feedItem.getVideo_info().getTitle());
            ImageLoader.getInstance().displayImage(
                    CommonUtils.getOneThunailImageUrl(feedItem.getVideo_info().getCover_url()),
                    holder.mImageViewCover, ImageLoaderUtils.sNormalOption);
            holder.mTextViewLiveState.setText(mContext.getString(R.string.text_playback));
            // Clears the live-circle drawable that a recycled live row may still carry.
            holder.mTextViewLiveState.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            holder.mUserInfo.setText(feedItem.getUser_info().getCert_info());

            // The formatted video time goes into vidoe_see_time together with the look count, in
            // that order.
            String time = CommonUtils.getFormatTime(mContext, feedItem.getVideo_info().getTime());

            holder.mTextViewAudienceTime.setText(String.format(
                    mContext.getString(R.string.vidoe_see_time), feedItem.getVideo_info()
                            .getLook_count(), time));
        }

        holder.mTextViewName.setText(feedItem.getUser_info().getNick_name());
        holder.mImageViewHeadIcon.setUserInfo(feedItem.getUser_info());
        // A new listener is set on every bind, so a recycled row opens the home page of the uid it
        // currently shows.
        holder.mImageViewHeadIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                IntentForwardUtils.gotoStartHomePageActivity(mContext, feedItem.getUser_info()
                        .getUid());
            }
        });
    }

    /**
     * A null crew_info, or one with an empty title, hides both the crew name and the separator.
     * Otherwise the name is shown in the syn_crew_name format with the title. The click listener
     * is attached whenever crew_info exists, even if the title is empty and the view is hidden.
     */
    private void setCrewInfo(final DynamicItem feedItem, VideoViewHolder holder) {
        if (feedItem.getCrew_info() != null) {

            if (TextUtils.isEmpty(feedItem.getCrew_info().getTitle())) {
                holder.crewName.setVisibility(View.GONE);
                holder.middleLine.setVisibility(View.GONE);
            } else {
                holder.crewName.setVisibility(View.VISIBLE);
                holder.middleLine.setVisibility(View.VISIBLE);
                holder.crewName.setText(String.format(mContext.getString(R.string.syn_crew_name),
                        feedItem.getCrew_info().getTitle()));
            }

            holder.crewName.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    IntentForwardUtils.gotoCrewDetailActivity(mContext, feedItem.getCrew_info()
                            .getCid());
                }
            });

        } else {
            holder.crewName.setVisibility(View.GONE);
            holder.middleLine.setVisibility(View.GONE);
        }
    }

    /**
     * Called once per inflated row; fillValues relies on every field found here.
     */
    private void initView(VideoViewHolder holder, View convertView) {
        holder.mLinearLayoutContent = (LinearLayout) convertView
                .findViewById(R.id.find_linear_content);
        holder.mImageViewHeadIcon = (UserHeadView) convertView.findViewById(R.id.userHead);
        holder.mTextViewName = (TextView) convertView.findViewById(R.id.find_text_name);
        holder.mTextViewLiveState = (TextView) convertView.findViewById(R.id.find_text_live_state);
        holder.mImageViewCover = (ImageView) convertView.findViewById(R.id.find_image_cover);
        holder.mTextViewContent = (TextView) convertView.findViewById(R.id.find_text_content);
        holder.mUserInfo = (TextView) convertView.findViewById(R.id.user_info_tips);
        holder.mTextViewAudienceTime = (TextView) convertView
                .findViewById(R.id.find_text_audience_time);

        holder.crewName = (TextView) convertView.findViewById(R.id.crew_name);
        holder.middleLine = (TextView) convertView.findViewById(R.id.middle_line);
    }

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
}
