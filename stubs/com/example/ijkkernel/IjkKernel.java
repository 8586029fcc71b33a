// Stand-in for the player kernel plug-in (another app's IKernelBridge implementation, which
// KernelBridgeHost "load" finds by class name): it keeps what it is given and reports playback
// through the event sink.
package com.example.ijkkernel;

import android.content.Context;
import android.view.Surface;

import com.talrevan.ds_player.kernel_bridge.IKernelBridge;
import com.talrevan.ds_player.kernel_bridge.IKernelEventSink;

import java.util.HashMap;
import java.util.Map;

public final class IjkKernel implements IKernelBridge {
    public Context context;
    public String libDir;
    public IKernelEventSink sink;
    public Surface surface;
    public String url;
    public Map<String, String> headers;
    public Map<String, ?> options;
    public boolean playing;
    public boolean released;
    public long position;
    public float speed = 1f;

    @Override
    public void init(Context context, String libDir) {
        this.context = context;
        this.libDir = libDir;
    }

    @Override
    public void setEventSink(IKernelEventSink sink) {
        this.sink = sink;
    }

    @Override
    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    @Override
    public void setDataSource(String url, Map<String, String> headers, Map<String, ?> options) {
        this.url = url;
        this.headers = headers;
        this.options = options;
        position = 0;
    }

    @Override
    public void play() {
        playing = true;
        Map<String, Object> event = new HashMap<>();
        event.put("event", "playing");
        event.put("url", url);
        event.put("position", position);
        if (sink != null) sink.onEvent(event);
    }

    @Override
    public void pause() {
        playing = false;
    }

    @Override
    public void seekTo(long ms) {
        position = ms;
    }

    @Override
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    @Override
    public void release() {
        playing = false;
        released = true;
    }
}
