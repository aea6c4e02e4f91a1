/*
 * Builds the discovery feed. After a short delay it wires a MessagePage with a banner header and
 * adapter, shows the feed cached as JSON, then refreshes from the network. Meanwhile it fetches
 * remote config to schedule the next splash image and possibly show an upgrade dialog, and later
 * hands pending push info to PushManager. String top and bottom cursors from each successful
 * response drive the next load, and refreshes clear them. Refresh responses are serialized to JSON
 * with Gson and stored via FeedsDataManager on a pool thread. refreshFeedList reads that stored
 * JSON on the next start.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.seldaro.common.WanbaResultCallBack;
import com.seldaro.dq_library_union.R;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.protocol.SendMessageHelper;
import com.seldaro.yxgllib.data.FeedsDataManager;
import com.seldaro.yxgllib.engine.AppThreadPoolService;
import com.seldaro.yxgllib.manager.PushManager;
import com.seldaro.yxgllib.model.DynamicItem;
import com.seldaro.yxgllib.model.GetFeedsDiscoverySC;
import com.seldaro.yxgllib.ui.adapter.SunLiveFindAdapter;
import com.seldaro.yxgllib.ui.widget.BannerWithIndicator;
import com.seldaro.yxgllib.ui.widget.ITOAlertDialog;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;
import com.seldaro.yxgllib.uitls.IntentForwardUtils;

public class SunLiveFindFragment extends BaseFragment implements MessagePage.MessagePageDataSource {

	private BannerWithIndicator mBanner;
	private MessagePage mMessagePage;
	private SunLiveFindAdapter mAdapter;
	/**
	 * Cursors copied from the last successful response and sent by loadData. doRefresh sets both
	 * to null first.
	 */
	private String mBottom;
	private String mTop;
	
	/**
	 * Created anew on each handleUpgradeinfo call with non-null info. The button handlers close
	 * over this field.
	 */
	private ITOAlertDialog mDialog;

    /**
     * Consumes back-key events whose repeat count is zero, which covers a plain press and its
     * release, so the back key does not close the upgrade dialog. Only repeated events pass
     * through.
     */
    private DialogInterface.OnKeyListener mKeylistener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
            return false;
        }
    };

	@Override
	protected void lazyload() {
	}

	@Override
	public void handleHttpResponse(Message msg) {		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.fragment_sun_live_find, container, false);
		
		// Clears the first-launch flag in settings as soon as this view is created.
		AppEngine.getInstance().getSettings().setIsFirstFLag(false);

		// Setup is queued on mHandler at 350 ms and push handling at 400 ms, so init is scheduled
		// to run first. The config request is sent immediately.
		lazyInit();
		getNextSplashImage();
		lazyHandlePushInfo();
		
		return mRoot;
	}
	
	private void getNextSplashImage() {
        HttpHelper.getCongfigData(new WanbaResultCallBack<CSProto.GetConfigSC>() {
            @Override
            public void onCallback(CSProto.GetConfigSC o) {
                if (o == null) {
                    return;
                }

                if (o != null && o.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {
                    // On success the splash list is handed to the splash manager, and then the
                    // upgrade info is checked.
                    AppEngine.getInstance().getSplashImaManager().calculateNextSplash(o.getSplashItemsList());
                    handleUpgradeinfo(o.getUpgradeInfo());
                }
            }

            @Override
            public void netErroCallBack() {

            }
        });
    }

	/**
	 * The version check picks a case. With lowest 5 and newest 8, versions 5 to 7 get an optional
	 * prompt, version 4 gets a forced prompt, and version 8 or above gets no dialog.
	 */
	private void handleUpgradeinfo(final CSProto.UpgradeInfo upgradeInfo) {
		if(upgradeInfo == null) {
			return;
		}//当前的版本存在于下界上界之间可以询问是否更新
		mDialog = new ITOAlertDialog(getContext());
        mDialog.setOnKeyListener(mKeylistener);
		if ((SendMessageHelper.getVersion() >= upgradeInfo.getLowestVersion()) && 
				(SendMessageHelper.getVersion() < upgradeInfo.getNewestVersion())) {
			// The optional prompt also needs at least three days since the last decline and a
			// non-empty URL. Tips from the server replace the default message.
			if(isBeyongThreeDaysFromLastDeny()) {
				
				if(null != upgradeInfo.getNewestUrl() && !TextUtils.isEmpty(upgradeInfo.getNewestUrl())) {
					mDialog.setTitle(R.string.remind_new_version);
					if(null != upgradeInfo.getNewestTips() && !TextUtils.isEmpty(upgradeInfo.getNewestTips())) {
						mDialog.setMessage(upgradeInfo.getNewestTips());	
					} else {
						mDialog.setMessage(R.string.has_new_version);
					}

					mDialog.setPositiveButton(R.string.up_new_version_now, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDialog.dismiss();
                            IntentForwardUtils.gotoWebActivity(getContext(), upgradeInfo.getNewestUrl());
                        }
                    });
                    mDialog.setNegativeButton(R.string.up_new_version_later, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Declining records the current time, which
                            // isBeyongThreeDaysFromLastDeny checks on later launches.
                            AppEngine.getInstance().getSettings().setLastTimeDenyUpgrade(System.currentTimeMillis());
                            mDialog.dismiss();
                        }
                    });
					mDialog.setCanceledOnTouchOutside(false);
					mDialog.show();
				}
			}
		} else if(SendMessageHelper.getVersion() < upgradeInfo.getLowestVersion()){
			if(upgradeInfo.getNewestUrl() != null && !TextUtils.isEmpty(upgradeInfo.getNewestUrl())) {
				if(upgradeInfo.getNewestUrl() != null && !TextUtils.isEmpty(upgradeInfo.getNewestUrl())) {
					mDialog.setTitle(R.string.remind_new_version);
					if(null != upgradeInfo.getNewestTips() && !TextUtils.isEmpty(upgradeInfo.getNewestTips())) {
						mDialog.setMessage(upgradeInfo.getNewestTips());	
					} else {
						mDialog.setMessage(R.string.must_upto_newversion);
					}
					mDialog.setPositiveButton(R.string.up_new_version_now, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            IntentForwardUtils.gotoWebActivity(getContext(), upgradeInfo.getNewestUrl());
                        }
                    });
					mDialog.setCanceledOnTouchOutside(false);
					mDialog.show();
				}		
				
				
			}
			
		}
	}

	/**
	 * A stored time of 0 means no decline was recorded. Otherwise the elapsed milliseconds are
	 * divided by 86,400,000 with integer division, so 2.9 days gives 2 (false) and 3.0 days gives
	 * 3 (true).
	 */
	private boolean isBeyongThreeDaysFromLastDeny() {
		return (AppEngine.getInstance().getSettings().getLastTimeDenyUpgarde() == 0) ||
				((System.currentTimeMillis() - AppEngine.getInstance().getSettings().getLastTimeDenyUpgarde()) / (1000 * 60 * 60 * 24) >= 3);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void setRefresh() {
		if (mMessagePage != null) {
			mMessagePage.setRefreshing();
		}
	}

	private void lazyInit() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				init(mRoot);
			}
		}, 350);
	}
	
	private void lazyHandlePushInfo() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				handlePushInfo();
			}
		}, 400);
	}

	private void handlePushInfo() {
		PushManager.getInstance().handlePushInfo(getContext());	
	}

	/**
	 * The data source and BOTH pull mode are set before the adapter is attached. Cached data fills
	 * the adapter before performRefresh starts the network request.
	 */
	private void init(View rootView) {
		mMessagePage = (MessagePage) rootView.findViewById(R.id.find_message_page);

		initHeader();
		mAdapter = new SunLiveFindAdapter(getContext());

		mMessagePage.setDataSource(this);
		mMessagePage.setRefreshMode(PullToRefreshBase.Mode.BOTH);
		mMessagePage.setAdapter(mAdapter);
		refreshFeedList();// show cached feeds before refreshing
		mMessagePage.performRefresh();
		
		mMessagePage.setOnListViewItemClickListener(new MessagePage.OnListViewItemClickListener() {
			@Override
			public void onListViewItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the banner header precedes the items, so position 1 maps to adapter item 0.
				if (position - mMessagePage.getHeaderViewsCount() >= 0) {
					DynamicItem dynamic = mAdapter.getItem(position - mMessagePage.getHeaderViewsCount());
					if (dynamic != null) {
						// Type 1 opens the live client with the stream URL, uploader uid and
						// cover. Every other type is treated as a video and opens the player with
						// its id and URL.
						if (dynamic.getType() == 1) {
							IntentForwardUtils.gotoLiveClientActivity(getContext(), dynamic.getLive_info().getLive_url(),
									dynamic.getUser_info().getUid(), dynamic.getLive_info().getCover_url(),
									dynamic.getLive_info().getOrientation() == 80);
						}else {
							IntentForwardUtils.gotoPlayVideoActivity(getContext(), String.valueOf(dynamic.getVideo_info().getVid()),
									dynamic.getVideo_info().getVideo_url());
						}
					}
				}
			}
		});
	}

	private void refreshFeedList() {
		// The JSON under key 0 is written by SyncDbRunnable and parsed back into
		// GetFeedsDiscoverySC. It is used only when rcode is 0. Slide 2 is the value doRefresh
		// sends.
		if (FeedsDataManager.getFeeds(0) != null && !TextUtils.isEmpty(FeedsDataManager.getFeeds(0))) {
			Gson g = new Gson();
			GetFeedsDiscoverySC data = g.fromJson(FeedsDataManager.getFeeds(0), GetFeedsDiscoverySC.class);
			if (data != null && data.getRcode() == 0) {
				mAdapter.setData(data.getItems(), data.getSlide() == 2);
			}
		}
	}

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
		// Banner rotation is stopped while the fragment is paused and restarted on resume. The
		// null checks cover calls made before init has run.
		stopBanner();
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		startBanner();
	}

	private void startBanner() {
		if (mBanner != null && mBanner.getBanner() != null) {
			mBanner.getBanner().startSwitching();
		}
	}

	private void stopBanner() {
		if (mBanner != null && mBanner.getBanner() != null) {
			mBanner.getBanner().stopSwitching();
		}
	}

	private void initHeader() {
		View headerview = LayoutInflater.from(getContext()).inflate(R.layout.banner_header,
				null);
		mBanner = (BannerWithIndicator)headerview.findViewById(R.id.banner_in_header);
		mBanner.setActivity(getBaseActivity());

		mMessagePage.addHeaderView(headerview);
	}

	@Override
	public boolean doLoadMore() {	
		// Load more uses slide 1 with the saved cursors.
		loadData(1);
		return true;
	}

	@Override
	public boolean doRefresh() {
		// A refresh clears both cursors and uses slide 2, then reloads the banner.
		mTop = null;
		mBottom = null;
		loadData(2);
		loadBanner();
		return true;
	}

	private void loadData(int slide) {
		HttpHelper.getDiscoveryList(slide, mTop, mBottom, new WanbaResultCallBack<GetFeedsDiscoverySC>() {
			@Override
			public void onCallback(GetFeedsDiscoverySC findData) {
				handResponseData(findData);
			}

			@Override
			public void netErroCallBack() {
				// A network failure ends the refresh with completeRefresh(true, false), the same
				// call used for a failed rcode, and shows a long toast.
				mMessagePage.completeRefresh(true, false);
				Toast.makeText(getContext(), R.string.network_erro, Toast.LENGTH_LONG).show();
			}
		});
	}

	private void handResponseData(GetFeedsDiscoverySC findData) {
		// Success means rcode 0. The response is reserialized to JSON, but only refresh responses
		// (slide 2) are stored, replacing the cache under key 0. Load-more pages are never cached.
		// Any other rcode shows a busy toast.
		if (findData != null && findData.getRcode() == 0) {
			mTop = findData.getTop();
			mBottom = findData.getBottom();
			mAdapter.setData(findData.getItems(), findData.getSlide() == 2);

			Gson g = new Gson();
			String temp = g.toJson(findData).toString();
			AppThreadPoolService.getInstance().execute(new SyncDbRunnable(temp,
					findData.getSlide() == 2));
			mMessagePage.completeRefresh(findData.getHas_more(), true);
		} else {
			mMessagePage.completeRefresh(true, false);
			Toast.makeText(getContext(), R.string.net_err_busy, Toast.LENGTH_LONG).show();
		}
	}

	private void loadBanner() {
		HttpHelper.getBannerList(CSProto.eBannerLocation.BANNER_LOCACTION_DISCOVER ,
				new WanbaResultCallBack<CSProto.GetBannerSC>() {
					@Override
					public void onCallback(CSProto.GetBannerSC o) {
						handleBannerResult(o);
					}

					@Override
					public void netErroCallBack() {

					}
				});
	}

	private void handleBannerResult(CSProto.GetBannerSC sc) {
		if (sc != null && sc.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {
			mBanner.setBannerInfoList(sc.getItemsList());
		}
	}

    /**
     * Moves the FeedsDataManager.replaceFeedList write onto AppThreadPoolService. It writes only
     * when the flag built from slide 2 is true.
     */
    private class SyncDbRunnable implements Runnable {

        private String mFindData;
        private boolean mNeedSysnDb;

        public SyncDbRunnable(String data, boolean needSysnDb) {
            mFindData = data;
            mNeedSysnDb = needSysnDb;
        }

        @Override
        public void run() {
            if (mNeedSysnDb) {
                FeedsDataManager.replaceFeedList(mFindData, 0);
            }
        }
    }
}
