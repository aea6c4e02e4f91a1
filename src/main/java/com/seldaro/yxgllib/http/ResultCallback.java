/*
 * One-method callback that receives a finished request's result, as ResponseListener calls it.
 */
package com.seldaro.yxgllib.http;

public interface ResultCallback<T> {
    void onCallback(T result);
}
