// Stand-in for androidx.webkit's boundary interface (served only as an AAR): a web view's renderer
// process.
package org.chromium.support_lib_boundary;

public interface WebViewRendererBoundaryInterface extends IsomorphicObjectBoundaryInterface {
    boolean terminate();
}
