/*
 * Base for models that run an ordered list of request descriptors and forward each result to a
 * presenter. refreshData starts the descriptors in order. A synchronized descriptor holds the rest
 * back until its success starts the next one in loadSuccess. The callbacks maintain each
 * descriptor's hasMoreData flag, which loadData reads to either page further or report that
 * nothing is left.
 */
package com.seldaro.yxgllib.model;

import com.seldaro.yxgllib.http.MyRequest;
import com.seldaro.yxgllib.http.RequstInfo;
import com.seldaro.yxgllib.http.ResultCallback;
import com.seldaro.yxgllib.http.rs.Result;
import com.seldaro.yxgllib.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseModel {
	protected BasePresenter mPresenter;

	protected MyRequest mRequest;

	protected List<RequstInfo> infos = new ArrayList<RequstInfo>();

	public BaseModel(BasePresenter presenter) {
		this.mPresenter = presenter;
		mRequest = new MyRequest();
		// Runs after mPresenter and mRequest are set but before subclass field initializers and
		// subclass constructor bodies, so implementations must not rely on those.
		initRequestInfo();
	}

	protected abstract void initRequestInfo();

	protected void addRequestInfo(RequstInfo info) {
		infos.add(info);
	}

	public void refreshData() {
		for (RequstInfo info : infos) {
			info.refreshData();
			// a synchronized request stops the chain; the next one starts after it succeeds
			if (info.getSynchroniz() == 1)
				break;
		}
	}

	public void loadData() {
		boolean flag = true;
		for (RequstInfo info : infos) {
			if (info.hasMoreData) {
				info.loadMoreData();
				flag = false;
			}
		}
		// flag stays true when no descriptor had more data, including when infos is empty.
		if (flag)
			mPresenter.noMoreData();
	}

	protected <T extends Result> void loadSuccess(String action, T result, String tag) {
		if (action != null) {
			for (int j = 0; j < infos.size(); j++) {
				RequstInfo info = infos.get(j);
				if (action.equals(info.getmMethodName())) {
					// A paging synchronized descriptor releases the next one only after its last
					// page; only the first descriptor whose method name matches action is checked.
					if (info.getSynchroniz() == 1 && !info.hasMoreData) {
						int newIndex = j + 1;
						if (newIndex < infos.size()) {
							infos.get(newIndex).refreshData();
						}
					}
					break;
				}
			}
		}
	}

	protected void loadFail(String action, Result result, String tag) {
	}

	public void setrequestParams(int infoIndex, Object... params) {
		RequstInfo info = infos.get(infoIndex);
		info.setParamsValue(params);
	}

	public class RCallback<T extends Result> implements ResultCallback<T> {

		protected RequstInfo mInfo;
		protected String mMethodName;
		protected String mTag;
		protected T mResult;

		public RCallback(String method, String tag) {
			super();
			this.mMethodName = method;
			this.mTag = tag;
		}

		@Override
		public void onCallback(T resultData) {
			onCallback(mMethodName, resultData, mTag);
		}

		protected void onCallback(String action, T result, String tag) {
			// Cleared before dispatch so loadSuccess sees this descriptor as finished;
			// setRequestInfo must have been called first or this line throws.
			mInfo.hasMoreData = false;
			if (result.isSuccess()) {
				loadSuccess(action, result, tag);
				mPresenter.loadSuccess(action, result, tag);
			} else {
				loadFail(action, result, tag);
				mPresenter.loadFail(action, result, tag);
			}
		}

		public String getmMethodName() {
			return mMethodName;
		}

		public void setRequestInfo(RequstInfo info) {
			this.mInfo = info;
		}
	}

	public class PagingRequestCallBack<D, T extends Result<List<D>>> extends RCallback<T> {

		public PagingRequestCallBack(String method, String tag) {
			super(method, tag);
		}

		@Override
		protected void onCallback(String action, T result, String tag) {
			if (result.isSuccess()) {
				// The page 0 result is kept and later pages append into its list, so pages of 20,
				// 20 and 7 items leave one result holding 47.
				if (mResult == null || mInfo.mPageIndex == 0) {
					mResult = result;
				}
				List<D> datas = result.getResult_data();
				// Stops paging on a short page, such as 7 items with mPageOffset 20, when
				// mPageMaxIndex is -1, or once a positive maximum index is reached.
				if (datas.size() < mInfo.mPageOffset || mInfo.mPageMaxIndex == -1
						|| (mInfo.mPageMaxIndex > 0 && (mInfo.mPageIndex >= mInfo.mPageMaxIndex))) {
					mInfo.hasMoreData = false;
				}
				if (mInfo.mPageIndex > 0) {
					mResult.getResult_data().addAll(datas);
				}
				loadSuccess(action, mResult, tag);
				mPresenter.loadSuccess(action, mResult, tag);
			} else {
				if (mInfo.mPageIndex > 0) {
					// Steps back so the next loadMoreData asks for the failed page again.
					mInfo.mPageIndex--;
				}
				loadFail(action, result, tag);
				mPresenter.loadFail(action, result, tag);
			}
		}
	}
}
