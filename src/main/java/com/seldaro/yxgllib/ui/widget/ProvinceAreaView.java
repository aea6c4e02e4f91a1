/*
 * Lists province names as rows in an inflated container and reports which one is tapped.
 * addSelectedProvinceViews rebuilds the rows from a list of Cityinfo. Each row is colored by
 * comparing its name with the province stored in the ChoosedAreaManager singleton, and a tap on a
 * row passes its Cityinfo to the registered listener.
 */
package com.seldaro.yxgllib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldaro.dq_library_union.R;
import com.seldaro.yxgllib.manager.ChoosedAreaManager;

import java.util.List;

/**
 * 省级界面
 */
public class ProvinceAreaView extends LinearLayout{

    /**
     * 内容layout
     */
    private LinearLayout mContentLayout;
    /**
     * 省点击监听
     */
    private OnCityNameClickListener mListener;
    /**
     * 上下文
     */
    private Context mContext;
    /**
     * 填充器
     */
    private LayoutInflater mLayoutInflater;

    public ProvinceAreaView(Context context) {
        super(context);
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        init();
    }

    public ProvinceAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        init();
    }

    public void setOnCityNameClick(OnCityNameClickListener listener){
        mListener = listener;
    }

    /**
     * 初始化
     */
    private void init(){
        inflate(mContext, R.layout.choose_area_view_layout, this);
        mContentLayout = (LinearLayout)findViewById(R.id.contentLayout);
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * 添加数据
     * @param list
     */
    public void addSelectedProvinceViews(List<Cityinfo> list){
        // A null or empty list hides the whole view and returns before removeAllViews, so rows
        // from the previous call stay in place, only hidden.
        if(list == null || list.size() == 0){
            setVisibility(View.GONE);
            return ;
        }
        setVisibility(View.VISIBLE);
        mContentLayout.removeAllViews();
        for(final Cityinfo info : list){
            addProvinceView(info);
        }
    }

    /**
     * 添加地区
     * @param info
     */
    private void addProvinceView(final Cityinfo info){
        // Inflating with a null parent drops the layout_ attributes on the item's root, so addView
        // gives the row the container's default layout params.
        View view = mLayoutInflater.inflate(R.layout.province_item_layout, null);
        final TextView cityName = (TextView) view.findViewById(R.id.tag);
        cityName.setText(info.getCity_name());

        if(ChoosedAreaManager.getInstance().getProvince() != null) {

            // The row whose name equals the stored province gets home_list_normal. Every other row
            // gets top_item_selected, as do all rows when no province is stored.
            if (ChoosedAreaManager.getInstance().getProvince().equals(info.getCity_name())){
                cityName.setBackgroundColor(getResources().getColor(R.color.home_list_normal));
            } else {
                cityName.setBackgroundColor(getResources().getColor(R.color.top_item_selected));
            }

        }else {
            cityName.setBackgroundColor(getResources().getColor(R.color.top_item_selected));
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The listener is called directly, so it has to be set through setOnCityNameClick
                // before rows can be tapped.
                mListener.onProvinceClick(info);
                cityName.setEnabled(true);
            }
        });
        mContentLayout.addView(view);
    }

    /**
     * 省文字点击
     */
    public interface OnCityNameClickListener{
        void onProvinceClick(Cityinfo info);
    }
}
