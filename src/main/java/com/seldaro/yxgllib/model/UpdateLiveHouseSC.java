/*
 * Reply holder with an int rcode and an error message plus cover_url, description and title
 * strings, each with a plain setter and getter. The three strings share their names with fields in
 * LiveHouseInfo.
 */
package com.seldaro.yxgllib.model;

public class UpdateLiveHouseSC {
	private String cover_url;
	private String description;
	private String err_msg;
	/**
	 * Defaults to 0, the same value as ResultCode.HTTP_SUC.
	 */
	private int rcode;
	private String title;
	public void setCover_url(String cover_url){
		this.cover_url= cover_url;
	}
	public String getCover_url(){
		return this.cover_url;
	}
	public void setDescription(String description){
		this.description= description;
	}
	public String getDescription(){
		return this.description;
	}
	public void setErr_msg(String err_msg){
		this.err_msg= err_msg;
	}
	public String getErr_msg(){
		return this.err_msg;
	}
	public void setRcode(int rcode){
		this.rcode= rcode;
	}
	public int getRcode(){
		return this.rcode;
	}
	public void setTitle(String title){
		this.title= title;
	}
	public String getTitle(){
		return this.title;
	}

}
