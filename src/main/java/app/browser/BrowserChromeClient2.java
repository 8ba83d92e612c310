/*
 * Handles the X5 web view's chrome events and keeps their state in the shared WebViewConfigurator2
 * fields: the custom view, its callback, the video progress view and the progress value.
 * JavaScript alerts and confirms become dialogs whose buttons are answered through
 * JsResultListener. Permission requests go to DispatchTask mode 5 on the UI thread, and file
 * choosers go to AppActivity. Showing a custom view hides the web view and lays the view over the
 * window's decor view; hiding it reverses those steps and restores orientation and fullscreen.
 */
package app.browser;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import app.boot.AppActivity;
import app.boot.AppState;
import app.boot.R;
import app.dialog.AlertDialogBuilder;
import app.dialog.CountdownTask;
import app.dispatch.DispatchTask;
import app.dispatch.EventBusHolder;
import app.longpress.UrlEvent;
import app.web.AppConfig;

/**
 * X5 twin of BrowserChromeClient.
 */
public final class BrowserChromeClient2 extends WebChromeClient {
   public final WebViewConfigurator2 host;

   public BrowserChromeClient2(WebViewConfigurator2 host) {
      this.host = host;
   }

   @Override
   public final View getVideoLoadingProgressView() {
      // Inflated on first use and then reused on every later call.
      if (this.host.videoProgressView == null) {
         this.host.videoProgressView = LayoutInflater.from(this.host.activity).inflate(R.layout.video_loading_progress, null);
      }
      return this.host.videoProgressView;
   }

   @Override
   public final void onHideCustomView() {
      // When custom views are disabled, onShowCustomView never stores one, so there is nothing to
      // take down.
      if (!AppConfig.disableCustomView) {
         if (this.host.customView == null) {
            return;
         }
         String orientationMode = AppConfig.orientationMode;
         // Portrait unless orientationMode equals the string that BrowserChromeClient.decode
         // yields for this constant, in which case landscape.
         int orientation = !orientationMode.equals(BrowserChromeClient.decode("ZMeUxJFkxavEkWZhbHNlZMWrxJHHlGLEkw==")) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
         Activity activity = this.host.activity;
         activity.setRequestedOrientation(orientation);
         this.host.customView.setVisibility(View.GONE);
         ((ViewGroup) activity.getWindow().getDecorView()).removeView(this.host.customView);
         // Clearing the field matters because onShowCustomView refuses a new view while one is
         // still stored.
         this.host.customView = null;
         this.host.customViewCallback.onCustomViewHidden();
         this.host.webView.setVisibility(View.VISIBLE);
         // Puts back the configured fullscreen state, undoing the applyFullscreen(true) from
         // onShowCustomView.
         if (activity instanceof AppActivity) {
            ((AppActivity) activity).applyFullscreen(AppConfig.fullscreen);
         }
      }
   }

   @Override
   public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
      try {
         // Mode 1 confirms and mode 0 cancels. If the dialog cannot be built or shown, the alert
         // is answered as cancelled so the page is not left waiting.
         showDialog(R.string.js_alert_title, message, new JsResultListener(result, 1), new JsResultListener(result, 0));
      } catch (Exception e) {
         // A dialog that cannot be shown answers the page as cancelled.
         result.cancel();
      }
      // Returning true tells the engine that the app is answering the dialog itself.
      return true;
   }

   @Override
   public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
      // Modes 3 and 2 follow the same odd-confirms, even-cancels rule; unlike the alert path,
      // there is no catch here.
      showDialog(R.string.js_confirm_title, message, new JsResultListener(result, 3), new JsResultListener(result, 2));
      return true;
   }

   private void showDialog(int titleId, String message, JsResultListener positive, JsResultListener negative) {
      Context context = this.host.activity;
      AlertDialogBuilder builder = new AlertDialogBuilder(this.host.activity);
      builder.title = context.getString(titleId);
      builder.message = message;
      builder.positiveText = context.getString(R.string.ok);
      builder.positiveListener = positive;
      builder.negativeText = context.getString(R.string.cancel);
      builder.negativeListener = negative;
      builder.show();
   }

   @Override
   public final void onPermissionRequest(PermissionRequest request) {
      this.host.activity.runOnUiThread(new DispatchTask(this, 5, request));
   }

   @Override
   public final void onProgressChanged(WebView view, int newProgress) {
      // For example, a stored progress of 96 and a report of 50 animate the bar from 96 to 100
      // over 100 ms and set progress to 100.
      if (this.host.progress >= 95 && newProgress >= 40) {
         this.host.animateProgress(this.host.progress, 100, 100);
      }
      // From 40 the bar is hidden; the web view appears only from 60, so a report of 50 still
      // leaves the page hidden.
      if (newProgress >= 40 && this.host.progressBar.getVisibility() == View.VISIBLE) {
         this.host.progressBar.setVisibility(View.GONE);
      }
      if (newProgress >= 60 && this.host.webView.getVisibility() != View.VISIBLE) {
         this.host.webView.setVisibility(View.VISIBLE);
      }
   }

   @Override
   public final void onReceivedTitle(WebView view, String title) {
      AppActivity browserActivity = this.host.browserActivity;
      if (browserActivity != null) {
         browserActivity.updateTitle(title);
      }
   }

   @Override
   public final void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
      EventBusHolder.getInstance().post(new UrlEvent(332341));
      // Set to true only when orientationMode equals the decoded constant, and to false otherwise;
      // debugMode is set to true on every show.
      AppState.enabled = BrowserChromeClient.decode("w7phxJNkxavEkXRydWVkxavEkcO5ZMSV").equals(AppConfig.orientationMode);
      AppState.debugMode = true;
      Activity activity = this.host.activity;
      if (activity instanceof AppActivity) {
         ((AppActivity) activity).applyFullscreen(true);
      }
      if (AppConfig.disableCustomView) {
         // With custom views disabled, the engine is told at once that the view is gone, but
         // fullscreen stays on.
         callback.onCustomViewHidden();
      } else {
         this.host.webView.setVisibility(View.GONE);
         if (this.host.customView != null) {
            // A second custom view that arrives while one is shown is declined through its own
            // callback.
            callback.onCustomViewHidden();
            return;
         }
         // A View can have only one parent, so adding it while it is still attached elsewhere
         // would throw IllegalStateException.
         if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
         }
         this.host.customView = view;
         ((ViewGroup) activity.getWindow().getDecorView()).addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
         this.host.customViewCallback = callback;
      }
      if (AppConfig.showPopupOnFullscreen) {
         // This cast is unconditional, unlike the instanceof check above.
         AppActivity appActivity = (AppActivity) activity;
         PopupWindow popupWindow = appActivity.popupWindow;
         popupWindow.showAsDropDown(appActivity.findViewById(R.id.fullscreen_popup_anchor));
         new CountdownTask(popupWindow).start();
      }
   }

   @Override
   public final boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
      AppActivity activity = (AppActivity) this.host.activity;
      // The method reference adapts the X5 callback to the android.webkit type of the field;
      // deliverFile later calls it once with the chosen URIs or null.
      activity.fileCallback = filePathCallback::onReceiveValue;
      activity.showOptionsDialog();
      return true;
   }
}
