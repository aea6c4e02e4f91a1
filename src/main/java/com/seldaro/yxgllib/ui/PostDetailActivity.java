/*
 * Shows one forum post, picked by the post id and thread id in the launching intent, together with
 * its author header, its text with inline emoticons, up to three preview pictures and a paged list
 * of comments in a MessagePage. Setup waits for onActivityDisplayFinished, which reads the intent,
 * builds the header and adapter, wires the input bar and then requests the post detail. That first
 * response fills the header, seeds the adapter and stores the top and bottom paging cursors.
 * MessagePage calls doRefresh and doLoadMore, which send those cursors and replace them with the
 * ones in each response. A list tap stores the comment being answered in mTempSendComentItem, and
 * sendComment reads and clears it.
 */
package com.seldaro.yxgllib.ui;

import CSProtocol.CSProto;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.seldaro.common.Utils;
import com.seldaro.common.WanbaResultCallBack;
import com.seldaro.dq_library_union.R;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.WBApplication;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.manager.EmoManager;
import com.seldaro.yxgllib.ui.adapter.PostDetailAdapter;
import com.seldaro.yxgllib.ui.widget.UserHeadView;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;
import com.seldaro.yxgllib.uitls.CommonUtils;
import com.seldaro.yxgllib.uitls.DialogUtils;
import com.seldaro.yxgllib.uitls.ImageLoaderUtils;
import com.seldaro.yxgllib.uitls.IntentForwardUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 帖子详情及其评论列表，支持发表评论和回复评论
 */
public class PostDetailActivity extends NewBaseActivity implements MessagePage.MessagePageDataSource {
    /**
     * List with the post header as its first row. Its refresh and load-more callbacks come back to
     * doRefresh and doLoadMore through setDataSource.
     */
    private MessagePage mMessagePge;
    private LayoutInflater mInflater;
    /**
     * Holds only comment items. Click positions from MessagePage include header rows, so they are
     * shifted before they are used here.
     */
    private PostDetailAdapter mAdapter;


    /**
     * Post id from the POST_PID extra, defaulting to 0. It is sent with the detail request, the
     * comment-list requests and the comment request.
     */
    private int mPid;
    private int mTid;
    /**
     * Taken from the KEY_NEED_OPEN_KEYBORAD extra and read once, by showKeyBroadIfNeed at the end
     * of init.
     */
    private boolean mNeedShowKeyBroad;

    private View mLine;
    private TextView mSend;
    /**
     * The real editable box. mTvInputComment below is a plain text placeholder that is hidden in
     * favour of this box once a logged-in user starts to write.
     */
    private EditText mInputComment;
    private TextView mTvInputComment;
    private ImageView mBack;
    private UserHeadView mHeadView;
    private ImageView mSex;
    private TextView mAuthor;
    private ImageView mLevel;
    private ImageView mHost;
    private ImageView mActionMore;
    private TextView mTime;
    private TextView mContent;
    private LinearLayout mContentPic;
    private View mPicArean;
    private View mOnepic_layout;
    private ImageView mReview_pic;
    private ImageView mPreview_pic_vertical; // 上下留白图片
    private ImageView mPreview_pic_defalut; // 默认图片样式
    private View mMorepic_layout;
    private ImageView mPreview_pic_one;
    private ImageView mPreview_pic_two;
    private ImageView mPreview_pic_three;
    /**
     * Header icon shown when the adapter holds no comments and hidden as soon as one exists or is
     * posted.
     */
    private ImageView mNoDataComment;
    /**
     * Comment that the next send will answer. It is set by a list tap or by the reply action of
     * showMoreDlg, and read and then nulled in sendComment.
     */
    private CSProto.CommentItem mTempSendComentItem = null;

    /**
     * True once a response reports no further comments (hasMore false). sendComment appends a new
     * comment locally only when this is true.
     */
    private boolean mIsLastPage = false;
    public static final String KEY_GAME_ID = "game_id";
    public static final String KEY_NEED_LOUZHU_USERID = "louzhu_userid";
    /**
     * Extras read by initArgument. A missing tid or pid falls back to 0, and a missing keyboard
     * flag falls back to false.
     */
    public static final String KEY_NEED_OPEN_KEYBORAD = "open_keybroad";
    public static final String HOST_TID = "tid";
    public static final String POST_PID = "pid";

    // 分页
    private CSProto.PagingParam mTopPageParam;
    /**
     * Cursors returned by the server and sent back unchanged on the next list request. doRefresh
     * sets both to null before a SLIDE_DOWN request.
     */
    private CSProto.PagingParam mBottomPageParam;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only the layout, background and skin are set here. Every view lookup and the first
        // request wait for onActivityDisplayFinished.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_thread_detail_layout);
        setConvertView(R.id.thread_detail_parent);
        getWindow().setBackgroundDrawableResource(R.color.ding_color_normal);
        applySkin();
    }

    @Override
    public void onActivityDisplayFinished() {
        super.onActivityDisplayFinished();
        // init binds the views and starts the post-detail request, so no header field can be used
        // before this call.
        init();
        setSlashFunction(0, R.id.thread_detail_parent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void init() {
        // Arguments are read first because getThreadDetail at the end of init sends mTid and mPid.
        initArgument();
        initHeader();
        mBack = (ImageView) findViewById(R.id.ivBack);
        mSend = (TextView) findViewById(R.id.send);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden while mInputComment is still attached, and only then is
                // the activity finished.
                Utils.hideSoftKeyBoard(mInputComment);
                finish();
            }
        });
        mMessagePge = (MessagePage)findViewById(R.id.messagePage);
        mMessagePge.setDataSource(this);
        mMessagePge.setUseEmptyView(false);
        // initHeader inflates a new header on every call and rebinds all the header fields. After
        // this line those fields refer to the header that is actually added to the list.
        mMessagePge.addHeaderView(initHeader());
        initAdapter();
        mSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A logged-out tap only starts the login flow. The typed text stays in the box and
                // nothing is sent.
                if (LoginManager.getInstance().isLogin()) {
                    sendComment();
                } else {
                    LoginManager.getInstance().doLogin(getContext());
                }
            }
        });
        mTvInputComment = (TextView) findViewById(R.id.tvInputComment);
        mTvInputComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (LoginManager.getInstance().isLogin()) {
                    // The placeholder and the edit box are swapped, and the keyboard opens after
                    // the delay in showSoftKeyBoard.
                    mTvInputComment.setVisibility(View.GONE);
                    mInputComment.setVisibility(View.VISIBLE);
                    showSoftKeyBoard();
                } else {
                    LoginManager.getInstance().doLogin(getContext());
                }
            }
        });
        // The click listeners above refer to mInputComment but read it only when clicked, and by
        // then this assignment has run. showKeyBroadIfNeed, called later in init, also needs it
        // bound.
        mInputComment = (EditText) findViewById(R.id.inputComment);
        mInputComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (LoginManager.getInstance().isLogin()) {
                    showSoftKeyBoard();
                } else {
                    LoginManager.getInstance().doLogin(getContext());
                }
            }
        });
        // Pulling stays disabled until a successful comment-list load switches it to
        // PULL_FROM_END.
        mMessagePge.setRefreshMode(PullToRefreshBase.Mode.DISABLED);
        mMessagePge.setOnListViewItemClickListener(new MessagePage.OnListViewItemClickListener(){
            @Override
            public void onListViewItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions count header rows. With one header, a tap at position 1 maps to
                // adapter item 0. The null check skips positions that do not resolve to a comment.
                CSProto.CommentItem cItem = mAdapter.getItem(position - mMessagePge.getHeaderViewsCount());
                if(cItem != null) {
                    // Replying is refused when the comment's uid equals the logged-in user id, and
                    // a toast is shown instead.
                    if(AppEngine.getInstance().getSettings().getUserId() != cItem.getUserInfo().getUid()) {
                        // The comment is stored before reply() so that sendComment sends its cid
                        // as the reply target.
                        mTempSendComentItem = cItem;
                        reply(cItem.getUserInfo().getUid(),
                                cItem.getUserInfo().getNickname());
                    } else {
                        Toast.makeText(getContext(), R.string.cant_reply_self, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        showKeyBroadIfNeed();
        // 从接口获取帖子详情内容
        getThreadDetail();
    }

    /**
     * Only prepares the input box and its "reply to nickname" hint. Which comment is answered is
     * decided by mTempSendComentItem, which the caller sets.
     */
    private void reply(final int commentUserId, final String commentUserName) {
        if(LoginManager.getInstance().isLogin()) {
            mTvInputComment.setVisibility(View.GONE);
            mInputComment.setVisibility(View.VISIBLE);
            mInputComment.setHint(String.format(getString(R.string.article_reply_at),commentUserName));
            showSoftKeyBoard();
        } else {
            LoginManager.getInstance().doLogin(getContext());
        }
    }

    /**
     * Picks a layout by picture count: one picture uses the single layout, two use the first two
     * slots, three or more fill all three slots with the first three pictures, and zero hides the
     * whole area. Thumbnails come from CommonUtils.getOneThunailImageUrl, while clicks pass the
     * original URLs.
     */
    private void refreshPicArea(final List<CSProto.PicItem> picUrls) {
        if (picUrls.size() == 1) {
            mPicArean.setVisibility(View.VISIBLE);
            mOnepic_layout.setVisibility(View.VISIBLE);
            mMorepic_layout.setVisibility(View.GONE);
            mPreview_pic_defalut.setVisibility(View.VISIBLE);
            mReview_pic.setVisibility(View.GONE);
            mPreview_pic_vertical.setVisibility(View.GONE);
            String imageUrl = CommonUtils.getOneThunailImageUrl(picUrls.get(0).getUrl());
            // The image is loaded into mReview_pic, which stays hidden. The listener copies the
            // loaded bitmap into whichever visible view fits its size.
            ImageLoader.getInstance().displayImage(imageUrl, mReview_pic, ImageLoaderUtils.sNormalOption, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String pArg0, View pArg1) {

                }

                @Override
                public void onLoadingFailed(String pArg0, View pArg1, FailReason pArg2) {

                }

                @Override
                public void onLoadingComplete(String pArg0, View pArg1, Bitmap pArg2) {
                    // Both sides must be at least 300 px to use the vertical view. A 400x300
                    // bitmap goes to mPreview_pic_vertical, while a 400x200 one goes to
                    // mPreview_pic_defalut.
                    if (pArg2.getWidth() >= 300 && pArg2.getHeight() >= 300) {
                        mPreview_pic_defalut.setVisibility(View.GONE);
                        mReview_pic.setVisibility(View.GONE);
                        mPreview_pic_vertical.setVisibility(View.VISIBLE);
                        mPreview_pic_vertical.setImageBitmap(pArg2);
                    } else {
                        mPreview_pic_defalut.setVisibility(View.VISIBLE);
                        mReview_pic.setVisibility(View.GONE);
                        mPreview_pic_vertical.setVisibility(View.GONE);
                        mPreview_pic_defalut.setImageBitmap(pArg2);
                    }
                }

                @Override
                public void onLoadingCancelled(String pArg0, View pArg1) {

                }
            });

            // In the single-picture case the whole layout is clickable, not just the image view.
            setViewClick(mOnepic_layout, picUrls.get(0).getUrl(), picUrls);
        } else if (picUrls.size() == 2) {
            mPicArean.setVisibility(View.VISIBLE);
            mOnepic_layout.setVisibility(View.GONE);
            mMorepic_layout.setVisibility(View.VISIBLE);
            mPreview_pic_three.setVisibility(View.GONE);
            mPreview_pic_one.setVisibility(View.VISIBLE);
            mPreview_pic_two.setVisibility(View.VISIBLE);
            String imageurl1 = CommonUtils.getOneThunailImageUrl(picUrls.get(0).getUrl());
            String imageurl2 = CommonUtils.getOneThunailImageUrl(picUrls.get(1).getUrl());
            ImageLoader.getInstance().displayImage(imageurl1, mPreview_pic_one, ImageLoaderUtils.sNormalOption);
            ImageLoader.getInstance().displayImage(imageurl2, mPreview_pic_two, ImageLoaderUtils.sNormalOption);

            setViewClick(mPreview_pic_one, picUrls.get(0).getUrl(), picUrls);
            setViewClick(mPreview_pic_two, picUrls.get(1).getUrl(), picUrls);
        } else if (picUrls.size() > 2) {
            mPicArean.setVisibility(View.VISIBLE);
            mOnepic_layout.setVisibility(View.GONE);
            mMorepic_layout.setVisibility(View.VISIBLE);
            mPreview_pic_three.setVisibility(View.VISIBLE);
            mPreview_pic_one.setVisibility(View.VISIBLE);
            mPreview_pic_two.setVisibility(View.VISIBLE);
            String imageurl1 = CommonUtils.getOneThunailImageUrl(picUrls.get(0).getUrl());
            String imageurl2 = CommonUtils.getOneThunailImageUrl(picUrls.get(1).getUrl());
            String imageurl3 = CommonUtils.getOneThunailImageUrl(picUrls.get(2).getUrl());
            ImageLoader.getInstance().displayImage(imageurl1, mPreview_pic_one, ImageLoaderUtils.sNormalOption);
            ImageLoader.getInstance().displayImage(imageurl2, mPreview_pic_two, ImageLoaderUtils.sNormalOption);
            ImageLoader.getInstance().displayImage(imageurl3, mPreview_pic_three, ImageLoaderUtils.sNormalOption);

            setViewClick(mPreview_pic_one, picUrls.get(0).getUrl(), picUrls);
            setViewClick(mPreview_pic_two, picUrls.get(1).getUrl(), picUrls);
            setViewClick(mPreview_pic_three, picUrls.get(2).getUrl(), picUrls);
        } else {
            mPicArean.setVisibility(View.GONE);
            mOnepic_layout.setVisibility(View.GONE);
            mMorepic_layout.setVisibility(View.GONE);
        }
    }

    /**
     * With a single picture only the tapped URL is passed on. Otherwise every original URL is
     * collected in list order, so the viewer gets the full set together with the tapped one.
     */
    private void setViewClick(View imageView, final String imageUrl, final List<CSProto.PicItem> allUrls) {
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (allUrls.size() == 1) {
                    IntentForwardUtils.gotoLargePhotoActivity(getContext(), imageUrl, 3);
                } else {
                    ArrayList<String> urls = new ArrayList<String>();
                    for (CSProto.PicItem s : allUrls) {
                        urls.add(s.getUrl());
                    }
                    IntentForwardUtils.gotoLargePhotoActivity(getContext(), imageUrl, urls, 3);
                }
            }
        });
    }

    private void report(final int commentId,final int objectType){
        if (!LoginManager.getInstance().isLogin()) {
            LoginManager.getInstance().doLogin(getContext());
            return;
        }
    }
    private void deleteComment(final int commentId, int floorNo, final CSProto.eDataLayer dataLayer) {
    }

    /**
     * arrayTexts and actions are parallel arrays, and the dialog appears only when their lengths
     * match. The tapped row index picks the action code: 1 replies, 2 deletes at DATA_LAYER_3, 3
     * reports with object type 3, and any other code just dismisses the dialog.
     */
    private void showMoreDlg(String[] arrayTexts, final int[] actions, final int commentUserId, final String commentUserName, final int commentId, final CSProto.CommentItem commentItem) {
        if (arrayTexts.length == actions.length) {
            DialogUtils.showListDialog(getContext(), arrayTexts, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    int action = actions[which];
                    if (action == 1) {
                        mTempSendComentItem = commentItem;
                        reply(commentUserId, commentUserName);
                    } else if (action == 2) {
                        deleteComment(commentId, mPid, CSProto.eDataLayer.DATA_LAYER_3);
                    } else if (action == 3) {
                        // 举报
                        report(commentId, 3);
                    } else if(action == 4) {
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                    }
                }
            }
            );
        }
    }

    private void showMoreAction(CSProto.CommentItem commentItem) {
        AppEngine.getInstance().getSettings().getUserId();
        commentItem.getTopicUid();
        commentItem.getCid();
    }

    private void sendComment() {
        // The text is trimmed first, so input made only of spaces counts as empty.
        String content = mInputComment.getText().toString().trim();
        int limitCount = 140;
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(getContext(), R.string.blueprint_comment_empty, Toast.LENGTH_LONG).show();
        } else if (getEditLength(content) > limitCount) {
            Toast.makeText(getContext(), "请不要超过"+ limitCount +"字!", Toast.LENGTH_SHORT).show();
        } else {
            // The box is cleared and the keyboard hidden before the request is made, so the text
            // is gone whether or not the server accepts it.
            mInputComment.getText().clear();
            Utils.hideSoftKeyBoard(mInputComment);
            showProgressDialog();
            // A nonzero cid makes the post a reply to that comment; 0 posts a plain comment on the
            // post. mTempSendComentItem is cleared once the request is made, so later sends are
            // plain comments unless a comment is chosen again.
            HttpHelper.commentPost(mTid, mPid,mTempSendComentItem !=null?mTempSendComentItem.getCid():0, content, null, new WanbaResultCallBack<CSProto.CommunityCommentSC>() {
                @Override
                public void onCallback(final CSProto.CommunityCommentSC sc) {
                    removeProgressDialog();
                    // Both a null response and any rcode other than success count as a failure.
                    if(sc != null && sc.getRcode() ==  CSProto.eResultCode.RESULT_CODE_SUCC) {
                        mNoDataComment.setVisibility(View.GONE);
                        if (mIsLastPage) {
                            // 在评论最新最后一页的时候需要在列表的尾部进行添加操作
                            mAdapter.addItem(sc.getData());
                        }
                        Toast.makeText(getContext(), R.string.comment_suc, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getContext(), R.string.comment_failed, Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void netErroCallBack() {
                    removeProgressDialog();
                    Toast.makeText(getContext(), R.string.network_erro, Toast.LENGTH_LONG).show();
                }
            });
            mTempSendComentItem = null;
        }
    }

    /**
     * 获取格式话后编辑框输入文字的个数
     * @param originText 原始文字
     * @return 格式化后的文字个数
     */
    private int getEditLength(String originText) {
        // Encodes the text as GB2312 and decodes the bytes as ISO-8859-1, which maps every byte to
        // one char, so formatText.length() equals the GB2312 byte count. "ab好" gives 1 + 1 + 2 = 4
        // bytes, so the result is 2. If the encoding is unsupported, the original char count is
        // used instead.
        String formatText = originText;
        try {
            formatText = new String(originText.getBytes("gb2312"), "iso-8859-1");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Halves the count and rounds up: 3 bytes give 2, and 4 bytes also give 2.
        if (formatText.length() % 2 != 0) {
            return formatText.length() / 2 + 1;
        } else {
            return formatText.length() / 2;
        }
    }

    private void showKeyBroadIfNeed() {
        // When the flag is false the keyboard is hidden explicitly, so it stays closed on entry.
        if (mNeedShowKeyBroad) {
            mTvInputComment.setVisibility(View.GONE);
            mInputComment.setVisibility(View.VISIBLE);
            showSoftKeyBoard();
        } else {
            Utils.hideSoftKeyBoard(mInputComment);
        }
    }

    private void showSoftKeyBoard() {
        // mHandler comes from the base class. The keyboard is shown and focus requested 500 ms
        // later rather than immediately.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.showSoftKeyBoard(mInputComment);
                mInputComment.requestFocus();
            }
        }, 500);
    }

    private void initAdapter() {
        mAdapter = new PostDetailAdapter(getContext());
        mMessagePge.setAdapter(mAdapter);
    }

    private void initArgument() {
        // Without an intent the ids stay 0 and the keyboard flag stays false.
        if (getIntent() != null) {
            mPid = getIntent().getIntExtra(POST_PID, 0);
            mTid = getIntent().getIntExtra(HOST_TID,0);
            mNeedShowKeyBroad = getIntent().getBooleanExtra(KEY_NEED_OPEN_KEYBORAD, false);
        }
    }

    private void getThreadDetail() {
        // Three outcomes: success fills the page, a deleted source shows a toast and closes the
        // activity, and any other rcode or a null response ends the refresh and keeps pulling
        // disabled.
        HttpHelper.getPostDetail(mTid, mPid, new WanbaResultCallBack<CSProto.CommunityGetPostDetailSC>() {
            @Override
            public void onCallback(CSProto.CommunityGetPostDetailSC csPostDetailResponse) {
                if (csPostDetailResponse != null && csPostDetailResponse.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {
                    loadUiContent(csPostDetailResponse);
                    // Runs after loadUiContent has filled the adapter, so the icon reflects the
                    // first page of comments.
                    mNoDataComment.setVisibility(mAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);

                    // 获取分页参数
                    mTopPageParam = csPostDetailResponse.getTop();
                    mBottomPageParam = csPostDetailResponse.getBottom();

                } else if (csPostDetailResponse != null && csPostDetailResponse.getRcode() == CSProto.eResultCode.RESULT_CODE_SOURCE_DELETED) {
                    Toast.makeText(getContext(), getString(R.string.gentie_deleted), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    mMessagePge.completeRefresh(false, true);
                    mMessagePge.setRefreshMode(PullToRefreshBase.Mode.DISABLED);
                    Toast.makeText(getContext(), getString(R.string.get_data_failed), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void netErroCallBack() {
                Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.network_erro), Toast.LENGTH_SHORT).show();
                // A network error shows a toast and ends the refresh without changing the cursors
                // or the data already shown.
                mMessagePge.completeRefresh(true, false);
            }
        });
    }

    private View initHeader() {
        mInflater = LayoutInflater.from(getContext());
        // Inflated without a parent because MessagePage adds it as a header view. All the fields
        // below point into this instance.
        View mHeaderView = mInflater.inflate(R.layout.thread_detail_header_layout, null, false);
        mNoDataComment = (ImageView) mHeaderView.findViewById(R.id.icon_comment);
        mHeadView = (UserHeadView) mHeaderView.findViewById(R.id.headView);
        mAuthor = (TextView) mHeaderView.findViewById(R.id.author);
        mSex = (ImageView) mHeaderView.findViewById(R.id.sex);
        mLevel = (ImageView) mHeaderView.findViewById(R.id.level);
        mHost = (ImageView) mHeaderView.findViewById(R.id.is_louzhu);
        mActionMore = (ImageView) mHeaderView.findViewById(R.id.actionMore);
        mTime = (TextView) mHeaderView.findViewById(R.id.time);
        mContent = (TextView) mHeaderView.findViewById(R.id.content);
        mPicArean = (RelativeLayout) mHeaderView.findViewById(R.id.pic_area);
        mOnepic_layout = (RelativeLayout) mHeaderView.findViewById(R.id.onepic_layout);
        mReview_pic = (ImageView) mHeaderView.findViewById(R.id.preview_pic);
        mPreview_pic_vertical = (ImageView) mHeaderView.findViewById(R.id.preview_pic_vertical);
        mPreview_pic_defalut = (ImageView) mHeaderView.findViewById(R.id.preview_pic_defalut);
        mMorepic_layout = (RelativeLayout) mHeaderView.findViewById(R.id.morepic_layout);
        mPreview_pic_one = (ImageView) mHeaderView.findViewById(R.id.preview_pic_one);
        mPreview_pic_two = (ImageView) mHeaderView.findViewById(R.id.preview_pic_two);
        mPreview_pic_three = (ImageView) mHeaderView.findViewById(R.id.preview_pic_three);
        mLine = mHeaderView.findViewById(R.id.line);
        return mHeaderView;
    }

    @Override
    public void handleHttpResponse(Message msg) {
    }

    /**
     * A ret value of 1 counts as success. A DATA_LAYER_2 result closes the activity, and any other
     * layer removes the item with that id from the adapter. On success the response is then
     * dispatched on the AppEngine event dispatcher as message 1045.
     */
    private void handleDeleteItem(CSProto.DeleteObjectSC sc) {
        if(sc != null && sc.getRet().getNumber() == 1) {
            if(sc.getLayer() == CSProto.eDataLayer.DATA_LAYER_2) {
                finish();
            } else {
                int id = sc.getId();
                mAdapter.deleteById(id);
            }

            Message msg = AppEngine.getInstance().getEventDispatcher().obtainMessage(1045);
            msg.obj = sc;
            AppEngine.getInstance().getEventDispatcher().dispatchMessage(msg);
        } else {
            Toast.makeText(getContext(), R.string.sys_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Every header value comes from getInfo() of the response. An unrecognised sex value hides the
     * sex icon instead of showing one.
     */
    private void loadUiContent(CSProto.CommunityGetPostDetailSC csPostDetailResponse) {
        mHeadView.setVisibility(View.VISIBLE);
        mHeadView.setUserInfo(csPostDetailResponse.getInfo().getUserInfo());
        mAuthor.setText(csPostDetailResponse.getInfo().getUserInfo().getNickname());
        if (csPostDetailResponse.getInfo().getUserInfo().getSex() == CSProto.eSex.E_Sex_M) {
            mSex.setImageResource(R.drawable.icon_man);
        } else if (csPostDetailResponse.getInfo().getUserInfo().getSex() == CSProto.eSex.E_Sex_F) {
            mSex.setImageResource(R.drawable.icon_women);
        } else {
            mSex.setVisibility(View.GONE);
        }
        refreshPicArea(csPostDetailResponse.getInfo().getPicItemsList());
        CommonUtils.setUsersLevelPic(getContext(), csPostDetailResponse.getInfo().getUserInfo().getLevel(), mLevel);
        String time = CommonUtils.getFormatTime(getContext(), csPostDetailResponse.getInfo().getTime());
        // The formatted time and the post's floor number are combined through the time_info_format
        // string resource.
        String timerInfo = String.format(getContext().getString(R.string.time_info_format), time, csPostDetailResponse.getInfo().getFloorNo());
        mTime.setText(timerInfo);
        setEmojiText(csPostDetailResponse.getInfo().getContent(), mContent);

        // The divider line is shown only when the first page holds no comments.
        if (csPostDetailResponse.getItemsList().size() == 0) {
            mLine.setVisibility(View.VISIBLE);
        } else {
            mLine.setVisibility(View.GONE);
        }

        // The second argument is true here, the same value loadCommentList passes for a SLIDE_DOWN
        // response.
        mAdapter.setDataList(csPostDetailResponse.getItemsList(), true);

        // When hasMore is false, comments posted later are appended locally, because the list
        // already reaches its end.
        mIsLastPage = !csPostDetailResponse.getHasMore();
        mMessagePge.completeRefresh(csPostDetailResponse.getHasMore(), true);
    }

    /**
     * Each match of "[name]" whose name EmoManager resolves to a positive resource id is replaced
     * by an image span over the whole bracketed text. Unknown names stay as plain text. The
     * pattern needs at least one non-space character, takes the shortest run, and matches none
     * when the brackets are empty.
     */
    private void setEmojiText(String emojiContent, TextView textView) {
        SpannableString ss = new SpannableString(emojiContent);
        Pattern pattern = Pattern.compile("\\[(\\S+?)\\]");
        Matcher matcher = pattern.matcher(emojiContent);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            String emo = matcher.group(1);
            Integer resId = EmoManager.getInstance().getEmoResId(emo);
            if (resId != null && resId > 0) {
                Drawable drawable = getContext().getResources().getDrawable(resId);
                // The bounds must be set before the drawable is wrapped, or the span would draw
                // nothing. Here they use the drawable's intrinsic size.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                ss.setSpan(span, start, end, 0);
            }
        }

        textView.setText(ss);
    }

    private void loadCommentList(CSProto.eSlide slideType) {
        // Sends the slide direction and both current cursors. The response decides the new
        // cursors, the hasMore state and whether its items are treated as a SLIDE_DOWN load.
        HttpHelper.getPostCommentList(mTid, mPid, slideType, mTopPageParam, mBottomPageParam, new WanbaResultCallBack<CSProto.CommunityGetCommentListSC>() {
            @Override
            public void onCallback(CSProto.CommunityGetCommentListSC resp) {
                if(resp != null && resp.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {
                    mAdapter.setDataList(resp.getItemsList(), resp.getSlide() == CSProto.eSlide.SLIDE_DOWN);

                    mTopPageParam = resp.getTop();
                    mBottomPageParam = resp.getBottom();

                    mIsLastPage = !resp.getHasMore();

                    // Pulling from the end is enabled only after a successful list load.
                    mMessagePge.setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    mMessagePge.completeRefresh(resp.getHasMore(), resp.getSlide() == CSProto.eSlide.SLIDE_DOWN);
                } else {
                    // A failed response disables pulling and leaves the cursors unchanged, so no
                    // further page can be requested until a refresh.
                    mMessagePge.completeRefresh(true, false);
                    mMessagePge.setRefreshMode(PullToRefreshBase.Mode.DISABLED);
                    Toast.makeText(getContext(), getString(R.string.get_data_failed), Toast.LENGTH_SHORT).show();
                }
                // Runs after both success and failure, so the empty icon always matches what the
                // adapter holds.
                mNoDataComment.setVisibility(mAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void netErroCallBack() {
                Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.network_erro), Toast.LENGTH_SHORT).show();
                mMessagePge.completeRefresh(true, false);
            }
        });
    }

    @Override
    public boolean doLoadMore() {
        // Continues from the stored cursors. Returning true tells MessagePage that a load has
        // started.
        loadCommentList(CSProto.eSlide.SLIDE_UP);
        return true;
    }

    @Override
    public boolean doRefresh() {
        // Both cursors are cleared so the SLIDE_DOWN request starts from the beginning and does
        // not continue from earlier paging.
        mTopPageParam = null;
        mBottomPageParam = null;
        loadCommentList(CSProto.eSlide.SLIDE_DOWN);
        return true;
    }

    private void messagePageToFrist() {
        // Position 0 is the post header, so this scrolls back to the top of the post.
        mMessagePge.setSelecton(0);
    }
}
