/*
 * Robolectric tests for the kernel_bridge channel. load needs an installed package whose
 * nativeLibraryDir holds the named lib and whose signatures match the host's. It then loads
 * className and stores the kernel in KernelBridgeHost.INSTANCE's private field bridge, which the
 * tests read through reflection. The IjkKernel test kernel records the surface, data source, speed
 * and playing state it is given. Playback calls, texture handling and the load error codes are all
 * checked through that state.
 */
package com.talrevan.ds_player;

import static java.util.Collections.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.Surface;

import com.example.ijkkernel.IjkKernel;
import com.talrevan.ds_player.kernel_bridge.KernelBridgeHost;

import io.flutter.plugin.common.MethodCall;

import java.io.File;
import java.lang.reflect.Field;
import java.util.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.DartMessenger;
import unnamed.PyPluginCallHandler;

/**
 * Each test begins from a fresh activity and an empty bridge field.
 */
@RunWith(RobolectricTestRunner.class)
public class KernelBridgeTest {
    static final String CH = "com.talrevan/kernel_bridge";
    MainActivity activity;
    DartMessenger dart;
    Field bridge;

    @Before
    public void setUp() throws Exception {
        // bridge is private, so the tests reach it through a Field made accessible.
        bridge = KernelBridgeHost.class.getDeclaredField("bridge");
        bridge.setAccessible(true);
        bridge.set(KernelBridgeHost.INSTANCE, null); // the host is one per process
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = activity.flutterEngine.dartExecutor.messenger;
        // Gives the host package the HOST signature, so packages installed with HOST count as
        // signed alike.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures = HOST;
    }

    static final Signature[] HOST = {new Signature("0a0b")};

    // Installs pkg signed as the host (its nativeLibraryDir holds lib unless null) and gives load's arguments.
    Map<String, Object> install(String pkg, String lib) throws Exception {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.signatures = HOST;
        pi.applicationInfo = new ApplicationInfo();
        File dir = new File(activity.getFilesDir(), pkg);
        dir.mkdirs();
        // With lib null, the directory stays empty and load fails with NOT_INSTALLED.
        if (lib != null) new File(dir, lib).createNewFile();
        pi.applicationInfo.nativeLibraryDir = dir.getPath();
        pi.applicationInfo.sourceDir = dir + "/base.apk";
        shadowOf(activity.getPackageManager()).installPackage(pi);
        // A mutable HashMap, so tests can change package or className after installing.
        return new HashMap<>(Map.of("package", pkg, "lib", "libijk.so", "className", IjkKernel.class.getName()));
    }

    Reply call(String method, Object args) {
        return Reply.call(dart, CH, method, args).await();
    }

    @Test
    public void kernelPlaysThroughBridge() throws Exception {
        List<MethodCall> events = new ArrayList<>();
        dart.setDartHandler(CH, (c, r) -> events.add(c));
        Map<String, Object> load = install("com.example.ijkkernel", "libijk.so");
        String libDir = activity.getFilesDir() + "/com.example.ijkkernel";
        // load answers with the package's native library directory.
        assertEquals(singletonMap("libDir", libDir), call("load", load).value);
        IjkKernel kernel = (IjkKernel) bridge.get(KernelBridgeHost.INSTANCE);
        call("load", load);
        assertSame(kernel, bridge.get(KernelBridgeHost.INSTANCE));
        assertEquals(libDir, kernel.libDir);

        long id1 = (Long) ((Map<?, ?>) call("createTexture", null).value).get("id");
        call("attachSurface", null);
        Surface first = kernel.surface;
        long id2 = (Long) ((Map<?, ?>) call("createTexture", null).value).get("id");
        assertTrue(id2 > id1);
        // A second createTexture releases the surface of the first.
        assertFalse(first.isValid());
        call("attachSurface", null);

        call("setDataSource", singletonMap("url", "http://a/v.mp4"));
        // Headers and options left out arrive as empty maps, never null.
        assertEquals(emptyMap(), kernel.headers);
        assertEquals(emptyMap(), kernel.options);
        call("setDataSource", Map.of("url", "http://a/w.mp4", "headers", Map.of("Referer", "r"), "options", Map.of("hw", 1)));
        assertEquals("r", kernel.headers.get("Referer"));
        assertEquals(1, kernel.options.get("hw"));
        call("seekTo", singletonMap("ms", 1500));
        call("setSpeed", singletonMap("speed", 1.5));
        assertEquals(1.5f, kernel.speed, 0f);
        assertEquals(true, call("play", null).value);
        assertEquals("event", events.get(0).method);
        Map<?, ?> event = (Map<?, ?>) events.get(0).arguments;
        assertEquals("http://a/w.mp4", event.get("url"));
        // play reports an "event" to Dart carrying the url and the 1500 ms seek as a Long.
        assertEquals(1500L, event.get("position"));
        call("pause", null);
        assertFalse(kernel.playing);
        call("release", null);
        assertTrue(kernel.released);
        call("load", load);
        assertNotSame(kernel, bridge.get(KernelBridgeHost.INSTANCE));
        // kernel still points at the released instance; this is the surface attached before the
        // reload, which releaseTexture must invalidate.
        Surface second = kernel.surface;
        call("releaseTexture", null);
        assertFalse(second.isValid());
    }

    @Test
    public void loadErrors() throws Exception {
        Map<String, Object> load = install("com.example.nolib", null);
        assertEquals("NOT_INSTALLED", call("load", load).code);
        load.put("package", "com.example.missing");
        assertEquals("NOT_INSTALLED", call("load", load).code);
        load = install("com.example.other", "libijk.so");
        // Changes the signature after install, so only the signature check can fail.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo("com.example.other").signatures = new Signature[]{new Signature("0c0d")};
        assertEquals("UNTRUSTED", call("load", load).code);
        assertNull(bridge.get(KernelBridgeHost.INSTANCE));
        // PyPluginCallHandler kind 0 takes the same way in
        load = install("com.example.ijkkernel", "libijk.so");
        load.put("className", "com.example.ijkkernel.Missing");
        Reply r = new Reply();
        // Calls the handler directly with a Reply and reads the error right after the call.
        new PyPluginCallHandler(activity, 0).onMethodCall(new MethodCall("load", load), r);
        assertEquals("BRIDGE_ERR", r.code);
        assertTrue(r.message.contains("ClassNotFound"));
        assertNull(bridge.get(KernelBridgeHost.INSTANCE));
    }
}
