/*
 * Verifies a mobile number by SMS code, then forwards to either the profile step of registration
 * or the change-password screen, depending on an int intent extra. The get-code button validates
 * the number locally and requests a code. On success it starts a 60-second TimeCount that disables
 * the button and shows the remaining seconds. The next button validates the number again and sends
 * it with the typed code for checking, and a successful check opens the next screen and finishes
 * this one. Both requests show a progress dialog that every callback removes, and each server
 * result code maps to its own toast.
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

public class WabbaRegisterActivity extends NewBaseActivity
{
    /**
     * 进入注册页还是绑定页
     */
    public static final String KEY_DO_WHAT = "do_what";


    /**
     * 绑定手机的标记
     */
    public static final int KEY_BIND_MOBILE = 2;


    /**
     * 注册的标记
     */
    public static final int KEY_REGISTER = 1;


    // 手机号
    private EditText mMobileNum;

    // 验证码
    private EditText mCheckCodeNum;

    private RelativeLayout mRelInputPhone;

    private RelativeLayout mRelInputCode;

    // 返回
    private ImageView mBack;

    // 下一步
    private TextView mNextStation;

    private TextView mGetCode;

    /**
     * Created once in init with a 60000 ms total and 1000 ms ticks; it is started only after a
     * code has been sent successfully.
     */
    private TimeCount mTimeCount;

    /**
     * Holds the number captured when a code is requested; the next button re-reads the field
     * instead of using this value.
     */
    private String mMobile;

    /**
     * Mode read from KEY_DO_WHAT. A missing extra gives KEY_REGISTER, and any value other than
     * KEY_REGISTER, not only KEY_BIND_MOBILE, takes the bind path.
     */
    private int mRegisertOrBindNum;

    private TextView mTitle;

    private TextView mRegisterInfo;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wanba_register_layout);
        initIntent();
        init();
    }

    private void initIntent() {
        if (getIntent() != null)
        {
            mRegisertOrBindNum = getIntent().getIntExtra(KEY_DO_WHAT, KEY_REGISTER);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    private void init()
    {
        mBack = (ImageView) findViewById(R.id.ivBack);
        mNextStation = (TextView) findViewById(R.id.nextStation);
        mGetCode = (TextView) findViewById(R.id.getCode);
        mMobileNum = (EditText) findViewById(R.id.inputNum);
        mCheckCodeNum = (EditText) findViewById(R.id.inputCode);
        mRelInputPhone = (RelativeLayout) findViewById(R.id.inputPhone);
        mRelInputCode = (RelativeLayout) findViewById(R.id.inputIdentifyCode);
        mTitle = (TextView) findViewById(R.id.title);
        mRegisterInfo = (TextView) findViewById(R.id.registerInfo);

        // Register mode shows the register title and the registerInfo text; every other mode shows
        // the bind title and hides registerInfo with GONE, so it takes up no space.
        if(mRegisertOrBindNum == KEY_REGISTER)
        {
            mTitle.setText(getString(R.string.register_title));
            mRegisterInfo.setVisibility(View.VISIBLE);
        }
        else
        {
            mTitle.setText(getString(R.string.bind_mobile));
            mRegisterInfo.setVisibility(View.GONE);
        }
        mTimeCount = new TimeCount(60000, 1000);
        mRelInputPhone.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Utils.showSoftKeyBoard(mMobileNum);
                mMobileNum.requestFocus();
            }
        });

        mRelInputCode.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Utils.showSoftKeyBoard(mCheckCodeNum);
                mCheckCodeNum.requestFocus();
            }
        });

        mBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        mNextStation.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String phoneNum = mMobileNum.getText().toString().trim();
                String registCode = mCheckCodeNum.getText().toString().trim();

                // Only the phone number is checked locally; the code is sent as typed, even when
                // empty, and the server's answer decides the outcome.
                if (TextUtils.isEmpty(phoneNum))
                {
                    Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.empty_phone_number),
                            Toast.LENGTH_SHORT).show();
                } else if (!Utils.isMobileNO(phoneNum))
                {
                    Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.input_illlegial_phone_number),
                            Toast.LENGTH_SHORT).show();
                } else
                {
                    // The dialog is removed in every branch of checkCode's callbacks.
                    showProgressDialog();
                    checkCode(phoneNum, registCode);
                }
            }
        });

        mGetCode.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mMobile = mMobileNum.getText().toString().trim();
                if (TextUtils.isEmpty(mMobile))
                {
                    Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.empty_phone_number),
                            Toast.LENGTH_SHORT).show();
                } else if (!Utils.isMobileNO(mMobile))
                {
                    Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.input_illlegial_phone_number),
                            Toast.LENGTH_SHORT).show();
                } else
                {
                    showProgressDialog();
                    getCode(mMobile);
                }
            }
        });

    }

    private void getCode(String phoneNum)
    {
        // Requests a code with the register source page in both modes. Success shows a toast and
        // starts the countdown, and RESULT_CODE_MOBILE_EXIST gets its own toast. A null response
        // or any other code gives the system-error toast, and in those cases the countdown does
        // not start.
        HttpHelper.getRegisterCode(CSProto.eSourcePage.SOURCE_PAGE_REGISTER, phoneNum, new WanbaResultCallBack<CSProto.UserSendVCodeSC>()
        {
            @Override
            public void onCallback(CSProto.UserSendVCodeSC sc)
            {
                removeProgressDialog();
                if (sc != null && sc.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC)
                {
                    // getCode()成功
                    Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.get_registercode_suc),
                            Toast.LENGTH_SHORT).show();
                    mTimeCount.start();
                }
                else if (sc != null && sc.getRcode() == CSProto.eResultCode.RESULT_CODE_MOBILE_EXIST)
                {
                    // 手机已存在
                    Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.get_same_mobile),
                            Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.sys_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void netErroCallBack()
            {
                removeProgressDialog();
                Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.network_erro), Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void checkCode(final String phoneNum, String registCode)
    {
        HttpHelper.checkRegisterCode(phoneNum, registCode, new WanbaResultCallBack<CSProto.UserCheckVCodeSC>()
        {
            @Override
            public void onCallback(CSProto.UserCheckVCodeSC sc)
            {
                removeProgressDialog();
                // Only a non-null response with RESULT_CODE_SUCC forwards and finishes. An
                // existing number and a wrong code each get their own toast, anything else gets
                // the system-error toast, and the screen stays open for another try.
                if (sc != null && sc.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC)
                {
                    // Register mode passes the verified number to the profile step; bind mode
                    // opens the change-password screen with the number and false.
                    if(mRegisertOrBindNum == KEY_REGISTER)
                    {
                        IntentForwardUtils.gotoRegisterEditUserInfo(getContext(), phoneNum);
                    }
                    else
                    {
                        IntentForwardUtils.gotoChangeLoginPassword(getContext(), phoneNum, false);
                    }

                    // Finishing here takes this screen off the back stack once the next screen is
                    // open.
                    finish();
                }
                else if (sc != null && sc.getRcode() == CSProto.eResultCode.RESULT_CODE_MOBILE_EXIST)
                {
                    // 手机已存在
                    Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.get_same_mobile),
                            Toast.LENGTH_SHORT).show();
                }
                else if (sc != null && sc.getRcode() == CSProto.eResultCode.RESULT_CODE_INVALID_VCODE)
                {
                    // 验证码错误
                    Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.wrong_register_code),
                            Toast.LENGTH_SHORT).show();
                } else
                {
                    Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.sys_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void netErroCallBack()
            {
                removeProgressDialog();
                Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.network_erro), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void handleHttpResponse(Message msg)
    {

    }

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer
    {
        /**
         * Drives the get-code button's cooldown: onTick disables the button and writes the
         * remaining whole seconds into the tiem_count format, and onFinish re-enables it with the
         * re-get text.
         */
        public TimeCount(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish()
        {
            mGetCode.setText(R.string.reget_identify_code);
            mGetCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished)
        {
            // Disabling on every tick keeps the button unclickable for the whole 60 seconds, until
            // onFinish makes it clickable again.
            mGetCode.setClickable(false);
            // Integer division drops the fraction, so 45300 ms left shows 45 and 59800 ms left
            // shows 59.
            mGetCode.setText(String.format(getContext().getString(R.string.tiem_count), millisUntilFinished / 1000));
        }
    }
}
