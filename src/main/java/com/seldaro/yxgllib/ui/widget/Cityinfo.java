package com.seldaro.yxgllib.ui.widget;

import java.io.Serializable;

/**
 * A province or city shown by ProvinceAreaView and CityAreaView.
 */
public class Cityinfo implements Serializable {
    /**
     * Fixed id, so stored instances stay readable while the fields stay unchanged.
     */
    private static final long serialVersionUID = 1L;

    private String city_name;

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }
}
