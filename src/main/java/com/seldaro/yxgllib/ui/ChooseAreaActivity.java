/*
 * Builds a province list, and a map from each province name to its cities, from a raw UTF-8 text
 * resource, then feeds them to a province view and a city view. The city view starts on the
 * province ChoosedAreaManager already holds. Tapping a province stores it and refills both views;
 * tapping a city stores it and finishes the activity. readAreas must run before the views are
 * filled, because both collections start empty.
 */
package com.seldaro.yxgllib.ui;

import android.os.Bundle;

import com.seldaro.dq_library_union.R;
import com.seldaro.yxgllib.manager.ChoosedAreaManager;
import com.seldaro.yxgllib.ui.widget.CityAreaView;
import com.seldaro.yxgllib.ui.widget.Cityinfo;
import com.seldaro.yxgllib.ui.widget.ProvinceAreaView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择地区: the provinces beside the cities of the chosen one, from res/raw/china_area (a line per
 * province, then its cities). A province tap sets the province and shows its cities; a city tap
 * sets the city and closes the screen. ChoosedAreaManager tells the listeners (event 1056).
 */
public class ChooseAreaActivity extends NewBaseActivity implements ProvinceAreaView.OnCityNameClickListener,
        CityAreaView.OnCityNameClickListener {
    /**
     * LinkedHashMap keeps provinces in file order. Keys are province names, so they match the name
     * stored in ChoosedAreaManager and the name on a tapped Cityinfo.
     */
    private final Map<String, List<Cityinfo>> mCities = new LinkedHashMap<String, List<Cityinfo>>();
    private final List<Cityinfo> mProvinces = new ArrayList<Cityinfo>();
    private ProvinceAreaView mProvinceView;
    private CityAreaView mCityView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_area_layout);
        readAreas();
        mProvinceView = (ProvinceAreaView) findViewById(R.id.province_view);
        mCityView = (CityAreaView) findViewById(R.id.city_view);
        mProvinceView.setOnCityNameClick(this);
        mCityView.setOnCityNameClick(this);
        mProvinceView.addSelectedProvinceViews(mProvinces);
        // On open, this shows the cities of the province stored by an earlier choice, looked up by
        // name.
        mCityView.addSelectedCityViews(mCities.get(ChoosedAreaManager.getInstance().getProvince()));
    }

    @Override
    public void onProvinceClick(Cityinfo info) {
        ChoosedAreaManager.getInstance().setChoosedProvince(info.getCity_name());
        mProvinceView.addSelectedProvinceViews(mProvinces);
        mCityView.addSelectedCityViews(mCities.get(info.getCity_name()));
    }

    @Override
    public void onCityNameClick(Cityinfo city) {
        ChoosedAreaManager.getInstance().setChoosedCity(city.getCity_name());
        finish();
    }

    private void readAreas() {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    getResources().openRawResource(R.raw.china_area), "UTF-8"));
            try {
                for (String line; (line = reader.readLine()) != null; ) {
                    // Names are split on any run of whitespace, so the line "A B C" gives province
                    // A with cities B and C, and a line holding one name gives an empty city list.
                    String[] names = line.trim().split("\\s+");
                    List<Cityinfo> cities = new ArrayList<Cityinfo>();
                    for (int i = 1; i < names.length; i++) {
                        cities.add(area(names[i]));
                    }
                    mProvinces.add(area(names[0]));
                    mCities.put(names[0], cities);
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            // A missing or unreadable area list stops the screen with an unchecked exception
            // instead of leaving the views empty.
            throw new IllegalStateException("area list not readable", e);
        }
    }

    private static Cityinfo area(String name) {
        Cityinfo info = new Cityinfo();
        info.setCity_name(name);
        return info;
    }
}
