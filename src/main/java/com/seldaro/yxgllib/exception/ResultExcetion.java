/*
 * Checked exception for business-layer data errors, carrying an integer code set in the
 * constructor.
 */
package com.seldaro.yxgllib.exception;

/**
 * <p>
 * 业务层数据异常
 */
public class ResultExcetion extends Exception {

    private static final long serialVersionUID = 7312443881092182276L;

    private int code;

    public ResultExcetion(int code){
        this.code = code;
    }
  }
