/*
 * Shows an anchor's end-of-live summary (watch count, watched time and profit) and lets the user
 * share the live to WeChat, WeChat Moments, Weibo, QQ and QQ Zone. The values arrive as Intent
 * extras under the KEY_ constants below. onCreate only sets the layout. Binding and filling happen
 * later, in onActivityDisplayFinished through init, which reads the extras, binds views and
 * listeners, then writes the text. Each share button hands the same URL, the title built from the
 * anchor name and the live_share_content text to the ShareManager singleton.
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

public class AnchorLiveEndAcitivty extends NewBaseActivity{
    
    /**
     * These are the extra keys a caller uses to start this screen; KEY_WATCH_TIME is read as an
     * int, and every other key is read as a string.
     */
    public static final String KEY_WATCH_COUNT = "KEY_WATCH_COUNT";
    public static final String KEY_WATCH_TIME = "KEY_WATCH_TIME";
    public static final String KEY_SHARE_URL = "KEY_SHARE_URL";
    public static final String KEY_PROFIT_VAULE = "KEY_PROFIT_VAULE";
    public static final String KEY_ANCHOR_NAME = "KEY_ANCHOR_NAME";
    
    private TextView mWatchCountText;
    private TextView mWathTimeText;
    private ImageView mWeixinShare;
    private ImageView mQQShare;
    private ImageView mWexinFrendShare;
    private ImageView mWeiboShare;
    private ImageView mQQzoneShare;
    private ImageView mBackBtn;
    private TextView mProfitValueText;
    
    private String mWatchCount;
    /**
     * Defaults to 0 when the extra is absent, and is shown only after conversion by
     * StringUtils.formatTime.
     */
    private int mWatchTime;
    private String mShareUrl;
    private String mProfitValue;
    /**
     * Shared as the title by every share target, so it must be set in initAurgment before any
     * share button can be used.
     */
    private String mShareTitle;
    private String mAnchorName;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anchor_live_end_layout);
    }
    
    /**
     * Views are looked up and filled here rather than in onCreate, so all of this waits until the
     * base class reports the screen as displayed.
     */
    @Override
    public void onActivityDisplayFinished() {
        super.onActivityDisplayFinished();
        init();
    }
    
    private void initAurgment(){
        Intent intent = getIntent();
        // Without an intent, every string field stays null and mWatchTime stays 0, so refreshUI
        // passes null to the count and profit labels and 0 to formatTime.
        if(intent != null){
            mWatchCount = intent.getStringExtra(KEY_WATCH_COUNT);
            mWatchTime = intent.getIntExtra(KEY_WATCH_TIME, 0);
            mShareUrl = intent.getStringExtra(AnchorLiveEndAcitivty.KEY_SHARE_URL);
            mProfitValue = intent.getStringExtra(AnchorLiveEndAcitivty.KEY_PROFIT_VAULE);
            mAnchorName = intent.getStringExtra(AnchorLiveEndAcitivty.KEY_ANCHOR_NAME);
        }
        
        // An empty name falls back just like a null one; for example, the name Lily yields
        // star_is_living formatted with Lily, while a missing name yields the generic
        // taiyang_is_live text.
        if(mAnchorName != null && !TextUtils.isEmpty(mAnchorName)){
            mShareTitle = String.format(WBApplication.getSelf().getString(R.string.star_is_living),mAnchorName);
        }else{
            mShareTitle = getString(R.string.taiyang_is_live);
        }
    }
    
    /**
     * The order matters: extras must be read before refreshUI shows them, and initLayout must bind
     * the views before refreshUI writes to them.
     */
    private void init(){
        
        initAurgment();
        
        initLayout();
        
        refreshUI();
        
    }
    private void initLayout(){
        mWatchCountText = (TextView)findViewById(R.id.watch_count);
        mWathTimeText = (TextView)findViewById(R.id.watch_time);
        mWeixinShare = (ImageView)findViewById(R.id.weixin_share);
        mQQShare = (ImageView)findViewById(R.id.qq_share);
        mWexinFrendShare = (ImageView)findViewById(R.id.weixin_friend_share);
        mWeiboShare = (ImageView)findViewById(R.id.weibo_share);
        mQQzoneShare = (ImageView)findViewById(R.id.qqzone_share);
        mBackBtn = (ImageView)findViewById(R.id.back);
        mProfitValueText = (TextView)findViewById(R.id.profit_value);
        
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
               finish(); 
            }
        });
        
        mWeixinShare.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
               doWeixinShare();
            }
        });
        
        mQQShare.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
               doQQShare();
            }
        });
        
        mWexinFrendShare.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                doWeixinFriendShare();
            }
        });
        
        mWeiboShare.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                doWeiboShare();
            }
        });
        
        mQQzoneShare.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                doQQzoneShare();
            }
        });
    }
    private void refreshUI(){
        // Only the watch time is reformatted; the count and profit strings are displayed exactly
        // as the caller passed them.
        mWathTimeText.setText(StringUtils.formatTime(mWatchTime));
        mWatchCountText.setText(mWatchCount);
        mProfitValueText.setText(mProfitValue);
    }
    
    /**
     * Required by the base class; no HTTP message changes anything on this summary screen.
     */
    @Override
    protected void handleHttpResponse(Message msg) {
        
    }
    /**
     * 微信好友分享
     */
    private void doWeixinShare() {
        // The last argument is false here, and doWeixinFriendShare makes the same call with true.
        ShareManager.getInstance().shareToWX(mShareUrl, mShareTitle,
                WBApplication.getSelf().getString(R.string.live_share_content), false);
    }
    /**
     * 微信朋友圈分享
     */
    private void doWeixinFriendShare() {
        ShareManager.getInstance().shareToWX(mShareUrl, mShareTitle,
                WBApplication.getSelf().getString(R.string.live_share_content), true);
    }
    /**
     * 微博客户端分享
     */
    private void doWeiboShare() {
        // Weibo takes this activity as its context and receives the URL before the title and
        // content.
        ShareManager.getInstance().shareToWeibo(AnchorLiveEndAcitivty.this, mShareUrl,mShareTitle,
                WBApplication.getSelf().getString(R.string.live_share_content));
    }
    /**
     * qq分享
     */
    private void doQQShare() {
        // The QQ calls take the activity, then title, content and URL, in a different order from
        // the WeChat and Weibo calls.
        ShareManager.getInstance().shareToQQ(AnchorLiveEndAcitivty.this, mShareTitle,
                WBApplication.getSelf().getString(R.string.live_share_content), mShareUrl,1  );
    }
    
    /**
     * QQ空间分享
     */
    private void doQQzoneShare() {
        // Sends the same arguments as doQQShare, but through shareToQQZone.
        ShareManager.getInstance().shareToQQZone(AnchorLiveEndAcitivty.this, mShareTitle,
                WBApplication.getSelf().getString(R.string.live_share_content), mShareUrl,1  );
    }

}
