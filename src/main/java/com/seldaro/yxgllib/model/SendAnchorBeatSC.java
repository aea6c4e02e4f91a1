/*
 * Reply holder with an error message string and an int rcode, both set and read unchanged. rcode
 * reads 0 until set.
 */
package com.seldaro.yxgllib.model;

public class SendAnchorBeatSC {
	private String err_msg;
	private int rcode;
	
	public void setErr_msg(String err_msg){
		this.err_msg = err_msg;
	}
	
	public String getErr_msg(){
		return this.err_msg;
	}
	
	public void setRcode(int rcode){
		this.rcode = rcode;
	}
	
	public int getRcode(){
		return this.rcode;
	}
}
