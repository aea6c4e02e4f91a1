/*
 * Two int constants: USER_SEX_MAN is 1 and USER_SEX_WOMEN is 2.
 */
package com.seldaro.yxgllib.model;

public class Sex {
	public static final int USER_SEX_MAN = 1;
	public static final int USER_SEX_WOMEN = 2;
}
