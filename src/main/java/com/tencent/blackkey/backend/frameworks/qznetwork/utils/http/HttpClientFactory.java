/*
 * Builds a pooled Apache HttpClient and the GET requests it sends, and lets each request choose
 * its own proxy. createRequest and setDirectConnect record a proxy per request, or null for none,
 * in a shared map with weak keys. When the client routes a request, it unwraps any
 * HttpRequestWrapper and looks that map up, falling back to the default ProxySelector when the
 * request has no entry. HTTPS sockets come from a nested factory that puts the platform's
 * SSLSocketFactory over a plain socket and verifies the host name, which it takes from the
 * request's Host header when one is set. The keep-alive helpers read and write the Connection
 * header.
 */
package com.tencent.blackkey.backend.frameworks.qznetwork.utils.http;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.ProxySelector;
import java.net.Socket;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import javax.net.ssl.SSLSocketFactory;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.client.HttpClient;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpRequestWrapper;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.impl.conn.SystemDefaultRoutePlanner;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpCoreContext;
import org.apache.http.protocol.HttpContext;

/**
 * Builds the downloader's HTTP client and its GET requests.
 */
public final class HttpClientFactory {

    /** Proxy of each request that names its own; a null value means no proxy. */
    private static final Map<HttpRequest, HttpHost> REQUEST_PROXIES =
            Collections.synchronizedMap(new WeakHashMap<HttpRequest, HttpHost>());

    private HttpClientFactory() {
    }

    /**
     * The route planner and the TLS factory may get the client's wrapper instead of the HttpGet
     * that createRequest made; unwrapping returns the object that holds the proxy entry and the
     * caller's headers.
     */
    private static HttpRequest original(HttpRequest request) {
        return request instanceof HttpRequestWrapper ? ((HttpRequestWrapper) request).getOriginal() : request;
    }

    /** Connection pool and timeouts of a client. */
    public static final class Config {
        public boolean enabled;
        public int maxConnections;
        public int maxPerRoute;
        public long timeout;
        /**
         * This is the unit of timeout: with the default SECONDS, a timeout of 15 becomes 15000 ms
         * in create.
         */
        public TimeUnit timeUnit = TimeUnit.SECONDS;
    }

    /** How one request goes out. */
    public static final class RequestConfig {
        public int channel;
        /**
         * createRequest routes through proxyAddress only when this is set and proxyAddress is
         * non-empty.
         */
        public boolean allowProxy;
        public boolean apnProxy;
        /**
         * It is parsed by HttpHost.create, so it takes a host with an optional scheme and port,
         * such as host:8080.
         */
        public String proxyAddress;
        public boolean freeFlow;
    }

    public static HttpClient create(Config config) {
        // The sockets come from the platform: Android's own copies of some org.apache.http classes
        // stand where httpclient's ssl factory would need its newer ones.
        Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
                .register("http", PlainConnectionSocketFactory.getSocketFactory())
                .register("https", new PlatformSslSocketFactory())
                .build();
        PoolingHttpClientConnectionManager manager = new PoolingHttpClientConnectionManager(registry);
        // Both pool limits are raised to at least one, so a Config left at 0 still gives a pool of
        // 1 in total and 1 per route.
        manager.setMaxTotal(Math.max(1, config.maxConnections));
        manager.setDefaultMaxPerRoute(Math.max(1, config.maxPerRoute));
        // One value serves as the connect, read and pool-wait timeout.
        int timeoutMs = (int) config.timeUnit.toMillis(config.timeout);
        org.apache.http.client.config.RequestConfig requestConfig = org.apache.http.client.config.RequestConfig.custom()
                .setConnectTimeout(timeoutMs)
                .setSocketTimeout(timeoutMs)
                .setConnectionRequestTimeout(timeoutMs)
                .build();
        // Requests go through the system's proxy (http.proxyHost) when one is set, unless they name their own or none.
        return HttpClientBuilder.create()
                .setConnectionManager(manager)
                .setDefaultRequestConfig(requestConfig)
                .setRoutePlanner(new SystemDefaultRoutePlanner(ProxySelector.getDefault()) {
                    @Override
                    protected HttpHost determineProxy(HttpHost target, HttpRequest request, HttpContext context)
                            throws HttpException {
                        HttpRequest key = original(request);
                        // containsKey and get run under the map's own lock so both see one state.
                        // A stored null means no proxy, which differs from a missing entry.
                        synchronized (REQUEST_PROXIES) {
                            if (REQUEST_PROXIES.containsKey(key)) {
                                return REQUEST_PROXIES.get(key);
                            }
                        }
                        // No entry exists for this request, so the superclass asks
                        // ProxySelector.getDefault() about the target.
                        return super.determineProxy(target, request, context);
                    }
                })
                .build();
    }

    public static HttpContext createContext() {
        return new BasicHttpContext();
    }

    /** A tag that names the request in reports: the url's path. */
    public static String getRequestTag(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = Uri.parse(url).getPath();
        return path == null ? "" : path;
    }

    /**
     * A GET of requestUrl (the url, maybe with an address for its host); through the proxy of
     * params when it allows one.
     */
    public static HttpRequestBase createRequest(Context context, String url, String host, String requestUrl, String tag, RequestConfig params)
            throws MalformedURLException {
        // A non-empty requestUrl is what gets fetched; url is used only when requestUrl is null or
        // empty.
        String target = TextUtils.isEmpty(requestUrl) ? url : requestUrl;
        HttpGet get;
        try {
            // HttpGet rejects a string that is not a valid URI with IllegalArgumentException,
            // which callers see as MalformedURLException naming the target.
            get = new HttpGet(target);
        } catch (IllegalArgumentException e) {
            throw new MalformedURLException(target);
        }
        // Without a usable proxy setting nothing is stored, so routing falls back to the system
        // proxy for this request.
        if (params != null && params.allowProxy && !TextUtils.isEmpty(params.proxyAddress)) {
            HttpHost proxy = HttpHost.create(params.proxyAddress);
            // The map holds the request weakly, so its entry can go once nothing else references
            // the request.
            REQUEST_PROXIES.put(get, proxy);
        }
        return get;
    }

    public static boolean isKeepAlive(HttpRequest request) {
        org.apache.http.Header header = request.getFirstHeader("Connection");
        // A missing Connection header counts as keep-alive; only close, in any letter case, turns
        // it off.
        return header == null || !"close".equalsIgnoreCase(header.getValue());
    }

    public static void setKeepAlive(HttpRequest request, boolean keepAlive) {
        request.setHeader("Connection", keepAlive ? "Keep-Alive" : "close");
    }

    /** A request that goes straight to its host, through no proxy. */
    public static void setDirectConnect(HttpRequest request, boolean direct) {
        // Only direct=true on an HttpRequestBase stores anything. false leaves an earlier entry,
        // such as a proxy from createRequest, in place, and other request types are ignored.
        if (direct && request instanceof HttpRequestBase) {
            REQUEST_PROXIES.put(request, null);
        }
    }

    /** TLS over the platform's default SSL socket factory, which checks the host name. */
    private static final class PlatformSslSocketFactory implements LayeredConnectionSocketFactory {

        private final SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();

        @Override
        public Socket createSocket(HttpContext context) throws IOException {
            // The socket is left unconnected; connectSocket connects it before TLS goes on top.
            return new Socket();
        }

        @Override
        public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host, InetSocketAddress remoteAddress,
                                    InetSocketAddress localAddress, HttpContext context) throws IOException {
            Socket plain = socket != null ? socket : createSocket(context);
            if (localAddress != null) {
                plain.bind(localAddress);
            }
            plain.connect(remoteAddress, connectTimeout);
            // TLS is put on only after the TCP connect succeeds within connectTimeout.
            return createLayeredSocket(plain, host.getHostName(), remoteAddress.getPort(), context);
        }

        @Override
        public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException {
            // With autoClose set to true, closing the TLS socket also closes the plain socket
            // beneath it.
            javax.net.ssl.SSLSocket ssl = (javax.net.ssl.SSLSocket) factory.createSocket(socket, tlsHostName(target, context), port, true);
            javax.net.ssl.SSLParameters params = ssl.getSSLParameters();
            // With the HTTPS endpoint identification algorithm, the handshake fails unless the
            // server certificate matches the host name given to createSocket.
            params.setEndpointIdentificationAlgorithm("HTTPS");
            ssl.setSSLParameters(params);
            // The handshake runs here, so certificate errors surface as IOException from
            // connectSocket rather than on the first read.
            ssl.startHandshake();
            return ssl;
        }

        private static String tlsHostName(String target, HttpContext context) {
            // The executing request sits in the context under HTTP_REQUEST; without a context,
            // request or Host header, the connection's target host name is used.
            Object request = context != null ? context.getAttribute(HttpCoreContext.HTTP_REQUEST) : null;
            org.apache.http.Header header = request instanceof HttpRequest
                    ? original((HttpRequest) request).getFirstHeader("Host") : null;
            // Only the host part of the header counts: a Host of example.org:8443 gives
            // example.org.
            return header != null ? HttpHost.create(header.getValue()).getHostName() : target;
        }
    }
}
