/*
 * Wraps the boundary object of one renderer; PeerFactory builds it from that boundary, which stays
 * final.
 */
package unnamed;

import org.chromium.support_lib_boundary.IsomorphicObjectBoundaryInterface;

/**
 * The app-side peer of a web view's renderer process; each renderer keeps one.
 */
public class RenderProcessPeer {
    public final IsomorphicObjectBoundaryInterface boundary;

    public RenderProcessPeer(IsomorphicObjectBoundaryInterface boundary) {
        this.boundary = boundary;
    }
}
