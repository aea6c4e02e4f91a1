/*
 * Base for runnable tasks that carry one RestMsg, which subclasses read in run through the
 * protected msg field.
 */
package com.seldaro.yxgl.communication.task;

import com.seldaro.yxgl.communication.RestMsg;

public abstract class Task implements Runnable{
	
	protected RestMsg msg;
	
	public Task(RestMsg msg){
		setMsg(msg);
	}
	
	public void setMsg(RestMsg msg) {
		this.msg = msg;
	}
	
	public RestMsg getMsg() {
		return msg;
	}
}
