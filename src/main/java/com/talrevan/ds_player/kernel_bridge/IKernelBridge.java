/*
 * Contract that a player kernel loaded from a plugin package implements. The host calls init and
 * then setEventSink once when it loads the kernel. After that it forwards surface, data source and
 * playback calls, and release comes last.
 */
package com.talrevan.ds_player.kernel_bridge;

import android.content.Context;
import android.view.Surface;

import java.util.Map;

public interface IKernelBridge {
    /**
     * @param context    Application Context
     * @param libDir     插件 APK 的 nativeLibraryDir
     */
    void init(Context context, String libDir);

    void setEventSink(IKernelEventSink sink);

    void setSurface(Surface surface);

    /**
     * @param options 播放内核参数
     */
    void setDataSource(String url, Map<String, String> headers, Map<String, ?> options);

    void play();

    void pause();

    /**
     * The host passes the Dart "ms" argument here, and sends 0 when that argument is missing.
     */
    void seekTo(long ms);

    void setSpeed(float speed);

    void release();
}
