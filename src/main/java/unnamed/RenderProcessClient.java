/*
 * Base for callbacks on a web view renderer's responsiveness, plus a helper that presents an
 * InvocationHandler as a boundary interface through a dynamic Proxy.
 */
package unnamed;

import android.webkit.WebView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

/**
 * Told when a web view's renderer process stops or starts responding.
 */
public abstract class RenderProcessClient {
    /**
     * Views the handler as the given boundary interface: every call on the result goes to it.
     */
    public static Object castToBoundary(Class boundaryClass, InvocationHandler handler) {
        // The proxy class is defined in the boundary class's own loader, so code that loaded that
        // interface can cast the result to it.
        return Proxy.newProxyInstance(boundaryClass.getClassLoader(), new Class[]{boundaryClass}, handler);
    }

    public abstract void onRenderProcessResponsive(WebView view, RenderProcessPeer renderer);

    public abstract void onRenderProcessUnresponsive(WebView view, RenderProcessPeer renderer);
}
