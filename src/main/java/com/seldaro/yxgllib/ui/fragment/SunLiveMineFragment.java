/*
 * Shows the current user's profile header (avatar, verified badge, name, sex, level, signature)
 * and menu rows that each open another screen through IntentForwardUtils. setUserInfoData fills
 * the header from LoginManager's current user. It runs once when the view is built and again on
 * either of two UI events, so the header follows changes in login state. Click behaviour depends
 * on that state: the avatar opens the user's home page only for anchor-verified users, and the
 * name field acts as a login link while no user info is present. Event listeners are added in
 * onCreateView and removed in onDestroy.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldaro.dq_library_union.R;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.ui.MsgCenterActivity;
import com.seldaro.yxgllib.ui.widget.UserHeadView;
import com.seldaro.yxgllib.uitls.CommonUtils;
import com.seldaro.yxgllib.uitls.IntentForwardUtils;

public class SunLiveMineFragment extends BaseFragment implements View.OnClickListener ,UIEventListener{

    private UserHeadView mHeadImage;
    private ImageView    mMineV;
    private TextView     mMyName;
    private ImageView    mMySex;
    private ImageView    mMyLevel;
    private TextView     mMySignature;
    private LinearLayout mMyWealth;
    private LinearLayout mMyMessage;
    private LinearLayout mMyFollow;
    private LinearLayout mMyCollect;
    private LinearLayout mMyMission;
    private LinearLayout mMySetting;
    private ImageView mChangeUserInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.sunlive_mine_fragment_layout, container, false);
        registerUIEvent();
        init(mRoot);
        return mRoot;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterUIEvent();
    }
    private void registerUIEvent(){
        // Both codes lead to setUserInfoData in handleUIEvent; paired with unRegisterUIEvent in
        // onDestroy.
        AppEngine.getInstance().getEventController().addUIEventListener(1016, this);
        AppEngine.getInstance().getEventController().addUIEventListener(1003, this);
    }
    private void unRegisterUIEvent(){
        AppEngine.getInstance().getEventController().removeUIEventListener(1016, this);
        AppEngine.getInstance().getEventController().removeUIEventListener(1003, this);
    }


    private void init(View mRoot) {
        mHeadImage = (UserHeadView) mRoot.findViewById(R.id.userHead);
        mMineV = (ImageView) mRoot.findViewById(R.id.mine_v);
        mMyName = (TextView) mRoot.findViewById(R.id.my_name);
        mMySex = (ImageView) mRoot.findViewById(R.id.my_sex);
        mMyLevel = (ImageView) mRoot.findViewById(R.id.my_level);
        mMySignature = (TextView) mRoot.findViewById(R.id.my_signnature);
        mMyWealth = (LinearLayout) mRoot.findViewById(R.id.my_wealth);
        mMyMessage = (LinearLayout) mRoot.findViewById(R.id.my_message);
        mMyFollow = (LinearLayout) mRoot.findViewById(R.id.my_follow);
        mMyCollect = (LinearLayout) mRoot.findViewById(R.id.my_collect);
        mMyMission = (LinearLayout) mRoot.findViewById(R.id.my_mission);
        mMySetting = (LinearLayout) mRoot.findViewById(R.id.my_setting);
        mChangeUserInfo = (ImageView) mRoot.findViewById(R.id.change_userinfo);
        // The menu rows and the avatar share this fragment's onClick, which dispatches on view id.
        mMyWealth.setOnClickListener(this);
        mMyMessage.setOnClickListener(this);
        mMyFollow.setOnClickListener(this);
        mMyCollect.setOnClickListener(this);
        mMyMission.setOnClickListener(this);
        mMySetting.setOnClickListener(this);
        mHeadImage.setOnClickListener(this);
        // The edit button has its own listener and opens the edit screen whatever the login state.
        mChangeUserInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentForwardUtils.gotoEditUserInfoActivity(getContext());
            }
        });

        // setUserInfoData checks getLoginUserInfo, while the block below checks isLogin. The block
        // runs only when isLogin is false and applies the same login link.
        setUserInfoData();
        // When no one is logged in, the name field becomes a login link. If a later event logs the
        // user in, setUserInfoData overwrites the text and removes this click listener.
        if(!LoginManager.getInstance().isLogin()){
            mMyName.setText("立即登录");
            mMyName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentForwardUtils.gotoLoginActivity(getContext());
                }
            });
        }
    }

    @Override
    public void handleHttpResponse(Message msg) {

    }

    @Override
    protected void lazyload() {

    }

    @Override
    public void onClick(View v) {
        // View ids not matched below are ignored.
        int i = v.getId();
        if (i == R.id.my_wealth) {
            IntentForwardUtils.gotoUserWealthActivity(getContext());

        } else if (i == R.id.my_message) {
            IntentForwardUtils.gotoMsgCenterActivity(getContext(), MsgCenterActivity.POSTION_MSG_COMMENT);

        } else if (i == R.id.my_follow) {
            IntentForwardUtils.gotoMyFollowAcitivy(getContext());

        } else if (i == R.id.my_collect) {
            IntentForwardUtils.gotoCollectActivity(getContext());

        } else if (i == R.id.my_mission) {
            IntentForwardUtils.gotoTaskActivity(getContext());

        } else if (i == R.id.my_setting) {
            IntentForwardUtils.gotoSettingActivity(getContext());

        } else if (i == R.id.userHead) {
            // The avatar opens the home page only when user info exists and the user is
            // anchor-verified; otherwise the click does nothing.
            if (LoginManager.getInstance().getLoginUserInfo() != null && LoginManager.getInstance().getLoginUserInfo().getAnchorVerified()) {
                IntentForwardUtils.gotoStartHomePageActivity(getContext(), LoginManager.getInstance().getLoginUserInfo().getUid());
            }
        }
    }

    @Override
    public void handleUIEvent(Message msg) {
        switch (msg.what){
            // Both event codes only reload the header from the current login state.
            case 1003:
                setUserInfoData();
                break;
            case 1016:
                setUserInfoData();
                break;
        }
    }

    private void setUserInfoData(){

        // With no logged-in user, the views are cleared and the name field becomes a login link.
        if(LoginManager.getInstance().getLoginUserInfo() != null){
            // miniInfo is final so the avatar's click listener can capture it. That listener keeps
            // using this uid until setUserInfoData runs again.
            final CSProto.UserMiniInfo miniInfo = LoginManager.getInstance().getLoginUserInfo();
            mHeadImage.setUserHead(miniInfo.getPortraitUrl());
            if(miniInfo.getAnchorVerified()){
                mMineV.setVisibility(View.VISIBLE);
                // Replaces the fragment's own onClick on the avatar, so verified users go straight
                // to their home page with the captured uid. For unverified users the listener
                // already set is kept.
                mHeadImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        IntentForwardUtils.gotoStartHomePageActivity(getContext(), miniInfo.getUid());

                    }
                });
            }else{
                mMineV.setVisibility(View.GONE);
            }
            String userName ;
            // TextUtils.isEmpty treats null and empty alike, so either falls back to the uid as
            // text; for example, uid 10086 shows as "10086".
            if (TextUtils.isEmpty(miniInfo.getNickname())) {
                userName = String.valueOf(miniInfo.getUid());
            } else {
                userName = miniInfo.getNickname();
            }
            mMyName.setText(userName);
            // Removes the login-link listener set while logged out, so tapping the name no longer
            // opens the login screen.
            mMyName.setOnClickListener(null);
            // Any sex value other than female, including an unset one, shows the male icon.
            if(miniInfo.getSex() == CSProto.eSex.E_Sex_F) {
                mMySex.setImageResource(R.drawable.sex_women_1);
            }else {
                mMySex.setImageResource(R.drawable.sex_man_1);
            }
            CommonUtils.setUsersLevelPic(getContext(), miniInfo.getLevel(), mMyLevel);
            // A null or empty signature shows the user_no_sign string resource instead.
            if (!TextUtils.isEmpty(miniInfo.getSignature())) {
                mMySignature.setText(miniInfo.getSignature());
            } else {
                mMySignature.setText(R.string.user_no_sign);
            }

        }else{
            // Logged-out state: the avatar gets an empty URL, and its click goes back to this
            // fragment's onClick, which does nothing without user info. Badge, level and signature
            // are cleared.
            mHeadImage.setUserHead("");
            mHeadImage.setOnClickListener(this);
            mMineV.setVisibility(View.GONE);
            mMyLevel.setImageDrawable(null);
            mMySignature.setText("");
            mMyName.setText("立即登录");
            mMyName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentForwardUtils.gotoLoginActivity(getContext());
                }
            });
        }

    }
}
