/*
 * Wraps a protocol DataItem together with a display-type string chosen from the four constants,
 * defaulting to TYPE_NORMOL.
 */
package com.seldaro.yxgllib.model;

import CSProtocol.CSProto;

/**
 * 对帖子的封装类，附带显示类型（热帖、全部、查看更多、普通）
 *
 */

public class PostItem {
    private CSProto.DataItem dataItem;
    public static final String TYPE_HOT_TIE ="type_hot_tie";
    public static final String TYPE_ALL_TIE ="type_all_tie";
    public static final String TYPE_CHECKMORE="type_checkmore";
    public static final String TYPE_NORMOL="type_normol";

    public void setDataItem(CSProto.DataItem item){
        dataItem =item;
    }

    public CSProto.DataItem getDataItem(){
        return dataItem;
    }

    private String type=TYPE_NORMOL;

    /**
     * Any string is stored as given. Nothing restricts it to the four constants above.
     */
    public void setType(String anwserType){
        type=anwserType;
    }

    public String getType(){
        return type;
    }

}
