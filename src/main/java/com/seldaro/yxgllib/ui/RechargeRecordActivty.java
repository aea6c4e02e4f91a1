/*
 * Shows the user's recharge order records in a paged MessagePage list. Once the activity reports
 * that its display has finished, init connects the list to a RechargeRecordAdapter and starts the
 * first refresh. The list then calls doRefresh or doLoadMore, and both go through getData to
 * HttpHelper.getCaifuRecord. The paging cursors mTop and mBottom are shared state: a refresh
 * clears them, each successful response replaces them, and load-more sends them back so the server
 * continues from there.
 */
package com.seldaro.yxgllib.ui;

import CSProtocol.CSProto;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.seldaro.common.WanbaResultCallBack;
import com.seldaro.dq_library_union.R;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgllib.ui.adapter.RechargeRecordAdapter;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;

public class RechargeRecordActivty extends NewBaseActivity implements MessagePage.MessagePageDataSource{
	private MessagePage mMessage;
	private RechargeRecordAdapter mAdapter;
	/**
	 * Paging cursors from the last successful response; null means the next request starts from
	 * the beginning.
	 */
	private CSProto.PagingParam mTop;
	private CSProto.PagingParam mBottom;
	private ImageView mBack;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_record_layout);
	}

	@Override
	public void onActivityDisplayFinished() {
		super.onActivityDisplayFinished();
		init();
	}
	private void init() {
		mBack = (ImageView) findViewById(R.id.ivBack);
		mMessage = (MessagePage) findViewById(R.id.messagePage);
		mMessage.setDataSource(this);
		mAdapter = new RechargeRecordAdapter(getContext());
		mMessage.setAdapter(mAdapter);
		// The data source and adapter are attached before this call, so the refresh it starts can
		// load into them.
		mMessage.performRefresh();
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RechargeRecordActivty.this.finish();
			}
		});
		
	}
	@Override
	protected void handleHttpResponse(Message msg) {
	}

	@Override
	public boolean doLoadMore() {
		getData( CSProto.eSlide.SLIDE_UP,mTop,mBottom);
		return true;
	}
	@Override
	public boolean doRefresh() {
		mTop = null;
		mBottom = null;
		getData( CSProto.eSlide.SLIDE_DOWN,mTop,mBottom);
		return true;
	}
	private void getData(final CSProto.eSlide slide,CSProto.PagingParam top,CSProto.PagingParam buttom){
		HttpHelper.getCaifuRecord(slide, top, buttom, new WanbaResultCallBack<CSProto.LiveGetOrderRecordSC>() {

			@Override
			public void onCallback(CSProto.LiveGetOrderRecordSC result) {
				// A null result and a non-success code are handled the same way: the list is told
				// the refresh ended unsuccessfully, and the previous cursors are kept.
				if(result == null || result.getRcode()!=CSProto.eResultCode.RESULT_CODE_SUCC){
					mMessage.completeRefresh(true, false);
				}else{
					if(result.getItemsList() != null){
						mAdapter.setDataList(result.getItemsList(), result.getSlide()==CSProto.eSlide.SLIDE_DOWN);
					}
					mTop = result.getTop();
					mBottom = result.getBottom();
					mMessage.completeRefresh(result.getHasMore(), true);
				}
			}

			@Override
			public void netErroCallBack() {
				mMessage.completeRefresh(true, false);
			}
		});
	}
}
