/*
 * Shows a gift-sending ranking in a RecyclerView. Position 0 is a header with up to three top
 * users and a close button, and each later position is one user row from mDatas. setData fills or
 * extends both lists, registers this adapter as its own item click listener and refreshes the
 * whole list. getItemCount adds one slot for the header, so binding maps position p to mDatas
 * index p - 1 and prints rank p + 3. onCreateViewHolder stores the parent's context in mContext,
 * which the binding code then uses to format amounts.
 */
package com.seldaro.yxgllib.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldaro.dq_library_union.R;
import com.seldaro.yxgllib.WBApplication;
import com.seldaro.yxgllib.holder.BaseViewHolder;
import com.seldaro.yxgllib.holder.MyOnItemClickListener;
import com.seldaro.yxgllib.model.User;
import com.seldaro.yxgllib.tools.StringUtils;
import com.seldaro.yxgllib.ui.widget.CircleImageView;
import com.seldaro.yxgllib.uitls.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 送礼排行榜的适配器
 */
public class SendGiftRankingAdpter extends BaseRecyclerAdapter<User, RecyclerView.ViewHolder>
        implements MyOnItemClickListener {

    /**
     * View type returned only for position 0, the header with the top three users.
     */
    private static final int TYPE_FRIST_THREE = 1;

    /**
     * View type for every position after the header.
     */
    private static final int TYPE_OTHER = 2;

    /**
     * Users shown in the header; binding reads at most the first three entries.
     */
    private List<User> mTopThreeUser = new ArrayList<User>();

    /**
     * Null until onCreateViewHolder runs; binding formats amounts through it.
     */
    private Context mContext;

    /**
     * Read when the header's close button is clicked, so it can be set after the header holder
     * exists.
     */
    private OnCloseClickListerner mListener;

    public void setCloseListener(OnCloseClickListerner listener) {

        mListener = listener;
    }

    // 关闭按钮的点击事件
    public interface OnCloseClickListerner {
        /**
         * Called when the close button in the ranking header is tapped.
         */
        void onClose();
    }

    // 设置数据
    public void setData(List<User> topThreeUser, List<User> datas, boolean isNeedClear) {

        // With isNeedClear, both lists are replaced and a null argument leaves that list empty;
        // without it, the header users stay as they are and datas is appended after the existing
        // rows, as for a next page.
        if (isNeedClear) {
            if (mTopThreeUser == null) {
                mTopThreeUser = new ArrayList<User>();
            }
            mTopThreeUser.clear();
            if (topThreeUser != null) {
                mTopThreeUser.addAll(topThreeUser);
            }

            if (mDatas == null) {
                mDatas = new ArrayList<User>();
            }
            mDatas.clear();
            if (datas != null) {
                mDatas.addAll(datas);
            }
        } else {
            if (mDatas == null) {
                mDatas = new ArrayList<User>();
            }
            if (datas != null) {
                mDatas.addAll(datas);
            }
        }
        // Registers this adapter on every call; its OnItemClick body is empty, so row taps have no
        // effect here.
        setOnItemClickListener(this);
        // Refreshes everything, header included, because the header content may have changed along
        // with the rows.
        notifyDataSetChanged();

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position 0 always holds the header. Only the rank slots that have a user in
        // mTopThreeUser are made visible; the others are hidden.
        if (getItemViewType(position) == TYPE_FRIST_THREE) {// 前三条的显示布局
            RankingTopThreeHolder rankingHolder = (RankingTopThreeHolder) holder;
            if (mTopThreeUser == null || mTopThreeUser.size() == 0) {
                rankingHolder.mRlOne.setVisibility(View.INVISIBLE);
                rankingHolder.mRlTwo.setVisibility(View.INVISIBLE);
                rankingHolder.mRlThree.setVisibility(View.INVISIBLE);
            } else {
                // Slot visibility follows the list size: 1 user shows only the first slot, 2 show
                // the first two, and 3 or more show all three.
                if (mTopThreeUser.size() == 1) {
                    rankingHolder.mRlOne.setVisibility(View.VISIBLE);
                    rankingHolder.mRlTwo.setVisibility(View.INVISIBLE);
                    rankingHolder.mRlThree.setVisibility(View.INVISIBLE);
                } else if (mTopThreeUser.size() == 2) {
                    rankingHolder.mRlOne.setVisibility(View.VISIBLE);
                    rankingHolder.mRlTwo.setVisibility(View.VISIBLE);
                    rankingHolder.mRlThree.setVisibility(View.INVISIBLE);
                } else {
                    rankingHolder.mRlOne.setVisibility(View.VISIBLE);
                    rankingHolder.mRlTwo.setVisibility(View.VISIBLE);
                    rankingHolder.mRlThree.setVisibility(View.VISIBLE);
                }
                // Only indices 0 to 2 match a slot, so a fourth or later user in mTopThreeUser is
                // never displayed.
                for (int i = 0; i < mTopThreeUser.size(); i++) {
                    User user = mTopThreeUser.get(i);
                    if (i == 0) {
                        ImageLoader.getInstance().displayImage(user.getHead_image_url(),
                                rankingHolder.mHeadOne, ImageUtils.getAvatarOptions());
                        rankingHolder.mOneName.setText(user.getNick());
                        // The send_gift_num format is filled with coin_withdraw shortened by
                        // StringUtils against mContext, which onCreateViewHolder has set.
                        rankingHolder.mOneMoney.setText(String.format(WBApplication.getSelf()
                                .getString(R.string.send_gift_num),
                                StringUtils.getShortString(mContext, user.getCoin_withdraw())));
                    }
                    if (i == 1) {
                        ImageLoader.getInstance().displayImage(user.getHead_image_url(),
                                rankingHolder.mHeadTwo, ImageUtils.getAvatarOptions());
                        rankingHolder.mTwoName.setText(user.getNick());
                        rankingHolder.mTwoMoney.setText(String.format(WBApplication.getSelf()
                                .getString(R.string.send_gift_num),
                                StringUtils.getShortString(mContext, user.getCoin_withdraw())));
                    }
                    if (i == 2) {
                        ImageLoader.getInstance().displayImage(user.getHead_image_url(),
                                rankingHolder.mHeadThree, ImageUtils.getAvatarOptions());
                        rankingHolder.mThreeName.setText(user.getNick());
                        rankingHolder.mThreeMoney.setText(String.format(WBApplication.getSelf()
                                .getString(R.string.send_gift_num),
                                StringUtils.getShortString(mContext, user.getCoin_withdraw())));
                    }
                }
            }
            // The avatar containers are made visible every time, even when their rank slot above
            // was hidden.
            rankingHolder.mRlHeadOne.setVisibility(View.VISIBLE);
            rankingHolder.mRlHeadTwo.setVisibility(View.VISIBLE);
            rankingHolder.mRlHeadThree.setVisibility(View.VISIBLE);

        } else if (getItemViewType(position) == TYPE_OTHER) {// 跟前三条不一样的显示布局
            RankingOtherHolder listHolder = (RankingOtherHolder) holder;
            if (mDatas == null || mDatas.size() == 0) {

            } else {
                // Subtracting 1 skips the header, so adapter position 1 binds mDatas.get(0).
                fillValue(listHolder, mDatas.get(position - 1), position);
            }
        } else {
            RankingOtherHolder listHolder = (RankingOtherHolder) holder;
            if (mDatas == null || mDatas.size() == 0) {

            } else {
                fillValue(listHolder, mDatas.get(position - 1), position);
            }
        }
    }

    /**
     * The rank text is postion + 3, because the header holds ranks 1 to 3: position 1 shows "4"
     * and position 5 shows "8". Unlike the header, the amount is shown without the send_gift_num
     * format. A null user leaves the row as it was.
     */
    private void fillValue(RankingOtherHolder listHolder, User user, int postion) {
        if (user != null) {
            listHolder.mPostion.setText(String.valueOf(postion + 3));
            ImageLoader.getInstance().displayImage(user.getHead_image_url(),
                    listHolder.mHeadImage, ImageUtils.getAvatarOptions());
            listHolder.mName.setText(user.getNick());
            listHolder.mMoney.setText(StringUtils.getShortString(mContext, user.getCoin_withdraw()));
            // Every row gets the same sex icon, whatever the user's data.
            listHolder.mSex.setImageResource(R.drawable.sex_man_1);
        }

    }

    @Override
    public int getItemCount() {
        // One slot for the header plus one per row while both lists exist, so 7 rows give 8 items.
        // Only the header is shown when mDatas is null, and nothing when mTopThreeUser is null.
        // Even with both lists empty the count is 1, so the header still shows.
        return (mTopThreeUser != null && mDatas != null) ? mDatas.size() + 1 : (mTopThreeUser != null && mDatas == null) ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View v = null;
        // Cached for onBindViewHolder and fillValue, which have no parent to ask.
        mContext = parent.getContext();
        BaseViewHolder h = null;
        // Type 1 gets the header layout; any other type gets the list row layout.
        if (type == TYPE_FRIST_THREE) {
            v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.sendgift_ranking_header_layout, parent, false);
            h = new RankingTopThreeHolder(v);
        } else if (type == TYPE_OTHER) {
            v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.send_gift_ranking_list_item, parent, false);
            h = new RankingOtherHolder(v);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.send_gift_ranking_list_item, parent, false);
            h = new RankingOtherHolder(v);
        }
        return h;
    }

    // 每条列表的布局
    class RankingOtherHolder extends BaseViewHolder {

        private TextView mPostion;

        private CircleImageView mHeadImage;

        private TextView mName;

        private ImageView mSex;

        private TextView mMoney;

        /**
         * Looks up the five row views once per inflated row, so binding only sets their values.
         */
        public RankingOtherHolder(View itemView) {
            super(itemView);
            mPostion = (TextView) itemView.findViewById(R.id.postion);
            mHeadImage = (CircleImageView) itemView.findViewById(R.id.head_image);
            mName = (TextView) itemView.findViewById(R.id.name);
            mSex = (ImageView) itemView.findViewById(R.id.sex);
            mMoney = (TextView) itemView.findViewById(R.id.money);
        }

    }

    // 前三名的显示布局
    class RankingTopThreeHolder extends BaseViewHolder {

        private CircleImageView mHeadOne;

        private CircleImageView mHeadTwo;

        private CircleImageView mHeadThree;

        private TextView mOneName;

        private TextView mOneMoney;

        private TextView mTwoName;

        private TextView mTwoMoney;

        private TextView mThreeName;

        private TextView mThreeMoney;
        private ImageView mClose;

        /**
         * Whole rank blocks, shown or hidden according to how many top users there are.
         */
        private RelativeLayout mRlOne;

        private RelativeLayout mRlTwo;

        private RelativeLayout mRlThree;

        /**
         * Avatar containers, which binding always makes visible.
         */
        private RelativeLayout mRlHeadOne;

        private RelativeLayout mRlHeadTwo;

        private RelativeLayout mRlHeadThree;

        public RankingTopThreeHolder(View itemView) {
            super(itemView);
            mHeadOne = (CircleImageView) itemView.findViewById(R.id.numberOne_head);
            mHeadTwo = (CircleImageView) itemView.findViewById(R.id.numberTwo_head);
            mHeadThree = (CircleImageView) itemView.findViewById(R.id.numberThree_head);
            mOneName = (TextView) itemView.findViewById(R.id.numberOne_name);
            mOneMoney = (TextView) itemView.findViewById(R.id.numberOne_money);
            mTwoName = (TextView) itemView.findViewById(R.id.numberTwo_name);
            mTwoMoney = (TextView) itemView.findViewById(R.id.numberTwo_money);
            mThreeName = (TextView) itemView.findViewById(R.id.numberThree_name);
            mThreeMoney = (TextView) itemView.findViewById(R.id.numberThree_money);

            mClose = (ImageView) itemView.findViewById(R.id.close);

            mRlOne = (RelativeLayout) itemView.findViewById(R.id.rlNumberOne);
            mRlTwo = (RelativeLayout) itemView.findViewById(R.id.rlNumberTwo);
            mRlThree = (RelativeLayout) itemView.findViewById(R.id.rlNumberThree);

            mRlHeadOne = (RelativeLayout) itemView.findViewById(R.id.rl_numberOne_head);
            mRlHeadTwo = (RelativeLayout) itemView.findViewById(R.id.rl_numberTwo_head);
            mRlHeadThree = (RelativeLayout) itemView.findViewById(R.id.rl_numberThree_head);
            // The listener is read from the adapter field at click time, not captured when the
            // holder is built.
            mClose.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mListener.onClose();
                }
            });

        }

    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every other position is a ranking row.
        return position == 0 ? TYPE_FRIST_THREE : TYPE_OTHER;
    }

    /**
     * Required by MyOnItemClickListener; row clicks do nothing in this adapter.
     */
    @Override
    public void OnItemClick(View view, int position) {

    }

}
