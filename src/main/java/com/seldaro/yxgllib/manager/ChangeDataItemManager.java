/*
 * Turns a list of protocol DataItems into PostItems for display. Each DataItem is wrapped as a
 * "type_normol" row, then "type_checkmore" marker rows are inserted after runs of layer-3
 * children, and finally an optional header row is placed at index 0. getItemList clears and
 * refills one shared list and returns it, so each call also changes the list returned by the
 * previous call. Markers are inserted before the header, so their positions are computed on
 * item-only indexes.
 */
package com.seldaro.yxgllib.manager;

import CSProtocol.CSProto;

import com.seldaro.yxgllib.model.PostItem;

import java.util.ArrayList;
import java.util.List;

public class ChangeDataItemManager {
	
	private static ChangeDataItemManager mInstance;
	private List<PostItem> mDataList = new ArrayList<PostItem>();
	private static final int ADD_CHECK_MORE_POSITION = 6;
	public static final int SHOW_CHECK_MORE_NUM = 5;
	
	public static ChangeDataItemManager getInstance() {
		
		if (mInstance == null) {
			mInstance = new ChangeDataItemManager();
		}
		
		return mInstance;
	}
	
	/**
	 * Null or empty input returns the cleared list with no header, even when isHotTie is true;
	 * when both flags are set, only the hot-tie header is added.
	 */
	public List<PostItem> getItemList(List<CSProto.DataItem> list,boolean isHotTie,boolean isRefresh) {
		mDataList.clear();
		if (list == null || list.size() == 0) {
			return mDataList;
		}
		for (int i = 0; i < list.size(); i++) {
			PostItem item = new PostItem();
			item.setDataItem(list.get(i));
			item.setType("type_normol");
			mDataList.add(item);
		}
		
		// add check more
		insertCheckMore(mDataList);
		
		if (isHotTie) {
			PostItem item = new PostItem();
			item.setDataItem(null);
			item.setType("type_hot_tie");
			mDataList.add(0,item);
		} else {
			if (isRefresh) {
				PostItem item = new PostItem();
				item.setDataItem(null);
				item.setType("type_all_tie");
				mDataList.add(0,item);
			}
		}
		
		return this.mDataList;
	}
	
	/**
	 * Here list and mDataList are the same object, so each insert lengthens the list being scanned
	 * and shifts later rows one place to the right.
	 */
	private void insertCheckMore(List<PostItem> list) {
		// Fewer than six rows cannot hold a parent plus five children, so nothing is inserted.
		if (list == null || list.size() < ADD_CHECK_MORE_POSITION) {
			return;
		}
		// add first level if needed
		if (list.get(0) != null && list.get(0).getDataItem() != null
				&& !list.get(0).getDataItem().getStatusSet().getBest()
				&& list.get(0).getDataItem().getChildNum() > SHOW_CHECK_MORE_NUM 
				&& list.size() >= ADD_CHECK_MORE_POSITION 
				&& list.get(SHOW_CHECK_MORE_NUM) != null
				&& list.get(SHOW_CHECK_MORE_NUM).getDataItem().getLayer() == CSProto.eDataLayer.DATA_LAYER_3) {
			// Example: row 0 is not best, has childNum 8, and row 5 is layer 3, so a marker goes
			// in at index 6, right after the parent and its five shown children.
			PostItem item = new PostItem();
			item.setDataItem(null);
			item.setType("type_checkmore");
			mDataList.add(ADD_CHECK_MORE_POSITION,item);
		}
		// The scan starts at 1 because row 0 was handled above; the i + 5 < size test keeps
		// list.get in range.
		for (int i = 1; i < list.size(); i++) {
			if (list.get(i).getDataItem() != null && list.get(i).getDataItem().getChildNum() > SHOW_CHECK_MORE_NUM 
					 && i + SHOW_CHECK_MORE_NUM < list.size() 
					 && list.get(i+SHOW_CHECK_MORE_NUM) != null && list.get(i+SHOW_CHECK_MORE_NUM).getDataItem() != null
					 && list.get(i+SHOW_CHECK_MORE_NUM).getDataItem().getLayer() == CSProto.eDataLayer.DATA_LAYER_3) {
				PostItem item = new PostItem();
				item.setDataItem(null);
				item.setType("type_checkmore");
				// Example: i = 2 with childNum 7 and row 7 at layer 3 puts the marker at index 8,
				// just after row i + 5.
				mDataList.add(i+(ADD_CHECK_MORE_POSITION),item);
			}
		}
	}
	
}
