/*
 * Lets the user pick at most one crew from a paged three-column grid and reports the choice
 * through the app's event dispatcher as message 1097. The crew id goes in arg1 and its name in
 * obj. A preselected id may arrive in the intent, and tapping a cell toggles the selection while
 * the adapter redraws the highlight. The grid calls doRefresh and doLoadMore, and both fetch pages
 * through getData using the top and bottom cursors kept from the last response.
 */
package com.seldaro.yxgllib.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.seldaro.common.WanbaResultCallBack;
import com.seldaro.dq_library_union.R;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.model.CrewMiniInfo;
import com.seldaro.yxgllib.model.GetUserCrewSC;
import com.seldaro.yxgllib.ui.adapter.CrewCoverAdapter;
import com.seldaro.yxgllib.ui.widget.msglist.GridViewMessagePage;

public class SelectCrewActivity extends NewBaseActivity implements GridViewMessagePage.GridMessagePageDataSource {

    /**
     * Intent extra key for the crew id to preselect; a missing extra or 0 means none.
     */
    public static final String TYPE_SELECTED_CREW_ID = "selected_crew_id";

    private ImageView mBackBtn;
    private TextView mFinishBtn;

    private GridViewMessagePage mMessagePage;
    private CrewCoverAdapter mAdapter;

    private String mTop;
    private String mBottom;

    /**
     * Currently selected crew id; 0 means nothing is selected, which both the finish button and
     * the item toggle rely on.
     */
    private int mSelectedCid = 0;
    private String mSelectedCrewName = "";
    /**
     * True when the intent supplied a nonzero crew id. Finishing with nothing selected is then
     * allowed and reports cid 0, clearing that earlier choice, instead of showing a toast.
     */
    private boolean mIsFirstHasSlectedCrew;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_crew_layout);
    }

    @Override
    public void onActivityDisplayFinished() {
        super.onActivityDisplayFinished();
        // Views are looked up and the first page is requested only once the display has finished,
        // not in onCreate.
        init();
    }

    private void init() {
        initObject();

        mBackBtn = (ImageView) findViewById(R.id.back_btn);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mFinishBtn = (TextView) findViewById(R.id.select_finish);
        mFinishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected, finishing is allowed only if a crew was preselected, and
                // it then reports cid 0.
                if (mSelectedCid == 0) {
                    if (mIsFirstHasSlectedCrew) {
                        Message msg = AppEngine.getInstance().getEventDispatcher().obtainMessage(1097);
                        msg.arg1 = mSelectedCid;
                        msg.obj = mSelectedCrewName;
                        AppEngine.getInstance().getEventDispatcher().dispatchMessage(msg);
                        finish();
                    } else {
                        Toast.makeText(getContext(), getString(R.string.not_choose_crew), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // The name is read back from the adapter by id because a preselected crew that
                    // was never tapped has no name stored in mSelectedCrewName.
                    mSelectedCrewName = mAdapter.getCrewName(mSelectedCid);
                    Message msg = AppEngine.getInstance().getEventDispatcher().obtainMessage(1097);
                    msg.arg1 = mSelectedCid;
                    msg.obj = mSelectedCrewName;
                    AppEngine.getInstance().getEventDispatcher().dispatchMessage(msg);
                    finish();
                }
            }
        });
        mMessagePage = (GridViewMessagePage) findViewById(R.id.grid_message_page);
        mMessagePage.setGridColumNum(3);
        mMessagePage.setHorizontalSpacing(24);
        mMessagePage.setVerticalSpacing(24);
        mMessagePage.setMessagePageDataSource(this);
        mMessagePage.setOnItemClickListener(new GridViewMessagePage.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CrewMiniInfo info = mAdapter.getItem(position);
                if (info != null) {
                    // Tapping the selected crew again clears the selection, and tapping another
                    // moves it there; for example, with cid 5 selected, tapping 5 gives 0 and
                    // tapping 7 gives 7.
                    if (mSelectedCid == info.getCid()) {
                        mSelectedCid = 0;
                        mSelectedCrewName = "";
                    } else {
                        mSelectedCid = info.getCid();
                        mSelectedCrewName = info.getTitle();
                    }
                    mAdapter.changeSlectedCrew(mSelectedCid);
                }
            }
        });
        // The adapter must exist before performRefresh, since the response callback and item
        // clicks write into it.
        mAdapter = new CrewCoverAdapter(getContext());
        mMessagePage.setAdapter(mAdapter);
        mMessagePage.performRefresh();
    }

    private void initObject() {
        if (getIntent() != null) {
            // A missing extra yields 0, the no-selection value.
            mSelectedCid = getIntent().getIntExtra(TYPE_SELECTED_CREW_ID, 0);
        }
        if (mSelectedCid == 0) {
            mIsFirstHasSlectedCrew = false;
        } else {
            mIsFirstHasSlectedCrew = true;
        }
    }

    /**
     * slide sets the request direction: doRefresh passes 2 after clearing the cursors, and
     * doLoadMore passes 1 and reuses the mTop and mBottom stored from the previous page.
     */
    private void getData(final int slide) {
        HttpHelper.getUserCrew(slide, mTop, mBottom, new WanbaResultCallBack<GetUserCrewSC>() {
            @Override
            public void onCallback(GetUserCrewSC sc) {
                if (sc != null && sc.getRcode() == 0) {
                    mTop = sc.getTop();
                    mBottom = sc.getBottom();
                    // The returned cursors replace the old ones for the next load. The adapter
                    // gets the current selection so that crew is highlighted when it appears, plus
                    // whether the reply reports slide 2, the value doRefresh requests.
                    mAdapter.addDataList(sc.getCrew_list(), sc.getSlide() == 2, mSelectedCid);
                    mMessagePage.completeRefresh(sc.getHas_more(), true);
                } else {
                    // A null reply or nonzero rcode ends the refresh as failed but keeps more-data
                    // on, so the user can try again.
                    mMessagePage.completeRefresh(true, false);
                }
            }

            @Override
            public void netErroCallBack() {
                mMessagePage.completeRefresh(true, false);
            }
        });
    }

    @Override
    public void doLoadMore() {
        getData(1);
    }

    @Override
    public void doRefresh() {
        // Clearing both cursors makes the next request start from the first page.
        mTop = null;
        mBottom = null;
        getData(2);
    }

}
