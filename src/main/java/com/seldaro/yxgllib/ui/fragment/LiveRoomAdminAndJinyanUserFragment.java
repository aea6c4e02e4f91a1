/*
 * Shows a fixed list of XmppUser entries in a MessagePage with pull-to-refresh turned off, so rows
 * change only when a caller passes a list to setDataList. Two boolean arguments configure it: the
 * anchor flag goes to the adapter when it is built, and the admin flag is passed along with every
 * list update.
 */
package com.seldaro.yxgllib.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ds.xmpp.extend.node.XmppUser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.seldaro.dq_library_union.R;
import com.seldaro.yxgllib.ui.adapter.AdminListAndJinyanListAdpter;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;

import java.util.List;

public class LiveRoomAdminAndJinyanUserFragment extends BaseFragment {

    /**
     * Argument keys. When arguments exist, a missing admin key reads as true and a missing anchor
     * key reads as false.
     */
    public static final String KEY_IS_ADMIN = "key_is_admin";
    public static final String KEY_IS_ANCHOR = "key_is_anchor";
    private MessagePage mMesssagepage;
    private boolean mIsAdmin;
    private boolean mIsAnchor;
    private AdminListAndJinyanListAdpter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRoot = inflater.inflate(R.layout.msg_comment_and_like_layout, container, false);
        init();
        return mRoot;
    }

    private void init(){
        // initObject must run first because initLayout builds the adapter with mIsAnchor.
        initObject();
        initLayout();

    }

    /**
     * A list passed before onCreateView is dropped, because mAdapter is still null at that point.
     */
    public void setDataList(List<XmppUser> list){
        if (mAdapter != null){
            mAdapter.setDataList(list,mIsAdmin);
        }
    }

    private void initLayout() {
        mMesssagepage = (MessagePage)mRoot.findViewById(R.id.messagePage);
        mAdapter = new AdminListAndJinyanListAdpter(getContext(),mIsAnchor);
        mMesssagepage.setAdapter(mAdapter);
        mMesssagepage.setRefreshMode(PullToRefreshBase.Mode.DISABLED);
    }

    private void initObject() {
        // Without any arguments both flags keep the field default of false, unlike the true
        // default used when only the admin key is absent.
        if (getArguments() != null){
            mIsAdmin = getArguments().getBoolean(KEY_IS_ADMIN,true);
            mIsAnchor = getArguments().getBoolean(KEY_IS_ANCHOR, false);
        }
    }

    @Override
    protected void lazyload() {

    }

    @Override
    public void handleHttpResponse(Message msg) {

    }
}
