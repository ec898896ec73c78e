/*
 * Sends one HTTP GET or POST request on a new thread, a POST when the parameter-list constructor
 * is used, and passes the response body with the caller's what code to WebDataManager.handle. All
 * instances share one lazily created HttpClient and one static cookie string: each request sends
 * the stored cookies and merges the response's first Set-Cookie header back into them. execute()
 * checks connectivity first and waits for the thread when sync is true; execute(WebCallback) skips
 * that check, never waits, and reports the result of handle, or a failure, to the callback.
 */
package com.renvolor.data.web;

import android.text.TextUtils;

import com.renvolor.callback.WebCallback;
import com.renvolor.util.NetUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpMessage;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * 云端访问封装类
 */
public class WebRequest {

    /**
     * Cookie header value shared by all requests, as name=value pieces joined by "; "; null until
     * a response carries a non-empty Set-Cookie.
     */
    private static String cookies;
    public static final int kGet = 0;
    public static final int kPost = 1;

    private List<NameValuePair> params = null;
    private int method = kGet;
    private String url;
    /**
     * Defaults to true, so execute() blocks the caller until the request thread ends unless
     * setSync(false) is called.
     */
    private boolean sync = true;
    /**
     * Passed unchanged to manager.handle together with the response body.
     */
    private int what;

    WebDataManager manager;
    private static HttpClient httpClient = null;

    public WebRequest(String url, WebDataManager manager, int what) {
        this.url = url;
        this.manager = manager;
        this.what = what;
    }

    /**
     * A parameter list makes the request a POST; if params is null, no body is sent.
     */
    public WebRequest(String url, List<NameValuePair> params,
                      WebDataManager manager, int what) {
        this.method = kPost;
        this.url = url;
        this.manager = manager;
        this.params = params;
        this.what = what;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    /**
     * 获取HTTPCLIENT实例
     *
     * @return DefaultHttpClient
     */
    public static HttpClient getHttpClient() {
        // Built once, with a 1000 ms connect timeout and a 4000 ms socket timeout; the first
        // DefaultHttpClient only supplies its scheme registry to a ThreadSafeClientConnManager, so
        // the shared client can serve the request threads at the same time.
        if (httpClient == null) {
            BasicHttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, 1000);
            HttpConnectionParams.setSoTimeout(params, 1000 * 4);

            httpClient = new DefaultHttpClient();
            ClientConnectionManager mgr = httpClient.getConnectionManager();
            httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(
                    params, mgr.getSchemeRegistry()), params);

        }
        return httpClient;
    }

    /**
     * 启动线程来执行
     *
     * @throws InterruptedException
     */
    public void execute() throws InterruptedException {
        // With no network, handleException runs on the calling thread and no thread is started.
        if (!NetUtil.isNetAvaiable()) {
            manager.handleException();
            return;
        }
        if (method == kGet) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    HttpGet get;
                    try {
                        get = new HttpGet(url);
                        // Cookies are attached before sending and updated from the response before
                        // the body is read, so the next request carries them.
                        setCookies(get);
                        HttpResponse response = getHttpClient().execute(get);
                        appendCookies(response);
                        String data = EntityUtils.toString(response.getEntity());
                        manager.handle(what, data);
                    } catch (ClientProtocolException e) {
                        e.printStackTrace();
                        manager.handleException();
                    } catch (Exception e) {
                        e.printStackTrace();
                        manager.handleException();
                    }

                }
            };
            Thread thread = new Thread(runnable);
            thread.start();
            // With sync false the method returns right after start, and handle or handleException
            // runs later on the request thread.
            if (sync) {
                thread.join();
            }

        } else {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    HttpPost post;
                    try {
                        post = new HttpPost(url);
                        setCookies(post);
                        if (params != null) {
                            // Parameters are form-encoded as UTF-8; for example [a=1, b=x y]
                            // becomes a=1&b=x+y.
                            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
                                    params, "UTF-8");
                            post.setEntity(entity);
                        }
                        HttpResponse response = getHttpClient()
                                .execute(post);
                        appendCookies(response);
                        String data = EntityUtils.toString(response.getEntity());
                        manager.handle(what, data);
                    } catch (Exception e) {
                        e.printStackTrace();
                        manager.handleException();
                    }
                }
            };
            Thread thread = new Thread(runnable);
            thread.start();
            if (sync) {
                thread.join();
            }
        }
    }

    /**
     * 异步执行，结果通过回调返回
     */
    public void execute(final WebCallback callback) throws InterruptedException {
        if (method == kGet) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    HttpGet get;
                    try {
                        get = new HttpGet(url);
                        setCookies(get);
                        HttpResponse response = getHttpClient().execute(get);
                        appendCookies(response);
                        String data = EntityUtils.toString(response.getEntity());
                        // The value returned by handle goes to onSuccess; any exception, including
                        // one thrown by handle or onSuccess, leads to onFaile and then
                        // handleException.
                        Object object = manager.handle(what, data);
                        callback.onSuccess(object);
                    } catch (Exception e) {
                        callback.onFaile();
                        e.printStackTrace();
                        manager.handleException();
                    }
                }
            };
            Thread thread = new Thread(runnable);
            // This overload never joins, so it always returns before the request finishes.
            thread.start();
        } else {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    HttpPost post;
                    try {
                        post = new HttpPost(url);
                        setCookies(post);
                        if (params != null) {
                            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
                                    params, "UTF-8");
                            post.setEntity(entity);
                        }
                        HttpResponse response = getHttpClient()
                                .execute(post);
                        appendCookies(response);
                        String data = EntityUtils.toString(response.getEntity());
                        Object object = manager.handle(what, data);
                        callback.onSuccess(object);
                    } catch (Exception e) {
                        callback.onFaile();
                        e.printStackTrace();
                        manager.handleException();
                    }
                }
            };
            Thread thread = new Thread(runnable);
            thread.start();
        }
    }

    /**
     * Replaces any Cookie header with the whole stored string; nothing is set while it is null or
     * empty.
     */
    private void setCookies(HttpMessage message) {
        if (!TextUtils.isEmpty(cookies)) {
            message.setHeader("Cookie", cookies);
        }
    }

    private void appendCookies(HttpMessage message) {
        // Only the first Set-Cookie header of the response is read.
        Header header = message.getFirstHeader("Set-Cookie");
        if (header != null && !TextUtils.isEmpty(header.getValue())) {
            String newCookie = header.getValue();
            if (TextUtils.isEmpty(cookies)) {
                cookies = newCookie;
            } else {
                // A cookie whose name is already stored replaces the old value in place, so each
                // cookie name appears only once.
                cookies = mergeCookies(cookies, newCookie);
            }
        }
    }

    /**
     * Splits both strings on ';' and keys each trimmed piece by its text before '=', keeping the
     * whole piece as the value; LinkedHashMap keeps first-seen order while later pieces replace
     * earlier ones. Example: "a=1; b=2" plus "b=3; c=4" gives "a=1; b=3; c=4". A piece without '='
     * is keyed by itself, and attributes such as Path=/ become pieces as well.
     */
    private static String mergeCookies(String existing, String added) {
        Map<String, String> merged = new LinkedHashMap<String, String>();
        for (String part : (existing + ";" + added).split(";")) {
            String item = part.trim();
            if (item.length() == 0) {
                continue;
            }
            int eq = item.indexOf('=');
            String name = eq < 0 ? item : item.substring(0, eq).trim();
            merged.put(name, item);
        }
        return TextUtils.join("; ", merged.values());
    }

    /**
     * Returns the shared string, which is null before any cookie has arrived.
     */
    public static String getCookies() {
        return cookies;
    }
}
