package com.seldaro.yxgl.engine;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * GPS manager kept by AppEngine. findLocation reports the newest last-known position to the main
 * handler as MSG_GET_LOCATION_SUCC (bundle keys "longitude", "latitude"), which asks for its
 * geo info, or MSG_GET_LOCATION_ERROR when there is none or no permission.
 */
public class LocationFinder {
	private final Context mContext;

	public LocationFinder(Context context) {
		mContext = context;
	}

	public void findLocation() {
		Handler handler = AppEngine.getInstance().getMainHandler();
		if (handler == null) {
			return;
		}
		Location best = null;
		try {
			LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
			if (lm != null) {
				for (String provider : lm.getProviders(true)) {
					Location l = lm.getLastKnownLocation(provider);
					if (l != null && (best == null || l.getTime() > best.getTime())) {
						best = l;
					}
				}
			}
		} catch (SecurityException e) {
			best = null;
		}
		if (best == null) {
			handler.sendEmptyMessage(MainHandler.MSG_GET_LOCATION_ERROR);
			return;
		}
		Message msg = handler.obtainMessage(MainHandler.MSG_GET_LOCATION_SUCC);
		Bundle data = new Bundle();
		data.putDouble("longitude", best.getLongitude());
		data.putDouble("latitude", best.getLatitude());
		msg.setData(data);
		msg.sendToTarget();
	}
}
