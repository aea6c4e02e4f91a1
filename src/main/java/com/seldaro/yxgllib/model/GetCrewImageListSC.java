/*
 * Holds one page of ImageInfo entries with the rcode and err_msg status pair and the same paging
 * fields as the other list results: top, bottom, has_more and slide.
 */
package com.seldaro.yxgllib.model;

import java.util.List;

public class GetCrewImageListSC {
	private String bottom;
	private String err_msg;
	private boolean has_more;
	/**
	 * image_list stays null until set, and getImage_list returns the stored instance rather than a
	 * copy.
	 */
	private List<ImageInfo> image_list;
	private int rcode;
	/**
	 * slide is an int that defaults to 0 and is passed through unchanged.
	 */
	private int slide;
	private String top;
	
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
	public void setImage_list(List<ImageInfo> image_list) {
		this.image_list = image_list;
	}
	public List<ImageInfo> getImage_list() {
		return this.image_list;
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
}
