// Stand-in for androidx.webkit's boundary interface (served only as an AAR): an object that keeps
// one peer, made by the factory the first time.
package org.chromium.support_lib_boundary;

import java.util.concurrent.Callable;

public interface IsomorphicObjectBoundaryInterface {
    Object getOrCreatePeer(Callable<Object> peerFactory);
}
