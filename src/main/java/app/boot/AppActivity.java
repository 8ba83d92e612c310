/*
 * Provides the base screen that the browser's classes call: it checks and requests storage
 * permission, toggles the fullscreen window flag, sets the title text, and returns a web page's
 * file chooser answer. A page's chooser callback is stored in fileCallback. showOptionsDialog
 * offers a choice, and either that choice or the picker result in onActivityResult reaches
 * deliverFile. deliverFile answers the callback once and clears it.
 */
package app.boot;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.compat.PermissionRequester;
import app.dialog.DialogChoiceListener;
import app.longpress.HashHelper;

/**
 * What the browser's classes call on the screen that shows the web view.
 */
public class AppActivity extends Activity {
    /**
     * Request code for the picker started for a page's chooser; onActivityResult only acts on
     * results carrying this code.
     */
    public static final int FILE_CHOOSER_REQUEST = 101;
    // The page's file chooser callback, while a choice is open.
    public ValueCallback<Uri[]> fileCallback;
    public PopupWindow popupWindow;
    public TextView titleView;

    /**
     * True when storage may be written; otherwise asks for it and returns false.
     */
    public boolean checkStoragePermission() {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // When storage is not yet granted, the request is started and false is returned at once,
        // so the caller has to try again after the user answers.
        if (HashHelper.hasPermissions(this, permissions)) {
            return true;
        }
        PermissionRequester.requestPermissions(this, permissions);
        return false;
    }

    public void applyFullscreen(boolean fullscreen) {
        if (fullscreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void updateTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Offers to pick a file for the page's file chooser, or to give it none.
     */
    public void showOptionsDialog() {
        // Item 0 is "choose file" and item 1 is "cancel"; the clicked index goes to
        // DialogChoiceListener with mode 0.
        String[] items = {getString(R.string.choose_file), getString(R.string.cancel)};
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setItems(items, new DialogChoiceListener(this, 0))
                .create();
        // Without this, a back press could close the dialog without calling the listener, and the
        // page's chooser would get no answer.
        dialog.setCancelable(false);
        dialog.show();
    }

    // Hands the chosen files (null for none) back to the page.
    public void deliverFile(Uri[] files) {
        // With no pending callback there is nothing to answer and the call does nothing; clearing
        // the field afterwards means each chooser is answered only once.
        if (fileCallback != null) {
            fileCallback.onReceiveValue(files);
            fileCallback = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILE_CHOOSER_REQUEST) {
            // A cancelled pick or a result without data yields null, which tells the page that no
            // file was chosen; one URI becomes an array of one.
            Uri uri = resultCode == RESULT_OK && data != null ? data.getData() : null;
            deliverFile(uri == null ? null : new Uri[]{uri});
        }
    }
}
