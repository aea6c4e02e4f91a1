/*
 * An abstract page base that builds a view from layout_base_page, places the subclass's main
 * layout and an error text view in a content FrameLayout, and wires a RefreshLayout to itself as
 * the listener. The constructor calls the subclass's getMainLayout, getRefreshOrLoad and
 * initPresenter, so those run before any subclass field initializer or constructor body.
 * Pull-to-refresh and load-more are forwarded to the presenter's model as refreshData and
 * loadData. Subclasses report results through loadSuccess or loadFail, which stop both indicators.
 */
package com.seldaro.yxgllib.page;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.seldaro.dq_library_union.R;
import com.seldaro.yxgllib.model.BaseModel;
import com.seldaro.yxgllib.presenter.BasePresenter;
import com.seldaro.yxgllib.refreshlayout.RefreshLayout;

/**
 * 所有页面的基类
 *
 */
public abstract class BasePage implements RefreshLayout.RefreshListener {

    /**
     * 标示，能加载更多
     */
    public final static int ENABLELOAD = 0x20000000;

    /**
     * 标示，能刷新
     */
    public final static int ENABLEREFRESH = 0x10000000;


    /**
     * Final fields assigned once in the constructor. mainLayout and errorView are added to the
     * same FrameLayout.
     */
    protected final Context mContext;
    protected final View view;
    protected final View mainLayout;
    protected final View errorView;
    //	1、首先要定义model
    private Class<? extends BaseModel> modelClass;
	private int pageIndex;
	private final RefreshLayout refreshLayout;
	/*
	 * 定义一个指挥官
	 */
	private BasePresenter mPresenter;
	/**
	 * Order matters here: the views are inflated and filled first, the enable flags are applied,
	 * this page is registered as listener, and the presenter is created last. A refresh callback
	 * arriving before initData finishes would find mPresenter null.
	 */
	public BasePage(Context context) {
        this.mContext = context;
        view=View.inflate(context, R.layout.layout_base_page, null);
        refreshLayout=(RefreshLayout) view.findViewById(R.id.refreshlayout);
        FrameLayout contentFl=(FrameLayout) view.findViewById(R.id.fl_content);
        errorView=getErrorView(context);
        mainLayout = getMainLayout(context);
        // mainLayout is added before errorView, so the error view is stacked on top when both are
        // visible.
        contentFl.addView(mainLayout);
        contentFl.addView(errorView);
        // The page starts with the main layout visible and the error view hidden.
        errorView.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
        int refreshOrLoad=getRefreshOrLoad();
        // The subclass flags decide which gestures the RefreshLayout allows from the start. For
        // example, ENABLEREFRESH alone allows pull-to-refresh and turns load-more off.
        setRefreshOrLoad(refreshOrLoad);
        refreshLayout.setOnRefreshListener(this);
        initData();
    }
	/**
	 * 获取主要视图mainLayout
	 * @param context
	 * @return
	 */
	public abstract View getMainLayout(Context context);

	/**
	 * 获取刷新、加载标记
	 * 使用ENABLELOAD|ENABLEREFRESH 标示即可
	 * @return
	 */
	protected abstract int getRefreshOrLoad();


	private void initData() {
		// The subclass's presenter is stored here. onRefresh, onloading and setParam all
		// dereference it.
		mPresenter=initPresenter();
	}
	
	public  abstract BasePresenter initPresenter();

	private View getErrorView(Context context) {
        TextView textView=new TextView(context);
        textView.setText("error");
        // The listener is empty. Setting it still makes the text view clickable, so taps on the
        // error view are consumed.
        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        return textView;

    }


    /**
     * Inflates layout_waiting and sets its tip text. As a side effect, it also enables both
     * refresh and load-more on the shared RefreshLayout.
     */
    private View getLoadingView(Context context) {
        View view = View.inflate(context, R.layout.layout_waiting, null);
        TextView tv_tip= (TextView) view.findViewById(R.id.tv_tip);
        tv_tip.setText("正在加载中...");
        setRefreshOrLoad(BasePage.ENABLEREFRESH | BasePage.ENABLELOAD);
        return view;
    }

    /**
     * 请求数据成功
     */
    public void loadSuccess() {
        // Stops both indicators, hides the error view and shows the main layout.
        stopRefreshOrLoad();
        errorView.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 请求数据失败
     */
    public void loadFail() {
        // Only stops the indicators. View visibility is left as it was, so a failure does not show
        // the error view here.
        stopRefreshOrLoad();
    }

    /**
     * 进行刷新
     */
    @Override
    public void onRefresh() {
        // Reapplies the subclass flags before asking the model to refresh, which restores any
        // enable state that another setRefreshOrLoad call had changed.
        setRefreshOrLoad(getRefreshOrLoad());
        mPresenter.getModel().refreshData();
    }

    /**
     * 手动刷新
     */
    public void refresh() {
        // Opens the refresh state on the RefreshLayout directly; it does not call the model
        // itself.
        refreshLayout.openRefresh();

    }

    /**
     * 加载更多
     */
    @Override
    public void onloading() {
        // Forwards load-more to the model without changing the enable flags.
        mPresenter.getModel().loadData();
    }

    public void stopRefreshOrLoad() {
        // Ends both states whichever one is active, so loadSuccess and loadFail need not know
        // which gesture started the request.
        refreshLayout.endRefresh();
        refreshLayout.endLoading();
    }

    public View getView() {
        return view;
    }

    public void setRefreshOrLoad(int flag) {
        // Each mask is tested on its own: flag & mask must equal the mask. For example, 0x30000000
        // enables both, 0x20000000 enables only loading, and 0 disables both.
        refreshLayout.setRefreshEnable(ENABLEREFRESH == (flag & BasePage.ENABLEREFRESH));
        refreshLayout.setLoadingEnable(ENABLELOAD == (flag & BasePage.ENABLELOAD));
    }
    public Context getmContext() {
        return mContext;
    }
    
    public void setParam(int position,Object... params){
    	// Forwards the position and the raw varargs array to the model's setrequestParams. Calling
    	// this before initPresenter runs, or with a presenter whose model is null, throws
    	// NullPointerException.
    	mPresenter.getModel().setrequestParams(position,params);
    }
}
