/*
 * Holds one activity as plain public fields together with its list of User entries, and can be
 * serialized or rendered as a single text line.
 */
package com.seldaro.yxgllib.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActiveInfo implements Serializable {	
	private static final long serialVersionUID = -3119522854986905626L;
	/**
	 * Starts as an empty list, so toString can call its toString without a null check; assigning
	 * null here would make toString throw a NullPointerException.
	 */
	public List<User> activity_video_list = new ArrayList<User>();
	public String activity_id;
	public String title;
	public String content;
	public String image;
	public String start_date;
	public String end_date;
	public String url;
	public String prize_url;
	/**
	 * The two counts are ints while click_num is kept as a String, so numeric use of click_num
	 * needs parsing first.
	 */
	public int activity_v_count;
	public int activity_v_click_num;
	public String click_num;
	public String activities_status;//活动状态
	
	@Override
	public String toString() {
		// Builds one line from every field, ending with the list's own toString output.
		return "ActiveInfo [activity_id=" + activity_id + ", title=" + title
				+ ", content=" + content + ", image=" + image
				+ ", start_date=" + start_date + ", end_date=" + end_date
				+ ", url=" + url + ", prize_url=" + prize_url
				+ ", activity_v_count=" + activity_v_count
				+ ", activity_v_click_num=" + activity_v_click_num
				+ ", click_num=" + click_num + ", activities_status="
				+ activities_status + "activity_video_list"+activity_video_list.toString() + "]";
	}
	
	
}
