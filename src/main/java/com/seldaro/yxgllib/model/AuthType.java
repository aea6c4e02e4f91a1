package com.seldaro.yxgllib.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One category of the /cate/get_list reply, with up to video_limit of its videos.
 */
public class AuthType implements Serializable {
	/**
	 * Kept fixed so serialized instances stay readable while the fields remain compatible.
	 */
	private static final long serialVersionUID = 1L;
	public String cate_id;
	public String cate_name;
	/**
	 * Starts as an empty list so callers can iterate without a null check.
	 */
	public List<User> video_list = new ArrayList<User>();

	@Override
	public String toString() {
		return "AuthType [cate_id=" + cate_id + ", cate_name=" + cate_name + ", video_list=" + video_list + "]";
	}
}
