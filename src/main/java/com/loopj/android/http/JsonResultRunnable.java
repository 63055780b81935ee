/*
 * Passes a parsed response to the handler's onFailure overload that matches its runtime type, with
 * status code, headers and error read from the parent JsonParseRunnable. Every branch reports a
 * failure.
 */
package com.loopj.android.http;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class JsonResultRunnable implements Runnable {
	final JsonParseRunnable parent;
	final Object parsedResponse;

	JsonResultRunnable(JsonParseRunnable parent, Object parsedResponse) {
		this.parent = parent;
		this.parsedResponse = parsedResponse;
	}

	@Override
	public void run() {
		if (this.parsedResponse instanceof JSONObject) {
			parent.handler.onFailure(parent.statusCode, parent.headers,
					parent.error, (JSONObject) this.parsedResponse);
		} else if (this.parsedResponse instanceof JSONArray) {
			parent.handler.onFailure(parent.statusCode, parent.headers,
					parent.error, (JSONArray) this.parsedResponse);
		} else if (this.parsedResponse instanceof String) {
            // The String overload takes the text before the error, unlike the JSON overloads.
            parent.handler.onFailure(parent.statusCode, parent.headers,
					(String) this.parsedResponse, parent.error);
		} else {
			// Any other type, for example a Boolean, is reported as a JSONException naming its
			// class, together with a null JSONObject.
			parent.handler.onFailure(parent.statusCode, parent.headers, new JSONException(
					"Unexpected response type "
							+ this.parsedResponse.getClass().getName()), (JSONObject) null);
		}
	}
}
