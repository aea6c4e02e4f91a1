/*
 * Describes one gift as a Serializable bean: id, name, image and gif references, currency type and
 * price, animation and combo settings, a selection flag and a ratio. Twelve of the instance fields
 * are Strings, including ones that hold numbers, so callers must parse them and handle null or
 * malformed text themselves. The accessors only store and return fields.
 */
package com.seldaro.yxgllib.model;

import java.io.Serializable;

public class Gift implements Serializable {
    /**
     * The fixed serialVersionUID keeps Java serialization from rejecting a stream when the class
     * changes in compatible ways. Incompatible field changes still break the reading of older
     * data.
     */
    private static final long serialVersionUID = 64007158144480615L;
    private String gid;   //gift id 礼物类型id
    private String name; //礼物名
    private String image;  //礼物图片
    private String currency_type;  //礼物货币类型
    /**
     * price is a String, so parsing is up to the reader; a value such as "10" must be converted
     * before any arithmetic.
     */
    private String price;    //礼物价格
    private String show_type; //动画类型
    private String continuity; //是否需要连击
    private String continuity_max_time; //连续打赏最大时长
    private String start_play_gift_num; //从开始显示礼物算起，会播放几次礼物
    private String gift_gif;  //礼物gif图片
    private String play_num; //播放礼物动画多少次
    private String gift_interval_time; //礼物动画间隔
    /**
     * The boolean accessors are isSelected and setSelected, so bean tools see the property as
     * selected. It defaults to false.
     */
    private boolean isSelected;	//是否是选中style

    private double ratio;		//中奖倍数
    public String getGid() {
        return gid;
    }
    public void setGid(String gid) {
        this.gid = gid;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getImage() {
        return image;
    }
    public void setImage(String image) {
        this.image = image;
    }
    public String getCurrency_type() {
        return currency_type;
    }
    public void setCurrency_type(String currency_type) {
        this.currency_type = currency_type;
    }
    public String getPrice() {
        return price;
    }
    public void setPrice(String price) {
        this.price = price;
    }
    public String getShow_type() {
        return show_type;
    }
    public void setShow_type(String show_type) {
        this.show_type = show_type;
    }
    public String getContinuity() {
        return continuity;
    }
    public void setContinuity(String continuity) {
        this.continuity = continuity;
    }
    public String getContinuity_max_time() {
        return continuity_max_time;
    }
    public void setContinuity_max_time(String continuity_max_time) {
        this.continuity_max_time = continuity_max_time;
    }
    public String getStart_play_gift_num() {
        return start_play_gift_num;
    }
    public void setStart_play_gift_num(String start_play_gift_num) {
        this.start_play_gift_num = start_play_gift_num;
    }
    public String getGift_gif() {
        return gift_gif;
    }
    public void setGift_gif(String gift_gif) {
        this.gift_gif = gift_gif;
    }
    public String getPlay_num() {
        return play_num;
    }
    public void setPlay_num(String play_num) {
        this.play_num = play_num;
    }
    public String getGift_interval_time() {
        return gift_interval_time;
    }

    public void setGift_interval_time(String gift_interval_time) {
        this.gift_interval_time = gift_interval_time;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    /**
     * getRation returns the value set by setRatio, or 0.0 if it was never set.
     */
    public double getRation() {
        return ratio;
    }
}
