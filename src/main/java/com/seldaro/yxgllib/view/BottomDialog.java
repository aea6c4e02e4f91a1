/*
 * Bottom-anchored sheet offering take photo, pick from gallery, an avatar row and cancel, shown at
 * full screen width with partial transparency. Any tap first dismisses the sheet. The camera and
 * gallery rows start activities for result on the hosting Activity with the request codes declared
 * here, and the camera path stores its output file Uri in the static photoUri so the result
 * handler can read it. The avatar row is forwarded to a listener set through setOnClickListener.
 */
package com.seldaro.yxgllib.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.seldaro.dq_library_union.R;

import java.io.File;

public class BottomDialog extends Dialog implements View.OnClickListener {
    /**
     * Static and overwritten on each camera tap; it points to the fixed temp.jpeg file in external
     * storage root.
     */
    public static Uri photoUri;
    /**
     * 使用相机拍照
     */
    public static final int TAKE_PHOTO = 4;
    /**
     * 从手机相册选择
     */
    public static final int SELECT_IMG = 2;
    /**
     * 裁剪后的图片
     */
    public static final int CUT_IMAGE = 3;

    /**
     * 拍照取照片
     */
    private TextView mTakePhotosTv;
    /**
     * 从相册取照片
     */
    private TextView mSelectPhotoTv;
    /**
     * 显示头像
     */
    private TextView mAvatarTv;
    /**
     * 取消操作
     */
    private TextView mCancelTv;
    private View mViewLine;

    private Context mContext;

    /**
     * The context is cast to Activity on camera and gallery taps, so it must be an Activity.
     */
    public BottomDialog(Context activityCtx) {
        super(activityCtx, R.style.MyDialogStyleBottom);

        mContext = activityCtx;
        this.setCanceledOnTouchOutside(true);

        initView();

        //获得窗体对象
        Window dialogWindow = getWindow();
        //获得窗口管理器
        WindowManager wm = dialogWindow.getWindowManager();
        //获得窗口参数
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //设置对话框属性
        lp.gravity = Gravity.BOTTOM;
        // Makes the whole window 80 percent opaque; gravity keeps it on the bottom edge.
        lp.alpha = 0.8f;

        //获得窗口宽度
        lp.width = wm.getDefaultDisplay().getWidth();
        dialogWindow.setAttributes(lp);
    }

    /**
     * Must be set before the avatar row is tapped; onClick calls it without checking.
     */
    private View.OnClickListener mClickListener;
    private View.OnClickListener mCancelListener;

    public void setOnClickListener(View.OnClickListener onClickListener) {
        mClickListener = onClickListener;
    }

    private void initView() {
        this.setContentView(R.layout.dialog_btn);
        mTakePhotosTv = (TextView) findViewById(R.id.tv_take_photos);
        mSelectPhotoTv = (TextView) findViewById(R.id.tv_select_photo);
        mAvatarTv = (TextView) findViewById(R.id.tv_avatar);
        mCancelTv = (TextView) findViewById(R.id.tv_canel);
        mViewLine = findViewById(R.id.view_dialog_line2);
        mTakePhotosTv.setOnClickListener(this);
        mTakePhotosTv.setOnClickListener(this);
        mSelectPhotoTv.setOnClickListener(this);
        mCancelTv.setOnClickListener(this);
        mAvatarTv.setOnClickListener(this);
    }

    public void setCancelListener(View.OnClickListener mCancelListener) {
        this.mCancelListener = mCancelListener;
    }

    /**
     * 显示或隐藏头像选项
     *
     * @param visibility
     */
    public void setVisibility(int visibility) {
        // Hides or shows the avatar row together with its divider line.
        mAvatarTv.setVisibility(visibility);
        mViewLine.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        // Dismisses before acting, so the sheet is already closed when the camera, the gallery or
        // the avatar listener opens.
        this.dismiss();

        if (v == mTakePhotosTv) {//拍照
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File picFile = new File(Environment.getExternalStorageDirectory(), "temp.jpeg");
            photoUri = Uri.fromFile(picFile);

            // EXTRA_OUTPUT makes the camera write the full image to photoUri instead of returning
            // only a thumbnail.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            ((Activity) mContext).startActivityForResult(intent, TAKE_PHOTO);
        } else if (v == mSelectPhotoTv) {//从相册取图片
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            ((Activity) mContext).startActivityForResult(intent, SELECT_IMG);
        } else if (v == mAvatarTv) {
            mClickListener.onClick(v);
        }
    }
}
