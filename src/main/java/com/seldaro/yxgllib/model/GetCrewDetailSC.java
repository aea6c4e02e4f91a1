/*
 * Holds one crew detail result as plain mutable fields: the rcode and err_msg status pair, the
 * title, summary and cover_url text, the actor and director lists, image and video samples, and
 * several counters. Each field is written only by its setter and read back by its getter, with no
 * checks and no derived values, so whatever fills the object decides all of its content. Unset
 * fields keep Java defaults: null for the Strings, the lists and video, 0 for the ints, and false
 * for follow_status.
 */
package com.seldaro.yxgllib.model;

import java.util.List;

public class GetCrewDetailSC {
	/**
	 * Actors and directors share the CrewUserInfo element type. The getters hand back the same
	 * list instance that was set, so edits by a caller change this object too.
	 */
	private List<CrewUserInfo> actors;
	private int cid;
	private String cover_url;
	private List<CrewUserInfo> directors;
	private String err_msg;
	private int fans_count;
	private boolean follow_status;
	private List<ImageInfo> image_list;
	/**
	 * image_total_count is stored apart from image_list and is never compared with its size, so
	 * the two may differ.
	 */
	private int image_total_count;
	private int rcode;
	private String summary;
	private int theme_count;
	private String title;
	private CrewVideoInfo video;
	private int video_total_count;
	
	public void setActors(List<CrewUserInfo> actors) {
		this.actors = actors;
	}
	public List<CrewUserInfo> getActors() {
		return this.actors;
	}
	public void setCid(int cid) {
		this.cid = cid;
	}
	public int getCid() {
		return this.cid;
	}
	public void setCover_url(String cover_url) {
		this.cover_url = cover_url;
	}
	public String getCover_url() {
		return this.cover_url;
	}
	public void setDirectors(List<CrewUserInfo> directors) {
		this.directors = directors;
	}
	public List<CrewUserInfo> getDirectors() {
		return this.directors;
	}
	public void setErr_msg(String err_msg) {
		this.err_msg = err_msg;
	}
	public String getErr_msg() {
		return this.err_msg;
	}
	public void setFans_count(int fans_count) {
		this.fans_count = fans_count;
	}
	public int getFans_count() {
		return this.fans_count;
	}
	public void setFollow_status(boolean follow_status) {
		this.follow_status = follow_status;
	}
	public boolean getFollow_status() {
		return this.follow_status;
	}
	public void setImage_list(List<ImageInfo> image_list) {
		this.image_list = image_list;
	}
	public List<ImageInfo> getImage_list() {
		return this.image_list;
	}
	public void setImage_total_count(int image_total_count) {
		this.image_total_count = image_total_count;
	}
	public int getImage_total_count() {
		return this.image_total_count;
	}
	public void setRcode(int rcode) {
		this.rcode = rcode;
	}
	public int getRcode() {
		return this.rcode;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public String getSummary() {
		return this.summary;
	}
	public void setTheme_count(int theme_count) {
		this.theme_count = theme_count;
	}
	public int getTheme_count() {
		return this.theme_count;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitle() {
		return this.title;
	}
	public void setVideo(CrewVideoInfo video) {
		this.video = video;
	}
	public CrewVideoInfo getVideo() {
		return this.video;
	}
	public void setVideo_total_count(int video_total_count) {
		this.video_total_count = video_total_count;
	}
	public int getVideo_total_count() {
		return this.video_total_count;
	}
	
}
