/*
 * Runnable that passes a JSON parse error to the handler of its JsonParseRunnable: run() calls
 * onFailure with the parent's status code and headers, the exception and a null JSONObject.
 */
package com.loopj.android.http;

import org.json.JSONException;
import org.json.JSONObject;

class JsonErrorRunnable implements Runnable {
	final JsonParseRunnable parent;
	final JSONException error;

	JsonErrorRunnable(JsonParseRunnable parent, JSONException error) {
		this.parent = parent;
		this.error = error;
	}

	@Override
	public void run() {
		parent.handler.onFailure(parent.statusCode, parent.headers, error,
				(JSONObject) null);
	}
}
