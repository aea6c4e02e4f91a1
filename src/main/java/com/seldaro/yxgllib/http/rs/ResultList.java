package com.seldaro.yxgllib.http.rs;

import java.util.ArrayList;

/**
 * Paged list payload: the items are in "result"; Result.isEmpty treats a null or empty list as
 * empty.
 */
public class ResultList<T> {

    /**
     * Stays null until setResult is called, so callers read it only after a null check.
     */
    private ArrayList<T> result;

    public ArrayList<T> getResult() {
        return result;
    }

    public void setResult(ArrayList<T> result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "ResultList [result=" + result + "]";
    }
}
