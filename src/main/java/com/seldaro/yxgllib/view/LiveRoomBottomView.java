/*
 * Bottom control bar of the live room, serving both the anchor and the audience. Every button and
 * checkbox reports to this view, which turns the event into a call on OnActionClickLisnter; the
 * listener must be set before user input. setUIInfo picks the button set for anchor or viewer,
 * screen orientation and video orientation. changeHorizon and setImgManagerAudienceVisible later
 * adjust it, sharing mIsAdienceAdmin so the audience admin button returns after rotation.
 * setChatUi swaps the action row for the chat input, and the camera checkbox drives mIsFront,
 * which gates the flash.
 */
package com.seldaro.yxgllib.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldaro.common.Utils;
import com.seldaro.dq_library_union.R;
import com.seldaro.yxgllib.WBApplication;
import com.seldaro.yxgllib.uitls.CommonUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 直播间的用户可见按钮
 */
public class LiveRoomBottomView extends LinearLayout implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{
    private LinearLayout mLlInput;//聊天输入区domain
    private ImageView mImgChat;//聊天按钮
    private CheckBox mImgLight;//闪光灯按钮
    private ImageView mImgShare;
    private ImageView mImgShareLeft;
    private ImageView mImgMax;//全屏显示按钮
    private ImageView mImgMaxLeft;//左边全屏显示按钮
    private ImageView mImgClose;//关闭按钮
    private ImageView mImgGift;//礼物按钮
    private EditText mEdtContent;//聊天输入框
    private TextView mSend;//发送按钮
    private ImageView mImgManager;//管理按钮
    private ImageView mImgManagerAudience;//观众面管理按钮
    private RelativeLayout mRlactionArea;//功能区域
    /**
     * Upper bound for a chat message as measured by CommonUtils.getlength in sendChat.
     */
    private static final int MOST_EDT_CONTENT_LENTH = 60;
    private LayoutInflater mInfalter;
    private Context mContext;
    private OnActionClickLisnter mListener;
    private CheckBox mImgBeauty;//美颜复选框
    private CheckBox mImgChangeCamara;//变换摄像头复选框
    /**
     * True while the front camera is in use; it starts false, so flash changes are reported until
     * the camera checkbox is first unchecked.
     */
    private boolean mIsFront;
    /**
     * Kept so changeHorizon can restore the audience admin button when returning to portrait.
     */
    private boolean mIsAdienceAdmin = false;//观众面是否是管理员身份
    /**
     * Callbacks for the bar's actions; onManagerClick receives true from the anchor's button and
     * false from the audience button.
     */
    public interface OnActionClickLisnter {
        void onSenClick(String content);

        void onBeautyClick(boolean isChecked);

        void onChangeCamaraClick(boolean isChecked);

        void onCloseClick();

        void onShareClick();

        void onGiftClick();

        void onManagerClick(boolean isAnchor);

        void onLightClick(boolean isOpen);

        void onMaxClick();
    }

    /**
     * Both constructors inflate and wire everything immediately, so the view works whether created
     * in code or from XML.
     */
    public LiveRoomBottomView(Context c) {
        super(c);
        mContext = c;
        mInfalter = LayoutInflater.from(c);
        init();
    }


    public LiveRoomBottomView(Context c, AttributeSet a) {
        super(c, a);
        mContext = c;
        mInfalter = LayoutInflater.from(c);
        init();
    }


    public void setOnActionClickListener(OnActionClickLisnter l) {
        mListener = l;
    }


    private void init() {
        mInfalter.inflate(R.layout.live_room_bottom_info, this);
        mLlInput = (LinearLayout) findViewById(R.id.rl_inpout);
        mEdtContent = (EditText) findViewById(R.id.edt_content);
        mSend = (TextView) findViewById(R.id.tv_send);
        // Called right after the input and send views are found, since the watcher and the
        // editor-action handler use both.
        setListenerOnInput();
        mRlactionArea = (RelativeLayout) findViewById(R.id.rl_action_area);
        mImgChat = (ImageView) findViewById(R.id.img_chat);
        mImgBeauty = (CheckBox) findViewById(R.id.img_beauty);
        mImgChangeCamara = (CheckBox) findViewById(R.id.img_change_camara);
        mImgManager = (ImageView) findViewById(R.id.img_manager);
        mImgManagerAudience = (ImageView) findViewById(R.id.img_manager_audience);
        mImgLight = (CheckBox) findViewById(R.id.img_light);
        mImgClose = (ImageView) findViewById(R.id.img_close);
        mImgShare = (ImageView) findViewById(R.id.img_share);
        mImgGift = (ImageView) findViewById(R.id.img_gift);
        mImgShareLeft = (ImageView) findViewById(R.id.img_share_left);
        mImgMax = (ImageView) findViewById(R.id.img_max);
        mImgMaxLeft = (ImageView) findViewById(R.id.img_max_left);

        // Checkboxes report through onCheckedChanged with their new state, and plain images report
        // through onClick.
        mEdtContent.setOnClickListener(this);
        mSend.setOnClickListener(this);
        mImgChat.setOnClickListener(this);
        mImgBeauty.setOnCheckedChangeListener(this);
        mImgChangeCamara.setOnCheckedChangeListener(this);
        mImgManager.setOnClickListener(this);
        mImgManagerAudience.setOnClickListener(this);
        mImgLight.setOnCheckedChangeListener(this);
        mImgClose.setOnClickListener(this);
        mImgShare.setOnClickListener(this);
        mImgGift.setOnClickListener(this);
        mImgShareLeft.setOnClickListener(this);
        mImgMax.setOnClickListener(this);
        mImgMaxLeft.setOnClickListener(this);
    }


    /**
     * 设置UI显示
     *
     * @param isAnchorSlef 观众观看、主播画面
     * @param isVertical   横版、竖版
     * @param isVideoVerti 直播间显示：横版直播、竖版直播
     */
    public void setUIInfo(boolean isAnchorSlef, boolean isVertical, boolean isVideoVerti) {
        // Anchor mode hides chat and gift and shows the camera tools. In landscape the manager
        // button is hidden and share moves to the left. mImgMaxLeft and mImgManagerAudience are
        // not touched here.
        if (isAnchorSlef) {
            mImgChat.setVisibility(GONE);
            mImgBeauty.setVisibility(VISIBLE);
            mImgChangeCamara.setVisibility(VISIBLE);
            mImgManager.setVisibility(VISIBLE);
            mImgLight.setVisibility(VISIBLE);
            mImgGift.setVisibility(GONE);
            if (!isVertical) {
                mImgManager.setVisibility(GONE);
                mImgShare.setVisibility(GONE);
                mImgShareLeft.setVisibility(VISIBLE);
            } else {
                mImgManager.setVisibility(VISIBLE);
                mImgShare.setVisibility(VISIBLE);
                mImgShareLeft.setVisibility(GONE);
            }
            mImgMax.setVisibility(GONE);
        } else {
            // Viewer mode hides every anchor tool and the audience admin button;
            // setImgManagerAudienceVisible decides that button later.
            mImgChat.setVisibility(VISIBLE);
            mImgBeauty.setVisibility(GONE);
            mImgChangeCamara.setVisibility(GONE);
            mImgManager.setVisibility(GONE);
            mImgLight.setVisibility(GONE);
            mImgManagerAudience.setVisibility(GONE);
            //观看时直播间不同显示
            if (!isVideoVerti) {//横版直播
                // Landscape video: a portrait screen uses the right-hand full-screen and share
                // buttons, a landscape screen the left-hand ones.
                if (isVertical) {
                    mImgMax.setVisibility(VISIBLE);
                    mImgMaxLeft.setVisibility(GONE);
                    mImgShare.setVisibility(VISIBLE);
                    mImgShareLeft.setVisibility(GONE);
                } else {
                    mImgMax.setVisibility(GONE);
                    mImgMaxLeft.setVisibility(VISIBLE);
                    mImgShare.setVisibility(GONE);
                    mImgShareLeft.setVisibility(VISIBLE);
                }
            } else {//竖版直播
                // Portrait video has no full-screen toggle; mImgMaxLeft keeps its earlier
                // visibility.
                mImgMax.setVisibility(GONE);
                mImgShare.setVisibility(VISIBLE);
                mImgShareLeft.setVisibility(GONE);
            }
            mImgGift.setVisibility(VISIBLE);
        }
    }


    /**
     * 竖版直播时切换横版直播间显示活动按钮
     */
    public void changeHorizon(boolean isVertical) {
        // Back in portrait, the admin button reappears only if the last
        // setImgManagerAudienceVisible call reported an admin.
        if (isVertical) {
            mImgShare.setVisibility(VISIBLE);
            mImgShareLeft.setVisibility(GONE);
            mImgClose.setVisibility(VISIBLE);
            mImgMax.setVisibility(VISIBLE);
            mImgMaxLeft.setVisibility(GONE);
            if (mIsAdienceAdmin) {
                mImgManagerAudience.setVisibility(VISIBLE);
            } else {
                mImgManagerAudience.setVisibility(GONE);
            }
        } else {
            // Landscape hides the close and admin buttons and moves share and full-screen to the
            // left; gift is forced visible.
            mImgShare.setVisibility(GONE);
            mImgShareLeft.setVisibility(VISIBLE);
            mImgManagerAudience.setVisibility(GONE);
            mImgClose.setVisibility(GONE);
            mImgGift.setVisibility(VISIBLE);
            mImgMax.setVisibility(GONE);
            mImgMaxLeft.setVisibility(VISIBLE);
        }
    }


    /**
     * 控制观众面管理员按钮：如果是竖版，根据是否管理员展示管理员按钮
     * 横版状态下不会展示管理员按钮
     */
    public void setImgManagerAudienceVisible(boolean isAdmin, boolean isVertical) {
        // The admin flag is stored in both orientations, but the button is shown only in portrait.
        // For example, an admin in landscape gets no button until a later changeHorizon(true)
        // shows it.
        if (isVertical) {
            if (isAdmin) {
                mImgManagerAudience.setVisibility(VISIBLE);
                mIsAdienceAdmin = true;
            } else {
                mImgManagerAudience.setVisibility(GONE);
                mIsAdienceAdmin = false;
            }
        } else {
            mImgManagerAudience.setVisibility(GONE);
            if (isAdmin) {
                mIsAdienceAdmin = true;
            } else {
                mIsAdienceAdmin = false;
            }
        }
    }


    private void setListenerOnInput() {
        mEdtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Reads the untrimmed text, so spaces alone mark send as selected although
                // sendChat will refuse them.
                String sendText = mEdtContent.getText().toString();
                int len = sendText.length();
                if (len > 0) {
                    mSend.setSelected(true);
                } else {
                    mSend.setSelected(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        mEdtContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Every editor action triggers a send; returning false leaves the action's default
                // handling to the platform.
                sendChat();
                return false;
            }
        });
    }


    public void setChatUi(boolean isNeedChat) {
        if (isNeedChat) {
            // Opening chat shows the keyboard and the input row in place of the action area;
            // closing hides the keyboard and clears any unsent text.
            Utils.showSoftKeyBoard(mEdtContent);
            mLlInput.setVisibility(VISIBLE);
            mRlactionArea.setVisibility(GONE);
        } else {
            Utils.hideSoftKeyBoard(mEdtContent);
            mLlInput.setVisibility(GONE);
            mEdtContent.setText("");
            mRlactionArea.setVisibility(VISIBLE);
        }
    }


    @Override
    public void onClick(View view) {
        // Dispatch is by view id, so a view registered in init does nothing unless it has a branch
        // here.
        int id = view.getId();
        // A tap on the input box shows the keyboard again if it was dismissed.
        if (id == R.id.edt_content) {//编辑框
            Utils.showSoftKeyBoard(mEdtContent);
        } else if (id == R.id.tv_send) {//发送
            sendChat();
        } else if (id == R.id.img_chat) {//聊天
            // Logs an analytics event through MobclickAgent before opening the chat input.
            MobclickAgent.onEvent(mContext,"102","HDDJ");
            setChatUi(true);
        } else if (id == R.id.img_manager) {//管理按钮
            mListener.onManagerClick(true);
        } else if (id == R.id.img_close) {//关闭按钮
            mListener.onCloseClick();
        } else if (id == R.id.img_share) {//竖版右分享
            mListener.onShareClick();
        } else if (id == R.id.img_share_left) {//左边分享
            mListener.onShareClick();
        } else if (id == R.id.img_gift) {//礼品
            mListener.onGiftClick();
        } else if (id == R.id.img_manager_audience) {//观众面管理按钮
            mListener.onManagerClick(false);
        } else if (id == R.id.img_max) {//切换全屏触发按钮（右边）
            mListener.onMaxClick();
        } else if (id == R.id.img_max_left) {
            mListener.onMaxClick();
        }
    }

    private void sendChat() {
        // Trims before validating, so whitespace-only input shows the empty-content toast; the
        // text stays in the box after a send.
        String content = mEdtContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(mContext, "请输入内容", Toast.LENGTH_LONG).show();
        } else {
            // Over-long messages are refused with a toast and never reach the listener.
            if  (CommonUtils.getlength(content) > MOST_EDT_CONTENT_LENTH) {
                Toast.makeText(mContext, WBApplication.getSelf().getString(R.string.most_long_live_chat), Toast.LENGTH_LONG).show();
            } else {
                mListener.onSenClick(content);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isShow) {
        int viewId = compoundButton.getId();
        if (viewId == R.id.img_beauty) {//美颜
            mListener.onBeautyClick(isShow);
        } else if (viewId == R.id.img_change_camara) {//摄像头交换；未选中时为前置，那么闪光灯为灰显
            // The flash state is updated before the listener hears of the camera change.
            isDisabledFlashLsight(isShow);
            mListener.onChangeCamaraClick(isShow);
        } else if (viewId == R.id.img_light) {//闪光灯按钮
            // While the front camera is active, flash changes are not reported. This also swallows
            // the setChecked(false) made when switching to the front camera, because mIsFront is
            // set first.
            if (!mIsFront) {
                mListener.onLightClick(isShow);
            }
        }
    }

    /**
     * 前置镜头时闪光灯处于禁用状态
     */
    private void isDisabledFlashLsight(boolean status) {
        // A checked camera box means the rear camera: checked gives mIsFront false and enables the
        // flash. Unchecked gives mIsFront true, then unchecks the flash and greys it out at half
        // alpha.
        mIsFront = !status;
        if (mIsFront) {
            mImgLight.setChecked(false);
            mImgLight.setEnabled(false);
            mImgLight.setFocusable(false);
            mImgLight.setAlpha(0.5f);
        } else {
            mImgLight.setEnabled(true);
            mImgLight.setFocusable(true);
            mImgLight.setAlpha(1f);
        }
    }


    /**
     * 闪光灯置为未选中并禁用（灰显）
     */
    public void setFlshLightDisable() {
        // Gives the same look as the front-camera case, but mIsFront is not changed. So if the
        // flash was checked and mIsFront is false, setChecked(false) reaches onLightClick(false)
        // through onCheckedChanged.
        if (null != mImgLight) {
            mImgLight.setChecked(false);
            mImgLight.setEnabled(false);
            mImgLight.setFocusable(false);
            mImgLight.setAlpha(0.5f);
        }
    }
}
