/*
 * Sends GET and form POST requests and returns the raw response bytes, with connection settings.
 * GET takes its timeout in seconds, while the setters take milliseconds.
 */
package com.seldaro.yxgl.communication;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;

public interface UrlExecutor {
	public byte[] executeGet(String url, int timeoutSeconds) ;
	public byte[] executePost(String url, List<NameValuePair> params, List<Header> headers) ;
	public void setConnectTimeout( int timeoutMillis);
	public void setKeepAlive(boolean keepAlive);
	public void setMaxConnections( int max);
	public void setMaxConnectionsPerHost( int max);
	public void setReadTimeout( int timeoutMillis);
}
