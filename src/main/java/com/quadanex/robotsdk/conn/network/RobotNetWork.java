/*
 * Sends the SDK's JSON requests and keeps its single push WebSocket, as one shared instance per
 * process. post builds each request from server() and the token, and every outcome, whether a
 * reply, a transport error or a bad URL, ends in deliver, which hands the request id, code and
 * body to the net message listener. connectPush opens the socket once setToken and setServerUrl
 * have supplied a token and an address; text frames go to that same listener and binary frames to
 * the binary listener. When the socket closes or fails, lost clears it and, if auto-reconnect is
 * on and a token remains, reopens it after a delay.
 */
package com.quadanex.robotsdk.conn.network;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.quadanex.robotsdk.conn.listener.OnNetMessageListener;
import com.quadanex.robotsdk.utils.Constants;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * Transport to the server. Requests are JSON posts to {@code <server>/<path>}; the reply body is JSON
 * whose "code" is the error code (0 = success) and is handed whole to the listener with the request's
 * id. Pushes and the robots' binary packets come over one WebSocket ({@code <server>/ws}, opened with
 * the login token): a text frame is {"method":…,"did":…,"data":{…}} and is handed on as
 * {@code onPushMessage(method, data + did)}; a binary frame is a {@link BinaryBean}.
 * Replies and pushes arrive on network threads.
 */
public class RobotNetWork {
    /**
     * Relative path; post joins it to server() with a slash.
     */
    public static final String PATH_TRANSMIT = "sweeper-transmit/transmit/to_bind";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Milliseconds lost waits before reopening the push socket.
     */
    private static final long RECONNECT_DELAY = 3000;
    private static RobotNetWork instance;

    /**
     * One client serves every request and the push socket.
     */
    private final OkHttpClient client = new OkHttpClient.Builder().build();
    private String serverUrl = "";
    private String token = "";
    /**
     * Set only while a socket is opening or open; lost and disconnectPush clear it, and
     * connectPush opens nothing while it is set.
     */
    private WebSocket webSocket;
    private boolean autoReConnect = true;
    private OnNetMessageListener netMessageListener;
    private OnBinaryDataListener binaryDataListener;

    /** Called with the reply of a request that succeeded. */
    public interface OnSuccess {
        void onSuccess(JsonObject body);
    }

    /**
     * Created lazily under the class lock, so concurrent first callers get the same instance.
     */
    public static synchronized RobotNetWork getInstance() {
        if (instance == null) {
            instance = new RobotNetWork();
        }
        return instance;
    }

    public synchronized void setServerUrl(String url) {
        // A null is ignored, and so is a repeat of the stored value; the comparison is made before
        // the trailing slash is removed.
        if (url == null || url.equals(serverUrl)) {
            return;
        }
        serverUrl = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
        // Emptying the HTTP address makes server() derive both Constants addresses again from the
        // new value on next use.
        Constants.HTTP_SERVER_URL = "";
        // Only an open socket is moved to the new server. It is cancelled and the field cleared so
        // connectPush passes its guard; the old socket's later failure callback then no longer
        // matches the field and is ignored by lost.
        if (webSocket != null) {
            webSocket.cancel();
            webSocket = null;
            connectPush();
        }
    }

    /** The server's address; re-derives {@link Constants} when the app emptied them. */
    private synchronized String server() {
        if (Constants.HTTP_SERVER_URL.isEmpty() || Constants.WS_SERVER_URL.isEmpty()) {
            Constants.HTTP_SERVER_URL = serverUrl + "/";
            Constants.WS_SERVER_URL = serverUrl.replaceFirst("^http", "ws") + "/ws";
        }
        return serverUrl;
    }

    public synchronized void setToken(String token) {
        // Null is stored as empty so the isEmpty checks elsewhere need no null test.
        this.token = token == null ? "" : token;
    }

    public void setOnNetMessageListener(OnNetMessageListener listener) {
        netMessageListener = listener;
    }

    public void setOnBinaryDataListener(OnBinaryDataListener listener) {
        binaryDataListener = listener;
    }

    public void setSocketAutoReConnect(boolean autoReConnect) {
        this.autoReConnect = autoReConnect;
    }

    public void sendRequestPacketByPost(String path, String json, int requestId) {
        post(path, json, requestId, null);
    }

    public void post(String path, String json, int requestId, OnSuccess onSuccess) {
        Request request;
        try {
            // An empty or malformed address makes OkHttp's url() throw IllegalArgumentException,
            // which is reported like a transport failure with code -1. The token travels in the
            // AUTH header.
            request = new Request.Builder().url(server() + "/" + path).header("AUTH", token)
                    .post(RequestBody.create(JSON, json)).build();
        } catch (IllegalArgumentException e) {
            failed(requestId, e.getMessage());
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failed(requestId, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body; a missing body becomes empty text, which then
                // fails to parse below.
                String text = response.body() == null ? "" : response.body().string();
                int code = -1;
                try {
                    JsonObject body = new JsonParser().parse(text).getAsJsonObject();
                    // A body without "code" takes the HTTP status instead, so a 200 reply lacking
                    // it is delivered as 200 and does not call onSuccess.
                    code = body.has("code") ? body.get("code").getAsInt() : response.code();
                    // onSuccess runs on the network thread, before the listener sees the same
                    // reply.
                    if (code == 0 && onSuccess != null) {
                        onSuccess.onSuccess(body);
                    }
                } catch (RuntimeException e) {
                    // Unparseable text or a non-int code leaves code at -1, and the body is
                    // replaced by {"msg":"HTTP <status>"}; if only onSuccess threw, code is 0 and
                    // the original text is kept.
                    if (code != 0) {
                        JsonObject error = new JsonObject();
                        error.addProperty("msg", "HTTP " + response.code());
                        text = error.toString();
                    }
                }
                // Every reply reaches the listener, success or not, with the code worked out
                // above.
                deliver(requestId, code, text);
            }
        });
    }

    /** A request that did not reach the server: error -1 with the reason as "msg". */
    private void failed(int requestId, String reason) {
        JsonObject error = new JsonObject();
        error.addProperty("code", -1);
        // String.valueOf turns a null exception message into the text "null".
        error.addProperty("msg", String.valueOf(reason));
        deliver(requestId, -1, error.toString());
    }

    private void deliver(int requestId, int code, String body) {
        // Read once into a local so the null check and the call see the same listener.
        OnNetMessageListener listener = netMessageListener;
        if (listener != null) {
            listener.onResponse(requestId, code, body);
        }
    }

    /** Opens the push channel with the current token, unless it is open. */
    public synchronized void connectPush() {
        // Does nothing while a socket exists or before both a token and an address are set; this
        // also makes the reconnect timer a no-op after logout.
        if (webSocket != null || token.isEmpty() || serverUrl.isEmpty()) {
            return;
        }
        // Called for its side effect: it fills Constants.WS_SERVER_URL if that was emptied.
        server();
        Request request = new Request.Builder().url(Constants.WS_SERVER_URL).header("AUTH", token).build();
        webSocket = client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onMessage(WebSocket socket, String text) {
                JsonObject frame = new JsonParser().parse(text).getAsJsonObject();
                JsonElement data = frame.get("data");
                // Missing or non-object data becomes an empty object. Example:
                // {"method":"m","did":7,"data":{"a":1}} leads to onPushMessage("m",
                // "{\"a\":1,\"did\":7}").
                JsonObject content = data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject();
                if (frame.has("did")) {
                    content.add("did", frame.get("did"));
                }
                OnNetMessageListener listener = netMessageListener;
                if (listener != null) {
                    listener.onPushMessage(frame.get("method").getAsString(), content.toString());
                }
            }

            @Override
            public void onMessage(WebSocket socket, ByteString bytes) {
                // A null result from parse is dropped.
                BinaryBean bean = BinaryBean.parse(bytes.toByteArray());
                OnBinaryDataListener listener = binaryDataListener;
                if (bean != null && listener != null) {
                    listener.onBinaryData(bean);
                }
            }

            @Override
            public void onClosed(WebSocket socket, int code, String reason) {
                lost(socket);
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                lost(socket);
            }
        });
    }

    private synchronized void lost(WebSocket socket) {
        // Callbacks from a socket that was cancelled, closed or replaced leave the current one
        // alone.
        if (webSocket != socket) {
            return;
        }
        webSocket = null;
        if (autoReConnect && !token.isEmpty()) {
            // A daemon timer is created for each loss; cancelling it inside its own task ends its
            // thread after the single run.
            final Timer timer = new Timer(true);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    // connectPush checks the field and the token again, so a socket opened in the
                    // meantime, or a logout, makes this a no-op.
                    connectPush();
                }
            }, RECONNECT_DELAY);
        }
    }

    /** Closes the push channel and forgets the token (logout). */
    public synchronized void disconnectPush() {
        // Cleared first so neither connectPush nor lost reopens the socket; clearing the field
        // also makes the close callback's call to lost return early.
        token = "";
        if (webSocket != null) {
            webSocket.close(1000, "logout");
            webSocket = null;
        }
    }
}
