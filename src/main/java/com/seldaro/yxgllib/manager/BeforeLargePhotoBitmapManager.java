/*
 * Keeps seven private HashMaps from String keys to Bitmaps, alongside seven public int type codes
 * numbered 0 through 6. The class declares no methods, so the maps are neither read nor filled by
 * anything shown here.
 */
package com.seldaro.yxgllib.manager;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

public class BeforeLargePhotoBitmapManager {
	
	public static BeforeLargePhotoBitmapManager mInstance;
	
	/**
	 * Each map is a plain HashMap, which holds strong references to its bitmaps and does no
	 * synchronization of its own.
	 */
	private Map<String, Bitmap> mCommunityListMaps = new HashMap<String, Bitmap>();
	private Map<String, Bitmap> mFollowListMaps = new HashMap<String, Bitmap>();
	private Map<String, Bitmap> mStarHomePageMaps = new HashMap<String, Bitmap>();
	private Map<String, Bitmap> mCommunityDetailMap = new HashMap<String, Bitmap>();
	private Map<String, Bitmap> mCrewDetailMaps = new HashMap<String, Bitmap>();
	private Map<String, Bitmap> mImageListMaps = new HashMap<String, Bitmap>();
	private Map<String, Bitmap> mCollectListMaps = new HashMap<String, Bitmap>();

	/**
	 * The type codes are consecutive from 0 to 6, so they can serve as dense array indexes or
	 * switch cases.
	 */
	public static final int TYPE_COMMUNITY_LIST_PIC = 0;
	public static final int TYPE_FOLLOW_LIST_PIC = 1;
	public static final int TYPE_STAR_HOME_PIC = 2;
	public static final int TYPE_COMMUNITY_DETAIL_PIC = 3;
	public static final int TYPE_CREW_DETAIL_PIC = 4;
	public static final int TYPE_IMAGE_LIST_PIC = 5;
	public static final int TYPE_COLLECT_LIST_PIC = 6;

}
