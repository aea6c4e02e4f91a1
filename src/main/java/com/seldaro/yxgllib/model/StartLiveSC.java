/*
 * Holds the fields of a start-live reply: an int rcode with an error message, a client key and a
 * sever_key string, and a group of xmpp-prefixed settings giving server, port, domain, room
 * domain, chat id, username, nick and password. Each field has its own setter and getter that
 * store or return the value unchanged, so the object is a flat bag with no derived values and no
 * validation. Callers must check rcode before trusting the connection fields.
 */
package com.seldaro.yxgllib.model;

public class StartLiveSC {
	private String client_key;
	private String err_msg;
	/**
	 * Defaults to 0, the same value that ResultCode.HTTP_SUC uses.
	 */
	private int rcode;
	private String sever_key;
	private String xmpp_domain;
	private String xmpp_live_chat_id;
	private String xmpp_nick;
	private String xmpp_password;
	/**
	 * The only int among the connection settings. It reads 0 until set, so a missing port cannot
	 * be told apart from an explicit 0.
	 */
	private int xmpp_port;
	private String xmpp_room_domain;
	private String xmpp_server;
	private String xmpp_username;
	public void setClient_key(String client_key){
		this.client_key= client_key;
	}
	public String getClient_key(){
		return this.client_key;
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
	public void setSever_key(String sever_key){
		this.sever_key= sever_key;
	}
	public String getSever_key(){
		return this.sever_key;
	}
	public void setXmpp_domain(String xmpp_domain){
		this.xmpp_domain= xmpp_domain;
	}
	public String getXmpp_domain(){
		return this.xmpp_domain;
	}
	public void setXmpp_live_chat_id(String xmpp_live_chat_id){
		this.xmpp_live_chat_id= xmpp_live_chat_id;
	}
	public String getXmpp_live_chat_id(){
		return this.xmpp_live_chat_id;
	}
	public void setXmpp_nick(String xmpp_nick){
		this.xmpp_nick= xmpp_nick;
	}
	public String getXmpp_nick(){
		return this.xmpp_nick;
	}
	public void setXmpp_password(String xmpp_password){
		this.xmpp_password= xmpp_password;
	}
	public String getXmpp_password(){
		return this.xmpp_password;
	}
	public void setXmpp_port(int xmpp_port){
		this.xmpp_port= xmpp_port;
	}
	public int getXmpp_port(){
		return this.xmpp_port;
	}
	public void setXmpp_room_domain(String xmpp_room_domain){
		this.xmpp_room_domain= xmpp_room_domain;
	}
	public String getXmpp_room_domain(){
		return this.xmpp_room_domain;
	}
	public void setXmpp_server(String xmpp_server){
		this.xmpp_server= xmpp_server;
	}
	public String getXmpp_server(){
		return this.xmpp_server;
	}
	public void setXmpp_username(String xmpp_username){
		this.xmpp_username= xmpp_username;
	}
	public String getXmpp_username(){
		return this.xmpp_username;
	}

}
