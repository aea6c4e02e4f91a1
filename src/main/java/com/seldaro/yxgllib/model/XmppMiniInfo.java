/*
 * A plain mutable bean of nine String fields and one int port, each with a setter and a getter
 * that copy the value straight in and out. There is no constructor logic and no validation, so
 * unset strings read as null and the port reads as 0. The field names use underscores, and the
 * accessor names repeat them exactly, including the spelling of sever_key.
 */
package com.seldaro.yxgllib.model;

public class XmppMiniInfo {
	

	private String client_key;
	/**
	 * The spelling sever_key is carried into getSever_key and setSever_key, so callers must use
	 * that exact name.
	 */
	private String sever_key;
	private String xmpp_domain;
	private String xmpp_live_chat_id;
	private String xmpp_nick;
	/**
	 * Held as an ordinary String and returned unchanged by the getter.
	 */
	private String xmpp_password;
	/**
	 * Defaults to 0 until set. setXmpp_port accepts any int, including negative values or values
	 * above 65535, without checking.
	 */
	private int xmpp_port;
	private String xmpp_room_domain;
	private String xmpp_server;
	/**
	 * Like every other String field, this stays null until its setter is called.
	 */
	private String xmpp_username;
	
	public void setClient_key(String client_key) {
	    this.client_key = client_key;
	}
	public String getClient_key() {
	    return client_key;
	}
	
	public void setSever_key(String sever_key) {
	    this.sever_key = sever_key;
	}
	public String getSever_key() {
	    return sever_key;
	}
	
	public void setXmpp_domain(String xmpp_domain) {
	    this.xmpp_domain = xmpp_domain;
	}
	public String getXmpp_domain() {
	    return xmpp_domain;
	}
	
	public void setXmpp_live_chat_id(String xmpp_live_chat_id) {
	    this.xmpp_live_chat_id = xmpp_live_chat_id;
	}
	public String getXmpp_live_chat_id() {
	    return xmpp_live_chat_id;
	}
	
	public void setXmpp_nick(String xmpp_nick) {
	    this.xmpp_nick = xmpp_nick;
	}
	public String getXmpp_nick() {
	    return xmpp_nick;
	}
	
	public void setXmpp_password(String xmpp_password) {
	    this.xmpp_password = xmpp_password;
	}
	public String getXmpp_password() {
	    return xmpp_password;
	}
	
	public void setXmpp_port(int xmpp_port) {
	    this.xmpp_port = xmpp_port;
	}
	public int getXmpp_port() {
	    return xmpp_port;
	}
	
	public void setXmpp_room_domain(String xmpp_room_domain) {
	    this.xmpp_room_domain = xmpp_room_domain;
	}
	public String getXmpp_room_domain() {
	    return xmpp_room_domain;
	}
	
	public void setXmpp_server(String xmpp_server) {
	    this.xmpp_server = xmpp_server;
	}
	public String getXmpp_server() {
	    return xmpp_server;
	}
	
	public void setXmpp_username(String xmpp_username) {
	    this.xmpp_username = xmpp_username;
	}
	public String getXmpp_username() {
	    return xmpp_username;
	}
	


}
