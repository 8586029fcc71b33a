/*
 * Captures the overlay's title, cover and playing state so that FloatingOverlay.show can run later
 * from a posted Runnable.
 */
package unnamed;

import android.content.Context;

/**
 * Adds the floating overlay, or refreshes it when it already shows.
 */
public final class OverlayRunnable implements Runnable {
    public final Context context;
    public final String title;
    public final String cover;
    public final boolean playing;
    public final int kind;

    public OverlayRunnable(Context context, String title, String cover, boolean playing, int kind) {
        this.context = context;
        this.title = title;
        this.cover = cover;
        this.playing = playing;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Nothing is checked here; the context and the three captured values go straight to
        // FloatingOverlay.show.
        FloatingOverlay.show(this.context, this.title, this.cover, this.playing);
    }
}
