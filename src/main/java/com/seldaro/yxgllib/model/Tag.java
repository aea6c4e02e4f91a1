package com.seldaro.yxgllib.model;

import java.io.Serializable;

/**
 * One label of a user (entry of User.tag_list). Serializable because User is passed in intents.
 */
public class Tag implements Serializable {
	/**
	 * Kept fixed so a Tag inside a serialized User stays readable.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
