/*
 * Collects free-text feedback plus a QQ field, with a title bar whose logo area closes the screen
 * and whose right-hand text acts as submit. init wires the views, focuses the content box, toggles
 * the soft keyboard and adjusts the hint by the channel id from the launching intent. On submit,
 * empty content or a negative network type produces an error toast; otherwise a success toast is
 * shown and the activity finishes.
 */
package com.seldaro.yxgllib.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldaro.common.Utils;
import com.seldaro.dq_library_union.R;
import com.seldaro.common.NetworkInfoManager;

/**
 * 意见反馈
 *
 */
public class FeedBackActivity extends NewBaseActivity implements View.OnClickListener {
    
    public static final int FLAG_FROM_DEFAULT = 0;
    public static final int FLAG_FROM_LIBAO = 1;
    
    private EditText etContent;
    private EditText etQQ;
    private LinearLayout llLogo;
    private ImageView ivLogo;
    private TextView tvTitle;
    private TextView tvRight;
    
    /**
     * Read from EXTRA_CHANNEL_ID; only the value 5 changes anything, swapping the content hint.
     */
    private int mChannelId = FLAG_FROM_DEFAULT;
    public static final String EXTRA_CHANNEL_ID = "extra_channelid";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);
        
        setConvertView(R.id.feedback_parent);
        
        init();
        applySkin();
        
        setSlashFunction(0, R.id.feedback_parent);
    }
    
    private void init() {
        mPageName = "FeedBackView";

        findViewById(R.id.llLogo).setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.title);
        tvRight = (TextView) findViewById(R.id.tvRight);
        etContent = (EditText) findViewById(R.id.etFeedbackContent);
        etQQ = (EditText) findViewById(R.id.etFeedbackQQ);
        
        tvTitle.setText(R.string.feedback);
        tvRight.setText(R.string.submit);
        tvRight.setOnClickListener(this);
        
        // Focus is requested before the keyboard toggle so typing lands in the content box.
        etContent.requestFocus();
        InputMethodManager inputManager = (InputMethodManager)etContent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);   
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); 
        
        if (null != getIntent()) {
            mChannelId = getIntent().getIntExtra(EXTRA_CHANNEL_ID, FLAG_FROM_DEFAULT);
        }
        switch (mChannelId) {
            case 5:
                etContent.setHint(R.string.feedback_no_iwant);
                break;
                
            default:
                break;
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        
        // Hides the keyboard whenever the screen leaves the foreground, including after finish
        // from a submit.
        Utils.hideSoftKeyBoard(etContent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.llLogo) {
            Utils.hideSoftKeyBoard(etContent);
            Utils.hideSoftKeyBoard(etQQ);
            finish();
        } else if (id == R.id.tvRight) {
            Utils.avoidDuplicateSubmit(v);
            toSendFeedback();
        }
    }
    
    private void toSendFeedback() {
        // The content is not trimmed, so text made only of spaces passes the emptiness check.
        String content = etContent.getText().toString();
        etQQ.getText().toString();
        
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(getContext(), R.string.feedback_nodata, Toast.LENGTH_SHORT).show();
        } else if (NetworkInfoManager.getNetWorkType(getContext()) < 0) {
            Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), R.string.feedback_feed_succ, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void handleHttpResponse(Message msg) {
    }
    
}
