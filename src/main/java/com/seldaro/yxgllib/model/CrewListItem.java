/*
 * Bean for one crew in a list, holding its id, title, brief and cover link together with its
 * actors and dynamic feed items. The getters return the stored lists themselves, so changes made
 * through them change this object.
 */
package com.seldaro.yxgllib.model;

import java.util.List;

public class CrewListItem {

    /**
     * Both lists stay null until set; nothing here creates empty ones.
     */
    private List<CrewUserInfo> actors;
    private String brief;
    private int cid;
    private String cover_url;
    private List<DynamicItem> dynamic_items;
    private String title;
    public void setActors(List<CrewUserInfo> actors) {
         this.actors = actors;
     }
     public List<CrewUserInfo> getActors() {
         return actors;
     }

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

    public void setDynamic_items(List<DynamicItem> dynamic_items) {
         this.dynamic_items = dynamic_items;
     }
     public List<DynamicItem> getDynamic_items() {
         return dynamic_items;
     }

    public void setTitle(String title) {
         this.title = title;
     }
     public String getTitle() {
         return title;
     }

}
