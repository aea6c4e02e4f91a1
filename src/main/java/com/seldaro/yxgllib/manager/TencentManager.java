/*
 * Keeps one Tencent SDK object, created for the QQ app id on the first getInstance call, so
 * ShareManager's QQ and Qzone shares use the same instance.
 */
package com.seldaro.yxgllib.manager;

import android.annotation.SuppressLint;

import com.seldaro.yxgllib.WBApplication;
import com.tencent.tauth.Tencent;

@SuppressLint("UseSparseArrays")
public class TencentManager {
	private final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	private static Tencent mTencent;
	private static TencentManager mInstance;
	
	private TencentManager(){
		init();
	}

	private void init() {
		mTencent=Tencent.createInstance(QQ_APP_ID, WBApplication.getSelf());
	}
	
	public Tencent getTencent(){
		return mTencent;
	}

	public static TencentManager getInstance(){
		if(mInstance==null){
			mInstance=new TencentManager();
		}
		return mInstance;
	}


}
