package app.browser;

import android.app.Activity;
import android.content.Context;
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
import app.dialog.AlertDialogBuilder;
import app.dialog.CountdownTask;
import app.dispatch.DispatchTask;
import app.dispatch.EventBusHolder;
import app.longpress.UrlEvent;
import app.web.AppConfig;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class BrowserChromeClient extends WebChromeClient {
   public final WebViewConfigurator host;

   public BrowserChromeClient(WebViewConfigurator host) {
      this.host = host;
      ArrayList list = new ArrayList();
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
      if (this.host.videoProgressView == null) {
         this.host.videoProgressView = LayoutInflater.from(this.host.activity).inflate(2131427371, (ViewGroup)null);
      }

      View progressView = this.host.videoProgressView;
      tag();
      return progressView;
   }

   @Override
   public final void onHideCustomView() {
      if (!AppConfig.disableCustomView) {
         if (this.host.customView == null) {
            tag();
            return;
         }
         String orientationMode = AppConfig.orientationMode;
         tag();
         int orientation = !orientationMode.equals(decode("ZMeUxJFkxavEkWZhbHNlZMWrxJHHlGLEkw==")) ? 1 : 0;
         Activity activity = this.host.activity;
         activity.setRequestedOrientation(orientation);
         this.host.customView.setVisibility(8);
         ((ViewGroup)activity.getWindow().getDecorView()).removeView(this.host.customView);
         this.host.customView = null;
         this.host.customViewCallback.onCustomViewHidden();
         this.host.webView.setVisibility(0);
         if (activity instanceof AppActivity) {
            ((AppActivity)activity).applyFullscreen(AppConfig.fullscreen);
         }
      }
      tag();
   }

   @Override
   public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
      try {
         Activity activity = this.host.activity;
         Context context = this.host.activity;
         AlertDialogBuilder builder = new AlertDialogBuilder(activity);
         builder.title = context.getString(2131492921);
         builder.message = message;
         String positiveText = context.getString(2131492911);
         JsResultListener listener = new JsResultListener(result, 1);
         builder.positiveText = positiveText;
         builder.positiveListener = listener;
         String negativeText = context.getString(2131492909);
         listener = new JsResultListener(result, 0);
         builder.negativeText = negativeText;
         builder.negativeListener = listener;
         builder.show();
      } catch (Exception e) {
         // A dialog that cannot be shown answers the page as cancelled.
         result.cancel();
      }

      return true;
   }

   @Override
   public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
      AlertDialogBuilder builder = new AlertDialogBuilder(this.host.activity);
      Context context = this.host.activity;
      builder.title = context.getString(2131492922);
      builder.message = message;
      String positiveText = context.getString(2131492911);
      JsResultListener positiveListener = new JsResultListener(result, 3);
      builder.positiveText = positiveText;
      builder.positiveListener = positiveListener;
      String negativeText = context.getString(2131492909);
      JsResultListener negativeListener = new JsResultListener(result, 2);
      builder.negativeText = negativeText;
      builder.negativeListener = negativeListener;
      builder.show();
      return true;
   }

   @Override
   public final void onPermissionRequest(PermissionRequest request) {
      this.host.activity.runOnUiThread(new DispatchTask(this, 4, request));
      tag();
   }

   @Override
   public final void onProgressChanged(WebView view, int newProgress) {
      if (this.host.progress >= 95 && newProgress >= 40) {
         this.host.animateProgress(this.host.progress, 100, 100);
      }

      if (newProgress >= 40 && this.host.progressBar.getVisibility() == 0) {
         this.host.progressBar.setVisibility(8);
      }

      if (newProgress >= 60 && this.host.webView.getVisibility() != 0) {
         this.host.webView.setVisibility(0);
      }

      super.onProgressChanged(view, newProgress);
      tag();
   }

   @Override
   public final void onReceivedTitle(WebView view, String title) {
      super.onReceivedTitle(view, title);
      AppActivity browserActivity = this.host.browserActivity;
      if (browserActivity != null) {
         browserActivity.updateTitle(title);
      }
      tag();
   }

   @Override
   public final void onShowCustomView(View view, CustomViewCallback callback) {
      boolean previouslyEnabled = AppState.enabled;
      UrlEvent event = new UrlEvent(332341);
      EventBusHolder.getInstance().post(event);
      String orientationMode = AppConfig.orientationMode;
      tag();
      Parcel.obtain();
      AppState.enabled = decode("w7phxJNkxavEkXRydWVkxavEkcO5ZMSV").equals(orientationMode);
      AppState.debugMode = true;
      if (this.host.activity instanceof AppActivity) {
         ((AppActivity)this.host.activity).applyFullscreen(true);
      }

      Activity activity = this.host.activity;
      if (AppConfig.disableCustomView) {
         callback.onCustomViewHidden();
      } else {
         this.host.webView.setVisibility(8);
         if (this.host.customView != null) {
            callback.onCustomViewHidden();
            super.onShowCustomView(view, callback);
            tag();
            return;
         }

         if (view.getParent() != null) {
            ((ViewGroup)view.getParent()).removeView(view);
         }

         LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
         this.host.customView = view;
         ((ViewGroup)activity.getWindow().getDecorView()).addView(this.host.customView, params);
         this.host.customViewCallback = callback;
      }

      if (AppConfig.showPopupOnFullscreen) {
         AppActivity appActivity = (AppActivity) activity;
         PopupWindow popupWindow = appActivity.popupWindow;
         popupWindow.showAsDropDown(appActivity.findViewById(2131230880));
         (new CountdownTask(popupWindow)).start();
      }

      super.onShowCustomView(view, callback);
      tag();
   }

   @Override
   public final boolean onShowFileChooser(WebView view, ValueCallback filePathCallback, FileChooserParams params) {
      AppActivity activity = (AppActivity)this.host.activity;
      activity.fileCallback = filePathCallback;
      activity.showOptionsDialog();
      return true;
   }
}
