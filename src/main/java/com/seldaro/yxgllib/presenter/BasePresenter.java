/*
 * Base for presenters that link a page to a model: the constructor stores the page, asks the
 * subclass for its model and takes the context from the page. Request results come back through
 * loadSuccess and loadFail, which first update the page's load state; only success passes the
 * result on to the subclass's onLoadData.
 */
package com.seldaro.yxgllib.presenter;

import android.content.Context;

import com.seldaro.yxgllib.http.rs.Result;
import com.seldaro.yxgllib.model.BaseModel;
import com.seldaro.yxgllib.page.BasePage;

public abstract class BasePresenter<P extends BasePage> {

    protected Context mContext;

    protected BaseModel mModel;

    protected P mPage;

    public BasePresenter(P page) {
        this.mPage = page;
        // initModel runs inside the superclass constructor, before subclass field initialisers, so
        // it may use mPage but not the subclass's own fields.
        mModel = initModel();
        mContext = mPage.getmContext();
    }



    /**
     * 请求成功
     * @param methodName 方法
     * @param rs 请求成功返回的数据
     */
    public void loadSuccess(String methodName, Result rs, String from) {
        mPage.loadSuccess();
        onLoadData(methodName, rs, from);
    }

    /**
     * 请求成功后需要做的操作
     * @param methodName 方法
     * @param rs 请求成功返回的数据
     */
    public abstract void onLoadData(String methodName, Result rs, String from);

    /**
     * 请求失败
     * @param methodName 方法
     * @param rs 请求返回的数据
     */
    public void loadFail(String methodName, Result rs, String from) {
        mPage.loadFail();
    }

    /**
     * 没有更多数据了
     */
    public void noMoreData() {
        mPage.stopRefreshOrLoad();
        mPage.setRefreshOrLoad(268435456);
    }

    /**
     * 获取Model，由子类返回具体的Model
     * @return  具体的Model
     */
    protected abstract BaseModel initModel();

    public BaseModel getModel() {
        return mModel;
    }

    public BasePage getPage() {
        return mPage;
    }
}
