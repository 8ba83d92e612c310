/*
 * Tests MainActivity's browsing on the system WebView and on the x5 engine, writing each scenario
 * once as a helper that takes the engine choice and is run by a pair of tests. Each helper reaches
 * the WebViewClient and WebChromeClient installed on the engine's view through Robolectric shadows
 * and calls their callbacks directly, as the engine would. It then advances the main looper with
 * idle so that posted and delayed work runs. Settings are static AppConfig fields, so a test sets
 * them before start and restore resets them after every test. start must run first, because it
 * fills a, view and web.
 */
package app.browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import app.boot.MainActivity;
import app.boot.R;
import app.boot.StartTest;
import app.boot.TextDecoder;
import app.compat.PermissionRequester;
import app.dialog.AlertDialogBuilder;
import app.dialog.HideOnClickListener;
import app.dialog.RefreshHandler;
import app.longpress.HashHelper;
import app.web.AppConfig;

/** Browsing on both engines, driven through what MainActivity installs on each engine's view. */
@RunWith(RobolectricTestRunner.class)
public class BrowsingTest {
    /**
     * Activity under test, set by start.
     */
    MainActivity a;
    /**
     * WebView whose shadow holds the installed clients: for x5 it is the engine's getView(),
     * otherwise systemBrowser.
     */
    WebView view;
    /**
     * The view the activity shows for the page, whose visibility and background the tests set and
     * check.
     */
    View web;

    @After
    public void restore() {
        // Static flags outlive a test within the same JVM, so every one a test may set is put back
        // here, chaining one false through all four.
        AppConfig.useX5Core = AppConfig.hideHeader = AppConfig.lockHome = AppConfig.showPopupOnFullscreen = false;
        AppConfig.internalUrlPatterns = AppConfig.injectedScript = "";
    }

    void start(boolean x5) {
        // Set before StartTest.start, since the activity is built under this flag and the view
        // chosen below depends on the same choice.
        AppConfig.useX5Core = x5;
        a = StartTest.start();
        view = x5 ? a.x5Browser.getView() : a.systemBrowser;
        web = a.currentView;
    }

    WebViewClient client() {
        return shadowOf(view).getWebViewClient();
    }

    WebChromeClient chrome() {
        return shadowOf(view).getWebChromeClient();
    }

    /**
     * Moves the main looper's clock forward by ms, running every message due within that span;
     * idle(0) runs only what is already due.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // A navigation, asked as the engine asks it on this SDK.
    boolean navigate(String url) {
        // The proxy answers every WebResourceRequest method with the parsed Uri, so only getUrl
        // gives a meaningful answer; true means the client took the link away from the WebView.
        return client().shouldOverrideUrlLoading(view, (WebResourceRequest) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{WebResourceRequest.class}, (p, m, args) -> Uri.parse(url)));
    }

    Intent started() {
        // Each call removes the intent it returns, so a second call sees the next started activity
        // or null.
        return shadowOf(a).getNextStartedActivity();
    }

    boolean fullscreen() {
        return (a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    // Links stay inside, go to the outside browser or to an intent.
    void links(boolean x5) {
        start(x5);
        // With internalUrlPatterns empty, an https link is left to the WebView and nothing is
        // started.
        assertFalse(navigate("https://a.b/c"));
        assertNull(started());
        // A non-web scheme is handed to an activity carrying the same URI as data.
        assertTrue(navigate("tel:123"));
        assertEquals("tel:123", started().getDataString());
        // Comma-separated host patterns; the next link shows the match ignores case, since A.B
        // matches a.b.
        AppConfig.internalUrlPatterns = "x.y,a.b";
        assertFalse(navigate("https://A.B/c"));
        assertNull(started());
        // Once patterns are set, a host outside them, e.f, is sent out as ACTION_VIEW with the
        // unchanged URL.
        assertTrue(navigate("http://e.f/"));
        Intent intent = started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://e.f/", intent.getDataString());
    }

    @Test
    public void systemLinks() {
        links(false);
    }

    @Test
    public void x5Links() {
        links(true);
    }

    // Links, progress and title through a configurator's own client (kind 1), installed as the configurator does.
    void configuratorClient(boolean x5) {
        start(x5);
        if (x5) {
            // Constructing the configurator is enough: it installs its clients on the view, so
            // client() and chrome() below reach those instead of MainActivity's.
            new WebViewConfigurator2(a, a.x5Browser, a.progressBar, a);
        } else {
            new WebViewConfigurator(a, a.systemBrowser, a.progressBar, a);
        }
        // Hidden first so the next assertion proves that starting a navigation shows the bar.
        a.progressBar.setVisibility(View.GONE);
        assertFalse(navigate("https://a.b/"));
        assertEquals(View.VISIBLE, a.progressBar.getVisibility());
        // With no progress reported, 400 ms of looper time carries the bar to 95.
        idle(400);
        assertEquals(95, a.progressBar.getProgress());
        // A report of 50 followed by 100 ms finishes the bar at 100 and hides it, even though 50
        // is below the 95 already shown.
        chrome().onProgressChanged(view, 50);
        idle(100);
        assertEquals(100, a.progressBar.getProgress());
        assertEquals(View.GONE, a.progressBar.getVisibility());
        // Page start copies the URL into the address bar.
        client().onPageStarted(view, "https://a.b/", null);
        assertEquals("https://a.b/", a.addressBar.getText().toString());
    }

    @Test
    public void systemConfiguratorClient() {
        configuratorClient(false);
        // Only checked on the system engine: mailto is handed out like tel.
        assertTrue(navigate("mailto:x@y"));
        assertEquals("mailto:x@y", started().getDataString());
    }

    @Test
    public void x5ConfiguratorClient() {
        configuratorClient(true);
    }

    // Page finished: the page is white where the status bar colour is read.
    void pageFinished(boolean x5) {
        start(x5);
        // The script is evaluated on page finish; only the system shadow records it, hence the
        // check in systemPageFinished.
        AppConfig.injectedScript = "go()";
        // Cleared so the last assertion proves page finish writes the URL.
        a.addressBar.setText("");
        web.setBackground(new ColorDrawable(Color.WHITE));
        // setRight and setBottom give the view a 200 by 200 size without a layout pass, so there
        // is an area whose colour can be read.
        web.setRight(200);
        web.setBottom(200);
        client().onPageFinished(view, AppConfig.homeUrl);
        assertEquals(Color.WHITE, a.getWindow().getStatusBarColor());
        // White is light, so the light-status-bar flag is set and the status bar icons are drawn
        // dark.
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, a.getWindow().getDecorView().getSystemUiVisibility());
        // Page finish leaves a message with what 0 pending on delayHandler.
        assertTrue(a.delayHandler.hasMessages(0));
        assertEquals(AppConfig.homeUrl, a.addressBar.getText().toString());
    }

    @Test
    public void systemPageFinished() {
        pageFinished(false);
        assertEquals("go()", shadowOf(view).getLastEvaluatedJavascript());
    }

    @Test
    public void x5PageFinished() {
        pageFinished(true);
    }

    @Test
    public void statusBarIconsFollowLuminance() {
        start(false);
        View decor = a.getWindow().getDecorView();
        // 0xBC (188) per channel gets dark icons while 0xBB (187) does not, so the luminance cut
        // lies between these two greys.
        HashHelper.applyStatusBarColor(a, 0xFFBCBCBC);
        assertEquals(0xFFBCBCBC, a.getWindow().getStatusBarColor());
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, decor.getSystemUiVisibility());
        HashHelper.applyStatusBarColor(a, 0xFFBBBBBB);
        assertEquals(0, decor.getSystemUiVisibility());
    }

    // The page's dialog answered with a button; returns the page's result.
    JsResult jsDialog(boolean confirm, int button) {
        // The receiver does nothing; the shadow of the JsResult records whether confirm or cancel
        // was called.
        JsResult result = new JsResult(r -> { });
        if (confirm) {
            // Returning true tells the engine the client shows the dialog itself.
            assertTrue(chrome().onJsConfirm(view, "", "m", result));
        } else {
            assertTrue(chrome().onJsAlert(view, "", "m", result));
        }
        // The dialog is an AlertDialogBuilder, whose title and message fields hold what it was
        // given.
        AlertDialogBuilder dialog = (AlertDialogBuilder) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(confirm ? R.string.js_confirm_title : R.string.js_alert_title), dialog.title);
        assertEquals("m", dialog.message);
        button(dialog.getWindow().getDecorView(), a.getString(button)).performClick();
        // Runs the dismissal the click posts, so isShowing is false afterwards.
        idle(0);
        assertFalse(dialog.isShowing());
        return result;
    }

    /**
     * Depth-first search of the view tree for the first Button whose text equals text; returns
     * null when none matches. The loop condition rechecks instanceof, so a leaf skips the loop.
     */
    static Button button(View v, String text) {
        if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
            return (Button) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            Button b = button(((ViewGroup) v).getChildAt(i), text);
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    @Test
    public void systemJsDialogs() {
        start(false);
        // Alert answered OK confirms the result; confirm answered Cancel cancels it. The x5 test
        // swaps the buttons, so each button is covered on each dialog kind across the two engines.
        assertTrue(jsDialog(false, R.string.ok).getResult());
        assertTrue(shadowOf(jsDialog(true, R.string.cancel)).wasCancelled());
    }

    @Test
    public void x5JsDialogs() {
        start(true);
        assertTrue(shadowOf(jsDialog(false, R.string.cancel)).wasCancelled());
        assertTrue(jsDialog(true, R.string.ok).getResult());
    }

    // Loading progress and page title.
    void progressAndTitle(boolean x5) {
        start(x5);
        web.setVisibility(View.GONE);
        // At 40 the bar is not shown and the hidden page stays hidden.
        chrome().onProgressChanged(view, 40);
        assertEquals(View.GONE, a.progressBar.getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        // At 60 the page is made visible, so the reveal threshold lies above 40 and at or below
        // 60.
        chrome().onProgressChanged(view, 60);
        assertEquals(View.VISIBLE, web.getVisibility());
        chrome().onReceivedTitle(view, "T");
        assertEquals("T", a.titleView.getText().toString());
    }

    @Test
    public void systemProgressAndTitle() {
        progressAndTitle(false);
    }

    @Test
    public void x5ProgressAndTitle() {
        progressAndTitle(true);
    }

    // Fullscreen video.
    void fullscreenVideo(boolean x5) {
        start(x5);
        AppConfig.showPopupOnFullscreen = true;
        View video = new View(a);
        List<String> hidden = new ArrayList<>();
        // The callback records each call, so the final list proves it ran once on hide.
        chrome().onShowCustomView(video, () -> hidden.add("hidden"));
        // The video view is attached straight to the window's decor view, over the hidden page.
        assertSame(a.getWindow().getDecorView(), video.getParent());
        assertEquals(View.GONE, web.getVisibility());
        assertTrue(fullscreen());
        assertTrue(a.popupWindow.isShowing());
        // The popup shown on entering fullscreen is gone after 3000 ms.
        idle(3000);
        assertFalse(a.popupWindow.isShowing());
        chrome().onHideCustomView();
        assertNull(video.getParent());
        assertEquals(List.of("hidden"), hidden);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertFalse(fullscreen());
        // On leaving fullscreen the requested orientation is not -1 (unspecified).
        assertNotEquals(-1, a.getRequestedOrientation());
    }

    @Test
    public void systemFullscreenVideo() {
        fullscreenVideo(false);
    }

    @Test
    public void x5FullscreenVideo() {
        fullscreenVideo(true);
    }

    // File upload.
    void fileUpload(boolean x5) {
        start(x5);
        List<Uri[]> files = new ArrayList<>();
        // Null file-chooser params; a dialog of choices is shown, and returning true means the
        // callback will be answered.
        assertTrue(chrome().onShowFileChooser(view, files::add, null));
        // The second choice answers the callback with null, so the page's chooser is released
        // without a file.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertArrayEquals(new Uri[][]{null}, files.toArray());
        chrome().onShowFileChooser(view, files::add, null);
        // The first choice starts a chooser for a result, and its returned data URI reaches the
        // page's callback as a one-element array.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        Uri picked = Uri.parse("content://f/1");
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, files.get(1));
    }

    @Test
    public void systemFileUpload() {
        fileUpload(false);
    }

    @Test
    public void x5FileUpload() {
        fileUpload(true);
    }

    // The page's permission request is granted only when the user allows it, and refused otherwise.
    void pagePermission(boolean x5) {
        start(x5);
        String[] asked = {PermissionRequest.RESOURCE_VIDEO_CAPTURE};
        List<String[]> granted = new ArrayList<>();
        PermissionRequest request = new PermissionRequest() {
            public Uri getOrigin() {
                return Uri.parse("https://a.b/");
            }

            public String[] getResources() {
                return asked;
            }

            public void grant(String[] resources) {
                granted.add(resources);
            }

            public void deny() {
                granted.add(null);
            }
        };
        // Cancel is tried first, then OK, with the same request object.
        for (int button : new int[]{R.string.cancel, R.string.ok}) {
            chrome().onPermissionRequest(request);
            idle(0);
            // Nothing is granted or denied until the user answers the dialog.
            assertTrue(granted.isEmpty());
            AlertDialogBuilder dialog = (AlertDialogBuilder) ShadowDialog.getLatestDialog();
            assertEquals("https://a.b/", dialog.title);
            button(dialog.getWindow().getDecorView(), a.getString(button)).performClick();
            idle(0);
            // Cancel calls deny, recorded as null; OK grants exactly the resources asked.
            // remove(0) also empties the list for the next round.
            assertArrayEquals(button == R.string.ok ? asked : null, granted.remove(0));
        }
    }

    @Test
    public void systemPagePermission() {
        pagePermission(false);
    }

    @Test
    public void x5PagePermission() {
        pagePermission(true);
    }

    @Test
    public void storagePermissionIsAskedFor() {
        start(false);
        // Without the permission the check returns false and asks for WRITE_EXTERNAL_STORAGE.
        assertFalse(a.checkStoragePermission());
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(a).getLastRequestedPermission().requestedPermissions);
        Asking asking = Robolectric.buildActivity(Asking.class).setup().get();
        int sdk = Build.VERSION.SDK_INT;
        // API 22 is below runtime permissions (API 23); the finally block restores the real value
        // even if the call throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        try {
            PermissionRequester.requestPermissions(asking, new String[]{Manifest.permission.CAMERA});
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // On this branch the result is not delivered during the call, only once the looper runs,
        // and it reports the permission granted.
        assertNull(asking.results);
        idle(0);
        assertArrayEquals(new int[]{PackageManager.PERMISSION_GRANTED}, asking.results);
    }

    /**
     * Records the results array from onRequestPermissionsResult; stays null until it is called.
     */
    public static class Asking extends Activity {
        int[] results;

        @Override
        public void onRequestPermissionsResult(int code, String[] permissions, int[] results) {
            this.results = results;
        }
    }

    // Pull to refresh: the frame asks the installed handler, then the refresh starts as ultra-ptr starts it.
    void pullToRefresh(boolean x5) {
        // Set before start; with it the frame wrapping the chosen engine's view is visible.
        AppConfig.hideHeader = true;
        start(x5);
        PtrFrameLayout frame = a.findViewById(x5 ? R.id.rotate_header_web_view_frame : R.id.rotate_header_web_view2_frame);
        assertEquals(View.VISIBLE, frame.getVisibility());
        // The frame keeps its handler in a private field, read by reflection.
        PtrHandler handler = ReflectionHelpers.getField(frame, "mPtrHandler");
        // A view that can still scroll up (negative direction) is not at the top, so the handler
        // refuses to refresh.
        View scrolled = new View(a) {
            @Override
            public boolean canScrollVertically(int direction) {
                return direction < 0;
            }
        };
        assertFalse(handler.checkCanDoRefresh(frame, scrolled, null));
        assertTrue(handler.checkCanDoRefresh(frame, frame.getContentView(), null));
        // autoRefresh starts a refresh at once, which reloads the page once.
        frame.autoRefresh(true, 0);
        assertTrue(frame.isRefreshing());
        assertEquals(1, shadowOf(view).getReloadInvocations());
        // The refresh is still running at 999 ms and over by 1599 ms.
        idle(999);
        assertTrue(frame.isRefreshing());
        idle(600);
        assertFalse(frame.isRefreshing());
        // A page whose URL ends as the handler's literal says is replaced by currentUrl.
        view.loadUrl("file:///p" + TextDecoder.decode(RefreshHandler.decodeText(x5
                ? "ZceaxItjY8SHeDVabXhJWEZxMlBFZzJWNk1ETXVhSFJ0eGF0anhJTm14NWpFaHc9PWNjxIfDucO6xIs="
                : "Y2PEiWNjxId4NXhqeElQRnEyUEVnMlY2TURNdWFIUnR4YXRqeElQdW40akR1c1NGY2PEh8O67p+IxIk=")));
        frame.autoRefresh(true, 0);
        // The reload count stays 1: instead of reloading, the view loads currentUrl.
        assertEquals(1, shadowOf(view).getReloadInvocations());
        assertEquals(a.currentUrl, shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void systemPullToRefresh() {
        pullToRefresh(false);
    }

    @Test
    public void x5PullToRefresh() {
        pullToRefresh(true);
    }

    // A tap on the splash.
    @Test
    public void splashTapLoadsHome() {
        start(true);
        // The last loaded URL is now about:blank, so the next assertion proves the tap loads the
        // home page.
        a.loadPage("about:blank");
        a.splashContainer.performClick();
        assertEquals(View.GONE, a.splashContainer.getVisibility());
        assertEquals(AppConfig.homeUrl, shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void lockedSplashStaysUnlessForced() {
        AppConfig.lockHome = true;
        start(false);
        // With lockHome a plain tap leaves the splash shown.
        a.splashContainer.performClick();
        assertEquals(View.VISIBLE, a.splashContainer.getVisibility());
        // Built with true, the listener hides the splash despite the lock.
        new HideOnClickListener(a, true, 0).onClick(a.splashContainer);
        assertEquals(View.GONE, a.splashContainer.getVisibility());
    }
}
