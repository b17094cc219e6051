/*
 * Supplies sockets for Apache HttpClient's https scheme, and the constructor flag chooses how the
 * TLS context validates server certificates. getSSLContext builds the SSLContext on first use and
 * keeps it in the instance, and both createSocket overloads take their sockets from it.
 * connectSocket binds if asked, connects with the connection timeout, applies the read timeout and
 * then checks the host name, closing the socket if that check fails.
 */
package com.obmevia.virgo.net.ssl;

import com.obmevia.virgo.R;
import com.obmevia.virgo.VirgoApp;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * HTTPS连接的SocketFactory，连接自己的服务器时只信任内置证书
 * 
 */
public class EasySSLSocketFactory implements LayeredSocketFactory {
	private SSLContext sslcontext = null;

	/**
	 * 是否连接自己的服务器：是则只信任内置证书，否则使用系统默认的证书校验
	 */
	private boolean isConnectingYourServer = true;

	public EasySSLSocketFactory(boolean isConnectingYourServer) {
		this.isConnectingYourServer = isConnectingYourServer;
	}

	/**
	 * Builds a KeyStore holding only the certificate read from R.raw.server under the alias
	 * "trust", so the resulting trust managers validate against that one certificate. Any failure,
	 * such as a malformed resource, is printed and rethrown as an IOException carrying only the
	 * message.
	 */
	private static SSLContext createEasySSLContext() throws IOException {
		try {
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			Certificate ca = cf.generateCertificate(VirgoApp.getInstance().getResources().openRawResource(R.raw.server));
			KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
			// load(null, null) initializes an empty keystore, which setCertificateEntry requires
			// before it accepts entries.
			ks.load(null, null);
			ks.setCertificateEntry("trust", ca);
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(ks);
			SSLContext context = SSLContext.getInstance("TLS");
			// Null key managers mean no client certificate is offered, and a null SecureRandom
			// means the default source is used.
			context.init(null, tmf.getTrustManagers(), null);
			return context;
		} catch (Exception e) {
			e.printStackTrace();
			throw new IOException(e.getMessage());
		}
	}

	private static SSLContext createIgnoreSSLContext() throws IOException {
		try {
			SSLContext context = SSLContext.getInstance("TLS");
			// 使用系统默认的证书校验
			context.init(null, null, null);
			return context;
		} catch (Exception e) {
			e.printStackTrace();
			throw new IOException(e.getMessage());
		}
	}

	/**
	 * The context is built once per factory instance, on whichever socket call comes first, and is
	 * then reused by both createSocket overloads.
	 */
	private SSLContext getSSLContext() throws IOException {
		if (sslcontext == null) {

			if (isConnectingYourServer) {
				sslcontext = createEasySSLContext();
			} else {
				sslcontext = createIgnoreSSLContext();
			}
		}
		return sslcontext;
	}

	@Override
	public Socket connectSocket(Socket socket, String host, int port, InetAddress localAddress, int localPort, HttpParams params) throws IOException {
		int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
		int soTimeout = HttpConnectionParams.getSoTimeout(params);

		InetSocketAddress remoteAddress = new InetSocketAddress(host, port);
		// A caller-supplied socket is cast straight to SSLSocket, so it must already be one;
		// without one, a fresh unconnected socket comes from createSocket().
		SSLSocket sslsock = (SSLSocket) ((socket != null) ? socket : createSocket());

		// Binding happens only when a local address or a positive port is requested; a negative
		// port becomes 0, which lets the system choose the port.
		if ((localAddress != null) || (localPort > 0)) {
			if (localPort < 0)
				localPort = 0;
			InetSocketAddress isa = new InetSocketAddress(localAddress, localPort);
			sslsock.bind(isa);
		}

		sslsock.connect(remoteAddress, connTimeout);
		sslsock.setSoTimeout(soTimeout);
		// The host name is checked only after connect, once the peer's certificate chain can be
		// obtained from the socket.
		verifyHost(host, sslsock);
		return sslsock;
	}

	private static void verifyHost(String host, SSLSocket sslsock) throws IOException {
		try {
			SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER.verify(host, sslsock);
		} catch (IOException e) {
			// An error while closing is ignored, so the verification error is the one the caller
			// sees.
			try {
				sslsock.close();
			} catch (IOException ignored) {
			}
			throw e;
		}
	}

	@Override
	public Socket createSocket() throws IOException {
		return getSSLContext().getSocketFactory().createSocket();
	}

	@Override
	public boolean isSecure(Socket socket) {
		// Every socket counts as secure here, whatever is passed in.
		return true;
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		// Layers TLS over an already connected socket; autoClose decides whether closing the TLS
		// socket also closes the underlying one.
		SSLSocket sslsock = (SSLSocket) getSSLContext().getSocketFactory().createSocket(socket, host, port, autoClose);
		verifyHost(host, sslsock);
		return sslsock;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		return obj.getClass().equals(EasySSLSocketFactory.class);
	}

	@Override
	public int hashCode() {
		return EasySSLSocketFactory.class.hashCode();
	}
}
