/*
 * A serializable holder for one video's URLs, names, timestamps, sizes, upload progress and
 * several string and integer attributes, with getters and setters for most fields. Equality and
 * hashing use only six fields: create time, duration, icon URL, name, size and URL. Two instances
 * that match on those six are equal even when their ids, titles, tags or upload progress differ.
 * The status field starts at -1 and is read and written only through getShareType and
 * setShareType.
 */
package com.seldaro.yxgllib.model;

import java.io.Serializable;

public class Video implements Serializable {
    /**
     * Fixed stream class version; changing it makes previously serialized Video instances fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -3557567090879823210L;
    private String videoIconUrl;
    private String videoName;
    private String videoUrl;
    private long videoCreateTime;
    private long videoDuration;
    private long videoSize;
    private String videoId;
    private float uploadProgress;
    /**
     * Starts at -1 for both constructors, so -1 means setShareType has not been called since
     * construction.
     */
    private int status = -1;
    private String videoNewName;
    private String videoTitle;
    private String videoDesc;
    private String videoShareUrl;
    private int ownerId;
    private String cid;
    private String tag;
    private String tagName;
    private String qnKeyForVideo;
    private String qnPersistentID;
    /**
     * Public and without accessors; it is left out of equals, hashCode and toString, so it never
     * affects comparison or logging.
     */
    public String activityID;

    /**
     * Leaves every reference field null, including cid, numeric fields at zero and status at -1.
     */
    public Video() {
    }

    /**
     * Sets exactly the six fields that equals and hashCode compare, plus cid; every other field
     * keeps its default.
     */
    public Video(String videoIconUrl, String videoName, String videoUrl,
                 long videoCreateTime, long videoDuration, long videoSize) {
        super();
        this.videoIconUrl = videoIconUrl;
        this.videoName = videoName;
        this.videoUrl = videoUrl;
        this.videoCreateTime = videoCreateTime;
        this.videoDuration = videoDuration;
        this.videoSize = videoSize;
        // Only this constructor gives cid a value, so an instance built with the no-arg
        // constructor has a null cid until setCid is called.
        this.cid = "0";
    }

    public String getVideoIconUrl() {
        return videoIconUrl;
    }

    public void setVideoIconUrl(String videoIconUrl) {
        this.videoIconUrl = videoIconUrl;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public long getVideoCreateTime() {
        return videoCreateTime;
    }

    public void setVideoCreateTime(long videoCreateTime) {
        this.videoCreateTime = videoCreateTime;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    public long getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(long videoSize) {
        this.videoSize = videoSize;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getVideoDesc() {
        return videoDesc;
    }

    public void setVideoDesc(String videoDesc) {
        this.videoDesc = videoDesc;
    }

    public String getVideoShareUrl() {
        return videoShareUrl;
    }

    public void setVideoShareUrl(String videoShareUrl) {
        this.videoShareUrl = videoShareUrl;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public float getUploadProgress() {
        return uploadProgress;
    }

    public void setUploadProgress(float uploadProgress) {
        this.uploadProgress = uploadProgress;
    }

    /**
     * Returns the status field; no separate share-type field exists.
     */
    public int getShareType() {
        return status;
    }

    /**
     * Overwrites status, the same value getShareType returns.
     */
    public void setShareType(int shareType) {
        this.status = shareType;
    }

    public String getVideoNewName() {
        return videoNewName;
    }

    public void setVideoNewName(String videoNewName) {
        this.videoNewName = videoNewName;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    @Override
    public int hashCode() {
        // Starts from 1 and, for each field, multiplies the running result by 31 before adding the
        // field's hash. The six fields match those compared in equals, so equal videos always get
        // equal hash codes.
        final int prime = 31;
        int result = 1;
        // A long is folded into an int by XOR-ing its high 32 bits into its low 32 bits. For
        // example, 0x100000005 gives 0x100000004 after the XOR, and the int cast keeps 4.
        result = prime * result + (int) (videoCreateTime ^ (videoCreateTime >>> 32));
        result = prime * result + (int) (videoDuration ^ (videoDuration >>> 32));
        // A null string contributes 0. A null icon URL and a URL whose hashCode is 0 therefore
        // hash the same, though equals still tells them apart.
        result = prime * result + ((videoIconUrl == null) ? 0 : videoIconUrl.hashCode());
        result = prime * result + ((videoName == null) ? 0 : videoName.hashCode());
        result = prime * result + (int) (videoSize ^ (videoSize >>> 32));
        result = prime * result + ((videoUrl == null) ? 0 : videoUrl.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Compares exact runtime classes rather than using instanceof, so a subclass instance is
        // never equal to a plain Video.
        if (getClass() != obj.getClass())
            return false;
        Video other = (Video) obj;
        if (videoCreateTime != other.videoCreateTime)
            return false;
        if (videoDuration != other.videoDuration)
            return false;
        // Null-aware comparison: two nulls match, while null against a non-null value fails. The
        // name and URL checks below follow the same pattern.
        if (videoIconUrl == null) {
            if (other.videoIconUrl != null)
                return false;
        } else if (!videoIconUrl.equals(other.videoIconUrl))
            return false;
        if (videoName == null) {
            if (other.videoName != null)
                return false;
        } else if (!videoName.equals(other.videoName))
            return false;
        if (videoSize != other.videoSize)
            return false;
        if (videoUrl == null) {
            if (other.videoUrl != null)
                return false;
        } else if (!videoUrl.equals(other.videoUrl))
            return false;
        // Reached only when all six compared fields match; every other field is ignored.
        return true;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getQnKeyForVideo() {
        return qnKeyForVideo;
    }

    public void setQnKeyForVideo(String qnKeyForVideo) {
        this.qnKeyForVideo = qnKeyForVideo;
    }

    public String getQnPersistentID() {
        return qnPersistentID;
    }

    public void setQnPersistentID(String qnPersistentID) {
        this.qnPersistentID = qnPersistentID;
    }

    @Override
    public String toString() {
        // Lists every field except activityID, including status under its field name rather than
        // as a share type.
        return "Video [videoIconUrl=" + videoIconUrl + ", videoName="
                + videoName + ", videoUrl=" + videoUrl + ", videoCreateTime="
                + videoCreateTime + ", videoDuration=" + videoDuration
                + ", videoSize=" + videoSize + ", videoId=" + videoId
                + ", uploadProgress=" + uploadProgress + ", status=" + status
                + ", videoNewName=" + videoNewName + ", videoTitle="
                + videoTitle + ", videoDesc=" + videoDesc + ", videoShareUrl="
                + videoShareUrl + ", ownerId=" + ownerId + ", cid=" + cid
                + ", tag=" + tag + ", tagName=" + tagName + ", qnKeyForVideo="
                + qnKeyForVideo + ", qnPersistentID=" + qnPersistentID + "]";
    }

}
