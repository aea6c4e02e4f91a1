/*
 * Builds a tabbed panel for a chat room's admin list and mute list. A SyncNavigationBar on top
 * switches which RecyclerView in a FrameLayout is visible. onClick records the active tab in type,
 * and both item clicks and data refreshes use that value to choose the admin or the mute adapter.
 * Subclasses handle the back button and item clicks through the two abstract methods, and the
 * owner places the panel by calling getView.
 */
package com.seldaro.yxgllib.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ds.xmpp.extend.node.Extend;
import com.seldaro.dq_library_union.R;
import com.seldaro.yxgllib.holder.MyOnItemClickListener;
import com.seldaro.yxgllib.ui.adapter.AffiliationAdapter;

import java.util.ArrayList;
import java.util.List;

import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

public abstract class AffiliationList implements View.OnClickListener, MyOnItemClickListener {

    /**
     * Inflated with a null parent, so it is attached only where the owner adds the result of
     * getView.
     */
    private final View view;
    private final SyncNavigationBar mNavigationBar;
    private final FrameLayout contentFL;
    private List<RecyclerView> lists;
    /**
     * Tab labels, parallel to ids: index 0 is the admin tab and index 1 the mute tab.
     */
    private int[] resources = new int[]{R.string.str_admin_lit, R.string.str_mute_lit};
    private int[] resources2 = new int[]{R.string.str_mute_lit};
    private final int[] ids = {R.id.navigation_bar_1, R.id.navigation_bar_2};
    private final int[] ids2 = {R.id.navigation_bar_1};
    private int resId = R.drawable.selector_home_navigation_bar_btn_room;
    private int rb_text_color = R.drawable.selector_navigation_tv_color_room;
    // 1 = admin list, 2 = mute list
    private int type;
    private List<Extend> mAdminList;
    private List<Extend> mMuteList;
    /**
     * When true, initRecyclerView builds only the mute list, so lists then holds a single view.
     */
    private boolean isAdmin;
    private AffiliationAdapter adminAdapter;
    private AffiliationAdapter muteAdapter;

    /**
     * The two lists are stored before the views are built because initRecyclerView hands them
     * straight to the adapters.
     */
    public AffiliationList(Context context, List<Extend> mAdminList, List<Extend> mMuteList, Affiliation affiliation) {
        this.mAdminList = mAdminList;
        this.mMuteList = mMuteList;
        view = LayoutInflater.from(context).inflate(R.layout.affiliation_list, null);
        LinearLayout nbLL = (LinearLayout) view.findViewById(R.id.affiliation_ll_nb);
        ImageView iv_dlg_back = (ImageView) view.findViewById(R.id.iv_dlg_back);
        iv_dlg_back.setOnClickListener(this);
        mNavigationBar = new SyncNavigationBar(context, resId, rb_text_color, resources, ids);
        mNavigationBar.setOnClickListener(this);
        LinearLayout navigationBar = mNavigationBar.getNavigationBar();
        // Makes the navigation bar fill the affiliation_ll_nb container in both directions.
        navigationBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        nbLL.addView(navigationBar);
        contentFL = (FrameLayout) view.findViewById(R.id.affiliation_fl_content);
        // Has to run after contentFL is looked up, since it adds the RecyclerViews to that
        // FrameLayout.
        initRecyclerView(context);
    }

    private void initRecyclerView(Context context) {
        lists = new ArrayList<RecyclerView>();
        // In this case the only page is the mute list, and it sits under the first tab.
        if (isAdmin) {
            RecyclerView recyclerView = new RecyclerView(context);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            muteAdapter = new AffiliationAdapter(mMuteList, 2);
            muteAdapter.setOnItemClickListener(this);
            recyclerView.setAdapter(muteAdapter);
            contentFL.addView(recyclerView);
            lists.add(recyclerView);

        } else {
            // Loops over the tab labels so there is one page per label: index 0 gets the admin
            // adapter with type 1, index 1 the mute adapter with type 2.
            for (int i = 0; i < resources.length; i++) {
                RecyclerView recyclerView = new RecyclerView(context);
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
                if (i == 0) {
                    adminAdapter = new AffiliationAdapter(mAdminList, 1);
                    recyclerView.setAdapter(adminAdapter);
                    adminAdapter.setOnItemClickListener(this);
                } else {
                    muteAdapter = new AffiliationAdapter(mMuteList, 2);
                    muteAdapter.setOnItemClickListener(this);
                    recyclerView.setAdapter(muteAdapter);
                }
                // The pages are stacked in the same FrameLayout; the visibility set in onClick
                // decides which one shows.
                contentFL.addView(recyclerView);
                lists.add(recyclerView);
            }

        }
        // Marks the first tab; type stays 0 until onClick runs, and while it is 0 notifyDateChange
        // refreshes nothing.
        mNavigationBar.check(ids[0]);
    }

    @Override
    public void onClick(View view) {
        if (ids[0] == view.getId()) {
            // With isAdmin the first tab shows the mute list, so type becomes 2 rather than 1.
            lists.get(0).setVisibility(View.VISIBLE);
            if (isAdmin) {
                type = 2;
            } else {
                // INVISIBLE hides the other list but keeps it laid out inside the FrameLayout.
                lists.get(1).setVisibility(View.INVISIBLE);
                type = 1;
            }

        } else if (ids[1] == view.getId()) {
            type = 2;
            lists.get(0).setVisibility(View.INVISIBLE);
            lists.get(1).setVisibility(View.VISIBLE);
        } else if (view.getId() == R.id.iv_dlg_back) {
            // The back button goes to the subclass and returns early, so no adapter refresh
            // follows.
            onBtnClick(view);
            return;
        }
        // Pushes the current list into the adapter that matches the tab just selected.
        notifyDateChange();

    }

    public abstract void onBtnClick(View v);

    public View getView() {
        return view;
    }

    @Override
    public void OnItemClick(View view, int position) {
        // Adds the active tab to the callback: after the second tab is tapped type is 2, so the
        // position refers to an entry of mMuteList.
        onItemClick(view, position, type);
    }

    public abstract void onItemClick(View view, int position, int type);

    public void notifyDateChange() {
        // Only the adapter for the current type is refreshed; the other one picks up new data the
        // next time its tab is clicked, because onClick calls this method.
        if (type == 1) {
            adminAdapter.changeData(mAdminList);
        } else if (type == 2) {
            muteAdapter.changeData(mMuteList);
        }
    }

    public void setmAdminList(List<Extend> mAdminList) {
        this.mAdminList = mAdminList;
        // A new admin list set while the mute tab is active is stored but reaches adminAdapter
        // only after the admin tab is clicked.
        notifyDateChange();
    }

    public void setmMuteList(List<Extend> mMuteList) {
        this.mMuteList = mMuteList;
        notifyDateChange();
    }

}
