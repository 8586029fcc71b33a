/*
 * Runs one of four jobs, chosen by the constructor used, which sets mode and stores the job's
 * arguments in five shared Object fields. Mode 0 performs an HTTP request on whichever thread runs
 * this, records a status and body in holders, and posts a SendMessageTask to the activity's UI
 * thread. Mode 1 invokes a Flutter method channel; if that call throws, it writes a JSON error
 * reply and counts down the latch itself. Modes 2 and 3 pass their fields, in constructor order,
 * to the web view client's login and HTTP-auth forwarding methods.
 */
package unnamed;

import android.util.Log;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;

import com.talrevan.ds_player.MainActivity;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.webviewflutter.WebViewClientProxyApi;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

public final class ChannelRunnable implements Runnable {
    public final Object key;
    public final String target;
    public final Object source;
    public final Object context;
    public final Object callback;
    /**
     * Set by each constructor: 0 for an HTTP request, 1 for a channel call, 2 for login
     * forwarding, 3 for HTTP-auth forwarding.
     */
    public final int mode;

    /**
     * Mode 1: the reply goes into bodyHolder, and countDownLatch signals completion.
     */
    public ChannelRunnable(MethodChannel methodChannel, String methodName, Map map, BodyHolder bodyHolder, CountDownLatch countDownLatch) {
        this.mode = 1;
        this.key = methodChannel;
        this.target = methodName;
        this.source = map;
        this.context = bodyHolder;
        this.callback = countDownLatch;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0:
                Map headers = (Map) this.source;
                String requestKey = (String) this.key;
                MainActivity mainActivity = (MainActivity) this.context;
                MethodChannel.Result result = (MethodChannel.Result) this.callback;
                // tasks holds connections being read, keyed by request key; an entry for this key
                // in activeKeys makes the request stop.
                ConcurrentHashMap<String, HttpURLConnection> connections = MainActivity.tasks;
                ConcurrentHashMap.KeySetView<String, Boolean> activeKeys = MainActivity.activeKeys;
                BodyHolder bodyHolder = new BodyHolder();
                StatusHolder statusHolder = new StatusHolder();
                try {
                    HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(this.target).openConnection();
                    for (Map.Entry entry : (Set<Map.Entry>) headers.entrySet()) {
                        httpURLConnection.setRequestProperty((String) entry.getKey(), (String) entry.getValue());
                    }
                    httpURLConnection.setConnectTimeout(15000);
                    httpURLConnection.setReadTimeout(15000);
                    // Headers and timeouts must be set before this call, which connects, sends the
                    // request and waits up to 15 seconds for each stage.
                    int responseCode = httpURLConnection.getResponseCode();
                    // a pending entry for this key cancels the request
                    if (requestKey.length() > 0 && activeKeys.remove(requestKey)) {
                        httpURLConnection.disconnect();
                        statusHolder.value = -2;
                    } else {
                        if (200 <= responseCode && responseCode < 300) {
                            // An empty key skips both this registration and every cancellation
                            // check.
                            if (requestKey.length() > 0) {
                                connections.put(requestKey, httpURLConnection);
                            }
                            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                            InputStream inputStream = httpURLConnection.getInputStream();
                            try {
                                // Reads in 64 KiB chunks and checks for cancellation before each
                                // read, so a cancel takes effect between chunks.
                                byte[] chunk = new byte[65536];
                                while (true) {
                                    if (requestKey.length() > 0 && activeKeys.remove(requestKey)) {
                                        statusHolder.value = -2;
                                        break;
                                    }
                                    int read = inputStream.read(chunk);
                                    if (read < 0) {
                                        break;
                                    }
                                    byteArrayOutputStream.write(chunk, 0, read);
                                }
                            } catch (Throwable failure) {
                                CloseableUtils.closeFinally(inputStream, failure);
                                throw failure;
                            }
                            CloseableUtils.closeFinally(inputStream, null);
                            // A cancelled download keeps status -2 and leaves the body unset.
                            if (statusHolder.value == 0) {
                                bodyHolder.value = byteArrayOutputStream.toByteArray();
                            }
                        } else {
                            // Non-2xx responses report their HTTP code as the status and read no
                            // body; a 404 yields 404.
                            httpURLConnection.disconnect();
                            statusHolder.value = responseCode;
                        }
                    }
                } catch (Exception unused) {
                    // A failure after cancellation keeps -2, and any other failure becomes -1, so
                    // -2, -1 and HTTP codes stay distinct.
                    if (statusHolder.value == 0) {
                        statusHolder.value = -1;
                    }
                } finally {
                    // Runs whatever the outcome, so a cancel flag set late is dropped and no
                    // finished connection stays in tasks.
                    if (requestKey.length() > 0) {
                        connections.remove(requestKey);
                        activeKeys.remove(requestKey);
                    }
                }
                // Posted in every outcome, carrying the body, status and channel result.
                mainActivity.runOnUiThread(new SendMessageTask(bodyHolder, result, statusHolder, 3));
                break;
            case 1:
                MethodChannel methodChannel = (MethodChannel) this.key;
                Map arguments = (Map) this.source;
                BodyHolder replyHolder = (BodyHolder) this.context;
                CountDownLatch countDownLatch = (CountDownLatch) this.callback;
                try {
                    methodChannel.invokeMethod(this.target, arguments, new ChannelCallback(replyHolder, countDownLatch, this.target));
                } catch (Throwable error) {
                    // An exception from invokeMethod becomes the reply; counting down then
                    // releases a thread awaiting the latch.
                    Log.w("QjsEngine", "invokeMethod(" + this.target + ") threw: " + error);
                    // Example: message bad "x" yields {"success":false,"error":"bad 'x'"}, and a
                    // null message yields the string "null".
                    String message = error.getMessage();
                    // Double quotes become single quotes, and the rest is escaped as a JSON string.
                    replyHolder.value = "{\"success\":false,\"error\":" + JSONObject.quote(message != null ? message.replace("\"", "'") : "null") + "}";
                    countDownLatch.countDown();
                }
                break;
            case 2:
                // The strings go through in constructor order: first, second, third.
                WebViewClientProxyApi.WebViewClientImpl.forwardLoginRequest((WebViewClientProxyApi.WebViewClientImpl) this.source, (WebView) this.context, this.target, (String) this.key, (String) this.callback);
                break;
            default:
                // Constructor order again: handler, host, realm.
                WebViewClientProxyApi.WebViewClientImpl.forwardHttpAuthRequest((WebViewClientProxyApi.WebViewClientImpl) this.source, (WebView) this.context, (HttpAuthHandler) this.callback, this.target, (String) this.key);
                break;
        }
    }

    /**
     * Mode 0: an empty requestKey turns off both registration in tasks and cancellation.
     */
    public ChannelRunnable(String url, Map map, String requestKey, MainActivity mainActivity, MethodChannel.Result result) {
        this.mode = 0;
        this.target = url;
        this.source = map;
        this.key = requestKey;
        this.context = mainActivity;
        this.callback = result;
    }

    public ChannelRunnable(WebViewClientProxyApi.WebViewClientImpl webViewClientImpl, WebView webView, String first, String second, String third) {
        this.mode = 2;
        this.source = webViewClientImpl;
        this.context = webView;
        this.target = first;
        this.key = second;
        this.callback = third;
    }

    public ChannelRunnable(WebViewClientProxyApi.WebViewClientImpl webViewClientImpl, WebView webView, HttpAuthHandler httpAuthHandler, String host, String realm) {
        this.mode = 3;
        this.source = webViewClientImpl;
        this.context = webView;
        this.callback = httpAuthHandler;
        this.target = host;
        this.key = realm;
    }
}
