package com.talrevan.ds_player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.DartMessenger;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void everyChannelAnswersAndTheLaunchLinkWaitsForReady() {
        String link = "talrevan://sub?lang=js&name=a&url=https://example.org/a.js";
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        DartMessenger dart = activity.flutterEngine.dartExecutor.messenger;
        System.out.println("MainActivity started; channels: " + dart.platformChannels());
        // Pairs of a channel suffix and a method that channel must implement. Each is called with
        // null arguments.
        String[] calls = {"background_play", "stop", "service_host", "stop", "pip", "setAspectRatio",
                "overlay", "isPermission", "image_loader", "cancelImage", "plugins", "isEmulator",
                "py_plugin", "checkStoragePermission", "kernel_bridge", "pause"};
        for (int i = 0; i < calls.length; i += 2) {
            assertFalse(calls[i], Reply.call(dart, "com.talrevan/" + calls[i], calls[i + 1], null)
                    .await().notImplemented);
        }
        List<String> events = new ArrayList<>();
        dart.setDartHandler("com.talrevan/py_plugin", (call, r) -> events.add(call.method + call.arguments));
        // The launch link has not been sent yet, because markReady has not been called.
        assertEquals(0, events.size());
        Reply.call(dart, "com.talrevan/py_plugin", "markReady", null).await();
        // After markReady the parked link arrives once, with the whole link as its uri argument.
        assertEquals(List.of("incoming{uri=" + link + "}"), events);
    }
}
