/*
 * Bean for the short form of a crew: numeric id, title, brief and cover link, as nested in
 * DynamicItem and GetCommunityTopicSC.
 */
package com.seldaro.yxgllib.model;

public class CrewMiniInfo {
    private String brief;
    /**
     * cid is 0 and the strings are null until set; no defaults beyond Java's apply.
     */
    private int cid;
    private String cover_url;
    private String title;
    public void setBrief(String brief) {
         this.brief = brief;
     }
     public String getBrief() {
         return brief;
     }

    public void setCid(int cid) {
         this.cid = cid;
     }
     public int getCid() {
         return cid;
     }

    public void setCover_url(String cover_url) {
         this.cover_url = cover_url;
     }
     public String getCover_url() {
         return cover_url;
     }

    public void setTitle(String title) {
         this.title = title;
     }
     public String getTitle() {
         return title;
     }

}
