/*
 * Routes Flutter MethodChannel calls. With kind 0 every call goes to KernelBridgeHost; otherwise
 * the method name selects a branch. Bind, unbind and markReady read and write static state in
 * ImportState: the shared service connection, the stub, the pending bind Result, the ready flag
 * and queued event maps. Engine calls are wrapped in ResultTask and run on ImportState.executor.
 * The pickers and the pre-Android 11 permission request store the Result in an ImportState field
 * instead of answering it, so whichever code later takes it from there must answer it. The other
 * branches answer before returning.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.talrevan.ds_player.MainActivity;
import com.talrevan.ds_player.kernel_bridge.KernelBridgeHost;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;

/**
 * MethodChannel 处理器：kind 为 0 时转交 KernelBridgeHost，否则处理 Python 插件相关调用：
 * - bind / unbind / markReady：bindService 引擎服务（BIND_PY_SPIDER），派发挂起的事件
 * - call / loadSource / unloadSource / setFsGuardMode：交给后台 executor 执行
 * - queryPyPlugin / openTreePicker / openDocumentPicker / wake / uninstallPluginApk
 * - checkStoragePermission / requestStoragePermission / needsFolderAccess 等宿主侧能力
 */
public final class PyPluginCallHandler implements MethodChannel.MethodCallHandler {

  /**
   * Routing switch: 0 sends every call to the kernel bridge, and any other value enables the
   * plugin methods below.
   */
  public final int kind;
  /**
   * Used to bind the engine service, start intents and check permissions, and passed on to
   * KernelBridgeHost when kind is 0.
   */
  public final Activity activity;

  public PyPluginCallHandler(@NonNull Activity activity, int kind) {
    this.kind = kind;
    this.activity = activity;
  }

  /**
   * Each branch answers result at once, hands it to a background task, or stores it in ImportState
   * to be answered later.
   */
  @Override
  public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
    if (kind == 0) {
      KernelBridgeHost.handleMethodCall(activity, call, result);
      return;
    }
    String method = call.method;
    // Switching on a null String throws NullPointerException, so a null name is answered as not
    // implemented before the switch.
    if (method == null) {
      result.notImplemented();
      return;
    }
    switch (method) {
      case "bind": {
        // The same shared connection object is used both to unbind a stale attempt and to bind
        // again below.
        PyPluginServiceConnection conn = ImportState.serviceConnection;
        if (ImportState.service != null) {
          // 已经有可用 stub：直接返回 success
          result.success(true);
          return;
        }
        // A bind is still waiting for its connection. Unbinding resets the shared connection
        // before binding again, and the earlier Result is answered with BIND_FAILED, so only the
        // newest caller learns the outcome.
        if (ImportState.pendingBindResult != null) {
          // 上一次 bind 还挂着（pending），先解绑清理
          Log.w("PyPluginBridge", "stale bind pending, rebinding");
          // unbindService throws when the connection is not registered, so failures are swallowed
          // and the rebind continues.
          try { activity.unbindService(conn); } catch (Throwable ignored) {}
          ImportState.bound = false;
          ImportState.pendingBindResult.error("BIND_FAILED", "已被新的 bind 取代", null);
          ImportState.pendingBindResult = null;
        }
        // Setting the package makes the intent explicit, which bindService requires, and limits
        // the target to the plugin app.
        Intent intent = new Intent("com.talrevan.plugin.python.BIND_PY_SPIDER")
            .setPackage("com.talrevan.plugin.python");
        boolean ok;
        try {
          // BIND_AUTO_CREATE starts the service if it is not running, and BIND_NOT_FOREGROUND
          // keeps it from being raised to foreground priority.
          ok = activity.bindService(intent, conn, Context.BIND_AUTO_CREATE | Context.BIND_NOT_FOREGROUND);
          // Records only that the system accepted the request, not that the connection has
          // completed.
          ImportState.bound = ok;
        } catch (Exception e) {
          Log.w("PyPluginBridge", "bindService failed: " + e);
          ok = false;
        }
        if (!ok) {
          result.error("BIND_FAILED",
              "无法绑定 Python 引擎服务（插件未安装或被禁用）", null);
          return;
        }
        // Success is not reported here. The Result waits in pendingBindResult until something
        // answers it, and the branch above answers it with BIND_FAILED if another bind comes
        // first.
        ImportState.pendingBindResult = result;
        break;
      }
      case "unbind":
        // Answers true whatever state the connection was in.
        ImportState.unbind(activity);
        result.success(true);
        break;
      case "markReady": {
        // 派发 ready 之前积压的事件
        ImportState.ready = true;
        // Each queued map is sent once on the py_plugin channel and then cleared, so calling
        // markReady again does not resend it.
        Map<?, ?> pendingIncoming = ImportState.pendingIncoming;
        if (pendingIncoming != null) {
          // requireNonNull fails markReady with an exception if no messenger has been stored yet.
          new MethodChannel(Objects.requireNonNull(ImportState.messenger), "com.talrevan/py_plugin")
              .invokeMethod("incoming", pendingIncoming);
          ImportState.pendingIncoming = null;
        }
        Map<?, ?> pendingFailed = ImportState.pendingIncomingFailed;
        if (pendingFailed != null) {
          new MethodChannel(Objects.requireNonNull(ImportState.messenger), "com.talrevan/py_plugin")
              .invokeMethod("incomingFailed", pendingFailed);
          ImportState.pendingIncomingFailed = null;
        }
        result.success(true);
        break;
      }
      case "call":
        // Missing arguments become empty strings, and args becomes "[]". For example, a call
        // carrying only key "a" runs with method "", env "" and args "[]".
        final String keyA = call.<String>argument("key") != null ? call.<String>argument("key") : "";
        final String methodA = call.<String>argument("method") != null ? call.<String>argument("method") : "";
        final String envA = call.<String>argument("env") != null ? call.<String>argument("env") : "";
        final String argsA = call.<String>argument("args") != null ? call.<String>argument("args") : "[]";
        // The work runs off the calling thread, and the ResultTask receives this call's Result so
        // it can answer it when done.
        ImportState.executor.execute(
            new ResultTask(new PyPluginMethodCall(keyA, methodA, envA, argsA), 3, result));
        break;
      case "loadSource":
        final String pathA = call.<String>argument("path") != null ? call.<String>argument("path") : "";
        // The second constructor argument (0, 1 or 2) tells the load, unload and guard-mode
        // operations apart within one op type.
        ImportState.executor.execute(new ResultTask(new PyPluginStringOp(pathA, 0), 3, result));
        break;
      case "unloadSource":
        final String keyU = call.<String>argument("key") != null ? call.<String>argument("key") : "";
        ImportState.executor.execute(new ResultTask(new PyPluginStringOp(keyU, 1), 3, result));
        break;
      case "setFsGuardMode":
        // The mode defaults to "audit" when the argument is absent.
        final String modeF = call.<String>argument("mode") != null ? call.<String>argument("mode") : "audit";
        ImportState.executor.execute(new ResultTask(new PyPluginStringOp(modeF, 2), 3, result));
        break;
      case "openDocumentPicker": {
        // Stored before launching, so it is in place when the picker returns. It is cleared in the
        // catch so a failed launch leaves no stale Result.
        ImportState.pendingDocumentResult = result;
        try {
          Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
          intent.addCategory(Intent.CATEGORY_OPENABLE);
          intent.setType("*/*");
          // EXTRA_INITIAL_URI exists from API 26. It points the picker at a top-level folder of
          // primary shared storage; older versions open at the picker's default location.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Uri initial = DocumentsContract.buildDocumentUri(
                "com.android.externalstorage.documents", "primary:talrevan");
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, initial);
          }
          // The request codes 28675 here, 28674 for the tree picker and 28673 for permissions keep
          // the three activity results apart.
          activity.startActivityForResult(intent, 28675);
        } catch (Exception e) {
          ImportState.pendingDocumentResult = null;
          result.error("SAF_FAILED", e.getMessage(), null);
        }
        break;
      }
      case "openTreePicker": {
        // Same flow as the document picker, but the user chooses a directory tree and no MIME
        // filter is set.
        ImportState.pendingTreeResult = result;
        try {
          Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Uri initial = DocumentsContract.buildDocumentUri(
                "com.android.externalstorage.documents", "primary:talrevan");
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, initial);
          }
          activity.startActivityForResult(intent, 28674);
        } catch (Exception e) {
          ImportState.pendingTreeResult = null;
          result.error("SAF_FAILED", e.getMessage(), null);
        }
        break;
      }
      case "openAppDetailsSettings": {
        try {
          // Opens the plugin package's settings page, not this app's.
          Intent intent = new Intent(
              Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
              Uri.parse("package:com.talrevan.plugin.python"));
          // NEW_TASK lets the settings screen start as its own task.
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          activity.startActivity(intent);
          result.success(true);
        } catch (Exception e) {
          result.error("OPEN_FAILED", e.getMessage(), null);
        }
        break;
      }
      case "uninstallPluginApk": {
        // 触发系统卸载插件 APK
        try {
          // ACTION_DELETE only shows the system uninstall prompt. A true reply means the prompt
          // opened, not that the app was removed.
          Intent intent = new Intent(Intent.ACTION_DELETE);
          intent.setData(Uri.parse("package:com.talrevan.plugin.python"));
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          activity.startActivity(intent);
          result.success(true);
        } catch (Exception e) {
          result.error("UNINSTALL_FAILED", e.getMessage(), null);
        }
        break;
      }
      case "wake": {
        try {
          // An explicit component in the plugin package. If it is missing or cannot be started,
          // startActivity throws and the call answers WAKE_FAILED.
          Intent intent = new Intent(Intent.ACTION_MAIN)
              .setClassName("com.talrevan.plugin.python",
                            "com.talrevan.plugin.python.WakeActivity")
              .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          activity.startActivity(intent);
          result.success(true);
        } catch (Exception e) {
          result.error("WAKE_FAILED", e.getMessage(), null);
        }
        break;
      }
      case "checkStoragePermission":
        result.success(ImportState.hasStoragePermission(activity));
        break;
      case "requestStoragePermission": {
        // Already granted answers true without opening any settings page.
        if (ImportState.hasStoragePermission(activity)) {
          result.success(true);
          break;
        }
        // On Android 11+ all-files access is a settings toggle rather than a runtime grant. Every
        // path that opens a page replies false (not granted yet), so the caller has to check again
        // later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
          // 直接打开本应用的“所有文件访问权限”页
          Intent perm = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
          perm.setData(Uri.parse("package:" + activity.getPackageName()));
          perm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          try {
            activity.startActivity(perm);
            // 不挂起 result
            result.success(false);
          } catch (Exception e1) {
            // 回退到通用全部文件访问页
            try {
              // The fallback opens the general all-files access list rather than this app's own
              // entry.
              Intent fallback = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
              fallback.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              activity.startActivity(fallback);
              result.success(false);
            } catch (Exception e2) {
              // 再失败就至少打开应用详情
              try {
                Intent app = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.parse("package:" + activity.getPackageName()));
                app.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(app);
                result.success(false);
              } catch (Exception e3) {
                result.error("PERMISSION_FAILED", e3.getMessage(), null);
              }
            }
          }
        } else {
          // Android 11 以下：传统运行时权限请求，挂起 result 等待回调
          ImportState.pendingPermissionResult = result;
          // Trace: the only entry is WRITE_EXTERNAL_STORAGE, which does not equal
          // POST_NOTIFICATIONS. So skipped stays empty, filtered is permissions itself, and the
          // request below goes ahead.
          Integer postNotificationsIndex = 0;
          String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
          HashSet<Integer> skipped = new HashSet<>();
          // 与 ActivityCompat.requestPermissions 相同的检查与请求流程
          if (!TextUtils.isEmpty(permissions[0])) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                && TextUtils.equals(permissions[0], "android.permission.POST_NOTIFICATIONS")) {
              skipped.add(postNotificationsIndex);
            }
            int skippedCount = skipped.size();
            String[] filtered = skippedCount > 0 ? new String[1 - skippedCount] : permissions;
            if (skippedCount > 0) {
              if (skippedCount == 1) {
                break;
              }
              if (!skipped.contains(postNotificationsIndex)) {
                filtered[0] = permissions[0];
              }
            }
            // An activity that implements the validator can check request code 28673 before the
            // request is made.
            if (activity instanceof PermissionRequestCodeValidator) {
              ((PermissionRequestCodeValidator) activity).validateRequestPermissionsRequestCode(28673);
            }
            // Android delivers the outcome to the activity's onRequestPermissionsResult.
            // pendingPermissionResult stays unanswered until code there answers it.
            activity.requestPermissions(permissions, 28673);
            break;
          }
          // Reached only when the permission string is empty.
          throw new IllegalArgumentException("Permission request for permissions "
              + Arrays.toString(permissions) + " must not contain null or empty values");
        }
        break;
      }
      case "queryPyPlugin": {
        Map<?, ?> map;
        try {
          // Any exception in this block, such as a missing host, lookup failure or metadata
          // failure, falls through to a catch and reports installed false.
          MainActivity host = ImportState.mainActivity;
          PackageInfo pi = host.getPackageManager().getPackageInfo(
              "com.talrevan.plugin.python", 0);
          Map<?, ?> meta =
              PluginUtils.queryPluginMeta(ImportState.mainActivity, "com.talrevan.plugin.python");
          // A null versionName becomes "". The metadata values are passed as found, so they may be
          // null.
          map = MapUtils.mapOfPairs(new KeyValuePair[]{
              new KeyValuePair("installed", true),
              new KeyValuePair("versionName", pi.versionName != null ? pi.versionName : ""),
              new KeyValuePair("pluginVersion", meta.get("pluginVersion")),
              new KeyValuePair("component", meta.get("component")),
              new KeyValuePair("componentVersion", meta.get("componentVersion"))
          });
        } catch (PackageManager.NameNotFoundException nf) {
          // Both catches build the same reply, so Dart only sees installed false with a null
          // versionName.
          map = MapUtils.mapOfPairs(new KeyValuePair[]{
              new KeyValuePair("installed", false),
              new KeyValuePair("versionName", null)
          });
        } catch (Exception e1) {
          map = MapUtils.mapOfPairs(new KeyValuePair[]{
              new KeyValuePair("installed", false),
              new KeyValuePair("versionName", null)
          });
        }
        result.success(map);
        break;
      }
      case "needsFolderAccess":
        // 仅当 Android 11+ 已拿到“所有文件访问”且尚无文件夹授权时为 true
        result.success(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && Environment.isExternalStorageManager()
                && !ImportState.hasFolderAccess());
        break;
      default:
        // Any name not listed above is reported as not implemented.
        result.notImplemented();
    }
  }
}
