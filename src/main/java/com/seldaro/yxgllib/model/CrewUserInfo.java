/*
 * Bean for one crew member, as held in CrewListItem's actors list. It carries id, nickname,
 * portrait link, level, role and sex, plus an anchor verification flag and certification flag and
 * text.
 */
package com.seldaro.yxgllib.model;

public class CrewUserInfo {
    /**
     * anchor_verified defaults to false and cert_flag and level to 0 until set, so an unset member
     * reads as unverified.
     */
    private boolean anchor_verified;
    private int cert_flag;
    private String cert_info;
    private int level;
    private String nick_name;
    private String portrait_url;
    /**
     * role is free text; no set of allowed values is enforced here.
     */
    private String role;
    private int sex;
    private int uid;

    public void setAnchor_verified(boolean anchor_verified) {
         this.anchor_verified = anchor_verified;
     }
     public boolean getAnchor_verified() {
         return anchor_verified;
     }

    public void setCert_falg(int cert_falg) {
         this.cert_flag = cert_falg;
     }
     public int getCert_falg() {
         return cert_flag;
     }

    public void setCert_info(String cert_info) {
         this.cert_info = cert_info;
     }
     public String getCert_info() {
         return cert_info;
     }

    public void setLevel(int level) {
         this.level = level;
     }
     public int getLevel() {
         return level;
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

    public void setRole(String role) {
         this.role = role;
     }
     public String getRole() {
         return role;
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
