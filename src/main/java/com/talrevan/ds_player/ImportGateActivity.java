package com.talrevan.ds_player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import unnamed.ActionClickListener;
import unnamed.AutoCheckListener;
import unnamed.FileUtils;
import unnamed.ImportGateTask;
import unnamed.ImportSource;
import unnamed.ImportState;
import unnamed.IntentCompat;
import unnamed.DownloadTarget;
import unnamed.MapUtils;
import unnamed.RadioCheckListener;
import unnamed.Strings;
import unnamed.KeyValuePair;

/**
 * 导入确认浮窗，处理 talrevan://sub 订阅链接以及 file / content 导入。
 *
 * 无存储权限：一律 forward 给 MainActivity。
 */
public final class ImportGateActivity extends Activity {

  // ===== 支持的订阅语言，存放路径 =====
  public static final Map<String, String> spiderDirs = MapUtils.mapOfPairs(
      new KeyValuePair("dr2", "/sdcard/talrevan/spider/dr2"),
      new KeyValuePair("dr3", "/sdcard/talrevan/spider/dr3"),
      new KeyValuePair("js", "/sdcard/talrevan/spider/js"),
      new KeyValuePair("hipy", "/sdcard/talrevan/spider/hipy"),
      new KeyValuePair("catvod", "/sdcard/talrevan/spider/catvod"),
      new KeyValuePair("php", "/sdcard/talrevan/spider/php"),
      new KeyValuePair("json", "/sdcard/talrevan/json"),
      new KeyValuePair("jx", "/sdcard/talrevan/jx"),
      new KeyValuePair("txt", "/sdcard/talrevan/spider/txt"));

  /**
   * Holds the same nine keys as spiderDirs in insertion order, so the unsupported-lang message
   * lists them as dr2/dr3/js/hipy/catvod/php/json/jx/txt.
   */
  public static final LinkedHashSet<String> supportedLangs;

  static {
    String[] langs = {"dr2", "dr3", "js", "hipy", "catvod", "php", "json", "jx", "txt"};
    LinkedHashSet<String> set = new LinkedHashSet<>(MapUtils.mapCapacity(9));
    // The bound 9 must match the langs array length.
    for (int i = 0; i < 9; i++) {
      set.add(langs[i]);
    }
    supportedLangs = set;
  }

  // ===== UI refs =====
  public TextView titleView;
  public TextView messageView;
  public TextView installView;
  public CheckBox autoCheck;
  public View detectArea;
  public TextView detectNameView;
  public View radioArea;
  public TextView dirlineView;
  public final LinkedHashMap<String, CompoundButton> radioButtons =
      new LinkedHashMap<>();

  // ===== state =====
  public ImportSource detectedSource;
  /**
   * Set only after a sub link passes every check and storage permission is present; it stays null
   * on the file/content path.
   */
  public DownloadTarget pendingImport;
  /**
   * The manual radio choice; null makes currentSelection fall back to the detected id.
   */
  public String selectedKey;
  public byte[] cachedBytes;
  public String cachedText;
  /**
   * Incremented on each onCreate; the current value is captured as gen and passed to
   * ImportGateTask with the data.
   */
  public int launchCount;
  public boolean resolved;
  public boolean downloading;

  /**
   * Blocking download: 15 s connect and 30 s read timeouts, and any status but 200 throws a
   * RuntimeException carrying the code. The body is read whole by FileUtils.readBytes, and the
   * connection is always disconnected in finally. Android rejects network calls on the main
   * thread, so this must run elsewhere.
   */
  public static byte[] downloadBytes(String url) throws IOException {
    URL u = new URL(url);
    HttpURLConnection conn = (HttpURLConnection) u.openConnection();
    conn.setConnectTimeout(15000);
    conn.setReadTimeout(30000);
    conn.setRequestProperty("User-Agent", "TalreVan/0.1");
    try {
      int code = conn.getResponseCode();
      if (code != HttpURLConnection.HTTP_OK) throw new RuntimeException("HTTP " + code);
      try (InputStream in = conn.getInputStream()) {
        return FileUtils.readBytes(in);
      }
    } finally {
      conn.disconnect();
    }
  }

  /**
   * Uses binary units, for example 1023 gives "1023B", 1536 gives "1.5KB" and 3145728 gives
   * "3.0MB".
   */
  public static String formatSize(int bytes) {
    return bytes < 1024 ? bytes + "B"
        : bytes < 1024 * 1024
        ? String.format("%.1fKB", bytes / 1024.0)
        : String.format("%.1fMB", bytes / 1024.0 / 1024.0);
  }

  /**
   * With no detection, the fallback is the txt directory labelled 未能识别. In auto mode the detection
   * is returned unchanged. Otherwise the key is selectedKey or the detected id, and the directory
   * comes from spiderDirs. The label always stays the detected one, so detected js with php picked
   * gives ("php", /sdcard/talrevan/spider/php, js label).
   */
  public final ImportSource currentSelection() {
    ImportSource src = detectedSource != null ? detectedSource
        : new ImportSource("txt",
            java.util.Objects.requireNonNull(spiderDirs.get("txt")), "未能识别");
    if (autoCheck.isChecked()) return src;
    String key = selectedKey != null ? selectedKey : src.id;
    String path = spiderDirs.get(key);
    return new ImportSource(key, path != null ? path : src.dir, src.label);
  }

  /**
   * Copies the original intent, keeping its data and extras, and retargets it to MainActivity in a
   * new task. finish runs even when the start fails, so the overlay always closes.
   */
  public final void forwardToMain(Intent original) {
    try {
      Intent forward = new Intent(original).setClass(this, MainActivity.class);
      forward.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(forward);
    } catch (Exception e) {
      Log.w("ImportGate", "forward to main failed: " + e);
    }
    finish();
  }

  public final void updateDirLine() {
    ImportSource sel = currentSelection();
    dirlineView.setText("存储位置\n" + sel.dir + "/");
  }

  /**
   * Refreshes the directory line last because currentSelection depends on the checkbox state.
   */
  public final void updateVisibility() {
    boolean auto = autoCheck.isChecked();
    detectArea.setVisibility(auto ? View.VISIBLE : View.GONE);
    radioArea.setVisibility(auto ? View.GONE : View.VISIBLE);
    updateDirLine();
  }

  public final void setInstallEnabled(boolean enabled) {
    installView.setEnabled(enabled);
    // A disabled install button is dimmed to 40% opacity.
    installView.setAlpha(enabled ? 1f : 0.4f);
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_import_gate);

    // find views
    this.titleView = findViewById(R.id.gate_title);
    this.messageView = findViewById(R.id.gate_message);
    this.installView = findViewById(R.id.gate_install);
    this.autoCheck = findViewById(R.id.gate_auto);
    this.detectNameView = findViewById(R.id.gate_detect_name);
    // detectArea is the same view as detectNameView, so hiding the detect area hides only the name
    // text.
    this.detectArea = this.detectNameView;
    this.radioArea = findViewById(R.id.gate_radio_area);
    this.dirlineView = findViewById(R.id.gate_dirline);

    // radio buttons
    final Map radioIds = MapUtils.mapOfPairs(
        new KeyValuePair("dr2", R.id.gate_r_dr2),
        new KeyValuePair("dr3", R.id.gate_r_dr3),
        new KeyValuePair("js", R.id.gate_r_js),
        new KeyValuePair("hipy", R.id.gate_r_hipy),
        new KeyValuePair("catvod", R.id.gate_r_catvod),
        new KeyValuePair("php", R.id.gate_r_php),
        new KeyValuePair("json", R.id.gate_r_json),
        new KeyValuePair("jx", R.id.gate_r_jx),
        new KeyValuePair("txt", R.id.gate_r_txt));
    // Each key's button goes into radioButtons and gets a RadioCheckListener carrying that key.
    for (Map.Entry entry : (Set<Map.Entry>) radioIds.entrySet()) {
      String key = (String) entry.getKey();
      int id = ((Number) entry.getValue()).intValue();
      CompoundButton btn = findViewById(id);
      radioButtons.put(key, btn);
      btn.setOnCheckedChangeListener(new RadioCheckListener(this, key));
    }

    // click handlers
    findViewById(R.id.gate_scrim).setOnClickListener(new ActionClickListener(this, 0));
    findViewById(R.id.gate_cancel).setOnClickListener(new ActionClickListener(this, 1));
    installView.setOnClickListener(new ActionClickListener(this, 2));

    // restore auto-detect preference
    autoCheck.setChecked(
        getSharedPreferences("import_gate", MODE_PRIVATE).getBoolean("auto_detect", true));
    // Attached only after the saved preference is applied, so restoring the value does not fire
    // the listener.
    autoCheck.setOnCheckedChangeListener(new AutoCheckListener(this));

    // All per-launch state is reset, and install stays disabled until a target is ready.
    Intent incoming = getIntent();
    launchCount++;
    resolved = false;
    cachedBytes = null;
    cachedText = null;
    detectedSource = null;
    pendingImport = null;
    selectedKey = null;
    titleView.setText("检测到可用的源");
    installView.setText("安装");
    autoCheck.setVisibility(View.VISIBLE);
    setInstallEnabled(false);

    if (incoming == null) {
      finish();
      return;
    }

    if (Objects.equals(incoming.getScheme(), "talrevan")) {
      // talrevan://sub：隐藏自动识别与手动选择区域，直接展示确定框
      autoCheck.setVisibility(View.GONE);
      detectArea.setVisibility(View.GONE);
      radioArea.setVisibility(View.GONE);
      Uri uri = incoming.getData();
      // Only the host "sub" is accepted.
      if (uri == null || !Objects.equals(uri.getHost(), "sub")) {
        showToast("无效的导入请求");
        finish();
        return;
      }
      // Missing parameters become empty strings, so the checks below report them as errors instead
      // of failing on null.
      String qLang = uri.getQueryParameter("lang");
      if (qLang == null) qLang = "";
      String qName = uri.getQueryParameter("name");
      if (qName == null) qName = "";
      String qUrl = uri.getQueryParameter("url");
      if (qUrl == null) qUrl = "";
      // 校验 talrevan://sub
      DownloadTarget target;
      // Locale.ROOT keeps lowercasing independent of the device language; "py" is accepted as an
      // alias for hipy.
      String lang = Strings.trim(qLang).toString().toLowerCase(Locale.ROOT);
      if (lang.equals("py")) lang = "hipy";

      if (!supportedLangs.contains(lang)) {
        target = new DownloadTarget(
            "不支持的 lang：" + qLang + "（支持 "
                + String.join("/", supportedLangs) + "）");
      } else {
        // Only the part after the last '/' is kept, so "a/b/spider" becomes "spider". Empty, "."
        // and ".." are rejected.
        String name = Strings.trim(Strings.normalize(qName)).toString();
        int slash = name.lastIndexOf('/');
        if (slash >= 0) name = Strings.trim(name.substring(slash + 1)).toString();
        if (name.length() == 0 || name.equals(".") || name.equals("..")) {
          name = "";
        } else {
          int dot = name.lastIndexOf('.');
          // An extension is added when there is no dot, when the name starts with a dot, or when
          // the text from the dot on is longer than 5 characters. "a.json" (6−1=5) is kept, while
          // "my.longname" (11−2=9) becomes "my.longname.js" for lang js.
          if (dot <= 0 || name.length() - dot > 5) {
            String ext;
            switch (lang) {
              case "hipy":
                ext = ".py";
                break;
              case "php":
                ext = ".php";
                break;
              case "txt":
                ext = ".txt";
                break;
              case "json":
              case "jx":
                ext = ".json";
                break;
              // Covers dr2, dr3, js and catvod.
              default:
                ext = ".js";
            }
            name = name + ext;
          }
        }
        if (name.length() == 0) {
          target = new DownloadTarget("文件名不合法");
        } else {
          String dl = Strings.trim(qUrl).toString();
          if (!dl.startsWith("http://") && !dl.startsWith("https://")) {
            target = new DownloadTarget("下载地址不合法");
          } else {
            String destDir = spiderDirs.get(lang);
            // A null error marks the target as valid; destDir is always found because lang already
            // passed the supported check.
            target = new DownloadTarget(null, lang, name, destDir != null ? destDir : "", dl);
          }
        }
      }
      // Any of the three errors closes the overlay with a toast.
      String error = target.error;
      if (error != null) {
        showToast("订阅链接无效：" + error);
        finish();
        return;
      }

      // 没存储权限直接转交主页
      if (!ImportState.hasStoragePermission(this)) {
        // Validation runs first, so malformed links are rejected here and never reach
        // MainActivity.
        Log.d("ImportGate", "no storage permission, forward to MainActivity");
        forwardToMain(incoming);
        return;
      }

      titleView.setText("检测到订阅源");
      installView.setText("下载");
      String savePath = target.targetPath();
      StringBuilder msg = new StringBuilder();
      // Shows the raw url parameter, while the target holds the trimmed one.
      msg.append("下载地址\n").append(qUrl)
          .append("\n\n存储位置\n").append(savePath);
      // An existing file only adds an overwrite warning; download stays allowed.
      if (new File(savePath).exists()) {
        msg.append("\n\n⚠ 同名文件已存在，保存将覆盖。");
      }
      messageView.setText(msg.toString());
      // Returning here keeps the sub-link flow out of the file/content handling below.
      pendingImport = target;
      setInstallEnabled(true);
      return;
    }

    // file/content
    Uri data = incoming.getData();
    // Without data, the EXTRA_STREAM extra is used; API 33+ reads it through IntentCompat, older
    // versions through the untyped getter.
    if (data == null) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        data = IntentCompat.getStream(incoming);
      } else {
        data = incoming.getParcelableExtra(Intent.EXTRA_STREAM);
      }
    }
    if (data == null) {
      showToast("无效的导入请求");
      Log.d("ImportGate", "incoming intent without data/stream, ignored");
      finish();
      return;
    }

    // 无存储权限直接转交主页
    if (!ImportState.hasStoragePermission(this)) {
      Log.d("ImportGate", "no storage permission, forward to MainActivity");
      forwardToMain(incoming);
      return;
    }

    final int gen = launchCount;
    String displayName = ImportState.queryDisplayName(this, data);
    // Falls back to the URI's last path segment, then to "source".
    if (displayName == null) displayName = java.util.Objects.toString(data.getLastPathSegment(), "source");
    messageView.setText("「" + displayName + "」\n\n读取中…");
    // onCreate returns while the task runs on a plain thread with this activity, the uri, gen and
    // the name.
    new Thread(new ImportGateTask(this, data, gen, displayName)).start();
  }

  @Override
  public final void onBackPressed() {
    // Back always closes the overlay without confirmation.
    finish();
  }

  public final void showToast(String msg) {
    // Uses the application context, so the toast is not tied to this activity, which usually
    // finishes right after showing it.
    Context appCtx = getApplicationContext();
    Toast.makeText(appCtx, msg, Toast.LENGTH_LONG).show();
  }
}
