/*
 * Feeds a ListView with a thread's reply rows, mixing header rows, layer-2 replies, layer-3
 * sub-replies and "check more" rows in one list. getView picks a view builder from each PostItem's
 * type tag and data layer. getTagKey gives each row kind its own view-tag key, so a recycled view
 * only reuses a holder of the matching kind. mDataList is the one shared state: the add, set,
 * replace and delete methods edit it and call notifyDataSetChanged, which runs getView again.
 * Placeholder rows with negative ids are added by addFakeMsg, then either given server ids by
 * replaceFakeMsg or dropped by clearFakeMsg.
 */
package com.seldaro.yxgllib.ui.adapter;

import CSProtocol.CSProto.DataItem;
import CSProtocol.CSProto.PicItem;
import CSProtocol.CSProto.SetCommunityTopicPostLikeSC;
import CSProtocol.CSProto.StatusSet;
import CSProtocol.CSProto.eDataLayer;
import CSProtocol.CSProto.eResultCode;
import CSProtocol.CSProto.eSequenceType;
import CSProtocol.CSProto.eSex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldaro.common.WanbaResultCallBack;
import com.seldaro.dq_library_union.R;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.lib.GlobalConfig;
import com.seldaro.yxgllib.WBApplication;
import com.seldaro.yxgllib.manager.EmoManager;
import com.seldaro.yxgllib.manager.MsgCellBuilder;
import com.seldaro.yxgllib.model.PostItem;
import com.seldaro.yxgllib.ui.widget.UserHeadView;
import com.seldaro.yxgllib.ui.widget.textwidget.CellTextView;
import com.seldaro.yxgllib.uitls.CommonUtils;
import com.seldaro.yxgllib.uitls.ImageLoaderUtils;
import com.seldaro.yxgllib.uitls.IntentForwardUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommunityGenTieAdapter extends BaseAdapter{

    /**
     * Callbacks fired by the two order buttons on the all-tie header row, after mType has been
     * switched and before the list is refreshed.
     */
    public static interface OnListOderClickListener{
        public void onZhengxuClick();
        public void onDaoxuClick();
    }

    private static final int DATA_LAYER_ID_L2 = 2;
    private static final int DATA_LAYER_ID_L3 = 3;
    /**
     * Used for inflating resources, reading colors and strings, showing toasts and opening the
     * photo viewer.
     */
    private Context mContext;

    /**
     * Rows in display order. Header rows ("type_all_tie", "type_hot_tie") carry a null DataItem,
     * while reply rows carry one. Every mutator below ends with notifyDataSetChanged so the list
     * redraws from this list.
     */
    private List<PostItem> mDataList;
    private LayoutInflater mInflater;
    private OnMoreClickListener mOnMoreClickListener;
    private OnUserActionListener mListener;
    /**
     * Current sort order. fillAllTieTopValue reads it to mark the selected button, and the button
     * clicks overwrite it.
     */
    private eSequenceType mType ;
    private OnListOderClickListener mListOderListener;

    /**
     * The list starts empty and mType starts as the caller's order, so the header shows that order
     * until a button is clicked.
     */
    public CommunityGenTieAdapter(Context context , eSequenceType mtype){
        this.mInflater = LayoutInflater.from(context);
        this.mDataList = new ArrayList<>();
        this.mContext = context;
        mType = mtype;
    }

    /**
     * 清除列表数据
     */
    public void clearList() {
        // Also drops the header row, so the next addPostItem call on the empty list inserts a
        // fresh header.
        this.mDataList.clear();
        notifyDataSetChanged();
    }

    public void setOnMoreClickListener(OnMoreClickListener onDeleteClickListener) {
        this.mOnMoreClickListener = onDeleteClickListener;
    }

    /**
     * Wraps the DataItem as a normal row. On an empty list it first adds the all-tie header, so
     * the header always comes before the first reply. Otherwise the iszhengxu flag chooses the
     * spot: false puts the row right after the header and true appends it. Example: with [header,
     * A, B], adding C with false gives [header, C, A, B], and with true gives [header, A, B, C].
     */
    public void addPostItem(DataItem mPostItem ,boolean iszhengxu){
        PostItem maddItem = new PostItem();
        maddItem.setDataItem(mPostItem);
        maddItem.setType("type_normol");
        if(mDataList!=null){
            if(mDataList.size() == 0){
                PostItem mTopItem = new PostItem();
                mTopItem.setDataItem(null);
                mTopItem.setType("type_all_tie");
                mDataList.add(mTopItem);
                mDataList.add(maddItem);
            }else if(!iszhengxu){
                for(int i =0 ;i< mDataList.size(); i++){
                    if(mDataList.get(i).getType() == "type_all_tie"){
                        mDataList.add(i+1,maddItem);
                    break;
                   }
               }
            }else{

                mDataList.add(maddItem);
            }
           notifyDataSetChanged();
        }
    }
    public void setOnListOderClickListener(OnListOderClickListener onZhengxuClickListener){
        this.mListOderListener = onZhengxuClickListener;
    }
    public void setHotData(List<PostItem> lists){
    }

    /**
     * With clearFlag false the new rows are appended after the existing ones, so any header
     * already in the list stays in place.
     */
    public void setDataList(List<PostItem> dataItems, boolean clearFlag) {
        if (clearFlag){
            this.mDataList.clear();
        }
        this.mDataList.addAll(dataItems);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public PostItem getItem(int position) {
        // Positions at or past the end give null instead of throwing.
        if(position<mDataList.size()){
            return mDataList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so ids shift when rows are inserted above.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Dispatch order matters: "type_checkmore" is tested first, then normal rows by data
        // layer, then the two headers. Any other row, including a normal row whose layer is
        // neither 2 nor 3, falls back to the reply layout. getTagKey mirrors this order, so each
        // branch reads its holder under the key it stored.
        PostItem postItem = getItem(position);
        if (postItem.getType() == "type_checkmore"){
            convertView = getCheckMoreView(position , convertView , parent ,postItem);
        }else if(postItem.getDataItem() != null && postItem.getType() == "type_normol" &&
                postItem.getDataItem().getLayer() == eDataLayer.DATA_LAYER_2){
            convertView = getGenTieView(position , convertView , parent);
        }else if(postItem.getDataItem() != null&& postItem.getType() == "type_normol" &&
                postItem.getDataItem().getLayer() == eDataLayer.DATA_LAYER_3){
            convertView = getGenTieCommentView(position , convertView , parent);
        }else if(postItem.getType() == "type_hot_tie"){
            convertView = getHotTieTopView(position,convertView,parent,postItem);
        }else if (postItem.getType() == "type_all_tie"){
            convertView = getAllTieTopView(position,convertView,parent,postItem);
        }else{
            convertView = getGenTieView(position , convertView , parent);
        }
        return convertView;
    }

    /**
     * Builds the all-tie header row with its comment-count and two order-button views.
     */
    private View getAllTieTopView(int position, View convertView, ViewGroup parent, PostItem postItem) {
        int childViewType = getTagKey(postItem);
        AllTieTopViewholder alltieholder;
        // A recycled view built for another row kind has no holder under this key, so it is thrown
        // away and a new layout is inflated.
        if (convertView == null || convertView.getTag(childViewType) == null) {
            alltieholder = new AllTieTopViewholder();
            convertView = mInflater.inflate(R.layout.community_gentie_all_top_item,parent,false);
            alltieholder.commentNum = (TextView) convertView.findViewById(R.id.comment_num);
            alltieholder.zhengxu = (TextView)convertView.findViewById(R.id.zhengxu_view);
            alltieholder.daoxu = (TextView)convertView.findViewById(R.id.daoxue_view);
            convertView.setTag(childViewType, alltieholder);
        } else {
            alltieholder = (AllTieTopViewholder)convertView.getTag(childViewType);
        }
        fillAllTieTopValue(alltieholder);
        return convertView;
    }

    /**
     * Selection mirrors mType, so after a click and refresh exactly one of the two buttons is
     * shown selected.
     */
    private void fillAllTieTopValue(final AllTieTopViewholder holder) {
        if(mType == eSequenceType.SEQUENCE_TYPE_POSITIVE){
            holder.zhengxu.setSelected(true);
            holder.daoxu.setSelected(false);
        }else{
            holder.zhengxu.setSelected(false);
            holder.daoxu.setSelected(true);
        }
        holder.zhengxu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order listener is called without a null check, so setOnListOderClickListener
                // must be called before this header can be clicked.
                mType = eSequenceType.SEQUENCE_TYPE_POSITIVE;
                mListOderListener.onZhengxuClick();
                notifyDataSetChanged();
            }
        });
        holder.daoxu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mType = eSequenceType.SEQUENCE_TYPE_REVERSE;
                mListOderListener.onDaoxuClick();
                notifyDataSetChanged();
            }
        });


    }

    /**
     * Inflates the hot-tie header layout only. No text or data is bound to it.
     */
    private View getHotTieTopView(int position, View convertView, ViewGroup parent, PostItem postItem) {

        int childViewType = getTagKey(postItem);
        HotTieViewHolder hotTieViewHolder;
        if (convertView == null || convertView.getTag(childViewType) == null) {
            hotTieViewHolder = new HotTieViewHolder();
            convertView = mInflater.inflate(R.layout.community_gentie_hot_top_item,parent,false);
            convertView.setTag(childViewType, hotTieViewHolder);
        } else {
            hotTieViewHolder = (HotTieViewHolder) convertView.getTag(childViewType);
        }

        return convertView;
    }

    public static class HotTieViewHolder{
        TextView hotTie;
    }
    public static class AllTieTopViewholder{
        TextView commentNum;
        TextView zhengxu;
        TextView daoxu;
    }

    /**
     * Builds a "check all" row whose text shows the child count of another row.
     */
    private View getCheckMoreView(int position, View convertView, ViewGroup parent, PostItem postItem) {

        int childViewType = getTagKey(postItem);
        CheckMoreViewHolder holder;
        if (convertView == null || convertView.getTag(childViewType) == null) {
            holder = new CheckMoreViewHolder();
            convertView = mInflater.inflate(R.layout.community_detail_checkmore, parent ,false);
            holder.checkMore = (TextView) convertView.findViewById(R.id.checkMore);
            convertView.setTag(childViewType, holder);
        } else {
            holder = (CheckMoreViewHolder) convertView.getTag(childViewType);
        }

        // The count comes from the row six positions earlier. The text is set only when that row
        // is a normal layer-2 reply; otherwise the recycled text stays as it was.
        PostItem fatherItem = mDataList.get(position - 6);
        if(fatherItem != null && fatherItem.getType() == "type_normol" && fatherItem.getDataItem().getLayer() == eDataLayer.DATA_LAYER_2)
            holder.checkMore.setText(String.format(WBApplication.getSelf().getString(R.string.check_all_post), fatherItem.getDataItem().getChildNum()));
        return convertView;
    }

    /**
     * Builds a compact layer-3 sub-reply row that shows only its content text and its time.
     */
    private View getGenTieCommentView(int position, View convertView, ViewGroup parent) {
        PostItem commentItem = getItem(position);
        int childViewType = getTagKey(commentItem);
        ViewHolderGenTieComment holder;
        if (convertView == null || convertView.getTag(childViewType) == null) {
            holder = new ViewHolderGenTieComment();
            convertView = mInflater.inflate(R.layout.community_gentie_item_comment_layout, parent ,false);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.content = (CellTextView) convertView.findViewById(R.id.content);
            convertView.setTag(childViewType, holder);
        } else {
            holder = (ViewHolderGenTieComment) convertView.getTag(childViewType);
        }

        fillGenTieCommentValue(holder,commentItem);
        return convertView;
    }

    /**
     * The link color is set before the text so the spans built by MsgCellBuilder pick it up.
     */
    private void fillGenTieCommentValue(ViewHolderGenTieComment holder, PostItem commentItem) {
        holder.content.setTextColorLink(mContext.getResources().getColor(R.color.ask_at_user_color));
        if(commentItem.getDataItem()!=null) {
            DataItem item = commentItem.getDataItem();
            String content;
            if(item.getBHost()){
                // The content is prefixed with "u" plus the author's uid and a separator. Host
                // authors also get a host marker. The whole string, together with the author's
                // user info, goes to MsgCellBuilder.scan.
                content  = "u" + item.getUserInfo().getUid()+"[楼主]： "+item.getContent();
            }else {
                content  = "u" + item.getUserInfo().getUid()+"："+item.getContent();
            }

            holder.content.setText(new MsgCellBuilder().scan(mContext , content , null, item.getUserInfo()));
            holder.time.setText(CommonUtils.getFormatTime(mContext , item.getTime()));
        }

    }

    /**
     * Builds or reuses the full layer-2 reply row: avatar, name, sex, level, host badge, text,
     * time, pictures and like button. Binding is left to fillValue.
     */
    private View getGenTieView(final int position, View convertView, ViewGroup parent) {
        final PostItem dataItem = getItem(position);
        int childViewType = getTagKey(dataItem);
        final ViewHolderGenTie holder;
        if (convertView == null || convertView.getTag(childViewType) == null) {
            holder = new ViewHolderGenTie();
            convertView = mInflater.inflate(R.layout.community_gentie_item_layout, parent, false);
            holder.line = convertView.findViewById(R.id.line);
            holder.headView = (UserHeadView) convertView.findViewById(R.id.headview);
            holder.nickName = (TextView) convertView.findViewById(R.id.author);
            holder.sex = (ImageView) convertView.findViewById(R.id.sex);
            holder.level = (TextView) convertView.findViewById(R.id.level);
            holder.isLouZhu = (ImageView) convertView.findViewById(R.id.is_louzhu);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.timeInfo = (TextView) convertView.findViewById(R.id.timeinfo);
            holder.userAction = (ImageView)convertView.findViewById(R.id.userAction);
            holder.pic_area = (RelativeLayout) convertView.findViewById(R.id.pic_area);
            holder.onepic_layout = (RelativeLayout) convertView.findViewById(R.id.onepic_layout);
            holder.preview_pic = (ImageView) convertView.findViewById(R.id.preview_pic);
            holder.preview_pic_vertical = (ImageView) convertView.findViewById(R.id.preview_pic_vertical);
            holder.preview_pic_defalut = (ImageView) convertView.findViewById(R.id.preview_pic_defalut);

            holder.morepic_layout = (RelativeLayout) convertView.findViewById(R.id.morepic_layout);
            holder.preview_pic_one = (ImageView) convertView.findViewById(R.id.preview_pic_one);
            holder.preview_pic_two = (ImageView) convertView.findViewById(R.id.preview_pic_two);
            holder.preview_pic_three = (ImageView) convertView.findViewById(R.id.preview_pic_three);
            holder.picNum = (TextView) convertView.findViewById(R.id.picNum);
            holder.likeCount = (TextView) convertView.findViewById(R.id.likeNum);
            holder.likeicon = (ImageView) convertView.findViewById(R.id.likeIcon);
            holder.postTieNum = (TextView) convertView.findViewById(R.id.postTieNum);
            convertView.setTag(childViewType, holder);

        } else {
            holder = (ViewHolderGenTie) convertView.getTag(childViewType);
        }
        fillValue(holder, position, dataItem);
        return convertView;
    }

    /**
     * Swaps each "[name]" token for its emoticon image when EmoManager knows the name, and leaves
     * unknown tokens as plain text.
     */
    private void setEmojiText(String content, TextView view){
        // The lazy \S+? stops at the first closing bracket. For "[a][b]" this gives two matches,
        // "a" and "b", rather than one long match.
        Pattern pattern = Pattern.compile("\\[(\\S+?)\\]");
        Matcher matcher = pattern.matcher(content);
        SpannableString spannableString = new SpannableString(content);
        while (matcher.find())
        {
            int start = matcher.start();
            int end = matcher.end();
            Integer draw = EmoManager.getInstance().getEmoResId(matcher.group(1));
            // A null or non-positive resource id means the name is not a known emoticon, so the
            // token stays as text.
            if (draw != null && draw.intValue() > 0)
            {
                Drawable drawable = mContext.getResources().getDrawable(draw);
                // Bounds set to the drawable's own size. Without them the ImageSpan would draw
                // nothing.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                ImageSpan imgSpan = new ImageSpan(drawable, 0);
                spannableString.setSpan(imgSpan, start, end, 0);
            }
        }
        view.setText(spannableString);
    }

    /**
     * Rows with a null DataItem are left unbound. Every holder view is set on each call, because
     * recycled holders keep the state of the row shown before.
     */
    private void fillValue(final ViewHolderGenTie holder, int postion, final PostItem item) {
        if (item.getDataItem() != null) {

            final DataItem dataItem = item.getDataItem();
            holder.headView.setUserInfo(item.getDataItem().getUserInfo());
            // The first row hides its separator line, and every other row shows it.
            if (postion == 0) {
                holder.line.setVisibility(View.GONE);
            }else {
                holder.line.setVisibility(View.VISIBLE);
            }
            holder.nickName.setText(dataItem.getUserInfo().getNickname());
            if (dataItem.getUserInfo().getSex() == eSex.E_Sex_M) {
                holder.sex.setVisibility(View.VISIBLE);
                holder.sex.setImageResource(R.drawable.sex_man_1);
            } else if (dataItem.getUserInfo().getSex() == eSex.E_Sex_F) {
                holder.sex.setVisibility(View.VISIBLE);
                holder.sex.setImageResource(R.drawable.sex_women_1);
            } else {
                holder.sex.setVisibility(View.GONE);
            }

            if (dataItem.getBHost()) {
                holder.isLouZhu.setVisibility(View.VISIBLE);
            } else {
                holder.isLouZhu.setVisibility(View.GONE);
            }
            setLikeIconAction(holder  , item.getDataItem());
            holder.likeCount.setText(String.valueOf(item.getDataItem().getLikeNum()));
            holder.level.setText(String.format(mContext.getString(R.string.level_fomat_text), item.getDataItem().getUserInfo().getLevel()));
            setEmojiText(dataItem.getContent(),holder.content);
            String time = CommonUtils.getFormatTime(mContext, dataItem.getTime());
            // Dev builds add " | " and the reply id after the time and floor text.
            if(GlobalConfig.isDev()){
                String timerInfo = String.format(mContext.getString(R.string.time_info_format), time, dataItem.getFloorNo());
                timerInfo += "| "+dataItem.getId();
                holder.timeInfo.setText(timerInfo);
            }else{
                String timerInfo = String.format(mContext.getString(R.string.time_info_format), time, dataItem.getFloorNo());
                holder.timeInfo.setText(timerInfo);
            }
            holder.userAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mListener is optional, so a click does nothing until OnUserActionListener
                    // has been called.
                    if(mListener != null){
                        mListener.onUseActionClickListener(item.getDataItem());
                    }
                }
            });
            // Reply counts appear only in the hot section. That is when row 0 is the hot header,
            // for rows after it and before the all-tie header. Example: [hot, P1, P2, all, ...]
            // gives hottietop 3, so rows 1 and 2 show counts. If there is no all-tie header,
            // hottietop stays 0 and no row shows a count.
            if(mDataList.get(0).getType()=="type_hot_tie"){
                int hottietop = 0 ;
                for (int i=0 ;i< mDataList.size();i++){
                    if(mDataList.get(i).getType() == "type_all_tie"){
                        hottietop = i;
                        break;
                    }
                }
                if(postion >0 && postion< hottietop){
                    holder.postTieNum.setVisibility(View.VISIBLE);
                    holder.postTieNum.setText(String.format(WBApplication.getSelf().getString(R.string.post_tie_num), dataItem.getChildNum()));
                }else{
                    holder.postTieNum.setVisibility(View.GONE);
                }
            }else{
                holder.postTieNum.setVisibility(View.GONE);
            }

            // The picture layout depends on the count: one picture uses the single layout, two or
            // more use the grid, and more than three show only the first three. An empty list
            // hides the whole picture area.
            if(dataItem.getPicItemsList().size() == 1){
                //只有一张图的布局
                holder.pic_area.setVisibility(View.VISIBLE);
                holder.onepic_layout.setVisibility(View.VISIBLE);
                holder.morepic_layout.setVisibility(View.GONE);
                holder.preview_pic_defalut.setVisibility(View.VISIBLE);
                holder.preview_pic.setVisibility(View.GONE);
                holder.preview_pic_vertical.setVisibility(View.GONE);

                String imageUrl = CommonUtils.getOneThunailImageUrl(dataItem.getPicItemsList().get(0).getUrl());
                // The bitmap loads into preview_pic, which stays hidden. The listener then copies
                // the result into whichever visible view matches its size.
                ImageLoader.getInstance().displayImage(imageUrl, holder.preview_pic, ImageLoaderUtils.sNormalOption, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                       // Both sides must be at least 300 px for the vertical view. Example:
                       // 400x320 goes to preview_pic_vertical, while 400x250 goes to
                       // preview_pic_defalut.
                       if(bitmap.getWidth()>= 300 && bitmap.getHeight() >= 300){
                           holder.preview_pic_defalut.setVisibility(View.GONE);
                           holder.preview_pic.setVisibility(View.GONE);
                           holder.preview_pic_vertical.setVisibility(View.VISIBLE);
                           holder.preview_pic_vertical.setImageBitmap(bitmap);
                       }else{
                           holder.preview_pic_defalut.setVisibility(View.VISIBLE);
                           holder.preview_pic.setVisibility(View.GONE);
                           holder.preview_pic_vertical.setVisibility(View.GONE);
                           holder.preview_pic_defalut.setImageBitmap(bitmap);
                       }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
 
                });

                // Clicking the single-picture area opens the viewer on that picture.
                setViewClick(holder.onepic_layout,dataItem.getPicItemsList().get(0).getUrl() ,dataItem.getPicItemsList());
            }else if(dataItem.getPicItemsList().size() == 2){
                holder.pic_area.setVisibility(View.VISIBLE);
                holder.onepic_layout.setVisibility(View.GONE);
                holder.morepic_layout.setVisibility(View.VISIBLE);
                holder.preview_pic_three.setVisibility(View.GONE);
                holder.preview_pic_one.setVisibility(View.VISIBLE);
                holder.preview_pic_two.setVisibility(View.VISIBLE);

                String imageurl1= CommonUtils.getOneThunailImageUrl(dataItem.getPicItemsList().get(0).getUrl());
                String imageurl2= CommonUtils.getOneThunailImageUrl(dataItem.getPicItemsList().get(1).getUrl());
                loadImage(imageurl1,  holder.preview_pic_one);
                loadImage(imageurl2,  holder.preview_pic_two);
                setViewClick(holder.preview_pic_one,dataItem.getPicItemsList().get(0).getUrl() ,dataItem.getPicItemsList());
                setViewClick(holder.preview_pic_two,dataItem.getPicItemsList().get(1).getUrl() ,dataItem.getPicItemsList());
            }else if(dataItem.getPicItemsList().size() > 2){
                holder.pic_area.setVisibility(View.VISIBLE);
                holder.onepic_layout.setVisibility(View.GONE);
                holder.morepic_layout.setVisibility(View.VISIBLE);
                holder.preview_pic_three.setVisibility(View.VISIBLE);
                holder.preview_pic_one.setVisibility(View.VISIBLE);
                holder.preview_pic_two.setVisibility(View.VISIBLE);

                String imageurl1= CommonUtils.getOneThunailImageUrl(dataItem.getPicItemsList().get(0).getUrl());
                String imageurl2= CommonUtils.getOneThunailImageUrl(dataItem.getPicItemsList().get(1).getUrl());
                String imageurl3= CommonUtils.getOneThunailImageUrl(dataItem.getPicItemsList().get(2).getUrl());
                loadImage(imageurl1,  holder.preview_pic_one);
                loadImage(imageurl2,  holder.preview_pic_two);
                loadImage(imageurl3,  holder.preview_pic_three);
                setViewClick(holder.preview_pic_one,dataItem.getPicItemsList().get(0).getUrl() ,dataItem.getPicItemsList());
                setViewClick(holder.preview_pic_two,dataItem.getPicItemsList().get(1).getUrl() ,dataItem.getPicItemsList());
                setViewClick(holder.preview_pic_three,dataItem.getPicItemsList().get(2).getUrl() ,dataItem.getPicItemsList());
            }else{
                holder.pic_area.setVisibility(View.GONE);
                holder.onepic_layout.setVisibility(View.GONE);
                holder.morepic_layout.setVisibility(View.GONE);
            }

            holder.userAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnMoreClickListener != null){
                        mOnMoreClickListener.onMoreViewClick(holder.userAction,dataItem,eDataLayer.DATA_LAYER_2);
                    }
                }
            });
        }
    }

    /**
     * Loads a thumbnail with the shared display options. Every listener callback is empty, so the
     * loader handles display by itself.
     */
    private void loadImage(String urls , final ImageView view){
        ImageLoader.getInstance().displayImage(urls, view, ImageLoaderUtils.sNormalOption, new ImageLoadingListener() {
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
    }

    /**
     * An already-liked post gets a disabled icon. A click sends a like request for this post,
     * using its parent id and its own id.
     */
    private void setLikeIconAction(final ViewHolderGenTie holder  , final DataItem item) {
        if(item.getStatusSet().getLiked()){
            holder.likeicon.setEnabled(false);
        }else{
            holder.likeicon.setEnabled(true);
        }
        holder.likeicon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                        HttpHelper.setCommunityPostLike(item.getParentId(),item.getId(),
                                    new WanbaResultCallBack<SetCommunityTopicPostLikeSC>() {

                            @Override
                            public void onCallback(SetCommunityTopicPostLikeSC data) {
                                // On success the adapter does not wait for a reload. It builds a
                                // copy of the post with the like count plus one and liked set,
                                // then swaps it in by id. The next bind disables the icon. A null
                                // reply or any other result code shows the like-failed toast
                                // instead.
                                if(data!=null && data.getRcode() == eResultCode.RESULT_CODE_SUCC){
                                    PostItem mPostItem = new PostItem();
                                    mPostItem.setType("type_normol");
                                    DataItem.Builder builder = DataItem.newBuilder(item);
                                    builder.setLikeNum(item.getLikeNum()+1);
                                    StatusSet.Builder setBuiler = StatusSet.newBuilder(item.getStatusSet());
                                    setBuiler.setLiked(true);
                                    builder.setStatusSet(setBuiler.build());
                                    mPostItem.setDataItem(builder.build());
                                    rePlaceItem(mPostItem);
                                }else {
                                    Toast.makeText(mContext ,WBApplication.getSelf().getString(R.string.like_failed), Toast.LENGTH_SHORT).show();
                                }

                            }

                            @Override
                            public void netErroCallBack() {
                                // Network failure shows its own toast and leaves the row as it
                                // was.
                                Toast.makeText(mContext ,WBApplication.getSelf().getString(R.string.network_erro), Toast.LENGTH_SHORT).show();
                            }
                        });

                }
            });
    }

    /**
     * Replaces only the first row whose DataItem id matches. The list refreshes even when no row
     * matches.
     */
    private void rePlaceItem(PostItem item ) {
        for(int i =0 ; i< mDataList.size();i++){
            PostItem pItem = mDataList.get(i);
            if(pItem.getDataItem() != null && pItem.getDataItem().getId() == item.getDataItem().getId()){
                mDataList.remove(i);
                mDataList.add(i,item);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * A post with one picture opens the viewer with that URL alone. Otherwise every picture URL is
     * collected in order and passed with the clicked one.
     */
    private void setViewClick(View view , final String imageUrl , final List<PicItem> allUrls){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(allUrls.size()==1){
                    IntentForwardUtils.gotoLargePhotoActivity(mContext,imageUrl , 3);
                }else{
                    ArrayList<String> urls = new ArrayList<>();
                    for(PicItem item : allUrls){
                        urls.add(item.getUrl());
                    }
                    IntentForwardUtils.gotoLargePhotoActivity(mContext,imageUrl , urls,3);
                }
            }
        });
    }

    /**
     * Each row kind gets a distinct tag key. Layer-2 rows and the fallback share tag_first because
     * both use the ViewHolderGenTie layout.
     */
    private int getTagKey(PostItem postItem) {
        if (postItem.getType() == "type_checkmore"){
            return R.id.tag_three;
        }else if(postItem.getDataItem() != null && postItem.getType() == "type_normol"&&
                postItem.getDataItem().getLayer() == eDataLayer.DATA_LAYER_2){
            return R.id.tag_first;
        }else if(postItem.getDataItem() != null&& postItem.getType() == "type_normol" &&
                postItem.getDataItem().getLayer() == eDataLayer.DATA_LAYER_3){
            return R.id.tag_second;
        }else if(postItem.getType() == "type_hot_tie"){
            return R.id.tag_four;
        } else if (postItem.getType() == "type_all_tie"){
            return R.id.tag_five;
        } else{
            return R.id.tag_first;
        }
    }

    /**
     * Stores the listener that fillValue's userAction click checks for null before calling.
     */
    public void OnUserActionListener(OnUserActionListener userActionListener) {
        this.mListener = userActionListener;
    }

    /**
     * Holder for getGenTieView. Fields are filled once at inflate time and reused for every
     * recycled bind.
     */
    class ViewHolderGenTie {
        View line;
        UserHeadView headView;
        TextView nickName;
        ImageView sex;
        TextView level;
        ImageView isLouZhu;
        TextView content;
        TextView timeInfo;
        ImageView userAction;
        RelativeLayout pic_area;
        RelativeLayout onepic_layout;
        RelativeLayout morepic_layout;
        ImageView preview_pic;
        ImageView preview_pic_vertical;
        ImageView preview_pic_defalut;
        ImageView preview_pic_one;
        ImageView preview_pic_two;
        ImageView preview_pic_three;
        TextView picNum;
        TextView likeCount;
        ImageView likeicon;
        TextView postTieNum;
    }


    /**
     * Holder for layer-3 sub-reply rows. Only time and content are looked up and bound.
     */
    class ViewHolderGenTieComment {
        TextView time;
        CellTextView content;
        TextView nickName;
        ImageView is_louzhu;
        ImageView userAction;
    }

    class CheckMoreViewHolder {
        TextView checkMore;
    }

    /**
     * Called from the reply row's action icon with that reply's DataItem and layer 2.
     */
    public static interface OnMoreClickListener {
        public void onMoreViewClick(View view, DataItem item,eDataLayer itemDepth);

    }
    public static interface OnUserActionListener {
        public void onUseActionClickListener(DataItem item);

    }

    /**
     * Adds a placeholder row. isReply puts it at index 0, above any header; otherwise it is
     * appended at the end.
     */
    public void addFakeMsg( DataItem item,boolean isReply){
        PostItem mItem = new PostItem();
        mItem.setDataItem(item);
        mItem.setType("type_normol");
        if(isReply){
            if(mDataList!=null){
                mDataList.add(0,mItem);
            }
        }else{
            if(mDataList!=null){
                mDataList.add(mItem);
            }
        }


        notifyDataSetChanged();
    }

    /**
     * Gives the first placeholder row (id below 0) the server's id and floor number and keeps the
     * rest of its content. Rows with no DataItem, such as headers, are skipped by the scan.
     */
    public void replaceFakeMsg(DataItem item) {

        for(int i =0 ;i< mDataList.size() ; i++){
            if(mDataList.get(i).getDataItem() == null)
                continue;
            DataItem dataItem = mDataList.get(i).getDataItem();
            if(dataItem.getId()<0){
                PostItem mItem = new PostItem();
                DataItem.Builder mTempItem = DataItem.newBuilder(dataItem);
                mTempItem.setId(item.getId());
                mTempItem.setFloorNo(item.getFloorNo());
                mItem.setDataItem(mTempItem.build());
                mItem.setType("type_normol");
                mDataList.remove(mDataList.get(i));
                mDataList.add(i,mItem);
                break;
            }
        }
        // The list refreshes even when no placeholder was found.
        notifyDataSetChanged();
    }

    /**
     * Gathers every row whose own id or parent id equals ItemId, so a reply and its child rows are
     * removed together.
     */
    public void deletePostCommentItem(int ItemId) {
        List<PostItem> tempDelList = new ArrayList<>();
        for(int i =0 ;i< mDataList.size();i++){
            if(mDataList.get(i).getDataItem() != null){
                DataItem item = mDataList.get(i).getDataItem();
                //删除本条跟帖 子跟帖
                if(item.getId() == ItemId || item.getParentId() == ItemId){
                    PostItem postItem = new PostItem();
                    postItem.setType("type_normol");
                    postItem.setDataItem(item);
                    tempDelList.add(postItem);
                }
            }
        }
        // The removal works with new PostItem wrappers rather than the stored row objects.
        mDataList.removeAll(tempDelList);
        notifyDataSetChanged();
    }


    /**
     * Removes every placeholder row, meaning any row with a negative id. Header rows have no
     * DataItem and are kept.
     */
    public void clearFakeMsg() {
        List<PostItem> tempDelList = new ArrayList<>();
        for(int i =0 ;i< mDataList.size();i++){
            PostItem mItem = mDataList.get(i);
            if(mItem.getDataItem() != null && mItem.getDataItem().getId() <0){
                tempDelList.add(mItem);
            }
        }
        mDataList.removeAll(tempDelList);
        notifyDataSetChanged();
    }
}
