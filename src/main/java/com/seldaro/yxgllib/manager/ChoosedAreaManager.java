/*
 * Singleton that holds the chosen province and city, starting from a fixed default pair, and
 * dispatches event 1056 through the app event dispatcher after either setter runs.
 */
package com.seldaro.yxgllib.manager;

import android.os.Message;

import com.seldaro.yxgl.engine.AppEngine;

public class ChoosedAreaManager {

	private static ChoosedAreaManager mInstance;
	
	private String mProvince = "安徽省";
	private String mCity = "合肥市";
	
	public static ChoosedAreaManager getInstance() {
		if (mInstance == null) {
			mInstance = new ChoosedAreaManager();
		}
		return mInstance;
	}
	
	public void setChoosedProvince(String province) {
		// Choosing a province clears the city, so getCity returns null until setChoosedCity is
		// called; set the province before the city.
		mProvince = null;
		mCity = null;
		mProvince = province;
		sendChooseAreaChangedEvent();
	}
	
	public void setChoosedCity(String city) {
		mCity = null;
		mCity = city;
		sendChooseAreaChangedEvent();
	}
	
	public String getProvince() {
		return mProvince;
	}
	
	public String getCity() {
		return mCity;
	}
	
	private void sendChooseAreaChangedEvent() {
		Message msg = AppEngine.getInstance().getEventDispatcher().obtainMessage(1056);
		AppEngine.getInstance().getEventDispatcher().dispatchMessage(msg);
	}
}
