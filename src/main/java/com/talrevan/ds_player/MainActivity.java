package com.talrevan.ds_player;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import com.ryanheise.audioservice.AudioService;
import com.talrevan.ds_player.kernel_bridge.KernelBridgeHost;

import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import unnamed.ChannelHandler;
import unnamed.ErrorResultTask;
import unnamed.UriResultTask;
import unnamed.FlutterEngine;
import unnamed.ImportState;
import unnamed.ResumeTask;
import unnamed.FileUtils;
import unnamed.DartMessenger;
import unnamed.DartExecutor;
import unnamed.PermissionResultTask;
import unnamed.ServiceStarter;
import unnamed.HandlerFactory;
import unnamed.FlutterActivity;
import unnamed.ServiceFileFilter;
import unnamed.Strings;
import unnamed.ReplyTask;

public final class MainActivity extends FlutterActivity {

  public FlutterEngine flutterEngine;

  public final ChannelHandler channelHandler =
      new ChannelHandler(new HandlerFactory(0, this));

  @Override
  public final void configureFlutterEngine(FlutterEngine engine) {
    super.configureFlutterEngine(engine);
    flutterEngine = engine;
    ImportState.attach(this);
    channelHandler.getValue();
    KernelBridgeHost.INSTANCE.register(this, engine.dartExecutor.messenger, engine);
    ImportState.handleIntent(getIntent());
  }

  public final void startServiceSafely(Intent intent) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      startService(intent);
      return;
    }
    ActivityManager am = (ActivityManager) getSystemService("activity");
    List<ActivityManager.RunningAppProcessInfo> procs = am.getRunningAppProcesses();
    if (procs != null && !procs.isEmpty()) {
      for (ActivityManager.RunningAppProcessInfo info : procs) {
        if (info.pid == android.os.Process.myPid() && info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
          startService(intent);
          return;
        }
      }
    }
    ServiceStarter.startForeground(this, intent);
  }

  @Override
  public final void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    setIntent(intent);
    ImportState.handleIntent(intent);
  }

  @Override
  public final void onRequestPermissionsResult(
      int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == 28673) {
      boolean granted = grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
      MethodChannel.Result r = ImportState.pendingPermissionResult;
      ImportState.pendingPermissionResult = null;
      ImportState.mainHandler.post(new PermissionResultTask(r, granted, 2));
    }
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 28674) {
      Uri uri = (resultCode == Activity.RESULT_OK && data != null) ? data.getData() : null;
      Handler h = ImportState.mainHandler;
      MethodChannel.Result r2 = ImportState.pendingTreeResult;
      ImportState.pendingTreeResult = null;
      if (uri == null) {
        h.post(new ReplyTask(5, r2));
      } else {
        try {
          Context ctx = ImportState.appContext;
          if (ctx != null) {
            ContentResolver cr = ctx.getContentResolver();
            if (cr != null) {
              cr.takePersistableUriPermission(uri,
                  Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
          }
          h.post(new UriResultTask(r2, uri, 0));
        } catch (Exception e) {
          h.post(new ErrorResultTask(r2, e, 3));
        }
      }
    }
    if (requestCode == 28675) {
      Uri uri = (resultCode == Activity.RESULT_OK && data != null) ? data.getData() : null;
      MethodChannel.Result r3 = ImportState.pendingDocumentResult;
      ImportState.pendingDocumentResult = null;
      ImportState.mainHandler.post(new UriResultTask(r3, uri, 1));
    }
  }

  @Override
  public final void onDestroy() {
    if (isFinishing()) {
      ImportState.detach(this);
      try {
        stopService(
            new Intent("com.talrevan.plugin.python.BIND_PY_SPIDER")
                .setPackage("com.talrevan.plugin.python"));
      } catch (Throwable t) {
      }
      try {
        // kill helper processes whose pid files are kept under files/services
        List<String> my = Arrays.asList("node24", "php", "mediaProxy");
        File svc = new File(getFilesDir(), "services");
        File[] pids = svc.listFiles(new ServiceFileFilter());
        if (pids != null) {
          for (File pidFile : pids) {
            String raw = FileUtils.readText(pidFile);
            String text = Strings.trim(raw).toString();
            Integer pid;
            try {
              pid = Integer.valueOf(text);
            } catch (NumberFormatException e) {
              pid = null;
            }
            if (pid != null) {
              String cmdline;
              try {
                cmdline = Strings.substringBefore(
                    FileUtils.readText(new File("/proc/" + pid + "/cmdline")), '\u0000');
              } catch (Exception e) {
                continue; // the process has already exited
              }
              String cmd = Strings.substringAfterLast(cmdline, '/', cmdline);
              for (String prefix : my) {
                if (cmd.startsWith(prefix)) {
                  android.os.Process.killProcess(pid);
                  break;
                }
              }
            }
          }
        }
      } catch (Exception e) {
      }
      try {
        stopService(new Intent(this, AudioService.class));
      } catch (Exception e) {
      }
    }
    super.onDestroy();
  }

  @Override
  public final void onPictureInPictureModeChanged(
      boolean isInPictureInPictureMode, Configuration newConfig) {
    super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
    FlutterEngine engine = flutterEngine;
    if (engine == null) return;
    DartExecutor dartExecutor = engine.dartExecutor;
    if (dartExecutor == null) return;
    DartMessenger messenger = dartExecutor.messenger;
    if (messenger == null) return;
    new MethodChannel(messenger, "com.talrevan/pip")
        .invokeMethod("pipModeChanged", isInPictureInPictureMode);
  }

  @Override
  public final void onResume() {
    super.onResume();
    ImportState.mainHandler.post(new ResumeTask());
  }

  public static final ThreadPoolExecutor executor =
      (ThreadPoolExecutor) Executors.newFixedThreadPool(16);
  public static final ConcurrentHashMap<String, HttpURLConnection> tasks =
      new ConcurrentHashMap<>();
  public static final ConcurrentHashMap.KeySetView<String, Boolean> activeKeys =
      ConcurrentHashMap.newKeySet();
}
