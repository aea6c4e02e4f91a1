/*
 * Shows a bottom-anchored reply dialog where the user writes text, attaches up to three images and
 * inserts emoji from an EmojView panel. Text, image picking and sending go through one
 * OnUserActionClickListener: tapping an image slot records which slot is targeted and calls
 * onAddImage, the host then calls setImage(path) to fill that slot, and the publish button hands
 * the trimmed text and the selected path list to onSend. Selected paths live both in
 * mSelectedImageList and as the tag of each slot's ImageView, so setImage, delPic and clear must
 * keep the two in step. The listener must be set before the user taps publish or an image slot,
 * because those handlers call it without a null check.
 */
package com.seldaro.yxgllib.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldaro.common.Utils;
import com.seldaro.dq_library_union.R;
import com.seldaro.yxgllib.manager.EmoManager;
import com.seldaro.yxgllib.uitls.CommonUtils;
import com.seldaro.yxgllib.uitls.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CommunityGentieDialog extends Dialog {

    private TextView mBtnPublish;
    private EditText mContent;
    private ImageView mAddImage1;
    private ImageView mAddImage2;
    private ImageView mAddImage3;
    private ImageView mDelImage1;
    private ImageView mDelImage2;
    private ImageView mDelImage3;
    private ImageView mAddImageBtn;
    public static final String KEY_TID = "tid";
    public static final String KEY_IS_HOST = "is_host";
    public static final int REQUEST_ALBUMS_IMAGE = 1;
    private static final int SELECT_IMGE_POS1 = 1;
    private static final int SELECT_IMGE_POS2 = 2;
    private static final int SELECT_IMGE_POS3 = 3;
    /**
     * Slot that the next setImage call fills (1 to 3). chooseImage sets it before asking the host
     * for an image; it stays at slot 1 until a slot is tapped.
     */
    private int mCurrentSelectImagePos = SELECT_IMGE_POS1;
    private FrameLayout mRlImageOne;
    private FrameLayout mRlImageTwo;
    private FrameLayout mRlImageThree;
    private OnUserActionClickListener mListener;
    /**
     * Paths in the order they were added, not in slot order. Removal is by value, so removing a
     * path drops only its first equal entry.
     */
    private List<String> mSelectedImageList = new ArrayList<String>();
    private Context mContext;
    private EmojView mEmojView;
    private ImageView mOpenEmoj;
    private ImageView mOpenPic;
    private RelativeLayout mPicArea;
    private int mTid;
    private RelativeLayout mTopMask;
    private RelativeLayout mBottomMask;

    /**
     * Resize mode lets the window shrink above the soft keyboard, and the keyboard starts hidden;
     * createView later opens it on a delay.
     */
    public CommunityGentieDialog(Context context, int tid) {
        super(context, R.style.MyDialogStyleBottom);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mContext = context;
        mTid = tid;
        createView();
    }

    public void setOnUserActionListener(OnUserActionClickListener l) {
        mListener = l;
    }

    /**
     * Puts the text, path list and three slots back to empty. The slot tags keep their old paths,
     * but setImage ignores them because it only reads a tag while that slot's delete icon is
     * visible.
     */
    public void clear() {
        mContent.setText("");
        mSelectedImageList.clear();
        mAddImage3.setImageResource(R.drawable.publish_gentie_add_image);
        mDelImage3.setVisibility(View.GONE);
        mAddImage2.setImageResource(R.drawable.publish_gentie_add_image);
        mDelImage2.setVisibility(View.GONE);
        mAddImage1.setImageResource(R.drawable.publish_gentie_add_image);
        mDelImage1.setVisibility(View.GONE);
    }

    /**
     * Views must be looked up before initEmo and initOpenPic run, since both attach listeners to
     * the emoji and picture toggles found here.
     */
    private void createView() {
        setContentView(R.layout.publish_gentie_layout);

        mBtnPublish = (TextView) this.findViewById(R.id.publish);
        mContent = (EditText) this.findViewById(R.id.content);
        mAddImage1 = (ImageView) this.findViewById(R.id.addimage1);
        mAddImage2 = (ImageView) this.findViewById(R.id.addimage2);
        mAddImage3 = (ImageView) this.findViewById(R.id.addimage3);
        mDelImage1 = (ImageView) this.findViewById(R.id.del_image1);
        mDelImage2 = (ImageView) this.findViewById(R.id.del_image2);
        mDelImage3 = (ImageView) this.findViewById(R.id.del_image3);
        mAddImageBtn = (ImageView) this.findViewById(R.id.addImageBtn);
        mEmojView = (EmojView) this.findViewById(R.id.emojiView);
        mOpenEmoj = (ImageView) findViewById(R.id.expression);
        mOpenPic = (ImageView) findViewById(R.id.pic);
        mPicArea = (RelativeLayout) findViewById(R.id.imageArea);
        initEmo();
        initOpenPic();

        // Stretches the window to the full display width, pins it to the bottom and removes decor
        // padding so the panel spans edge to edge.
        Window window = getWindow();
        WindowManager wm = window.getWindowManager();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = wm.getDefaultDisplay().getWidth();
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        setCanceledOnTouchOutside(true);
        // Opens the keyboard on the text field after a 200 ms delay.
        Utils.showSoftKeyBoardWithHandler(mContent, 200);


        // Tapping the text field switches from either panel back to typing: both toggles are
        // cleared, the emoji panel and image area are hidden, and the keyboard is shown.
        mContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOpenPic.setSelected(false);
                mOpenEmoj.setSelected(false);
                mEmojView.closeEmoView();
                mPicArea.setVisibility(View.GONE);
                Utils.showSoftKeyBoard(mContent);
            }
        });

        mBtnPublish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Content is trimmed but not checked, so onSend can receive an empty string. The
                // list passed is the dialog's own mSelectedImageList.
                String content = mContent.getText().toString().trim();
                mListener.onSend(content, mSelectedImageList);

            }
        });

        // Slot views pass zero-based indices 0 to 2, which chooseImage maps to SELECT_IMGE_POS1 to
        // POS3.
        mAddImage1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                chooseImage(0);

            }
        });
        mAddImage2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                chooseImage(1);
            }
        });
        mAddImage3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                chooseImage(2);
            }
        });
        // Delete icons pass the slot constants directly, not zero-based indices.
        mDelImage1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                delPic(SELECT_IMGE_POS1);

            }
        });

        mDelImage2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                delPic(SELECT_IMGE_POS2);

            }
        });

        mDelImage3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                delPic(SELECT_IMGE_POS3);

            }
        });
    }

    private void loadDraftImage(String path, int pos) {
        if (pos == 0) {
            setCommentThunilImage(path, mAddImage1, mDelImage1);
        } else if (pos == 1) {
            setCommentThunilImage(path, mAddImage2, mDelImage2);
        } else {
            setCommentThunilImage(path, mAddImage3, mDelImage3);
        }
    }

    /**
     * Stores the raw path, not the image-loader path, as the tag, so later removals by tag match
     * the strings held in mSelectedImageList.
     */
    private void setCommentThunilImage(String path, ImageView view, ImageView deleteImage) {
        ImageLoader.getInstance().displayImage(CommonUtils.getImageLoaderPath(path), view, ImageLoaderUtils.sNormalOption);
        view.setTag(path);
        deleteImage.setVisibility(View.VISIBLE);
    }

    /**
     * Index 0 selects slot 1, 1 selects slot 2, and any other value selects slot 3.
     */
    private void chooseImage(int size) {
        if (size == 0) {
            mCurrentSelectImagePos = SELECT_IMGE_POS1;
        } else if (size == 1) {
            mCurrentSelectImagePos = SELECT_IMGE_POS2;
        } else {
            mCurrentSelectImagePos = SELECT_IMGE_POS3;
        }
        addImage();
    }

    private void addImage() {
        mListener.onAddImage();
    }

    /**
     * The new path is added first, and the slot's old path is removed only if the slot was filled
     * (delete icon visible). Example: slot 1 holds "a" and the list is [a]; picking "b" gives [a,
     * b] and then [b]. Re-picking "a" gives [a, a] and then [a].
     */
    public void setImage(String path) {
        mSelectedImageList.add(path);
        switch (mCurrentSelectImagePos) {
            case SELECT_IMGE_POS1:
                ImageLoader.getInstance().displayImage(CommonUtils.getImageLoaderPath(path), mAddImage1, ImageLoaderUtils.sNormalOption);
                if (mDelImage1.getVisibility() == View.VISIBLE) {
                    mSelectedImageList.remove((String) mAddImage1.getTag());
                }
                mAddImage1.setTag(path);
                mAddImage1.setVisibility(View.VISIBLE);
                mDelImage1.setVisibility(View.VISIBLE);
                break;
            case SELECT_IMGE_POS2:
                ImageLoader.getInstance().displayImage(CommonUtils.getImageLoaderPath(path), mAddImage2, ImageLoaderUtils.sNormalOption);
                if (mDelImage2.getVisibility() == View.VISIBLE) {
                    mSelectedImageList.remove((String) mAddImage2.getTag());
                }
                mAddImage2.setTag(path);
                // Filling a later slot also makes the earlier slot views visible, so the slots
                // read left to right without gaps.
                mAddImage1.setVisibility(View.VISIBLE);
                mAddImage2.setVisibility(View.VISIBLE);
                mDelImage2.setVisibility(View.VISIBLE);
                break;
            case SELECT_IMGE_POS3:
                ImageLoader.getInstance().displayImage(CommonUtils.getImageLoaderPath(path), mAddImage3, ImageLoaderUtils.sNormalOption);
                if (mDelImage3.getVisibility() == View.VISIBLE) {
                    mSelectedImageList.remove((String) mAddImage3.getTag());
                }
                mAddImage3.setTag(path);
                mAddImage1.setVisibility(View.VISIBLE);
                mAddImage2.setVisibility(View.VISIBLE);
                mAddImage3.setVisibility(View.VISIBLE);
                mDelImage3.setVisibility(View.VISIBLE);
                // Once the third slot is filled, the separate add button is hidden.
                mAddImageBtn.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * onAddImage should lead the host to call setImage with the chosen path. onSend receives the
     * trimmed text and the current path list.
     */
    public interface OnUserActionClickListener {
        public void onSend(String content, List<String> urls);

        public void onAddImage();
    }

    /**
     * The emoji icon toggles the panel: it is marked selected, then deselected again if the panel
     * was already open and gets closed. In both cases the keyboard and the image area are hidden.
     */
    private void initEmo() {
        mOpenEmoj.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mOpenPic.setSelected(false);

                mOpenEmoj.setSelected(true);
                Utils.hideSoftKeyBoard(mContent);

                if (mEmojView.isOpened()) {
                    mEmojView.closeEmoView();
                    mOpenEmoj.setSelected(false);
                } else {
                    mEmojView.openEmoView();
                }
                mPicArea.setVisibility(View.GONE);
            }
        });

        mEmojView.setOnEmoItemClickLinstener(new EmojView.OnEmoItemClickLinstener() {

            @Override
            public void onEmoItemClick(EmoManager.EmoItem item) {
                if (item != null) {
                    // Inserts the emoji's text token at the start of the current selection.
                    mContent.getText().insert(mContent.getSelectionStart(), item.emoText);
                }
            }

            @Override
            public void onDeleteEmojiClick() {
                if (!TextUtils.isEmpty(mContent.getText().toString())) {
                    int index = mContent.getSelectionStart();
                    // nothing to delete before the cursor
                    if (index <= 0) {
                        return;
                    }
                    // If the character before the cursor is "]", the window grows backward one
                    // character at a time until it contains both "[" and "]", and that whole token
                    // is deleted. Example: "hi[smile]" with the cursor at 9 deletes range 2 to 9,
                    // leaving "hi". If no "[" comes before it, nothing is deleted. Any other
                    // character is removed singly.
                    Editable text = mContent.getText();
                    if (text.toString().substring(index - 1, index).equals("]")) {
                        for (int i = 1; i <= index; i++) {
                            if (text.toString().substring(index - i, index).contains("[")
                                    && text.toString().substring(index - i, index).contains("]")) {
                                text.delete(index - i, index);
                                break;
                            }
                        }
                    } else {
                        text.delete(index - 1, index);
                    }
                }
            }
        });
    }

    /**
     * Shows the image area in place of the emoji panel and keyboard, and marks only the picture
     * toggle as selected.
     */
    private void initOpenPic() {
        mOpenPic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mOpenPic.setSelected(true);
                mOpenEmoj.setSelected(false);
                Utils.hideSoftKeyBoard(mContent);
                mPicArea.setVisibility(View.VISIBLE);
                mEmojView.closeEmoView();
                Utils.hideSoftKeyBoard(mContent);
            }
        });
    }

    /**
     * Restores the slot's placeholder image, hides its delete icon and removes the tagged path
     * from the list. Any value other than 2 or 3 is treated as slot 1. The tag itself is left set.
     */
    private void delPic(int postion) {
        if (postion == SELECT_IMGE_POS3) {
            mAddImage3.setImageResource(R.drawable.publish_gentie_add_image);
            mDelImage3.setVisibility(View.GONE);
            String str = (String) mAddImage3.getTag();
            mSelectedImageList.remove(str);
        } else if (postion == SELECT_IMGE_POS2) {
            mAddImage2.setImageResource(R.drawable.publish_gentie_add_image);
            mDelImage2.setVisibility(View.GONE);
            String str = (String) mAddImage2.getTag();
            mSelectedImageList.remove(str);
        } else {
            mAddImage1.setImageResource(R.drawable.publish_gentie_add_image);
            mDelImage1.setVisibility(View.GONE);
            String str = (String) mAddImage1.getTag();
            mSelectedImageList.remove(str);
        }
    }

}
