/*
 * One WebViewClient with two behaviours chosen by kind: for kind 0 target must be a MainActivity,
 * otherwise a WebViewConfigurator, and each callback casts target to match. Loads that hit an SSL
 * error are always cancelled. For kind 0 it routes links between the in-app view, the browser app
 * and intent handling. After each load it may sample a status bar colour, schedules delayHandler
 * message 0, refreshes the navigation buttons and runs the injected script. For other kinds it
 * drives the configurator's progress bar and reports start URLs and finished titles to the host.
 */
package app.dialog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.boot.MainActivity;
import app.browser.WebViewConfigurator;
import app.longpress.HashHelper;
import app.web.AppConfig;

/**
 * System twin of BrowserWebClient. Kind 0 is the client of the main activity's browser, any other
 * kind the client of a WebViewConfigurator.
 */
public final class PageWebViewClient extends WebViewClient {
    public final int kind;
    public final Object target;

    public PageWebViewClient(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        if (kind == 0) {
            MainActivity mainActivity = (MainActivity) this.target;
            // With an empty AppConfig.statusBarColor, the colour is taken from the page itself, at
            // x 100, y 3 of the drawing cache; a null cache skips this step.
            if ("".equals(AppConfig.statusBarColor)) {
                Bitmap drawingCache = webView.getDrawingCache();
                if (drawingCache != null) {
                    HashHelper.applyStatusBarColor(mainActivity, drawingCache.getPixel(100, 3));
                }
            }
            // This runs after every finished load, so each page schedules its own message 0 five
            // seconds later.
            mainActivity.delayHandler.sendEmptyMessageDelayed(0, 5000);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mainActivity.updateNavButtons();
            }
            if (!"".equals(AppConfig.injectedScript)) {
                mainActivity.systemBrowser.evaluateJavascript(AppConfig.injectedScript, null);
            }
        } else {
            WebViewConfigurator configurator = (WebViewConfigurator) this.target;
            configurator.progressBar.setVisibility(View.GONE);
            configurator.webView.setVisibility(View.VISIBLE);
            if (configurator.host != null) {
                configurator.host.navigateTo(webView.getTitle());
            }
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        if (kind == 0) {
            super.onPageStarted(webView, url, favicon);
        } else if (((WebViewConfigurator) this.target).host != null) {
            ((WebViewConfigurator) this.target).host.navigateTo(url);
        }
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (kind == 0) {
            MainActivity target = (MainActivity) this.target;
            // With no patterns set, web URLs stay in the view. With patterns set, a URL stays only
            // if it contains one of them, ignoring case; for example, patterns "shop,pay" keep any
            // URL containing "PAY". Every other web URL goes to the browser app, and non-web URLs
            // go to startIntentUrl.
            if (MainActivity.isWebUrl(target, url.toLowerCase())) {
                if (!AppConfig.internalUrlPatterns.equals("")) {
                    for (String pattern : AppConfig.internalUrlPatterns.split(",")) {
                        if (url.toLowerCase().contains(pattern.toLowerCase())) {
                            return false;
                        }
                    }
                    MainActivity.launchBrowserApp(target, url);
                    return true;
                }
                return false;
            }
            MainActivity.startIntentUrl(target, url);
            return true;
        }
        WebViewConfigurator configurator = (WebViewConfigurator) this.target;
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        // A null scheme, or one starting with http or ftp (so https and ftps too), is loaded in
        // the view. Other schemes are offered to an app, and if starting one throws, the URL falls
        // back to the view.
        if (scheme != null && !scheme.startsWith("http") && !scheme.startsWith("ftp")) {
            try {
                configurator.activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                return true;
            } catch (Exception e) {
                // No handler for the URL: load it in the WebView instead
            }
        }
        // The progress bar is reset and shown here, before returning false lets the view load the
        // URL; onPageFinished hides it again.
        configurator.progress = 0;
        configurator.progressBar.setProgress(0);
        configurator.progressBar.setVisibility(View.VISIBLE);
        configurator.animateProgress(0, 95, 400);
        return false;
    }
}
