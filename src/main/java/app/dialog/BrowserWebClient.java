/*
 * Routes the callbacks of a com.tencent.smtt WebView client to one of two hosts chosen by kind:
 * kind 0 treats target as a MainActivity, and other kinds treat it as a WebViewConfigurator2. When
 * a page finishes, the activity branch may tint the status bar from a sampled pixel, schedules a
 * delayed message, refreshes navigation buttons and evaluates several scripts. The helper branch
 * instead swaps its progress bar for the web view and reports the page title. URL loads are
 * filtered per host: the activity checks web URLs against a comma-separated pattern list, while
 * the helper either starts an Intent or restarts its progress animation. SSL errors are cancelled
 * for every kind.
 */
package app.dialog;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.boot.MainActivity;
import app.boot.TextDecoder;
import app.browser.WebViewConfigurator2;
import app.longpress.HashHelper;
import app.web.AppConfig;

/**
 * Keeps no mutable state. Each callback reads kind and casts target, so a kind that does not match
 * the target's runtime class fails with ClassCastException in the first callback that casts.
 */
public final class BrowserWebClient extends WebViewClient {

    // 0: client of the main activity's browser, otherwise client of a WebViewConfigurator2
    public final int kind;
    /**
     * Cast inside each callback rather than once, so one field can serve both host types.
     */
    public final Object target;

    /**
     * Stores both values as given; nothing checks that kind matches the runtime class of target.
     */
    public BrowserWebClient(int kind, Object target) {
        this.kind = kind;
        this.target = target;
        emptyString();
    }

    /**
     * Returns the same literal on each call; every call in this class discards the result.
     */
    public static String emptyString() {
        return "";
    }

    /**
     * The body is empty, so calls to this method have no effect.
     */
    public static void noOp(String _ignoredLabel, String _ignoredValue) {}

    /**
     * Base64-decodes input with DEFAULT flags into a String in the platform charset, then takes
     * element 1 of a split of that string and runs three replace steps on it. Any exception from
     * decoding or indexing returns input unchanged.
     */
    public static String decodeText(String input) {
        String part;
        try {
            Resources.getSystem();
            String s = new String(Base64.decode(input, Base64.DEFAULT));
            emptyString();
            SystemClock.uptimeMillis();
            String[] parts = s.split("");
            Calendar.getInstance();
            // Throws ArrayIndexOutOfBoundsException when the split yields fewer than two elements;
            // the catch below then returns the raw input.
            part = parts[1];
        } catch (Exception e) {
            emptyString();
            return input;
        }
        Looper.getMainLooper();
        emptyString();
        emptyString();
        Collections.emptySet();
        // Turns each backslash-quote pair into a plain quote, so a\'b becomes a'b.
        String unescaped = part.replace("\\'", "'");
        Runtime.getRuntime();
        emptyString();
        Executors.defaultThreadFactory();
        emptyString();
        noOp("\n", "\n");
        String withBreaks = unescaped.replace("", "\n");
        VelocityTracker.obtain();
        emptyString();
        emptyString();
        noOp("", "");
        String result = withBreaks.replace("", "");
        ViewConfiguration.getPressedStateDuration();
        emptyString();
        return result;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        // Kind 0 drives the main activity, and every non-zero kind falls through to the helper
        // branch.
        switch (this.kind) {
            case 0:
                super.onPageFinished(webView, url);
                emptyString();
                String extraScript = "";
                noOp("", "");
                MainActivity mainActivity = (MainActivity) this.target;
                // Tints only when no status bar color is configured. The pixel at x=100, y=3 needs
                // a bitmap at least 101 wide and 4 tall, otherwise getPixel throws. The null check
                // skips tinting when no cache bitmap exists.
                if ("".equals(AppConfig.statusBarColor)) {
                    Bitmap drawingCache = webView.getDrawingCache();
                    if (drawingCache != null) {
                        HashHelper.applyStatusBarColor(mainActivity, drawingCache.getPixel(100, 3));
                    }
                }
                // Posts what=0 to run 5000 ms later. Each finished page posts another message, so
                // several can be pending at once.
                mainActivity.delayHandler.sendEmptyMessageDelayed(0, 5000);
                // The navigation buttons are refreshed only on API 16 or later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mainActivity.updateNavButtons();
                }
                // A non-empty configured script is evaluated first, with no result callback.
                if (!"".equals(AppConfig.injectedScript)) {
                    mainActivity.x5Browser.evaluateJavascript(AppConfig.injectedScript, null);
                }
                if (!AppConfig.skipPageScript) {
                    emptyString();
                    Executors.defaultThreadFactory();
                    mainActivity.x5Browser.evaluateJavascript(TextDecoder.decodeUrlString(decodeText("")), null);
                }
                emptyString();
                noOp("", "");
                // The last evaluation joins three decoded parts in order: a base part, an extra
                // part that stays empty unless includeExtraScript is set, and a tail. All three
                // are sent in one evaluateJavascript call.
                StringBuilder script = new StringBuilder(TextDecoder.decodeUrlString(decodeText("")));
                if (AppConfig.includeExtraScript) {
                    emptyString();
                    extraScript = TextDecoder.decodeUrlString(decodeText(""));
                }
                script.append(extraScript);
                emptyString();
                Locale.getDefault();
                mainActivity.x5Browser.evaluateJavascript(script
                        .append(TextDecoder.decodeUrlString(decodeText("")))
                        .toString(), null);
                emptyString();
                return;
            default:
                // Hides the progress bar and shows the web view before reporting the title.
                // Because host can be null, the report is skipped when no activity is attached.
                WebViewConfigurator2 webViewHelper = (WebViewConfigurator2) this.target;
                webViewHelper.progressBar.setVisibility(View.GONE);
                webViewHelper.webView.setVisibility(View.VISIBLE);

                MainActivity activity = webViewHelper.host;
                if (activity != null) {
                    activity.navigateTo(webView.getTitle());
                }

                super.onPageFinished(webView, url);
                emptyString();
                return;
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        // Only kind 1 reports the URL to the host activity, and that branch skips super. Kind 0
        // and every other kind defer to the base class.
        switch (this.kind) {
            case 0:
            default:
                super.onPageStarted(webView, url, bitmap);
                emptyString();
                return;
            case 1:
                MainActivity activity = ((WebViewConfigurator2) this.target).host;

                if (activity != null) {
                    activity.navigateTo(url);
                }

                emptyString();
                return;
        }
    }

    @Override
    public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // Both branches cancel, so a page with a certificate error does not load for any kind.
        switch (this.kind) {
            case 0:
            default:
                sslErrorHandler.cancel();
                emptyString();
                return;
            case 1:
                sslErrorHandler.cancel();
                emptyString();
                return;
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        // For kind 1, returning null lets the WebView fetch the resource itself. Other kinds
        // return whatever the base class returns.
        switch (this.kind) {
            case 0:
            default:
                WebResourceResponse response = super.shouldInterceptRequest(webView, url);
                emptyString();
                return response;
            case 1:
                emptyString();
                return null;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        // Kind 1 reduces the request to its URL string and passes it to the string overload, so
        // both entry points share one decision.
        switch (this.kind) {
            case 0:
            default:
                return super.shouldOverrideUrlLoading(webView, webResourceRequest);
            case 1:
                return shouldOverrideUrlLoading(webView, webResourceRequest.getUrl().toString());
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        switch (this.kind) {
            case 0:
                MainActivity target = (MainActivity) this.target;
                // The lowered URL feeds only isWebUrl; the pattern loop below lowers both sides
                // itself.
                String lowerCase = url.toLowerCase();
                if (MainActivity.isWebUrl(target, lowerCase)) {
                    emptyString();
                    noOp("", "");
                    if (!AppConfig.internalUrlPatterns.equals("")) {
                        emptyString();
                        noOp(",", ",");
                        String[] patterns = AppConfig.internalUrlPatterns.split(",");
                        int length = patterns.length;
                        int i = 0;
                        while (true) {
                            if (i >= length) {
                                MainActivity.launchBrowserApp(target, url);
                                return true;
                            } else if (url.toLowerCase().contains(patterns[i].toLowerCase())) {
                                return false;
                            } else {
                                i++;
                            }
                        }
                    }
                    return false;
                }
                // URLs that isWebUrl rejects go to startIntentUrl and are never loaded in place.
                MainActivity.startIntentUrl(target, url);
                return true;
            default:
                WebViewConfigurator2 webViewHelper = (WebViewConfigurator2) this.target;
                // Each break out of this block reaches the progress reset below, which returns
                // false so the WebView loads the URL itself.
                resetProgress:
                {
                    Uri uri;
                    boolean startsWith;
                    try {
                        emptyString();
                        ViewConfiguration.getPressedStateDuration();
                        if (url.startsWith(TextDecoder.decodeUrlString(decodeText("")))) {
                            break resetProgress;
                        }
                        emptyString();
                        Runtime.getRuntime();
                        if (url.startsWith(TextDecoder.decodeUrlString(decodeText("")))) {
                            break resetProgress;
                        }
                        emptyString();
                        // ftp URLs, and URLs whose parsed scheme is empty, stay in the WebView.
                        if (url.startsWith("ftp")) {
                            break resetProgress;
                        }
                        uri = Uri.parse(url);
                        if (TextUtils.isEmpty(uri.getScheme())) {
                            break resetProgress;
                        }
                        emptyString();
                        noOp("", "");
                        startsWith = url.startsWith(TextDecoder.decodeUrlString(decodeText("")));
                    } catch (Exception e) {
                        break resetProgress;
                    }
                    emptyString();
                    // Computed once here because the prefix chain below and the call after it both
                    // compare against it.
                    String decodeUrlString = TextDecoder.decodeUrlString(decodeText(""));
                    try {
                        if (!startsWith) {
                            emptyString();
                            noOp("", "");
                            if (!url.startsWith(TextDecoder.decodeUrlString(decodeText("")))) {
                                emptyString();
                                TimeUnit.values();
                                if (!url.startsWith("")) {
                                    emptyString();
                                    Looper.getMainLooper();
                                    if (!url.startsWith(TextDecoder.decodeUrlString(decodeText("")))) {
                                        emptyString();
                                        noOp("", "");
                                        if (!url.startsWith(TextDecoder.decodeUrlString(decodeText("")))) {
                                            emptyString();
                                            Collections.emptyList();
                                            if (!url.startsWith(TextDecoder.decodeUrlString(decodeText("")))) {
                                                emptyString();
                                                noOp("", "");
                                                if (!url.startsWith(TextDecoder.decodeUrlString(decodeText("")))) {
                                                    emptyString();
                                                    noOp("", "");
                                                    if (!url.startsWith(TextDecoder.decodeUrlString(decodeText("")))
                                                            && !url.startsWith(decodeUrlString)) {
                                                        emptyString();
                                                        Collections.emptyList();
                                                        if (!url.startsWith(TextDecoder.decodeUrlString(decodeText("")))) {
                                                            return true;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        url.startsWith(decodeUrlString);
                        emptyString();
                        Runtime.getRuntime();
                        // Builds the Intent from a decoded action and the parsed uri, then starts
                        // it through the helper's activity and cancels the WebView load. If
                        // startActivity throws, control drops to the reset path instead.
                        Intent intent = new Intent(TextDecoder.decodeUrlString(decodeText("")), uri);
                        webViewHelper.activity.startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        // No handler for the URL: load it in the WebView instead
                    }
                }
                // Restarts the display from zero by resetting the progress field and the bar,
                // showing the bar, then animating from 0 toward 95. The kind's onPageFinished
                // branch hides the bar again.
                webViewHelper.progress = 0;
                webViewHelper.progressBar.setProgress(0);
                webViewHelper.progressBar.setVisibility(View.VISIBLE);
                webViewHelper.animateProgress(0, 95, 400);
                return false;
        }
    }
}
