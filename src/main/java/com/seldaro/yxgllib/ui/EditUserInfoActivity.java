/*
 * Lets the signed-in user edit their profile (nickname, sex, signature, QQ number, location and
 * birthday) and change their portrait. The screen is filled from the user detail cached in
 * LoginManager, or else from a server fetch, and those loaded values become the "before" baseline.
 * getNowEditUserInfo copies the current widget text into matching "now" fields. Nickname, QQ and
 * signature are typed on a separate input screen whose result arrives as UI event 1061, and the
 * location arrives as event 1056, so the listeners must be registered before those screens return.
 * Saving sends the profile only when "now" differs from "before"; a portrait is uploaded and
 * applied as soon as an image is picked.
 */
package com.seldaro.yxgllib.ui;

import CSProtocol.CSProto;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldaro.common.Utils;
import com.seldaro.common.WanbaResultCallBack;
import com.seldaro.dq_library_union.R;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.manager.ChoosedAreaManager;
import com.seldaro.yxgllib.manager.OnUploadImageListener;
import com.seldaro.yxgllib.manager.UploadImageManager;
import com.seldaro.yxgllib.model.UploadImageModel;
import com.seldaro.yxgllib.ui.widget.BottomListDialog;
import com.seldaro.yxgllib.ui.widget.HeadView;
import com.seldaro.yxgllib.uitls.CommonUtils;
import com.seldaro.yxgllib.uitls.DialogUtils;
import com.seldaro.yxgllib.uitls.ImageUtils;
import com.seldaro.yxgllib.uitls.IntentForwardUtils;
import com.seldaro.yxgllib.uitls.WLog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 编辑个人资料
 */
public class EditUserInfoActivity extends NewBaseActivity implements View.OnClickListener, UIEventListener {

    /**
     * Request code that onActivityResult matches to recognise the album pick started by
     * getImageFromAlbum.
     */
    public final static int REQUEST_ALBUMS_IMAGE = 3;//跳转相册
    private final static int MAX_IMAGESIZE = 150;
    private int MAX_TEXT_LEN = 20;

    private ImageView ivBack;
    private TextView tvTitle;
    private ImageView ivRight;
    private HeadView headView;
    private TextView mBtnOk;
    private View mBirthDayView;
    /**
     * Raw values from the date picker, with the month zero-based. mYear stays 0 until a date is
     * picked, and getNowEditUserInfo relies on that to keep the loaded birth time.
     */
    private int mYear, mMonthOfYear, mDayOfMonth;
    private View mSexLayout;
    private RelativeLayout rlChangeHead;
    private TextView edtNickName;
    private TextView edtSex;
    private TextView edtSign;
    private TextView edtQqNum;
    private TextView edtFrom;
    private TextView edtBrith;

    /**
     * Baseline from the loaded profile, refreshed after a successful save; the save and back
     * handlers compare the "now" fields against these.
     */
    private String mBeforeUserName = "";
    private String mBeforeSign = "";
    private CSProto.eSex mBeforeSex;
    private String mBeforeLocation = "";
    private String mBeforeQQNum = "";
    /**
     * Birth time in seconds since the epoch, as the server profile stores it.
     */
    private int mBeforeBrithTime = 0;

    /**
     * Snapshot of the widgets, rewritten on every call to getNowEditUserInfo.
     */
    private String mNowUserName;
    private String mNowSign;
    private CSProto.eSex mNowSex;
    private String mNowLocation;
    private String mNowQQNum;
    private int mNowBrithTime;

    /**
     * Set after a successful portrait change so the OK button treats the page as edited even when
     * no text field changed.
     */
    private boolean mIsChnageHead = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragement_edituserinfo);
        setConvertView(R.id.editinfo_parent);
        applySkin();
    }

    @Override
    public void onActivityDisplayFinished() {
        super.onActivityDisplayFinished();
        registerEvent();
        init();
        setSlashFunction(1, R.id.editinfo_parent);
    }

    /**
     * Binds views, wires each row to its editor, then loads data. setData is called only after the
     * OK listener's dependencies exist, and setUserInfo may run synchronously from it.
     */
    protected void init() {
        mPageName = "MineFragment";
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvTitle = (TextView) findViewById(R.id.title);
        tvTitle.setText(R.string.mine_editinfo);
        ivBack.setOnClickListener(this);

        headView = (HeadView) findViewById(R.id.headView);

        mBtnOk = (TextView) findViewById(R.id.sure);
        rlChangeHead = (RelativeLayout) findViewById(R.id.rlChangeHead);
        edtNickName = (TextView) findViewById(R.id.edtNickName);
        mSexLayout = findViewById(R.id.sex);
        edtSex = (TextView) findViewById(R.id.edtSex);
        edtSign = (TextView) findViewById(R.id.edtSign);

        edtQqNum = (TextView) findViewById(R.id.qqNum);
        edtBrith = (TextView) findViewById(R.id.brithNum);
        edtFrom = (TextView) findViewById(R.id.fromWhere);
        edtNickName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentForwardUtils.gotoEditUserInfoInputActivity(getContext(),
                        1,
                        edtNickName.getText().toString().trim());
            }
        });
        edtQqNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentForwardUtils.gotoEditUserInfoInputActivity(getContext(),
                        2,
                        edtQqNum.getText().toString().trim());

            }
        });
        edtSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentForwardUtils.gotoEditUserInfoInputActivity(getContext(),
                        3,
                        edtSign.getText().toString().trim());

            }
        });
        mBirthDayView = findViewById(R.id.rlBrith);
        mBirthDayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        mYear = year;
                        mMonthOfYear = monthOfYear;
                        mDayOfMonth = dayOfMonth;
                        edtBrith.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    }
                }, 1990, 1, 1);
                dialog.show();
            }
        });
        edtFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentForwardUtils.gotoChooseAreaActiviy(getContext());
            }
        });
        mSexLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0 is male and 1 is female. Only the label is written here;
                // getNowEditUserInfo turns the label back into a CSProto sex value.
                final String[] sexText = new String[]{getString(R.string.sex_male), getString(R.string.sex_female)};
                BottomListDialog dialog = new BottomListDialog(getContext());
                dialog.setData(sexText);
                dialog.setOnItemClick(new BottomListDialog.OnContentClickListener() {
                    @Override
                    public void onContentItemClick(int position) {
                        edtSex.setText(sexText[position]);
                    }
                });
                dialog.show();
            }
        });
        rlChangeHead.setOnClickListener(this);
        setData();
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getNowEditUserInfo();
                //判断个人资料是否编辑了
                if (!mIsChnageHead &&
                        mBeforeSign.equals(mNowSign) &&
                        mBeforeUserName.equals(mNowUserName) &&
                        mBeforeSex == mNowSex &&
                        mBeforeQQNum.equals(mNowQQNum) &&
                        mBeforeLocation.equals(mNowLocation) &&
                        mBeforeBrithTime == mNowBrithTime) {
                    Toast.makeText(getContext(), R.string.no_edit_info, Toast.LENGTH_SHORT).show();
                } else {
                    modifyUserInfoWithoutHead();
                }
            }
        });

    }


    /**
     * Reads every field from its widget, trimmed. The birth time is recomputed only when a date
     * was picked in this session (mYear != 0); otherwise mNowBrithTime keeps the value setUserInfo
     * copied from the baseline, so an untouched birthday compares equal.
     */
    private void getNowEditUserInfo() {
        mNowUserName = edtNickName.getText().toString().trim();
        mNowSign = edtSign.getText().toString().trim();
        mNowQQNum = edtQqNum.getText().toString().trim();
        String brithDay = edtBrith.getText().toString().trim();
        mNowLocation = edtFrom.getText().toString().trim();
        String sex = edtSex.getText().toString().trim();

        // Any label other than the male string, including an empty one, maps to female.
        mNowSex = CSProto.eSex.E_Sex_F;
        if (sex.equals(getString(R.string.sex_male))) {
            mNowSex = CSProto.eSex.E_Sex_M;
        }

        // Rebuilds a zero-padded yyyyMMdd string from the picker values instead of parsing the
        // displayed text, which has no padding.
        if (!TextUtils.isEmpty(brithDay) && mYear != 0) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            try {
                StringBuffer sb = new StringBuffer();
                sb.append(mYear);
                if (mMonthOfYear + 1 < 10) {
                    sb.append("0");
                }
                sb.append(mMonthOfYear + 1);
                if (mDayOfMonth < 10) {
                    sb.append("0");
                }
                sb.append(mDayOfMonth);
                Date date = sdf.parse(sb.toString());
                // The date is parsed in the default time zone at midnight, and the milliseconds
                // are divided by 1000; for example, 1995, month index 2, day 7 becomes "19950307",
                // then seconds at midnight of that day. If parsing fails, the previous
                // mNowBrithTime is kept.
                int bridayDayTime = (int) (date.getTime() / 1000);
                mNowBrithTime = bridayDayTime;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    private void getImageFromAlbum() {
        // ACTION_PICK on external images; the chosen image's Uri comes back in onActivityResult
        // under REQUEST_ALBUMS_IMAGE.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_ALBUMS_IMAGE);
    }

    /**
     * 将时间字符串转换为秒数
     */
    private String getBirthday(String time) {
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA);
        String times = null;
        try {
            Date date = sdr.parse(time);
            long l = date.getTime();
            times = String.valueOf(l).substring(0, 10);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return times;
    }


    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rlChangeHead) {//换头像

            getImageFromAlbum();
        } else if (id == R.id.ivBack) {//返回

            getNowEditUserInfo();

            // A null baseline field means setUserInfo has not filled the page. A two-button dialog
            // then lets the first button close the page while the second only dismisses the
            // dialog.
            if (mBeforeSign == null || mBeforeUserName == null || mBeforeSex == null ||
                    mBeforeQQNum == null || mBeforeLocation == null) {
                DialogUtils.show2BtnDialog(getContext(), getString(R.string.is_need_save_change),
                        getString(R.string.cancle_change), getString(R.string.continue_change),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            } else {
                //判断个人资料是否编辑了
                if (mBeforeSign.equals(mNowSign) &&
                        mBeforeUserName.equals(mNowUserName) &&
                        mBeforeSex == mNowSex &&
                        mBeforeQQNum.equals(mNowQQNum) &&
                        mBeforeLocation.equals(mNowLocation)) {
                    finish();
                } else {
                    finish();
                }
            }

        } else if (id == R.id.brithNum) {

        } else if (id == R.id.fromWhere) {
            IntentForwardUtils.gotoChooseAreaActiviy(getContext());

        }
    }

    /**
     * 修改用户信息 (不带头像)
     */
    private void modifyUserInfoWithoutHead() {
        // Checks run in order: an empty nickname is rejected first, then a non-empty QQ number
        // must be all digits. An empty QQ number passes.
        if (TextUtils.isEmpty(mNowUserName)) {
            Toast.makeText(getContext(), R.string.hint_adduserinfo_nickname_empty, Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isEmpty(mNowQQNum) && !TextUtils.isDigitsOnly(mNowQQNum)) {
            Toast.makeText(getContext(), getString(R.string.input_only_number), Toast.LENGTH_SHORT).show();
        } else {
            showProgressDialog();
            // The nickname is sent as null when unchanged. The other fields are always sent with
            // their current values, the birth time in seconds.
            HttpHelper.modifyUserInfo(mBeforeUserName.equals(mNowUserName) ? null : mNowUserName,
                    mNowSign, mNowSex, mNowBrithTime, mNowQQNum, mNowLocation,
                    new WanbaResultCallBack<CSProto.ModifyUserInfoSC>() {
                        @Override
                        public void onCallback(CSProto.ModifyUserInfoSC sc) {
                            removeProgressDialog();
                            if (sc != null && sc.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {
                                // Copies the server's reply into the baseline. The optional text
                                // fields are copied only when non-null and the birth time only
                                // when positive, so missing values in the reply keep the previous
                                // baseline.
                                mBeforeUserName = sc.getNickName();
                                if (sc.getDescText() != null) {
                                    mBeforeSign = sc.getDescText();
                                }
                                mBeforeSex = sc.getSex();
                                if (sc.getLocation() != null) {
                                    mBeforeLocation = sc.getLocation();
                                }
                                if (sc.getQQ() != null) {
                                    mBeforeQQNum = sc.getQQ();
                                }
                                if (sc.getBirthTime() > 0) {
                                    mBeforeBrithTime = sc.getBirthTime();
                                }


                                // Pushes the reply into both cached profile records in
                                // LoginManager so other screens see the new values without a
                                // refetch.
                                LoginManager.getInstance().setUserDetailChanged(sc.getNickName(), sc.getSex(), sc.getDescText(),
                                        sc.getBirthTime(), sc.getQQ(), sc.getLocation());
                                LoginManager.getInstance().setUserMiniInfochanged(sc.getNickName(), sc.getSex(), sc.getDescText(),
                                        sc.getBirthTime(), sc.getQQ(), sc.getLocation());
                                if (!TextUtils.isEmpty(sc.getNickName())) {
                                    AppEngine.getInstance().getSettings().setUserName(sc.getNickName());
                                }
                                // Event 1003 is dispatched 200 ms later through mHandler, after
                                // the toast and finish below have already run.
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Message message = AppEngine.getInstance().getEventDispatcher().obtainMessage(1003);
                                        AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
                                    }
                                }, 200);

                                Toast.makeText(getContext(), getString(R.string.hint_adduserinfo_suc),
                                        Toast.LENGTH_SHORT).show();
                                finish();
                            } else if (sc != null && sc.getRcode() == CSProto.eResultCode.RESULT_CODE_NICKNAME_EXIST) {
                                // A duplicate nickname gets its own hint, and the page stays open
                                // so the user can pick another name.
                                Toast.makeText(getContext(), R.string.hint_adduserinfo_fail, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getContext(), R.string.edit_userinfo_fail,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void netErroCallBack() {
                            removeProgressDialog();
                            Toast.makeText(getContext(), R.string.edit_userinfo_fail,
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * Uses the cached detail if present; otherwise a progress dialog is shown and removed by
     * getUserDetail's callbacks.
     */
    private void setData() {
        if (LoginManager.getInstance().getUserDetail() != null) {
            setUserInfo(LoginManager.getInstance().getUserDetail());
        } else {
            showProgressDialog();
            getUserDetail();
        }
    }

    /**
     * Fills every widget and the whole baseline from one UserDetail. It then calls
     * getNowEditUserInfo so the "now" fields start equal to the baseline.
     */
    private void setUserInfo(CSProto.UserDetail info) {
        headView.setHead(info.getProfile().getPortraitUrl());
        mBeforeUserName = info.getProfile().getNickName();
        edtNickName.setText(info.getProfile().getNickName());
        if (info.getProfile().getSex() == CSProto.eSex.E_Sex_M) {
            edtSex.setText(getString(R.string.sex_male));
        } else {
            edtSex.setText(getString(R.string.sex_female));
        }
        edtSign.setText(info.getProfile().getSignature());
        mBeforeSign = info.getProfile().getSignature();
        mBeforeUserName = info.getProfile().getNickName();
        mBeforeSex = info.getProfile().getSex();
        mBeforeLocation = info.getProfile().getLocation();
        mBeforeQQNum = info.getProfile().getQq();
        mBeforeBrithTime = info.getProfile().getBirthTime();
        // Copied so an unchanged birthday compares equal, because getNowEditUserInfo leaves the
        // birth time alone until a date is picked.
        mNowBrithTime = mBeforeBrithTime;
        edtQqNum.setText(info.getProfile().getQq());
        edtFrom.setText(info.getProfile().getLocation());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Converts seconds to milliseconds with a long multiply so large values do not overflow
        // int; it is formatted as yyyy-MM-dd in the default time zone.
        long bridyTime = info.getProfile().getBirthTime() * 1000L;
        String date = sdf.format(new Date(bridyTime));
        edtBrith.setText(date);
        getNowEditUserInfo();
    }


    private void getUserDetail() {
        // Fetches the detail only when a logged-in user is known, using that user's uid.
        if (LoginManager.getInstance().getLoginUserInfo() != null) {
            HttpHelper.getMineUserDetail(LoginManager.getInstance().getLoginUserInfo().getUid(), new WanbaResultCallBack<CSProto.UserGetDetailSC>() {
                @Override
                public void onCallback(final CSProto.UserGetDetailSC sc) {
                    removeProgressDialog();
                    if (sc != null && sc.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {
                        // The fetched detail is cached in LoginManager before it fills the page,
                        // so the next visit goes through setData's cached branch.
                        LoginManager.getInstance().setUserDetail(sc.getDetail());
                        setUserInfo(sc.getDetail());
                    } else {
                        Toast.makeText(getContext(), R.string.get_user_detail_fialed, Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void netErroCallBack() {
                    removeProgressDialog();
                    Toast.makeText(getContext(), R.string.get_user_detail_fialed, Toast.LENGTH_LONG).show();
                }
            });
        }
    }


    private int getEditLength(String str) {
        try {
            str = new String(str.getBytes("gb2312"), "iso-8859-1");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        int l;
        if (str.length() % 2 != 0) {
            l = str.length() / 2 + 1;
        } else {
            l = str.length() / 2;
        }
        return l;
    }


    /**
     * Event 1056 is handled by reading the chosen area and 1061 by reading returned input text;
     * both are dispatched to handleUIEvent.
     */
    private void registerEvent() {
        AppEngine.getInstance().getEventController().addUIEventListener(
                1056, this);
        AppEngine.getInstance().getEventController().addUIEventListener(
                1061, this);
    }

    /**
     * Counterpart of registerEvent, called from onDestroy with the same event codes so this
     * activity is no longer referenced by the event controller.
     */
    private void unRegisterEvent() {
        AppEngine.getInstance().getEventController().removeUIEventListener(
                1056, this);
        AppEngine.getInstance().getEventController().removeUIEventListener(
                1061, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterEvent();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides any open keyboard when the page leaves the foreground, using the nickname view as
        // the anchor.
        Utils.hideSoftKeyBoard(edtNickName);
    }

    @Override
    public void handleHttpResponse(Message msg) {
    }

    private void refreshHeadUrl(String hearUrl) {
        headView.setHead(hearUrl);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ALBUMS_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
            Uri originUri = data.getData();
            if (null == originUri) {
                Toast.makeText(getContext(), getString(R.string.insert_pic_error), Toast.LENGTH_LONG).show();
                return;
            }


            // 压缩图片
            Bitmap upLoadbitmap = ImageUtils.scaleBitmapSize(this, originUri);
            // The scaled bitmap is written to a fixed file name in app-private storage, so each
            // pick overwrites the previous one before upload.
            ImageUtils.saveBitmap(getFilesDir(), "user_head_.png", upLoadbitmap);
            String uploadFilePath = getFilesDir() + File.separator + "user_head_.png";

            if (!TextUtils.isEmpty(uploadFilePath)) {
                showProgressDialog(R.string.user_header_uploading);
                WLog.d("phil", "imgPath : " + uploadFilePath);
                uploadPic(uploadFilePath);
            } else {
                Toast.makeText(getContext(), getString(R.string.insert_pic_error),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Two steps: the file is uploaded through UploadImageManager, then the returned URL is sent to
     * the server as the new portrait. The progress dialog opened by onActivityResult is closed on
     * every outcome of either step.
     */
    private void uploadPic(String imgPath) {
        List<String> imagePaths = new ArrayList<String>();
        imagePaths.add(imgPath);
        UploadImageManager.getInstance().uploadImages(imagePaths, new OnUploadImageListener() {
            @Override
            public void onUploadResult(List<UploadImageModel> urls) {
                if (urls != null && urls.size() > 0) {
                    // Only the first uploaded URL is used. An empty or null list only closes the
                    // dialog.
                    HttpHelper.changePotraitUrl(urls.get(0).imgUrl, new WanbaResultCallBack<CSProto.ChangePortraitSC>() {
                        @Override
                        public void onCallback(final CSProto.ChangePortraitSC sc) {
                            removeProgressDialog();
                            // On success the head view shows the URL the server returned, the
                            // portrait is stored in settings when non-empty and in LoginManager,
                            // and event 1003 is dispatched at once. The toast adds a bonus hint
                            // built from the reply's score and reward values.
                            if (sc != null && sc.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {
                                headView.setHead(sc.getPortraitUrl());
                                mIsChnageHead = true;
                                if (!TextUtils.isEmpty(sc.getPortraitUrl())) {
                                    AppEngine.getInstance().getSettings().setUserHeadUrl(sc.getPortraitUrl());
                                }
                                LoginManager.getInstance().setUserHeadHChanged(sc.getPortraitUrl());

                                Message message = AppEngine.getInstance().getEventDispatcher().obtainMessage(1003);
                                AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);

                                Toast.makeText(getContext(), getString(R.string.hint_adduserinfo_suc) + CommonUtils.getWanBaDouDanHint(
                                                getContext(), sc.getBonusScore(), sc.getBonusWbd()),
                                        Toast.LENGTH_SHORT).show();

                            } else {
                                removeProgressDialog();
                                Toast.makeText(getContext(), R.string.change_headview_failed, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void netErroCallBack() {
                            removeProgressDialog();
                            Toast.makeText(getContext(), R.string.change_headview_failed, Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    removeProgressDialog();
                }
            }

            @Override
            public void onUploadFail() {
                // The upload failure callback is posted to mHandler so the dialog removal and the
                // toast run on the handler's thread.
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

    @Override
    public void handleUIEvent(Message msg) {
        switch (msg.what) {
            case 1056:
                if (ChoosedAreaManager.getInstance().getProvince() == null
                        && ChoosedAreaManager.getInstance().getCity() == null) {
                    edtFrom.setText(null);
                } else {
                    if (ChoosedAreaManager.getInstance().getCity() == null) {
                        edtFrom.setText(ChoosedAreaManager.getInstance()
                                .getProvince());
                    } else {
                        edtFrom.setText(ChoosedAreaManager.getInstance()
                                .getProvince()
                                + ChoosedAreaManager.getInstance().getCity());
                    }
                }
            case 1061:
                int type = msg.arg1;
                String inputText = (String) msg.obj;
                refreshInputText(type, inputText);
                break;
            default:
                break;
        }
    }

    private void refreshInputText(int type, String inputText) {
        // No text (event 1056 falls through here) is ignored; an empty text clears the field.
        if (inputText == null) {
            return;
        }
        // The type is the field code sent with gotoEditUserInfoInputActivity; an unknown code
        // changes nothing.
        switch (type) {
            case 1:
                edtNickName.setText(inputText);
                break;
            case 2:
                edtQqNum.setText(inputText);
                break;
            case 3:
                edtSign.setText(inputText);
                break;
        }
    }

    /**
     * 输入框字数限制
     */
    private TextWatcher mSignTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            int nSelStart = edtSign.getSelectionStart(); // 获取光标的位置
            int nSelEnd = edtSign.getSelectionEnd(); // 获取光标的位置
            // 字数是否超长
            boolean nOverMaxLength = s.length() > MAX_TEXT_LEN;
            if (nOverMaxLength) {
                Toast.makeText(getContext(), R.string.publish_sign_too_long,
                        Toast.LENGTH_LONG).show();
                s.delete(nSelStart - 1, nSelEnd);
                edtSign.setTextKeepState(s);
            }
        }
    };

}
