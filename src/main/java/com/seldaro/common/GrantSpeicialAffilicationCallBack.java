package com.seldaro.common;

/**
 * Outcome of an asynchronous room affiliation grant: onSuc when the server accepted it, onFailed
 * on an error reply or a timeout. Called on the XMPP worker thread.
 */
public interface GrantSpeicialAffilicationCallBack {
	/**
	 * Runs on the XMPP worker thread; view changes must be posted to the main thread.
	 */
	public void onSuc();

	public void onFailed();
}
