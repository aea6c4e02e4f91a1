/*
 * Default connection limits and timeouts, with timeouts in milliseconds, shared by UrlExecutor
 * implementations extending this class.
 */
package com.seldaro.yxgl.communication;

public abstract class AbstractUrlExecutor implements UrlExecutor {
	protected static final int DEFAULT_MAX_CONNECTIONS_PER_HOST = 10;
	protected static final int DEFAULT_MAX_CONNECTIONS = 10;
	protected static final int DEFAULT_READ_TIMEOUT = 5000;
	protected static final int DEFAULT_CONNECT_TIMEOUT = 30000;
}
