/*
 * Runs the browser screen. onCreate binds the views, builds the translucent popup, registers on
 * the event bus and queues message 1, which sets up the chosen engine's web view. Page loads go to
 * the X5 view when it exists and otherwise to the system one, with the URL recorded in currentUrl.
 * Bus events carrying code 33221 are replayed on the UI thread through DispatchTask mode 1. The
 * static helpers send links to other apps: a non-browser handler, any viewer, or an intent: URI.
 */
package app.boot;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.dialog.HideOnClickListener;
import app.dialog.SearchTextWatcher;
import app.dispatch.DispatchTask;
import app.dispatch.EventBusHolder;
import app.longpress.MessageTarget;
import app.longpress.ScreenInfo;
import app.longpress.UrlEvent;
import app.web.AppConfig;
import app.web.WebHandler;
import q85u.admd.mhp0.pagewebview.PagedWebView;
import q85u.admd.mhp0.pagewebview.ScrollableWebView;

/**
 * The browser screen. Its WebHandler (also the delayHandler) sets up the web view of the engine
 * that AppConfig.useX5Core chooses, on message 1.
 */
public class MainActivity extends AppActivity implements MessageTarget {
    public Handler mainHandler;
    public WebHandler delayHandler;
    public ProgressBar progressBar;
    public ViewGroup currentView;
    public PagedWebView x5Browser;
    public ScrollableWebView systemBrowser;
    public String currentUrl;
    public View splashContainer;
    public View footerView;
    public Button leftButton;
    public Button centerButton;
    public Button rightButton;
    public EditText addressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The screen width in pixels is kept in a static field so that other classes can read it
        // without a Context.
        ScreenInfo.screenWidth = getResources().getDisplayMetrics().widthPixels;
        mainHandler = new Handler(Looper.getMainLooper());
        delayHandler = new WebHandler(this);
        titleView = findViewById(R.id.title_view);
        addressBar = findViewById(R.id.address_bar);
        addressBar.addTextChangedListener(new SearchTextWatcher(this, 0));
        splashContainer = findViewById(R.id.splash_container);
        splashContainer.setOnClickListener(new HideOnClickListener(this, false, 0));
        footerView = findViewById(R.id.footer);
        leftButton = findViewById(R.id.left_button);
        centerButton = findViewById(R.id.center_button);
        rightButton = findViewById(R.id.right_button);
        // The popup text has black at alpha 0xCC behind white text, and the window wraps its
        // content; BrowserChromeClient2 shows it below the fullscreen anchor.
        TextView popupText = new TextView(this);
        popupText.setBackgroundColor(0xCC000000);
        popupText.setTextColor(0xFFFFFFFF);
        popupWindow = new PopupWindow(popupText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Paired with the unregister in onDestroy, so a destroyed screen no longer receives
        // events.
        EventBusHolder.getInstance().register(this);
        // Engine setup is queued to delayHandler as message 1 instead of being done inline here.
        delayHandler.sendEmptyMessage(1);
    }

    @Override
    protected void onDestroy() {
        EventBusHolder.getInstance().unregister(this);
        super.onDestroy();
    }

    // A scanned code's text opens in the browser.
    public void onEvent(Object event) {
        // The cast assumes that every event delivered here is a UrlEvent; codes other than 33221,
        // such as the 332341 that BrowserChromeClient2 posts, are ignored.
        UrlEvent urlEvent = (UrlEvent) event;
        if (urlEvent.code == 33221) {
            // runOnUiThread runs the task at once on the UI thread and posts it from any other
            // thread.
            runOnUiThread(new DispatchTask(this, 1, urlEvent.text));
        }
    }

    public void initProgressBar() {
        progressBar = findViewById(R.id.progress_bar);
        // Uses the 0 to 100 scale of the engines' progress, which animateProgress also ends at.
        progressBar.setMax(100);
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
    }

    public void loadHomeUrl() {
        loadPage(AppConfig.homeUrl);
    }

    public void loadPage(String url) {
        // The URL is recorded even when neither web view exists yet and nothing loads.
        currentUrl = url;
        if (x5Browser != null) {
            x5Browser.loadUrl(url);
        } else if (systemBrowser != null) {
            systemBrowser.loadUrl(url);
        }
    }

    public String getCurrentUrl() {
        // Reads from X5 when it exists and otherwise from the system view, the same order loadPage
        // uses.
        return x5Browser != null ? x5Browser.getUrl() : systemBrowser.getUrl();
    }

    public void setupCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Third-party cookies are only enabled for the system view, because
        // setAcceptThirdPartyCookies takes an android.webkit.WebView.
        if (systemBrowser != null) {
            cookieManager.setAcceptThirdPartyCookies(systemBrowser, true);
        }
    }

    // Shows the page that the web view is on in the address bar.
    public void updateNavButtons() {
        navigateTo(getCurrentUrl());
    }

    public void navigateTo(String text) {
        addressBar.setText(text);
    }

    public boolean isLongPressEnabled() {
        return !AppConfig.longPressDisabled;
    }

    /**
     * Opens the URL in another app that takes it (a browser does not count) and returns true, or
     * returns false when no such app is installed.
     */
    public boolean handleExternalUrl(Activity activity, String url) {
        PackageManager packageManager = activity.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        Set<String> browsers = new HashSet<>();
        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        for (ResolveInfo info : packageManager.queryIntentActivities(browse, 0)) {
            browsers.add(info.activityInfo.packageName);
        }
        List<ResolveInfo> handlers = packageManager.queryIntentActivities(intent, 0);
        for (ResolveInfo info : handlers) {
            String packageName = info.activityInfo.packageName;
            // The first handler that is neither a browser nor this app wins; setPackage pins the
            // intent to it. For example, handlers of two browsers plus one other app open that
            // app, and handlers that are only browsers return false.
            if (!browsers.contains(packageName) && !packageName.equals(activity.getPackageName())) {
                intent.setPackage(packageName);
                activity.startActivity(intent);
                return true;
            }
        }
        return false;
    }

    public static boolean isWebUrl(MainActivity activity, String lowerCaseUrl) {
        return lowerCaseUrl.startsWith("http://") || lowerCaseUrl.startsWith("https://")
                || lowerCaseUrl.startsWith("file://") || lowerCaseUrl.startsWith("about:");
    }

    public static void launchBrowserApp(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // No browser installed: the link is not opened.
        }
    }

    public static void startIntentUrl(MainActivity activity, String url) {
        try {
            // Parses an intent: URI into an Intent; a malformed URI throws URISyntaxException,
            // which the catch below absorbs.
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            // BROWSABLE limits the targets to activities that accept links from a browser.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Dropping any component named in the URI lets the system resolve the target from the
            // action, data and categories.
            intent.setComponent(null);
            activity.startActivity(intent);
        } catch (Exception e) {
            // Malformed or unhandled: the link is not opened.
        }
    }
}
