/*
 * Shows a pull-to-refresh list of community topics under a banner header and a title header, and
 * opens a topic's detail screen when a row is tapped. MessagePage drives loading through doRefresh
 * and doLoadMore, and both of them call the list request. A refresh also reloads the banner. The
 * top and bottom cursors from each successful list reply are kept and sent with the next request,
 * and a refresh clears them first. UI event 1093 from the app's event controller puts the list
 * into its refreshing state.
 */
package com.seldaro.yxgllib.ui;

import CSProtocol.CSProto;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.seldaro.common.WanbaResultCallBack;
import com.seldaro.dq_library_union.R;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.seldaro.yxgllib.model.GetCommunityTopicListSC;
import com.seldaro.yxgllib.model.TopicItem;
import com.seldaro.yxgllib.ui.adapter.CommunityListAdapter;
import com.seldaro.yxgllib.ui.fragment.BaseFragment;
import com.seldaro.yxgllib.ui.widget.BannerWithIndicator;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;
import com.seldaro.yxgllib.uitls.IntentForwardUtils;

public class CommunityListFragment extends BaseFragment implements
        MessagePage.MessagePageDataSource, UIEventListener {

    private MessagePage mMessagePage;
    private CommunityListAdapter mAdapter;
    private BannerWithIndicator mBanner;

    /**
     * Paging cursors taken from the last successful list reply and sent back with the next
     * request; both are null right after a refresh starts.
     */
    private String mTop;
    private String mBottom;

    @Override
    protected void lazyload() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_sun_live_community, container,
                false);
        // Paired with unRegisterEvent in onDestroy, so event 1093 reaches handleUIEvent until the
        // fragment is destroyed.
        registerEvent();
        init();
        return mRoot;
    }

    public void setRefresh() {
        if (mMessagePage != null) {
            mMessagePage.setRefreshing();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterEvent();
    }

    private void registerEvent() {
        AppEngine
                .getInstance()
                .getEventController()
                .addUIEventListener(1093, this);
    }

    private void unRegisterEvent() {
        AppEngine
                .getInstance()
                .getEventController()
                .removeUIEventListener(1093, this);
    }

    private void init() {
        mMessagePage = (MessagePage) mRoot
                .findViewById(R.id.community_message_page);

        // The two header views go in before setAdapter, and the click listener below offsets row
        // positions by them.
        initHeader();

        mAdapter = new CommunityListAdapter(getActivity());
        mMessagePage.setAdapter(mAdapter);

        mMessagePage.setDataSource(this);
        mMessagePage
                .setOnListViewItemClickListener(new MessagePage.OnListViewItemClickListener() {

                    @Override
                    public void onListViewItemClick(AdapterView<?> parent,
                                                    View view, int position, long id) {
                        // Click positions count the banner and title headers, so subtracting them
                        // gives the adapter index; for example, position 2 with two headers is the
                        // first topic. Taps on headers or on rows past the data fall outside the
                        // adapter range and are ignored.
                        int pos = position - mMessagePage.getHeaderViewsCount();

                        if (pos >= mAdapter.getCount() || pos < 0) {
                            return;
                        }

                        TopicItem topicItem = mAdapter.getItem(pos);
                        IntentForwardUtils.gotoCommunityDetailActivity(getContext(),
                                topicItem.getTopic_info().getTid());
                    }
                });
        // Starts the first load as soon as the list is wired up.
        mMessagePage.performRefresh();

    }

    private void initHeader() {
        View header = LayoutInflater.from(getContext()).inflate(
                R.layout.banner_header, null);
        mBanner = (BannerWithIndicator) header
                .findViewById(R.id.banner_in_header);

        mBanner.setActivity(getBaseActivity());
        View headerTitle = LayoutInflater.from(getContext()).inflate(
                R.layout.community_title_header, null);

        mMessagePage.addHeaderView(header);
        mMessagePage.addHeaderView(headerTitle);

    }

    @Override
    public void handleHttpResponse(Message msg) {
    }

    @Override
    public boolean doLoadMore() {
        // Slide 1 is sent with the saved cursors to fetch further items after the ones already
        // shown.
        loadData(1);
        return false;
    }

    @Override
    public boolean doRefresh() {
        // The cursors are cleared so that slide 2 fetches from the start, and the banner is
        // reloaded at the same time.
        mTop = null;
        mBottom = null;
        loadData(2);
        loadBanner();
        return false;
    }

    private void loadData(int slide) {
        HttpHelper.getCommunityList(slide, mTop, mBottom,
                new WanbaResultCallBack<GetCommunityTopicListSC>() {

                    @Override
                    public void onCallback(GetCommunityTopicListSC sc) {
                        handleCommunityListResult(sc);
                    }

                    @Override
                    public void netErroCallBack() {
                        // Uses the same arguments as the failure branch in
                        // handleCommunityListResult (true, false), where success passes has_more
                        // and true; a toast then reports the network error.
                        mMessagePage.completeRefresh(true, false);
                        Toast.makeText(getContext(), R.string.network_erro,
                                Toast.LENGTH_LONG).show();
                    }
                });
    }

    private void handleCommunityListResult(GetCommunityTopicListSC sc) {

        // Only a non-null reply with rcode 0 updates the cursors and the list. Any other reply
        // ends the refresh as failed and keeps the old cursors.
        if (sc != null && sc.getRcode() == 0) {
            mTop = sc.getTop();
            mBottom = sc.getBottom();
            // The second argument is true when the reply's slide is 2, which is the value a
            // refresh sends.
            mAdapter.addDataList(sc.getItems(), sc.getSlide() == 2);
            mMessagePage.completeRefresh(sc.getHas_more(), true);
        } else {
            mMessagePage.completeRefresh(true, false);
        }

    }

    private void loadBanner() {
        HttpHelper.getBannerList(CSProto.eBannerLocation.BANNER_LOCACTION_COMMUNITY,
                new WanbaResultCallBack<CSProto.GetBannerSC>() {

                    @Override
                    public void onCallback(CSProto.GetBannerSC sc) {
                        handleBannerResult(sc);
                    }

                    // A banner network failure is silent, and the banner keeps whatever it last
                    // showed.
                    @Override
                    public void netErroCallBack() {
                    }
                });
    }

    private void handleBannerResult(CSProto.GetBannerSC sc) {
        if (sc != null && sc.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {
            mBanner.setBannerInfoList(sc.getItemsList());
        }
    }

    @Override
    public void handleUIEvent(Message msg) {
        // Only event 1093 is handled; it puts the list into its refreshing state.
        switch (msg.what) {
            case 1093:
                mMessagePage.setRefreshing();
                break;

            default:
                break;
        }
    }
}
