package com.seldaro.yxgllib.model;

/**
 * One picture of a crew, an entry of image_list in GetCrewDetailSC and GetCrewImageListSC.
 */
public class ImageInfo {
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
