/*
 * Collects a nickname, password and optional avatar for an account passed in as an intent extra,
 * then registers that account with the server. The account is read once in onCreate. A picked
 * image is scaled, saved under the app files directory, and its path is kept in mMeadPicUrl.
 * Pressing the register button validates both inputs, hashes the password with MD5 and shows a
 * progress dialog. It then either registers straight away or uploads the saved image first and
 * registers with the first returned URL. Every server or upload outcome removes the dialog, and
 * success hands the response to LoginManager, opens the main screen and finishes.
 */
package com.seldaro.yxgllib.login;

import CSProtocol.CSProto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldaro.common.MD5;
import com.seldaro.common.Utils;
import com.seldaro.common.WanbaResultCallBack;
import com.seldaro.dq_library_union.R;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.seldaro.yxgllib.manager.OnUploadImageListener;
import com.seldaro.yxgllib.manager.UploadImageManager;
import com.seldaro.yxgllib.model.UploadImageModel;
import com.seldaro.yxgllib.ui.NewBaseActivity;
import com.seldaro.yxgllib.uitls.CommonUtils;
import com.seldaro.yxgllib.uitls.ImageLoaderUtils;
import com.seldaro.yxgllib.uitls.ImageUtils;
import com.seldaro.yxgllib.uitls.IntentForwardUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 注册设置昵称和密码
 */
public class RegisterEditUserInfoActivity extends NewBaseActivity implements
        UIEventListener
{
    /**
     * Intent extra key whose string value becomes mAccount in initArgument and is sent as the
     * account in the register request.
     */
    public static final String USER_ACCOUNT = "user_account";

    /**
     * Request code passed to startActivityForResult for the gallery pick and matched again in
     * onActivityResult.
     */
    private static final int IMAGE_REQUEST_CODE = 0;

    // 昵称
    private EditText mNickName;

    // 头像
    private ImageView mHeadPic;

    /**
     * Local file path of the saved avatar, not a server URL; it stays null until an image is
     * picked, and while it is null or empty the register button skips the upload step.
     */
    private String mHeadPicUrl;

    private TextView mRegisterAndLogin;

    // 密码
    private EditText mPassword;

    // 返回
    private ImageView mBack;

    // 从上个界面传递过来的帐号
    private String mAccount;

    // 昵称和密码编辑框
    private RelativeLayout mRelInputName;

    private RelativeLayout mRelInputPwd;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_edituserinfo_layout);

        registerUIEvent();
        init();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Removes the two listeners added in onCreate so events are no longer delivered to this
        // finished activity.
        unRegisterUIEvent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful gallery result carrying data is handled; a cancelled pick or a null
        // intent leaves the current avatar unchanged.
        if (requestCode == IMAGE_REQUEST_CODE
                && resultCode == Activity.RESULT_OK && data != null)
        {
            Uri uri = data.getData();

            if (uri == null)
            {
                Utils.toastDebugMsg(getString(R.string.insert_pic_error));
            }
            else
            {
                // The picked image is scaled and written under one fixed file name, so each new
                // pick overwrites the previous file and mHeadPicUrl keeps pointing at the same
                // path.
                Bitmap resized = ImageUtils.scaleBitmapSize(this,uri);
                ImageUtils.saveBitmap(getFilesDir(), "user_head_.png", resized);
                String pic_path = getFilesDir() + File.separator
                        + "user_head_.png";

                if (!TextUtils.isEmpty(pic_path))
                {
                    mHeadPicUrl = pic_path;
                    // Displays the local file through ImageLoader after converting the path with
                    // CommonUtils.getImageLoaderPath, using a circular display option.
                    ImageLoader.getInstance().displayImage(CommonUtils.getImageLoaderPath(mHeadPicUrl), mHeadPic, ImageLoaderUtils.getCircleOption(80));
                }
                else
                {
                    Toast.makeText(getContext(),
                            getString(R.string.insert_pic_error),
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    protected void handleHttpResponse(Message msg)
    {
    }

    /**
     * 处理ui事件回调
     */
    @Override
    public void handleUIEvent(Message msg)
    {
        // Only event 1019 is acted on, by dismissing the progress dialog; 1016 is registered too
        // but falls to default and is ignored here.
        switch (msg.what) {
            case 1019:
                removeProgressDialog();
                break;

            default:
                break;
        }
    }

    /**
     * 初始化参数和控件
     */
    private void init()
    {
        initArgument();
        mRelInputName = (RelativeLayout) findViewById(R.id.inputUser);
        mRelInputPwd = (RelativeLayout) findViewById(R.id.inputPassword);
        mBack = (ImageView) findViewById(R.id.ivBack);
        mHeadPic = (ImageView) findViewById(R.id.headPic);
        mRegisterAndLogin = (TextView) findViewById(R.id.registerLogin);

        mNickName = (EditText) findViewById(R.id.inputUserNum);
        mPassword = (EditText) findViewById(R.id.inputCode);
        mPassword.setTransformationMethod(PasswordTransformationMethod
                .getInstance());

        mBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) 
            {
                finish();
            }
        });

        // Tapping anywhere on the row opens the keyboard and focuses its field; the password row
        // below does the same for mPassword.
        mRelInputName.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Utils.showSoftKeyBoard(mNickName);
                mNickName.requestFocus();
            }
        });

        mRelInputPwd.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Utils.showSoftKeyBoard(mPassword);
                mPassword.requestFocus();
            }
        });

        mHeadPic.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens a picker over external media images; the chosen item comes back to
                // onActivityResult under IMAGE_REQUEST_CODE.
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(intent, IMAGE_REQUEST_CODE);
            }
        });
        mRegisterAndLogin.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String nickName = mNickName.getText().toString().trim();
                String pwd = mPassword.getText().toString().trim();
                // The hash is computed from the trimmed password before validation but is used
                // only if both checks pass; the server receives this lowercased MD5 string, not
                // the typed text.
                final String resultCode = MD5.getMD5ofStr(pwd).toLowerCase();

                // checkNicName runs first and && short-circuits, so an invalid nickname shows only
                // its own toast and the password is not checked at all.
                if (checkNicName(nickName) && checkPwd(pwd))
                {
                    showProgressDialog(R.string.logining);

                    // 如果没有修改过头像的话，就提交没有头像
                    if (mHeadPicUrl == null
                            || TextUtils.isEmpty(mHeadPicUrl))
                    {
                        registerUserInfo(resultCode, nickName, null);
                    }
                    else
                    {
                        // 上传图片，并执行注册逻辑
                        uploadPicAndDoRegister(mHeadPicUrl, resultCode, nickName);
                    }
                }
            }
        });
    }

    /**
     * Sends a mobile-type register request with mAccount, the password hash, the nickname and the
     * avatar URL, which is null when no picture was chosen. Both callbacks remove the progress
     * dialog. Only a non-null response with RESULT_CODE_SUCC counts as success; a null response or
     * any other code shows the register-failed toast and keeps the form open for another try.
     */
    private void registerUserInfo(final String resultCode,final String nickName, String head_url)
    {
        HttpHelper.userRegister(CSProto.eRegisterType.REGISTER_TYPE_MOBILE, mAccount,resultCode, nickName,head_url,new WanbaResultCallBack<CSProto.UserRegisterSC>()
        {
            @Override
            public void onCallback(CSProto.UserRegisterSC sc)
            {
                removeProgressDialog();
                if (sc != null && sc.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC)
                {
                    // 处理注册结果
                    LoginManager.getInstance().handleRegisterResult(sc);
                    // Finishing after opening the main screen takes this form off the back stack,
                    // so back does not return to it.
                    IntentForwardUtils.gotoBottomMainActivity(getContext());
                    finish();
                }
                else
                {
                    Toast.makeText(getContext(), getString(R.string.wanba_register_fail), Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void netErroCallBack()
            {
                removeProgressDialog();
                Toast.makeText(getContext(), getString(R.string.network_erro), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 初始化页面跳转参数
     */
    private void initArgument()
    {
        // If the extra is absent, mAccount stays null and is still passed as the account to the
        // register request.
        if (getIntent() != null)
        {
            mAccount = getIntent().getStringExtra(USER_ACCOUNT);
        }
    }

    /**
     * Wraps the single path in a list for UploadImageManager. A non-empty result registers with
     * the first item's imgUrl. A null or empty result, or onUploadFail, removes the dialog and
     * shows the upload-failed toast without registering.
     */
    private void uploadPicAndDoRegister(String imgPath, final String resultCode, final String nickName)
    {
        List<String> imgPaths = new ArrayList<>();
        imgPaths.add(imgPath);
        UploadImageManager.getInstance().uploadImages(imgPaths, new OnUploadImageListener()
        {
            @Override
            public void onUploadResult(List<UploadImageModel> urls)
            {
                if (urls != null && urls.size() > 0)
                {
                    registerUserInfo(resultCode, nickName, urls.get(0).imgUrl);
                }
                else
                {
                    removeProgressDialog();
                    Toast.makeText(getContext(), getString(R.string.network_upload_pic_fail), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onUploadFail()
            {
                // Dialog removal and the toast are posted through mHandler here rather than run
                // directly inside the callback.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        removeProgressDialog();
                        Toast.makeText(getContext(), getString(R.string.network_upload_pic_fail), Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    /**
     * 检查密码是否合理
     *
     * @param pwd
     *            密码
     * @return 是否合理
     */
    private boolean checkPwd(String pwd)
    {
        if (TextUtils.isEmpty(pwd))
        {
            Toast.makeText(getContext(), R.string.code_is_empty, Toast.LENGTH_SHORT)
                    .show();
            return false;
        }

        // The accepted range is 6 to 20 inclusive, as measured by CommonUtils.getlength, and
        // anything below 6 drops to the least-length toast at the end. The per-character check
        // runs before the upper bound, so an overlong password containing a disallowed character
        // reports the character error rather than the length one.
        if (CommonUtils.getlength(pwd) >= 6)
        {
            for(int i=0;i<pwd.length();i++)
            {
                // Each character is tested alone as a one-character string and passes if
                // CommonUtils.isEngilsh accepts it or it is a digit.
                String str = pwd.substring(i, i + 1);
                if (!CommonUtils.isEngilsh(str) && !TextUtils.isDigitsOnly(str))
                {
                    Toast.makeText(getContext(), R.string.pwd_only_digit_and_zimu, Toast.LENGTH_SHORT).show();
                    return false;
                }
            }

            if (CommonUtils.getlength(pwd) > 20) {
                Toast.makeText(getContext(), R.string.pwd_most_lenth,
                        Toast.LENGTH_SHORT).show();
                return false;
            }

            return true;
        }

        Toast.makeText(getContext(), R.string.pwd_least_lenth,
                Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * 检查昵称是否合理
     *
     * @param nickname
     *            昵称
     * @return 是否合理
     */
    private boolean checkNicName(String nickname)
    {
        if (TextUtils.isEmpty(nickname))
        {
            Toast.makeText(getContext(), R.string.nickname_cant_empty,
                    Toast.LENGTH_SHORT).show();
            return false;
        }

        // Lengths up to 24 by CommonUtils.getlength are accepted, so 24 passes and 25 fails; there
        // is no lower bound beyond being non-empty.
        if (CommonUtils.getlength(nickname) > 24)
        {
            Toast.makeText(getContext(), R.string.name_most,
                    Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * 注册UI事件回调
     */
    private void registerUIEvent() {
        // Adds this activity for events 1016 and 1019, the same two that unRegisterUIEvent
        // removes.
        AppEngine instance = AppEngine.getInstance();
        instance.getEventController().addUIEventListener(
                1016, this);
        instance.getEventController().addUIEventListener(
                1019,
                this);
    }

    /**
     * 解除注册UI事件回调
     */
    private void unRegisterUIEvent() {
        AppEngine instance = AppEngine.getInstance();
        instance.getEventController().removeUIEventListener(
                1016, this);
        instance.getEventController().removeUIEventListener(
                1019,
                this);
    }
}
