package com.quadanex.cleanrobot.manager;


import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * HTTP calls of the app outside the SDK, relative to the server's address.
 */
public class HttpMgr {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final HttpMgr INSTANCE = new HttpMgr();
    private final OkHttpClient mClient = new OkHttpClient();
    private String mBaseUrl = "";

    public static HttpMgr getInstance() {
        return INSTANCE;
    }

    public void initHttp(String baseUrl) {
        mBaseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
    }

    /** Posts JSON with the login token; the callback runs on a network thread. */
    public void post(String path, String token, String json, Callback callback) {
        Request request = new Request.Builder().url(mBaseUrl + path).header("AUTH", token)
                .post(RequestBody.create(JSON, json)).build();
        mClient.newCall(request).enqueue(callback);
    }
}
