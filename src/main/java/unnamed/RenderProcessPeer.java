package unnamed;

import java.util.WeakHashMap;

import org.chromium.support_lib_boundary.IsomorphicObjectBoundaryInterface;

/**
 * The app-side peer of a web view's renderer process; each renderer keeps one.
 */
public class RenderProcessPeer {
    public static final WeakHashMap peerCache = new WeakHashMap();
    public final IsomorphicObjectBoundaryInterface boundary;

    public RenderProcessPeer(IsomorphicObjectBoundaryInterface boundary) {
        this.boundary = boundary;
    }
}
