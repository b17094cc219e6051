/*
 * An X509TrustManager whose client and server checks return without throwing for any chain, and
 * whose accepted-issuer list is null.
 */
package com.obmevia.virgo.net.ssl;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * 忽略证书验证
 *
 */
public class IgnoreCertTrustManager implements X509TrustManager {

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) {

	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) {

	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return null;
	}

}
