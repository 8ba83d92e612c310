/*
 * Dismisses the menu, then passes the activity, the hit's extra string and an action index to
 * DialogClickHandler.act. Item indexes pass through unchanged except the fourth, index 3, which
 * becomes action 4.
 */
package app.longpress;

import android.content.DialogInterface;

import com.tencent.smtt.sdk.WebView;

import app.browser.DialogClickHandler;

/**
 * The X5 image menu: save, open, share, copy the link.
 */
public final class ChoiceClickListener implements DialogInterface.OnClickListener {
    public final ImageLongClickListener owner;
    public final WebView.HitTestResult result;

    public ChoiceClickListener(ImageLongClickListener owner, WebView.HitTestResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        DialogClickHandler.act(owner.activity, result.getExtra(), which == 3 ? 4 : which);
    }
}
