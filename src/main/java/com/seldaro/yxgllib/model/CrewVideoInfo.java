/*
 * Bean for one crew video: numeric id, title, cover image link and video link, each behind a plain
 * getter and setter with no checks.
 */
package com.seldaro.yxgllib.model;

public class CrewVideoInfo {

    private String cover_url;
    private String title;
    /**
     * vid is the only numeric field; the links are kept as raw, unparsed strings.
     */
    private int vid;
    private String video_url;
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

    public void setVid(int vid) {
         this.vid = vid;
     }
     public int getVid() {
         return vid;
     }

    public void setVideo_url(String video_url) {
         this.video_url = video_url;
     }
     public String getVideo_url() {
         return video_url;
     }

}
