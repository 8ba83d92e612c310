/*
 * A main-thread handler that drives the scan loop for StreamDownloadActivity. The constructor
 * starts a DecodeThread, starts the camera preview if needed and arms delivery of the first frame.
 * state is 1 while frames are being decoded, and 2 before the first start or after a successful
 * decode. An autofocus code starts the next focus while scanning, and a decode miss re-arms frame
 * delivery. A success vibrates if enabled, posts the text as a UrlEvent (or shows a toast if it is
 * empty) and finishes the activity. Other codes open a URL through an intent, restart scanning, or
 * set an OK result and finish.
 */
package scan;

import com.google.zxing.Result;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Base64;
import android.view.ViewConfiguration;
import android.widget.Toast;

import java.util.Collections;

import app.boot.TextDecoder;
import app.core.boot.ui.activity.StreamDownloadActivity;
import camera.CameraManager;
import camera.FocusCallback;
import camera.FramePreviewCallback;
import app.dispatch.EventBusHolder;
import app.longpress.UrlEvent;
import viewfinder.ViewfinderPointCallback;

public final class ScanHandler extends Handler {
    public final StreamDownloadActivity activity;
    public final DecodeThread decodeThread;
    /**
     * Only restartPreviewAndDecode moves state from 2 to 1, and only a successful decode moves it
     * back to 2.
     */
    public int state;

    public ScanHandler(StreamDownloadActivity activity) {
        this.activity = activity;
        this.decodeThread = new DecodeThread(activity, new ViewfinderPointCallback(activity.viewfinderView));
        // The thread must start before restartPreviewAndDecode runs, because that call waits on
        // the thread's latch, which only run releases.
        decodeThread.start();
        // State starts at 2 so that the restartPreviewAndDecode call below passes its guard.
        this.state = 2;
        CameraManager cameraManager = CameraManager.instance;
        Camera camera = CameraManager.camera;
        // The preview is started only when a camera is open and not already previewing, and the
        // flag is set so later checks agree.
        if (camera != null) {
            if (!cameraManager.previewing) {
                camera.startPreview();
                cameraManager.previewing = true;
            }
        }
        restartPreviewAndDecode();
        tag();
    }

    public static String tag() {
        return "";
    }

    public static void trace(String t1, String t2) {}

    // Base64-decodes the input, takes the part after the separator and unescapes quotes and line breaks.
    public static String decodeString(String input) {
        String obfuscatedKey;
        try {
            byte[] data = Base64.decode(input, 0);
            Resources.getSystem();
            String decoded = new String(data);
            tag();
            Thread.currentThread();
            String[] parts = decoded.split("");
            ViewConfiguration.getPressedStateDuration();
            obfuscatedKey = parts[1];
        } catch (Exception e) {
            tag();
            return input;
        }
        System.nanoTime();
        tag();
        trace("\\'", "\\'");
        tag();
        trace("'", "'");
        String realKey = obfuscatedKey.replace("\\'", "'");
        SystemClock.elapsedRealtime();
        tag();
        trace("", "");
        tag();
        trace("\n", "\n");
        String processedKey = realKey.replace("", "\n");
        Thread.currentThread();
        tag();
        Collections.emptySet();
        tag();
        trace("", "");
        String cleanedKey = processedKey.replace("", "");
        Collections.emptyList();
        tag();
        return cleanedKey;
    }

    public final void restartPreviewAndDecode() {
        // The guard makes a repeated restart during scanning do nothing, so callbacks are not
        // armed twice.
        if (state == 2) {
            state = 1;
            CameraManager cameraManager = CameraManager.instance;
            try {
                // Blocks until DecodeThread.run has created its handler.
                decodeThread.handlerInitLatch.await();
            } catch (InterruptedException e) {
            }
            DecodeHandler decodeHandler = decodeThread.handler;
            Camera camera = CameraManager.camera;
            if (camera != null) {
                if (cameraManager.previewing) {
                    FramePreviewCallback previewCallback = cameraManager.previewCallback;
                    // Frames go to the decode handler with code 2131230861, the code DecodeHandler
                    // treats as a frame. A one-shot callback delivers a single frame per arming,
                    // which is why each miss re-arms it.
                    previewCallback.handler = decodeHandler;
                    previewCallback.message = 2131230861;
                    if (cameraManager.useOneShotPreviewCallback) {
                        camera.setOneShotPreviewCallback(previewCallback);
                    } else {
                        camera.setPreviewCallback(previewCallback);
                    }
                }
            }
            if (camera != null) {
                if (cameraManager.previewing) {
                    FocusCallback focusCallback = cameraManager.autoFocusCallback;
                    // The focus callback targets this handler with code 2131230850, which
                    // handleMessage uses to start the next focus.
                    focusCallback.handler = this;
                    focusCallback.message = 2131230850;
                    camera.autoFocus(focusCallback);
                }
            }
            // Invalidating forces the viewfinder to redraw now that scanning has restarted.
            activity.viewfinderView.invalidate();
        }
        tag();
    }

    @Override
    public final void handleMessage(Message message) {
        int what = message.what;
        StreamDownloadActivity activity = this.activity;
        switch (what) {
            case 2131230850: {
                // Focusing repeats only while state is 1, so a success (state 2) stops the focus
                // cycle.
                if (state == 1) {
                    CameraManager cameraManager = CameraManager.instance;
                    Camera camera = CameraManager.camera;
                    if (camera != null) {
                        if (cameraManager.previewing) {
                            FocusCallback focusCallback = cameraManager.autoFocusCallback;
                            focusCallback.handler = this;
                            focusCallback.message = 2131230850;
                            camera.autoFocus(focusCallback);
                        }
                    }
                }
                break;
            }
            case 2131230862: {
                // A miss keeps scanning and re-arms frame delivery. Autofocus is not restarted
                // here, because its own cycle is still running.
                state = 1;
                CameraManager cameraManager = CameraManager.instance;
                try {
                    decodeThread.handlerInitLatch.await();
                } catch (InterruptedException e) {
                }
                DecodeHandler decodeHandler = decodeThread.handler;
                Camera camera = CameraManager.camera;
                if (camera != null) {
                    if (cameraManager.previewing) {
                        FramePreviewCallback previewCallback = cameraManager.previewCallback;
                        previewCallback.handler = decodeHandler;
                        previewCallback.message = 2131230861;
                        if (cameraManager.useOneShotPreviewCallback) {
                            camera.setOneShotPreviewCallback(previewCallback);
                        } else {
                            camera.setPreviewCallback(previewCallback);
                        }
                    }
                }
                break;
            }
            case 2131230863: {
                // Setting state to 2 first stops further autofocus and lets a later restart
                // message take effect.
                state = 2;
                Bundle data = message.getData();
                if (data != null) {
                    tag();
                    Parcel.obtain();
                    Bitmap barcode = (Bitmap) data.getParcelable(TextDecoder.decodeUrlString(decodeString("")));
                }
                Result result = (Result) message.obj;
                // When the activity's vibrate flag is set, the device vibrates for 200 ms.
                if (activity.vibrate) {
                    tag();
                    trace("", "");
                    ((Vibrator) activity.getSystemService(TextDecoder.decodeUrlString(decodeString(""))))
                            .vibrate(200L);
                }
                String text = result.getText();
                // Empty or null text shows a toast. Otherwise a UrlEvent with code 33221 carries
                // the text on the shared event bus. Either way the activity finishes afterwards.
                if (TextUtils.isEmpty(text)) {
                    tag();
                    System.currentTimeMillis();
                    Toast.makeText(activity, TextDecoder.decodeUrlString(decodeString("")), Toast.LENGTH_SHORT).show();
                } else {
                    UrlEvent event = new UrlEvent(33221);
                    event.text = text;
                    EventBusHolder.getInstance().post(event);
                }
                activity.finish();
                break;
            }
            case 2131230872: {
                // obj must be a String, because it is cast and parsed as the intent's data URI.
                String url = (String) message.obj;
                tag();
                trace("", "");
                String intentAction = TextDecoder.decodeUrlString(decodeString(""));
                Uri parsed = Uri.parse(url);
                Intent intentObj = new Intent(intentAction, parsed);
                // With this flag, the started activity is cleared from the task when the task is
                // reset.
                intentObj.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                activity.startActivity(intentObj);
                break;
            }
            case 2131230884:
                // This only takes effect when state is 2, so it restarts scanning only after a
                // success.
                restartPreviewAndDecode();
                break;
            case 2131230885:
                // obj must be an Intent or null, and it becomes the result data returned to the
                // caller.
                activity.setResult(Activity.RESULT_OK, (Intent) message.obj);
                activity.finish();
                break;
            default:
                break;
        }
        tag();
    }
}
