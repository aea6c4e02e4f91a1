/*
 * Two int result codes: HTTP_SUC equals 0 and RESROUCE_DELETED equals 20.
 */
package com.seldaro.yxgllib.model;

public class ResultCode {
	public static final int HTTP_SUC = 0;
	public static final int RESROUCE_DELETED = 20;
}
