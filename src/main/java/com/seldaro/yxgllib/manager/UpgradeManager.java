/*
 * Lazily created holder for the latest CSProto.UpgradeInfo, letting one caller store it and
 * another read it later; it returns null until something has been set.
 */
package com.seldaro.yxgllib.manager;

import CSProtocol.CSProto;

public class UpgradeManager {
	private static UpgradeManager mInstance;
	private CSProto.UpgradeInfo mUpgradleInfo;

	public static UpgradeManager getInstance() {
		if (mInstance == null) {
			mInstance = new UpgradeManager();
		}
		return mInstance;
	}

	public void setUpgradleInfo(CSProto.UpgradeInfo upgradleInfo) {
		this.mUpgradleInfo = upgradleInfo;
	}

	public CSProto.UpgradeInfo getUpgradeInfo() {
		return mUpgradleInfo;
	}

}
