/*
 * Adapts a growing list of live-chat items for an Android list view, choosing a row layout by item
 * type. Items arrive either as a whole list through addDataList, shown at once, or one at a time
 * through addDataItem. addDataItem holds items that arrive within 500 ms of the last refresh in
 * mChatInterValList, and flush moves them into mDataList together, either when the next late item
 * arrives or through mFlushHeld posted on the main-thread Handler. getView maps item.type to a tag
 * key with getTagKey and to a handle method, which reuses a recycled row only when its tag under
 * that key holds the matching holder class and otherwise inflates a new one. Clicks on names or
 * chat text turn a numeric userID into an int for OnUserHeadItemClickListener.
 */
package com.seldaro.yxgllib.ui.adapter;

import CSProtocol.CSProto;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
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

public class ColumnLiveChatInfoAdapter extends BaseAdapter{

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Rows in display order. getCount, getItem and getView read only this list, so buffered items
     * stay invisible until flush appends them.
     */
    private List<ChatItem> mDataList = new ArrayList<>();
    /**
     * Messages that arrive within CHAT_MSG_INTERVAL of the last flush wait here until the next
     * message that arrives after the interval has passed, or until mFlushHeld runs then.
     */
    private List<ChatItem> mChatInterValList = new ArrayList<>();
    /**
     * May be null. Each click handler reads this field at click time rather than at bind time, so
     * setting or replacing the listener after rows are bound still takes effect.
     */
    private OnUserHeadItemClickListener mOnUserHeadItemClick;
    /**
     * Time in ms of the last flush. It starts at 0, so the first addDataItem call always finds the
     * interval passed and shows its item at once.
     */
    private long mCurrentTimeStamp;
    private static final int CHAT_MSG_INTERVAL = 500;  //小于500毫秒的消息进行分组，合并上屏
    /**
     * Bound to the main looper, so mFlushHeld, and the notifyDataSetChanged inside it, run on the
     * UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Flushes a burst that received no later message. It stamps the flush with its own run time,
     * not with the arrival time of the buffered items.
     */
    private final Runnable mFlushHeld = new Runnable() {
        @Override
        public void run() {
            flush(System.currentTimeMillis());
        }
    };

    /**
     * Receives the user id parsed from the clicked item's userID, only when that string is all
     * digits.
     */
    public interface OnUserHeadItemClickListener{
        public void onUserHeadClick(int uid);
    }

    public ColumnLiveChatInfoAdapter(Context context){
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setOnUserHeadItemClickListener(OnUserHeadItemClickListener listener){
        mOnUserHeadItemClick = listener;
    }

    /**
     * Appends without batching and refreshes immediately. Items still waiting in mChatInterValList
     * are left there and are appended later, after these. A null list makes ArrayList.addAll
     * throw.
     */
    public void addDataList(List<ChatItem> chatList){
        mDataList.addAll(chatList);
        notifyDataSetChanged();
    }

    private class UserNickSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {

        }
    }

    /**
     * Batches fast bursts into one refresh. Example: a flush at t=1000 ms, then messages at 1200
     * and 1400 are buffered, and a message at 1500 flushes all three in arrival order. A burst
     * with nothing after it is flushed by mFlushHeld, posted when its first item is buffered to
     * run once the interval has passed.
     */
    public void addDataItem(ChatItem chatItem){
        long time = System.currentTimeMillis();
        // At exactly 500 ms since the last flush the item is shown at once, because the test is
        // >=.
        if(time - mCurrentTimeStamp >= CHAT_MSG_INTERVAL){
            // Added before flush so that a late item appears together with any buffered items, and
            // after them.
            mChatInterValList.add(chatItem);
            flush(time);
        }else{
            //小于500毫秒都缓存到列表里面
            if(mChatInterValList.isEmpty()){
                // The delay is whatever remains of the interval. With the last flush at 1000 and
                // an item at 1200, the delay is 300 ms, so mFlushHeld runs near 1500.
                mHandler.postDelayed(mFlushHeld, CHAT_MSG_INTERVAL - (time - mCurrentTimeStamp));
            }
            mChatInterValList.add(chatItem);
        }
    }

    /** Shows the buffered items in arrival order as one refresh; the next interval starts at time. */
    private void flush(long time){
        //将500ms列表的数据进行上屏
        mDataList.addAll(mChatInterValList);
        mCurrentTimeStamp = time;
        mChatInterValList.clear();
        // Cancels the pending delayed flush, since its items are now shown. Without this it would
        // later restart the interval on an empty buffer and delay the items that follow.
        mHandler.removeCallbacks(mFlushHeld);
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatItem item = getItem(position);
        // Key under which this type's holder is stored on the row view. The handler compares a
        // recycled row against this key.
        int tag_id  = getTagKey(item);
        // Types -1, 4 and 3 get their own layouts. Any other type, including 2 and 6, which have
        // their own tag keys, is drawn as user chat text.
        if(item.type == -1){ //系统提示
            convertView = handleSystemTips(convertView,parent,item,tag_id);
        }else if(item.type == 4){ //用户加入聊天室
            convertView = handleUserJoin(convertView,parent,item,tag_id);
        }else if(item.type == 3){ //系统公告
            convertView = handleNotifycation(convertView,parent,item,tag_id);
        }else {
            convertView = handleUserChatText(convertView,parent,item,tag_id);
        }
        return convertView;
    }

    /**
     * 处理用户聊天消息
     */
    private View handleUserChatText(View convertView,ViewGroup parent,ChatItem item,int tag_id){
        LiveChatTextViewHolder holder = null;
        // Reuse requires the recycled row to carry a LiveChatTextViewHolder under this item's key.
        // A row built for another type stores its holder under a different key, so getTag returns
        // null here and a new row is inflated.
        if(convertView == null || convertView.getTag(tag_id) == null || !(convertView.getTag(tag_id) instanceof LiveChatTextViewHolder)){
            holder = new LiveChatTextViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.column_live_chat_item_text,parent,false);
            initChatText(holder,convertView);
            // Stored under tag_id rather than the plain tag, so rows of different types never hand
            // each other a holder of the wrong class.
            convertView.setTag(tag_id,holder);
        }else{
            holder = (LiveChatTextViewHolder)convertView.getTag(tag_id);
        }
        // Filled on every bind, whether the row is fresh or reused, so a recycled row never keeps
        // the previous item's text.
        fillChatTextValues(holder,item);
        return convertView;
    }

    private void initChatText(LiveChatTextViewHolder holder,View convertView){
        holder.chatText = (CellTextView)convertView.findViewById(R.id.chat_content);
    }

    private void fillChatTextValues(LiveChatTextViewHolder holder,final ChatItem item){

        // Falls back to 0 when userID is empty or contains any non-digit. A digit string beyond
        // int range still makes parseInt throw.
        int userID = 0;
        if(!TextUtils.isEmpty(item.userID) && TextUtils.isDigitsOnly(item.userID)){
            userID = Integer.parseInt(item.userID);
        }

        holder.chatText.setTextColor(mContext.getResources().getColor(R.color.black));
        holder.chatText.setTextColorLink(mContext.getResources().getColor(R.color.color_ff3d66));
        // For userID "42" and content "hi" this builds "u42：hi" with a full-width colon. The same
        // id and userNick go into the UserMiniInfo that is handed to scan alongside it.
        String content = "u"+userID+"："+item.content;
        CSProto.UserMiniInfo.Builder userBuider = CSProto.UserMiniInfo.newBuilder();
        userBuider.setUid(userID);
        userBuider.setNickname(item.userNick);
        holder.chatText.setText(new MsgCellBuilder()
                .scan(mContext, content, null, userBuider.build()));
        // A new listener capturing this item is set on each bind, so a reused row reports the item
        // it now shows. The listener parses userID again and does nothing when the id is not all
        // digits, instead of reporting the 0 fallback.
        holder.chatText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnUserHeadItemClick != null && !TextUtils.isEmpty(item.userID) && TextUtils.isDigitsOnly(item.userID)){
                    Integer uid = Integer.parseInt(item.userID);
                    mOnUserHeadItemClick.onUserHeadClick(uid);
                }
            }
        });

    }

    class LiveChatTextViewHolder{
        CellTextView chatText;
    }

    /**
     * 处理用户送礼物
     */
    private View handleUserGift(View convertView, ViewGroup parent, ChatItem item, int tag_id){
        // Same reuse rule as chat-text rows, here keyed on GiftViewViewHolder and the
        // live_chat_item_gift layout.
        GiftViewViewHolder holder = null;
        if(convertView == null || convertView.getTag(tag_id) == null || !(convertView.getTag(tag_id) instanceof  GiftViewViewHolder)){
            holder = new GiftViewViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.live_chat_item_gift,parent,false);
            initGiftViews(holder,convertView);
            convertView.setTag(tag_id,holder);
        }else{
            holder = (GiftViewViewHolder)convertView.getTag(tag_id);
        }
        fillGiftValues(holder,item);
        return convertView;
    }

    private void initGiftViews(GiftViewViewHolder holder,View convertView){
        holder.giftUserName = (TextView)convertView.findViewById(R.id.gift_username);
        holder.giftContent = (TextView)convertView.findViewById(R.id.gift_content);
        holder.giftIcon = (ImageView)convertView.findViewById(R.id.gift_icon);
    }

    private void fillGiftValues(GiftViewViewHolder holder,final ChatItem item){
        // The nickname goes through the nickname_text format string. A mine value of 1 picks the
        // first-person gift text and any other value picks the other-person text; both are
        // formatted with giftName.
        String nickName = String.format(mContext.getString(R.string.nickname_text),item.userNick);
        holder.giftUserName.setText(nickName);
        String content = null;
        if(item.mine == 1){
            content = String.format(mContext.getString(R.string.me_send_gift),item.giftName);
        }else{
            content = String.format(mContext.getString(R.string.you_send_gift),item.giftName);
        }
        holder.giftContent.setText(content);
        // The gift icon loads through the shared ImageLoader with no options passed, so the
        // loader's configured defaults apply.
        ImageLoader.getInstance().displayImage(item.giftImageUrl,holder.giftIcon);
        // Only the nickname view is clickable, and it applies the same digits-only check before
        // notifying the listener.
        holder.giftUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnUserHeadItemClick != null && !TextUtils.isEmpty(item.userID) && TextUtils.isDigitsOnly(item.userID)){
                    Integer uid = Integer.parseInt(item.userID);
                    mOnUserHeadItemClick.onUserHeadClick(uid);
                }
            }
        });
    }

    class GiftViewViewHolder{
        TextView giftUserName;
        TextView giftContent;
        ImageView giftIcon;
    }

    /**
     * 处理用户点赞item
     */
    private View handleUserPraise(View convertView, ViewGroup parent, ChatItem item, int tag_id){
        PraiseViewHolder holder = null;
        // Same reuse rule, keyed on PraiseViewHolder and the live_chat_item_praise layout.
        if(convertView == null || convertView.getTag(tag_id) == null || !(convertView.getTag(tag_id) instanceof  PraiseViewHolder)){
            holder = new PraiseViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.live_chat_item_praise,parent,false);
            initPraiseView(holder,convertView);
            convertView.setTag(tag_id,holder);
        }else{
            holder = (PraiseViewHolder)convertView.getTag(tag_id);
        }
        fillPraiseValue(holder,item);
        return convertView;
    }


    private void initPraiseView(PraiseViewHolder holder,View convertView){
        holder.praiseUserName = (TextView)convertView.findViewById(R.id.username);
        holder.praiseContent = (TextView)convertView.findViewById(R.id.praise_content);
        holder.praseIcon = (ImageView)convertView.findViewById(R.id.praise_icon);
    }

    private void fillPraiseValue(PraiseViewHolder holder,final ChatItem item){
        String nickName = String.format(mContext.getString(R.string.nickname_text),item.userNick);
        holder.praiseUserName.setText(nickName);

        String content = null;
        // A mine value of 1 selects the first-person praise title. Unlike the gift text, nothing
        // is formatted into it.
        if(item.mine == 1){
            content = mContext.getString(R.string.me_praise_title);
        }else{
            content = mContext.getString(R.string.you_praise_title);
        }
        holder.praiseContent.setText(content);

        holder.praiseUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnUserHeadItemClick != null && !TextUtils.isEmpty(item.userID) && TextUtils.isDigitsOnly(item.userID)){
                    Integer uid = Integer.parseInt(item.userID);
                    mOnUserHeadItemClick.onUserHeadClick(uid);
                }
            }
        });
    }

    class PraiseViewHolder{
        TextView praiseUserName;
        TextView praiseContent;
        ImageView praseIcon;
    }

    /**
     * 处理用户加入聊天室
     */
    private View handleUserJoin(View convertView, ViewGroup parent, ChatItem item, int tag_id){
        UserJoinRoomViewHolder holder = null;
        // Same reuse rule, keyed on UserJoinRoomViewHolder and the user-join layout.
        if(convertView == null || convertView.getTag(tag_id) == null || !(convertView.getTag(tag_id) instanceof UserJoinRoomViewHolder)){
            holder = new UserJoinRoomViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.column_live_chat_item_user_join,parent,false);
            initUserJoinView(holder,convertView);
            convertView.setTag(tag_id,holder);
        }else{
            holder = (UserJoinRoomViewHolder)convertView.getTag(tag_id);
        }
        fillUserJoinView(holder,item);
        return convertView;
    }


    private void initUserJoinView(UserJoinRoomViewHolder holder, View convertView){
        holder.userJoinWelcomeText = (TextView)convertView.findViewById(R.id.welcome);
        holder.userJoinUserName = (TextView)convertView.findViewById(R.id.username);
        holder.userJionTips = (TextView)convertView.findViewById(R.id.user_comein);
    }

    private void fillUserJoinView(UserJoinRoomViewHolder holder,final ChatItem item){
        // The nickname is set plainly here, without the nickname_text format used for gift and
        // praise rows.
        holder.userJoinUserName.setText(item.userNick);
        // Admins get welcome_admin and everyone else gets welcome_text.
        if(item.affiliation == Affiliation.admin ){
            holder.userJoinWelcomeText.setText(mContext.getString(R.string.welcome_admin));
        }else {
            holder.userJoinWelcomeText.setText(mContext.getString(R.string.welcome_text));
        }

        holder.userJoinUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnUserHeadItemClick != null && !TextUtils.isEmpty(item.userID) && TextUtils.isDigitsOnly(item.userID)){
                    Integer uid = Integer.parseInt(item.userID);
                    mOnUserHeadItemClick.onUserHeadClick(uid);
                }
            }
        });
    }

    class UserJoinRoomViewHolder{
        TextView userJoinWelcomeText;
        TextView userJoinUserName;
        TextView userJionTips;
    }

    private View handleNotifycation(View convertView, ViewGroup parent, ChatItem item, int tag_id){
        NotifycationViewHolder holder = null;
        // Same reuse rule, keyed on NotifycationViewHolder and the notify-tips layout.
        if(convertView == null || convertView.getTag(tag_id) == null || !(convertView.getTag(tag_id) instanceof NotifycationViewHolder)){
            holder = new NotifycationViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.column_live_chat_item_notyfy_tips,parent,false);
            initNotyfyCationView(holder,convertView);
            convertView.setTag(tag_id,holder);
        }else{
            holder = (NotifycationViewHolder)convertView.getTag(tag_id);
        }
        fillNotiyfyValues(holder,item);
        return convertView;
    }

    private void initNotyfyCationView(NotifycationViewHolder holder, View convertView){
        // The notification and system-tip layouts both use the id system_tips_content. Their
        // holders are distinct classes stored under distinct keys, so neither type reuses the
        // other's row.
        holder.notifycationContent = (TextView)convertView.findViewById(R.id.system_tips_content);
    }

    private void fillNotiyfyValues(NotifycationViewHolder holder,ChatItem item){
        // Shows content as-is, with no user prefix and no click handler.
        holder.notifycationContent.setText(item.content);
    }

    class NotifycationViewHolder{
        TextView notifycationContent;
    }

    /**
     * 处理系统提示item
     */
    private View handleSystemTips(View convertView,ViewGroup parent,ChatItem item,int tag_id){
        SystemTipsViewHolder holder = null;
        // Same reuse rule, keyed on SystemTipsViewHolder and the system-tips layout.
        if(convertView == null || convertView.getTag(tag_id) == null || !(convertView.getTag(tag_id) instanceof SystemTipsViewHolder)){
            holder = new SystemTipsViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.column_live_chat_item_system_tips,parent,false);
            initSystemTipsView(holder,convertView);
            convertView.setTag(tag_id,holder);
        }else{
            holder = (SystemTipsViewHolder)convertView.getTag(tag_id);
        }
        fillSystemTipsValues(holder,item);
        return convertView;
    }

    private void initSystemTipsView(SystemTipsViewHolder holder, View convertView){
        holder.systemTipsContent = (TextView)convertView.findViewById(R.id.system_tips_content);
    }

    private void fillSystemTipsValues(SystemTipsViewHolder holder,ChatItem item){
        holder.systemTipsContent.setText(item.content);
    }

    class SystemTipsViewHolder{
        TextView systemTipsContent;
    }

    // 每种消息类型使用各自的tag key缓存ViewHolder
    private int getTagKey(ChatItem item){
        // Mapping: -1→one, 4→two, 6→three, 2→four, 3→six, and any other type→five. Types 6 and 2
        // render through the chat-text path but under their own keys, so a chat-text row is reused
        // only by an item that maps to the same key.
        if(item.type == -1){
            return R.id.one;
        }else if (item.type == 4){
            return R.id.two;
        }else if(item.type == 6){
            return R.id.three;
        }else if (item.type == 2){
            return R.id.four;
        }else if(item.type == 3){
            return R.id.six;
        }else{
            return R.id.five;
        }
    }
}
