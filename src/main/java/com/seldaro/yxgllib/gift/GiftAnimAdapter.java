/*
 * Shows gift messages as at most two animated rows inside a LinearLayout and queues the rest in a
 * FIFO cache. doubleHit does one of four things: it bumps the combo of a matching row still inside
 * the interval, replaces that row, adds a new row, or merges into or appends to the cache.
 * setValue fills a row and schedules its removal five seconds later. That removal pulls the next
 * cached messages into the freed slots through notifyDataSetChanged. Each row carries its Holder
 * as the view tag, which is how lookups and removals find it.
 */
package com.seldaro.yxgllib.gift;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seldaro.dq_library_union.R;
import com.seldaro.yxgllib.model.ChatItem;
import com.seldaro.yxgllib.model.Gift;
import com.seldaro.yxgllib.tools.AndroidUtils;
import com.seldaro.yxgllib.tools.SpUtils;
import com.seldaro.yxgllib.ui.widget.CircleImageView;
import com.seldaro.yxgllib.uitls.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * 双击动画
 */
public class GiftAnimAdapter {

    /**
     * Window, in the units of ChatItem.timestamp, within which a repeat from the same sender and
     * gift counts as a combo; e.g. a stored timestamp of 10000 merges a hit at 12500 (10000 + 3000
     * > 12500) but not one at 13000.
     */
    public static final int DOUBLE_CLICK_INTERVAL = 3000;
    // 缓存list
    private Queue<ChatItem> mChatList;
    /**
     * Slide-in played on each newly added row; one instance is shared by all rows.
     */
    private Animation mAnimIn;
    /**
     * Replayed on the combo digits every time setValue runs, so each hit pulses the count.
     */
    private Animation mAnimHitNum;
    private Context mContext;
    private LinearLayout mLlLayer;
    private DisplayImageOptions options;

    public GiftAnimAdapter(Context context, LinearLayout llLayer) {
        this.mContext = context;
        this.mLlLayer = llLayer;
        // The field always starts null, so the queue is always created here; the animations and
        // image options below are built once and reused by every row.
        if (mChatList == null) {
            mChatList = new LinkedBlockingDeque<ChatItem>();
        }
        this.mAnimIn = AnimationUtils.loadAnimation(mContext, android.R.anim.slide_in_left);
        this.mAnimHitNum = AnimationUtils.loadAnimation(mContext, R.anim.gift_layer_anim);

        // Gift icons fall back to default_gift_chat when the URL is empty or loading fails, and
        // are cached in memory and on disk in the 16-bit RGB_565 format.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_gift_chat)
                .showImageOnFail(R.drawable.default_gift_chat)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

    }

    /**
     * 新建条目
     *
     * @return
     */
    private View createView() {
        // Inflates one row and stores its Holder as the view tag; doubleHit and
        // notifyDataSetChanged read that tag back, and getOutAnim finds the row by it.
        Holder holder = new Holder();
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.gift_anim_item_view, null, false);

        View giftInfoView = convertView.findViewById(R.id.rl_gift_info);
        giftInfoView.getBackground().setAlpha(80);

        holder.rootView = convertView;
        holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
        holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
        holder.imgGift = (ImageView) convertView.findViewById(R.id.img_gift);
        holder.imgUserHead = (CircleImageView) convertView.findViewById(R.id.iv_user_head);
        holder.imgUserHead.setBorderWidth(AndroidUtils.dip2px(mContext, 3));
        holder.imgUserHead.setBorderColor(mContext.getResources().getColor(R.color.white));
        holder.imgUserHead.setHaveBorder(true);
        holder.llHitNum = (LinearLayout) convertView.findViewById(R.id.ll_double_hit_num);
        holder.ivGift1 = (ImageView) convertView.findViewById(R.id.iv_double_hit_1);
        holder.ivGift2 = (ImageView) convertView.findViewById(R.id.iv_double_hit_2);
        holder.ivGift3 = (ImageView) convertView.findViewById(R.id.iv_double_hit_3);
        convertView.setTag(holder);
        return convertView;
    }

    /**
     * Builds the delayed removal task for a row; it runs getOutAnim, which detaches the row and
     * refills the layer from the cache.
     */
    public  Runnable getAction (final Holder holder) {
        return new Runnable() {
            @Override
            public void run() {
                Animation anim = getOutAnim(holder);
                if (anim != null) {
                    holder.rootView.startAnimation(anim);
                }
            }
        };
    }

    /**
     * view一出栈
     *
     * @param holder
     * @return
     */
    private Animation getOutAnim(final Holder holder) {
        // Matching by the Holder tag checks that the row is still attached, so a row already
        // removed, for example by doubleHit replacing it, is not removed or refilled a second
        // time.
        View v = mLlLayer.findViewWithTag(holder);
        if (v != null) {
            mLlLayer.removeView(holder.rootView);
            // Removing a row frees a slot, so the next cached messages are promoted right away.
            notifyDataSetChanged();
        }
        return null;
    }

    public Gift getGiftItem(String gid) {
        // Parses the whole gift list JSON returned by SpUtils on every call and searches it
        // linearly by gid; returns null when the list is missing or empty or has no match.
        String jsonList = SpUtils.getGiftList();
        Gson gson = new Gson();
        List<Gift> dataList = gson.fromJson(jsonList, new TypeToken<List<Gift>>(){}.getType());
        if (dataList == null || dataList.size() == 0) {
            return null;
        }

        Gift gift = null;

        for(Gift temp : dataList) {
            if (temp.getGid().equals(gid)) {
                gift = temp;
                break;
            }
        }
        return gift;
    }


    /**
     * 赋值
     *
     * @param holder
     * @param chatItem
     */
    private void setValue(Holder holder, ChatItem chatItem) {
        // Fills a row from chatItem, makes chatItem the row's item and restarts the row's
        // five-second removal timer.
        holder.tvName.setText(chatItem.userNick);
        //如果是礼物消息，拼组个显示一下
        holder.tvContent.setText("送出" + chatItem.giftName);

        /**
         * 如果礼物不属于连击礼物，则隐藏连击TextView
         */
        if (getGiftItem(String.valueOf(chatItem.giftID)) != null && !getGiftItem(String.valueOf(chatItem.giftID)).getContinuity().equals("1")) {
            // Digits are hidden only when the gift is found and its continuity flag is not "1"; an
            // unknown gift still shows them.
            holder.llHitNum.setVisibility(View.GONE);
        } else {
            holder.llHitNum.setVisibility(View.VISIBLE);
        }
        // 按位数显示连击数字(最多三位)
        if (chatItem.giftHitCombo < 10) {
            // Each digit maps to a drawable named gif_num_<digit>, looked up by name; e.g. combo 7
            // shows gif_num_7 alone.
            holder.ivGift2.setVisibility(View.GONE);
            holder.ivGift3.setVisibility(View.GONE);
            int id = mContext.getResources().getIdentifier("gif_num_" + chatItem.giftHitCombo, "drawable", mContext.getPackageName());
            holder.ivGift1.setImageResource(id);
        } else if (chatItem.giftHitCombo < 100) {
            holder.ivGift2.setVisibility(View.VISIBLE);
            holder.ivGift3.setVisibility(View.GONE);
            int id;
            // For 42: 42 / 10 = 4 goes on the first image and 42 % 10 = 2 on the second.
            id = mContext.getResources().getIdentifier("gif_num_" + chatItem.giftHitCombo / 10, "drawable", mContext.getPackageName());

            holder.ivGift1.setImageResource(id);
            id = mContext.getResources().getIdentifier("gif_num_" + chatItem.giftHitCombo % 10, "drawable", mContext.getPackageName());

            holder.ivGift2.setImageResource(id);
        } else {
            holder.ivGift2.setVisibility(View.VISIBLE);
            holder.ivGift3.setVisibility(View.VISIBLE);
            int id;
            // For 305: 305 / 100 = 3, 305 % 100 / 10 = 0 and 305 % 100 % 10 = 5 fill the three
            // images.
            id = mContext.getResources().getIdentifier("gif_num_" + chatItem.giftHitCombo / 100, "drawable", mContext.getPackageName());
            holder.ivGift1.setImageResource(id);
            id = mContext.getResources().getIdentifier("gif_num_" + chatItem.giftHitCombo % 100 / 10, "drawable", mContext.getPackageName());
            holder.ivGift2.setImageResource(id);
            id = mContext.getResources().getIdentifier("gif_num_" + chatItem.giftHitCombo % 100 % 10, "drawable", mContext.getPackageName());
            holder.ivGift3.setImageResource(id);
        }

        ImageUtils.getImageLoader().displayImage(chatItem.giftImageUrl, holder.imgGift, options);
        ImageUtils.getImageLoader().displayImage(chatItem.userHeadImageUrl, holder.imgUserHead, ImageUtils.getAvatarOptions());
        // 数字动画开始
        holder.llHitNum.startAnimation(mAnimHitNum);
        // The holder keeps the displayed item so doubleHit can match later messages against it.
        holder.item = chatItem;
        // The same Runnable is reused per holder, so removeCallbacks cancels the pending removal
        // and the postDelayed below restarts the five-second countdown on every update.
        if (holder.action == null)
            holder.action = getAction(holder);
        else holder.rootView.removeCallbacks(holder.action);
        // 5秒钟从window移除
        holder.rootView.postDelayed(holder.action, 5000);
    }


    /**
     * 要显示的新的礼物
     * @param item
     */
    public void doubleHit(ChatItem item) {
        // Only type 2 messages, or ones already at combo 2 or more, are shown; isSameItem further
        // requires the stored item to be type 2 before anything merges.
        if (item.type != 2 && item.giftHitCombo < 2) {
            return;
        }

        int count = mLlLayer.getChildCount();
        boolean find = false;
        // 查找原有的
        Holder holder = null;
        // If nothing matches, holder ends the loop as the last child's holder, so only find
        // decides whether it is used.
        for (int i = 0; i < count; i++) {
            holder = (Holder) mLlLayer.getChildAt(i).getTag();
            if (isSameItem(holder.item, item)) {
                find = true;
                break;
            }
        }

        // 找到,并且combo大于1,就更新最新的
        if (find && item.giftHitCombo > 1 && holder.item.timestamp + DOUBLE_CLICK_INTERVAL > item.timestamp) {

            // Merging bumps the stored combo and timestamp; setValue then redraws with the
            // incoming item, which becomes the row's item and restarts its removal timer.
            holder.item.giftHitCombo++;
            holder.item.timestamp = item.timestamp;
            setValue(holder, item);
            // 不同的把消息新加入
        } else {
            // 找到了就要删除上一个
            if (find) {
                // getOutAnim removes the old row at once and refills free slots from the cache,
                // which can fill the slot before the new item is considered below.
                Animation outAnim = getOutAnim(holder);
                if (outAnim != null) {
                    holder.rootView.startAnimation(outAnim);
                }
            }
            // 如果当前满足显示的条件,直接显示
            if (mLlLayer.getChildCount() < 2) {
                View v = createView();
                mLlLayer.addView(v);
                // 因为引用的原因,需要复制一份
                ChatItem tmp = new ChatItem();
                item.copy(tmp);
                setValue((Holder) v.getTag(), tmp);
                v.startAnimation(mAnimIn);
                // 否则放入缓存列表
            } else {
                boolean findMatchCache = false;
                // A cached message from the same sender and gift inside the window absorbs this
                // hit instead of queueing another entry; only the first such match is updated.
                Iterator<ChatItem> iterator = mChatList.iterator();
                while(iterator.hasNext()) {
                    ChatItem chatItem = iterator.next();
                    if (isSameItem(chatItem, item)) {
                        if (chatItem.giftHitCombo >= 1 && chatItem.timestamp + DOUBLE_CLICK_INTERVAL > item.timestamp) {
                            chatItem.giftHitCombo++;
                            chatItem.timestamp = item.timestamp;
                            findMatchCache = true;
                            break;
                        }
                    }
                }

                // Otherwise a copy is appended at the tail, to be shown in arrival order.
                if (!findMatchCache) {
                    ChatItem tmp = new ChatItem();
                    item.copy(tmp);
                    mChatList.add(tmp);
                }
            }
        }
    }


    private void notifyDataSetChanged() {
        // Fills free slots up to two from the head of the cache; e.g. with one row attached it
        // polls at most once, and it stops early when the queue is empty.
        int count = mLlLayer.getChildCount();
        // 从缓存里面取出多余的
        for (int i = 0; i < 2 - count; i++) {
            ChatItem item = mChatList.poll();
            if(item == null) break;
            View v = createView();
            mLlLayer.addView(v);
            setValue((Holder) v.getTag(), item);
            v.startAnimation(mAnimIn);
        }
    }

    /**
     * 清空所有历史记录
     */
    public void clearHistory() {
        // Only queued messages are dropped; rows already shown stay until their timers remove
        // them, and the refill that follows finds nothing to add.
        mChatList.clear();
        this.notifyDataSetChanged();
    }

    /**
     * 判断2条消息是否是同一个
     *
     * @param oldItem
     * @param newItem
     * @return
     */
    private boolean isSameItem(ChatItem oldItem, ChatItem newItem) {
        // A match needs the earlier item to be a type 2 message with the same userNick and giftID;
        // the new item's type is not checked.
        return oldItem != null && newItem != null && oldItem.type == 2 && oldItem.userNick.equals(newItem.userNick) && oldItem.giftID == newItem.giftID;
    }

    /**
     * Per-row view references plus the shown item and its removal task; one instance lives as each
     * row's tag.
     */
    static final class Holder {
        View rootView;
        ChatItem item;
        Runnable action;
        TextView tvName;
        TextView tvContent;
        ImageView imgGift;
        ImageView ivGift1, ivGift2, ivGift3;
        LinearLayout llHitNum;
        CircleImageView imgUserHead;
    }
}
