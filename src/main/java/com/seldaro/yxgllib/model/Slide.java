/*
 * Two int constants: TYPE_LOADMORE is 1 and TYPE_REFRESH is 2.
 */
package com.seldaro.yxgllib.model;

public class Slide {
	public static final int TYPE_LOADMORE = 1;
	public static final int TYPE_REFRESH = 2;

}
