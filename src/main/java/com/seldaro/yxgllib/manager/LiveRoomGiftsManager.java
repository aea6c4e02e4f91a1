/*
 * Holds the current gift list in a lazily created singleton and serves it in pages of eight.
 * setGifts replaces the list and recomputes the page count, and getPageGiftList uses that count to
 * reject out-of-range pages.
 */
package com.seldaro.yxgllib.manager;

import com.seldaro.yxgllib.model.GiftInfo;

import java.util.ArrayList;
import java.util.List;

public class LiveRoomGiftsManager {

	private static LiveRoomGiftsManager mInstance;
	private List<GiftInfo> mGiftList = new ArrayList<GiftInfo>();
	private static final int SINGLEPAGE_MOST_GIFTS = 8;
	private int mMostGiftPage = 0;

	public static LiveRoomGiftsManager getInstance() {
		if (mInstance == null) {
			mInstance = new LiveRoomGiftsManager();
		}
		return mInstance;
	}

	public void setGifts(List<GiftInfo> list) {
		if (list == null) {
			return;
		}
		mGiftList.clear();
		mGiftList.addAll(list);
		if (mGiftList.size() != 0) {
			// This is ceiling division: 16 gifts give 2 pages, while 17 give 17/8 = 2 plus 1 for
			// the remainder, which is 3 pages.
			if (mGiftList.size() % SINGLEPAGE_MOST_GIFTS == 0) {
				mMostGiftPage = mGiftList.size() / SINGLEPAGE_MOST_GIFTS;
			} else {
				mMostGiftPage = mGiftList.size() / SINGLEPAGE_MOST_GIFTS + 1;
			}
		}
	}

	/**
	 * get all gifts information
	 */
	public List<GiftInfo> getAllGifts() {
		return mGiftList;
	}

	/**
	 * Returns null when the page is past the last one or the list is empty; otherwise it returns
	 * up to eight gifts, so page 2 of 17 gifts holds only index 16.
	 */
	public List<GiftInfo> getPageGiftList(int postion) {
		List<GiftInfo> giftList = null;
		if (postion > mMostGiftPage - 1 || mGiftList == null
				|| mGiftList.size() == 0) {
			return giftList;
		} else {
			giftList = new ArrayList<GiftInfo>();
			// Scans from index 0 but keeps only the indices in [postion*8, (postion+1)*8) that are
			// also below the list size.
			for (int i = 0; i < (postion + 1) * SINGLEPAGE_MOST_GIFTS; i++) {
				if (i >= postion * SINGLEPAGE_MOST_GIFTS
						&& i < (postion + 1) * SINGLEPAGE_MOST_GIFTS) {
					if (i < mGiftList.size()) {
						giftList.add(mGiftList.get(i));
					}
				}
			}
		}
		return giftList;
	}

	public int getMostGiftPage() {
		return mMostGiftPage;
	}

}
