/*
 * Exercises the JavaScript bridge and the long-press menus of a started MainActivity. start picks
 * the engine and grants the storage permission before launch. bridge always uses the system engine
 * and fetches the interface registered under BRIDGE_NAME. longPress fakes a hit-test result, fires
 * the web view's long-click listener and returns the newest alert dialog. Static settings changed
 * by a test are reset afterwards, and the saved file, if any, is deleted.
 */
package app.browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;

import app.boot.AppState;
import app.boot.MainActivity;
import app.boot.R;
import app.boot.StartTest;
import app.boot.TextDecoder;
import app.web.AppConfig;
import app.web.AlertDialogWrapper;

@RunWith(RobolectricTestRunner.class)
public class BridgeAndLongPressTest {
    // The first bytes of a PNG file, base64.
    static final String PNG = "data:image/png;base64,iVBORw0KGgo=";
    /**
     * Used both as the hit-test link and as the value expected after each menu action.
     */
    static final String IMG = "http://example.com/a.jpg";
    MainActivity activity;
    File saved;

    @After
    public void tearDown() {
        AppConfig.useX5Core = false;
        AppConfig.longPressMenuEnabled = true;
        AppConfig.imageLongPressMenuEnabled = true;
        AppState.enabled = false;
        if (saved != null) {
            saved.delete();
        }
    }

    MainActivity start(boolean x5) {
        // Granted before the activity starts, so it already holds write access when the bridge
        // saves.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppConfig.useX5Core = x5;
        return activity = StartTest.start();
    }

    JsBridge bridge() {
        return (JsBridge) shadowOf(start(false).systemBrowser).getJavascriptInterface(WebViewConfigurator.BRIDGE_NAME);
    }

    // Long-presses the engine's web view on a hit-test result; returns the menu shown, if any.
    AlertDialog longPress(boolean x5, int type, String url, boolean consumed) {
        start(x5);
        WebView web = x5 ? activity.x5Browser.getView() : activity.systemBrowser;
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(type, url));
        // Asserts whether the listener reported the press as handled; the returned dialog is null
        // when no alert dialog was shown.
        assertEquals(consumed, shadowOf(web).getOnLongClickListener().onLongClick(web));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void bridgeSavesDataUrlAndOffersIt() throws Exception {
        bridge().down(PNG, "dir/pic.jpg");
        // Idling runs work queued on the main looper before the file, the toast and the dialog are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Save path prefix and placeholder extension are hidden strings; the detected type replaces the placeholder.
        String hidden = TextDecoder.decodeUrlString(DownloadTask.decode(""));
        saved = new File((hidden + "pic.jpg").replace(hidden, ".png"));
        // The saved file must hold exactly these eight bytes.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10}, Files.readAllBytes(saved.toPath()));
        assertEquals(activity.getString(R.string.saved_to, saved.getPath()), ShadowToast.getTextOfLatestToast());
        // After saving, an AlertDialogWrapper is showing, and its text names the saved path.
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof AlertDialogWrapper && offer.isShowing());
        assertTrue(ShadowView.innerText(offer.getWindow().getDecorView()).contains(saved.getPath()));
    }

    @Test
    public void badNameOrTypeGivesMessageOnly() {
        JsBridge bridge = bridge();
        String message = TextDecoder.decodeUrlString(DownloadTask.decode(""));
        // No '.' in the name; no extension for the MIME type; a MIME-type name (its hidden characters are "", so charAt throws).
        String[][] cases = {{PNG, "pic"}, {"data:x-no/x-no;base64,iVBO", ""}, {PNG, ""}};
        // Each bad case adds exactly one toast with the same message, so the count rises by one
        // per loop.
        for (int i = 0; i < cases.length; i++) {
            bridge.down(cases[i][0], cases[i][1]);
            assertEquals(i + 1, ShadowToast.shownToastCount());
            assertEquals(message, ShadowToast.getTextOfLatestToast());
        }
        // No case gets as far as showing a dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void getSourceSetsFlag() {
        JsBridge bridge = bridge();
        // An unrecognised argument leaves the flag false; each later assertion depends on the
        // state left by the call before it.
        bridge.getSource("other");
        assertFalse(AppState.enabled);
        bridge.getSource(JsBridge.decode("w7zzxMeux4JXx1OmrEUvs2IJu4ItIbFP"));
        assertTrue(AppState.enabled);
        bridge.getSource(JsBridge.decode("ZmTEiWPHlMSHZmFsc2Vjx5TEh2FkxIs="));
        assertFalse(AppState.enabled);
    }

    @Test
    public void systemImageMenuItems() {
        // Type 5 is WebView.HitTestResult.IMAGE_TYPE; the system engine's menu title and four
        // items are compared by resource id.
        ShadowAlertDialog menu = shadowOf(longPress(false, 5, IMG, true));
        assertEquals(activity.getString(2131492933), menu.getTitle());
        assertArrayEquals(new String[]{activity.getString(2131492931), activity.getString(2131492935),
                activity.getString(2131492934), activity.getString(2131492909)}, menu.getItems());
        // Item 1 makes the image link the activity's current URL; item 2 starts a chooser whose
        // wrapped intent carries the link as EXTRA_TEXT.
        menu.clickOnItem(1);
        assertEquals(IMG, activity.currentUrl);
        menu.clickOnItem(2);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(IMG, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        // Item 0 shows a dialog of type app.dialog.AlertDialogBuilder.
        menu.clickOnItem(0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof app.dialog.AlertDialogBuilder);
    }

    @Test
    public void x5ImageMenuCopiesLink() {
        // The X5 engine's menu uses named resources; its fourth item copies the link to the
        // clipboard.
        ShadowAlertDialog menu = shadowOf(longPress(true, 5, IMG, true));
        assertEquals(activity.getString(R.string.dialog_image_long_press_title), menu.getTitle());
        assertEquals(activity.getString(R.string.dialog_image_long_press_item_4), menu.getItems()[3]);
        menu.clickOnItem(3);
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals(IMG, clipboard.getPrimaryClip().getItemAt(0).getText());
    }

    @Test
    public void noMenuOffImageOrWhenDisabled() {
        // Type 7 is SRC_ANCHOR_TYPE, a plain link: neither engine consumes it or shows a menu.
        assertNull(longPress(false, 7, IMG, false));
        assertNull(longPress(true, 7, IMG, false));
        // With the menu turned off, the system engine still consumes the press but shows nothing.
        AppConfig.longPressMenuEnabled = false;
        assertNull(longPress(false, 5, IMG, true));
        // longPressMenuEnabled is still false here, so the X5 case runs with both flags off.
        AppConfig.imageLongPressMenuEnabled = false;
        assertNull(longPress(true, 5, IMG, true));
    }
}
