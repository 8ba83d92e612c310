/*
 * Handles the WebView's browser-chrome callbacks for a host WebViewConfigurator, reading and
 * replacing its views and fields. Fullscreen video is moved into the activity's decor view and
 * later restored. JavaScript alert and confirm prompts become app dialogs, and JsResultListener
 * answers them. Load progress toggles the progress bar and the WebView, and page titles are passed
 * to the host's AppActivity. onShowCustomView stores host.customView and host.customViewCallback,
 * and onHideCustomView acts only while host.customView is set. Encoded literals are unpacked by
 * decode before they are compared with AppConfig values.
 */
package app.browser;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.Parcel;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.boot.AppActivity;
import app.boot.AppState;
import app.boot.R;
import app.dialog.AlertDialogBuilder;
import app.dialog.CountdownTask;
import app.dispatch.DispatchTask;
import app.dispatch.EventBusHolder;
import app.longpress.UrlEvent;
import app.web.AppConfig;

import java.util.Calendar;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class BrowserChromeClient extends WebChromeClient {
   /**
    * Shared configurator whose activity, webView, progress widgets and custom-view fields the
    * callbacks read and overwrite.
    */
   public final WebViewConfigurator host;

   public BrowserChromeClient(WebViewConfigurator host) {
      this.host = host;
      tag();
   }

   // Filler call without effect.
   public static String tag() {
      return "rxyshumbjmi1";
   }

   // Filler call without effect.
   public static void ignore(String first, String second) {}

   // Decodes a packed string literal; returns the input unchanged if it cannot be decoded.
   public static String decode(String encoded) {
      String payload;
      try {
         TimeUnit.values();
         // Base64-decodes with default flags, splits the text on a fixed three-character separator
         // and keeps the second piece. A missing separator makes parts[1] throw, and the catch
         // then returns the input unchanged.
         byte[] bytes = Base64.decode(encoded, 0);
         ViewConfiguration.getPressedStateDuration();
         String text = new String(bytes);
         tag();
         Thread.currentThread();
         String[] parts = text.split("d\u016b\u0111");
         Looper.getMainLooper();
         payload = parts[1];
      } catch (Exception e) {
         tag();
         return encoded;
      }
      Thread.yield();
      tag();
      ignore("\\'", "\\'");
      tag();
      Calendar.getInstance();
      // Escaped quotes and escaped newlines become real characters, and escaped carriage returns
      // are dropped.
      String unquoted = payload.replace("\\'", "'");
      tag();
      tag();
      ignore("\n", "\n");
      String withNewlines = unquoted.replace("\\n", "\n");
      Executors.defaultThreadFactory();
      tag();
      Thread.currentThread();
      tag();
      Executors.defaultThreadFactory();
      String result = withNewlines.replace("\\r", "");
      Runtime.getRuntime();
      tag();
      return result;
   }

   @Override
   public final View getVideoLoadingProgressView() {
      // The view is inflated only on first use and cached on the host, so every later call returns
      // the same view.
      if (this.host.videoProgressView == null) {
         this.host.videoProgressView = LayoutInflater.from(this.host.activity).inflate(R.layout.video_loading_progress, null);
      }

      View progressView = this.host.videoProgressView;
      tag();
      return progressView;
   }

   @Override
   public final void onHideCustomView() {
      // When custom views are disabled, onShowCustomView never attaches a view, so there is
      // nothing to undo.
      if (!AppConfig.disableCustomView) {
         // Guards against a hide that arrives without a stored view.
         if (this.host.customView == null) {
            tag();
            return;
         }
         String orientationMode = AppConfig.orientationMode;
         tag();
         // Landscape is chosen only when the configured mode equals the decoded literal; any other
         // mode restores portrait.
         int orientation = !orientationMode.equals(decode("ZMeUxJFkxavEkWZhbHNlZMWrxJHHlGLEkw==")) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
         Activity activity = this.host.activity;
         activity.setRequestedOrientation(orientation);
         this.host.customView.setVisibility(View.GONE);
         ((ViewGroup)activity.getWindow().getDecorView()).removeView(this.host.customView);
         // Clearing the field before notifying the callback lets a later onShowCustomView pass its
         // already-showing check.
         this.host.customView = null;
         this.host.customViewCallback.onCustomViewHidden();
         this.host.webView.setVisibility(View.VISIBLE);
         // Reapplies the configured fullscreen setting, undoing the forced fullscreen from
         // onShowCustomView.
         if (activity instanceof AppActivity) {
            ((AppActivity)activity).applyFullscreen(AppConfig.fullscreen);
         }
      }
      tag();
   }

   @Override
   public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
      // Returning true tells WebView that the app handles the prompt, so result must be answered
      // by a dialog button or by the cancel below, or the page's script keeps waiting.
      try {
         Context context = this.host.activity;
         AlertDialogBuilder builder = new AlertDialogBuilder(this.host.activity);
         builder.title = context.getString(R.string.js_alert_title);
         builder.message = message;
         builder.positiveText = context.getString(R.string.ok);
         // Codes 1 and 0 tell JsResultListener how to answer result for each button; confirm uses
         // 3 and 2.
         builder.positiveListener = new JsResultListener(result, 1);
         builder.negativeText = context.getString(R.string.cancel);
         builder.negativeListener = new JsResultListener(result, 0);
         builder.show();
      } catch (Exception e) {
         // A dialog that cannot be shown answers the page as cancelled.
         result.cancel();
      }

      return true;
   }

   @Override
   public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
      // Unlike onJsAlert, this method has no catch, so an exception while building or showing the
      // dialog propagates to WebView.
      AlertDialogBuilder builder = new AlertDialogBuilder(this.host.activity);
      Context context = this.host.activity;
      builder.title = context.getString(R.string.js_confirm_title);
      builder.message = message;
      builder.positiveText = context.getString(R.string.ok);
      builder.positiveListener = new JsResultListener(result, 3);
      builder.negativeText = context.getString(R.string.cancel);
      builder.negativeListener = new JsResultListener(result, 2);
      builder.show();
      return true;
   }

   @Override
   public final void onPermissionRequest(PermissionRequest request) {
      // Answering the request is left to DispatchTask, run with code 4 on the activity's UI
      // thread.
      this.host.activity.runOnUiThread(new DispatchTask(this, 4, request));
      tag();
   }

   @Override
   public final void onProgressChanged(WebView view, int newProgress) {
      // host.progress is not updated here. For example, a stored 96 with newProgress 50 animates
      // 96 to 100.
      if (this.host.progress >= 95 && newProgress >= 40) {
         this.host.animateProgress(this.host.progress, 100, 100);
      }

      // The bar hides at 40 and the WebView shows at 60. For example, newProgress 50 hides the bar
      // but keeps a hidden WebView hidden until a report of 60 or more.
      if (newProgress >= 40 && this.host.progressBar.getVisibility() == View.VISIBLE) {
         this.host.progressBar.setVisibility(View.GONE);
      }

      if (newProgress >= 60 && this.host.webView.getVisibility() != View.VISIBLE) {
         this.host.webView.setVisibility(View.VISIBLE);
      }

      super.onProgressChanged(view, newProgress);
      tag();
   }

   @Override
   public final void onReceivedTitle(WebView view, String title) {
      super.onReceivedTitle(view, title);
      // Title updates are dropped when no browser activity is attached.
      AppActivity browserActivity = this.host.browserActivity;
      if (browserActivity != null) {
         browserActivity.updateTitle(title);
      }
      tag();
   }

   @Override
   public final void onShowCustomView(View view, CustomViewCallback callback) {
      // The event is posted before any other step, so it goes out even when custom views are
      // disabled or a view is already showing.
      UrlEvent event = new UrlEvent(332341);
      EventBusHolder.getInstance().post(event);
      String orientationMode = AppConfig.orientationMode;
      tag();
      Parcel.obtain();
      // enabled becomes true only when the orientation mode equals the decoded literal; debugMode
      // is set on every call.
      AppState.enabled = decode("w7phxJNkxavEkXRydWVkxavEkcO5ZMSV").equals(orientationMode);
      AppState.debugMode = true;
      // Fullscreen is forced whatever the configuration says; onHideCustomView restores the
      // configured value.
      if (this.host.activity instanceof AppActivity) {
         ((AppActivity)this.host.activity).applyFullscreen(true);
      }

      Activity activity = this.host.activity;
      if (AppConfig.disableCustomView) {
         // With custom views disabled, WebView is told at once that the view is hidden, and
         // nothing is attached.
         callback.onCustomViewHidden();
      } else {
         this.host.webView.setVisibility(View.GONE);
         // A second show while a view is attached is refused by hiding the new callback, and the
         // first view stays. This return also skips the popup.
         if (this.host.customView != null) {
            callback.onCustomViewHidden();
            super.onShowCustomView(view, callback);
            tag();
            return;
         }

         // A view can have only one parent, and addView throws otherwise, so the view is detached
         // first.
         if (view.getParent() != null) {
            ((ViewGroup)view.getParent()).removeView(view);
         }

         // Match-parent sizing makes the video cover the whole decor view, above the hidden
         // WebView.
         LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
         this.host.customView = view;
         ((ViewGroup)activity.getWindow().getDecorView()).addView(this.host.customView, params);
         this.host.customViewCallback = callback;
      }

      if (AppConfig.showPopupOnFullscreen) {
         // This cast has no instanceof check, unlike the ones above, so this option needs the host
         // activity to be an AppActivity.
         AppActivity appActivity = (AppActivity) activity;
         PopupWindow popupWindow = appActivity.popupWindow;
         popupWindow.showAsDropDown(appActivity.findViewById(R.id.fullscreen_popup_anchor));
         (new CountdownTask(popupWindow)).start();
      }

      super.onShowCustomView(view, callback);
      tag();
   }

   @Override
   public final boolean onShowFileChooser(WebView view, ValueCallback filePathCallback, FileChooserParams params) {
      // The callback is kept on the activity for the options dialog to complete. Returning true
      // tells WebView the chooser is handled.
      AppActivity activity = (AppActivity)this.host.activity;
      activity.fileCallback = filePathCallback;
      activity.showOptionsDialog();
      return true;
   }
}
