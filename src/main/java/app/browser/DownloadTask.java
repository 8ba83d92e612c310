/*
 * A Runnable that saves a data-URL string from the page as a file. run first unpacks its path,
 * message and permission strings, then asks for storage permission if it is missing. When the
 * activity reports access, run picks a file name, generating a random one if none was given. It
 * strips the header before the comma, writes the Base64 payload through AppConfig.writeBase64File,
 * and replaces a placeholder extension with one detected from the file's content. The result is
 * announced by a toast and handed to SavedFileHandler. The mode field only chooses which of two
 * branches with the same saving steps runs.
 */
package app.browser;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.ViewConfiguration;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Collections;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.boot.AppActivity;
import app.boot.TextDecoder;
import app.compat.PermissionRequester;
import app.content.PermissionChecker;
import app.files.SavedFileHandler;
import app.filetype.FileExtensions;
import app.longpress.HashHelper;
import app.web.AppConfig;

public final class DownloadTask implements Runnable {
   /**
    * JsBridge passes 0; any other value takes the default branch.
    */
   public final int mode;
   public final Activity activity;
   /**
    * May include directory parts; only its last component is used, and an empty name causes a
    * generated one.
    */
   public final String fileName;
   public final String url;

   public DownloadTask(Activity activity, String fileName, String url, int mode) {
      this.mode = mode;
      this.activity = activity;
      this.fileName = fileName;
      this.url = url;
      tag();
   }

   // Filler call without effect.
   public static String tag() {
      return "";
   }

   // Filler call without effect.
   public static void ignore(String first, String second) {}

   // Keeps only the last path component of a file name.
   private static String baseName(String name) {
      // For example, "a/b.png" becomes "b.png", so a name with directory parts is still saved
      // directly under the save path.
      return name == null ? null : new File(name).getName();
   }

   // Decodes a packed string literal; returns the input unchanged if it cannot be decoded.
   public static String decode(String encoded) {
      String payload;
      try {
         ViewConfiguration.getLongPressTimeout();
         // Base64-decodes with default flags and keeps the second piece of the split. Any
         // exception, including a missing second piece, returns the input unchanged.
         byte[] bytes = Base64.decode(encoded, 0);
         String text = new String(bytes);
         tag();
         SystemClock.elapsedRealtime();
         payload = text.split("")[1];
      } catch (Exception e) {
         tag();
         return encoded;
      }
      SystemClock.uptimeMillis();
      tag();
      ignore("\\'", "\\'");
      tag();
      Parcel.obtain();
      // Escape sequences in the payload are then replaced in three passes, in the same order as
      // the other decode helpers.
      String unquoted = payload.replace("\\'", "'");
      Executors.defaultThreadFactory();
      tag();
      ignore("", "");
      tag();
      ignore("\n", "\n");
      String withNewlines = unquoted.replace("", "\n");
      Runtime.getRuntime();
      tag();
      ignore("", "");
      tag();
      String result = withNewlines.replace("", "");
      Runtime.getRuntime();
      tag();
      return result;
   }

   @Override
   public final void run() {
      tag();
      ignore("",
              "");
      // Every path, message, permission and name-alphabet string is unpacked at the start of each
      // run, before mode is checked.
      String savePathPrefix = TextDecoder.decodeUrlString(decode(""));
      tag();
      Resources.getSystem();
      String saveDirPath = TextDecoder.decodeUrlString(decode(""));
      tag();
      Collections.emptyList();
      String outOfMemoryMessage = TextDecoder.decodeUrlString(decode(""));
      tag();
      ignore("",
              "");
      String namePrefix = TextDecoder.decodeUrlString(decode(""));
      tag();
      ViewConfiguration.getPressedStateDuration();
      String nameChars = TextDecoder.decodeUrlString(decode(""));
      tag();
      TimeUnit.values();
      tag();
      Runtime.getRuntime();
      String url = this.url;
      tag();
      ignore(".", ".");
      tag();
      ignore("",
              "");
      String invalidNameMessage = TextDecoder.decodeUrlString(decode(""));
      tag();
      ignore("", "");
      // A null fileName stays null here, and name.equals below then throws; the general catch
      // answers it with the error toast.
      String name = baseName(this.fileName);
      tag();
      ignore("",
              "");
      String firstPermission = TextDecoder.decodeUrlString(decode(""));
      Activity activity = this.activity;
      tag();
      ignore("",
              "");
      String checkedPermission = TextDecoder.decodeUrlString(decode(""));
      tag();
      ignore(",", ",");
      tag();
      Parcel.obtain();
      String placeholderExtension = TextDecoder.decodeUrlString(decode(""));
      // Both branches run the same save, so a change to one must be mirrored in the other.
      switch (this.mode) {
         case 0:
            {
               save: {
                  try {
                     // If checkedPermission is not granted on SDK levels above 21, both
                     // permissions are requested. The save continues only if
                     // checkStoragePermission reports access; otherwise run ends with no message.
                     if (Build.VERSION.SDK_INT > 21 && PermissionChecker.checkPermission(activity, checkedPermission) != 0) {
                        PermissionRequester.requestPermissions(activity, new String[]{firstPermission, checkedPermission});
                     }
                     if (((AppActivity) activity).checkStoragePermission()) {
                        if (name.equals("")) {
                           // The MIME type is the text between the first ':' and the first ';'.
                           // For example, "data:image/png;base64,AAAA" gives "image/png", which
                           // MimeTypeMap maps to "png". Without a ';', substring throws and the
                           // catch handles it.
                           String mimeType = url.substring(0, url.indexOf(";")).substring(url.indexOf(":") + 1);
                           String extensionFromMimeType = MimeTypeMap.getSingleton()
                                   .getExtensionFromMimeType(mimeType);
                           // An unknown MIME type ends the save with the invalid-name toast; break
                           // save skips the rest of the labelled block.
                           if (extensionFromMimeType == null) {
                              HashHelper.showToast(activity, invalidNameMessage);
                              break save;
                           }
                           StringBuilder builder = new StringBuilder();
                           Random random = new Random();
                           StringBuilder suffix = new StringBuilder(4);
                           // nextInt(36) picks indexes 0 to 35, so nameChars must hold at least 36
                           // characters. The name is namePrefix, then four random characters, a
                           // dot and the extension, for example namePrefix + "k3x9" + ".png".
                           for (int i = 0; i < 4; i++) {
                              suffix.append(nameChars.charAt(random.nextInt(36)));
                           }
                           name = builder.append(new StringBuilder(namePrefix).append(suffix).toString())
                                   .append(".").append(extensionFromMimeType).toString();
                        }
                        // A name without a dot, whether given or generated, is rejected, so every
                        // saved file has an extension.
                        if (!name.contains(".")) {
                           HashHelper.showToast(activity, invalidNameMessage);
                        } else {
                           // Keeps only the text after the first comma, so
                           // "data:image/png;base64,AAAA" becomes "AAAA". Copying a very large
                           // payload can throw OutOfMemoryError, which is reported separately.
                           if (url.contains(",")) {
                              try {
                                 url = url.substring(url.indexOf(",") + 1);
                              } catch (OutOfMemoryError e) {
                                 HashHelper.showToast(activity, outOfMemoryMessage);
                                 break save;
                              }
                           }
                           // Creates the save directory and any missing parents before writing.
                           File dir = new File(saveDirPath);
                           if (!dir.exists()) {
                              dir.mkdirs();
                           }
                           // savePathPrefix and name are joined as they are, with no separator
                           // added between them.
                           String path = savePathPrefix + name;
                           AppConfig.writeBase64File(url, path);
                           // For a placeholder extension, the content of the written file decides
                           // the real extension and the file is renamed. The toast and the handler
                           // below then use the new path.
                           if (path.endsWith(placeholderExtension)) {
                              String renamedPath = path.replace(placeholderExtension, "." + FileExtensions.detect(new File(path)));
                              new File(path).renameTo(new File(renamedPath));
                              path = renamedPath;
                           }
                           // The string resource is formatted with the final saved path.
                           HashHelper.showToast(activity, String.format(activity.getString(2131492918), path));
                           SavedFileHandler.handle(activity, new File(path));
                        }
                     }
                  } catch (Exception e) {
                     tag();
                     ignore("",
                             "");
                     // Any other exception, such as a malformed url or a failed write, ends in a
                     // decoded error toast, and no file is handed on.
                     HashHelper.showToast(activity,
                             TextDecoder.decodeUrlString(decode("")));
                  }
               }
               tag();
               return;
            }
         default:
            {
               save: {
                  try {
                     if (Build.VERSION.SDK_INT > 21 && PermissionChecker.checkPermission(activity, checkedPermission) != 0) {
                        PermissionRequester.requestPermissions(activity, new String[]{firstPermission, checkedPermission});
                     }
                     if (((AppActivity) activity).checkStoragePermission()) {
                        if (name.equals("")) {
                           String mimeType = url.substring(0, url.indexOf(";")).substring(url.indexOf(":") + 1);
                           String extensionFromMimeType = MimeTypeMap.getSingleton()
                                   .getExtensionFromMimeType(mimeType);
                           if (extensionFromMimeType == null) {
                              HashHelper.showToast(activity, invalidNameMessage);
                              break save;
                           }
                           StringBuilder builder = new StringBuilder();
                           Random random = new Random();
                           StringBuilder suffix = new StringBuilder(4);
                           for (int i = 0; i < 4; i++) {
                              suffix.append(nameChars.charAt(random.nextInt(36)));
                           }
                           name = builder.append(new StringBuilder(namePrefix).append(suffix).toString())
                                   .append(".").append(extensionFromMimeType).toString();
                        }
                        if (!name.contains(".")) {
                           HashHelper.showToast(activity, invalidNameMessage);
                        } else {
                           if (url.contains(",")) {
                              try {
                                 url = url.substring(url.indexOf(",") + 1);
                              } catch (OutOfMemoryError e) {
                                 HashHelper.showToast(activity, outOfMemoryMessage);
                                 break save;
                              }
                           }
                           File dir = new File(saveDirPath);
                           if (!dir.exists()) {
                              dir.mkdirs();
                           }
                           String path = savePathPrefix + name;
                           AppConfig.writeBase64File(url, path);
                           if (path.endsWith(placeholderExtension)) {
                              String renamedPath = path.replace(placeholderExtension, "." + FileExtensions.detect(new File(path)));
                              new File(path).renameTo(new File(renamedPath));
                              path = renamedPath;
                           }
                           HashHelper.showToast(activity, String.format(activity.getString(2131492918), path));
                           SavedFileHandler.handle(activity, new File(path));
                        }
                     }
                  } catch (Exception e) {
                     tag();
                     TimeUnit.values();
                     HashHelper.showToast(activity,
                             TextDecoder.decodeUrlString(decode("")));
                  }
               }
               tag();
               return;
            }
      }
   }
}
