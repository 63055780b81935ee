/*
 * Plugs a TLS context into Apache HttpClient: sockets come from an SSLContext initialised with a
 * CertTrustManager rather than from the parent's own setup. The same context can also become the
 * HttpsURLConnection default. Static helpers build a KeyStore with one certificate or none, a
 * factory with hostname checks off, and a client whose https scheme uses this factory.
 */
package com.loopj.android.http;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.HttpVersion;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpProtocolParams;

public class TrustingSSLSocketFactory extends SSLSocketFactory {
	/**
	 * Initialised before the constructor body runs; getInstance can throw
	 * NoSuchAlgorithmException, which the constructor declares.
	 */
	SSLContext sslContext = SSLContext.getInstance("TLS");

	public TrustingSSLSocketFactory(KeyStore truststore)
			throws NoSuchAlgorithmException, KeyManagementException,
			KeyStoreException, UnrecoverableKeyException {

		super(truststore);
		CertTrustManager tm = new CertTrustManager(this);
		// No key managers and the default random source; the only trust manager is the
		// CertTrustManager built on this factory.
		sslContext.init(null, new TrustManager[] { tm }, null);
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException {
		// Layers TLS over an already connected socket using sslContext rather than the parent's
		// factory.
		return sslContext.getSocketFactory().createSocket(socket,
				host, port, autoClose);
	}

	@Override
	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}
	
	public void useAsDefaultSocketFactory() {
		// Changes the process-wide default used by HttpsURLConnection instances created after this
		// call.
		HttpsURLConnection.setDefaultSSLSocketFactory(sslContext
				.getSocketFactory());
	}

	/**<b>返回包含指定证书的KeyStore</b>
	 * @param stream
	 * @return
	 */
	public static KeyStore loadCertificate(InputStream stream) {
		Certificate cert = null;
			InputStream in = null;
			try {
				CertificateFactory cf = CertificateFactory.getInstance("X.509");
				in = new BufferedInputStream(stream);
				// On a CertificateException the stack trace is printed and cert stays null.
				cert = cf.generateCertificate(in);
			} catch (CertificateException e) {
				e.printStackTrace();
			} finally {
				if (in != null)
					try {
						// Closing the buffered wrapper also closes the caller's stream.
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		String keyStoreType = KeyStore.getDefaultType();
		KeyStore keyStore = null;
		try {
			keyStore = KeyStore.getInstance(keyStoreType);
			// load(null, null) initialises an empty store; without it setCertificateEntry throws
			// KeyStoreException.
			keyStore.load(null, null);
			keyStore.setCertificateEntry("ca", cert);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null only when getInstance fails; after a later failure the store is still returned.
		return keyStore;
	}
	
	/**<b>返回一个空的KeyStore</b>
	 * @return
	 */
	public static KeyStore createEmptyKeyStore() {
		KeyStore keyStore = null;
		try {
			keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			keyStore.load(null, null);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// Null only if getInstance fails; a failed load still returns the object.
		return keyStore;
	}
	
	public static SSLSocketFactory createAllowAllFactory(){
		SSLSocketFactory sslFactory = null;
		try {
			sslFactory = new TrustingSSLSocketFactory(createEmptyKeyStore());
			// 不校验主机名
			sslFactory.setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
		} catch (Throwable e) {
			e.printStackTrace();
			// On any failure the library's default factory is returned, and the hostname setting
			// above is not applied to it.
			sslFactory = SSLSocketFactory.getSocketFactory();
		}
		return sslFactory;
	}


	public static DefaultHttpClient createHttpClient(KeyStore keystore) {
		try {
			TrustingSSLSocketFactory sf = new TrustingSSLSocketFactory(keystore);
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));
			BasicHttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");
			// A thread-safe connection manager lets one client serve concurrent requests.
			ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(params,
					registry);
			return new DefaultHttpClient(manager, params);
		} catch (Exception e) {
			// The fallback client ignores the given keystore and the HTTP/1.1 and UTF-8 settings.
			return new DefaultHttpClient();
		}
	}
}
