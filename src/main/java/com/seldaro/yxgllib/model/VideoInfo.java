/*
 * A plain mutable bean of int and String fields, each with one setter and one getter that store
 * and return the value unchanged. There is no explicit constructor, so every int starts at 0 and
 * every String at null. No validation or derived value exists; the bean only carries what callers
 * set.
 */
package com.seldaro.yxgllib.model;

public class VideoInfo {
    /**
     * An int here, while Video keeps its cid as a String.
     */
    private int cid;
    private String cover_url;
    /**
     * Stored as an int, unlike the long duration in Video, so values outside the int range cannot
     * be held.
     */
    private int duration;
    private String share_url;
    private int src_type;
    /**
     * An int with no unit conversion; whatever the caller stores is returned as is.
     */
    private int time;
    private String title;
    private int uid;
    private String video_url;
    private int vid;
    /**
     * Starts at 0 and is never incremented here; only setLook_count changes it.
     */
    private int look_count;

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

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    public void setLook_count(int look_count) {
        this.look_count = look_count;
    }

    public int getLook_count() {
        return look_count;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setSrc_type(int src_type) {
        this.src_type = src_type;
    }

    public int getSrc_type() {
        return src_type;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getTime() {
        return time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getUid() {
        return uid;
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
