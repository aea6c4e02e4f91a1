/*
 * Pages through a set of images in a ViewPager, one prebuilt page view per image, loading each
 * image with Universal Image Loader when its page is instantiated. The page list and the image
 * string list are matched by index, so getCount comes from the view list and each index must also
 * exist in the data list. While loading, a thumbnail and a loading animation show; on failure the
 * thumbnail stays and a toast appears. On success the full bitmap goes into the zoomable view, is
 * cached by its original string, and can be saved through a bottom dialog opened by long-press or
 * by the more-action button. Tapping the image finishes the activity.
 */
package com.seldaro.yxgllib.ui.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.seldaro.dq_library_union.R;
import com.seldaro.yxgllib.ui.widget.BottomListDialog;
import com.seldaro.yxgllib.uitls.CommonUtils;
import com.seldaro.yxgllib.uitls.FileUtils;
import com.seldaro.yxgllib.uitls.ImageLoaderUtils;
import com.seldaro.yxgllib.view.OnImageTouchedListener;
import com.seldaro.yxgllib.view.TouchImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 文章详情内图片Adapter
 * </p>
 */

public class ArticleDetailPicAdapter extends PagerAdapter {

    /**
     * Prebuilt page views, one per image; each must contain img_default, img_dragImgView,
     * loading_view and more_action.
     */
    private List<View> mViewList;
    private List<String> mDataList;
    private Activity mActivity;
    /**
     * These view fields are overwritten by every load callback with the views of whichever page
     * called last.
     */
    private ImageView mLoadingView;
    private TouchImageView mDragImageView;
    private ImageView mDefaultImg;
    private int window_width, window_height;
    private int state_height;
    private ViewTreeObserver viewTreeObserver;
    /**
     * Loaded bitmaps keyed by the unresolved string from mDataList, not by the URI passed to the
     * loader.
     */
    private Map<String, Bitmap> mComplteBitmaps = new HashMap<String, Bitmap>();
    private int mPicType;
    private ImageView mMoreActionView;

    public ArticleDetailPicAdapter(List<View> mViewList,
                                   List<String> listData, Activity activity, int picType) {
        super();
        this.mViewList = mViewList;
        this.mDataList = listData;
        this.mActivity = activity;
        mPicType = picType;
        WindowManager manager = mActivity.getWindowManager();
        window_width = manager.getDefaultDisplay().getWidth();
        window_height = manager.getDefaultDisplay().getHeight();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Detaches the page view at this index; the view itself stays in mViewList for reuse.
        container.removeView(mViewList.get(position));
    }

    @Override
    public int getCount() {
        return mViewList.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself as the key object, so an identity
        // comparison matches a page to its key.
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        String imageUrl = mDataList.get(position);
        // Strings not starting with http are turned into a loader URI by CommonUtils; a value
        // beginning with https passes unchanged, since it also starts with http.
        if (!imageUrl.startsWith("http")) {
            imageUrl = CommonUtils.getImageLoaderPath(imageUrl);
        }
        // loadImage only hands the bitmap to this listener; the callbacks below put it into the
        // page themselves.
        ImageLoader.getInstance().loadImage(imageUrl, ImageLoaderUtils.sNormalOption, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // Views are looked up from the page at this position each time, because the shared
                // fields may still hold another page's views.
                View pagerview = mViewList.get(position);
                mDefaultImg = (ImageView) pagerview.findViewById(R.id.img_default);
                mDragImageView = (TouchImageView) pagerview.findViewById(R.id.img_dragImgView);
                mLoadingView = (ImageView) pagerview.findViewById(R.id.loading_view);
                mMoreActionView = (ImageView) pagerview.findViewById(R.id.more_action);

                // Touch handling is attached before any bitmap arrives: a tap closes the whole
                // activity, and a long-press offers to save the bitmap the image view hands back.
                mDragImageView.setOnImageTouchedListener(new OnImageTouchedListener() {
                    @Override
                    public void onImageTouched() {
                        mActivity.finish();
                    }

                    @Override
                    public void onLongPressed(Bitmap bitmap) {
                        showSavePic(bitmap, mDataList.get(position));
                    }
                });
                mDragImageView.setVisibility(View.GONE);
                mDefaultImg.setVisibility(View.VISIBLE);
                mLoadingView.setVisibility(View.VISIBLE);
                AnimationDrawable anim = null;
                if (null == anim) {
                    // The loading_view drawable must be an AnimationDrawable, or this cast fails.
                    anim = (AnimationDrawable) mLoadingView.getDrawable();
                }
                anim.start();
                mMoreActionView.setVisibility(View.GONE);
                // The thumbnail URL is derived from the original string, not from the resolved
                // imageUrl.
                ImageLoader.getInstance().displayImage(CommonUtils.getOneThunailImageUrl(mDataList.get(position)),
                        mDefaultImg, ImageLoaderUtils.sNormalOption);
                // Pages are added to the container only inside these callbacks; removing first
                // keeps addView from throwing when the view is already a child, and leaves it
                // attached exactly once.
                container.removeView(mViewList.get(position));
                container.addView(mViewList.get(position));
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason arg2) {
                View pagerview = mViewList.get(position);
                mDefaultImg = (ImageView) pagerview.findViewById(R.id.img_default);
                mDragImageView = (TouchImageView) pagerview.findViewById(R.id.img_dragImgView);
                mLoadingView = (ImageView) pagerview.findViewById(R.id.loading_view);
                mMoreActionView = (ImageView) pagerview.findViewById(R.id.more_action);

                // The thumbnail stays as the fallback image, and the more-action button stays
                // hidden, so a failed page offers no save.
                ImageLoader.getInstance().displayImage(CommonUtils.getOneThunailImageUrl(mDataList.get(position)),
                        mDefaultImg, ImageLoaderUtils.sNormalOption);
                mDragImageView.setVisibility(View.GONE);
                mDefaultImg.setVisibility(View.VISIBLE);
                mMoreActionView.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.GONE);
                Toast.makeText(mActivity, mActivity.getString(R.string.loading_pic_failed), Toast.LENGTH_SHORT).show();
                container.removeView(mViewList.get(position));
                container.addView(mViewList.get(position));

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, final Bitmap result) {
                View pagerview = mViewList.get(position);
                mDefaultImg = (ImageView) pagerview.findViewById(R.id.img_default);
                mDragImageView = (TouchImageView) pagerview.findViewById(R.id.img_dragImgView);
                mLoadingView = (ImageView) pagerview.findViewById(R.id.loading_view);
                mMoreActionView = (ImageView) pagerview.findViewById(R.id.more_action);

                mDefaultImg.setVisibility(View.GONE);
                mDragImageView.setVisibility(View.VISIBLE);
                mLoadingView.setVisibility(View.GONE);
                mMoreActionView.setVisibility(View.VISIBLE);
                mDragImageView.setImageBitmap(result);
                // Cached before the page is re-added, so getBitmapByUrl with the same original
                // string finds it once this page has loaded.
                mComplteBitmaps.put(mDataList.get(position), result);
                container.removeView(mViewList.get(position));
                container.addView(mViewList.get(position));
                // The more-action button saves the bitmap delivered by this load, whatever the
                // image view shows later.
                mMoreActionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSavePic(result,mDataList.get(position));
                    }
                });
            }

            // A cancelled load leaves the page as the earlier callbacks left it.
            @Override
            public void onLoadingCancelled(String imageUri, View arg1) {

            }
        });

        return mViewList.get(position);
    }

    /**
     * Shows a two-item bottom dialog; only item 0 with a non-null bitmap starts a save, and the
     * dialog is dismissed here only on that path.
     */
    private void showSavePic(final Bitmap bitmap, final String url) {
        String[] items = new String[]{mActivity.getString(R.string.big_pic_option_save), mActivity.getString(R.string.big_pic_option_cancel)};
        final BottomListDialog dialog = new BottomListDialog(mActivity);
        dialog.setData(items);
        dialog.setOnItemClick(new BottomListDialog.OnContentClickListener() {
            @Override
            public void onContentItemClick(int position) {
                if (position==0&&bitmap!=null) {
                    FileUtils.saveImageToSDcard(mActivity, bitmap,url, new FileUtils.OnFileReadWriteListener() {
                        @Override
                        public void onSave(final int ret) {
                            // Toasts go through runOnUiThread, so the result is shown on the main
                            // thread whichever thread calls onSave.
                            mActivity.runOnUiThread(new Runnable(){
                                @Override
                                public void run() {
                                    // Result codes map to toasts: 1 saved, 2 failed, 3 already
                                    // saved; any other code shows nothing.
                                    if(ret==1){
                                        Toast.makeText(mActivity,mActivity.getString(R.string.pic_save_suc),Toast.LENGTH_SHORT).show();
                                    }else if(ret==2){
                                        Toast.makeText(mActivity,mActivity.getString(R.string.pic_save_fail),Toast.LENGTH_SHORT).show();
                                    }else if(ret==3){
                                        Toast.makeText(mActivity,mActivity.getString(R.string.pic_save_already),Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    });
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Returns the cached bitmap for an original mDataList string, or null if that page has not
     * finished loading.
     */
    public Bitmap getBitmapByUrl(String url) {
        return mComplteBitmaps.get(url);
    }
}
