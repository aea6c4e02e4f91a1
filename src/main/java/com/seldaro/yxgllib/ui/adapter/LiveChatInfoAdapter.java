/*
 * Renders a live room's chat feed in which each ChatItem's type picks one of five row kinds:
 * system tips, user joins, praise, gifts or plain chat text. getView gets a per-type tag key from
 * getTagKey and hands off to the matching handle method. That method reuses the recycled row only
 * when it holds that kind's holder under that key, else inflates a new one, then fills it. Tapping
 * the name in join, praise and gift rows reports the parsed user id to the listener set by
 * setOnUserHeadItemClickListener. The data only grows, through addDataList and addDataItem.
 */
package com.seldaro.yxgllib.ui.adapter;

import CSProtocol.CSProto;

import android.content.Context;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldaro.dq_library_union.R;
import com.seldaro.yxgllib.manager.MsgCellBuilder;
import com.seldaro.yxgllib.model.ChatItem;
import com.seldaro.yxgllib.ui.widget.textwidget.CellTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

public class LiveChatInfoAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private OnUserHeadItemClickListener mOnUserHeadItemClick;
    /**
     * Feed in display order; this adapter only appends to it.
     */
    private List<ChatItem> mDataList = new ArrayList<ChatItem>();
    private long mCurrentTimeStamp;
    private List<ChatItem> mChatInterValList = new ArrayList<ChatItem>();
    private static final int CHAT_MSG_INTERVAL = 500;

    public LiveChatInfoAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public interface OnUserHeadItemClickListener {
        /**
         * Receives the numeric id parsed from the tapped item's userID. An id that does not parse
         * gives no call.
         */
        public void onUserHeadClick(int userId);
    }

    public void setOnUserHeadItemClickListener(OnUserHeadItemClickListener listener) {
        mOnUserHeadItemClick = listener;
    }

    /**
     * Appends all items after the current ones and redraws once.
     */
    public void addDataList(List<ChatItem> mChatList) {
        mDataList.addAll(mChatList);
        notifyDataSetChanged();
    }

    /**
     * Appends one item at the end and redraws at once.
     */
    public void addDataItem(ChatItem item) {
        mDataList.add(item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public ChatItem getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ChatItem chatItem = getItem(position);
        // Computed before dispatch so each handler can check a recycled view against the key for
        // this item's type.
        int tagkey = getTagKey(chatItem);
        // 系统消息
        if (chatItem.type == -1) {
            // Each handler returns either the reused convertView or a newly inflated row.
            return handleSystemTips(convertView, parent, chatItem, tagkey);
            // 用户加入
        } else if (chatItem.type == 4) {
            return handleUserJoin(convertView, parent, chatItem, tagkey);
            // 点赞
        } else if (chatItem.type == 6) {
            return handleUserPraise(convertView, parent, chatItem, tagkey);
            // 礼物
        } else if (chatItem.type == 2) {
            return handleUserGift(convertView, parent, chatItem, tagkey);
            // 正常聊天
        } else {
            return handleUserChatText(convertView, parent, chatItem, tagkey);
        }
    }

    /**
     * 聊天文本
     */
    private View handleUserChatText(View convertView, ViewGroup parent, ChatItem item, int tagkey) {
        LiveChatTextViewHolder viewHolder = null;
        // This adapter reports a single view type, so the list may hand back a row built for
        // another kind. The key and instanceof checks catch that and inflate a fresh chat row.
        if (null == convertView || convertView.getTag(tagkey) == null
                || !(convertView.getTag(tagkey) instanceof LiveChatTextViewHolder)) {
            viewHolder = new LiveChatTextViewHolder();
            // Inflating against parent with attachToRoot false keeps the XML layout params without
            // adding the row to the parent.
            convertView = mLayoutInflater.inflate(R.layout.live_chat_item_text, parent, false);
            initChatText(viewHolder, convertView);
            convertView.setTag(tagkey, viewHolder);
        } else {
            viewHolder = (LiveChatTextViewHolder) convertView.getTag(tagkey);
        }
        fillChatTextValues(viewHolder, item);
        return convertView;
    }

    private void initChatText(LiveChatTextViewHolder holder, View convertView) {
        holder.chatText = (CellTextView) convertView.findViewById(R.id.chat_content);
    }

    /**
     * 填充聊天文本
     */
    private void fillChatTextValues(LiveChatTextViewHolder holder, ChatItem item) {
        int uid = 0;
        // An id that is empty, not all digits, or too large for an int falls back to uid 0.
        Integer parsedId = parseUserId(item.userID);
        if (null != parsedId) {
            uid = parsedId;
        }
        holder.chatText.setTextColor(mContext.getResources().getColor(R.color.white));
        holder.chatText.setTextColorLink(mContext.getResources().getColor(R.color.live_chat_username));

        // For uid 42 and content "hi", convertStr is "u42：hi" with a full-width colon. An id that
        // fails to parse gives "u0". The same uid and the nickname go into the UserMiniInfo passed
        // to scan with this text.
        String repmark = "u" + uid;
        String convertStr = repmark + "\uff1a" + item.content;
        CSProto.UserMiniInfo.Builder builder = CSProto.UserMiniInfo.newBuilder();
        builder.setUid(uid);
        builder.setNickname(item.userNick);

        // A new MsgCellBuilder is made for every bind, and the scan result becomes the row's whole
        // text.
        holder.chatText.setText(new MsgCellBuilder().scan(mContext, convertStr, null, builder
                .build()));

    }

    /**
     * 处理用户礼物
     */
    private View handleUserGift(View convertView, ViewGroup parent, final ChatItem item, int tagkey) {
        GiftViewViewHolder viewHolder = null;
        if (null == convertView || convertView.getTag(tagkey) == null
                || !(convertView.getTag(tagkey) instanceof GiftViewViewHolder)) {
            viewHolder = new GiftViewViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.live_chat_item_gift, parent, false);
            initGiftViews(viewHolder, convertView);
            convertView.setTag(tagkey, viewHolder);
        } else {
            viewHolder = (GiftViewViewHolder) convertView.getTag(tagkey);
        }
        fillGiftValues(viewHolder, item);
        return convertView;
    }

    private void initGiftViews(GiftViewViewHolder holder, View convertView) {
        holder.giftUserName = (TextView) convertView.findViewById(R.id.gift_username);
        holder.giftContent = (TextView) convertView.findViewById(R.id.gift_content);
        holder.giftIcon = (ImageView) convertView.findViewById(R.id.gift_icon);

    }

    /**
     * 填充礼物详情
     */
    private void fillGiftValues(GiftViewViewHolder holder, final ChatItem item) {
        // The name line is the nickname placed into a format resource.
        String nickName = String.format(mContext.getString(R.string.nickname_text), item.userNick);
        holder.giftUserName.setText(nickName);

        String gifts = "";
        // mine equal to 1 picks the first-person message and any other value the one for others.
        // Both put the gift name into the format.
        gifts = item.mine == 1 ? String.format(mContext.getString(R.string.me_send_gift),
                item.giftName) : String.format(mContext.getString(R.string.you_send_gift),
                item.giftName);
        holder.giftContent.setText(gifts);

        ImageLoader.getInstance().displayImage(item.giftImageUrl, holder.giftIcon);

        // Rebound on every fill so a tap uses the item now shown. The id is parsed only when
        // tapped.
        holder.giftUserName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // No listener or an unparseable id means the tap does nothing.
                Integer userId = parseUserId(item.userID);
                if (null != mOnUserHeadItemClick && null != userId) {
                    mOnUserHeadItemClick.onUserHeadClick(userId);
                }

            }
        });

    }

    /**
     * 处理点赞
     */
    private View handleUserPraise(View convertView, ViewGroup parent, final ChatItem item,
            int tagkey) {
        PraiseViewHolder viewHolder = null;
        // Same reuse check as the other handlers, keyed by the praise tag.
        if (null == convertView || convertView.getTag(tagkey) == null
                || !(convertView.getTag(tagkey) instanceof PraiseViewHolder)) {
            viewHolder = new PraiseViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.live_chat_item_praise, parent, false);
            initPraiseView(viewHolder, convertView);
            convertView.setTag(tagkey, viewHolder);
        } else {
            viewHolder = (PraiseViewHolder) convertView.getTag(tagkey);
        }
        fillPraiseValue(viewHolder, item);
        return convertView;
    }

    private void initPraiseView(PraiseViewHolder holder, View convertView) {
        holder.praiseUserName = (TextView) convertView.findViewById(R.id.username);
        holder.praiseContent = (TextView) convertView.findViewById(R.id.praise_content);
        holder.praseIcon = (ImageView) convertView.findViewById(R.id.praise_icon);

    }

    /**
     * 点赞内容
     */
    private void fillPraiseValue(PraiseViewHolder holder, final ChatItem item) {
        String nickName = String.format(mContext.getString(R.string.nickname_text), item.userNick);
        holder.praiseUserName.setText(nickName);
        // Same mine rule as gift rows: 1 picks the first-person praise text.
        String content = item.mine == 1 ? mContext.getString(R.string.me_praise_title) : mContext
                .getString(R.string.you_praise_title);
        holder.praiseContent.setText(content);

        holder.praiseUserName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Integer userId = parseUserId(item.userID);
                if (null != mOnUserHeadItemClick && null != userId) {
                    mOnUserHeadItemClick.onUserHeadClick(userId);
                }
            }
        });

    }

    /**
     * 处理加入房间
     */
    private View handleUserJoin(View convertView, ViewGroup parent, final ChatItem item, int tagkey) {
        UserJoinRoomViewHolder viewHolder = null;
        if (null == convertView || convertView.getTag(tagkey) == null
                || !(convertView.getTag(tagkey) instanceof UserJoinRoomViewHolder)) {
            viewHolder = new UserJoinRoomViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.live_chat_item_user_join, parent, false);
            initUserJoinView(viewHolder, convertView);
            convertView.setTag(tagkey, viewHolder);
        } else {
            viewHolder = (UserJoinRoomViewHolder) convertView.getTag(tagkey);
        }
        fillUserJoinView(viewHolder, item);
        return convertView;

    }

    private void initUserJoinView(UserJoinRoomViewHolder holder, View convertView) {
        holder.userJoinWelcomeText = (TextView) convertView.findViewById(R.id.welcome);
        holder.userJoinUserName = (TextView) convertView.findViewById(R.id.username);
        holder.userJionTips = (TextView) convertView.findViewById(R.id.user_comein);

    }

    /**
     * 用户进入
     */
    private void fillUserJoinView(UserJoinRoomViewHolder holder, final ChatItem item) {
        // Unlike gift and praise rows, the nickname is shown as is, without the nickname format.
        holder.userJoinUserName.setText(item.userNick);
        // Admins get their own welcome text. Every other affiliation, a null one included, gets
        // the normal text.
        if (item.affiliation == Affiliation.admin) {
            holder.userJoinWelcomeText.setText(mContext.getString(R.string.welcome_admin));
        } else {
            holder.userJoinWelcomeText.setText(mContext.getString(R.string.welcome_text));
        }
        holder.userJoinUserName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Integer userId = parseUserId(item.userID);
                if (null != mOnUserHeadItemClick && null != userId) {
                    mOnUserHeadItemClick.onUserHeadClick(userId);
                }

            }
        });

    }

    /**
     * 处理系统消息
     */
    private View handleSystemTips(View convertView, ViewGroup parent, ChatItem item, int tagkey) {
        SystemTipsViewHolder viewHolder = null;
        if (null == convertView || convertView.getTag(tagkey) == null
                || !(convertView.getTag(tagkey) instanceof SystemTipsViewHolder)) {
            viewHolder = new SystemTipsViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.live_chat_item_system_tips, parent,
                    false);
            initSystemTipsView(viewHolder, convertView);
            convertView.setTag(tagkey, viewHolder);
        } else {
            viewHolder = (SystemTipsViewHolder) convertView.getTag(tagkey);
        }
        fillSystemTipsValues(viewHolder, item);
        return convertView;
    }

    private void initSystemTipsView(SystemTipsViewHolder holder, View convertView) {
        holder.systemTipsContent = (TextView) convertView.findViewById(R.id.system_tips_content);

    }

    /**
     * 填充系统消息内容
     */
    private void fillSystemTipsValues(SystemTipsViewHolder holder, ChatItem item) {
        // System tips show the raw content, with no name or click handling.
        holder.systemTipsContent.setText(item.content);
    }

    /**
     * Returns null rather than throwing, so callers can skip the callback or fall back to 0.
     */
    private static Integer parseUserId(String userID) {
        // Rejects signs and letters, such as "-5" or "12a".
        if (!TextUtils.isDigitsOnly(userID)) {
            return null;
        }
        try {
            // All-digit text too big for an int, such as "3000000000", throws here and yields
            // null.
            return Integer.valueOf(userID);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * 获取viewtag
     */
    private int getTagKey(ChatItem chatItem) {
        // These type checks must stay in step with getView's dispatch so each row kind keeps its
        // holder under its own key. -1 maps to one, 4 to two, 6 to three, 2 to four, and anything
        // else to five.
        int tagkey = 0;
        // 系统消息
        if (chatItem.type == -1) {
            tagkey = R.id.one;
            // 用户加入
        } else if (chatItem.type == 4) {
            tagkey = R.id.two;
            // 点赞
        } else if (chatItem.type == 6) {
            tagkey = R.id.three;
            // 礼物
        } else if (chatItem.type == 2) {
            tagkey = R.id.four;
            // 正常聊天
        } else {
            tagkey = R.id.five;
        }
        return tagkey;

    }

    /**
     * Each holder caches the views of one layout so fills can skip findViewById.
     */
    class SystemTipsViewHolder {
        TextView systemTipsContent;
    }

    class LiveChatTextViewHolder {
        CellTextView chatText;
    }

    class PraiseViewHolder {
        TextView praiseUserName;
        TextView praiseContent;
        ImageView praseIcon;
    }

    class GiftViewViewHolder {
        TextView giftUserName;
        TextView giftContent;
        ImageView giftIcon;
    }

    class UserJoinRoomViewHolder {
        TextView userJoinWelcomeText;
        TextView userJoinUserName;
        TextView userJionTips;
    }

    private class UserNickSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {

        }

    }

}
