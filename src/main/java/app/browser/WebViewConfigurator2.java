/*
 * Wires an X5 web view to BrowserChromeClient2 and BrowserWebClient, and holds the state both
 * share. That state is the progress value, the custom view and its callback, and the video
 * progress view. Unlike the system-view configurator, it adds no JavaScript bridge.
 */
package app.browser;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import app.boot.AppActivity;
import app.boot.MainActivity;
import app.dialog.BrowserWebClient;
import q85u.admd.mhp0.pagewebview.PagedWebView;

/**
 * X5 twin of WebViewConfigurator.
 */
public final class WebViewConfigurator2 {
    public final Activity activity;
    public final MainActivity host;
    public final AppActivity browserActivity;
    public final WebView webView;
    public final ProgressBar progressBar;
    public int progress;
    public View customView;
    public IX5WebChromeClient.CustomViewCallback customViewCallback;
    public View videoProgressView;

    public WebViewConfigurator2(MainActivity activity, PagedWebView webView, ProgressBar progressBar, MainActivity host) {
        this.activity = activity;
        this.host = host;
        this.browserActivity = host;
        this.webView = webView;
        this.progressBar = progressBar;
        webView.setWebChromeClient(new BrowserChromeClient2(this));
        webView.setWebViewClient(new BrowserWebClient(1, this));
    }

    /**
     * For example, a call from 96 to 100 over 100 ms stores 100 right away while the bar animates.
     */
    public void animateProgress(int from, int to, long duration) {
        progress = to;
        ObjectAnimator.ofInt(progressBar, "progress", from, to).setDuration(duration).start();
    }
}
