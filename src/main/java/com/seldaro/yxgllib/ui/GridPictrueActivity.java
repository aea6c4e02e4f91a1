/*
 * Shows a crew's images in a three-column grid, taking the crew id from the intent under
 * TYPE_CREW_ID (0 if absent). Setup waits for onActivityDisplayFinished, then wires the back
 * button and GridViewMessagePage and triggers a refresh. Refresh clears the string cursors mTop
 * and mBottom and requests slide 2; load-more requests slide 1 with the stored cursors. Each
 * successful reply updates the cursors, feeds the adapter and copies the image URLs into
 * mImageUrlList, which a tapped cell hands to the large-photo screen along with its own URL.
 */
package com.seldaro.yxgllib.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.seldaro.common.WanbaResultCallBack;
import com.seldaro.dq_library_union.R;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgllib.model.GetCrewImageListSC;
import com.seldaro.yxgllib.model.ImageInfo;
import com.seldaro.yxgllib.ui.adapter.GridPictureAdapter;
import com.seldaro.yxgllib.ui.widget.msglist.GridViewMessagePage;
import com.seldaro.yxgllib.uitls.IntentForwardUtils;
import com.seldaro.yxgllib.uitls.WLog;

import java.util.ArrayList;
import java.util.List;

public class GridPictrueActivity extends NewBaseActivity implements
        GridViewMessagePage.GridMessagePageDataSource {
    public static final String TYPE_CREW_ID = "crew_id";
    private GridViewMessagePage mMessagePage;
    private ImageView mBackBtn;
    private int mCid;
    private String mTop;
    private String mBottom;
    private GridPictureAdapter mAdapter;
    /**
     * Cleared when a reply with slide 2 arrives and appended to otherwise, so after a refresh and
     * two load-mores it holds the URLs of all three pages in load order.
     */
    private ArrayList<String> mImageUrlList=new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_pricture_layout);
    }

    @Override
    public void onActivityDisplayFinished() {
        super.onActivityDisplayFinished();

        init();
    }

    private void init() {
        initObject();
        initLayout();
        // Must follow initLayout, which creates mMessagePage and its adapter.
        mMessagePage.performRefresh();
    }



    private void initObject() {
        if (getIntent() != null) {
            mCid = getIntent().getIntExtra(TYPE_CREW_ID, 0);
        }

    }

    private void initLayout() {
        mBackBtn = (ImageView) findViewById(R.id.back_btn);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initMessagePage();
    }

    private void initMessagePage() {
        mMessagePage = (GridViewMessagePage) findViewById(R.id.grid_message_page);
        mMessagePage.setMessagePageDataSource(this);
        mMessagePage.setGridColumNum(3);
        mMessagePage.setVerticalSpacing(20);
        mMessagePage.setHorizontalSpacing(20);
        mAdapter = new GridPictureAdapter(this);
        mMessagePage.setAdapter(mAdapter);
        mMessagePage.setOnItemClickListener(new GridViewMessagePage.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                WLog.d("phil", "onItemClick.. " + position);
                ImageInfo image = mAdapter.getItem(position);
                // The tap is ignored when getItem yields null or no URLs have been collected yet.
                if(image != null && mImageUrlList != null && mImageUrlList.size() != 0){
                    IntentForwardUtils.gotoLargePhotoActivity(getContext(), image.getUrl(), mImageUrlList, 5);
                }
            }
            
        });
        
    }

    private void getData(int slide) {

        HttpHelper.getCrewImageList(mCid, slide, mTop, mBottom,
                new WanbaResultCallBack<GetCrewImageListSC>() {

                    @Override
                    public void onCallback(GetCrewImageListSC sc) {

                        // Only rcode 0 counts as success; any other code or a null reply ends the
                        // refresh with success false and leaves cursors and lists unchanged.
                        if (sc != null && sc.getRcode() == 0) {

                            mTop = sc.getTop();
                            mBottom = sc.getBottom();

                            // Slide 2 is the value doRefresh requests, so a reply with it is
                            // passed to the adapter as true, and addImageUrls clears the URL list
                            // for it.
                            mAdapter.addDataList(sc.getImage_list(), sc.getSlide() == 2);
                            addImageUrls(sc.getImage_list(), sc.getSlide());
                            // The has_more value from the reply becomes the first flag.
                            mMessagePage.completeRefresh(sc.getHas_more(), true);
                        } else {
                            mMessagePage.completeRefresh(true, false);
                        }
                    }

                    @Override
                    public void netErroCallBack() {
                        mMessagePage.completeRefresh(true, false);
                    }
                });
    }
    
    private void addImageUrls(List<ImageInfo> list, int slide){
        // A null or empty page returns early, so even a slide-2 reply with no images keeps the
        // previous URLs.
        if(list == null || list.size() == 0){
            return;
        }
        if(slide == 2){
            mImageUrlList.clear();
        }
        for(ImageInfo info : list){
            mImageUrlList.add(info.getUrl());
        }
    }

    @Override
    public void doLoadMore() {
        getData(1);
    }

    @Override
    public void doRefresh() {
        // Both cursors are cleared so the refresh request starts without a cursor instead of
        // continuing from the last page.
        mTop = null;
        mBottom = null;
        getData(2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
