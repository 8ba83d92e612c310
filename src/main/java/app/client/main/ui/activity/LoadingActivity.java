/*
 * Shows a modal loading dialog as soon as the screen is created and keeps the screen's WebHandler,
 * which closes it.
 */
package app.client.main.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import app.boot.R;
import app.longpress.MessageTarget;
import app.web.WebHandler;

/**
 * A loading screen; its WebHandler (mode 1) closes it on message 101 or 102.
 */
public class LoadingActivity extends Activity implements MessageTarget {
    public ProgressDialog loadingDialog;
    public WebHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new WebHandler(this);
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage(getString(R.string.loading));
        // Not cancelable, so the back key cannot dismiss it; closing is left to the handler.
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }
}
