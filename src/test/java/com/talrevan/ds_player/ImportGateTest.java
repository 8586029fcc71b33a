package com.talrevan.ds_player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.DartMessenger;
import unnamed.ImportState;

@RunWith(RobolectricTestRunner.class)
public class ImportGateTest {
    static final String PY = "com.talrevan/py_plugin";
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Calls the activity sends toward Dart, recorded as "method arguments".
     */
    final List<String> dart = new ArrayList<>();
    /**
     * Topmost folders that did not exist before the test, deleted whole in tearDown.
     */
    final List<File> made = new ArrayList<>();
    /**
     * Counts server requests, so a double click can be shown to download only once.
     */
    final AtomicInteger hits = new AtomicInteger();
    HttpServer server;
    String base;
    SharedPreferences prefs;

    // The Dart side as the start leaves it once it has called markReady.
    @Before
    public void setUp() throws Exception {
        storage(AppOpsManager.MODE_ALLOWED);
        DartMessenger messenger = new DartMessenger();
        messenger.setDartHandler(PY, (call, r) -> dart.add(call.method + " " + call.arguments));
        ImportState.messenger = messenger;
        // With ready false, calls toward Dart wait for markReady, as the end of
        // subscriptionErrorPaths shows.
        ImportState.ready = true;
        // Posts land on the main looper, which until() idles, so the activity's results are
        // delivered while a test waits.
        ImportState.mainHandler = new Handler(Looper.getMainLooper());
        // The preferences file the activity keeps auto_detect in; mode 0 is MODE_PRIVATE.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("import_gate", 0);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            hits.incrementAndGet();
            byte[] body = "print(1)".getBytes();
            boolean ok = ex.getRequestURI().getPath().equals("/demo");
            ex.sendResponseHeaders(ok ? 200 : 404, ok ? body.length : -1);
            if (ok) ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
        ImportState.messenger = null;
        ImportState.ready = false;
        for (File f : made) delete(f);
    }

    @Test
    public void subscriptionDownloadsSavesAndTellsDart() throws Exception {
        // Tracked before opening, so the folders the download creates are removed afterwards.
        // lang=py saves under the hipy folder.
        File out = track("/sdcard/talrevan/spider/hipy/demo.py");
        String url = base + "/demo";
        ImportGateActivity gate = open("talrevan://sub?lang=py&name=demo&url=" + url);
        // The labels mean "download address" and "storage location".
        assertEquals("下载地址\n" + url + "\n\n存储位置\n" + out, text(gate.messageView));
        gate.installView.performClick();
        // The second click comes while the first download is running and must not start another,
        // as hits == 1 confirms.
        gate.installView.performClick();
        until(gate::isFinishing);
        assertEquals(1, hits.get());
        assertEquals("print(1)", new String(Files.readAllBytes(out.toPath())));
        // 8B is the length of "print(1)"; the toast reads "saved:" followed by the path and size.
        assertEquals("已保存：" + out + "（8B）", ShadowToast.getTextOfLatestToast());
        // For a subscription, the source reported to Dart is the download URL.
        assertEquals(List.of("imported {fileName=demo.py, source=" + url + "}"), dart);
    }

    @Test
    public void fileImportPicksTypeAndInstalls() throws Exception {
        // Written before the gate opens, so the checkbox starts unchecked and the type radio
        // buttons are shown.
        prefs.edit().putBoolean("auto_detect", false).commit();
        File out = track("/sdcard/talrevan/spider/js/demo.js");
        ImportGateActivity gate = open(new Intent(Intent.ACTION_SEND)
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file("demo.js", "var rule={}"))));
        assertFalse(gate.autoCheck.isChecked());
        // Name followed by size: "var rule={}" is 11 bytes.
        assertEquals("demo.js11B", text(gate.messageView));
        assertEquals(View.VISIBLE, gate.radioArea.getVisibility());
        assertTrue(gate.radioButtons.get(gate.detectedSource.id).isChecked());
        assertEquals(gate.detectedSource.label, text(gate.detectNameView));
        gate.radioButtons.get("js").performClick();
        for (String key : gate.radioButtons.keySet()) {
            // Exactly one button, js, stays checked after the click; the key is the assertion
            // message.
            assertEquals(key, key.equals("js"), gate.radioButtons.get(key).isChecked());
        }
        assertEquals("存储位置\n/sdcard/talrevan/spider/js/", text(gate.dirlineView));
        // Each toggle is saved to preferences at once and shows or hides the radio area.
        gate.autoCheck.performClick();
        assertTrue(prefs.getBoolean("auto_detect", false));
        assertEquals(View.GONE, gate.radioArea.getVisibility());
        gate.autoCheck.performClick();
        assertFalse(prefs.getBoolean("auto_detect", true));
        gate.installView.performClick();
        until(gate::isFinishing);
        assertEquals("var rule={}", new String(Files.readAllBytes(out.toPath())));
        assertEquals(out + "11B", ShadowToast.getTextOfLatestToast());
        // For a file import, the source reported to Dart is the chosen type id, not a URL.
        assertEquals(List.of("imported {fileName=demo.js, source=js}"), dart);
    }

    @Test
    public void subscriptionErrorPaths() throws Exception {
        String[][] bad = {
            {"talrevan://sub?lang=lua&name=a&url=http://h/a",
                "订阅链接无效：不支持的 lang：lua（支持 dr2/dr3/js/hipy/catvod/php/json/jx/txt）"},
            {"talrevan://sub?lang=js&name=..&url=http://h/a", "订阅链接无效：文件名不合法"},
            {"talrevan://sub?lang=js&name=a&url=ftp://h/a", "订阅链接无效：下载地址不合法"},
            {"talrevan://other?lang=js&name=a&url=http://h/a", "无效的导入请求"}};
        for (String[] b : bad) {
            assertTrue(b[0], open(b[0]).isFinishing());
            assertEquals(b[1], ShadowToast.getTextOfLatestToast());
        }
        // 404: the install view stays for a retry; an existing file is warned about.
        File old = track("/sdcard/talrevan/spider/js/gone.js");
        old.getParentFile().mkdirs();
        old.createNewFile();
        ImportGateActivity retry = open("talrevan://sub?lang=js&name=gone&url=" + base + "/gone");
        // The warning means a file with the same name exists and saving will overwrite it.
        assertTrue(text(retry.messageView).endsWith("⚠ 同名文件已存在，保存将覆盖。"));
        retry.installView.performClick();
        // Waits on downloading instead of isFinishing, since a failed download leaves the gate
        // open.
        until(() -> !retry.downloading);
        assertEquals("订阅源下载失败：HTTP 404", ShadowToast.getTextOfLatestToast());
        assertTrue(retry.installView.isEnabled());
        assertFalse(retry.isFinishing());
        retry.findViewById(R.id.gate_cancel).performClick();
        assertTrue(retry.isFinishing());
        // Without storage permission the link goes to MainActivity, and from there to Dart.
        storage(AppOpsManager.MODE_ERRORED);
        ImportGateActivity gate = open("talrevan://sub?lang=js&name=a&url=" + base + "/a");
        Intent next = shadowOf(gate).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(gate.isFinishing());
        // Set to false so the forwarded link is held until Dart calls markReady.
        ImportState.ready = false;
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        DartMessenger messenger = main.flutterEngine.dartExecutor.messenger;
        // MainActivity has its own messenger, so the recording handler is attached again here.
        messenger.setDartHandler(PY, (call, r) -> dart.add(call.method + " " + call.arguments));
        Reply.call(messenger, PY, "markReady", null).await();
        // After markReady, the held link reaches Dart as "incoming" with the forwarded intent's
        // uri.
        assertTrue(dart.toString(), dart.contains("incoming {uri=" + next.getData() + "}"));
    }

    @Test
    public void fileErrorPaths() throws Exception {
        ImportGateActivity gate = open(Uri.fromFile(new File(tmp.getRoot(), "lost.txt")));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("lost.txtFileNotFoundException"));
        assertTrue(gate.isFinishing());
        gate = open(Uri.fromFile(file("empty.txt", "")));
        assertEquals("empty.txt", ShadowToast.getTextOfLatestToast());
        assertTrue(gate.isFinishing());
        // Detected as hipy (auto-detect on by default): a zero byte fails the install.
        gate = open(Uri.fromFile(file("z.py", "a\0")));
        assertEquals("hipy", gate.detectedSource.id);
        gate.installView.performClick();
        until(gate::isFinishing);
        // The toast means "source file install failed:". Nothing reaches Dart for this file, as
        // the single entry checked at the end shows.
        assertEquals("源文件安装失败：", ShadowToast.getTextOfLatestToast());
        // An identical file is left as it is.
        File same = track("/sdcard/talrevan/spider/hipy/same.py");
        same.getParentFile().mkdirs();
        Files.write(same.toPath(), "x".getBytes());
        // A fixed modification time, so the unchanged value afterwards shows the file was not
        // written again.
        same.setLastModified(1_000_000L);
        gate = open(Uri.fromFile(file("same.py", "x")));
        gate.installView.performClick();
        until(gate::isFinishing);
        assertEquals(1_000_000L, same.lastModified());
        // Dart is still told about the import even though the file was left as it was.
        assertEquals(List.of("imported {fileName=same.py, source=hipy}"), dart);
    }

    // All-files access (MANAGE_EXTERNAL_STORAGE), as Environment.isExternalStorageManager reads it.
    static void storage(int mode) {
        // The uid and package name pick out this app's entry for the app op.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(
                AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.getApplicationInfo().uid, app.getPackageName(), mode);
    }

    /**
     * Takes an Intent as it is, or anything whose toString parses as a URI, which is wrapped in
     * ACTION_VIEW. It returns once the gate has either closed or enabled install, so its loading
     * is done.
     */
    ImportGateActivity open(Object data) throws Exception {
        Intent intent = data instanceof Intent ? (Intent) data
                : new Intent(Intent.ACTION_VIEW, Uri.parse(data.toString()));
        ImportGateActivity gate =
                Robolectric.buildActivity(ImportGateActivity.class, intent).setup().get();
        until(() -> gate.isFinishing() || gate.installView.isEnabled());
        return gate;
    }

    /**
     * Written into the TemporaryFolder, which the rule removes after each test.
     */
    File file(String name, String body) throws Exception {
        File f = new File(tmp.getRoot(), name);
        Files.write(f.toPath(), body.getBytes());
        return f;
    }

    // Marks the first missing folder on the way to path for removal.
    File track(String path) {
        File f = new File(path);
        File top = null;
        // Climbs until it reaches an existing folder. Example: if /sdcard exists but
        // /sdcard/talrevan does not, top ends as /sdcard/talrevan. If path already exists, top
        // stays null and nothing is tracked.
        for (File p = f; p != null && !p.exists(); p = p.getParentFile()) top = p;
        if (top != null) made.add(top);
        return f;
    }

    /**
     * Deletes children first, because File.delete fails on a folder that is not empty.
     */
    static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) for (File c : children) delete(c);
        f.delete();
    }

    static String text(android.widget.TextView v) {
        return v.getText().toString();
    }

    /**
     * Idles the main looper and sleeps 5 ms per round, and fails after 2000 rounds, about ten
     * seconds or more.
     */
    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 2000);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // One last idle, for work posted just as the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
