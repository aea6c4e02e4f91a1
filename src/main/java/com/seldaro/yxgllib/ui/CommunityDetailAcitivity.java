/*
 * Shows one community topic as a list header (author, text, images, likers, awards, reply and
 * favourite counts) above a paged list of replies, and handles replying, liking, favouriting,
 * awarding and sharing. Loading runs as a chain: onActivityDisplayFinished calls init,
 * getCommunityDetail fills the header, and on success getHotListData loads the hot replies, which
 * always goes on to getAllTie for the ordered list. Pull-to-refresh resets the paging cursors mTop
 * and mBottom and reruns a lighter header load plus the same list chain. Load-more calls getAllTie
 * with the stored cursors. Sort order, cursors, last-page state and the liker and award state are
 * held in fields shared by these callbacks.
 */
package com.seldaro.yxgllib.ui;

import CSProtocol.CSProto.CommunityAwardSC;
import CSProtocol.CSProto.CommunityGetPostListSC;
import CSProtocol.CSProto.CommunityLikeSC;
import CSProtocol.CSProto.CommunityPostSC;
import CSProtocol.CSProto.DataItem;
import CSProtocol.CSProto.GetCommunityTopicPostHotListSC;
import CSProtocol.CSProto.PagingParam;
import CSProtocol.CSProto.PicItem;
import CSProtocol.CSProto.SetUserFavoriteSC;
import CSProtocol.CSProto.eDataLayer;
import CSProtocol.CSProto.eResultCode;
import CSProtocol.CSProto.eSequenceType;
import CSProtocol.CSProto.eSlide;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.seldaro.common.Utils;
import com.seldaro.common.WanbaResultCallBack;
import com.seldaro.dq_library_union.R;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.data.SortTypeDataManager;
import com.seldaro.yxgllib.WBApplication;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.manager.ChangeDataItemManager;
import com.seldaro.yxgllib.manager.OnUploadImageListener;
import com.seldaro.yxgllib.manager.ShareManager;
import com.seldaro.yxgllib.manager.UploadImageManager;
import com.seldaro.yxgllib.model.GetCommunityTopicSC;
import com.seldaro.yxgllib.model.Image;
import com.seldaro.yxgllib.model.PostItem;
import com.seldaro.yxgllib.model.TopicDetailInfo;
import com.seldaro.yxgllib.model.UploadImageModel;
import com.seldaro.yxgllib.model.UserInfo;
import com.seldaro.yxgllib.ui.adapter.CommunityGenTieAdapter;
import com.seldaro.yxgllib.ui.adapter.CommunityGenTieAdapter.OnListOderClickListener;
import com.seldaro.yxgllib.ui.adapter.CommunityGenTieAdapter.OnMoreClickListener;
import com.seldaro.yxgllib.ui.widget.BottomListDialog;
import com.seldaro.yxgllib.ui.widget.CommunityGentieDialog;
import com.seldaro.yxgllib.ui.widget.ShareDialog;
import com.seldaro.yxgllib.ui.widget.UserHeadView;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage.OnListViewItemClickListener;
import com.seldaro.yxgllib.uitls.CommonUtils;
import com.seldaro.yxgllib.uitls.ImageLoaderUtils;
import com.seldaro.yxgllib.uitls.IntentForwardUtils;
import com.seldaro.yxgllib.view.MultiView;
import com.seldaro.yxgllib.view.MultiView.onPicClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as the MessagePage data source through doRefresh and doLoadMore, and as the click listener
 * for back, the error image and the comment bar. Views are bound in init and initHeader, which run
 * after onActivityDisplayFinished and not in onCreate, so every view field is null before then.
 */
public class CommunityDetailAcitivity extends NewBaseActivity implements
        MessagePage.MessagePageDataSource, OnClickListener {

    /**
     * Intent extra key; when true, the reply dialog is shown as soon as the topic detail has
     * loaded with an rcode of 0.
     */
    public static final String KEY_IS_NEED_SHOWKEYBORD = "key_is_need_show_keybord";

    /**
     * Intent extra key for the topic id; a missing extra yields 0, and that 0 is then used for
     * every request and for the sort-type lookup.
     */
    public static final String KEY_TID = "key_tid";
    /**
     * Request code for the gallery pick started from the reply dialog; onActivityResult only
     * handles results carrying this code.
     */
    public static final int REQUEST_ALBUMS_IMAGE = 1;
    /**
     * Cap on shared text length: a 250-character post is shared as its characters 0 to 99, and a
     * 60-character post is shared whole.
     */
    private static final int SHARE_MAX_LENGTH = 100;
    private MessagePage mMessage;

    private ImageView mBack, mNetErro, mNodata;
    private RelativeLayout mRlComment, mHeaderParent;
    private CommunityGentieDialog mPostDialog;
    /**
     * Topic id read in init; every request in this screen and the stored sort type are keyed by
     * it.
     */
    private int mTid;
    private CommunityGenTieAdapter mAdapter;
    /**
     * Set to the inverse of hasMore after each successful getAllTie; sendHttpContent reads it to
     * decide whether a new reply can be added locally in positive order.
     */
    private boolean mIsLatstPage = false;
    /**
     * Reply ordering for this topic, loaded from SortTypeDataManager in init, sent with every
     * getAllTie request, and changed by the adapter's order buttons.
     */
    private eSequenceType mType;

    private TextView mUserNickName;
    private TextView mRezheng;
    private ImageView mUserSex;
    private TextView mUserLevel;
    private TextView mTime;
    private TextView mContent;
    private UserHeadView mUserHead;
    private MultiView mMultiView;
    private ImageView mPraiseBtn;
    private ImageView mPraiseUser1;
    private ImageView mPraiseUser2;
    private ImageView mPraiseUser3;
    private ImageView mPraiseUser4;
    private ImageView mPraiseUser5;
    private ImageView mPraiseUser6;
    private ImageView mPraiseUser7;
    private ImageView mPraiseUser8;
    public TextView mPraiseCount;
    private TextView mCommentCount;
    private TextView mFavCount;
    private ImageView mCommentBtn;
    private ImageView mFavBtn;
    public ImageView mShareBtn;
    private TextView mCrewName;
    private ImageView mOnePic;
    /**
     * Paging cursors copied from the last non-empty reply page; both are null on first load and
     * after doRefresh, so that request starts from the beginning.
     */
    private PagingParam mTop;
    private PagingParam mBottom;
    /**
     * Last full detail response stored by refreshHeader; the award checks, the award-user link and
     * the like count read it, and getSecondCommunityDetail does not replace it.
     */
    private GetCommunityTopicSC mDetailInfo;
    /**
     * Read from the intent in init; decides whether getCommunityDetail opens the reply dialog
     * after a successful load.
     */
    private boolean mIsneedShowKeyBord;

    private ImageView mImgDashang;

    private TextView mDashangInfo;

    private TextView mDashangNum;

    /**
     * Local copy of the likers shown in the avatar row; after a successful like the current user
     * is inserted at index 0 so the row updates without a reload.
     */
    private List<UserInfo> mPraiseUsers = new ArrayList<UserInfo>();

    /**
     * Award user nicknames joined with "、"; a local award adds the current user's nickname in
     * front.
     */
    private String mAwardNames = "";

    /**
     * Award count shown in the header; 0 marks the no-award state, which chooseAwardNum checks to
     * decide how to update after a new award.
     */
    private int mAwardNum = 0;

    /**
     * Only sets the layout; binding views and starting requests wait until the base class reports
     * the display finished.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.community_detail_layout);

    }

    @Override
    public void onActivityDisplayFinished() {
        // Base handling runs first, then init binds views and starts the first load.
        super.onActivityDisplayFinished();
        init();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only a successful gallery pick; the picked Uri is turned into a file path and
        // handed to the reply dialog that is current at that moment.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ALBUMS_IMAGE
                && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            // A result without a Uri shows a debug toast and leaves the dialog's images unchanged.
            if (uri == null) {
                Utils.toastDebugMsg(getString(R.string.insert_pic_error));
            } else {
                String imgPath = CommonUtils.getPath(uri, this);
                if (mPostDialog != null) {
                    mPostDialog.setImage(imgPath);
                }
            }
        }
    }

    /**
     * Reads the intent, binds views, builds the reply dialog, header and adapter, wires listeners
     * and starts the detail load. The order matters: the adapter needs mType, setUserAction needs
     * the adapter, setDiaLogAction needs mPostDialog, and the detail callback needs the header
     * views made by initHeader.
     */
    private void init() {
        // Without an intent mTid stays 0 and mIsneedShowKeyBord stays false.
        if (getIntent() != null) {
            mTid = getIntent().getIntExtra(KEY_TID, 0);
            mIsneedShowKeyBord = getIntent().getBooleanExtra(
                    KEY_IS_NEED_SHOWKEYBORD, false);
        }
        // Looked up before the adapter is built, because the adapter takes the sort type in its
        // constructor.
        mType = SortTypeDataManager.getInstance().getSortType(mTid);
        mBack = (ImageView) findViewById(R.id.ivBack);
        mMessage = (MessagePage) findViewById(R.id.messagePage);
        // The screen uses its own no-data image inside the header, so the page's empty view is
        // turned off.
        mMessage.setUseEmptyView(false);
        mNetErro = (ImageView) findViewById(R.id.netErro);
        mRlComment = (RelativeLayout) findViewById(R.id.rlcomment);
        // Created here so setDiaLogAction and onActivityResult have a target; tapping the comment
        // bar later replaces it with a fresh dialog.
        mPostDialog = new CommunityGentieDialog(getContext(), mTid);
        // initHeader binds every header field; these must exist before any detail callback calls
        // refreshHeader.
        mMessage.addHeaderView(initHeader());
        mMessage.setDataSource(this);
        mAdapter = new CommunityGenTieAdapter(getContext(), mType);
        mMessage.setAdapter(mAdapter);
        mBack.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mNetErro.setOnClickListener(this);
        mRlComment.setOnClickListener(this);
        setUserAction();

        // Starts the load chain: detail first, then the hot list, then the full reply list.
        getCommunityDetail();
        setDiaLogAction();

        // List positions count the header rows, so the header count is subtracted to get the
        // adapter index; with one header, position 3 maps to adapter item 2, and taps on the
        // header itself give a negative index and are ignored.
        mMessage.setOnListViewItemClickListener(new OnListViewItemClickListener() {

            @Override
            public void onListViewItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                if (position - mMessage.getHeaderViewsCount() >= 0) {
                    PostItem item = mAdapter.getItem(position
                            - mMessage.getHeaderViewsCount());

                    if (item == null) {

                    } else {
                        if (item.getType() == "type_hot_tie"
                                || item.getType() == "type_all_tie") {

                        } else if (item.getType() == "type_checkmore") {
                            // A "check more" row carries no data of its own; the row just before
                            // it (index minus one) supplies the item, and its parent id opens the
                            // post detail.
                            DataItem checkMoreItem = mAdapter.getItem(
                                    position - mMessage.getHeaderViewsCount()
                                            - 1).getDataItem();
                            if (checkMoreItem != null) {
                                MobclickAgent.onEvent(
                                        CommunityDetailAcitivity.this, "106",
                                        "GTXQ");
                                IntentForwardUtils
                                        .gotoPostDetailActivity(getContext(),
                                                checkMoreItem.getParentId(),
                                                mTid);
                            }
                        } else {
                            // A regular reply opens the post detail only when it has data with a
                            // positive id; a layer-3 item opens its parent's detail, any other
                            // layer opens its own id.
                            if (item.getDataItem() != null
                                    && item.getDataItem().getId() > 0) {
                                if (item.getDataItem().getLayer() == eDataLayer.DATA_LAYER_3) {
                                    IntentForwardUtils.gotoPostDetailActivity(
                                            getContext(), item.getDataItem()
                                                    .getParentId(), mTid);
                                } else {
                                    IntentForwardUtils.gotoPostDetailActivity(
                                            getContext(), item.getDataItem()
                                                    .getId(), mTid);
                                }
                            }
                        }
                    }
                }

            }
        });
    }

    /**
     * Wires send and add-image on whichever dialog mPostDialog holds now; a dialog created later
     * has no listeners until this runs again, which is why onClick calls it after replacing the
     * dialog.
     */
    private void setDiaLogAction() {
        mPostDialog
                .setOnUserActionListener(new CommunityGentieDialog.OnUserActionClickListener() {

                    @Override
                    public void onSend(String content, List<String> pisList) {
                        // Empty text is rejected even when images were picked, so images alone are
                        // never posted.
                        if (TextUtils.isEmpty(content)) {
                            Toast.makeText(
                                    getContext(),
                                    WBApplication.getSelf().getString(
                                            R.string.post_empty),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // count emoji tags written as [name]
                            Pattern p = Pattern
                                    .compile("\\[(\\S+?)\\]");
                            Matcher m = p.matcher(content);
                            // Each non-overlapping bracket match counts once; "[a][b] hi" gives 2,
                            // "[a b]" gives 0 because the pattern allows no whitespace, and a post
                            // with 11 matches is refused while 10 is allowed.
                            int sum = 0;
                            while (m.find()) {
                                sum++;
                            }
                            if (sum > 10) {
                                Toast.makeText(getContext(),
                                        R.string.most_emoji_num,
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                sendContent(pisList, content);
                            }
                        }
                    }

                    @Override
                    public void onAddImage() {
                        // Opens the image picker for any image type; the chosen image comes back
                        // through onActivityResult with REQUEST_ALBUMS_IMAGE.
                        Intent intent = new Intent(
                                "android.intent.action.PICK",
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.setType("image/*");
                        CommunityDetailAcitivity.this.startActivityForResult(
                                intent, REQUEST_ALBUMS_IMAGE);
                    }
                });
    }

    /**
     * Shows progress, then posts directly when there are no images, or uploads all images first
     * and posts with the returned models. On upload failure nothing is posted; the progress dialog
     * is removed and a toast shown through mHandler.
     */
    private void sendContent(List<String> paths, final String content) {
        showProgressDialog();
        if (paths == null || paths.size() == 0) {
            sendHttpContent(null, content);
        } else {
            UploadImageManager.getInstance().uploadImages(paths,
                    new OnUploadImageListener() {

                        @Override
                        public void onUploadResult(List<UploadImageModel> urls) {
                            sendHttpContent(urls, content);
                        }

                        @Override
                        public void onUploadFail() {
                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    removeProgressDialog();
                                    Toast.makeText(
                                            getContext(),
                                            getString(R.string.upload_img_fail),
                                            Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    });
        }

    }

    /**
     * Turns each uploaded image model into a PicItem carrying url, width and height, then posts
     * the reply for mTid. A null urls list sends null pictures, while an empty list sends an empty
     * picItems list.
     */
    private void sendHttpContent(List<UploadImageModel> urls,
            final String content) {
        List<PicItem> picItems = new ArrayList<PicItem>();
        if (urls != null && urls.size() > 0) {
            for (UploadImageModel mode : urls) {
                PicItem.Builder builder = PicItem.newBuilder();
                builder.setUrl(mode.imgUrl);
                builder.setWidth(mode.width);
                builder.setHeight(mode.height);
                picItems.add(builder.build());
            }
        }

        HttpHelper.postCommunity(mTid, content, (urls == null ? null
                : picItems), new WanbaResultCallBack<CommunityPostSC>() {

            @Override
            public void onCallback(CommunityPostSC sc) {
                // Progress and dialog are dismissed for every response, success or not, while the
                // dialog text is cleared only on success.
                removeProgressDialog();
                mPostDialog.dismiss();
                if (sc != null && sc.getRcode() == eResultCode.RESULT_CODE_SUCC) {
                    MobclickAgent.onEvent(CommunityDetailAcitivity.this, "55",
                            "GTCG");
                    // A reply now exists, so the header's no-data image is hidden.
                    mNodata.setVisibility(View.GONE);
                    // Local insertion rules: an empty list adds the item with false, reverse order
                    // also uses false, and positive order uses true only when the last page is
                    // loaded. In positive order with pages still unloaded the item is not added
                    // here and only appears once paging reaches it.
                    if (mAdapter.getCount() == 0) {
                        mAdapter.addPostItem(sc.getData(), false);
                    } else {
                        if (mType == eSequenceType.SEQUENCE_TYPE_REVERSE) {
                            mAdapter.addPostItem(sc.getData(), false);
                        } else if (mIsLatstPage) {
                            mAdapter.addPostItem(sc.getData(), true);
                        }
                    }
                    mPostDialog.clear();
                    Toast.makeText(
                            getContext(),
                            WBApplication.getSelf().getString(R.string.post_suc),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(
                            getContext(),
                            WBApplication.getSelf().getString(
                                    R.string.post_failed), Toast.LENGTH_SHORT)
                            .show();
                }
            }

            // On network failure the dialog is left open and only the progress dialog is removed.
            @Override
            public void netErroCallBack() {
                removeProgressDialog();
                Toast.makeText(getContext(),
                        getString(R.string.network_erro), Toast.LENGTH_LONG)
                        .show();

            }
        });
    }

    private void setUserAction() {
        // Each order button stores the choice for this topic, updates mType before doRefresh,
        // because getAllTie reads mType, and doRefresh then clears the cursors and reloads.
        mAdapter.setOnListOderClickListener(new OnListOderClickListener() {

            @Override
            public void onZhengxuClick() {
                showProgressDialog();
                SortTypeDataManager.getInstance().addSortType(mTid,
                        eSequenceType.SEQUENCE_TYPE_POSITIVE);
                mType = eSequenceType.SEQUENCE_TYPE_POSITIVE;
                doRefresh();

            }

            @Override
            public void onDaoxuClick() {
                showProgressDialog();
                SortTypeDataManager.getInstance().addSortType(mTid,
                        eSequenceType.SEQUENCE_TYPE_REVERSE);
                mType = eSequenceType.SEQUENCE_TYPE_REVERSE;
                doRefresh();
            }
        });

        // The more-menu's first entry opens the post detail for the tapped item with its parent id
        // and a true flag; every other entry only shows the report_suc toast and sends no request.
        mAdapter.setOnMoreClickListener(new OnMoreClickListener() {

            @Override
            public void onMoreViewClick(View anthorView,
                    final DataItem topicItem, eDataLayer layerId) {
                String[] actionList = getResources().getStringArray(
                        R.array.community_user_action);
                BottomListDialog BottomlistDialog = new BottomListDialog(
                        getContext());
                BottomlistDialog.setData(actionList);
                BottomlistDialog.show();
                BottomlistDialog
                        .setOnItemClick(new BottomListDialog.OnContentClickListener() {

                            @Override
                            public void onContentItemClick(int position) {
                                if (position == 0) {
                                    IntentForwardUtils.gotoPostDetailActivity(
                                            getContext(), topicItem.getId(),
                                            topicItem.getParentId(), true);
                                } else {
                                    Toast.makeText(
                                            getContext(),
                                            WBApplication.getSelf().getString(
                                                    R.string.report_suc),
                                            Toast.LENGTH_LONG).show();
                                }

                            }
                        });

            }
        });

    }

    /**
     * Full header load. An rcode of 0 shows and fills the header, may open the reply dialog, and
     * starts the reply lists. An rcode of 20 shows the topic_tie_deleted toast and closes the
     * screen. Any other result or a network failure shows the error image, hides the header and
     * turns off pull-to-refresh; tapping the error image retries.
     */
    private void getCommunityDetail() {
        HttpHelper.getCommunityTopicDetail(mTid,
                new WanbaResultCallBack<GetCommunityTopicSC>() {

                    @Override
                    public void onCallback(GetCommunityTopicSC sc) {
                        if (sc != null && sc.getRcode() == 0) {
                            mNetErro.setVisibility(View.GONE);
                            mHeaderParent.setVisibility(View.VISIBLE);
                            refreshHeader(sc);
                            if (mIsneedShowKeyBord) {
                                // init normally has already created the dialog, so this only
                                // builds one when the field is null.
                                if (mPostDialog == null) {
                                    mPostDialog = new CommunityGentieDialog(
                                            getContext(), mTid);
                                }
                                mPostDialog.show();
                            }
                            // The reply lists load only after the header succeeds, so a failed
                            // header never shows replies beneath it.
                            getHotListData(eSlide.SLIDE_DOWN);
                        } else {
                            if (sc != null && sc.getRcode() == 20) {
                                Toast.makeText(
                                        getContext(),
                                        getString(R.string.topic_tie_deleted),
                                        Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                mNetErro.setVisibility(View.VISIBLE);
                                mHeaderParent.setVisibility(View.GONE);
                                mMessage.setRefreshMode(Mode.DISABLED);
                            }
                        }
                    }

                    @Override
                    public void netErroCallBack() {
                        mNetErro.setVisibility(View.VISIBLE);
                        mHeaderParent.setVisibility(View.GONE);
                        mMessage.setRefreshMode(Mode.DISABLED);
                    }
                });
    }

    /**
     * Fills every header view from the response. mDetailInfo is stored before setPraiseView,
     * because for more than eight likers setPraiseUserView reads the like count from mDetailInfo.
     */
    private void refreshHeader(GetCommunityTopicSC sc) {
        // Without crew info the crew name view keeps whatever text it already had.
        if (sc.getCrew_info() != null) {
            mCrewName.setText(String.format(
                    getString(R.string.syn_crew_name), sc.getCrew_info()
                            .getTitle()));
        }
        mUserHead.setUserInfo(sc.getUser_info());
        mUserNickName.setText(sc.getUser_info().getNick_name());
        mRezheng.setText(sc.getUser_info().getCert_info());
        // A sex value of 2 shows the women icon; any other value, 0 included, shows the man icon.
        if (sc.getUser_info().getSex() == 2) {
            mUserSex.setImageResource(R.drawable.icon_women);
        } else {
            mUserSex.setImageResource(R.drawable.icon_man);
        }
        mUserLevel.setText(String.format(getContext().getString(
                R.string.level_fomat_text), sc.getUser_info().getLevel()));
        mTime.setText(CommonUtils.getFormatTime(getContext(), sc.getTopic_info()
                .getPublish_time()));
        mContent.setText(sc.getTopic_info().getContent());
        mDetailInfo = sc;
        setMultiView(sc.getTopic_info());
        setPraiseView(sc.getTopic_info());
        setCommentNumber(sc.getTopic_info());
        setDashangInfo(sc.getTopic_info());

        // Reads mDetailInfo and mAwardNum when tapped, not when bound, so the award list opens
        // with the latest count, including awards added locally.
        mDashangNum.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                IntentForwardUtils.gotoMoreDashangUsersActivity(getContext(),
                        mTid, mDetailInfo.getTopic_info().getContent(),
                        mDetailInfo.getUser_info().getNick_name(), mAwardNum,
                        mDetailInfo.getUser_info().getUid());
            }
        });
    }

    /**
     * Builds the award line. Zero award times or no award users gives the no-award text, hides the
     * count and sets mAwardNum to 0. Otherwise the nicknames are joined, e.g. users A, B, C give
     * "A、B、C", and the count shows award times, which can be larger than the number of names
     * listed.
     */
    private void setDashangInfo(TopicDetailInfo item) {
        if (item.getAward_times() == 0
                || item.getAward_users() == null
                || item.getAward_users().size() == 0) {
            mAwardNum = 0;
            mDashangInfo.setText(WBApplication.getSelf().getString(
                    R.string.no_dahsnag));
            mDashangNum.setVisibility(View.GONE);
        } else {
            mAwardNames = "";
            for (int i = 0; i < item.getAward_users().size(); i++) {
                if (i != item.getAward_users().size() - 1) {
                    mAwardNames += item.getAward_users().get(i).getNick_name()
                            + "、";
                } else {
                    mAwardNames += item.getAward_users().get(i).getNick_name();
                }
            }
            mAwardNum = item.getAward_times();
            mDashangInfo.setText(mAwardNames);
            mDashangNum.setVisibility(View.VISIBLE);
            mDashangNum.setText(String.format(getString(R.string.dashang_num),
                    item.getAward_times()));
        }
        // Before opening the amount chooser, a logged-in user who wrote the topic is refused; if
        // no one is logged in or the detail is missing, the check is skipped and the chooser
        // opens.
        mImgDashang.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(CommunityDetailAcitivity.this, "53",
                        "DSDJ");
                if (LoginManager.getInstance().getLoginUserInfo() != null
                        && mDetailInfo != null) {
                    if (LoginManager.getInstance().getLoginUserInfo().getUid() == mDetailInfo
                            .getUser_info().getUid()) {
                        Toast.makeText(getContext(),
                                getString(R.string.cant_dashang_self),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                chooseAwardNum();
            }
        });
    }

    /**
     * Offers award amounts from a string array. Each entry is shown through the zuanshi_num format
     * and parsed as an int, so a non-numeric entry throws NumberFormatException here. The tapped
     * position picks the amount sent for mTid.
     */
    private void chooseAwardNum() {
        final String[] playList = getResources().getStringArray(
                R.array.award_choose_num);
        String[] jingList = new String[playList.length];
        final int[] jingNumList = new int[playList.length];
        for (int i = 0; i < playList.length; i++) {
            jingList[i] = String.format(getContext().getResources().getString(
                    R.string.zuanshi_num), playList[i]);
            jingNumList[i] = Integer.parseInt(playList[i]);
        }
        BottomListDialog BottomlistDialog = new BottomListDialog(getContext());
        BottomlistDialog.setData(jingList);
        BottomlistDialog.show();
        BottomlistDialog
                .setOnItemClick(new BottomListDialog.OnContentClickListener() {

                    @Override
                    public void onContentItemClick(int position) {
                        // Index into the parsed list; position 2 of entries {"1","5","10"} sends
                        // 10.
                        final int value = jingNumList[position];
                        showProgressDialog();
                        HttpHelper
                                .awardCommunity(
                                        mTid,
                                        value,
                                        new WanbaResultCallBack<CommunityAwardSC>() {

                                            @Override
                                            public void onCallback(
                                                    CommunityAwardSC sc) {
                                                removeProgressDialog();
                                                if (sc != null
                                                        && sc.getRcode() == eResultCode.RESULT_CODE_SUCC) {
                                                    MobclickAgent
                                                            .onEvent(CommunityDetailAcitivity.this,
                                                                    "53",
                                                                    "DSCG");
                                                    // Local update without reloading: from the no-award
                                                    // state the count becomes 1 and the names become
                                                    // only the current user. Otherwise the user is put
                                                    // in front, e.g. "A、B" with count 5 becomes "Me、A、B"
                                                    // with count 6.
                                                    if (mAwardNum == 0) {
                                                        mAwardNum = 1;
                                                        mAwardNames = LoginManager
                                                                .getInstance()
                                                                .getLoginUserInfo()
                                                                .getNickname();
                                                        mDashangInfo
                                                                .setText(mAwardNames);
                                                        mDashangNum
                                                                .setVisibility(View.VISIBLE);
                                                        mDashangNum
                                                                .setText(String
                                                                        .format(getString(R.string.dashang_num),
                                                                                mAwardNum));
                                                    } else {
                                                        mAwardNum += 1;
                                                        mAwardNames = LoginManager
                                                                .getInstance()
                                                                .getLoginUserInfo()
                                                                .getNickname()
                                                                + "、"
                                                                + mAwardNames;
                                                        mDashangInfo
                                                                .setText(mAwardNames);
                                                        mDashangNum
                                                                .setText(String
                                                                        .format(getString(R.string.dashang_num),
                                                                                mAwardNum));
                                                    }

                                                } else {
                                                    // Not enough coins gets its own toast; every other
                                                    // failure, null response included, gets the generic
                                                    // award failure toast.
                                                    if (sc != null
                                                            && sc.getRcode() == eResultCode.RESULT_CODE_COIN_NOT_ENOUGH) {
                                                        Toast.makeText(
                                                                getContext(),
                                                                WBApplication
                                                                        .getSelf()
                                                                        .getString(
                                                                                R.string.zuanshi_not_enough),
                                                                Toast.LENGTH_SHORT)
                                                                .show();
                                                    } else {
                                                        Toast.makeText(
                                                                getContext(),
                                                                WBApplication
                                                                        .getSelf()
                                                                        .getString(
                                                                                R.string.dashang_failed),
                                                                Toast.LENGTH_SHORT)
                                                                .show();
                                                    }
                                                }

                                            }

                                            @Override
                                            public void netErroCallBack() {
                                                // Network failure only removes progress and shows a
                                                // toast; the award line is left unchanged.
                                                removeProgressDialog();
                                                Toast.makeText(
                                                        getContext(),
                                                        WBApplication
                                                                .getSelf()
                                                                .getString(
                                                                        R.string.network_erro),
                                                        Toast.LENGTH_SHORT)
                                                        .show();

                                            }
                                        });

                    }
                });

    }

    /**
     * Sets the reply and favourite counts, then binds the favourite and share buttons to this item
     * snapshot. Each call replaces the earlier listeners, so after a refresh the buttons act on
     * the newer snapshot.
     */
    private void setCommentNumber(final TopicDetailInfo item) {
        if (item != null) {
            mCommentCount.setText(String.valueOf(item.getComment_count()));
            mFavCount.setText(String.valueOf(item.getFavorite_count()));
            mFavBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    MobclickAgent
                            .onEvent(CommunityDetailAcitivity.this, "52", "SCDJ");
                    doCollect(item);

                }
            });

            // A null content becomes an empty string, so sharing still works for image-only
            // topics.
            String content = "";
            if (item != null && item.getContent() != null)
                content = item.getContent();
            if (content.length() > SHARE_MAX_LENGTH)
                content = content.substring(0, SHARE_MAX_LENGTH);
            // Final copy so the anonymous share handlers below can capture the trimmed text.
            final String communityCount = content;

            // Each share target gets the same share_title string, the trimmed text and the item's
            // share url; the boolean passed to shareToWX is the only difference between
            // onWeixinClick and onFriendClick.
            mShareBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(CommunityDetailAcitivity.this, "54",
                            "FXDJ");
                    final ShareDialog shareDialog = new ShareDialog(
                            getContext());
                    shareDialog
                            .setOnShareItemClick(new ShareDialog.OnShareItemClickListener() {

                                @Override
                                public void onZoneClick() {
                                    ShareManager.getInstance().shareToQQZone(CommunityDetailAcitivity.this,
                                            WBApplication.getSelf().getString(
                                                    R.string.share_title),
                                            communityCount,
                                            item.getShare_url(),
                                            1);
                                    shareDialog.dismiss();

                                }

                                @Override
                                public void onWeixinClick() {
                                    ShareManager.getInstance().shareToWX(
                                            item.getShare_url(),
                                            WBApplication.getSelf().getString(
                                                    R.string.share_title),
                                            communityCount, false);
                                    shareDialog.dismiss();
                                }

                                @Override
                                public void onQQClick() {
                                    ShareManager.getInstance().shareToQQ(
                                            CommunityDetailAcitivity.this,
                                            WBApplication.getSelf().getString(
                                                    R.string.share_title),
                                            communityCount,
                                            item.getShare_url(),
                                            1);
                                    shareDialog.dismiss();
                                }

                                @Override
                                public void onFriendClick() {
                                    ShareManager.getInstance().shareToWX(item.getShare_url(), WBApplication
                                            .getSelf().getString(
                                                    R.string.share_title),
                                            communityCount, true);
                                    shareDialog.dismiss();
                                }

                                @Override
                                public void onWeiboClick() {
                                    ShareManager.getInstance().shareToWeibo(CommunityDetailAcitivity.this,
                                            item.getShare_url(),
                                            WBApplication.getSelf().getString(
                                                    R.string.share_title),
                                            communityCount);
                                }
                            });
                    shareDialog.show();
                }
            });
        }

    }

    /**
     * Favourites the topic by tid and content. Success shows a toast and sets the count to the
     * snapshot plus one, e.g. 7 becomes 8; a second success from the same snapshot still shows 8.
     * A duplicate result gets the same success toast with the count unchanged, and other results
     * or network failure show error toasts.
     */
    private void doCollect(final TopicDetailInfo item) {
        HttpHelper.userCollectedComunity(item.getTid(), item.getContent(),
                new WanbaResultCallBack<SetUserFavoriteSC>() {

                    @Override
                    public void onCallback(SetUserFavoriteSC sc) {
                        if (sc != null
                                && sc.getRcode() == eResultCode.RESULT_CODE_SUCC) {
                            Toast.makeText(getContext(),
                                    R.string.collect_suc, Toast.LENGTH_LONG)
                                    .show();
                            mFavCount.setText(String.valueOf(item
                                    .getFavorite_count() + 1));
                        } else if (sc != null
                                && sc.getRcode() == eResultCode.RESULT_CODE_DUPLICATE_OPERATION) {
                            // 重复收藏
                            Toast.makeText(getContext(),
                                    R.string.collect_suc, Toast.LENGTH_LONG)
                                    .show();
                        } else {
                            Toast.makeText(getContext(),
                                    R.string.collect_sys_error,
                                    Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void netErroCallBack() {
                        Toast.makeText(getContext(), R.string.collect_net_error,
                                Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Liking is refused locally when the snapshot says the user already liked it. The snapshot is
     * not updated after a like, so disabling mPraiseBtn on success is what stops a second request
     * from the same screen.
     */
    private void doPraise(final TopicDetailInfo item) {
        // 不能重复点赞
        if (item.getLike_status()) {
            Toast.makeText(
                    getContext(),
                    WBApplication.getSelf()
                            .getString(R.string.like_already),
                    Toast.LENGTH_SHORT).show();
        } else {
            HttpHelper.communiyLike(item.getTid(),
                    new WanbaResultCallBack<CommunityLikeSC>() {

                        @Override
                        public void onCallback(CommunityLikeSC sc) {
                            if (sc != null
                                    && sc.getRcode() == eResultCode.RESULT_CODE_SUCC) {
                                mPraiseBtn.setEnabled(false);
                                // Builds a liker entry for the current user from the login info,
                                // field by field; the cert flag and sex enums are stored as their
                                // numbers.
                                UserInfo selfInfo = new UserInfo();
                                selfInfo.setAnchor_verified(LoginManager
                                        .getInstance().getLoginUserInfo()
                                        .getAnchorVerified());
                                selfInfo.setCert_falg(LoginManager.getInstance()
                                        .getLoginUserInfo().getCertFlag()
                                        .getNumber());
                                selfInfo.setLevel(LoginManager.getInstance()
                                        .getLoginUserInfo().getLevel());
                                selfInfo.setNick_name(LoginManager
                                        .getInstance().getLoginUserInfo()
                                        .getNickname());
                                selfInfo.setPortrait_url(LoginManager
                                        .getInstance().getLoginUserInfo()
                                        .getPortraitUrl());
                                selfInfo.setSex(LoginManager.getInstance()
                                        .getLoginUserInfo().getSex().getNumber());
                                selfInfo.setSignature(LoginManager.getInstance()
                                        .getLoginUserInfo().getSignature());
                                selfInfo.setCert_info(LoginManager.getInstance()
                                        .getLoginUserInfo().getCertInfo());
                                selfInfo.setUid(LoginManager.getInstance()
                                        .getLoginUserInfo().getUid());
                                // Inserted at index 0 so the current user takes the first avatar
                                // slot; with eight earlier likers the list grows to nine and the
                                // row switches to the avatars-plus-count layout.
                                mPraiseUsers.add(0, selfInfo);
                                setPraiseUserView(mPraiseUsers);
                                // The shown count is the stored detail's like count plus one, so a
                                // refresh that does not replace mDetailInfo does not add to it
                                // twice.
                                if (mDetailInfo != null) {
                                    mPraiseCount
                                            .setText(String
                                                    .valueOf(mDetailInfo
                                                            .getTopic_info()
                                                            .getLike_count() + 1));
                                }

                                Toast.makeText(
                                        getContext(),
                                        WBApplication.getSelf().getString(
                                                R.string.like_suc),
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(
                                        getContext(),
                                        WBApplication
                                                .getSelf()
                                                .getString(R.string.like_failed),
                                        Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void netErroCallBack() {
                            Toast.makeText(
                                    getContext(),
                                    WBApplication.getSelf().getString(
                                            R.string.network_erro),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * Enables or disables the like button from the item's like status and binds it to this
     * snapshot. A non-null liker list replaces mPraiseUsers, while a null list leaves the old
     * contents; the server list itself is what gets drawn.
     */
    private void setPraiseView(final TopicDetailInfo item) {
        if (item.getLike_status()) {
            mPraiseBtn.setEnabled(false);
        } else {
            mPraiseBtn.setEnabled(true);
        }
        mPraiseBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent
                        .onEvent(CommunityDetailAcitivity.this, "51", "DZDJ");
                doPraise(item);
            }
        });
        List<UserInfo> userMiniInfos = item.getLike_users();
        if (userMiniInfos != null) {
            mPraiseUsers.clear();
            mPraiseUsers.addAll(userMiniInfos);
        }
        setPraiseUserView(userMiniInfos);
    }

    /**
     * Fills eight avatar slots in order. With n likers from 1 to 8 the first n slots show
     * portraits, the rest and the count are hidden; 3 likers show slots 1 to 3 and hide 4 to 8.
     * Null or empty hides everything.
     */
    private void setPraiseUserView(List<UserInfo> userMiniInfos) {
        if (userMiniInfos != null && userMiniInfos.size() > 0) {
            switch (userMiniInfos.size()) {
            case 1:
                mPraiseUser2.setVisibility(View.GONE);
                mPraiseUser3.setVisibility(View.GONE);
                mPraiseUser4.setVisibility(View.GONE);
                mPraiseUser5.setVisibility(View.GONE);
                mPraiseUser6.setVisibility(View.GONE);
                mPraiseUser7.setVisibility(View.GONE);
                mPraiseUser8.setVisibility(View.GONE);
                mPraiseCount.setVisibility(View.GONE);
                mPraiseUser1.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(
                        userMiniInfos.get(0).getPortrait_url(), mPraiseUser1,
                        ImageLoaderUtils.sPraiseOption);
                break;

            case 2:
                mPraiseUser3.setVisibility(View.GONE);
                mPraiseUser4.setVisibility(View.GONE);
                mPraiseUser5.setVisibility(View.GONE);
                mPraiseUser6.setVisibility(View.GONE);
                mPraiseUser7.setVisibility(View.GONE);
                mPraiseUser8.setVisibility(View.GONE);
                mPraiseCount.setVisibility(View.GONE);
                mPraiseUser1.setVisibility(View.VISIBLE);
                mPraiseUser2.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(
                        userMiniInfos.get(0).getPortrait_url(), mPraiseUser1,
                        ImageLoaderUtils.sPraiseOption);
                ImageLoader.getInstance().displayImage(
                        userMiniInfos.get(1).getPortrait_url(), mPraiseUser2,
                        ImageLoaderUtils.sPraiseOption);
                break;

            case 3:
                mPraiseUser4.setVisibility(View.GONE);
                mPraiseUser5.setVisibility(View.GONE);
                mPraiseUser6.setVisibility(View.GONE);
                mPraiseUser7.setVisibility(View.GONE);
                mPraiseUser8.setVisibility(View.GONE);
                mPraiseCount.setVisibility(View.GONE);
                mPraiseUser1.setVisibility(View.VISIBLE);
                mPraiseUser2.setVisibility(View.VISIBLE);
                mPraiseUser3.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(
                        userMiniInfos.get(0).getPortrait_url(), mPraiseUser1,
                        ImageLoaderUtils.sPraiseOption);
                ImageLoader.getInstance().displayImage(
                        userMiniInfos.get(1).getPortrait_url(), mPraiseUser2,
                        ImageLoaderUtils.sPraiseOption);
                ImageLoader.getInstance().displayImage(
                        userMiniInfos.get(2).getPortrait_url(), mPraiseUser3,
                        ImageLoaderUtils.sPraiseOption);
                break;
            case 4:
                mPraiseUser5.setVisibility(View.GONE);
                mPraiseUser6.setVisibility(View.GONE);
                mPraiseUser7.setVisibility(View.GONE);
                mPraiseUser8.setVisibility(View.GONE);
                mPraiseCount.setVisibility(View.GONE);

                mPraiseUser1.setVisibility(View.VISIBLE);
                mPraiseUser2.setVisibility(View.VISIBLE);
                mPraiseUser3.setVisibility(View.VISIBLE);
                mPraiseUser4.setVisibility(View.VISIBLE);

                ImageLoader.getInstance().displayImage(
                        userMiniInfos.get(0).getPortrait_url(), mPraiseUser1,
                        ImageLoaderUtils.sPraiseOption);
                ImageLoader.getInstance().displayImage(
                        userMiniInfos.get(1).getPortrait_url(), mPraiseUser2,
                        ImageLoaderUtils.sPraiseOption);
                ImageLoader.getInstance().displayImage(
                        userMiniInfos.get(2).getPortrait_url(), mPraiseUser3,
                        ImageLoaderUtils.sPraiseOption);
                ImageLoader.getInstance().displayImage(
                        userMiniInfos.get(3).getPortrait_url(), mPraiseUser4,
                        ImageLoaderUtils.sPraiseOption);
                break;
            case 5:
                mPraiseUser6.setVisibility(View.GONE);
                mPraiseUser7.setVisibility(View.GONE);
                mPraiseUser8.setVisibility(View.GONE);
                mPraiseCount.setVisibility(View.GONE);

                mPraiseUser1.setVisibility(View.VISIBLE);
                mPraiseUser2.setVisibility(View.VISIBLE);
                mPraiseUser3.setVisibility(View.VISIBLE);
                mPraiseUser4.setVisibility(View.VISIBLE);
                mPraiseUser5.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(
                        userMiniInfos.get(0).getPortrait_url(), mPraiseUser1,
                        ImageLoaderUtils.sPraiseOption);
                ImageLoader.getInstance().displayImage(
                        userMiniInfos.get(1).getPortrait_url(), mPraiseUser2,
                        ImageLoaderUtils.sPraiseOption);
                ImageLoader.getInstance().displayImage(
                        userMiniInfos.get(2).getPortrait_url(), mPraiseUser3,
                        ImageLoaderUtils.sPraiseOption);
                ImageLoader.getInstance().displayImage(
                        userMiniInfos.get(3).getPortrait_url(), mPraiseUser4,
                        ImageLoaderUtils.sPraiseOption);

                ImageLoader.getInstance().displayImage(
                        userMiniInfos.get(4).getPortrait_url(), mPraiseUser5,
                        ImageLoaderUtils.sPraiseOption);
                break;
            case 6:
                mPraiseUser7.setVisibility(View.GONE);
                mPraiseUser8.setVisibility(View.GONE);
                mPraiseCount.setVisibility(View.GONE);

                mPraiseUser1.setVisibility(View.VISIBLE);
                mPraiseUser2.setVisibility(View.VISIBLE);
                mPraiseUser3.setVisibility(View.VISIBLE);
                mPraiseUser4.setVisibility(View.VISIBLE);
                mPraiseUser5.setVisibility(View.VISIBLE);
                mPraiseUser6.setVisibility(View.VISIBLE);

                ImageLoader.getInstance().displayImage(
                        userMiniInfos.get(0).getPortrait_url(), mPraiseUser1,
                        ImageLoaderUtils.sPraiseOption);
                ImageLoader.getInstance().displayImage(
                        userMiniInfos.get(1).getPortrait_url(), mPraiseUser2,
                        ImageLoaderUtils.sPraiseOption);
                ImageLoader.getInstance().displayImage(
                        userMiniInfos.get(2).getPortrait_url(), mPraiseUser3,
                        ImageLoaderUtils.sPraiseOption);
                ImageLoader.getInstance().displayImage(
                        userMiniInfos.get(3).getPortrait_url(), mPraiseUser4,
                        ImageLoaderUtils.sPraiseOption);

                ImageLoader.getInstance().displayImage(
                        userMiniInfos.get(4).getPortrait_url(), mPraiseUser5,
                        ImageLoaderUtils.sPraiseOption);
                ImageLoader.getInstance().displayImage(
                        userMiniInfos.get(5).getPortrait_url(), mPraiseUser6,
                        ImageLoaderUtils.sPraiseOption);
                break;
            case 7:
                mPraiseUser8.setVisibility(View.GONE);
                mPraiseCount.setVisibility(View.GONE);

                mPraiseUser1.setVisibility(View.VISIBLE);
                mPraiseUser2.setVisibility(View.VISIBLE);
                mPraiseUser3.setVisibility(View.VISIBLE);
                mPraiseUser4.setVisibility(View.VISIBLE);
                mPraiseUser5.setVisibility(View.VISIBLE);
                mPraiseUser6.setVisibility(View.VISIBLE);
                mPraiseUser7.setVisibility(View.VISIBLE);

                ImageLoader.getInstance().displayImage(
                        userMiniInfos.get(0).getPortrait_url(), mPraiseUser1,
                        ImageLoaderUtils.sPraiseOption);
                ImageLoader.getInstance().displayImage(
                        userMiniInfos.get(1).getPortrait_url(), mPraiseUser2,
                        ImageLoaderUtils.sPraiseOption);
                ImageLoader.getInstance().displayImage(
                        userMiniInfos.get(2).getPortrait_url(), mPraiseUser3,
                        ImageLoaderUtils.sPraiseOption);
                ImageLoader.getInstance().displayImage(
                        userMiniInfos.get(3).getPortrait_url(), mPraiseUser4,
                        ImageLoaderUtils.sPraiseOption);

                ImageLoader.getInstance().displayImage(
                        userMiniInfos.get(4).getPortrait_url(), mPraiseUser5,
                        ImageLoaderUtils.sPraiseOption);
                ImageLoader.getInstance().displayImage(
                        userMiniInfos.get(5).getPortrait_url(), mPraiseUser6,
                        ImageLoaderUtils.sPraiseOption);
                ImageLoader.getInstance().displayImage(
                        userMiniInfos.get(6).getPortrait_url(), mPraiseUser7,
                        ImageLoaderUtils.sPraiseOption);
                break;
            case 8:
                mPraiseCount.setVisibility(View.GONE);

                mPraiseUser1.setVisibility(View.VISIBLE);
                mPraiseUser2.setVisibility(View.VISIBLE);
                mPraiseUser3.setVisibility(View.VISIBLE);
                mPraiseUser4.setVisibility(View.VISIBLE);
                mPraiseUser5.setVisibility(View.VISIBLE);
                mPraiseUser6.setVisibility(View.VISIBLE);
                mPraiseUser7.setVisibility(View.VISIBLE);
                mPraiseUser8.setVisibility(View.VISIBLE);

                ImageLoader.getInstance().displayImage(
                        userMiniInfos.get(0).getPortrait_url(), mPraiseUser1,
                        ImageLoaderUtils.sPraiseOption);
                ImageLoader.getInstance().displayImage(
                        userMiniInfos.get(1).getPortrait_url(), mPraiseUser2,
                        ImageLoaderUtils.sPraiseOption);
                ImageLoader.getInstance().displayImage(
                        userMiniInfos.get(2).getPortrait_url(), mPraiseUser3,
                        ImageLoaderUtils.sPraiseOption);
                ImageLoader.getInstance().displayImage(
                        userMiniInfos.get(3).getPortrait_url(), mPraiseUser4,
                        ImageLoaderUtils.sPraiseOption);

                ImageLoader.getInstance().displayImage(
                        userMiniInfos.get(4).getPortrait_url(), mPraiseUser5,
                        ImageLoaderUtils.sPraiseOption);
                ImageLoader.getInstance().displayImage(
                        userMiniInfos.get(5).getPortrait_url(), mPraiseUser6,
                        ImageLoaderUtils.sPraiseOption);
                ImageLoader.getInstance().displayImage(
                        userMiniInfos.get(6).getPortrait_url(), mPraiseUser7,
                        ImageLoaderUtils.sPraiseOption);
                ImageLoader.getInstance().displayImage(
                        userMiniInfos.get(7).getPortrait_url(), mPraiseUser8,
                        ImageLoaderUtils.sPraiseOption);
                break;

            // More than eight likers: only the first eight portraits are loaded, and the count
            // text shows the stored detail's like count rather than the list size, e.g. 12 likes
            // with 9 users listed shows 12.
            default:
                mPraiseUser1.setVisibility(View.VISIBLE);
                mPraiseUser2.setVisibility(View.VISIBLE);
                mPraiseUser3.setVisibility(View.VISIBLE);
                mPraiseUser4.setVisibility(View.VISIBLE);
                mPraiseUser5.setVisibility(View.VISIBLE);
                mPraiseUser6.setVisibility(View.VISIBLE);
                mPraiseUser7.setVisibility(View.VISIBLE);
                mPraiseUser8.setVisibility(View.VISIBLE);
                mPraiseCount.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(
                        userMiniInfos.get(0).getPortrait_url(), mPraiseUser1,
                        ImageLoaderUtils.sPraiseOption);
                ImageLoader.getInstance().displayImage(
                        userMiniInfos.get(1).getPortrait_url(), mPraiseUser2,
                        ImageLoaderUtils.sPraiseOption);
                ImageLoader.getInstance().displayImage(
                        userMiniInfos.get(2).getPortrait_url(), mPraiseUser3,
                        ImageLoaderUtils.sPraiseOption);
                ImageLoader.getInstance().displayImage(
                        userMiniInfos.get(3).getPortrait_url(), mPraiseUser4,
                        ImageLoaderUtils.sPraiseOption);

                ImageLoader.getInstance().displayImage(
                        userMiniInfos.get(4).getPortrait_url(), mPraiseUser5,
                        ImageLoaderUtils.sPraiseOption);
                ImageLoader.getInstance().displayImage(
                        userMiniInfos.get(5).getPortrait_url(), mPraiseUser6,
                        ImageLoaderUtils.sPraiseOption);
                ImageLoader.getInstance().displayImage(
                        userMiniInfos.get(6).getPortrait_url(), mPraiseUser7,
                        ImageLoaderUtils.sPraiseOption);
                ImageLoader.getInstance().displayImage(
                        userMiniInfos.get(7).getPortrait_url(), mPraiseUser8,
                        ImageLoaderUtils.sPraiseOption);
                mPraiseCount.setText(String.valueOf(mDetailInfo
                        .getTopic_info().getLike_count()));
                break;
            }
        } else {
            mPraiseUser1.setVisibility(View.GONE);
            mPraiseUser2.setVisibility(View.GONE);
            mPraiseUser3.setVisibility(View.GONE);
            mPraiseUser4.setVisibility(View.GONE);
            mPraiseUser5.setVisibility(View.GONE);
            mPraiseUser6.setVisibility(View.GONE);
            mPraiseUser7.setVisibility(View.GONE);
            mPraiseUser8.setVisibility(View.GONE);
            mPraiseCount.setVisibility(View.GONE);
        }

        // Opens the full liker list for this topic; the listener is always set, but the count view
        // is visible only when there are more than eight likers.
        mPraiseCount.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                IntentForwardUtils.gotoMoreLikeUsersActivity(getContext(),
                        mTid);
            }
        });
    }

    /**
     * Picks the image layout. No images hides both views; several images go to the multi view with
     * every url; exactly one image shows in the single ImageView, and tapping it opens the large
     * photo view for that url.
     */
    private void setMultiView(TopicDetailInfo item) {

        if (item.getImage_list() == null || item.getImage_list().size() <= 0) {
            mMultiView.setVisibility(View.GONE);
            mOnePic.setVisibility(View.GONE);
        } else {
            if (item.getImage_list().size() > 1) {
                // Urls are collected in list order, so the multi view shows them in the order the
                // server sent.
                final List<String> picUrls = new ArrayList<String>();
                for (Image picItem : item.getImage_list()) {
                    picUrls.add(picItem.getUrl());
                }
                mOnePic.setVisibility(View.GONE);
                mMultiView.setVisibility(View.VISIBLE);
                mMultiView.setImages(picUrls, 3);
            } else {
                final String url = item.getImage_list().get(0).getUrl();
                mOnePic.setVisibility(View.VISIBLE);
                mMultiView.setVisibility(View.GONE);
                // All four loading callbacks are empty, so the load result is not acted upon here.
                ImageLoader.getInstance().displayImage(url, mOnePic,
                        ImageLoaderUtils.sNormalOption, new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String arg0, View arg1) {
                            }

                            @Override
                            public void onLoadingFailed(String arg0, View arg1,
                                    FailReason arg2) {
                            }

                            @Override
                            public void onLoadingComplete(String arg0,
                                                          View arg1, Bitmap arg2) {

                            }

                            @Override
                            public void onLoadingCancelled(String arg0, View arg1) {
                            }
                        });
                mOnePic.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        IntentForwardUtils.gotoLargePhotoActivity(getContext(),
                                url, 3);
                    }
                });
            }
        }
        // Bound whatever the image count, so a tap on the multi view always opens the large photo
        // view with the tapped url and the full url list.
        mMultiView.setOPicClickListener(new onPicClickListener() {

            @Override
            public void onPicClick(String url, ArrayList<String> urls) {
                IntentForwardUtils.gotoLargePhotoActivity(getContext(),
                        url, urls, 3);
            }
        });
    }

    /**
     * Inflates the header without attaching it to a parent; the list attaches it through
     * addHeaderView. Every header field, the no-data image included, is bound here, so the no-data
     * image appears inside the list header.
     */
    private View initHeader() {
        View header = LayoutInflater.from(getContext()).inflate(
                R.layout.community_deail_header_layout, null, false);
        mHeaderParent = (RelativeLayout) header
                .findViewById(R.id.topic_header_parent);
        mUserHead = (UserHeadView) header.findViewById(R.id.userHead);
        mUserNickName = (TextView) header.findViewById(R.id.userNickName);
        mRezheng = (TextView) header.findViewById(R.id.star_renzheng);
        mUserSex = (ImageView) header.findViewById(R.id.sex);
        mUserLevel = (TextView) header.findViewById(R.id.userLevel);
        mTime = (TextView) header.findViewById(R.id.time);
        mContent = (TextView) header.findViewById(R.id.content);
        mMultiView = (MultiView) header.findViewById(R.id.mutiView);
        mOnePic = (ImageView) header.findViewById(R.id.onePic);
        mPraiseBtn = (ImageView) header.findViewById(R.id.parse_btn);
        mPraiseUser1 = (ImageView) header.findViewById(R.id.priaseUser1);
        mPraiseUser2 = (ImageView) header.findViewById(R.id.priaseUser2);
        mPraiseUser3 = (ImageView) header.findViewById(R.id.priaseUser3);
        mPraiseUser4 = (ImageView) header.findViewById(R.id.priaseUser4);
        mPraiseUser5 = (ImageView) header.findViewById(R.id.priaseUser5);
        mPraiseUser6 = (ImageView) header.findViewById(R.id.priaseUser6);
        mPraiseUser7 = (ImageView) header.findViewById(R.id.priaseUser7);
        mPraiseUser8 = (ImageView) header.findViewById(R.id.priaseUser8);
        mPraiseCount = (TextView) header.findViewById(R.id.priaseCount);
        mCommentCount = (TextView) header.findViewById(R.id.comment_number);
        mFavCount = (TextView) header.findViewById(R.id.fav_number);
        mCommentBtn = (ImageView) header.findViewById(R.id.comment_icon);
        mFavBtn = (ImageView) header.findViewById(R.id.fav_icon);
        mShareBtn = (ImageView) header.findViewById(R.id.share_btn);
        mCrewName = (TextView) header.findViewById(R.id.crew_name);
        mNodata = (ImageView) header.findViewById(R.id.noData);

        mImgDashang = (ImageView) header.findViewById(R.id.img_dashang);
        mDashangInfo = (TextView) header.findViewById(R.id.dashang_info);
        mDashangNum = (TextView) header.findViewById(R.id.dashang_num);
        return header;
    }

    /**
     * Loads the hot replies. A non-empty successful result replaces the adapter data with the hot
     * flag set; an empty result, a failure or a network error clears the adapter. Every path then
     * calls getAllTie with the same slide, so the full list always follows.
     */
    private void getHotListData(final eSlide slide) {
        HttpHelper
                .getHotPostTieList(
                        mTid,
                        new WanbaResultCallBack<GetCommunityTopicPostHotListSC>() {

                            @Override
                            public void onCallback(
                                    GetCommunityTopicPostHotListSC sc) {
                                if (sc != null
                                        && sc.getRcode() == eResultCode.RESULT_CODE_SUCC) {

                                    // The conversion's two true flags mark these items as hot-list
                                    // entries for the adapter.
                                    if (sc.getItemsList() == null
                                            || sc.getItemsList().size() == 0) {
                                        mAdapter.clearList();
                                    } else {
                                        mAdapter.setDataList(
                                                ChangeDataItemManager
                                                        .getInstance()
                                                        .getItemList(
                                                                sc.getItemsList(),
                                                                true, true),
                                                true);
                                    }
                                } else {
                                    mAdapter.clearList();
                                }
                                getAllTie(slide);
                            }

                            @Override
                            public void netErroCallBack() {
                                mAdapter.clearList();
                                getAllTie(slide);
                            }
                        });
    }

    /**
     * Requests one page of all replies using mTid, mType, the slide direction and the current
     * cursors. Success updates mIsLatstPage and, for a non-empty page, the cursors and adapter
     * data; failure leaves the cursors alone, so a retry asks for the same page.
     */
    private void getAllTie(final eSlide slide) {
        HttpHelper.getAllPostList(mTid, mType, slide, mTop, mBottom,
                new WanbaResultCallBack<CommunityGetPostListSC>() {

                    @Override
                    public void onCallback(CommunityGetPostListSC sc) {
                        // This callback ends every load chain (first load, refresh, sort change,
                        // load more), so progress is removed here and not in the earlier steps.
                        removeProgressDialog();

                        if (sc != null
                                && sc.getRcode() == eResultCode.RESULT_CODE_SUCC) {
                            mIsLatstPage = !sc.getHasMore();
                            if (sc.getItemsList() == null
                                    || sc.getItemsList().size() == 0) {
                                // An empty page clears the adapter only for a downward slide, i.e.
                                // a fresh load; an empty upward page leaves loaded replies in
                                // place. The slide is read from the response, not from the
                                // argument.
                                if (sc.getSlide() == eSlide.SLIDE_DOWN) {
                                    mAdapter.clearList();
                                }
                                mMessage.completeRefresh(sc.getHasMore(), true);
                            } else {
                                // Cursors change only when the page has items, so an empty page
                                // keeps the last good position for the next load-more.
                                mTop = sc.getTop();
                                mBottom = sc.getBottom();
                                mAdapter.setDataList(
                                        ChangeDataItemManager
                                                .getInstance()
                                                .getItemList(
                                                        sc.getItemsList(),
                                                        false,
                                                        sc.getSlide() == eSlide.SLIDE_DOWN),
                                        false);
                                mMessage.completeRefresh(sc.getHasMore(), true);
                            }
                            // The no-data image follows the adapter count after each successful
                            // page, hot entries included.
                            mNodata.setVisibility(mAdapter.getCount() > 0 ? View.GONE
                                    : View.VISIBLE);
                        } else {
                            // The first argument true keeps load-more possible after a failure, so
                            // the user can retry the same page.
                            mMessage.completeRefresh(true, false);
                            Toast.makeText(
                                    getContext(),
                                    WBApplication.getSelf().getString(
                                            R.string.get_post_list_failed),
                                    Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void netErroCallBack() {
                        removeProgressDialog();
                        mMessage.completeRefresh(true, false);
                        Toast.makeText(
                                getContext(),
                                WBApplication.getSelf().getString(
                                        R.string.get_post_list_failed),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Lighter header reload used by doRefresh: on an rcode of 0 it rebuilds only likes, counts and
     * awards, leaving author, text and images as first loaded. An rcode of 20 closes the screen as
     * in the full load; other results and network failures change nothing.
     */
    private void getSecondCommunityDetail() {
        HttpHelper.getCommunityTopicDetail(mTid,
                new WanbaResultCallBack<GetCommunityTopicSC>() {

                    @Override
                    public void onCallback(GetCommunityTopicSC sc) {
                        if (sc != null && sc.getRcode() == 0) {
                            mNetErro.setVisibility(View.GONE);
                            mHeaderParent.setVisibility(View.VISIBLE);
                            refreshSomeHeader(sc);
                        } else {
                            if (sc != null && sc.getRcode() == 20) {
                                Toast.makeText(
                                        getContext(),
                                        getString(R.string.topic_tie_deleted),
                                        Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        }
                    }

                    @Override
                    public void netErroCallBack() {
                    }
                });
    }

    /**
     * Rebinds the like, count and award views and their listeners from the new topic info;
     * mDetailInfo keeps the first response.
     */
    private void refreshSomeHeader(GetCommunityTopicSC sc) {
        setPraiseView(sc.getTopic_info());
        setCommentNumber(sc.getTopic_info());
        setDashangInfo(sc.getTopic_info());
    }

    /**
     * Back closes the screen. The error image hides itself and reruns the full detail load. The
     * comment bar builds a new reply dialog, wires it with setDiaLogAction and shows it, so later
     * picked images go to this newest dialog.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.ivBack) {
            finish();
        } else if (id == R.id.netErro) {
            mNetErro.setVisibility(View.GONE);
            getCommunityDetail();
        } else if (id == R.id.rlcomment) {
            MobclickAgent.onEvent(CommunityDetailAcitivity.this, "55", "GTDJ");
            mPostDialog = new CommunityGentieDialog(getContext(), mTid);
            setDiaLogAction();
            mPostDialog.show();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Left empty because every request here reports through its own WanbaResultCallBack.
     */
    @Override
    protected void handleHttpResponse(Message msg) {
    }

    /**
     * Asks for the next page with an upward slide and the stored cursors; returns at once, and
     * completion is reported later through completeRefresh in getAllTie.
     */
    @Override
    public boolean doLoadMore() {
        getAllTie(eSlide.SLIDE_UP);
        return true;
    }

    /**
     * Clears both cursors so the list request starts from the beginning, then starts the partial
     * header reload and the hot-then-all list chain as two separate requests whose callbacks may
     * arrive in either order.
     */
    @Override
    public boolean doRefresh() {
        mTop = null;
        mBottom = null;
        getSecondCommunityDetail();
        getHotListData(eSlide.SLIDE_DOWN);
        return true;
    }
}
