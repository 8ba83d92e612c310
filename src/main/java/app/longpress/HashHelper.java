/*
 * Static helpers shared by the app's activities: a lazily built shared ResponseCallback, a short
 * device id shown in a locked-down input dialog, runtime permission checks and requests,
 * status-bar tinting chosen from the colour's luminance, a reused toast and file-size formatting.
 * Many of the methods pass their text through decodeBase64 followed by TextDecoder.decodeUrlString
 * before using it. Shared state lives in static fields: helper is guarded by lock, and toast is
 * one instance reused across calls. No instance is ever needed, because every member is static.
 */
package app.longpress;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import app.boot.MainActivity;
import app.boot.TextDecoder;
import app.compat.PermissionRequester;
import app.content.PermissionChecker;
import app.dialog.ActionClickListener2;
import app.dialog.DialogChoiceListener;
import app.dispatch.ResponseCallback;
import app.graphics.ColorHelper;
import app.message.MessageRunnable;

public abstract class HashHelper {
    /**
     * Built on first use by getHelper while holding lock; because the field is public, code that
     * reads it directly may see null before that first call.
     */
    public static ResponseCallback helper;
    public static final Object lock = new Object();
    public static int requestCode = 100;
    public static SharedPreferences prefs;
    public static final LockHolder holder = new LockHolder();
    /**
     * A single Toast reused by showToast, so a new message replaces the text of the one already
     * showing instead of queuing another toast.
     */
    public static Toast toast;

    /**
     * Synchronizes on every call, so only one ResponseCallback(23) is ever built even when threads
     * race; if the field is later set to null, the next call builds a fresh one.
     */
    public static ResponseCallback getHelper() {
        synchronized (lock) {
            if (helper == null) {
                helper = new ResponseCallback(23);
            }
            return helper;
        }
    }

    /**
     * Short device id: the first six hex digits of a digest over a secure setting and the serial.
     * Falls back to the undigested value if the digest algorithm is unavailable.
     */
    public static String getDeviceHash(Activity activity) {
        // The secure setting is concatenated with the serial; a null setting becomes the text
        // "null" in the concatenation rather than throwing.
        String uniqueId = Settings.Secure.getString(activity.getContentResolver(), TextDecoder.decodeUrlString(decodeBase64("")));
        String deviceSerial = Build.SERIAL;
        String hash = uniqueId + deviceSerial;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("");
            byte[] hashBytes = messageDigest.digest(hash.getBytes());
            StringBuilder hexString = new StringBuilder();
            for (byte b : hashBytes) {
                // Masking with 0xFF stops sign extension: byte -1 gives "ff" instead of
                // "ffffffff", and byte 0x0A gives "a", which the check below pads to "0a".
                String hex = Integer.toHexString(0xFF & b);
                if (hex.length() < 2) {
                    hexString.append(0);
                }
                hexString.append(hex);
            }
            // Six hex digits cover the first three digest bytes, so the id has 16^6 possible
            // values.
            hash = hexString.toString().substring(0, 6);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return hash;
    }

    /**
     * Returns true only if at least one non-empty permission was checked and every one of them was
     * granted; a null context, or an array holding only null or empty entries, yields false. The
     * loop stops at the first denial.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        boolean hasPermission = false;
        if (context != null) {
            for (String permission : permissions) {
                if (permission != null && !permission.equals("")) {
                    hasPermission = context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
                    // Logged as name and result, for example "X:true".
                    String message = permission + ":" + hasPermission;
                    Log.i(TextDecoder.decodeUrlString(decodeBase64("")), message);
                    if (!hasPermission) {
                        return false;
                    }
                }
            }
        }
        return hasPermission;
    }

    /**
     * Reports false as soon as the request is started, without waiting for the user's answer.
     * Below Android M permissions are granted at install, so true is reported directly. With a
     * null activity the callback is never called.
     */
    public static void requestPermissionsWithCallback(Activity activity, ResponseCallback callback, String... permissions) {
        if (activity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean allPermissionsGranted = true;
            for (String permission : permissions) {
                if (PermissionChecker.checkPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                    break;
                }
            }
            if (!allPermissionsGranted) {
                PermissionRequester.requestPermissions(activity, permissions);
                callback.complete(false);
            } else {
                callback.complete(true);
            }
        } else {
            callback.complete(true);
        }
    }

    /**
     * If any of the four permissions is missing, all four are requested together. Because the ||
     * chain short-circuits, the checks after the first missing permission are skipped.
     */
    public static void requestRequiredPermissions(Activity activity) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            String firstPermission = TextDecoder.decodeUrlString(decodeBase64(""));
            int firstPermissionResult = PermissionChecker.checkPermission(activity, firstPermission);
            String secondPermission = TextDecoder.decodeUrlString(decodeBase64(""));
            String thirdPermission = TextDecoder.decodeUrlString(decodeBase64(""));
            String fourthPermission = TextDecoder.decodeUrlString(decodeBase64(""));
            if (firstPermissionResult != PackageManager.PERMISSION_GRANTED ||
                PermissionChecker.checkPermission(activity, fourthPermission) != PackageManager.PERMISSION_GRANTED ||
                PermissionChecker.checkPermission(activity, thirdPermission) != PackageManager.PERMISSION_GRANTED ||
                PermissionChecker.checkPermission(activity, secondPermission) != PackageManager.PERMISSION_GRANTED) {
                PermissionRequester.requestPermissions(activity, new String[]{
                        thirdPermission, secondPermission, firstPermission, fourthPermission
                });
            }
        }
    }

    public static void applyStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // The status bar colour only takes effect when the window draws the system bar background
        // and is not translucent, which is why both flags are set first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        // A per-thread scratch array from ColorHelper is reused, and it is created the first time
        // a thread gets here.
        ThreadLocal<double[]> tempArray = ColorHelper.TEMP_ARRAY;
        double[] xyz = tempArray.get();
        if (xyz == null) {
            xyz = new double[3];
            tempArray.set(xyz);
        }
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        // The array is shared with other code through the ThreadLocal, so its size is checked
        // before all three slots are written.
        if (xyz.length != 3) {
            throw new IllegalArgumentException(TextDecoder.decodeUrlString(decodeBase64("")));
        }
        // sRGB to CIE XYZ; the Y component is the relative luminance
        double redValue = red / 255.0;
        // Undoes sRGB gamma. Example: 128/255 = 0.502, which gives ((0.502+0.055)/1.055)^2.4 ≈
        // 0.216.
        double linearRed = redValue < 0.04045 ? redValue / 12.92 : Math.pow((redValue + 0.055) / 1.055, 2.4);
        double greenValue = green / 255.0;
        double linearGreen = greenValue < 0.04045 ? greenValue / 12.92 : Math.pow((greenValue + 0.055) / 1.055, 2.4);
        double blueValue = blue / 255.0;
        double linearBlue = blueValue < 0.04045 ? blueValue / 12.92 : Math.pow((blueValue + 0.055) / 1.055, 2.4);
        xyz[0] = (0.1805 * linearBlue + (0.3576 * linearGreen + 0.4124 * linearRed)) * 100.0;
        xyz[1] = (0.0722 * linearBlue + (0.7152 * linearGreen + 0.2126 * linearRed)) * 100.0;
        xyz[2] = (linearBlue * 0.9505 + (linearGreen * 0.1192 + linearRed * 0.0193)) * 100.0;
        // Luminance at or above half means a light bar that needs dark icons. White gives Y = 100,
        // so the light flag is set; mid grey 128 gives Y ≈ 21.6, so the flag is cleared. Either
        // call replaces any other system UI flags that were set.
        if (xyz[1] / 100.0 >= 0.5) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    /**
     * Shows a title, a read-only field holding the device hash and an editable field. The positive
     * button hands both fields and newVersion to SpinnerPopupHelper, and the negative button goes
     * to DialogChoiceListener with code 4.
     */
    public static void showInputDialog(MainActivity activity,String title, String newVersion) {
        LinearLayout container = new LinearLayout(activity);

        TextView titleText = new TextView(activity);
        titleText.setText(title.concat(TextDecoder.decodeUrlString(decodeBase64(""))));
        container.addView(titleText);

        TextView hashText = new TextView(activity);
        hashText.setText(TextDecoder.decodeUrlString(decodeBase64("")));
        container.addView(hashText);

        EditText hashInput = new EditText(activity);
        hashInput.setText(HashHelper.getDeviceHash(activity));
        hashInput.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        // TYPE_NULL and a null key listener block editing, while setTextIsSelectable still lets
        // the user select and copy the id.
        hashInput.setInputType(InputType.TYPE_NULL);
        hashInput.setKeyListener(null);
        hashInput.setTextIsSelectable(true);
        hashInput.setOnClickListener(new ActionClickListener2(activity,hashInput,1));
        container.addView(hashInput);

        TextView passwordText = new TextView(activity);
        passwordText.setText(TextDecoder.decodeUrlString(decodeBase64("")));
        container.addView(passwordText);

        EditText passwordInput = new EditText(activity);
        passwordInput.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        container.addView(passwordInput);

        // Setting orientation and padding after the children were added is fine, because layout
        // happens only when the dialog is shown.
        container.setOrientation(LinearLayout.VERTICAL);
        container.setPadding(10, 10, 10, 10);

        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setTitle(TextDecoder.decodeUrlString(decodeBase64("")));
        alertDialog.setView(container);
        SpinnerPopupHelper SpinnerPopupHelper = new SpinnerPopupHelper(passwordInput,activity,hashInput,newVersion);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, TextDecoder.decodeUrlString(decodeBase64("")), SpinnerPopupHelper);
        DialogChoiceListener DialogChoiceListener = new DialogChoiceListener(activity,4);
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, TextDecoder.decodeUrlString(decodeBase64("")), DialogChoiceListener);
        // With cancelling disabled, neither an outside touch nor back dismisses the dialog; key
        // events go to BackKeyListener(1).
        alertDialog.setCancelable(false);
        alertDialog.setOnKeyListener(new BackKeyListener(1));
        alertDialog.show();
    }

    public static void showMessageOnUiThread(Activity activity, String message) {
        // Posting to the UI thread makes this callable from any thread.
        activity.runOnUiThread(new MessageRunnable(activity, message, 1));
    }

    public static void showToast(Context context, String message) {
        try {
            if (toast != null) {
                toast.setText(message);
            } else {
                toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            }
            toast.show();
        } catch (Exception exception) {
            // A thread without a looper can't make a toast, so the main thread shows it.
            new Handler(Looper.getMainLooper()).post(new MessageRunnable(context, message, 1));
        }
    }

    /**
     * Thresholds are 1024, 1048576 and 1073741824, with each value divided by the matching power
     * before it is formatted. Example: 1536 falls below 1048576, so 1536/1024 = 1.5 is formatted.
     * No unit is appended. Zero returns an empty string, and negative values go through the first
     * branch unscaled.
     */
    public static String formatFileSize(long bytes) {
        String decodedPattern = TextDecoder.decodeUrlString(decodeBase64(""));

        NumberFormat numberFormat = new DecimalFormat(decodedPattern);
        String fileSize;

        if (bytes == 0) {
            return "";
        } else if (bytes < 1024) {
            fileSize = numberFormat.format((double) bytes) + "";
        } else if (bytes < 1048576) {
            fileSize = numberFormat.format((double) bytes / 1024) + "";
        } else if (bytes < 1073741824) {
            fileSize = numberFormat.format((double) bytes / 1048576) + "";
        } else {
            fileSize = numberFormat.format((double) bytes / 1073741824) + "";
        }

        return fileSize;
    }

    /**
     * Decodes a Base64 payload, takes its second part and unescapes it.
     * Returns the input unchanged if it cannot be decoded.
     */
    public static String decodeBase64(final String base64Data) {
        String decodedString;
        try {
            // Malformed Base64, or a payload with fewer than two parts so that index 1 does not
            // exist, throws; the catch then returns the input unchanged.
            byte[] decodedBytes = Base64.decode(base64Data, Base64.DEFAULT);
            Thread.yield();
            decodedString = new String(decodedBytes);
            decodedString = decodedString.split("")[1];
        } catch (Exception e) {
            return base64Data;
        }
        // Turns escaped single quotes back into plain quotes.
        String encodedString = decodedString.replace("\\'", "'");
        Thread.currentThread();

        encodedString = encodedString.replace("", "\n");
        Thread.currentThread();

        encodedString = encodedString.replace("", "");
        ViewConfiguration.getLongPressTimeout();
        return encodedString;
    }

}
