/*
 * Shows a spinner's choices as a modal single-choice list dialog, and in a second mode checks a
 * code typed into a text field against a digest of another field's text. The constructor used
 * fixes mode: the SpinnerView constructor sets mode 1, and the two-EditText constructor sets mode
 * 0. The four shared fields hold different objects per mode: the dialog, title, adapter and
 * spinner in mode 1, or the two EditTexts, the activity and a salt string in mode 0. onClick
 * dispatches on mode, so each field's cast in onClick must match the constructor that filled it.
 */
package app.longpress;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;

import androidx.appcompat.app.AlertController;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import app.boot.MainActivity;
import app.boot.TextDecoder;
import app.builder.AlertBuilderWrapper;
import app.web.AppConfig;
import app.dialog.CancelClickListener;
import app.web.AlertDialogWrapper;
import app.web.AlertParams;
import app.widget.ListAdapterImpl;
import app.widget.ListViewHelper;
import app.widget.PopupInterface;
import app.widget.SpinnerView;

public final class SpinnerPopupHelper implements DialogInterface.OnClickListener, PopupInterface {

    /**
     * Spinner mode: only owner and mode are fixed here; title and adapter must be set before show
     * does anything.
     */
    public SpinnerPopupHelper(SpinnerView spinner) {
        this.mode = 1;
        this.owner = spinner;
        marker();
    }

    @Override // app.widget.PopupInterface
    public void setTitle(CharSequence text) {
        this.title = text;
        marker();
    }

    @Override // app.widget.PopupInterface
    public CharSequence getTitle() {
        CharSequence title = (CharSequence) this.title;
        marker();
        return title;
    }

    @Override // app.widget.PopupInterface
    public void setAdapter(ListAdapter listAdapter) {
        // Any adapter that is not a ListAdapterImpl fails here with ClassCastException rather than
        // later in show or onClick.
        this.adapter = (ListAdapterImpl) listAdapter;
        marker();
    }

    @Override // app.widget.PopupInterface
    public void show(final int horizontalOffset, final int verticalOffset) {
        // With no adapter set, show returns without building or storing a dialog, so isShowing
        // stays false.
        if (this.adapter == null) {
            marker();
            return;
        }
        SpinnerView spinner = (SpinnerView) this.owner;
        final AlertBuilderWrapper builder = new AlertBuilderWrapper(spinner.getPopupContext());
        final CharSequence title = (CharSequence) this.title;
        final AlertParams alertParams = builder.params;
        if (title != null) {
            alertParams.title = title;
        }
        final ListAdapterImpl listAdapter = (ListAdapterImpl) this.adapter;
        // The spinner's current position becomes checkedItem so the dialog opens with that row
        // marked; this instance is the click listener, so a tap reaches onClick in mode 1.
        final int selectedItemPosition = spinner.getSelectedItemPosition();
        alertParams.adapter = listAdapter;
        alertParams.onClickListener = this;
        alertParams.checkedItem = selectedItemPosition;
        alertParams.checked = true;
        final AlertDialogWrapper dialog = builder.create();
        // The dialog is stored before it is shown so dismiss and isShowing can reach it; the
        // offsets are applied to its list view ahead of show.
        this.popup = dialog;
        final AlertController.RecycleListView listView = dialog.controller.listView;
        ListViewHelper.setListOffsetX(listView, horizontalOffset);
        ListViewHelper.setListOffsetY(listView, verticalOffset);
        dialog.show();
        marker();
    }

    /**
     * Returns an empty string and has no side effects; every call's result is discarded.
     */
    public static String marker() {
        return "";
    }

    /**
     * Has an empty body, so no call to it has any effect.
     */
    public static void pad(String s1, String s2) {
    }

    @Override // app.widget.PopupInterface
    public void dismiss() {
        // Clearing popup after dismissing makes a second dismiss a no-op and makes isShowing
        // return false.
        final AlertDialogWrapper dialog = (AlertDialogWrapper) this.popup;
        if (dialog != null) {
            dialog.dismiss();
            this.popup = null;
        }
        marker();
    }

    @Override // app.widget.PopupInterface
    public boolean isShowing() {
        Dialog dialog = (AlertDialogWrapper) this.popup;
        // False both before the first show and after dismiss, since popup is null then.
        return dialog != null && dialog.isShowing();
    }

    @Override // app.widget.PopupInterface
    public void setBackgroundDrawable(final Drawable drawable) {
        marker();
        // Nothing is stored; the drawable is ignored and only an error is logged, so getBackground
        // keeps returning null.
        String tag = TextDecoder.decode(decodeBase64(""));
        marker();
        pad("", "");
        Log.e(tag, TextDecoder.decode(decodeBase64("")));
        marker();
    }

    @Override // app.widget.PopupInterface
    public Drawable getBackground() {
        marker();
        return null;
    }

    @Override // app.widget.PopupInterface
    public void setVerticalOffset(final int n) {
        marker();
        pad("", "");
        String tag = TextDecoder.decode(decodeBase64(""));
        marker();
        ViewConfiguration.getLongPressTimeout();
        Log.e(tag, TextDecoder.decode(decodeBase64("")));
        marker();
    }

    @Override // app.widget.PopupInterface
    public int getVerticalOffset() {
        // Always 0: setVerticalOffset only logs and never stores its argument.
        return 0;
    }

    @Override // app.widget.PopupInterface
    public void setHorizontalOffset(final int n) {
        marker();
        pad("", "");
        String tag = TextDecoder.decode(decodeBase64(""));
        marker();
        Resources.getSystem();
        Log.e(tag, TextDecoder.decode(decodeBase64("")));
        marker();
    }

    @Override // app.widget.PopupInterface
    public int getHorizontalOffset() {
        // Always 0 for the same reason: setHorizontalOffset keeps nothing.
        return 0;
    }

    @Override // app.widget.PopupInterface
    public void setHorizontalOriginalOffset(final int n) {
        marker();
        SystemClock.uptimeMillis();
        String tag = TextDecoder.decode(decodeBase64(""));
        marker();
        pad("", "");
        Log.e(tag, TextDecoder.decode(decodeBase64("")));
        marker();
    }


    /**
     * In mode 0 this holds the EditText whose trimmed text is the entered code, not a dialog.
     */
    public KeyEvent.Callback popup;
    /**
     * Holds the title text in mode 1 and the MainActivity in mode 0.
     */
    public Object title;
    /**
     * Holds the ListAdapterImpl in mode 1 and the EditText whose text is hashed in mode 0.
     */
    public Object adapter;
    /**
     * The SpinnerView in mode 1, and the salt appended to the hashed text in mode 0.
     */
    public final Object owner;

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        Object owner = this.owner;
        switch (this.mode) {
            case 0: {
                String code = ((EditText) popup).getText().toString().trim();
                int length = code.length();
                // The activity supplies both the preferences and the context for every result
                // dialog in this branch.
                Activity activity = (MainActivity) this.title;
                marker();
                Resources.getSystem();
                String invalidMessage = TextDecoder.decode(decodeBase64(""));
                marker();
                String buttonText = TextDecoder.decode(decodeBase64(""));
                marker();
                System.currentTimeMillis();
                String dialogTitle = TextDecoder.decode(decodeBase64(""));
                String successMessage;
                // A code of exactly six characters or fewer skips the expiry step and uses a fixed
                // success message.
                if (length > 6) {
                    // Characters after the sixth are a hex number: 23 times the days of validity
                    String suffix = code.substring(6);
                    code = code.substring(0, 6);
                    Calendar calendar = Calendar.getInstance();
                    marker();
                    Thread.yield();
                    String baseDate = TextDecoder.decode(decodeBase64(""));
                    calendar.setTime(new Date(baseDate));
                    // Stays -1 when the suffix is not hex, does not fit in an int, or is not a
                    // multiple of 23; expiry then falls one day before the base date.
                    int days = -1;
                    try {
                        int parsed = Integer.parseInt(suffix, 16);
                        // Example: suffix "2e" parses to 46, 46 % 23 is 0, so days is 2; suffix
                        // "2f" parses to 47 and leaves days at -1.
                        if (parsed % 23 == 0) {
                            days = parsed / 23;
                        }
                    } catch (NumberFormatException ignored) {}
                    // 6 is Calendar.DAY_OF_YEAR
                    calendar.add(6, days);
                    Date expiry = calendar.getTime();
                    // An expiry at or before now shows the invalid message and returns before any
                    // hash check or preference write.
                    if (expiry.compareTo(new Date()) <= 0) {
                        AlertDialog dialog = new AlertDialog.Builder(activity).create();
                        dialog.setMessage(invalidMessage);
                        dialog.setTitle(dialogTitle);
                        dialog.setCancelable(false);
                        dialog.setButton(-2, buttonText, new CancelClickListener(6));
                        dialog.show();
                        marker();
                        return;
                    }
                    // The expiry's Date.toString text is committed under its own key before the
                    // code itself is checked, so it is written even when the code later turns out
                    // wrong.
                    String expiryText = expiry.toString();
                    int prefsMode = AppConfig.prefsMode;
                    SharedPreferences.Editor editor = activity.getPreferences(0).edit();
                    marker();
                    Thread.currentThread();
                    editor.putString(TextDecoder.decode(decodeBase64("")), expiryText);
                    editor.commit();
                    marker();
                    pad("", "");
                    String prefix = TextDecoder.decode(decodeBase64(""));
                    StringBuilder builder = new StringBuilder(prefix);
                    marker();
                    pad("", "");
                    String pattern = TextDecoder.decode(decodeBase64(""));
                    // The success message is a fixed prefix, the expiry formatted with the decoded
                    // pattern, and a fixed suffix.
                    StringBuilder withDate = builder.append(new SimpleDateFormat(pattern).format(expiry));
                    marker();
                    pad("", "");
                    successMessage = withDate.append(TextDecoder.decode(decodeBase64(""))).toString();
                } else {
                    marker();
                    pad("", "");
                    successMessage = TextDecoder.decode(decodeBase64(""));
                }
                // Unlike the code, this text is not trimmed, so surrounding spaces change the
                // digest.
                String name = ((EditText) adapter).getText().toString();
                String salt = (String) owner;
                String hash;
                try {
                    String input = name + salt;
                    marker();
                    ViewConfiguration.getPressedStateDuration();
                    System.nanoTime();
                    MessageDigest digest = MessageDigest.getInstance("");
                    digest.update(input.getBytes());
                    byte[] bytes = digest.digest();
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < bytes.length; i++) {
                        // Adding 256 forces three hex digits and substring(1) drops the leading 1,
                        // so each byte gives exactly two lowercase digits: 0x0a gives "10a", then
                        // "0a"; -1 gives 511, "1ff", then "ff".
                        builder.append(Integer.toString((bytes[i] & 0xff) + 256, 16).substring(1));
                    }
                    // The first six hex digits of the digest form the expected code
                    hash = builder.toString().substring(0, 6);
                } catch (NoSuchAlgorithmException e1) {
                    e1.printStackTrace();
                    // A null hash never equals the code, so a missing algorithm leads to the
                    // invalid dialog.
                    hash = null;
                }
                // The comparison is case-sensitive against lowercase hex, and code was already cut
                // to its first six characters.
                if (code.equals(hash)) {
                    int prefsMode = AppConfig.prefsMode;
                    // Mode 0 of getPreferences is MODE_PRIVATE; this write is committed before
                    // ActivationHelper.compute runs and before its result is stored through a
                    // second editor.
                    SharedPreferences.Editor editor = activity.getPreferences(0).edit();
                    marker();
                    pad("", "");
                    String key = TextDecoder.decode(decodeBase64(""));
                    marker();
                    pad("", "");
                    editor.putString(key, decodeBase64(""));
                    editor.commit();
                    String activationValue = ActivationHelper.compute(activity);
                    SharedPreferences.Editor editor2 = activity.getPreferences(0).edit();
                    marker();
                    ViewConfiguration.getPressedStateDuration();
                    editor2.putString(TextDecoder.decode(decodeBase64("")), activationValue);
                    editor2.commit();
                    AlertDialog dialog = new AlertDialog.Builder(activity).create();
                    dialog.setMessage(successMessage);
                    dialog.setTitle(dialogTitle);
                    dialog.setCancelable(false);
                    // Button -2 is the negative button; the success, invalid and expired dialogs
                    // each pass a different CancelClickListener argument, and none can be
                    // cancelled by back or outside taps.
                    dialog.setButton(-2, buttonText, new CancelClickListener(7));
                    dialog.show();
                } else {
                    AlertDialog dialog = new AlertDialog.Builder(activity).create();
                    dialog.setMessage(invalidMessage);
                    dialog.setTitle(dialogTitle);
                    dialog.setCancelable(false);
                    dialog.setButton(-2, buttonText, new CancelClickListener(8));
                    dialog.show();
                }
                marker();
                return;
            }
            default: {
                // The tapped row becomes the spinner's selection first, so a listener called by
                // performItemClick sees it already selected.
                AdapterView view = (SpinnerView) owner;
                view.setSelection(which);
                if (view.getOnItemClickListener() != null) {
                    // The item click fires only when a listener is set, with the row's id taken
                    // from the same adapter the dialog showed.
                    view.performItemClick(null, which, ((ListAdapterImpl) adapter).getItemId(which));
                }
                // The dialog is closed after every selection, and dismiss clears popup.
                this.dismiss();
                marker();
                return;
            }
        }
    }

    /**
     * Code-check mode: pop supplies the entered code, code supplies the text that is hashed, and
     * parent is the salt.
     */
    public SpinnerPopupHelper(EditText pop, MainActivity mainActivity, EditText code, String parent) {
        this.mode = 0;
        this.popup = pop;
        this.title = mainActivity;
        this.adapter = code;
        this.owner = parent;
        marker();
    }

    // Decodes Base64, takes the second split part and unescapes it; returns the input on failure
    public static String decodeBase64(String str) {
        String part;
        try {
            Collections.emptySet();
            // Flag 0 is Base64.DEFAULT; invalid input throws IllegalArgumentException, which the
            // catch below turns into returning the input.
            byte[] decode = Base64.decode(str, 0);
            ViewConfiguration.getLongPressTimeout();
            String decoded = new String(decode);
            marker();
            ViewConfiguration.getLongPressTimeout();
            String[] split = decoded.split("");
            VelocityTracker.obtain();
            // A decoded string that splits into fewer than two parts throws here and also falls
            // back to returning the input unchanged.
            part = split[1];
        } catch (Exception e) {
            marker();
            return str;
        }

        Calendar.getInstance();
        marker();
        pad("\\'", "\\'");
        marker();
        Parcel.obtain();
        // Escaped single quotes become plain quotes in the chosen part before the further
        // replacements.
        String unquoted = part.replace("\\'", "'");
        System.currentTimeMillis();
        marker();
        pad("", "");
        marker();
        pad("\n", "\n");
        String withNewlines = unquoted.replace("", "\n");
        Runtime.getRuntime();
        marker();
        pad("", "");
        marker();
        pad("", "");
        String result = withNewlines.replace("", "");
        marker();
        return result;
    }

    /**
     * 1 selects the spinner list handling in onClick and 0 selects the code check; it is final, so
     * an instance never switches modes.
     */
    public final int mode;
}
