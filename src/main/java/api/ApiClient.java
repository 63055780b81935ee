package api;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * Sends the app's requests to the backend: GET carries the params as the query, POST as a form,
 * and the signed-in user travels as the headers "uid" and "token".
 */
public class ApiClient {
	/**
	 * Created lazily under the class lock in getInstance; every caller shares this one client.
	 */
	private static ApiClient instance;

	// Each request runs in a context of its own: in the client's one shared context a request
	// running at the same time reads the other's connection ("Adapter is detached") and fails.
	private final AsyncHttpClient client = new AsyncHttpClient() {
		@Override
		protected RequestHandle sendRequest(DefaultHttpClient http, HttpContext shared, HttpUriRequest request,
				String contentType, ResponseHandlerInterface handler, Context context) {
			// The new context reads what it lacks from the shared one but keeps its own writes, so
			// shared cookies and settings still apply.
			return super.sendRequest(http, new BasicHttpContext(shared), request, contentType, handler, context);
		}
	};

	public static synchronized ApiClient getInstance() {
		if (instance == null)
			instance = new ApiClient();
		return instance;
	}

	public void request(String url, RequestParams params, String method,
			ApiResponseHandler handler) {
		// Sends with neither the uid nor the token header.
		requestWithAuth(url, null, null, params, method, handler);
	}

	public void requestWithAuth(String url, String userId, String token,
			RequestParams params, String method, ApiResponseHandler handler) {
		// A null userId or token leaves that header out.
		List<Header> headers = new ArrayList<Header>();
		if (userId != null)
			headers.add(new BasicHeader("uid", userId));
		if (token != null)
			headers.add(new BasicHeader("token", token));
		Header[] headerArray = headers.toArray(new Header[headers.size()]);
		// The method is compared ignoring case; anything other than POST, including null, is sent
		// as GET.
		if ("POST".equalsIgnoreCase(method))
			client.post(null, url, headerArray, params, null, handler);
		else
			client.get(null, url, headerArray, params, handler);
	}
}
