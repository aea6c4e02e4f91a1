/*
 * Holds the connection and chat-room settings for one XMPP session (domain, server host and port,
 * room domain, chat id, credentials, nick, key pair and the user) as a plain serializable bean.
 * DmXmppService looks one up per chat id through getConfig and reads the room domain from it to
 * find the room. It has no validation: every field starts as null or 0 until its setter is called.
 */
package com.ds.xmpp;

import com.ds.xmpp.extend.node.XmppUser;

import java.io.Serializable;

public class XMPPConfigureInfo implements Serializable{
	/**
	 * The serialVersionUID is fixed, so a serialized form stays readable as long as the field
	 * layout is compatible.
	 */
	private static final long serialVersionUID = 8034580741444477102L;
	private String xmpp_domain;
	private String xmpp_server;
	private int xmpp_port;
	private String xmpp_room_domain;
	private String xmpp_live_chat_id;
	private String xmpp_password;
	private String xmpp_nick;
	private String xmpp_username;
	private String xmpp_client_key;
	private String xmpp_server_key;
	private XmppUser user;
	
	public XmppUser getUser() {
		return user;
	}
	public void setUser(XmppUser user) {
		this.user = user;
	}
	public String getXmpp_domain() {
		return xmpp_domain;
	}
	public void setXmpp_domain(String xmpp_domain) {
		this.xmpp_domain = xmpp_domain;
	}
	public String getXmpp_server() {
		return xmpp_server;
	}
	public void setXmpp_server(String xmpp_server) {
		this.xmpp_server = xmpp_server;
	}
	public int getXmpp_port() {
		return xmpp_port;
	}
	public void setXmpp_port(int xmpp_port) {
		this.xmpp_port = xmpp_port;
	}
	public String getXmpp_room_domain() {
		return xmpp_room_domain;
	}
	public void setXmpp_room_domain(String xmpp_room_domain) {
		this.xmpp_room_domain = xmpp_room_domain;
	}
	public String getXmpp_live_chat_id() {
		return xmpp_live_chat_id;
	}
	public void setXmpp_live_chat_id(String xmpp_live_chat_id) {
		this.xmpp_live_chat_id = xmpp_live_chat_id;
	}
	public String getXmpp_password() {
		return xmpp_password;
	}
	public void setXmpp_password(String xmpp_password) {
		this.xmpp_password = xmpp_password;
	}
	public String getXmpp_nick() {
		return xmpp_nick;
	}
	public void setXmpp_nick(String xmpp_nick) {
		this.xmpp_nick = xmpp_nick;
	}
	public String getXmpp_username() {
		return xmpp_username;
	}
	public void setXmpp_username(String xmpp_username) {
		this.xmpp_username = xmpp_username;
	}
	public String getXmpp_client_key() {
		return xmpp_client_key;
	}
	public void setXmpp_client_key(String xmpp_client_key) {
		this.xmpp_client_key = xmpp_client_key;
	}
	public String getXmpp_server_key() {
		return xmpp_server_key;
	}
	public void setXmpp_server_key(String xmpp_server_key) {
		this.xmpp_server_key = xmpp_server_key;
	}
	/**
	 * Prints null for an unset password and "***" for any set one, so the secret never reaches
	 * logs. The client key, the server key and the user are left out entirely.
	 */
	@Override
	public String toString() {
		return "XMPPConfigureInfo [xmpp_domain=" + xmpp_domain
				+ ", xmpp_server=" + xmpp_server + ", xmpp_port=" + xmpp_port
				+ ", xmpp_room_domain=" + xmpp_room_domain
				+ ", xmpp_live_chat_id=" + xmpp_live_chat_id
				+ ", xmpp_password=" + (xmpp_password == null ? null : "***") + ", xmpp_nick="
				+ xmpp_nick + ", xmpp_username=" + xmpp_username + "]";
	}
}
