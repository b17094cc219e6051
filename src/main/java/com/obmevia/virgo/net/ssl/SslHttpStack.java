/*
 * A Volley HttpStack that runs each Request through Apache HttpClient, routing https through
 * EasySSLSocketFactory with the flag given at construction. performRequest converts the Volley
 * request into an HttpUriRequest, adds headers and sets timeouts. It then builds a new scheme
 * registry, connection manager and DefaultHttpClient for that single call, so no client or
 * connection object is shared between calls. onPrepareRequest is an empty hook that subclasses can
 * override to adjust the request before it is sent.
 */
package com.obmevia.virgo.net.ssl;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import com.android.volley.toolbox.HttpStack;

/**
 *HTTPS协议基础类，可以判别是自己的服务器还是一般请求
 */
public class SslHttpStack implements HttpStack {
    private static final String HEADER_CONTENT_TYPE = "Content-Type";

    /**
     * 是否是连接我的服务器
     */
    private boolean mIsConnectingToYourServer = false;

    public SslHttpStack(boolean isConnectingToYourServer) {
        super();
        this.mIsConnectingToYourServer = isConnectingToYourServer;
    }

    @Override
    public HttpResponse performRequest(Request<?> request,Map<String, String> additionalHeaders) throws IOException, AuthFailureError {
        HttpUriRequest httpRequest = createHttpRequest(request, additionalHeaders);

        // additionalHeaders are applied first and request.getHeaders() second. Because setHeader
        // replaces by name, the request's own value wins on a clash; for example, if both set
        // Accept, the request's value stays.
        addHeaders(httpRequest, additionalHeaders);
        addHeaders(httpRequest, request.getHeaders());
        onPrepareRequest(httpRequest);

        HttpParams httpParams = httpRequest.getParams();
        int timeoutMs = request.getTimeoutMs();

        // The connection timeout is fixed at 5000 ms for every request; only the read timeout
        // follows request.getTimeoutMs().
        HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
        HttpConnectionParams.setSoTimeout(httpParams, timeoutMs);

        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", new PlainSocketFactory(), 80));
        // A new EasySSLSocketFactory is created on each call, so its lazily built SSLContext is
        // rebuilt per request rather than reused.
        registry.register(new Scheme("https", new EasySSLSocketFactory(mIsConnectingToYourServer), 443));

        // The connection manager and the client get the request's own params object, so the
        // timeouts set above apply to this connection.
        ClientConnectionManager connectionManager = new ThreadSafeClientConnManager(httpParams,registry);

        HttpClient httpClient = new DefaultHttpClient(connectionManager, httpParams);

        return httpClient.execute(httpRequest);
    }

    static HttpUriRequest createHttpRequest(Request<?> request,Map<String, String> additionalHeaders) throws AuthFailureError {
        HttpUriRequest result = null;

        // Maps each Volley method code to an Apache request class; any other code throws
        // IllegalStateException.
        switch (request.getMethod()) {
            case Request.Method.DEPRECATED_GET_OR_POST: {
                // Legacy method: a non-null POST body makes this a POST using the POST body
                // content type; a null body gives a plain GET.
                byte[] postBody = request.getPostBody();
                if (postBody != null) {
                    HttpPost postRequest = new HttpPost(request.getUrl());
                    postRequest.addHeader(HEADER_CONTENT_TYPE, request.getPostBodyContentType());
                    HttpEntity entity;
                    entity = new ByteArrayEntity(postBody);
                    postRequest.setEntity(entity);
                    result = postRequest;
                } else {
                    result = new HttpGet(request.getUrl());
                }
                break;
            }
            case Request.Method.GET:
                result = new HttpGet(request.getUrl());
                break;
            case Request.Method.POST:
                // POST and PUT always get a Content-Type header from getBodyContentType, even when
                // the body is null and no entity is attached.
                result = new HttpPost(request.getUrl());

                ((HttpPost) result).addHeader(HEADER_CONTENT_TYPE,request.getBodyContentType());
                setEntityIfNonEmptyBody((HttpPost) result, request);
                break;
            case Request.Method.PUT:
                result = new HttpPut(request.getUrl());
                ((HttpPut) result).addHeader(HEADER_CONTENT_TYPE,request.getBodyContentType());
                setEntityIfNonEmptyBody((HttpPut) result, request);
                break;
            case Request.Method.DELETE:
                result = new HttpDelete(request.getUrl());
                break;
            default:
                throw new IllegalStateException("Unknown request method.");
        }
        return result;
    }

    private static void addHeaders(HttpUriRequest httpRequest,Map<String, String> headers) {
        // Each entry overwrites any existing header with the same name; a null map throws a
        // NullPointerException when keySet is called.
        for (String key : headers.keySet()) {
            httpRequest.setHeader(key, headers.get(key));
        }
    }

    /**
     * Called after both header maps are applied and before the timeouts are set and the request is
     * executed.
     */
    protected void onPrepareRequest(HttpUriRequest request) {
    }

    private static void setEntityIfNonEmptyBody(HttpEntityEnclosingRequestBase httpRequest,Request<?> request) throws AuthFailureError {
        byte[] body = request.getBody();
        // A null body leaves the request without an entity, while an empty array still gets an
        // empty ByteArrayEntity.
        if (body != null) {
            HttpEntity entity = new ByteArrayEntity(body);
            httpRequest.setEntity(entity);
        }
    }

    /**
     * Converts a map into name/value pairs, one pair per key, in the map's iteration order.
     */
    private static List<NameValuePair> getPostParameterPairs(Map<String, String> postParams) {
        List<NameValuePair> result = new ArrayList<NameValuePair>(postParams.size());
        for (String key : postParams.keySet()) {
            result.add(new BasicNameValuePair(key, postParams.get(key)));
        }
        return result;
    }
}
