/*
 * Base wrapper for server replies: an integer code, typed data and a message, with bean-style
 * getters and setters. Subclasses fix the data type so ResponseListener can parse them or build
 * them by reflection. isSuccess, isNetworkErr and getMsg interpret the code through ResultCode
 * values and code_ string resources.
 */
package com.seldaro.yxgllib.http.rs;

import android.content.Context;
import android.content.res.Resources;

import com.seldaro.dq_library_union.R;
import com.seldaro.yxgllib.http.ResultCode;

import java.util.ArrayList;
import java.util.List;

/**
 * 最顶级的HttpResult
 *
 * @param <T>
 */
public class Result<T>
{

    private int result_code;
    private T result_data;
    private String result_mag;


    /**
     * Null data is empty. A List is empty at size 0. A ResultList is empty when its inner list is
     * null or has size 0. Any other non-null data, such as a User object, counts as not empty.
     */
    public final boolean isEmpty() {
        boolean result = true;
        T d = getResult_data();
        if (d != null) {
            result = false;
            if (d instanceof List) {
                if (((List<?>) d).size() == 0) {
                    result = true;
                }
            } else if (d instanceof ResultList) {
                ResultList<?> result_d = ((ResultList<?>) d);
                ArrayList<?> list = result_d.getResult();
                if (list == null || list.size() == 0) {
                    result = true;
                }
            }
        }
        return result;
    }

    public boolean isSuccess()
    {
        return result_code == ResultCode.SUCCESS;
    }


    /**
     * True only for UNKNOWN, which ResponseListener sets when Volley reports no network response;
     * an HTTP 500 reply stores 500 and returns false here.
     */
    public boolean isNetworkErr()
    {
        return result_code == ResultCode.UNKNOWN;
    }

    public String getMsg(Context context)
    {
        if (context == null)
        {
            return null;
        }
        String msg = "";
        try
        {
            Resources res = context.getResources();
            int resId = context.getResources().getIdentifier("code_" + result_code, "string", context.getPackageName());
            // An unknown code gives resource id 0, so the message stays empty; only an exception
            // falls back to the code_500 text.
            if (resId > 0)
            {
                msg = String.format(res.getString(resId));
            }
        } catch (Exception e)
        {
            msg = context.getString(R.string.code_500);
        }
        return msg;
    }


    public int getResult_code()
    {
        return result_code;
    }


    public void setResult_code(int result_code)
    {
        this.result_code = result_code;
    }


    public T getResult_data()
    {
        return result_data;
    }


    public void setResult_data(T result_data)
    {
        this.result_data = result_data;
    }


    public String getResult_mag()
    {
        return result_mag;
    }


    public void setResult_mag(String result_mag)
    {
        this.result_mag = result_mag;
    }


    @Override
    public String toString()
    {
        return "Result [result_code=" + result_code + ", result_data=" + result_data + ", result_mag="
                + result_mag + "]";
    }

}
