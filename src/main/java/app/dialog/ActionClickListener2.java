/*
 * Handles two footer or dialog buttons. Mode 0 starts a download of the URL held in data and hands
 * DownloadDispatcher a callback that points back to this listener. Every other mode copies the
 * text of the EditText held in data to the clipboard.
 */
package app.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import app.boot.MainActivity;
import app.dispatch.ResponseCallback;
import app.download.DownloadDispatcher;

/**
 * Mode 0 starts downloading the URL in data; mode 1 copies the text of the field in data.
 */
public final class ActionClickListener2 implements View.OnClickListener {
    public final MainActivity host;
    public final Object data;
    public final int mode;

    public ActionClickListener2(MainActivity host, Object data, int mode) {
        this.host = host;
        this.data = data;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        if (mode == 0) {
            // The callback gets mode 20 and the host, and its data field is set to this listener
            // so it can reach back to the click that started the download.
            ResponseCallback callback = new ResponseCallback(20, host);
            callback.data = this;
            DownloadDispatcher.start(host, (String) data, callback);
        } else {
            // In this branch data must be an EditText; the copied text is used as both the clip's
            // label and its content.
            String text = ((EditText) data).getText().toString();
            ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
        }
    }
}
