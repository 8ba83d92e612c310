/*
 * Runs the scan screen end to end: it starts MainActivity and StreamDownloadActivity and feeds in
 * synthetic NV21 camera frames or a gallery PNG holding a QR code of URL. Each test then checks
 * that URL loads in main.systemBrowser. A frame goes from the shadow camera's preview callback to
 * the decode thread's handler, whose result reaches the main looper, so each step idles the decode
 * looper before the main one. CameraManager state is static, so tearDown pauses the screen and
 * clears the instance between tests.
 */
package scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import app.boot.MainActivity;
import app.boot.R;
import app.boot.StartTest;
import app.core.boot.ui.activity.StreamDownloadActivity;
import app.dispatch.DispatchTask;
import app.dispatch.EventBusHolder;
import camera.CameraManager;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    static final String URL = "https://example.com/scanned";
    MainActivity main;
    ActivityController<StreamDownloadActivity> scan;

    @After
    public void tearDown() {
        if (scan != null) {
            scan.pause(); // quits the decode thread, closes the camera
        }
        // The instance is static; clearing it keeps one test's camera configuration from reaching
        // the next.
        CameraManager.instance = null;
    }

    // Starts the browser and the scan screen; the preview surface comes up and the camera opens.
    StreamDownloadActivity open() {
        main = StartTest.start();
        scan = Robolectric.buildActivity(StreamDownloadActivity.class).setup();
        StreamDownloadActivity activity = scan.get();
        SurfaceHolder holder = activity.surfaceView.getHolder();
        // Robolectric's fake holder only records its callbacks, so each one is called by hand.
        for (SurfaceHolder.Callback callback : shadowOf(activity.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return activity;
    }

    static BitMatrix code(int side) throws Exception {
        return new QRCodeWriter().encode(URL, BarcodeFormat.QR_CODE, side, side);
    }

    // An NV21 preview frame: white Y plane (a QR code in its middle if asked), neutral chroma.
    static byte[] frame(boolean withCode) throws Exception {
        Point size = CameraManager.instance.configuration.cameraResolution;
        // NV21 holds width×height Y bytes followed by half as many interleaved chroma bytes; a
        // 640×480 preview would need 307200 + 153600 = 460800 bytes.
        byte[] data = new byte[size.x * size.y * 3 / 2];
        // (byte) -1 is 255, full white luma; 128 is the chroma midpoint, which means no colour.
        Arrays.fill(data, 0, size.x * size.y, (byte) -1);
        Arrays.fill(data, size.x * size.y, data.length, (byte) 128);
        // The code's side is half the frame height, for example 240 on a frame 480 high.
        int side = size.y / 2;
        BitMatrix matrix = code(side);
        // The code is encoded either way; withCode in the loop condition only skips writing it.
        for (int y = 0; withCode && y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (matrix.get(x, y)) {
                    // This is the Y-plane index of module (x, y) with the code centred. On 640×480
                    // with side 240, the top-left module lands at row 120, column 200, index
                    // 120·640 + 200 = 77000, and is set to 0 for black.
                    data[((size.y - side) / 2 + y) * size.x + (size.x - side) / 2 + x] = 0;
                }
            }
        }
        return data;
    }

    // Hands a frame to the preview callback the scan handler installed, lets both threads run.
    void preview(StreamDownloadActivity activity, boolean withCode) throws Exception {
        // The decode thread's looper has to be idled by hand, because running the main looper does
        // not run it.
        Looper decodeLooper = activity.handler.decodeThread.handler.getLooper();
        shadowOf(CameraManager.camera).invokePreviewCallback(frame(withCode));
        shadowOf(decodeLooper).idle();
        // Decode first, then main: the decode thread posts its result to the main looper, so the
        // reverse order would miss it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    String loaded() {
        return shadowOf(main.systemBrowser).getLastLoadedUrl();
    }

    @Test
    public void cameraFrameWithCodeOpensPage() throws Exception {
        StreamDownloadActivity activity = open();
        preview(activity, true);
        assertEquals(URL, loaded());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void galleryPictureOpensPage() throws Exception {
        StreamDownloadActivity activity = open();
        BitMatrix matrix = code(200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so every module stays pure black or pure white.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/picture/1");
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        activity.findViewById(R.id.scan_gallery).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Replies to the chooser with the picture's uri, as a gallery app would, so the screen
        // reads the registered PNG through the content resolver.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(URL, loaded());
    }

    @Test
    public void frameWithoutCodeAsksForNextFrame() throws Exception {
        StreamDownloadActivity activity = open();
        preview(activity, false);
        assertFalse(activity.isFinishing());
        // After a failed decode, the preview callback must still point at the decode handler, so
        // the next frame is decoded again.
        assertEquals(activity.handler.decodeThread.handler, CameraManager.instance.previewCallback.handler);
        preview(activity, true);
        assertEquals(URL, loaded());
    }

    @Test
    public void unsupportedPreviewFormatThrows() throws Exception {
        StreamDownloadActivity activity = open();
        Camera camera = CameraManager.camera;
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewFormat(ImageFormat.RGB_565);
        camera.setParameters(parameters);
        // Re-initialises the configuration from the changed camera parameters before the decoder
        // is called.
        CameraManager.instance.configuration.initFromCameraParameters(camera);
        DecodeHandler decoder = activity.handler.decodeThread.handler;
        Point size = CameraManager.instance.configuration.cameraResolution;
        // Sends a frame straight to the decoder, with its width and height as arg1 and arg2 and
        // the bytes as obj, which bypasses the camera callback.
        Message message = Message.obtain(decoder, 2131230861, size.x, size.y, frame(false));
        // handleMessage is called directly, so the exception reaches the test rather than the
        // decode thread.
        assertThrows(IllegalArgumentException.class, () -> decoder.handleMessage(message));
    }

    @Test
    public void flashButtonTogglesTorch() {
        StreamDownloadActivity activity = open();
        activity.findViewById(R.id.scan_flash).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, CameraManager.camera.getParameters().getFlashMode());
        activity.findViewById(R.id.scan_flash).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, CameraManager.camera.getParameters().getFlashMode());
    }

    @Test
    public void eventBusWithEmptyQueueThrows() {
        // The task runs on the test thread; with nothing queued on the bus, run must throw rather
        // than return.
        assertThrows(IllegalStateException.class, () -> new DispatchTask(EventBusHolder.getInstance()).run());
    }
}
