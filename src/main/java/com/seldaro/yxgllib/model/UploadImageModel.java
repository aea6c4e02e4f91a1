/*
 * imgPath and imgUrl strings plus int width and height, all public and unchecked.
 */
package com.seldaro.yxgllib.model;

/**
 * 用来添加帖子时保存数据
 */

public class UploadImageModel {
    public String imgPath;
    public String imgUrl;
    public int width;
    public int height;
}
