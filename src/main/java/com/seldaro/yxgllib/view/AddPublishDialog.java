/*
 * Shows a bottom-styled dialog offering three publish choices and a close button. The constructor
 * inflates the layout, starts slide-in animations on the three choices and routes every click
 * through onClick. Each choice opens a screen through IntentForwardUtils and dismisses the dialog.
 * Close starts slide-out animations on two of the choices and then dismisses.
 */
package com.seldaro.yxgllib.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.seldaro.dq_library_union.R;
import com.seldaro.yxgllib.uitls.IntentForwardUtils;

public class AddPublishDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private ImageView mClose;
    private LinearLayout mPublishTie;
    private LinearLayout mPublishLive;
    private LinearLayout mHorizonPublishLive;
    private Animation mAnimPublishLive;
    private Animation mAnimPublishTie;
    private Animation mCanclePublishLive;
    private Animation mCanclePublishTie;
    private Animation mAnimHorizonPublishLive;
    private Animation mCancleHorizonPublishLive;

    public AddPublishDialog(Context context) {
        // MyDialogStyleBottom from the library resources sets the dialog's window style.
        super(context, R.style.MyDialogStyleBottom);
        this.mContext = context;
        // Runs inside the constructor, so the views, animations and listeners exist before the
        // dialog is ever shown.
        createView();
    }


    private void createView() {
        setContentView(R.layout.add_publish_layout);
        mClose = (ImageView) findViewById(R.id.close);
        mPublishLive = (LinearLayout) findViewById(R.id.publish_live);
        mHorizonPublishLive = (LinearLayout) findViewById(R.id.horizontal_publish_live);
        mPublishTie = (LinearLayout) findViewById(R.id.publish_tie);
        mAnimPublishLive = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_from_bottom);
        mAnimPublishTie = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_from_bottom);
        mCanclePublishLive = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_to_bottom);
        mCanclePublishTie = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_to_bottom);
        mAnimHorizonPublishLive = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_from_bottom);
        mCancleHorizonPublishLive = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_to_bottom);
        // The three choices start sliding in when the dialog is built, not when show is called.
        mPublishLive.startAnimation(mAnimPublishLive);
        mHorizonPublishLive.startAnimation(mAnimHorizonPublishLive);
        mPublishTie.startAnimation(mAnimPublishTie);
        mClose.setOnClickListener(this);
        mPublishLive.setOnClickListener(this);
        mHorizonPublishLive.setOnClickListener(this);
        mPublishTie.setOnClickListener(this);
        // A tap outside cancels the dialog without going through onClick, so no slide-out is
        // started on that path.
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        // library R ids are not constant, so no switch here
        int id = v.getId();
        if (id == R.id.close) {
            // Only the live and post choices get slide-out animations here, and dismiss is called
            // right after starting them.
            mPublishLive.startAnimation(mCanclePublishLive);
            mPublishTie.startAnimation(mCanclePublishTie);
            dismiss();
        } else if (id == R.id.publish_live) {
            dismiss();
            // The vertical live choice passes true; the horizontal live choice further down passes
            // false to the same method.
            IntentForwardUtils.gotoLiveInfoActivity(getContext(),true);
        } else if (id == R.id.publish_tie) {
            // Here the activity is started before dismiss, while publish_live dismisses first;
            // both paths end with the dialog closed.
            IntentForwardUtils.gotoPublishActivity(getContext());
            dismiss();
        } else if (id == R.id.horizontal_publish_live) {
            IntentForwardUtils.gotoLiveInfoActivity(getContext(),false);
            dismiss();
        }

    }
}
