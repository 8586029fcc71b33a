/*
 * Keeps one overlay window in static fields. The first show builds the view tree and adds it to
 * the WindowManager; every later show or update only rewrites the title, the state glyph and the
 * cover. hide removes the window and drops the root view. Because the state is static, there is
 * one overlay per process, and since these calls touch views they run on the main thread.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The small floating window over other apps: the cover, the title and the playing state. Its
 * runnables add, update and remove it on mainHandler.
 */
public final class FloatingOverlay {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by show and cleared by hide; update leaves it alone.
     */
    public static boolean isShowing;
    public static WindowManager windowManager;
    public static LinearLayout view;
    public static ImageView coverView;
    public static TextView titleView;
    public static TextView stateView;

    private FloatingOverlay() {
    }

    static void show(Context context, String title, String cover, boolean playing) {
        // Built only once; later calls reuse the views and only update them.
        if (view == null) {
            windowManager = (WindowManager) context.getSystemService("window");
            view = new LinearLayout(context);
            view.setGravity(Gravity.CENTER_VERTICAL);
            coverView = new ImageView(context);
            titleView = new TextView(context);
            stateView = new TextView(context);
            // The cover is 96 by 96 pixels, since LayoutParams sizes are in pixels.
            view.addView(coverView, new LinearLayout.LayoutParams(96, 96));
            view.addView(titleView);
            view.addView(stateView);
            // TYPE_APPLICATION_OVERLAY needs API 26; older releases use TYPE_PHONE.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            // No x or y is set, so the window sits at the top-left corner. Being not focusable, it
            // lets keys and the back button reach the app below.
            params.gravity = Gravity.TOP | Gravity.START;
            windowManager.addView(view, params);
            isShowing = true;
        }
        update(playing, title, cover);
    }

    static void update(boolean playing, String title, String cover) {
        // Does nothing until show has built the view, and nothing after hide.
        if (view == null) return;
        titleView.setText(title);
        // The glyph depends only on playing.
        stateView.setText(playing ? " ▶" : " ❚❚");
        // The cover shows only when it names an image file that decodes.
        Bitmap bitmap = cover != null ? BitmapFactory.decodeFile(cover) : null;
        // A null bitmap clears the image, and the view is then hidden so it takes no room.
        coverView.setImageBitmap(bitmap);
        coverView.setVisibility(bitmap != null ? View.VISIBLE : View.GONE);
    }

    static void hide() {
        if (view != null) {
            windowManager.removeView(view);
            // With the root dropped, the next show builds a new window; the child view fields keep
            // the old views until then.
            view = null;
        }
        isShowing = false;
    }
}
