/*
 * Checked exception for errors returned by the network layer, carrying an integer code from its
 * constructor.
 */
package com.seldaro.yxgllib.exception;

/**
 * <p>
 * 网络层返回异常
 */
public class ServerExcetion extends Exception {

	private static final long serialVersionUID = 7312443881092182276L;

	private int code;

	public ServerExcetion(int code) {
		this.code = code;
	}
}
