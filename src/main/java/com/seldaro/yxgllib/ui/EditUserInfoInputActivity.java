/*
 * Lets the user edit one profile field (nickname, TYPE_QQ value or signature), chosen by the int
 * under KEY_TYPE, with the starting text under KEY_VALUE. Views are looked up and wired only once
 * onActivityDisplayFinished runs, after which initValue sets the title, requirement text and
 * keyboard for the type. Pressing OK checks the trimmed input against per-type limits measured by
 * getlength. On success the screen finishes and sendChangeMsg dispatches event 1061 through the
 * app engine, with the type in arg1 and the text in obj.
 */
package com.seldaro.yxgllib.ui;

import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.seldaro.dq_library_union.R;
import com.seldaro.yxgl.engine.AppEngine;

public class EditUserInfoInputActivity extends NewBaseActivity {

	public final static int TYPE_NICKE_NAME = 1;
	public final static int TYPE_QQ = 2;
	public final static int TYPE_SIGN = 3;
	private EditText mInput;
	private TextView mTitle;
	private TextView mNameRequirement;//昵称、签名要求text
	private TextView mBtnOk;
	private ImageView mBtnBack;

	public final static String KEY_TYPE = "KEY_TYPE";
	public final static String KEY_VALUE = "KEY_VALUE";
	/**
	 * Defaults to TYPE_NICKE_NAME when the intent has no KEY_TYPE; any other unknown value gets
	 * the nickname layout in initValue but skips every OK-button check.
	 */
	private int mType = TYPE_NICKE_NAME;
	private String mInitValue = "";
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edituserinfo_input_layout);
    }

    @Override
    public void onActivityDisplayFinished() {
        super.onActivityDisplayFinished();
        
        // Must run before initValue, which reads mType and mInitValue to configure the views.
        initArgument();
        
        mInput = (EditText) findViewById(R.id.input);
        mTitle = (TextView) findViewById(R.id.title);
        mBtnBack = (ImageView) findViewById(R.id.ivBack);
        mBtnOk = (TextView) findViewById(R.id.sure);
        mNameRequirement = (TextView)findViewById(R.id.namerequirement);
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A nickname must be non-empty after trimming and at most 24 units by getlength,
                // e.g. 12 in-range characters (12×2=24) pass but 13 (26) are rejected.
                if(mType == TYPE_NICKE_NAME){
                    if(TextUtils.isEmpty(mInput.getText().toString().trim())){
                        Toast.makeText(getContext(), R.string.nickname_cant_empty, Toast.LENGTH_SHORT).show();
                        return;
                    }else{
                        if(getlength(mInput.getText().toString().trim()) > 24){
                            Toast.makeText(getContext(), R.string.name_most, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
                
                // A signature may be empty; over 36 units shows a toast, otherwise it finishes and
                // sends, and either way it returns so the shared finish and send below are not
                // reached.
                if(mType == TYPE_SIGN){
                    if(getlength(mInput.getText().toString().trim()) > 36){
                        Toast.makeText(getContext(), R.string.sign_most, Toast.LENGTH_SHORT).show();
                    }else{
                        finish();
                        sendChangeMsg();
                    }
                    return;
                }
                
                
                // Digits count 1 each in getlength, so lengths 5 through 11 pass, e.g. "1234" (4)
                // is rejected as too short.
                if(mType == TYPE_QQ){
                    if(getlength(mInput.getText().toString().trim()) > 11){
                        Toast.makeText(getContext(), R.string.qq_most, Toast.LENGTH_SHORT).show();
                        return;
                    }else if(getlength(mInput.getText().toString().trim()) < 5){
                        Toast.makeText(getContext(), R.string.qq_least, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                
                // Reached for a valid nickname, a valid TYPE_QQ value, or any type outside the
                // three constants.
                finish();
                sendChangeMsg();

            }
        });

        initValue();

        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    
    
    /**
     * Re-reads and trims the text at send time, so the payload matches what was validated.
     */
    private void sendChangeMsg(){
        String text = mInput.getText().toString().trim();
        Message msgChange = AppEngine.getInstance()
                .getEventDispatcher().obtainMessage(1061);
        msgChange.arg1 = mType;
        msgChange.obj = text;
        AppEngine.getInstance()
                .getEventDispatcher().dispatchMessage(msgChange);
    }
    
    /**
     * 检测字符串首字符是否为英文字母
     */
    public static boolean isEngilsh(String str){
        // Only the first character is inspected, and only ASCII A–Z and a–z return true.
        char first = str.charAt(0);
        if((first >= 'A' && first <= 'Z') || (first >= 'a' && first <= 'z'))
            return true;
        return false;
    }

    private void initValue() {
        switch (mType) {
            case TYPE_NICKE_NAME:
                mTitle.setText(R.string.title_input_nick);
                mNameRequirement.setVisibility(View.VISIBLE);
                mNameRequirement.setText(getString(R.string.name_repuirement));
                break;
            case TYPE_QQ:
                mTitle.setText(R.string.title_input_qq);
                mInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                mNameRequirement.setVisibility(View.GONE);
                break;
            case TYPE_SIGN:
                mTitle.setText(R.string.title_input_sign);
                mNameRequirement.setVisibility(View.VISIBLE);
                mNameRequirement.setText(getString(R.string.sign_repuirement));
                break;
            default:
                mTitle.setText(R.string.title_input_nick);
                mNameRequirement.setVisibility(View.VISIBLE);
                mNameRequirement.setText(getString(R.string.name_repuirement));
                break;
        }
        
        // TextUtils.isEmpty also covers a missing extra (null), leaving the field blank; otherwise
        // the cursor goes after the last character.
        if (!TextUtils.isEmpty(mInitValue)) {
            mInput.setText(mInitValue);
            mInput.setSelection(mInitValue.length());
        }
    }

    private void initArgument() {
        mType = getIntent().getIntExtra(KEY_TYPE, TYPE_NICKE_NAME);
        mInitValue = getIntent().getStringExtra(KEY_VALUE);

    }

    @Override
    protected void handleHttpResponse(Message msg) {

    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Returns a weighted width rather than a character count: each UTF-16 unit matching the regex
     * range counts 2 and any other counts 1, e.g. "ab" followed by two in-range characters gives
     * 1+1+2+2=6.
     */
    public static int getlength(String str) {

        String chars = "[\\u4e00-\\u9fa5]";
        int length = 0;
        String item;
        for (int i = 0; i < str.length(); i++) {
            item = str.substring(i, i + 1);
            if (item.matches(chars)) {
                length += 2;
            } else {
                length += 1;
            }
        }
        return length;
    }
}
