/*
 * Wires a system web view to its chrome client, page client and a JavaScript bridge, and holds the
 * state those clients share. That state is the progress value, the custom view and its callback,
 * and the video progress view.
 */
package app.browser;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import app.boot.AppActivity;
import app.boot.MainActivity;
import app.dialog.PageWebViewClient;
import q85u.admd.mhp0.pagewebview.ScrollableWebView;

/**
 * Sets up the system web view: chrome client, JS bridge, client, progress animation and the
 * fullscreen video views.
 */
public final class WebViewConfigurator {
    /**
     * Pages reach the bridge as window.android.
     */
    public static final String BRIDGE_NAME = "android";
    public final Activity activity;
    public final MainActivity host;
    public final AppActivity browserActivity;
    public final WebView webView;
    public final ProgressBar progressBar;
    /**
     * Holds the end value of the last animation, not the bar's current animated value.
     */
    public int progress;
    public View customView;
    public WebChromeClient.CustomViewCallback customViewCallback;
    public View videoProgressView;

    /**
     * The activity and host arguments are separate but both MainActivity; browserActivity is
     * simply the host.
     */
    public WebViewConfigurator(MainActivity activity, ScrollableWebView webView, ProgressBar progressBar, MainActivity host) {
        this.activity = activity;
        this.host = host;
        this.browserActivity = host;
        this.webView = webView;
        this.progressBar = progressBar;
        webView.setWebChromeClient(new BrowserChromeClient(this));
        webView.setWebViewClient(new PageWebViewClient(1, this));
        webView.addJavascriptInterface(new JsBridge(this), BRIDGE_NAME);
    }

    public void animateProgress(int from, int to, long duration) {
        // progress is set to the target before the animation starts, so a read during the
        // animation already sees the end value.
        progress = to;
        ObjectAnimator.ofInt(progressBar, "progress", from, to).setDuration(duration).start();
    }
}
