/*
 * Holds two public integer constants, 80 and 3, and nothing else.
 */
package com.seldaro.yxgllib.model;

public class VideoHorizonOrVerticalInfo {
    public static final int VERTICAL_VIDEO = 80;
    public static final int VERTICAL_HORIZON = 3;
}
