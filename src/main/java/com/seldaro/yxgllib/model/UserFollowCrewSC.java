/*
 * Holds three values, an int cid, an error message and an int rcode, through plain accessors; both
 * ints read 0 until set.
 */
package com.seldaro.yxgllib.model;

public class UserFollowCrewSC {

	private int cid;
	private String err_msg;
	private int rcode;
	public void setCid(int cid)
	{
		this.cid=cid;
	}
	public int getCid()
	{
		return cid;
	}
	
	public void setErr_msg(String err_msg)
	{
		this.err_msg=err_msg;
	}
	public String getErr_msg()
	{
		return err_msg;
	}
	
	public void setRcode(int rcode)
	{
		this.rcode=rcode;
	}
	
	public int getRcode()
	{
		return rcode;
	}
}
