/*
 * Runs a two-step password recovery screen: the user enters a mobile number, asks for a
 * verification code, then submits the number and code, and on success opens the change-password
 * screen and closes itself. Both buttons check the number locally, then show a progress dialog and
 * call HttpHelper with a WanbaResultCallBack that removes the dialog and shows a toast for each
 * result code. The number sent is kept in mMobile and passed on when verification succeeds. A
 * 60-second countdown disables the get-code button after a code is sent. handleHttpResponse
 * repeats the same result handling for replies delivered through the base activity, keyed by
 * command 2001 for sending and 2002 for checking.
 */
package com.seldaro.yxgllib.login;

import CSProtocol.CSProto;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldaro.common.Utils;
import com.seldaro.common.WanbaResultCallBack;
import com.seldaro.dq_library_union.R;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgllib.WBApplication;
import com.seldaro.yxgllib.ui.NewBaseActivity;
import com.seldaro.yxgllib.uitls.IntentForwardUtils;

public class WanbaFindBackPasswordActivity extends NewBaseActivity {
    private ImageView mBack;
    private TextView mNextStation;
    private TextView mGetCode;
    private EditText mMobileNum;
    private EditText mCheckCodeNum;
    /**
     * One timer instance is reused for every countdown and is started only after a send-code reply
     * reports success.
     */
    private TimeCount mTimeCount;
    private RelativeLayout mRelInputPhone;
    private RelativeLayout mRelInputCode;

    /**
     * Written by both click handlers with the trimmed field text, and read when verification
     * succeeds to pick the number handed to the change-password screen.
     */
    private String mMobile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_password_layout);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private void init() {
        mBack = (ImageView) findViewById(R.id.ivBack);
        mNextStation = (TextView) findViewById(R.id.findPassword);
        mGetCode = (TextView) findViewById(R.id.getCode);
        mMobileNum = (EditText) findViewById(R.id.inputNum);
        mCheckCodeNum = (EditText) findViewById(R.id.inputCode);
        mRelInputPhone = (RelativeLayout) findViewById(R.id.inputPhone);
        mRelInputCode = (RelativeLayout) findViewById(R.id.inputIdentifyCode);

        // 60000 ms total with a 1000 ms interval gives about sixty ticks, and each tick shows
        // whole seconds left.
        mTimeCount = new TimeCount(60000, 1000);

        // Tapping anywhere on the row focuses its field and opens the keyboard, so the row works
        // as a larger tap target than the field itself.
        mRelInputPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.showSoftKeyBoard(mMobileNum);
                mMobileNum.requestFocus();
            }
        });

        mRelInputCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.showSoftKeyBoard(mCheckCodeNum);
                mCheckCodeNum.requestFocus();
            }
        });

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Only the number is checked here. An empty code is still sent, and the server's reply
        // decides the outcome.
        mNextStation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Trimming first means surrounding spaces neither fail the empty check nor reach
                // isMobileNO or the server.
                String mobileNum = mMobileNum.getText().toString().trim();
                String code = mCheckCodeNum.getText().toString().trim();

                if (TextUtils.isEmpty(mobileNum)) {
                    Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.empty_phone_number), Toast.LENGTH_SHORT).show();
                } else if (!Utils.isMobileNO(mobileNum)) {
                    Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.input_illlegial_phone_number), Toast.LENGTH_SHORT).show();
                } else {
                    // The dialog is shown before the request, and every reply and network-error
                    // path below removes it again.
                    showProgressDialog();
                    // Stored before the request, so the success path forwards this number even if
                    // the field is edited while waiting.
                    mMobile = mobileNum;
                    checkCode(mobileNum, code);
                }
            }
        });

        mGetCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Assigned before validation, so an empty or invalid entry still replaces the
                // stored number until the next click.
                mMobile = mMobileNum.getText().toString().trim();

                if (TextUtils.isEmpty(mMobile)) {
                    Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.empty_phone_number), Toast.LENGTH_SHORT).show();
                } else if (!Utils.isMobileNO(mMobile)) {
                    Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.input_illlegial_phone_number), Toast.LENGTH_SHORT).show();
                } else {

                    showProgressDialog();
                    getCode(mMobile);
                }
            }
        });
    }

    private void getCode(String mobile) {
        // The source-page value marks this code request as a password change. A NOT_BIND_MOBILE
        // reply gets its own message instead of the generic error.
        HttpHelper.getRegisterCode(CSProto.eSourcePage.SOURCE_PAGE_CHANGE_PASSWD, mobile, new WanbaResultCallBack<CSProto.UserSendVCodeSC>() {
            @Override
            public void onCallback(CSProto.UserSendVCodeSC msg) {
                removeProgressDialog();
                // A null reply falls through to the system-error toast, the same as any result
                // code not listed.
                if (msg != null && msg.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {
                    Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.get_registercode_suc), Toast.LENGTH_SHORT).show();
                    // The countdown starts only on success, so after a failed send the button
                    // stays clickable for an immediate retry.
                    mTimeCount.start();
                } else if (msg != null && msg.getRcode() == CSProto.eResultCode.RESULT_CODE_NOT_BIND_MOBILE) {
                    Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.find_back_password_wrong_mobile), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.sys_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void netErroCallBack() {
                removeProgressDialog();
                Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.network_erro), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void checkCode(String mobileNum, String code) {


        // The callback sorts the reply into success, MOBILE_EXIST, INVALID_VCODE, or a system
        // error for null and any other code.
        HttpHelper.checkRegisterCode(mobileNum, code, new WanbaResultCallBack<CSProto.UserCheckVCodeSC>() {
            @Override
            public void onCallback(CSProto.UserCheckVCodeSC msg) {
                removeProgressDialog();

                if (msg != null && msg.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {
                    // mMobile is also set by the next-step click, so this passes the number that
                    // was sent for verification.
                    IntentForwardUtils.gotoChangeLoginPassword(getContext(), mMobile, true);
                    // Finishing after forwarding removes this screen from the back stack, so Back
                    // from the change-password screen skips it.
                    finish();
                } else if (msg != null && msg.getRcode() == CSProto.eResultCode.RESULT_CODE_MOBILE_EXIST) {
                    Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.get_same_mobile), Toast.LENGTH_SHORT).show();
                } else if (msg != null && msg.getRcode() == CSProto.eResultCode.RESULT_CODE_INVALID_VCODE) {
                    Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.wrong_register_code), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.sys_error), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void netErroCallBack() {
                removeProgressDialog();
                Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.network_erro), Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * arg1 carries the command id, and the casts pair 2001 with a send-code reply and 2002 with a
     * check-code reply. Each branch repeats the matching callback's toasts, timer start and
     * forwarding.
     */
    @Override
    protected void handleHttpResponse(Message msg) {
        removeProgressDialog();
        // When checkNetworkMsg fails, obj is expected to hold the command id as an Integer rather
        // than a reply. A null obj or an unknown id shows nothing beyond removing the dialog.
        if (checkNetworkMsg(msg)) {
            if (msg.arg1 == 2001) {
                CSProto.UserSendVCodeSC scmsg = (CSProto.UserSendVCodeSC) msg.obj;
                if (scmsg != null && scmsg.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {
                    Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.get_registercode_suc), Toast.LENGTH_SHORT).show();
                    mTimeCount.start();
                } else if (scmsg != null && scmsg.getRcode() == CSProto.eResultCode.RESULT_CODE_NOT_BIND_MOBILE) {
                    Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.find_back_password_wrong_mobile), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.sys_error), Toast.LENGTH_SHORT).show();
                }
            } else if (msg.arg1 == 2002) {
                CSProto.UserCheckVCodeSC scmsg = (CSProto.UserCheckVCodeSC) msg.obj;
                if (scmsg != null && scmsg.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {
                    IntentForwardUtils.gotoChangeLoginPassword(getContext(), mMobile, true);
                    finish();
                } else if (scmsg != null && scmsg.getRcode() == CSProto.eResultCode.RESULT_CODE_MOBILE_EXIST) {
                    Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.get_same_mobile), Toast.LENGTH_SHORT).show();
                } else if (scmsg != null && scmsg.getRcode() == CSProto.eResultCode.RESULT_CODE_INVALID_VCODE) {
                    Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.wrong_register_code), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.sys_error), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            if (msg.obj != null) {
                // The unboxing cast throws if obj holds something other than an Integer.
                int cmd = (Integer) msg.obj;
                if (cmd == 2001) {
                    Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.network_erro), Toast.LENGTH_SHORT).show();
                } else if (cmd == 2002) {
                    Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.network_erro), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * A non-static inner class, so its callbacks can reach mGetCode and getContext of the
     * enclosing activity.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // After the full 60 s the button gets the "get again" label and becomes clickable.
            mGetCode.setText(R.string.reget_identify_code);
            mGetCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Setting this on every tick keeps the button disabled for the whole countdown, and
            // onFinish is the only place that re-enables it.
            mGetCode.setClickable(false);
            // Integer division rounds down, so 59500 ms left is shown as 59.
            mGetCode.setText(String.format(getContext().getString(R.string.tiem_count), millisUntilFinished / 1000));
        }
    }
}
