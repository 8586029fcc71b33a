/*
 * Lets the hide be posted to a Handler, such as FloatingOverlay's mainHandler.
 */
package unnamed;

/**
 * Removes the overlay; nothing happens when none shows.
 */
public final class HideOverlayRunnable implements Runnable {

    @Override
    public final void run() {
        FloatingOverlay.hide();
    }
}
