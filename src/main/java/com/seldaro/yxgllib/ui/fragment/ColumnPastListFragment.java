/*
 * Shows the past entries of one column in a paged MessagePage list. The column id comes from the
 * KEY_CID argument. The page drives loading through the MessagePageDataSource callbacks: a refresh
 * asks for SLIDE_DOWN data with no cursors, and a load-more sends the stored top and bottom
 * cursors with SLIDE_UP. Each successful response updates those cursors and the adapter, and every
 * outcome ends the page's refresh state through completeRefresh. Row taps are passed to the
 * OnItemClickListener as a VideoMiniInfo.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto.GetColumnPastSC;
import CSProtocol.CSProto.PagingParam;
import CSProtocol.CSProto.VideoMiniInfo;
import CSProtocol.CSProto.eResultCode;
import CSProtocol.CSProto.eSlide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.seldaro.common.WanbaResultCallBack;
import com.seldaro.dq_library_union.R;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgllib.ui.adapter.ColumnPastListAdapter;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;

public class ColumnPastListFragment extends Fragment implements MessagePage.MessagePageDataSource {
    public static final String KEY_CID = "cid";

    private View mRootView;
    private MessagePage mMessagePage;
    private ColumnPastListAdapter mAdapter;
    private OnItemClickListener mListener;

    /**
     * Stays 0 when no arguments are given.
     */
    private int mCid = 0;
    /**
     * Paging cursors from the most recent successful response; null until the first one arrives.
     */
    private PagingParam mTop;
    private PagingParam mBottom;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_sun_live_column, container, false);
        if (getArguments() != null) {
            mCid = getArguments().getInt(KEY_CID, 0);
        }
        init();
        return mRootView;
    }

    public void setOnColumnPastItemClick(OnItemClickListener listener) {
        mListener = listener;
    }

    private void init() {
        mMessagePage = (MessagePage) mRootView.findViewById(R.id.column_message_page);
        mAdapter = new ColumnPastListAdapter(getContext());
        mMessagePage.setAdapter(mAdapter);
        mMessagePage.setDataSource(this);
        mMessagePage.setOnListViewItemClickListener(new MessagePage.OnListViewItemClickListener() {
            @Override
            public void onListViewItemClick(AdapterView<?> parent, View view, int position, long id) {
                VideoMiniInfo mode = mAdapter.getItem(position);
                // setOnColumnPastItemClick must be called before a row is tapped, since the
                // listener is used without a check.
                mListener.onItemClick(mode);
            }
        });
        // Starts the first load through doRefresh once the adapter and data source are in place.
        mMessagePage.performRefresh();
    }

    private void loadPastData(eSlide slideDir, PagingParam top, PagingParam bottom) {
        HttpHelper.getColumnHistory(mCid, slideDir, top, bottom, new WanbaResultCallBack<GetColumnPastSC>() {
            @Override
            public void onCallback(GetColumnPastSC sc) {
                handlePastColumnList(sc);
            }

            @Override
            public void netErroCallBack() {
                // A network failure ends the refresh with the same call as a failed result code
                // below.
                mMessagePage.completeRefresh(true, false);
            }
        });
    }

    private void handlePastColumnList(GetColumnPastSC sc) {
        if (sc != null && sc.getRcode() == eResultCode.RESULT_CODE_SUCC) {
            mTop = sc.getTop();
            mBottom = sc.getBottom();
            // The second argument is true for responses to a refresh and false for load-more
            // responses.
            mAdapter.setDataList(sc.getItemsList(), sc.getSlide() == eSlide.SLIDE_DOWN);
            mMessagePage.completeRefresh(sc.getHasMore(), true);
        } else {
            mMessagePage.completeRefresh(true, false);
        }
    }

    @Override
    public boolean doLoadMore() {
        loadPastData(eSlide.SLIDE_UP, mTop, mBottom);
        // The request is asynchronous; the page learns the outcome later via completeRefresh.
        return false;
    }

    @Override
    public boolean doRefresh() {
        loadPastData(eSlide.SLIDE_DOWN, null, null);
        return false;
    }

    public interface OnItemClickListener {
        void onItemClick(VideoMiniInfo mode);
    }
}
