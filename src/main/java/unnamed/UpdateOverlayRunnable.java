/*
 * Captures the playing flag, title and cover at construction, so run hands that fixed snapshot to
 * FloatingOverlay.update on whichever thread executes it.
 */
package unnamed;

/**
 * Sets the overlay's playing state, title and cover.
 */
public final class UpdateOverlayRunnable implements Runnable {
    public final boolean playing;
    public final String title;
    public final String cover;

    public UpdateOverlayRunnable(boolean playing, String title, String cover) {
        this.playing = playing;
        this.title = title;
        this.cover = cover;
    }

    @Override
    public final void run() {
        FloatingOverlay.update(this.playing, this.title, this.cover);
    }
}
