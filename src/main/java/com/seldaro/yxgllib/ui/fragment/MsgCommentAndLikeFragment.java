/*
 * Shows one message-centre list (comments, likes or system messages), chosen once from the
 * msg_type argument. The MessagePage pulls data through doRefresh and doLoadMore, which route by
 * type to one of three HttpHelper calls. Each callback fills the matching adapter, saves the top
 * and bottom paging cursors from the reply, and reports the outcome through completeRefresh. The
 * two cursors are the only state carried between requests: doRefresh clears them and doLoadMore
 * sends them back. Item taps turn the list position into an adapter item and open a detail, post
 * or video screen depending on the item's type.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.seldaro.common.WanbaResultCallBack;
import com.seldaro.dq_library_union.R;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgllib.ui.adapter.MsgCommentAdapter;
import com.seldaro.yxgllib.ui.adapter.MsgLikeAdapter;
import com.seldaro.yxgllib.ui.adapter.MsgSystemAdapter;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;
import com.seldaro.yxgllib.uitls.IntentForwardUtils;

public class MsgCommentAndLikeFragment extends BaseFragment implements MessagePage.MessagePageDataSource {

    /**
     * KEY_MSG_TYPE is the argument key and the other three are its values; any value other than
     * comment or like selects system messages.
     */
    public static final String KEY_MSG_TYPE = "msg_type";
    public static final String KEY_MSG_COMMENT = "msg_comment";
    public static final String KEY_MSG_LIKE = "msg_like";
    public static final String KEY_MSG_SYSTEM = "msg_system";
    private MessagePage mMessage;
    private MsgCommentAdapter mCommentAdapter;
    private MsgLikeAdapter mLikeAdapter;
    private MsgSystemAdapter mSysTemAdapter;
    private String mMsgType = KEY_MSG_COMMENT;
    /**
     * Paging cursors from the last successful reply; they are null before the first success and
     * after doRefresh.
     */
    private CSProto.PagingParam mTop;
    private CSProto.PagingParam mBottom;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRoot = inflater.inflate(R.layout.msg_comment_and_like_layout,container, false);
        init();
        return mRoot;
    }

    private void init(){
        // The comment default applies only when there are no arguments. With arguments but no type
        // key, getString gives null, which falls through to the system list.
        if (getArguments() != null){
            mMsgType = getArguments().getString(KEY_MSG_TYPE);
        }
        mMessage = (MessagePage)mRoot.findViewById(R.id.messagePage);
        mCommentAdapter = new MsgCommentAdapter(getContext());
        mLikeAdapter = new MsgLikeAdapter(getContext());
        mSysTemAdapter = new MsgSystemAdapter(getContext());

        if (KEY_MSG_COMMENT.equals(mMsgType)){
            mMessage.setAdapter(mCommentAdapter);
        }else if(KEY_MSG_LIKE.equals(mMsgType)){
            mMessage.setAdapter(mLikeAdapter);
        }else{
            mMessage.setAdapter(mSysTemAdapter);
        }

        mMessage.setEmptyIcon(R.drawable.msg_no_data_icon);
        mMessage.setNetErroIcon(R.drawable.msg_neterro_icon);
        // The fragment is attached as the data source before performRefresh starts the first load.
        mMessage.setDataSource(this);
        mMessage.performRefresh();

        setMessageItemAction();
        setMessageItenLongAction();
    }

    private void setMessageItenLongAction() {
        mMessage.setOnListItemLongClickListner(new MessagePage.OnListItemLongClickLisnter() {
            @Override
            public void onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (KEY_MSG_COMMENT.equals(mMsgType)){
                    // List positions include header rows, so the header count is subtracted; with
                    // one header, position 3 maps to adapter item 2.
                    CSProto.CommentMsgItem item = mCommentAdapter.getItem(position - mMessage.getHeaderViewsCount());
                    if (item != null){
                        deleteCommentItemAction(item);
                    }
                }else if (KEY_MSG_LIKE.equals(mMsgType)){
                    CSProto.LikeMsgItem item = mLikeAdapter.getItem(position - mMessage.getHeaderViewsCount());
                    if (item != null){
                        deleteLikeItemAction(item);
                    }
                }else{
                    CSProto.SystemMsgItem item = mSysTemAdapter.getItem(position - mMessage.getHeaderViewsCount());
                    if (item != null){
                        deleteSystemItemAction(item);
                    }
                }
            }
        });
    }

    private void deleteSystemItemAction(CSProto.SystemMsgItem item) {

    }

    private void deleteLikeItemAction(CSProto.LikeMsgItem item) {

    }
    private void deleteCommentItemAction(CSProto.CommentMsgItem item) {
    }

    private void setMessageItemAction() {
        mMessage.setOnListViewItemClickListener(new MessagePage.OnListViewItemClickListener() {
            @Override
            public void onListViewItemClick(AdapterView<?> parent, View view, int position, long id) {
               // Uses the same type routing and header offset as the long-click handler, and does
               // nothing when the adapter returns no item.
               if (KEY_MSG_COMMENT.equals(mMsgType)){
                    CSProto.CommentMsgItem item = mCommentAdapter.getItem(position - mMessage.getHeaderViewsCount());
                    if (item != null){
                        setCommentItemAction(item);
                    }
                }else if (KEY_MSG_LIKE.equals(mMsgType)){
                    CSProto.LikeMsgItem item = mLikeAdapter.getItem(position - mMessage.getHeaderViewsCount());
                    if (item != null){
                        setLikeItemAction(item);
                    }
                }else{
                    CSProto.SystemMsgItem item = mSysTemAdapter.getItem(position - mMessage.getHeaderViewsCount());
                    if (item != null){
                        setSystemItemAction(item);
                    }
                }
            }
        });
    }

    private void setSystemItemAction(CSProto.SystemMsgItem item) {
        // Only text system messages open a detail screen, passing the item's time and content;
        // other types are ignored.
        if (item.getType() == CSProto.SystemMsgType.SYSTEM_MSG_TYPE_TEXT){
            IntentForwardUtils.gotoMsgSystemDetailActivity(getContext(),item.getTime(),item.getContent());
        }
    }

    private void setLikeItemAction(CSProto.LikeMsgItem item){
        // Topic likes open the community detail by source id; every other like type opens a post
        // detail with the source id and tid.
        if (item.getType() == CSProto.LikeMsgType.LIKE_MSG_TYPE_TOPIC){
            IntentForwardUtils.gotoCommunityDetailActivity(getContext(), item.getSrcId());
        }else{
            IntentForwardUtils.gotoPostDetailActivity(getContext(),item.getSrcId(),item.getTid());
        }
    }

    private void setCommentItemAction(CSProto.CommentMsgItem item){

        // Each of three comment types maps to its own screen, with the video case passing the
        // source id as a string along with the video url; any other type does nothing.
        if (item.getType() == CSProto.CommentMsgType.COMMENT_MSG_TYPE_TPOST){
            IntentForwardUtils.gotoCommunityDetailActivity(getContext(),item.getSrcId());
        }else if(item.getType() == CSProto.CommentMsgType.COMMENT_MSG_TYPE_PCOMMENT){
            IntentForwardUtils.gotoPostDetailActivity(getContext(),item.getSrcId(),item.getTid());
        }else if(item.getType() == CSProto.CommentMsgType.COMMENT_MSG_TYPE_VPOST){
            IntentForwardUtils.gotoPlayVideoActivity(getContext(), String.valueOf(item.getSrcId()),item.getSrcVideoUrl());
        }
    }


    /**
     * Uses the same type test as init, so each request matches the adapter attached to the list.
     */
    private void getData(CSProto.eSlide slide){
        if (KEY_MSG_COMMENT.equals(mMsgType)){
            getCommentList(slide);
        }else if(KEY_MSG_LIKE.equals(mMsgType)){
            getLikeList(slide);
        }else{
            getSystemList(slide);
        }
    }

    /**
     * 获取系统消息列表
     * @param slide
     */
    private void getSystemList(CSProto.eSlide slide) {
        HttpHelper.getMsgSystemList(slide, mTop, mBottom, new WanbaResultCallBack<CSProto.GetMsgcenterSystemSC>() {
            @Override
            public void onCallback(CSProto.GetMsgcenterSystemSC sc) {
                // A null reply or any result code other than success counts as failure:
                // completeRefresh gets true and false, and the adapter and cursors stay unchanged.
                if (sc != null && sc.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC){
                    // The second argument is true when the reply's slide is SLIDE_DOWN, meaning it
                    // answers a doRefresh request.
                    mSysTemAdapter.setDataList(sc.getItemsList(),sc.getSlide() == CSProto.eSlide.SLIDE_DOWN? true: false);
                    // Cursors are taken from the reply so the next doLoadMore sends this reply's
                    // positions.
                    mTop = sc.getTop();
                    mBottom = sc.getBottom();
                    mMessage.completeRefresh(sc.getHasMore(),true);
                }else {
                    mMessage.completeRefresh(true,false);
                }
            }

            @Override
            public void netErroCallBack() {
                // A network error is reported the same way as a failed result.
                mMessage.completeRefresh(true,false);
            }
        });
    }

    /**
     * 获取点赞消息列表
     * @param slide
     */
    private void getLikeList(CSProto.eSlide slide) {
        HttpHelper.getMsgLikeList(slide, mTop, mBottom, new WanbaResultCallBack<CSProto.GetMsgcenterLikeSC>() {
            @Override
            public void onCallback(CSProto.GetMsgcenterLikeSC sc) {
                if (sc != null && sc.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC){
                    // Handled like the system list: the flag comes from the reply's slide, the
                    // cursors are saved, and hasMore is passed on.
                    mLikeAdapter.setDataList(sc.getItemsList(),sc.getSlide() == CSProto.eSlide.SLIDE_DOWN? true: false);
                    mTop = sc.getTop();
                    mBottom = sc.getBottom();
                    mMessage.completeRefresh(sc.getHasMore(),true);
                }else {
                    mMessage.completeRefresh(true,false);
                }
            }

            @Override
            public void netErroCallBack() {
                mMessage.completeRefresh(true,false);
            }
        });
    }

    /**
     * 获取评论消息列表
     * @param slide   滑动方式
     */
    private void getCommentList(CSProto.eSlide slide) {
        HttpHelper.getMsgCommentList(slide, mTop, mBottom, new WanbaResultCallBack<CSProto.GetMsgcenterCommentSC>() {
            @Override
            public void onCallback(CSProto.GetMsgcenterCommentSC sc) {
               if (sc != null && sc.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC){
                   // Same handling as the other two lists, writing into the comment adapter.
                   mCommentAdapter.setDataList(sc.getItemsList(),sc.getSlide() == CSProto.eSlide.SLIDE_DOWN? true: false);
                   mTop = sc.getTop();
                   mBottom = sc.getBottom();
                   mMessage.completeRefresh(sc.getHasMore(),true);
               }else {
                   mMessage.completeRefresh(true,false);
               }
            }

            @Override
            public void netErroCallBack() {
                mMessage.completeRefresh(true,false);
            }
        });
    }

    @Override
    protected void lazyload() {

    }

    @Override
    public void handleHttpResponse(Message msg) {

    }

    @Override
    public boolean doLoadMore() {

        getData(CSProto.eSlide.SLIDE_UP);

        return true;
    }

    @Override
    public boolean doRefresh() {

        // Both cursors are cleared before the SLIDE_DOWN request so it carries no position from
        // earlier pages.
        mTop = null;
        mBottom = null;
        getData(CSProto.eSlide.SLIDE_DOWN);
        return true;
    }
}
