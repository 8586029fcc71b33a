/*
 * Runs one of two jobs for an import screen, chosen by kind. Kind 1 is built from a content Uri.
 * It reads the whole Uri into memory, then posts an ImportRunnable to the UI thread carrying the
 * bytes or an error text. Kind 0 is built from a download result and a DownloadTarget. It writes
 * the downloaded bytes to the target path, then either reports success and finishes the activity,
 * or shows a failure toast and re-enables the install button. Kind 0 acts only while its token
 * still matches the activity's launchCount, so a result from an earlier launch is dropped.
 */
package unnamed;

import android.net.Uri;
import android.widget.TextView;

import com.talrevan.ds_player.ImportGateActivity;


import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;

public final class ImportGateTask implements Runnable {
   /**
    * Selects the branch in run: 0 writes a finished download and 1 reads a Uri; only the two
    * constructors set it.
    */
   public final int kind;
   public final int token;
   public final ImportGateActivity activity;
   public final Object payload;
   public final Object extra;

   /**
    * The token is compared with activity.launchCount at run time. The payload is a result value
    * that ResultUtils.exceptionOrNull checks for a failure; otherwise it is used as a byte array.
    */
   public ImportGateTask(int token, ImportGateActivity activity, Serializable payload, DownloadTarget target) {
      this.kind = 0;
      this.token = token;
      this.activity = activity;
      this.payload = payload;
      this.extra = target;
   }

   public ImportGateTask(ImportGateActivity activity, Uri uri, int launchCount, String subUrl) {
      this.kind = 1;
      this.activity = activity;
      this.payload = uri;
      this.token = launchCount;
      this.extra = subUrl;
   }

   @Override
   public final void run() {
      if (this.kind != 0) {
         ImportGateActivity activity = this.activity;
         Uri uri = (Uri) this.payload;
         int launchCount = this.token;
         String subUrl = (String) this.extra;
         // The two holders carry the read bytes and the error text into the posted runnable.
         // errorHolder is replaced only when the read throws.
         BodyHolder bytesHolder = new BodyHolder();
         BodyHolder errorHolder = new BodyHolder();
         errorHolder.value = "";
         try {
            InputStream input = activity.getContentResolver().openInputStream(uri);
            // openInputStream may return null; bytes then stays null and is passed on as null.
            byte[] bytes = null;
            if (input != null) {
               try {
                  bytes = FileUtils.readBytes(input);
               } catch (Throwable readError) {
                  // On a read failure the stream goes through closeFinally, and the error is
                  // rethrown to the outer catch, which turns it into the error text.
                  CloseableUtils.closeFinally(input, readError);
                  throw readError;
               }

               input.close();
            }

            bytesHolder.value = bytes;
         } catch (Exception error) {
            // The error text is the exception's simple class name, a colon and space, then its
            // message, for example "FileNotFoundException: " followed by the message.
            errorHolder.value = error.getClass().getSimpleName() + ": " + error.getMessage();
         }

         activity.runOnUiThread(new ImportRunnable(launchCount, activity, bytesHolder, subUrl, errorHolder, 2));
      } else {
         int token = this.token;
         ImportGateActivity activity = this.activity;
         Serializable payload = (Serializable) this.payload;
         DownloadTarget target = (DownloadTarget) this.extra;
         // If launchCount has moved on, or the activity is finishing or destroyed, the result is
         // dropped with no UI change.
         if (token == activity.launchCount && !activity.isFinishing() && !activity.isDestroyed()) {
            Throwable failure = ResultUtils.exceptionOrNull(payload);
            if (failure == null) {
               byte[] bytes = (byte[]) payload;
               Object result;
               try {
                  // Parent directories are created first. The mkdirs result is ignored, so a
                  // failure there surfaces as the FileOutputStream error.
                  File file = new File(target.targetPath());
                  String parent = file.getParent();
                  if (parent != null) {
                     (new File(parent)).mkdirs();
                  }

                  FileOutputStream output = new FileOutputStream(file);
                  try {
                     output.write(bytes);
                  } catch (Throwable writeError) {
                     CloseableUtils.closeFinally(output, writeError);
                     throw writeError;
                  }

                  output.close();
                  // Success and failure are both folded into result, so the single instanceof
                  // check below picks the branch.
                  result = UnitValue.INSTANCE;
               } catch (Throwable error) {
                  result = new ErrorResult(error);
               }

               // On a write failure the downloading flag is cleared, and the install button text
               // is reset and re-enabled so the download can be retried.
               if (result instanceof ErrorResult) {
                  activity.downloading = false;
                  Throwable error = ResultUtils.exceptionOrNull(result);
                  StringBuilder message = new StringBuilder("\u8ba2\u9605\u6e90\u4e0b\u8f7d\u5931\u8d25\uff1a");
                  String detail;
                  if (error != null) {
                     detail = error.getMessage();
                  } else {
                     detail = null;
                  }

                  message.append(detail);
                  activity.showToast(message.toString());
                  TextView installView = activity.installView;
                  if (installView != null) {
                     installView.setText("\u4e0b\u8f7d");
                     activity.setInstallEnabled(true);
                  } else {
                     FileUtils.throwUninitializedProperty("installView");
                     throw null;
                  }
               } else {
                  String fileName = target.fileName;
                  String subUrl = target.sourceUrl;
                  DartMessenger messenger = ImportState.messenger;
                  // The Dart side is told only when a messenger is set and it is ready. The call
                  // is posted through the handler.
                  if (messenger != null && ImportState.ready) {
                     ImportState.mainHandler.post(new SendMessageTask(messenger, fileName, subUrl, 5));
                  }

                  // The success toast shows directory, a slash and fileName, then the byte count
                  // formatted by formatSize in brackets; the activity then finishes.
                  StringBuilder message = new StringBuilder("\u5df2\u4fdd\u5b58\uff1a");
                  message.append(target.directory);
                  message.append("/");
                  message.append(target.fileName);
                  message.append("\uff08");
                  message.append(ImportGateActivity.formatSize(bytes.length));
                  message.append("\uff09");
                  activity.showToast(message.toString());
                  activity.finish();
               }
            } else {
               // A failed download result takes the same reset path as a failed write, with the
               // failure's message appended to the same prefix.
               activity.downloading = false;
               StringBuilder message = new StringBuilder("\u8ba2\u9605\u6e90\u4e0b\u8f7d\u5931\u8d25\uff1a");
               message.append(failure.getMessage());
               activity.showToast(message.toString());
               TextView installView = activity.installView;
               if (installView != null) {
                  installView.setText("\u4e0b\u8f7d");
                  activity.setInstallEnabled(true);
               } else {
                  FileUtils.throwUninitializedProperty("installView");
                  throw null;
               }
            }
         }
      }
   }
}
