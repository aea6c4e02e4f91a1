/*
 * Lists city rows inside a vertical container, one inflated row per entry. The view hides itself
 * when given no cities. A row shows a check image when its name equals the city held by
 * ChoosedAreaManager. Tapping a row passes that city to the listener set through
 * setOnCityNameClick.
 */
package com.seldaro.yxgllib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldaro.dq_library_union.R;
import com.seldaro.yxgllib.manager.ChoosedAreaManager;

import java.util.List;

public class CityAreaView extends LinearLayout {

    private LinearLayout mContentLayout;
    private OnCityNameClickListener mListener;
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public CityAreaView(Context context) {
        super(context);
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        init();
    }

    public CityAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        init();
    }

    public void setOnCityNameClick(OnCityNameClickListener listener) {
        mListener = listener;
    }

    private void init() {
        inflate(mContext, R.layout.choose_area_view_layout, this);
        mContentLayout = (LinearLayout) findViewById(R.id.contentLayout);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void addSelectedCityViews(List<Cityinfo> list) {
    	
        // For a null or empty list the view is only hidden, and the previous rows stay in the
        // container.
        if (list == null || list.size() == 0) {
            this.setVisibility(GONE);
            return;
        }
        this.setVisibility(VISIBLE);
        // Clearing first makes each call replace the rows instead of appending to them.
        mContentLayout.removeAllViews();
        for (final Cityinfo info : list) {
            addCityView(info);
        }
    }

    private void addCityView(final Cityinfo info) {
        View cityView = mLayoutInflater.inflate(R.layout.city_item_layout, null);
        final TextView cityName = (TextView) cityView.findViewById(R.id.tag);
        final ImageView choosedCity = (ImageView) cityView.findViewById(R.id.alreadyChoosed);
        cityName.setText(info.getCity_name());

        // The check mark appears only on an exact, case-sensitive match with the manager's city.
        // When no city is stored, the mark keeps its visibility from the layout and the name is
        // deselected.
        if (ChoosedAreaManager.getInstance().getCity() != null) {
            if (ChoosedAreaManager.getInstance().getCity().equals(info.getCity_name())) {
                choosedCity.setVisibility(View.VISIBLE);
            } else {
                choosedCity.setVisibility(View.GONE);
            }
        } else {
            cityName.setSelected(false);
        }

        cityView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // mListener must be set before a tap, since it is called without a null check.
                mListener.onCityNameClick(info);
                cityName.setEnabled(true);
            }
        });
        mContentLayout.addView(cityView);
    }

    public interface OnCityNameClickListener {
        public void onCityNameClick(Cityinfo city);
    }
}
