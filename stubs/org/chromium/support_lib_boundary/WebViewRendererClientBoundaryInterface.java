// Stand-in for androidx.webkit's boundary interface (served only as an AAR): told when a web
// view's renderer stops or starts responding.
package org.chromium.support_lib_boundary;

import android.webkit.WebView;

import java.lang.reflect.InvocationHandler;

public interface WebViewRendererClientBoundaryInterface extends FeatureFlagHolderBoundaryInterface {
    void onRendererUnresponsive(WebView view, InvocationHandler renderer);

    void onRendererResponsive(WebView view, InvocationHandler renderer);
}
