/*
 * Shows an about screen whose version label is filled from the installed package's versionName,
 * with the back button closing the screen and a click listener set on the comment label.
 */
package com.seldaro.yxgllib.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldaro.dq_library_union.R;

public class AboutSunLiveActivity extends NewBaseActivity {
    private ImageView mBack;
    private TextView mVersion;
    private TextView mPinglun;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_layout);
        init();
    }
    
    private void init(){
        mBack = (ImageView)findViewById(R.id.back_btn);
        mPinglun = (TextView)findViewById(R.id.pinglun);
        mVersion = (TextView)findViewById(R.id.version);
        try {
            // Looks up this app's own package with flags 0 and formats its versionName into the
            // about_ver string resource.
            PackageInfo packageInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            mVersion.setText(String.format(getString(R.string.about_ver), packageInfo.versionName));
        } catch (PackageManager.NameNotFoundException e) {
            mVersion.setText(String.format(getString(R.string.about_ver), "1.0"));
        }
        mBack.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
               finish();
            }
        });
        
        mPinglun.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                //去评论
            }
        });
    }

	/**
	 * The base class requires this hook, and this screen does nothing with the messages it
	 * receives.
	 */
	@Override
	protected void handleHttpResponse(Message msg) {
	}
}
