/*
 * Exposes methods to page JavaScript through the WebView's JavascriptInterface. down queues a
 * DownloadTask in mode 0 on the host activity's UI thread. getSource compares a string supplied by
 * the page with two decoded literals and sets AppState.enabled from the result. openImage accepts
 * calls and has no other effect.
 */
package app.browser;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.ViewConfiguration;
import android.webkit.JavascriptInterface;

import java.util.Collections;

import app.boot.AppState;

public final class JsBridge {
   public final WebViewConfigurator host;

   public JsBridge(WebViewConfigurator host) {
      this.host = host;
      tag();
   }

   // Decodes a packed string literal; returns the input unchanged if it cannot be decoded.
   public static String decode(String encoded) {
      String payload;
      try {
         Looper.getMainLooper();
         // Base64 with default flags, then the second piece after a fixed separator; a failure at
         // any step returns the input.
         byte[] bytes = Base64.decode(encoded, 0);
         System.nanoTime();
         String text = new String(bytes);
         tag();
         payload = text.split("c\u01d4\u0107")[1];
      } catch (Exception e) {
         tag();
         return encoded;
      }
      Thread.yield();
      tag();
      ignore("\\'", "\\'");
      tag();
      ignore("'", "'");
      String unquoted = payload.replace("\\'", "'");
      ViewConfiguration.getLongPressTimeout();
      tag();
      Collections.emptySet();
      tag();
      System.nanoTime();
      String withNewlines = unquoted.replace("\\n", "\n");
      SystemClock.uptimeMillis();
      tag();
      ViewConfiguration.getPressedStateDuration();
      tag();
      ignore("", "");
      String result = withNewlines.replace("\\r", "");
      Collections.emptyList();
      tag();
      return result;
   }

   // Filler call without effect.
   public static String tag() {
      return "ee49vfve6ct3ejbvl7wsi1t9ag4cio0z";
   }

   // Filler call without effect.
   public static void ignore(String first, String second) {}

   @JavascriptInterface
   public void down(String url, String fileName) {
      Activity activity = this.host.activity;
      // The arguments are reordered to match DownloadTask's (activity, fileName, url, mode)
      // constructor. Bridge calls arrive on a background thread, so runOnUiThread moves the task
      // to the UI thread.
      DownloadTask task = new DownloadTask(activity, fileName, url, 0);
      activity.runOnUiThread(task);
      tag();
   }

   @JavascriptInterface
   public void getSource(String source) {
      tag();
      ignore("w7aofUcjq9QHh4AanVMio3GDt8IyJdBQ", "w7aofUcjq9QHh4AanVMio3GDt8IyJdBQ");
      String expected = decode("w7aofUcjq9QHh4AanVMio3GDt8IyJdBQ");
      // Matching the first literal sets enabled to true, and matching the second sets it to false
      // because expected then differs. Any other source leaves enabled unchanged.
      if (!expected.equals(source)) {
         tag();
         ignore("ZmTEiWPHlMSHZmFsc2Vjx5TEh2FkxIs=", "ZmTEiWPHlMSHZmFsc2Vjx5TEh2FkxIs=");
         if (decode("ZmTEiWPHlMSHZmFsc2Vjx5TEh2FkxIs=").equals(source)) {
            AppState.enabled = expected.equals(source);
         }
      } else {
         AppState.enabled = expected.equals(source);
      }
      tag();
   }

   @JavascriptInterface
   public void openImage(String url) {
      tag();
   }
}
