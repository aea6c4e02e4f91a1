/*
 * Serializable bean holding duration, image_url and image_href as plain strings.
 */
package com.seldaro.yxgllib.model;

import java.io.Serializable;

public class BgImage implements Serializable{
	public String duration;
	public String image_url;
	public String image_href;
}
