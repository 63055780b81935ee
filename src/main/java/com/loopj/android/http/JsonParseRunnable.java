/*
 * Parses a stored response body with the handler and posts the outcome through
 * handler.postRunnable. Success posts a JsonResultRunnable with the parsed value, and a
 * JSONException posts a JsonErrorRunnable. Status code, headers and error stay in final fields so
 * the posted runnable can read them from this parent.
 */
package com.loopj.android.http;

import org.apache.http.Header;
import org.json.JSONException;

class JsonParseRunnable implements Runnable {
	final JsonHttpResponseHandler handler;
	final byte[] responseBody;
	final int statusCode;
	final Header[] headers;
	final Throwable error;

	JsonParseRunnable(JsonHttpResponseHandler handler, byte[] responseBody,
			int statusCode, Header[] headers, Throwable error) {
		this.handler = handler;
		this.responseBody = responseBody;
		this.statusCode = statusCode;
		this.headers = headers;
		this.error = error;
	}

	@Override
	public void run() {
		try {
			final Object parsedResponse = this.handler.parseResponse(responseBody);
			this.handler.postRunnable(new JsonResultRunnable(this,
					parsedResponse));
		} catch (JSONException ex) {
			this.handler.postRunnable(new JsonErrorRunnable(this, ex));
		}
	}


}
