/*
 * Shows the signed-in user's favorites in a paged message list and lets the user open or delete
 * them. init() wires the list: a tap on a topic opens its detail screen, and a long press offers a
 * delete dialog. doRefresh and doLoadMore both go through loadData to the server, and
 * handleCollectResult feeds each reply into the adapter. The two paging cursors from the last good
 * reply are stored on the activity and sent back with the next load-more request.
 */
package com.seldaro.yxgllib.ui;

import CSProtocol.CSProto;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.seldaro.common.WanbaResultCallBack;
import com.seldaro.dq_library_union.R;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgllib.ui.adapter.SunLiveCollectAdapter;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;
import com.seldaro.yxgllib.uitls.DialogUtils;
import com.seldaro.yxgllib.uitls.IntentForwardUtils;

public class CollectionActivity extends NewBaseActivity implements MessagePage.MessagePageDataSource {

	private MessagePage mMessagePage;
	private SunLiveCollectAdapter mAdapter;
	private ImageView mBtnBack;
	
	/**
	 * Paging cursors copied from the last successful list reply. They stay null until the first
	 * success, and a failed reply leaves them as they were.
	 */
	private CSProto.PagingParam mTop;
	private CSProto.PagingParam mBottom;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collection_layout);
	}

	@Override
	public void onActivityDisplayFinished() {
		super.onActivityDisplayFinished();
		// The views are looked up and the first refresh is started here, once display has
		// finished, not in onCreate.
		init();
	}

	@Override
	protected void handleHttpResponse(Message msg) {
	}
		
	private void init() {
		mBtnBack = (ImageView)findViewById(R.id.back_btn);
		mMessagePage = (MessagePage)findViewById(R.id.collect_message_page);
		
		mBtnBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		mAdapter = new SunLiveCollectAdapter(this);
		mMessagePage.setAdapter(mAdapter);
		mMessagePage.setOnListViewItemClickListener(new MessagePage.OnListViewItemClickListener(){

			@Override
			public void onListViewItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// List positions count header rows, so the header count is subtracted to get an
				// adapter index. With one header, a tap at position 3 reads item 2, and a tap on
				// the header gives -1 and is ignored.
				position = position - mMessagePage.getHeaderViewsCount();
				if (position >= 0 && position < mAdapter.getCount()) {
					CSProto.FavoriteItem item = mAdapter.getItem(position);
					// Only topic favorites open a screen; taps on items of any other type do
					// nothing.
					if (item.getType() == CSProto.eFavoriteType.FAVORITE_TYPE_TOPIC) {
						IntentForwardUtils.gotoCommunityDetailActivity(getContext(), item.getTopic().getTid());
					}
				}
			}
		});
		mMessagePage.setOnListItemLongClickListner(new MessagePage.OnListItemLongClickLisnter(){

			@Override
			public void onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				position = position - mMessagePage.getHeaderViewsCount();
				if (position >= 0 && position < mAdapter.getCount()) {
					final CSProto.FavoriteItem item = mAdapter.getItem(position);
					String[] items = { getString(R.string.collect_delete),
							getString(R.string.cancel) };
					DialogUtils.showListDialog(getContext(), items,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Index 0 is the delete entry because it comes first in items;
									// any other choice only closes the dialog.
									if (which == 0) {
										doDeleteCollect(item);
									} else {
										dialog.dismiss();
									}
								}
							});
				}
			}
		});
		// The data source is set before performRefresh starts the first load.
		mMessagePage.setDataSource(this);
		mMessagePage.performRefresh();
	}
	
	private void doDeleteCollect(final CSProto.FavoriteItem item) {
		// The delete request exists only for topic favorites, so long-press delete on any other
		// type sends nothing.
		if (item.getType() == CSProto.eFavoriteType.FAVORITE_TYPE_TOPIC) {
			HttpHelper.deleteCollectionComunity(item.getTopic().getTid(),
					item.getTopic().getContent(),
					new WanbaResultCallBack<CSProto.DeleteUserFavoriteSC>() {

						@Override
						public void onCallback(CSProto.DeleteUserFavoriteSC sc) {
							// A null reply or any code other than success counts as failure, and
							// the item stays in the list.
							if (sc == null
									|| sc.getRcode() != CSProto.eResultCode.RESULT_CODE_SUCC) {
								Toast.makeText(getContext(), R.string.cancel_collect_sys_error,
										Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(getContext(), R.string.cancel_collect_suc,
										Toast.LENGTH_LONG).show();
								// The row is removed from the adapter only after the server
								// confirms, so the list matches the server without a reload.
								mAdapter.deleteCollect(item);
							}
						}

						@Override
						public void netErroCallBack() {
							Toast.makeText(getContext(), R.string.cancel_collect_net_error,
									Toast.LENGTH_LONG).show();
						}
					});
		}
	}

	@Override
	public boolean doLoadMore() {
		// Load-more sends SLIDE_UP with the cursors saved from the last reply.
		loadData(CSProto.eSlide.SLIDE_UP, mTop, mBottom);
		return false;
	}

	@Override
	public boolean doRefresh() {
		// Refresh sends SLIDE_DOWN with no cursors, so the server answers from the start of the
		// list; the saved cursors are replaced once that reply succeeds.
		loadData(CSProto.eSlide.SLIDE_DOWN, null, null);
		return false;
	}
	
	private void loadData(CSProto.eSlide slid, CSProto.PagingParam top, CSProto.PagingParam bottom) {
		HttpHelper.getCollectList(slid, top, bottom, new WanbaResultCallBack<CSProto.GetUserFavoriteListSC>(){

			@Override
			public void onCallback(CSProto.GetUserFavoriteListSC sc) {
				handleCollectResult(sc);
			}

			@Override
			public void netErroCallBack() {
				mMessagePage.completeRefresh(true, false);
				Toast.makeText(getContext(), R.string.net_err_busy, Toast.LENGTH_LONG).show();
			}
			
		});
	}

	private void handleCollectResult(CSProto.GetUserFavoriteListSC sc) {
		// On failure the page is told to stop its refresh state and a toast is shown, but the
		// cursors and adapter data are left untouched.
		if (sc == null || sc.getRcode() != CSProto.eResultCode.RESULT_CODE_SUCC) {
			mMessagePage.completeRefresh(true, false);
			Toast.makeText(getContext(), R.string.sys_error, Toast.LENGTH_LONG).show();
			return;
		}
		// Both cursors are overwritten on every successful reply, whichever direction it was.
		mTop = sc.getTop();
		mBottom = sc.getBottom();
		// The second argument is true only when the reply's own slide field is SLIDE_DOWN.
		mAdapter.addDataList(sc.getItemsList(),
				sc.getSlide() == CSProto.eSlide.SLIDE_DOWN);
		// hasMore from the reply is passed on to the list page.
		mMessagePage.completeRefresh(sc.getHasMore(), true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
