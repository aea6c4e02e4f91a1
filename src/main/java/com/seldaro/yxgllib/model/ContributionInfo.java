/*
 * Bean for one contributor entry: a withdrawable coin amount, nickname, portrait link, sex code
 * and numeric user id, each behind a plain getter and setter.
 */
package com.seldaro.yxgllib.model;

public class ContributionInfo {
    /**
     * Kept as a float, so the amount holds only about seven significant digits.
     */
    private float coin_withdraw;
    private String nick_name;
    private String portrait_url;
    private int sex;
    private int uid;
    public void setCoin_withdraw(float coin_withdraw) {
         this.coin_withdraw = coin_withdraw;
     }
     public float getCoin_withdraw() {
         return coin_withdraw;
     }

    public void setNick_name(String nick_name) {
         this.nick_name = nick_name;
     }
     public String getNick_name() {
         return nick_name;
     }

    public void setPortrait_url(String portrait_url) {
         this.portrait_url = portrait_url;
     }
     public String getPortrait_url() {
         return portrait_url;
     }

    public void setSex(int sex) {
         this.sex = sex;
     }
     public int getSex() {
         return sex;
     }

    public void setUid(int uid) {
         this.uid = uid;
     }
     public int getUid() {
         return uid;
     }

}
