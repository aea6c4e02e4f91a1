/*
 * Shows one crew in two parts. A header holds the cover, a blurred background, the title, a follow
 * button, counts, the summary, directors and actors, and a preview strip. Below it is a paged list
 * of the crew's dynamic items. Setup waits for onActivityDisplayFinished, which reads the crew id
 * from the intent and then builds the views. The detail request fills the header and, on success,
 * starts the first list load with cleared cursors; refresh and load-more from MessagePage reuse
 * that same list request. Follow and unfollow update a locally kept fan count, and the two bitmaps
 * made for the background are recycled in onDestroy.
 */
package com.seldaro.yxgllib.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.seldaro.common.Utils;
import com.seldaro.common.WanbaResultCallBack;
import com.seldaro.dq_library_union.R;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.WBApplication;
import com.seldaro.yxgllib.model.CrewUserInfo;
import com.seldaro.yxgllib.model.DeleteUserFollowCrewSC;
import com.seldaro.yxgllib.model.DynamicItem;
import com.seldaro.yxgllib.model.GetCrewDetailSC;
import com.seldaro.yxgllib.model.GetCrewDynamicSC;
import com.seldaro.yxgllib.model.LiveInfo;
import com.seldaro.yxgllib.model.UserFollowCrewSC;
import com.seldaro.yxgllib.model.VideoInfo;
import com.seldaro.yxgllib.tools.FastBlurUtil;
import com.seldaro.yxgllib.ui.adapter.SunLiveFollowAdapter;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;
import com.seldaro.yxgllib.uitls.ImageLoaderUtils;
import com.seldaro.yxgllib.uitls.IntentForwardUtils;
import com.seldaro.yxgllib.view.CrewDirectorAndActorView;
import com.seldaro.yxgllib.view.PrewViewVideoAndCrewImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class CrewDetailActivity extends NewBaseActivity implements
        MessagePage.MessagePageDataSource {

    /**
     * Intent extra that holds the crew id; it is read as an int and defaults to 0 when absent.
     */
    public static final String KEY_CREW_ID = "crew_id";
    private MessagePage mMessagePage;
    private SunLiveFollowAdapter mAdapter;
    private int mCid;
    /**
     * Paging cursors from the last successful list reply. They are sent back on load-more and
     * cleared on every refresh.
     */
    private String mTop;
    private String mBottom;
    /**
     * Records which of the two summary views is showing; only the expand button set up in
     * setBriefUI toggles it.
     */
    private boolean mIsBriefOpen = false;
    /**
     * Mirrors the follow button's state and decides which request a tap sends. It is set from the
     * detail reply and flipped only after a follow or unfollow call succeeds.
     */
    private boolean mIsFollwed = false;

    private ImageView mCrewCover;
    private ImageView mCoverBg;
    private TextView mCrewName;
    private TextView mFolow;
    private TextView mTalkCount;
    private TextView mFansCount;
    private TextView mCrewBrief;
    private TextView mCrewBriefShort;
    private TextView mOpen;
    private CrewDirectorAndActorView mDirectorAndActorsView;
    private PrewViewVideoAndCrewImageView mCrewPrewviewContent;
    private ImageView mNodata;
    private View mBriefLine;
    private View mPreviewLIne;
    private View mDynamicLine;
    private TextView mCrewDynamic;

    private ImageView mNetErro;
    private ImageView mBack;

    /**
     * The cover as loaded and its blurred copy, which is shown behind the header; onDestroy
     * recycles both.
     */
    private Bitmap mNormalBitMap;
    private Bitmap mGaosiBitMap;

    /**
     * Fan count shown in the header. It is seeded from the detail reply and moves by one on each
     * successful follow or unfollow.
     */
    private int mFansNum;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crew_detail_layout);
    }

    @Override
    public void onActivityDisplayFinished() {
        super.onActivityDisplayFinished();
        // All view lookups and the first request happen here rather than in onCreate.
        init();
    }

    private void init() {
        // The crew id must be read before initLayout, because initLayout sends the detail request
        // with mCid.
        initObject();
        initLayout();
    }

    private void initLayout() {
        mMessagePage = (MessagePage) findViewById(R.id.crew_detail_message_page);
        mNetErro = (ImageView) findViewById(R.id.net_errro);
        mBack = (ImageView) findViewById(R.id.back);
        // initHeader needs mMessagePage to attach the header to. It also has to look up the header
        // fields before getCrewDetail runs, because the detail reply writes into them.
        initHeader();
        mMessagePage.setDataSource(this);
        mMessagePage.setUseEmptyView(false);
        mAdapter = new SunLiveFollowAdapter(this, 4);
        mMessagePage.setAdapter(mAdapter);
        getCrewDetail();
        // Tapping the error image retries the whole detail load, which also reloads the list when
        // it succeeds.
        mNetErro.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getCrewDetail();
            }
        });
        mBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CrewDetailActivity.this.finish();
            }
        });
        setMessagePageOnItenClick();
    }

    private void setMessagePageOnItenClick() {
        mMessagePage
                .setOnListViewItemClickListener(new MessagePage.OnListViewItemClickListener() {

                    @Override
                    public void onListViewItemClick(AdapterView<?> parent,
                                                    View view, int position, long id) {
                        // The position includes the one header view. Subtracting it gives the
                        // adapter index, and taps on the header or past the data are dropped.
                        int pos = position - mMessagePage.getHeaderViewsCount();
                        if (pos >= mAdapter.getCount() || pos < 0) {
                            return;
                        }
                        DynamicItem item = mAdapter.getItem(pos);
                        // Type 1 opens the live player from live_info and type 2 opens the video
                        // player from video_info. Any other type opens the topic detail when
                        // topic_info is present. When the matching info object is null, the tap
                        // does nothing.
                        if (item.getType() == 1) {
                            LiveInfo liveMiniInfo = item.getLive_info();
                            if (liveMiniInfo != null) {
                                IntentForwardUtils.gotoLiveClientActivity(getContext(),
                                        liveMiniInfo.getLive_url(),
                                        liveMiniInfo.getUid(),
                                        liveMiniInfo.getCover_url(),
                                        liveMiniInfo.getOrientation() == 80);
                            }
                        } else if (item.getType() == 2) {
                            VideoInfo videInfo = item.getVideo_info();
                            if (videInfo != null) {
                                IntentForwardUtils.gotoPlayVideoActivity(getContext(),
                                        String.valueOf(videInfo.getVid()),
                                        videInfo.getVideo_url());
                            }
                        } else if (item.getTopic_info() != null) {
                            IntentForwardUtils.gotoCommunityDetailActivity(getContext(),
                                    item.getTopic_info().getTid());
                        }
                    }
                });
    }

    private void getCrewDetail() {
        HttpHelper
                .getCrewDetail(mCid, new WanbaResultCallBack<GetCrewDetailSC>() {

                    @Override
                    public void onCallback(GetCrewDetailSC sc) {
                        // On success the header is filled, the error image is hidden and the list
                        // reloads from the start with cleared cursors. On a bad code or a network
                        // error only the error image is shown, and the list is not requested.
                        if (sc != null && sc.getRcode() == 0) {
                            refreshHeader(sc);
                            mNetErro.setVisibility(View.GONE);
                            mTop = null;
                            mBottom = null;
                            getDynamicData(2,
                                    mTop, mBottom);
                        } else {
                            mNetErro.setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    public void netErroCallBack() {
                        mNetErro.setVisibility(View.VISIBLE);
                    }
                });
    }

    private void getDynamicData(int slide, String top, String bottom) {
        HttpHelper.getCrewDynamic(mCid, slide, top, bottom,
                new WanbaResultCallBack<GetCrewDynamicSC>() {

                    @Override
                    public void onCallback(GetCrewDynamicSC sc) {
                        // A good reply stores the new cursors and passes the items to the adapter,
                        // with the flag true when the reply's slide is 2 (a refresh). A bad reply
                        // keeps the old cursors and data.
                        if (sc != null && sc.getRcode() == 0) {
                            mTop = sc.getTop();
                            mBottom = sc.getBottom();
                            mAdapter.setData(sc.getItems(),
                                    sc.getSlide() == 2);
                            mMessagePage.completeRefresh(sc.getHas_more(), true);
                        } else {
                            Toast.makeText(getContext(),
                                    getString(R.string.get_data_failed),
                                    Toast.LENGTH_SHORT).show();
                            mMessagePage.completeRefresh(true, false);
                        }
                        // Runs after both branches, so the empty-data image follows the adapter
                        // count even after a failed load.
                        mNodata.setVisibility(mAdapter.getCount() > 0 ? View.GONE
                                : View.VISIBLE);
                    }

                    @Override
                    public void netErroCallBack() {
                        Toast.makeText(
                                getContext(),
                                WBApplication.getSelf().getString(
                                        R.string.network_erro),
                                Toast.LENGTH_SHORT).show();
                        // Unlike onCallback, this path leaves the empty-data image as it was.
                        mMessagePage.completeRefresh(true, false);
                    }
                });
    }

    private void refreshHeader(final GetCrewDetailSC sc) {
        // Every value here comes from the detail reply, and the section separators become visible
        // only once that reply has arrived.
        ImageLoader.getInstance().displayImage(sc.getCover_url(), mCrewCover,
                ImageLoaderUtils.sNormalOption);
        setCoverBg(sc.getCover_url());
        mCrewName.setText(sc.getTitle());
        // Both branches make the follow button visible; only its text, its selected state and
        // mIsFollwed differ.
        if (sc.getFollow_status()) {
            mIsFollwed = true;
            mFolow.setText(getString(R.string.already_focus_text));
            mFolow.setVisibility(View.VISIBLE);
            mFolow.setSelected(true);

        } else {
            mIsFollwed = false;
            mFolow.setSelected(false);
            mFolow.setText(getString(R.string.focus_text));
            mFolow.setVisibility(View.VISIBLE);
        }
        mFansNum = sc.getFans_count();
        mTalkCount.setText(String.format(getString(R.string.crew_talk_count),
                sc.getTheme_count()));
        mFansCount.setText(String.format(getString(R.string.crew_fans_count),
                sc.getFans_count()));
        // The short view gets the summary first, and setBriefUI then decides whether an expand
        // toggle is needed.
        mCrewBriefShort.setText(sc.getSummary());
        setBriefUI(sc.getSummary());
        mBriefLine.setVisibility(View.VISIBLE);

        mDirectorAndActorsView
                .setData(sc.getDirectors(), sc.getActors());

        // The preview strip is hidden only when there is neither a video with a nonzero vid nor
        // any image. For example, a null video with one image still shows the strip.
        if ((sc.getVideo() == null || sc.getVideo().getVid() == 0)
                && (sc.getImage_list() == null || sc.getImage_list().size() == 0)) {
            mCrewPrewviewContent.setVisibility(View.GONE);
        } else {
            mCrewPrewviewContent.setVisibility(View.VISIBLE);
            mCrewPrewviewContent.setData(sc.getVideo(),
                    sc.getImage_list(), sc.getImage_total_count(),
                    sc.getVideo_total_count(), sc.getCid());
        }
        mPreviewLIne.setVisibility(View.VISIBLE);

        mCrewDynamic.setVisibility(View.VISIBLE);
        mDynamicLine.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each bitmap is recycled only if it is still live, and its field is then nulled.
        if (mNormalBitMap != null && !mNormalBitMap.isRecycled()) {
            mNormalBitMap.recycle();
            mNormalBitMap = null;

        }

        if (mGaosiBitMap != null && !mGaosiBitMap.isRecycled()) {
            mGaosiBitMap.recycle();
            mGaosiBitMap = null;
        }
    }

    private void setCoverBg(String cover_url) {
        // An empty or null URL goes straight to the fallback background without a load request.
        if (!TextUtils.isEmpty(cover_url)) {
            // loadImage fetches and decodes in the background and reports back on the main
            // thread.
            ImageLoader.getInstance().loadImage(cover_url, new SimpleImageLoadingListener() {

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    try {
                        mNormalBitMap = loadedImage;
                        if (mNormalBitMap != null) {
                            // toBlur is given 10 as its second argument. The result is kept in a
                            // field so that onDestroy can recycle it along with the original.
                            mGaosiBitMap = FastBlurUtil.toBlur(mNormalBitMap, 10);
                            mCoverBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            mCoverBg.setImageBitmap(mGaosiBitMap);
                        } else {
                            mCoverBg.setImageResource(R.drawable.crew_video_default);
                        }
                    } catch (Exception e) {
                        mCoverBg.setImageResource(R.drawable.task_bg);
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    mCoverBg.setImageResource(R.drawable.crew_video_default);
                }
            });
        } else {
            mCoverBg.setImageResource(R.drawable.task_bg);
        }
    }

    private void setBriefUI(final String summary) {
        // The toggle appears only when calLines reports more than three lines of summary;
        // otherwise only the short view is used and the button stays hidden.
        if (calLines(mCrewBrief, summary)) {
            mOpen.setVisibility(View.VISIBLE);
            mOpen.setText(getString(R.string.crew_breif_open));
            mOpen.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Each tap swaps which summary view is visible, rewrites that view's text and
                    // sets the label to the action the next tap will take.
                    if (mIsBriefOpen) {
                        mIsBriefOpen = false;
                        mOpen.setText(getString(R.string.crew_breif_open));
                        mCrewBriefShort.setVisibility(View.VISIBLE);
                        mCrewBrief.setVisibility(View.GONE);
                        mCrewBriefShort.setText(summary);
                    } else {
                        mIsBriefOpen = true;
                        mOpen.setText(getString(R.string.crew_breif_close));
                        mCrewBriefShort.setVisibility(View.GONE);
                        mCrewBrief.setVisibility(View.VISIBLE);
                        mCrewBrief.setText(summary);
                    }

                }
            });
        } else {
            mOpen.setVisibility(View.GONE);
        }
    }

    // Estimates whether the text takes more than three lines at full width.
    private boolean calLines(final TextView textView, String text) {
        if (text == null) {
            return false;
        }
        // Treats each character as 14dp wide and the text area as the screen width less 12dp on
        // each side, so maxWords is the number of characters per line.
        int txtWidth = Utils.dip2px(getContext(), 14);
        Window window = getWindow();
        window.getAttributes();
        WindowManager wm = getWindowManager();
        int winWidth = wm.getDefaultDisplay().getWidth();
        int viewWidth = winWidth - Utils.dip2px(getContext(), 12) * 2;
        int maxWords = viewWidth / txtWidth;
        int stringLen = text.length();
        // Worked example: if the conversions give 28 px and 24 px on a 720 px screen, viewWidth is
        // 672 and maxWords is 24. Then 73 characters give 3 lines with remainder 1, so the result
        // is true; 72 characters fill exactly 3 lines, so false; 100 characters give 4 lines, so
        // true.
        int lines = stringLen / maxWords;
        return lines > 3 ? true : (lines == 3 ? (stringLen % maxWords > 0)
                : false);
    }

    private void initHeader() {
        // Header views are inflated once and kept in fields, and refreshHeader later fills them
        // from the detail reply.
        View header = LayoutInflater.from(getContext()).inflate(
                R.layout.crew_detail_header_layout, null, false);
        mCrewCover = (ImageView) header.findViewById(R.id.crew_cover);
        mCoverBg = (ImageView) header.findViewById(R.id.crew_cover_bg);
        mCrewName = (TextView) header.findViewById(R.id.crew_name);
        mFolow = (TextView) header.findViewById(R.id.follow);
        mTalkCount = (TextView) header.findViewById(R.id.talk_count);
        mFansCount = (TextView) header.findViewById(R.id.fans_count);
        mCrewBrief = (TextView) header.findViewById(R.id.crew_brief);
        mCrewBriefShort = (TextView) header.findViewById(R.id.crew_brief_short);
        mOpen = (TextView) header.findViewById(R.id.open);

        mDirectorAndActorsView = (CrewDirectorAndActorView) header
                .findViewById(R.id.directors_and_actors);

        mCrewPrewviewContent = (PrewViewVideoAndCrewImageView) header
                .findViewById(R.id.preview_content);
        mNodata = (ImageView) header.findViewById(R.id.no_data);
        mBriefLine = header.findViewById(R.id.brief_line);
        mPreviewLIne = header.findViewById(R.id.preview_line);
        mDynamicLine = header.findViewById(R.id.dynamic_line);
        mCrewDynamic = (TextView) header.findViewById(R.id.crew_dunamic);
        // This is the list's only header view, and the item click offset depends on that.
        mMessagePage.addHeaderView(header);

        mFolow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The current mIsFollwed picks which request to send.
                if (mIsFollwed) {
                    cancleFollowCrew();
                } else {
                    follwCrew();
                }
                // Event 1098 is dispatched right after the request starts, not after its reply
                // arrives.
                sendFollowCrewResult();
            }
        });

        setOnDirectorAndActorAction();

    }

    private void sendFollowCrewResult() {
        // Sent through the app engine's event dispatcher; the message carries only its what code,
        // 1098.
        Message message = AppEngine.getInstance().getEventDispatcher()
                .obtainMessage(1098);
        AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
    }

    private void follwCrew() {
        HttpHelper.followCrew(mCid,
                new WanbaResultCallBack<UserFollowCrewSC>() {

                    @Override
                    public void onCallback(UserFollowCrewSC sc) {
                        if (sc != null && sc.getRcode() == 0) {
                            Toast.makeText(getContext(),
                                    getString(R.string.follow_crew_suc),
                                    Toast.LENGTH_SHORT).show();
                            mFolow.setSelected(true);
                            mFolow.setText(getString(R.string.already_focus_text));
                            mIsFollwed = true;

                            // The count is raised locally rather than by fetching the detail
                            // again.
                            mFansNum = mFansNum + 1;
                            mFansCount
                                    .setText(String.format(
                                            getString(R.string.crew_fans_count),
                                            mFansNum));
                        } else {
                            Toast.makeText(getContext(),
                                    getString(R.string.follow_crew_failed),
                                    Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void netErroCallBack() {
                        Toast.makeText(getContext(),
                                getString(R.string.network_erro),
                                Toast.LENGTH_SHORT).show();

                    }
                });

    }

    private void cancleFollowCrew() {
        HttpHelper.cancleFollowCrew(mCid,
                new WanbaResultCallBack<DeleteUserFollowCrewSC>() {

                    @Override
                    public void onCallback(DeleteUserFollowCrewSC sc) {
                        if (sc != null && sc.getRcode() == 0) {
                            Toast.makeText(getContext(),
                                    getString(R.string.cancle_follow_crew_suc),
                                    Toast.LENGTH_SHORT).show();
                            mFolow.setSelected(false);
                            mFolow.setText(getString(R.string.focus_text));
                            mIsFollwed = false;
                            mFansNum = mFansNum - 1;
                            // Clamped so the shown count never drops below 0; for example, 0 stays
                            // 0 after an unfollow.
                            mFansNum = mFansNum < 0 ? 0 : mFansNum;
                            mFansCount
                                    .setText(String.format(
                                            getString(R.string.crew_fans_count),
                                            mFansNum));
                        } else {
                            Toast.makeText(
                                    getContext(),
                                    getString(R.string.cancle_follow_crew_failed),
                                    Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void netErroCallBack() {
                        Toast.makeText(getContext(),
                                getString(R.string.network_erro),
                                Toast.LENGTH_SHORT).show();
                    }
                });

    }

    private void setOnDirectorAndActorAction() {
        mDirectorAndActorsView
                .setOnUserClickLitener(new CrewDirectorAndActorView.OnUserClickListener() {

                    @Override
                    public void onUserClick(CrewUserInfo userInfo) {
                        // Only anchor-verified users open a home page; any other user gets a toast
                        // instead.
                        if (userInfo.getAnchor_verified()) {
                            IntentForwardUtils.gotoStartHomePageActivity(mContext,
                                    userInfo.getUid());
                        } else {
                            Toast.makeText(mContext,
                                    mContext.getString(R.string.user_not_renzheng),
                                    Toast.LENGTH_SHORT).show();
                        }

                    }
                });

    }

    private void initObject() {
        if (getIntent() != null) {
            // Stays 0 when the extra is missing, and that id is still used in every request.
            mCid = getIntent().getIntExtra(KEY_CREW_ID, 0);
        }
    }

    @Override
    protected void handleHttpResponse(Message msg) {

    }

    @Override
    public boolean doLoadMore() {
        // Slide 1 with the saved cursors asks for the next page.
        getDynamicData(1, mTop,
                mBottom);
        return true;
    }

    @Override
    public boolean doRefresh() {
        // Clearing the cursors makes slide 2 start over, the same way getCrewDetail starts the
        // list.
        mTop = null;
        mBottom = null;
        getDynamicData(2, mTop, mBottom);
        return true;
    }
}
