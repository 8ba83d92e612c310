/*
 * A Runnable with two jobs chosen by mode. Mode 0 turns a download URL into a short display name
 * and shows a download prompt; its accept button hands this same task to DialogClickListener. Mode
 * 1 runs a WorkCallable and posts the result to a Handler inside a DispatchTask of mode 15. The
 * three Object fields hold different types in each mode, and run casts them to suit.
 */
package app.dialog;

import android.app.Activity;
import android.os.Handler;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.security.MessageDigest;
import java.util.Locale;

import app.boot.MainActivity;
import app.boot.R;
import app.boot.TextDecoder;
import app.dispatch.DispatchTask;
import app.longpress.ScreenInfo;
import app.work.ResultCallback;
import app.work.WorkCallable;

public final class DownloadTask implements Runnable {

    /**
     * The three-argument constructor sets mode 0, and the no-argument one sets mode 1.
     */
    public final int mode;
    public Object owner;
    public Object activity;
    /**
     * In mode 1 this holds a ResultCallback, activity a WorkCallable and owner a Handler. The
     * no-argument constructor leaves all three null, so they must be set before run.
     */
    public Object url;

    public DownloadTask(MainActivity owner, Activity activity, String url) {
        super();
        mode = 0;
        this.owner = owner;
        this.activity = activity;
        this.url = url;
        tagKey();
    }

    public DownloadTask() {
        this.mode = 1;
        tagKey();
    }

    public static String tagKey() {
        return "gheqs9n1b0wngink9p";
    }

    /**
     * Same decoding as the sibling classes, with this class's three-character separator. On a bad
     * input or a missing separator, it returns the input unchanged.
     */
    public static String decodeText(String separatedEnc) {
        String response;
        try {
            String decoded = new String(Base64.decode(separatedEnc, Base64.DEFAULT));
            tagKey();
            checkPair("\u01dab\u0115", "\u01dab\u0115");
            String[] response_array = decoded.split("\u01dab\u0115");
            VelocityTracker.obtain();
            response = response_array[1];
        } catch (Exception e) {
            tagKey();
            return separatedEnc;
        }

        tagKey();
        checkPair("\\'", "\\'");
        tagKey();

        String desired = response.replace("\\'", "\'");
        Runtime.getRuntime();
        tagKey();
        checkPair("\\n", "\\n");
        tagKey();

        System.nanoTime();
        String finalUrl = desired.replace("\\n", "\n");
        Locale.getDefault();
        tagKey();
        ViewConfiguration.getLongPressTimeout();
        tagKey();

        String fetchedUrl = finalUrl.replace("\\r", "");
        Locale.getDefault();
        tagKey();
        return fetchedUrl;
    }

    @Override
    public void run() {

        switch (mode) {
            case 0: {
                MainActivity activity = ((MainActivity) owner);
                // Without storage permission nothing is prompted; the method just falls through.
                if (activity.checkStoragePermission()) {
                    String url = (String) this.url;
                    tagKey();
                    ViewConfiguration.getPressedStateDuration();
                    // A decoded marker that is looked for inside the URL to cut out a file name.
                    String unique = TextDecoder.decode(decodeText("YmLEgceaYsSVWThlYXhKUEZxMlBFZ3k1aGNHdkZxMlBFZzhlWXg1ekVrdz09x5pixJVhZsSD"));
                    tagKey();
                    checkPair("/", "/");

                    try {
                        // A cached name is used as-is and skips the derivation, though the
                        // 40-character cap below still applies.
                        if ((ScreenInfo.cache != null) && ScreenInfo.cache.containsKey(url)) {
                            url = ScreenInfo.cache.get(url);
                        } else {
                            // Default name: everything from the last slash to the end, slash
                            // included; the slash is stripped at the end. A URL without a slash
                            // makes this throw, and the catch keeps the full URL.
                            String subString = url.substring(url.lastIndexOf("/"));
                            byte[] bytes = url.getBytes();
                            char[] chars = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
                            String hashName = null;
                            try {
                                tagKey();
                                checkPair("MD5", "MD5");
                                MessageDigest algorithm = MessageDigest.getInstance("MD5");
                                algorithm.update(bytes);
                                byte[] messageDigest = algorithm.digest();
                                int digestlen = messageDigest.length;
                                char[] out = new char[digestlen << 1];
                                int j = 0;
                                // Hex encoding: each digest byte gives two characters, high nibble
                                // first. For example, byte 0xA7 masks to 0xA0, shifts to 10 and
                                // gives 'a', then 7 gives '7'. Masking before the shift stops
                                // negative bytes from sign-extending; 16 MD5 bytes give 32
                                // characters.
                                for (int i = 0; i < digestlen; i++) {
                                    out[j++] = chars[(0xF0 & messageDigest[i]) >>> 4];
                                    out[j++] = chars[0x0F & messageDigest[i]];
                                }
                                hashName = new String(out);

                            } catch (Exception ignore) {
                            }

                            boolean isFound = url.toLowerCase().contains(unique);
                            tagKey();
                            checkPair("&", "&");
                            tagKey();
                            Runtime.getRuntime();
                            if (isFound) {
                                String urlLower = url.toLowerCase();
                                subString = (urlLower.substring(0, urlLower.indexOf(unique)) + unique).substring(url.lastIndexOf("/", urlLower.indexOf(unique)));
                                // If that piece holds query characters, for example
                                // /get?id=5&f=.ext, the name becomes the 32-character hash plus
                                // the marker.
                                if (subString.contains("=") || subString.contains("&")) {
                                    subString = hashName + unique;
                                }
                            }
                            if (!isFound) {
                                // Checks the first five entries of ScreenInfo.suffixes in order;
                                // the first one contained in the URL wins.
                                for (int i = 0; i < 5; i++) {

                                    String suffix = ScreenInfo.suffixes[i];
                                    String urlLower = url.toLowerCase();
                                    if (urlLower.contains(suffix)) {
                                        subString = (urlLower.substring(0, urlLower.indexOf(suffix)) + ScreenInfo.suffixes[i]).substring(url.lastIndexOf("/", urlLower.indexOf(suffix)));
                                        if (subString.contains("=") || subString.contains("&")) {
                                            subString = hashName + suffix;
                                        }
                                        isFound = true;
                                        break;
                                    }
                                }
                            }
                            if (!isFound) {

                                // Last resort: the first 18 altSuffixes, cut the same way. If none
                                // match, the slash-to-end piece from above stands.
                                for (int i = 0; i < 18; i++) {

                                    String suffix = ScreenInfo.altSuffixes[i];
                                    String urlLower = url.toLowerCase();
                                    if (urlLower.contains(suffix)) {
                                        String candidate = (urlLower.substring(0, urlLower.indexOf(suffix)) + ScreenInfo.altSuffixes[i]).substring(url.lastIndexOf("/", urlLower.indexOf(suffix)));
                                        subString = candidate.contains("=") || candidate.contains("&") ? hashName + suffix : candidate;
                                        break;
                                    }
                                }
                            }
                            // Keeps only the last 30 characters; for example, a 45-character piece
                            // keeps characters 15 to 44. Removing slashes afterwards can shorten
                            // it further.
                            String trimmed = subString.length() > 30 ? subString.substring(subString.length() - 30) : subString;
                            tagKey();
                            Locale.getDefault();
                            url = trimmed.replace("/", "");
                        }
                    } catch (Exception ignored) {
                    }

                    if (url.length() > 40) {
                        tagKey();
                        checkPair("..", "..");
                        // A 100-character name becomes ".." plus its last 40 characters, 42 in
                        // all.
                        url = "..".concat(url.substring(url.length() - 40));
                    }
                    Activity topActivity = (Activity) this.activity;

                    AlertDialogBuilder builder = new AlertDialogBuilder(topActivity, R.style.StyledDialog);
                    builder.width = 0;
                    builder.height = 300;
                    builder.title = null;
                    builder.message = null;
                    builder.positiveText = null;
                    builder.negativeText = null;
                    builder.positiveListener = null;
                    builder.negativeListener = null;

                    // Sizes the window from a dimension resource with a wrapped height. A failure
                    // is shown as a message, and the prompt is still built and shown below.
                    try {
                        builder.activity = topActivity;

                        Window window = builder.getWindow();
                        builder.width = topActivity.getResources().getDimensionPixelSize(R.dimen.app_alert_dialog_width);
                        builder.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                        WindowManager.LayoutParams wmlp = window.getAttributes();
                        wmlp.width = builder.width;
                        wmlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                        window.setAttributes(wmlp);

                        builder.setCanceledOnTouchOutside(true);
                        builder.setCancelable(true);
                    } catch (Exception e) {
                        AlertDialogBuilder.showMessage(topActivity, e.getLocalizedMessage());
                    }

                    builder.title = activity.getString(R.string.dialog_prompt_download);
                    // This runs after the try block's setCancelable(true), so it is the setting in
                    // force when the dialog shows.
                    builder.setCancelable(false);
                    // The shortened name fills the message placeholder. The local url holds only
                    // this name, while the accept listener reads the full address from this.url.
                    builder.message = String.format(topActivity.getString(R.string.dialog_prompt_download_detail), url);
                    builder.positiveText = topActivity.getString(R.string.dialog_action_download);
                    // Accepting runs DialogClickListener mode 0, which reads url and activity back
                    // from this task.
                    builder.positiveListener = new DialogClickListener(0, this);
                    builder.negativeText = topActivity.getString(R.string.dialog_action_cancel);
                    builder.negativeListener = new CancelClickListener(2);
                    builder.show();

                }
                tagKey();
                break;
            }
            default: {
                Object result = null;
                try {
                    // A failing call leaves result null, and the null result is still posted.
                    result = ((WorkCallable) activity).call();
                } catch (Exception ignored) {
                }
                // Mode 15 carries the callback and the result onto the Handler's thread.
                DispatchTask action = new DispatchTask((ResultCallback) url, result, 15, false);

                ((Handler) owner).post(action);
                tagKey();
                break;
            }
        }

    }

    public static void checkPair(String endA, String endB) {
    }
}
