/*
 * Turns a choice in an image long-press menu into an action on the image's URL. The click
 * dismisses the dialog and passes the hit-test URL and the item index to act, which other menus
 * may also call directly with their own action numbers.
 */
package app.browser;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import app.boot.MainActivity;
import app.longpress.ImageLongPressListener;

/**
 * Mode 3 is the system web view's image menu: save, open, share, cancel.
 */
public final class DialogClickHandler implements DialogInterface.OnClickListener {
    public final ImageLongPressListener owner;
    public final int mode;
    public final WebView.HitTestResult result;

    public DialogClickHandler(ImageLongPressListener owner, int mode, WebView.HitTestResult result) {
        this.owner = owner;
        this.mode = mode;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The menu position is used as the action number directly, so the menu order save, open,
        // share, cancel maps to 0, 1, 2, 3.
        act(owner.activity, result.getExtra(), which);
    }

    /**
     * Does an image menu action for the image URL: 0 saves it (a data URL through the bridge's
     * save, any other through the download dialog), 1 opens it, 2 shares it, 4 copies it; 3 does
     * nothing.
     */
    public static void act(Activity activity, String url, int action) {
        // Cast before the switch, so even sharing or copying requires a MainActivity.
        MainActivity main = (MainActivity) activity;
        switch (action) {
            case 0:
                // A data: URL already carries its bytes, so it takes the app.browser DownloadTask;
                // any other URL goes through the app.dialog DownloadTask.
                if (url.startsWith("data:")) {
                    new DownloadTask(activity, "", url, 0).run();
                } else {
                    new app.dialog.DownloadTask(main, main, url).run();
                }
                break;
            case 1:
                main.loadPage(url);
                break;
            case 2:
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_TEXT, url);
                activity.startActivity(Intent.createChooser(send, null));
                break;
            case 4:
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // The URL serves as both the clip's label and its text.
                clipboard.setPrimaryClip(ClipData.newPlainText(url, url));
                break;
            default:
                break;
        }
    }
}
