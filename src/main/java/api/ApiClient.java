package api;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

/**
 * Sends the app's requests to the backend: GET carries the params as the query, POST as a form,
 * and the signed-in user travels as the headers "uid" and "token".
 */
public class ApiClient {
	private static ApiClient instance;

	private final AsyncHttpClient client = new AsyncHttpClient();

	public static synchronized ApiClient getInstance() {
		if (instance == null)
			instance = new ApiClient();
		return instance;
	}

	public void request(String url, RequestParams params, String method,
			ApiResponseHandler handler) {
		requestWithAuth(url, null, null, params, method, handler);
	}

	public void requestWithAuth(String url, String userId, String token,
			RequestParams params, String method, ApiResponseHandler handler) {
		List<Header> headers = new ArrayList<Header>();
		if (userId != null)
			headers.add(new BasicHeader("uid", userId));
		if (token != null)
			headers.add(new BasicHeader("token", token));
		Header[] headerArray = headers.toArray(new Header[headers.size()]);
		if ("POST".equalsIgnoreCase(method))
			client.post(null, url, headerArray, params, null, handler);
		else
			client.get(null, url, headerArray, params, handler);
	}
}
