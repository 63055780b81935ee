package cn.elvevan.moviedate.act;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps every link clicked in the page inside this WebView, instead of handing it to another app.
 */
class WebViewUrlClient extends WebViewClient {
    final WebViewAct activity;

    WebViewUrlClient(WebViewAct activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        // Returning true tells the WebView the load has already been handled.
        return true;
    }
}
