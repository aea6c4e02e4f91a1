/*
 * A vertical container holding one full-size ListView backed by LiveChatInfoAdapter, used to
 * append chat items and keep the newest one in view. The add methods hand items to the adapter and
 * then queue a scroll to the last row, either right away or after two seconds. Taps on a user head
 * inside the adapter are forwarded by uid to the listener set on this view.
 */
package com.seldaro.yxgllib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.seldaro.dq_library_union.R;
import com.seldaro.yxgllib.model.ChatItem;
import com.seldaro.yxgllib.ui.adapter.LiveChatInfoAdapter;

import java.util.List;

public class LiveChatInfoView extends LinearLayout {
	private Context mContext;

	public interface OnUserHeadItemClickListener {
		public void onUserHeadClick(int uid);
	}

	private OnUserHeadItemClickListener mOnUserHeadItemClickListener;


	private LayoutInflater mLayoutInflater;

	private ListView mChatListView;

	private LiveChatInfoAdapter mAdapter;

	public LiveChatInfoView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public LiveChatInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public LiveChatInfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	public void setOnUserHeadItemClickListener(OnUserHeadItemClickListener lis) {
		mOnUserHeadItemClickListener = lis;
	}

	private void init() {
		initObject();
		initLayout();
	}

	private void initObject() {
		mLayoutInflater = LayoutInflater.from(getContext());
	}

	private void initLayout() {
		setOrientation(LinearLayout.VERTICAL);

		mChatListView = new ListView(getContext());
		LayoutParams param = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		addView(mChatListView, param);
		mChatListView.setDivider(null);
		mChatListView.setSelector(R.color.transparent);
		mChatListView.setVerticalScrollBarEnabled(false);
		mAdapter = new LiveChatInfoAdapter(getContext());
		mChatListView.setAdapter(mAdapter);
		// The bridge reads mOnUserHeadItemClickListener at click time, so the outer listener can
		// be set or changed after construction.
		mAdapter.setOnUserHeadItemClickListener(new LiveChatInfoAdapter.OnUserHeadItemClickListener() {

			@Override
			public void onUserHeadClick(int uid) {
				if (mOnUserHeadItemClickListener != null) {
					mOnUserHeadItemClickListener.onUserHeadClick(uid);
				}
			}
		});
	}

	public void addChatList(List<ChatItem> chatList) {
		mAdapter.addDataList(chatList);
		postToNew();
	}

	public void addChatItem(ChatItem chatItem) {
		mAdapter.addDataItem(chatItem);
		postToNew();
	}

	public void addChatItemWithDelay(ChatItem chatItem) {
		mAdapter.addDataItem(chatItem);
		postToNewWithDelay();
	}

	/**
	 * Posting defers the scroll until the current work on the UI thread finishes, after the new
	 * data is in the adapter. The index is the count minus one, e.g. 10 items select row 9, and an
	 * empty list selects 0.
	 */
	private void postToNew() {
		post(new Runnable() {

			@Override
			public void run() {
				mChatListView
						.setSelection((mAdapter.getCount() > 0) ? mAdapter
								.getCount() - 1 : 0);
			}
		});
	}

	/**
	 * Same scroll delayed by 2 * 1000 ms; the count is read when it runs, so items added during
	 * the wait are included.
	 */
	private void postToNewWithDelay() {
		postDelayed(new Runnable() {

			@Override
			public void run() {
				mChatListView
						.setSelection((mAdapter.getCount() > 0) ? mAdapter
								.getCount() - 1 : 0);
			}
		}, 2 * 1000);
	}
}
