/*
 * Sends HTTP GET and POST requests through one shared Apache DefaultHttpClient and returns raw
 * response bodies. The constructor prepares the TLS socket factory, builds the client through
 * getHttpClient and adds https to its scheme registry. newHttpGet and newHttpPost build each
 * request with headers and, on some network types, carrier proxy routing, before executeGet or
 * executePost run it. Both return the body for status 200 and 401, but executePost signals failure
 * with null while executeGet throws HttpExecutorException.
 */
package com.seldaro.yxgl.communication;

import com.seldaro.common.NetworkInfoManager;
import com.seldaro.common.Utils;

import java.io.IOException;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.Header;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class HttpClientExecutor extends AbstractUrlExecutor {
	public static final int ERROR_GET_SERVER_MSG = 1;
	static final int DEFAULT_SOCKET_BUFFER_SIZE = 8192;
	private static final String TAG = "HttpClientExecutor";
	/**
	 * This client is built by getHttpClient, and the constructor registers the https scheme on it.
	 * The connectionManager set up in the constructor is not attached to it.
	 */
	private final DefaultHttpClient httpClient;
	private static ClientConnectionManager connectionManager;
	private HttpParams httpParams;
	private boolean keepAlive = false;
	/**
	 * Created eagerly when the class loads, so the constructor and its TLS setup run on first use
	 * of the class.
	 */
	private static HttpClientExecutor instance = new HttpClientExecutor();

	/**
	 * Unchecked and without a message; as an inner class, each instance holds a reference to the
	 * executor that created it.
	 */
	public class HttpExecutorException extends RuntimeException {
		String detail;
	}

	public HttpClientExecutor() {
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));

		// The TLS factory uses the platform's default trust managers, and if building it fails the
		// library's default SSL socket factory is used instead.
		SSLSocketFactory localSSLSocketFactory;;
		try {
			KeyStore localTrustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			localTrustStore.load(null, null);
			localSSLSocketFactory = new MySSLSocketFactory(localTrustStore);
		} catch (Exception e) {
			localSSLSocketFactory = SSLSocketFactory.getSocketFactory();
		}
		localSSLSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

		Scheme schemeHttps = new Scheme("https", localSSLSocketFactory, 443);
		schemeRegistry.register(schemeHttps);

		// httpParams must exist before setMaxConnections and setConnectTimeout run, because both
		// write into it.
		httpParams = new BasicHttpParams();
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);

		setMaxConnections(DEFAULT_MAX_CONNECTIONS);
		setConnectTimeout(HttpClientExecutor.DEFAULT_CONNECT_TIMEOUT);

		// Each construction replaces this static manager, so shutdown acts on the one from the
		// latest instance.
		connectionManager = new ThreadSafeClientConnManager(httpParams,
				schemeRegistry);

		// Arguments are in seconds: 30 becomes 30000 ms for both connect and socket timeouts.
		httpClient = HttpClientExecutor.getHttpClient(30, 30, DEFAULT_SOCKET_BUFFER_SIZE);
		// getHttpClient registers only http, so without this step https URLs would have no
		// matching scheme.
		httpClient.getConnectionManager().getSchemeRegistry().register(schemeHttps);
		httpClient.addResponseInterceptor(new HttpResponseInterceptor() {
			public void process(final HttpResponse response,
					final HttpContext context) throws HttpException, IOException {
			}
		});
	}

	/**
	 * The pool allows 100 connections in total and 50 per route, and waits up to 30000 ms for a
	 * free one; stale checking is off, so reused connections are not probed first.
	 */
	private static DefaultHttpClient getHttpClient(int connectionTimeout,
			int soTimeout, int bufferSize) {
		HttpParams httpParams = new BasicHttpParams();
		ConnManagerParams.setMaxTotalConnections(httpParams, 100);
		ConnManagerParams
				.setMaxConnectionsPerRoute(httpParams, new ConnPerRouteBean(50));
		ConnManagerParams.setTimeout(httpParams, 30000);

		HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
		HttpConnectionParams.setConnectionTimeout(httpParams,
				connectionTimeout * 1000);
		HttpConnectionParams.setSoTimeout(httpParams, soTimeout * 1000);
		HttpConnectionParams.setSocketBufferSize(httpParams, bufferSize);

		SchemeRegistry supportedSchemes = new SchemeRegistry();

		SocketFactory sf = PlainSocketFactory.getSocketFactory();
		supportedSchemes.register(new Scheme("http", sf, 80));

		ClientConnectionManager ccm = new ThreadSafeClientConnManager(
				httpParams, supportedSchemes);

		DefaultHttpClient client = new DefaultHttpClient(ccm, httpParams);

		return client;
	}

	public static HttpClientExecutor getInstance() {
		return instance;
	}

	public HttpClient getHttpClient() {
		return httpClient;
	}

	public void shutdown() {
		connectionManager.shutdown();
	}

	/**
	 * Extends the library factory, but both overridden createSocket methods take sockets from its
	 * own TLS context, which the constructor fills with the default trust managers.
	 */
	static class MySSLSocketFactory extends SSLSocketFactory {
		SSLContext sslContext;

		public MySSLSocketFactory(KeyStore truststore)
				throws NoSuchAlgorithmException, KeyManagementException,
				KeyStoreException, UnrecoverableKeyException {
			super(truststore);
			this.sslContext = SSLContext.getInstance("TLS");

			// Validate server certificates against the platform's default trust store
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init((KeyStore) null);
			sslContext.init(null, tmf.getTrustManagers(), null);
		}

		@Override
		public Socket createSocket(Socket socket, String host, int port,
				boolean autoClose) throws IOException, UnknownHostException {
			return this.sslContext.getSocketFactory().createSocket(socket,
					host, port, autoClose);
		}

		@Override
		public Socket createSocket() throws IOException {
			return this.sslContext.getSocketFactory().createSocket();
		}
	}

	private void alert(int action) {
	}

	/**
	 * True when NetworkInfoManager reports type 1, 16 or 64; only then do the request builders
	 * apply proxy routing.
	 */
	private boolean isUserProxy() {
		int netType = NetworkInfoManager.getNetWorkType();
		return netType == 1
				|| netType == 16
				|| netType == 64;
	}

	public HttpPost newHttpPost(String url) throws Exception {
		HttpPost p = new HttpPost(url);
		p.setHeader("accept", "*/*");
		if (keepAlive)
			p.setHeader("Connection", "Keep-Alive");
		if (isUserProxy()) {
			Utils.debug(TAG, "=============use proxy!===============");
			URL myUrl = new URL(url);
			String host = myUrl.getHost();
			int port = myUrl.getPort();
			String file = myUrl.getFile();
			Utils.debug(TAG, "host:" + host + ", file:" + file);
			String proxyUrl = NetworkInfoManager.getProxyUrl();
			if (proxyUrl != null) {
				if ("10.0.0.200".equals(NetworkInfoManager.getProxyHost())) {
					Utils.debug(TAG, "proxy is CTWAP");
					HttpHost proxy = new HttpHost(
							NetworkInfoManager.getProxyHost(),
							NetworkInfoManager.getProxyPort());
					p.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
							proxy);
				} else {
					myUrl = new URL(proxyUrl + file);
					p.setURI(myUrl.toURI());
					p.setHeader("X-Online-Host", host + ":" + port);
				}
			}
		}
		return p;
	}

	/**
	 * Builds a GET with the same headers and proxy routing as newHttpPost.
	 */
	public HttpGet newHttpGet(String url) throws Exception {
		HttpGet get = new HttpGet(url);
		get.setHeader("accept", "*/*");
		if (keepAlive)
			get.setHeader("Connection", "Keep-Alive");
		if (isUserProxy()) {
			Utils.debug(TAG, "=============use proxy!===============");
			URL myUrl = new URL(url);
			String host = myUrl.getHost();

			int port = myUrl.getPort();
			String file = myUrl.getFile();
			Utils.debug(TAG, "host:" + host + ", file:" + file);

			String proxyUrl = NetworkInfoManager.getProxyUrl();
			if (proxyUrl != null) {
				if ("10.0.0.200".equals(NetworkInfoManager.getProxyHost())) {
					Utils.debug(TAG, "proxy is CTWAP");
					HttpHost proxy = new HttpHost(
							NetworkInfoManager.getProxyHost(),
							NetworkInfoManager.getProxyPort());
					get.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
							proxy);
				} else {
					myUrl = new URL(proxyUrl + file);
					get.setURI(myUrl.toURI());
					get.setHeader("X-Online-Host", host + ":" + port);
				}
			}
		}
		return get;
	}

	/**
	 * Returns the body for 200 or 401, and null for other statuses, a missing response or any
	 * exception; failures abort the request.
	 */
	@Override
	public byte[] executePost(String url, List<NameValuePair> paramList,
			List<Header> headerList) {
		byte[] resData = null;
		HttpPost httpPost = null;
		try {
			httpPost = newHttpPost(url);

			// Only a non-empty list adds a UTF-8 form-encoded body.
			if(paramList != null && paramList.size() > 0){
				httpPost.setEntity(new UrlEncodedFormEntity(paramList, HTTP.UTF_8));
			}

			// setHeaders replaces every header already set, including accept, Connection and
			// X-Online-Host from newHttpPost, so callers passing headers must include any of these
			// they need.
			if (headerList != null && headerList.size() > 0) {				
				httpPost.setHeaders(headerList.toArray(new Header[] {}));
			}

			HttpResponse httpResponse = httpClient.execute(httpPost);

			if (httpResponse != null) {
				StatusLine statusLine = httpResponse.getStatusLine();

				if (statusLine != null) {
					Utils.debug("HttpPost statusLine: " + statusLine);

					int resCode = statusLine.getStatusCode();
					Utils.debug(TAG, "HttpPost responseCode: " + resCode);

					if (resCode == HttpStatus.SC_OK) {
						resData = EntityUtils.toByteArray(httpResponse
								.getEntity());
					}else if(resCode == HttpStatus.SC_UNAUTHORIZED){
						resData = EntityUtils.toByteArray(httpResponse
								.getEntity());
					}else{
						// Other statuses drop the connection without reading the body, and null is
						// returned.
						httpPost.abort();
					}
					return resData;
				}
			}
			Utils.debug("httpResponse:" + httpResponse);
			resData = null;
		} catch (Exception e) {
			e.printStackTrace();
			if (httpPost != null) {
				httpPost.abort();
			}
			alert(ERROR_GET_SERVER_MSG);
		}

		return resData;
	}

	/**
	 * Any failure ends in HttpExecutorException. Exceptions raised in the try, including those
	 * thrown here for bad statuses or unreadable bodies, are caught, the request is aborted and a
	 * new exception is thrown. A missing response or status line returns null instead.
	 */
	@Override
	public byte[] executeGet(String url, int action) {
		HttpGet httpGet = null;
		try {
			httpGet = newHttpGet(url);

			HttpResponse httpResponse = httpClient.execute(httpGet);
			byte[] resData;

			if (httpResponse != null) {
				StatusLine statusLine = httpResponse.getStatusLine();

				if (statusLine != null) {
					Utils.debug("HttpGet statusLine: " + statusLine
							+ " action:" + action);

					int resCode = statusLine.getStatusCode();
					Utils.debug(TAG, "HttpGet responseCode: " + resCode);

					if (resCode == HttpStatus.SC_OK) {
						try {
							resData = EntityUtils.toByteArray(httpResponse
									.getEntity());
						} catch (OutOfMemoryError e) {
							// Catching OutOfMemoryError turns a body too large to buffer into the
							// same exception as other read failures.
							throw new HttpExecutorException();
						} catch (Exception e) {
							throw new HttpExecutorException();
						}
					} else {
						// The request is aborted only for statuses other than 401, so the 401 body
						// can still be read.
						if (httpGet != null && resCode != HttpStatus.SC_UNAUTHORIZED) {
							httpGet.abort();
						}
						if(resCode == HttpStatus.SC_UNAUTHORIZED){
							// The 401 body is returned to the caller just like a success body.
							resData = EntityUtils.toByteArray(httpResponse
									.getEntity());
						}else{
							throw new HttpExecutorException();
						}
					}

					return resData;
				}
			}
			Utils.debug("httpResponse:" + httpResponse);
			return null;
		} catch (Exception e) {
			if (httpGet != null) {
				httpGet.abort();
			}
			Utils.debug("executeGet exception, action:" + action);
			e.printStackTrace();

			if (httpGet != null) {
				httpGet.abort();
			}

			alert(ERROR_GET_SERVER_MSG);
			throw new HttpExecutorException();
		}
	}

	/**
	 * Read when newHttpGet or newHttpPost builds a request, so it affects only later requests, for
	 * every user of the shared instance.
	 */
	@Override
	public void setKeepAlive(boolean keepAlive) {
		this.keepAlive = keepAlive;
	}

	/**
	 * Writes into httpParams, the parameters the constructor gave its connection manager.
	 */
	@Override
	public void setMaxConnections(int maxConnections) {
		ConnManagerParams.setMaxTotalConnections(httpParams, maxConnections);
	}

	/**
	 * Callers get an exception here, and the per-route limit stays at the 50 that getHttpClient
	 * set.
	 */
	@Override
	public void setMaxConnectionsPerHost(int maxHostConnections) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Sets the connection manager timeout in httpParams, the same parameter that getHttpClient
	 * sets to 30000 ms for the client.
	 */
	@Override
	public void setConnectTimeout(int milliSecond) {
		ConnManagerParams.setTimeout(httpParams, milliSecond);
	}

	/**
	 * Callers get an exception here, and reads keep the 30000 ms socket timeout from
	 * getHttpClient.
	 */
	@Override
	public void setReadTimeout(int milliSecond) {
		throw new UnsupportedOperationException();
	}
}
