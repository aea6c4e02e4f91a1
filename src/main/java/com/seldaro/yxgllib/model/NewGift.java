/*
 * Holds a GiftInfo reference that is null until setGift is called, plus its own selection flag
 * starting at false. That flag is separate from the isSelected field inside GiftInfo.
 */
package com.seldaro.yxgllib.model;

/**
 * 在GiftInfo外多加了一个isSelected，用来代表选中状态
 */

public class NewGift {
    private GiftInfo gift;
    private boolean isSelected=false;

    public void setGift(GiftInfo giftInfo) {
        this.gift = giftInfo;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;

    }

    public GiftInfo getGift() {
        return gift;
    }

    public boolean getSelected() {
        return isSelected;
    }


}
