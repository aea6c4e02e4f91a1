/*
 * Holds one page of VideoInfo entries with the rcode and err_msg pair, the paging fields top,
 * bottom, has_more and slide, and a separate video_total_count.
 */
package com.seldaro.yxgllib.model;

import java.util.List;

public class GetCrewVideoListSC {
	private String bottom;
	private String err_msg;
	private boolean has_more;
	private int rcode;
	private int slide;
	private String top;
	/**
	 * video_list is returned as the same instance that was set.
	 */
	private List<VideoInfo> video_list;
	/**
	 * video_total_count is its own field and is not computed from video_list, so it can exceed the
	 * size of the page held here. It reads 0 when never set.
	 */
	private int video_total_count;
	
	public void setBottom(String bottom) {
		this.bottom = bottom;
	}
	public String getBottom() {
		return this.bottom;
	}
	public void setErr_msg(String err_msg) {
		this.err_msg = err_msg;
	}
	public String getErr_msg() {
		return this.err_msg;
	}
	public void setHas_more(boolean has_more) {
		this.has_more = has_more;
	}
	public boolean getHas_more() {
		return this.has_more;
	}
	public void setRcode(int rcode) {
		this.rcode = rcode;
	}
	public int getRcode() {
		return this.rcode;
	}
	public void setSlide(int slide) {
		this.slide = slide;
	}
	public int getSlide() {
		return this.slide;
	}
	public void setTop(String top) {
		this.top = top;
	}
	public String getTop() {
		return this.top;
	}
	public void setVideo_total_count(int video_total_count) {
		this.video_total_count = video_total_count;
	}
	public int getVideo_total_count() {
		return this.video_total_count;
	}
	public void setVideo_list(List<VideoInfo> video_list) {
		this.video_list = video_list;
	}
	public List<VideoInfo> getVideo_list() {
		return this.video_list;
	}
	
}
