/*
 * Each call builds a new RenderProcessPeer around the stored boundary; keeping one peer per
 * boundary is up to whoever calls it.
 */
package unnamed;

import java.util.concurrent.Callable;

import org.chromium.support_lib_boundary.IsomorphicObjectBoundaryInterface;

/**
 * Makes the peer of a boundary object the first time the boundary asks for it.
 */
public final class PeerFactory implements Callable<Object> {
    public final IsomorphicObjectBoundaryInterface boundary;
    public final int kind;

    public PeerFactory(IsomorphicObjectBoundaryInterface boundary, int kind) {
        this.boundary = boundary;
        this.kind = kind;
    }

    @Override
    public Object call() {
        return new RenderProcessPeer(boundary);
    }
}
