/*
 * Hosts a WebView that loads the URL from the intent's KEY_DATAS extra, with JavaScript enabled
 * and allowed to open windows. Page loads go through WebViewUrlClient. The hardware back key first
 * steps back through the page history and leaves the screen only when there is none.
 */
package cn.elvevan.moviedate.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import cn.elvevan.moviedate.R;

/**
 * webview容器
 * 
 */
public class WebViewAct extends BaseSwipeBackAct {
	
	WebView webView;
	private ImageView backButton;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.act_webview);
		// initViews must run before initData, because initData reads webView, which is looked up
		// there.
		initViews();
		initListeners();		
		initData();		
	}
		
	@Override
	protected void initViews() {
		webView = (WebView) findViewById(R.id.webview);			
		backButton = (ImageView) findViewById(R.id.ivBack);
	}	
	
	@Override
	protected void initData() {
		Intent intent = getIntent();
		url = intent.getStringExtra("KEY_DATAS");
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewUrlClient(this));
		webView.loadUrl(url);
	}
	
	@Override
	protected void initListeners() {
		backButton.setOnClickListener(new WebViewBackClickListener(this));
	}
	
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event)  
    {  
		// Returning true consumes the back key; every other key, and back with no page history,
		// goes to the default handling.
		boolean result = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {  
        	webView.goBack();  
        	result = true;
        } else { 
        	result = super.onKeyDown(keyCode, event);
        }
        
        return result;
    }  
}
