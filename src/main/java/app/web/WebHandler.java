/*
 * Runs three kinds of UI work from one Handler, chosen by which constructor built it. The
 * no-argument form forwards dialog button clicks and dismissals, and the LoadingActivity form
 * closes that activity with an optional toast. The MainActivity form builds the page's web view on
 * message 1. It picks the X5 or system engine from AppConfig and wires listeners, progress bar,
 * downloads and settings. It then loads the home page unless deferred, syncs cookies and hooks a
 * pull-to-refresh frame back to this handler.
 */
package app.web;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.utils.TbsLog;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.browser.WebViewConfigurator;
import app.browser.WebViewConfigurator2;
import app.dialog.BrowserWebClient;
import app.dialog.DownloadStartListener;
import app.dialog.PageWebViewClient;
import app.dialog.PeriodicTask;
import app.dialog.RefreshHandler;
import app.dialog.ViewLongClickListener;
import app.dispatch.ResponseCallback;
import app.longpress.ImageLongClickListener;
import app.longpress.ImageLongPressListener;
import app.longpress.MessageTarget;

import app.boot.MainActivity;
import app.client.main.R;
import app.boot.TextDecoder;
import q85u.admd.mhp0.pagewebview.PagedWebView;
import q85u.admd.mhp0.pagewebview.ScrollableWebView;
import app.client.main.ui.activity.LoadingActivity;
import q85u.admd.mhp0.webview.TouchWebView;

/**
 * Mode 0 dispatches dialog button messages, mode 1 closes a loading activity,
 * any other mode sets up the web view of the main activity.
 */
public final class WebHandler extends Handler {
    /**
     * Fixed per constructor: 0 for dialogs, 1 for a loading activity, 2 for the main activity;
     * handleMessage sends every value other than 0 and 1 down the main-activity path.
     */
    public final int mode;
    /**
     * Its type depends on mode: handleMessage reads it as a WeakReference in modes 0 and 1 and as
     * a MainActivity in mode 2, so a mismatched value fails with ClassCastException.
     */
    public Object target;

    public WebHandler() {
        this.mode = 0;
        blank();
    }

    public WebHandler(MainActivity mainActivity) {
        this.mode = 2;
        this.target = mainActivity;
        blank();
    }

    public WebHandler(LoadingActivity loadingActivity) {
        this.mode = 1;
        // Held weakly so queued messages do not keep a finished activity alive; handleMessage
        // skips the work once it is collected.
        this.target = new WeakReference<>(loadingActivity);
        blank();
    }

    /**
     * Base64-decodes the input, takes the part after the separator and unescapes it.
     * Returns the input unchanged if it cannot be decoded.
     */
    public static String decodeUrlPart(String str) {
        String segment;
        try {
            Thread.yield();
            byte[] bytes = Base64.decode(str, 0);
            Runtime.getRuntime();
            String str2 = new String(bytes);
            blank();
            ViewConfiguration.getPressedStateDuration();
            String[] split = str2.split("");
            ViewConfiguration.getLongPressTimeout();
            segment = split[1];
        } catch (Exception e) {
            blank();
            return str;
        }
        blank();
        Locale.getDefault();
        blank();
        Thread.currentThread();
        String replace = segment.replace("\\'", "'");
        Collections.emptyList();
        blank();
        ignoreBoth("", "");
        blank();
        SystemClock.uptimeMillis();
        String replace2 = replace.replace("", "\n");
        blank();
        ignoreBoth("", "");
        blank();
        TimeUnit.values();
        String replace3 = replace2.replace("", "");
        Locale.getDefault();
        blank();
        return replace3;
    }

    public static String blank() {
        return "";
    }

    public static void ignoreBoth(String str, String str2) {
    }

    @Override
    public final void handleMessage(Message message) {
        switch (this.mode) {
            case 0:
                int what = message.what;
                // These are the framework button ids -3, -2 and -1. The listener in obj gets the
                // dialog held weakly in target, or null if it was cleared, plus the id. Code 1
                // dismisses the dialog carried in obj, and other codes are ignored.
                if (what == DialogInterface.BUTTON_NEUTRAL || what == DialogInterface.BUTTON_NEGATIVE || what == DialogInterface.BUTTON_POSITIVE) {
                    ((DialogInterface.OnClickListener) message.obj).onClick((DialogInterface) ((WeakReference) this.target).get(), message.what);
                } else if (what == 1) {
                    ((DialogInterface) message.obj).dismiss();
                }
                blank();
                return;
            case 1:
                MessageTarget host = (MessageTarget) ((WeakReference) this.target).get();
                // A collected activity or a null message leaves everything untouched.
                if (host != null) {
                    if (message != null) {
                        LoadingActivity activity = (LoadingActivity) host;
                        blank();
                        String text = TextDecoder.decodeUrlString(decodeUrlPart(""));
                        // Code 101 toasts only when obj is a null or empty string, while 102
                        // always toasts; both finish the activity and dismiss its loading dialog,
                        // and other codes do nothing.
                        if (message.what != 101) {
                            if (message.what == 102) {
                                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
                                activity.finish();
                                if (activity.loadingDialog != null) {
                                    activity.loadingDialog.dismiss();
                                }
                            }
                        } else {
                            if (TextUtils.isEmpty((String) message.obj)) {
                                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
                            }
                            activity.finish();
                            if (activity.loadingDialog != null) {
                                activity.loadingDialog.dismiss();
                            }
                        }
                    }
                }
                blank();
                return;
            default:
                // Code 0 is dropped without reaching the base class, code 1 builds the web view
                // and then reaches super.handleMessage, and any other code goes straight to super.
                if (message.what != 0) {
                    if (message.what == 1) {
                        boolean useX5 = AppConfig.useX5Core;
                        blank();
                        ignoreBoth("", "");
                        // Both names are decoded once up front because both engine branches use
                        // them for the database and geolocation paths.
                        String geoDirName = TextDecoder.decodeUrlString(decodeUrlPart(""));
                        blank();
                        SystemClock.elapsedRealtime();
                        String dbDirName = TextDecoder.decodeUrlString(decodeUrlPart(""));
                        MainActivity mainActivity = (MainActivity) this.target;
                        if (useX5) {
                            // With the header hidden the no-header layout variant hosts the
                            // browser; currentView and x5Browser then name the same view.
                            mainActivity.currentView = (ViewGroup) mainActivity.findViewById(AppConfig.hideHeader ? R.id.webview_no_header : R.id.x5_webview);
                            mainActivity.x5Browser = (PagedWebView) mainActivity.currentView;
                            mainActivity.x5Browser.setDrawingCacheEnabled(true);
                            // Makes the browser fill its RelativeLayout parent in both directions.
                            mainActivity.currentView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                            // Unless long-press is off, a PeriodicTask is posted 2000 ms later on
                            // a new Handler bound to the current thread's looper; this branch
                            // passes 0 to its helpers where the system branch passes 1.
                            if (!AppConfig.longPressDisabled) {
                                mainActivity.currentView.setOnLongClickListener(new ViewLongClickListener(0));
                                Handler handler = new Handler();
                                handler.postDelayed(new PeriodicTask(mainActivity, handler, 0), 2000);
                            }
                            mainActivity.initProgressBar();
                            mainActivity.x5Browser.setWebViewPage(mainActivity);
                            mainActivity.x5Browser.setDownloadListener(new ResponseCallback(17, mainActivity));
                            new WebViewConfigurator2(mainActivity, mainActivity.x5Browser, mainActivity.progressBar, mainActivity);
                            mainActivity.x5Browser.setOnLongClickListener(new ImageLongClickListener(mainActivity, mainActivity.x5Browser));
                            WebSettings settings = mainActivity.x5Browser.getSettings();
                            // Turns zoom off, fits wide pages to the screen and enables file
                            // access, JavaScript, DOM storage, databases, app cache and
                            // geolocation; mixed content uses compatibility mode.
                            settings.setAllowFileAccess(true);
                            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                            settings.setSupportZoom(false);
                            settings.setBuiltInZoomControls(false);
                            settings.setDisplayZoomControls(false);
                            settings.setUseWideViewPort(true);
                            settings.setSupportMultipleWindows(false);
                            settings.setLoadWithOverviewMode(true);
                            settings.setAppCacheEnabled(true);
                            settings.setDatabaseEnabled(true);
                            settings.setDomStorageEnabled(true);
                            settings.setJavaScriptEnabled(true);
                            settings.setGeolocationEnabled(true);
                            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                            settings.setDisplayZoomControls(false);
                            settings.setUseWideViewPort(true);
                            settings.setLoadWithOverviewMode(true);
                            // The app cache gets an unbounded size and, like the database and
                            // geolocation stores, a private directory from getDir, which creates
                            // it if absent.
                            settings.setAppCacheMaxSize(Long.MAX_VALUE);
                            blank();
                            ignoreBoth("", "");
                            settings.setAppCachePath(mainActivity.getDir(TextDecoder.decodeUrlString(decodeUrlPart("")), Context.MODE_PRIVATE).getPath());
                            settings.setDatabasePath(mainActivity.getDir(dbDirName, Context.MODE_PRIVATE).getPath());
                            settings.setGeolocationDatabasePath(mainActivity.getDir(geoDirName, Context.MODE_PRIVATE).getPath());
                            settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
                            mainActivity.x5Browser.setWebViewClient(new BrowserWebClient(0, mainActivity));
                            // With deferHomeLoad set the home URL is not loaded here.
                            if (!AppConfig.deferHomeLoad) {
                                mainActivity.loadHomeUrl();
                            }
                            // The logged text is the decoded prefix followed by the milliseconds
                            // between the two clock reads, which bracket only the prefix decoding.
                            long currentTimeMillis = System.currentTimeMillis();
                            blank();
                            Locale.getDefault();
                            String prefix = TextDecoder.decodeUrlString(decodeUrlPart(""));
                            String elapsed = new StringBuilder(prefix).append(System.currentTimeMillis() - currentTimeMillis).toString();
                            blank();
                            ignoreBoth("", "");
                            TbsLog.d(TextDecoder.decodeUrlString(decodeUrlPart("")), elapsed);
                            // Creates the sync manager that getInstance returns two lines later,
                            // and the sync runs only after setupCookies has been called.
                            CookieSyncManager.createInstance(mainActivity);
                            mainActivity.setupCookies();
                            CookieSyncManager.getInstance().sync();
                        } else {
                            // Mirrors the X5 branch with the framework WebView, but sets no app
                            // cache, turns off password saving and uses its own download listener
                            // and web view client.
                            mainActivity.currentView = (ViewGroup) mainActivity.findViewById(AppConfig.hideHeader ? R.id.systemwebview_no_header : R.id.system_webview);
                            mainActivity.systemBrowser = (ScrollableWebView) mainActivity.currentView;
                            mainActivity.systemBrowser.setDrawingCacheEnabled(true);
                            mainActivity.systemBrowser.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                            if (!AppConfig.longPressDisabled) {
                                mainActivity.systemBrowser.setOnLongClickListener(new ViewLongClickListener(1));
                                Handler handler = new Handler();
                                handler.postDelayed(new PeriodicTask(mainActivity, handler, 1), 2000);
                            }
                            mainActivity.initProgressBar();
                            mainActivity.systemBrowser.setWebViewPage(mainActivity);
                            mainActivity.systemBrowser.setDownloadListener(new DownloadStartListener(mainActivity));
                            new WebViewConfigurator(mainActivity, mainActivity.systemBrowser, mainActivity.progressBar, mainActivity);
                            mainActivity.systemBrowser.setOnLongClickListener(new ImageLongPressListener(mainActivity, mainActivity.systemBrowser));
                            mainActivity.systemBrowser.setWebViewClient(new PageWebViewClient(0, mainActivity));
                            android.webkit.WebSettings settings = mainActivity.systemBrowser.getSettings();
                            settings.setAllowFileAccess(true);
                            settings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                            settings.setSupportZoom(false);
                            settings.setBuiltInZoomControls(false);
                            settings.setDisplayZoomControls(false);
                            settings.setUseWideViewPort(true);
                            settings.setSupportMultipleWindows(false);
                            settings.setDomStorageEnabled(true);
                            settings.setJavaScriptEnabled(true);
                            settings.setGeolocationEnabled(true);
                            settings.setSavePassword(false);
                            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                            settings.setDisplayZoomControls(false);
                            settings.setUseWideViewPort(true);
                            settings.setLoadWithOverviewMode(true);
                            settings.setDatabasePath(mainActivity.getDir(dbDirName, Context.MODE_PRIVATE).getPath());
                            settings.setGeolocationDatabasePath(mainActivity.getDir(geoDirName, Context.MODE_PRIVATE).getPath());
                            settings.setPluginState(android.webkit.WebSettings.PluginState.ON_DEMAND);
                            if (!AppConfig.deferHomeLoad) {
                                mainActivity.loadHomeUrl();
                            }
                            System.currentTimeMillis();
                            // Uses the same Tencent CookieSyncManager as the X5 branch.
                            CookieSyncManager.createInstance(mainActivity);
                            mainActivity.setupCookies();
                            CookieSyncManager.getInstance().sync();
                        }
                        // The refresh frame follows the view actually found: a TouchWebView gets
                        // the first frame and handler variant 0, anything else the second frame
                        // and variant 1. With the header hidden the frame shows and the headed web
                        // view is gone, otherwise the reverse. The frame's last-update time is
                        // keyed to this handler.
                        if (mainActivity.currentView instanceof TouchWebView) {
                            PtrClassicFrameLayout ptrClassicFrameLayout = (PtrClassicFrameLayout) mainActivity.findViewById(R.id.rotate_header_web_view_frame);
                            mainActivity.findViewById(R.id.x5_webview).setVisibility(AppConfig.hideHeader ? View.GONE : View.VISIBLE);
                            ptrClassicFrameLayout.setVisibility(AppConfig.hideHeader ? View.VISIBLE : View.GONE);
                            ptrClassicFrameLayout.setLastUpdateTimeRelateObject(this);
                            ptrClassicFrameLayout.setPtrHandler(new RefreshHandler(this, ptrClassicFrameLayout, 0));
                        } else {
                            PtrClassicFrameLayout ptrClassicFrameLayout = (PtrClassicFrameLayout) mainActivity.findViewById(R.id.rotate_header_web_view2_frame);
                            mainActivity.findViewById(R.id.system_webview).setVisibility(AppConfig.hideHeader ? View.GONE : View.VISIBLE);
                            ptrClassicFrameLayout.setVisibility(AppConfig.hideHeader ? View.VISIBLE : View.GONE);
                            ptrClassicFrameLayout.setLastUpdateTimeRelateObject(this);
                            ptrClassicFrameLayout.setPtrHandler(new RefreshHandler(this, ptrClassicFrameLayout, 1));
                        }
                    }
                    super.handleMessage(message);
                }
                blank();
                return;
        }
    }
}
