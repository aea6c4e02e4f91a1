/*
 * Pages through a caller-supplied list of fragments, with the page count equal to the list size,
 * and records the last position for which a fragment was requested.
 */
package com.seldaro.yxgllib.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class TabAdapter extends FragmentPagerAdapter {
	private int mPosition = 0;
	private ArrayList<Fragment> mList;

	/**
	 * 构造函数，并初始化变量
	 * @param fm
	 */
	public TabAdapter(FragmentManager fm, ArrayList<Fragment> list) {
		super(fm);
		// The list is kept as given, so later changes to it by the caller change getCount and
		// getItem.
		mList = list;
		mPosition = 0;
	}

	/**
	 * 返回当前位置
	 * @return
	 */
	public int getPosition() {
		return mPosition;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls getItem when it needs to create a page's fragment, so this is
		// the last created position, not necessarily the page on screen.
		mPosition = position;
		return mList.get(position);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

}
