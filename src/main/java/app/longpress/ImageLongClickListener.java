package app.longpress;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Base64;
import android.view.View;

import com.tencent.smtt.sdk.WebView;

import app.boot.MainActivity;
import app.browser.main.R;
import q85u.admd.mhp0.pagewebview.PagedWebView;
import app.web.AppConfig;

public final class ImageLongClickListener implements View.OnLongClickListener {
    public final Activity activity;
    public final PagedWebView webView;

    /**
     * Constructor.
     *
     * @param activity        Activity
     * @param webView         web view whose hit test result is checked
     */
    public ImageLongClickListener(final Activity activity,
                                  final PagedWebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * Decodes a Base64 payload, takes the part after the separator and unescapes it.
     * Returns the input unchanged if it cannot be decoded.
     */
    public static String decodeBase64(final String base64Data) {
        String decodedString;
        try {
            byte[] decodedBytes = Base64.decode(base64Data, Base64.DEFAULT);
            decodedString = new String(decodedBytes).split("\u01d8\u01d6\u0113")[1];
        } catch (Exception e) {
            return base64Data;
        }
        String encodedString = decodedString.replace("\\'", "'");
        encodedString = encodedString.replace("\\n", "\n");
        return encodedString.replace("\\r", "");
    }

    /**
     * Called when a view has been clicked and held.
     *
     * @param view The view that was clicked and held.
     * @return true if the callback consumed the long click, false otherwise.
     */
    @Override
    public boolean onLongClick(final View view) {
        final MainActivity mainActivity = (MainActivity) this.activity;
        if (!mainActivity.checkStoragePermission()) {
            return false;
        }
        final WebView.HitTestResult result = this.webView.getHitTestResult();
        final int type = result.getType();
        if (type != WebView.HitTestResult.IMAGE_TYPE
            && type != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            return false;
        }
        if (!AppConfig.imageLongPressMenuEnabled) { return true; }
        HashHelper.requestRequiredPermissions(this.activity);
        String saveItem = this.activity.getString(R.string.dialog_image_long_press_item_1);
        String openItem = this.activity.getString(R.string.dialog_image_long_press_item_2);
        String shareItem = this.activity.getString(R.string.dialog_image_long_press_item_3);
        String copyLinkItem = this.activity.getString(R.string.dialog_image_long_press_item_4);
        String[] items = new String[] {saveItem, openItem, shareItem, copyLinkItem};
        final AlertDialog alertDialog = new AlertDialog.Builder(this.activity)
            .setSingleChoiceItems(items, 0, new ChoiceClickListener(this, result))
            .create();
        alertDialog.setCancelable(true);

        String title = this.activity.getString(R.string.dialog_image_long_press_title);
        alertDialog.setTitle(title);
        alertDialog.show();

        return true;
    }
}
