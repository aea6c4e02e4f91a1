package com.seldaro.yxgllib.model;

/**
 * One picture of a topic, an entry of image_list in TopicInfo and TopicDetailInfo.
 */
public class Image {
	/**
	 * Null until set, and the value is not checked here.
	 */
	private String url;

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return this.url;
	}
}
