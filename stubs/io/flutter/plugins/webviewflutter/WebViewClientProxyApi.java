// Stand-in for the webview_flutter plug-in's WebViewClientProxyApi (no registry serves it): its
// web view client passes the login-request and http-auth-request callbacks on to the Dart side.
package io.flutter.plugins.webviewflutter;

import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class WebViewClientProxyApi {
    public final MethodChannel channel;

    public WebViewClientProxyApi(BinaryMessenger messenger, String channelName) {
        this.channel = new MethodChannel(messenger, channelName);
    }

    public static class WebViewClientImpl extends WebViewClient {
        public final WebViewClientProxyApi api;

        public WebViewClientImpl(WebViewClientProxyApi api) {
            this.api = api;
        }

        // onReceivedLoginRequest: the Dart side gets the view, realm, account and args.
        public static void forwardLoginRequest(WebViewClientImpl client, WebView view, String realm, String account, String args) {
            Map<String, Object> event = new HashMap<>();
            event.put("view", view);
            event.put("realm", realm);
            event.put("account", account);
            event.put("args", args);
            client.api.channel.invokeMethod("onReceivedLoginRequest", event);
        }

        // onReceivedHttpAuthRequest: the Dart side gets the handler, and proceeds or cancels on it.
        public static void forwardHttpAuthRequest(WebViewClientImpl client, WebView view, HttpAuthHandler handler, String host, String realm) {
            Map<String, Object> event = new HashMap<>();
            event.put("view", view);
            event.put("handler", handler);
            event.put("host", host);
            event.put("realm", realm);
            client.api.channel.invokeMethod("onReceivedHttpAuthRequest", event);
        }
    }
}
