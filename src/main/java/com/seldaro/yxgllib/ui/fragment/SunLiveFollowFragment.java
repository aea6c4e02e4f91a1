/*
 * Shows a pull-to-refresh list of feed items, loaded page by page through
 * HttpHelper.getHomeFollowList. MessagePage calls back into doRefresh and doLoadMore as its data
 * source, and both go through requestFollowList. Its response handler stores the top and bottom
 * cursors from the server and hands the items to SunLiveFollowAdapter. A refresh clears both
 * cursors first, while a load-more reuses the cursors from the last successful response. Two UI
 * event codes, registered when the view is created and removed in onDestroy, each trigger a new
 * refresh.
 */
package com.seldaro.yxgllib.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.seldaro.common.WanbaResultCallBack;
import com.seldaro.dq_library_union.R;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.seldaro.yxgllib.model.DynamicItem;
import com.seldaro.yxgllib.model.GetFeedsFollowSC;
import com.seldaro.yxgllib.model.LiveInfo;
import com.seldaro.yxgllib.model.VideoInfo;
import com.seldaro.yxgllib.ui.adapter.SunLiveFollowAdapter;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;
import com.seldaro.yxgllib.uitls.IntentForwardUtils;

public class SunLiveFollowFragment extends BaseFragment implements MessagePage.MessagePageDataSource, UIEventListener {
    private MessagePage         mMessagePage;
    private SunLiveFollowAdapter         mAdapter;
    /**
     * Paging cursor taken from the last successful response, together with mBottom; null until
     * then and reset to null by doRefresh.
     */
    private String              mTop;
    private ImageView           mAddUserBtn;
    private String              mBottom;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_sun_live_follow, container, false);
        registerEvent();
        init(mRoot);
        return mRoot;
    }

    private void registerEvent(){
        // Paired with unregisterEvent in onDestroy; both codes are handled in handleUIEvent.
        AppEngine.getInstance().getEventController().addUIEventListener(1094, this);
        AppEngine.getInstance().getEventController().addUIEventListener(1098, this);
    }

    private void unregisterEvent(){
        AppEngine.getInstance().getEventController().removeUIEventListener(1094, this);
        AppEngine.getInstance().getEventController().removeUIEventListener(1098, this);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEvent();
    }

    public void setRefresh(){
        if(mMessagePage != null){
            mMessagePage.setRefreshing();
        }
    }


    private void init(View view){
        mMessagePage = (MessagePage) view.findViewById(R.id.follow_message_page);
        mMessagePage.setDataSource(this);
        mAdapter = new SunLiveFollowAdapter(getActivity(),1);
        mMessagePage.setAdapter(mAdapter);
        mMessagePage.setRefreshMode(PullToRefreshBase.Mode.BOTH);
        mMessagePage.setOnListViewItemClickListener(new MessagePage.OnListViewItemClickListener() {
            @Override
            public void onListViewItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position includes list header views, so they are subtracted. With
                // one header, position 1 maps to adapter index 0, and a click on the header itself
                // gives -1 and is ignored.
                int pos = position - mMessagePage.getHeaderViewsCount();
                if (pos >= mAdapter.getCount() || pos < 0) {
                    return;
                }
                DynamicItem item = mAdapter.getItem(pos);
                // type 1: live, type 2: video, otherwise a community topic
                if (item.getType() == 1) {
                    LiveInfo liveMiniInfo = item.getLive_info();
                    if(liveMiniInfo != null){
                        // The last argument is true only when the live info's orientation equals
                        // 80.
                        IntentForwardUtils.gotoLiveClientActivity(getContext(),liveMiniInfo.getLive_url(),liveMiniInfo.getUid(),liveMiniInfo.getCover_url(), liveMiniInfo.getOrientation() == 80);
                    }
                }else if(item.getType() == 2){
                    VideoInfo videInfo = item.getVideo_info();
                    if(videInfo != null){
                        IntentForwardUtils.gotoPlayVideoActivity(getContext(),String.valueOf(videInfo.getVid()),videInfo.getVideo_url());
                    }
                }else if(item.getTopic_info() != null){
                    // Any type other than 1 or 2 is treated as a topic.
                    IntentForwardUtils.gotoCommunityDetailActivity(getContext(),item.getTopic_info().getTid());
                }
            }
        });
        mAddUserBtn = (ImageView) view.findViewById(R.id.add_user);
        mAddUserBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentForwardUtils.gotoRecommendUserActivity(getContext());
            }
        });
        // Starts the first load as soon as the list, adapter and listeners are set up.
        this.mMessagePage.performRefresh();
    }

    @Override
    protected void lazyload() {

    }

    @Override
    public boolean doLoadMore() {
        // Slide value 1 is sent for load-more and keeps the current cursors, so the request
        // continues from the last page.
        requestFollowList(1);
        return true;
    }

    @Override
    public boolean doRefresh() {
        // Both cursors are cleared so the request carries no previous page position. The
        // response's slide of 2 later selects the adapter's refresh path in handResponseResult.
        mTop = null;
        mBottom = null;
        requestFollowList(2);
        return true;
    }


    private void requestFollowList(final int slide) {
        HttpHelper.getHomeFollowList(slide, mTop, mBottom, new WanbaResultCallBack<GetFeedsFollowSC>() {
            @Override
            public void onCallback(GetFeedsFollowSC sc) {
                handResponseResult(sc);
            }

            @Override
            public void netErroCallBack() {
                // On a network error the cursors and adapter data are left as they were, so the
                // next pull repeats the same request position.
                mMessagePage.completeRefresh(true, false);
                Toast.makeText(getContext(), R.string.network_erro, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void handResponseResult(final GetFeedsFollowSC sc) {
        // Cursors and data are updated only when the response is non-null with rcode 0. Any other
        // result leaves them untouched and shows a system-error toast.
        if (sc != null && sc.getRcode() == 0) {
            mTop = sc.getTop();
            mBottom = sc.getBottom();
            // The flag passed to setData is true only when the response's slide is 2, the value
            // sent by doRefresh.
            mAdapter.setData(sc.getItems(), sc.getSlide() == 2);
            // The server's has_more flag is passed on as the first argument.
            mMessagePage.completeRefresh(sc.getHas_more(), true);
        } else {
            mMessagePage.completeRefresh(true, false);
            Toast.makeText(getContext(), R.string.sys_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void handleHttpResponse(Message msg) {

    }

    @Override
    public void handleUIEvent(Message msg) {
        // Either event code reloads the list from the start via performRefresh.
        switch (msg.what) {
            case 1094:
                if(mMessagePage != null){
                    mMessagePage.performRefresh();
                }
                break;
            case 1098:
                mMessagePage.performRefresh();
                break;
        }
    }
}
