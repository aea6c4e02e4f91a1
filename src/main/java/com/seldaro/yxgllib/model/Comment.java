package com.seldaro.yxgllib.model;

/**
 * One comment under a video: the writer's nickname and head image, and the text.
 */
public class Comment {
	/**
	 * All three fields start null and the setters accept null, so views need their own fallbacks.
	 */
	private String nick;
	private String head_image_url;
	private String content;

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getHead_image_url() {
		return head_image_url;
	}

	public void setHead_image_url(String head_image_url) {
		this.head_image_url = head_image_url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
