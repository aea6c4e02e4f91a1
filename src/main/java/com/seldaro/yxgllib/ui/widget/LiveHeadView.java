/*
 * Displays audience avatars in a horizontal list inflated from a layout resource and reports taps
 * on them. An adapter owns the list of Extend records, and the add and remove methods only forward
 * to it. The item click handler reads the tapped Extend back from the adapter and hands its
 * XmppUser to the registered listener.
 */
package com.seldaro.yxgllib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.ds.xmpp.extend.node.Extend;
import com.ds.xmpp.extend.node.XmppUser;
import com.seldaro.dq_library_union.R;
import com.seldaro.yxgllib.ui.adapter.LiveUserHeadAdapter;
import com.seldaro.yxgllib.view.HorizontalListView;

import java.util.List;

/**
 * 直播间头像展示view
 */
public class LiveHeadView extends LinearLayout{

    /**
     * 布局填充器
     */
    private LayoutInflater mLayoutInflater;
    /**
     * 展示头像的对象
     */
    private HorizontalListView mHorizontalListView;
    /**
     * 数据适配器
     */
    private LiveUserHeadAdapter mAdapter;
    /**
     * 点击监听
     */
    private OnAudienceHeadClickListener mListener;

    private Context mContext;


    public LiveHeadView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public LiveHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public LiveHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 设置列表点击事件
     * @param litener
     */
    public void setOnHeadClickLitener(OnAudienceHeadClickListener litener){
        // The item click handler calls this listener directly, so it should be set before the list
        // can be tapped.
        mListener = litener;
    }

    /**
     * 初始化
     */
    private void init(){
        // 设置方向
        this.setOrientation(LinearLayout.VERTICAL);
        // 初始化布局填充器
        mLayoutInflater = LayoutInflater.from(getContext());
        // 填充布局
        mLayoutInflater.inflate(R.layout.live_head_view_layout, this);

        // The lookup runs inside the inflated layout, which must therefore contain a
        // HorizontalListView with the id list_user_head.
        mHorizontalListView = (HorizontalListView)findViewById(R.id.list_user_head);

        mAdapter = new LiveUserHeadAdapter(getContext());

        mHorizontalListView.setAdapter(mAdapter);

        mHorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Extend extend = mAdapter.getItem(position);
                // Taps on positions whose Extend or whose user is null are ignored rather than
                // reported.
                if (extend != null) {
                    if (extend.getUser() != null) {
                        mListener.onHeadClick(extend.getUser());
                    }
                }
            }
        });

    }

    /**
     * 设置数据
     *
     * @param isNeedClear
     */
    public void addDataList(List<Extend> newDataList, boolean isNeedClear){
        // isNeedClear is passed through unchanged; how it affects the existing items is decided by
        // the adapter.
        mAdapter.addDataList(newDataList, isNeedClear);
    }

    /**
     * 添加数据到尾部
     *
     * @param extend
     */
    public void addDataToEnd(Extend extend){
        mAdapter.addDataToEnd(extend);
    }

    /**
     * 添加数据到头部
     *
     * @param extend
     */
    public void addDataToFront(Extend extend){
        mAdapter.addDataToFront(extend);
    }

    /**
     * 移除离开的观众
     */
    public void removeAudience(String uid){
        // Audience members are removed by uid, and the matching happens inside the adapter.
        mAdapter.removeData(uid);
    }

    /**
     * 观众头像点击监听
     */
    public interface OnAudienceHeadClickListener{
        void onHeadClick(XmppUser result);
    }
}
