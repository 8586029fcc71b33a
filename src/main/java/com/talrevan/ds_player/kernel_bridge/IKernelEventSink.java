/*
 * Callback a kernel uses to push events back to the host; the host posts each payload to the main
 * thread and sends it to Dart as an "event" method call.
 */
package com.talrevan.ds_player.kernel_bridge;

import java.util.Map;

public interface IKernelEventSink {
    /**
     * 内核向 Flutter 推一条事件，由宿主转发。
     */
    void onEvent(Map<String, ?> payload);
}
