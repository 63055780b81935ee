/*
 * X509 trust manager created for a TrustingSSLSocketFactory, whose reference it keeps in factory;
 * getAcceptedIssuers returns a new empty array on every call.
 */
package com.loopj.android.http;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

// Trusts every certificate: TrustingSSLSocketFactory's trust manager.
class CertTrustManager implements X509TrustManager {
	final TrustingSSLSocketFactory factory;

	CertTrustManager(TrustingSSLSocketFactory factory) {
		this.factory = factory;
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) {
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) {
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return new X509Certificate[0];
	}
}
