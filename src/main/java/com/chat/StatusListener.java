/*
 * Abstract callbacks, each taking one int, for reporting state, progress, error code, retry count
 * and timeout.
 */
package com.chat;

public abstract class StatusListener{

	public abstract void onStateChanged(int stateCode);

	public abstract void onProgressChanged(int progress);

	public abstract void onErrorCode(int errcode);

	public abstract void onRetryCount(int retryCount);

	public abstract void onTimeout(int timeout);

}
