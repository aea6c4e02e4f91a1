/*
 * Shown once a live watch ends. It reads the viewer count, watch time, share URL and anchor name
 * from the launching Intent, shows the count and the formatted time, and offers five share targets
 * plus a back button. Setup runs in onActivityDisplayFinished in a fixed order: arguments first,
 * then view lookup, then filling the texts. Every share handler passes the same URL, the same
 * title and the live_share_content text to ShareManager, and they differ only in the target method
 * and its flags.
 */
package com.seldaro.yxgllib.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldaro.dq_library_union.R;
import com.seldaro.yxgllib.WBApplication;
import com.seldaro.yxgllib.manager.ShareManager;
import com.seldaro.yxgllib.tools.StringUtils;

public class WatchLiveEndAcitivty extends NewBaseActivity {

    /**
     * Callers must put the count as a String and the time as an int. A value stored under a
     * different type reads back as null or 0.
     */
    public static final String KEY_WATCH_COUNT = "KEY_WATCH_COUNT";
    public static final String KEY_WATCH_TIME = "KEY_WATCH_TIME";
    public static final String KEY_SHARE_URL = "KEY_SHARE_URL";
    public static final String KEY_ANCHOR_NAME = "KEY_ANCHOR_NAME";

    private TextView mWatchCountText;
    private TextView mWathTimeText;

    private ImageView mWeixinShare;
    private ImageView mQQShare;
    private ImageView mWexinFrendShare;
    private ImageView mWeiboShare;
    private ImageView mQQzoneShare;
    private ImageView mBackBtn;

    private String mShareUrl;
    private String mAnchorName;
    private String mShareTitle;

    private String mWatchCount; // 观众数量
    private int mWatchTime; // 观看时长

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.watch_live_end_layout);
    }

    @Override
    public void onActivityDisplayFinished() {
        super.onActivityDisplayFinished();
        init();
    }

    private void initAurgment() {
        Intent intent = getIntent();
        // With no Intent, the count, URL and anchor name stay null and the time stays 0.
        if (intent != null) {
            mWatchCount = intent.getStringExtra(KEY_WATCH_COUNT);
            // A missing time defaults to 0 seconds of formatting input.
            mWatchTime = intent.getIntExtra(KEY_WATCH_TIME, 0);
            mShareUrl = intent.getStringExtra(KEY_SHARE_URL);
            mAnchorName = intent.getStringExtra(KEY_ANCHOR_NAME);
        }
        // A non-empty anchor name is formatted into star_is_living, and otherwise the generic
        // taiyang_is_live title is used. The title is fixed here once and shared by all five share
        // targets.
        if (mAnchorName != null && !TextUtils.isEmpty(mAnchorName)) {
            mShareTitle = String.format(WBApplication.getSelf().getString(R.string.star_is_living), mAnchorName);
        } else {
            mShareTitle = getString(R.string.taiyang_is_live);
        }

    }

    private void init() {
        // Arguments are read before the views are filled, because refreshUI reads mWatchTime and
        // mWatchCount.
        initAurgment();
        initLayout();
        refreshUI();
    }

    private void initLayout() {
        mWatchCountText = (TextView) findViewById(R.id.watch_count);
        mWathTimeText = (TextView) findViewById(R.id.watch_time);
        mWeixinShare = (ImageView) findViewById(R.id.weixin_share);
        mQQShare = (ImageView) findViewById(R.id.qq_share);
        mWexinFrendShare = (ImageView) findViewById(R.id.weixin_friend_share);
        mWeiboShare = (ImageView) findViewById(R.id.weibo_share);
        mQQzoneShare = (ImageView) findViewById(R.id.qqzone_share);
        mBackBtn = (ImageView) findViewById(R.id.back);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mWeixinShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doWeixinShare();
            }
        });
        mQQShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doQQShare();
            }
        });
        mWexinFrendShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doWeixinFriendShare();
            }
        });
        mWeiboShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doWeiboShare();
            }
        });
        mQQzoneShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doQQzoneShare();
            }
        });
    }

    private void refreshUI() {
        mWathTimeText.setText(StringUtils.formatTime(mWatchTime));
        // A null count from a missing extra leaves the TextView showing no text.
        mWatchCountText.setText(mWatchCount);
    }

    private void doWeixinShare() {
        // The final false here and the true in doWeixinFriendShare are the only difference between
        // the two WeChat targets.
        ShareManager.getInstance().shareToWX(mShareUrl, mShareTitle, WBApplication.getSelf().getString(R.string.live_share_content), false);
    }

    private void doQQShare() {
        // Unlike the WeChat calls, the QQ and QQ Zone calls take this activity and put the URL
        // after the content text.
        ShareManager.getInstance().shareToQQ(this, mShareTitle, WBApplication.getSelf().getString(R.string.live_share_content), mShareUrl, 1);
    }

    private void doWeixinFriendShare() {
        ShareManager.getInstance().shareToWX(mShareUrl, mShareTitle, WBApplication.getSelf().getString(R.string.live_share_content), true);
    }

    private void doWeiboShare() {
        ShareManager.getInstance().shareToWeibo(this, mShareUrl, mShareTitle, WBApplication.getSelf().getString(R.string.live_share_content));
    }

    private void doQQzoneShare() {
        ShareManager.getInstance().shareToQQZone(this, mShareTitle, WBApplication.getSelf().getString(R.string.live_share_content), mShareUrl, 1);
    }

    @Override
    protected void handleHttpResponse(Message msg) {

    }
}
