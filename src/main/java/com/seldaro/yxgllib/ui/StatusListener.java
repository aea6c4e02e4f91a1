/*
 * Callback that receives an int command and returns an int.
 */
package com.seldaro.yxgllib.ui;

public interface StatusListener 
{
	public int notifyStatus(int cmd);
}
