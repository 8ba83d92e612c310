/*
 * Runs the QR scan screen on a camera preview surface. The camera opens in initCamera only once
 * the surface exists, either right away in onResume or later from surfaceCreated, and a new
 * ScanHandler is made after each pause. onPause stops decoding, drops the handler and closes the
 * camera. A gallery picture is decoded in onActivityResult and parked in pendingResult until a
 * handler exists, because that result comes back while the screen is still paused.
 */
package app.core.boot.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.io.InputStream;

import app.boot.R;
import camera.CameraManager;
import scan.ScanHandler;
import share.ShareClickListener;
import viewfinder.ViewfinderView;

/**
 * The QR scan screen: camera frames are decoded in the framing rectangle; a result goes to the
 * browser (ScanHandler). A picture from the gallery is decoded too, and its result goes the same
 * way.
 */
public class StreamDownloadActivity extends Activity implements SurfaceHolder.Callback {
    /**
     * Request code for the gallery pick, checked in onActivityResult.
     */
    public static final int PICK_PICTURE_REQUEST = 100;
    public ViewfinderView viewfinderView;
    public ScanHandler handler;
    public SurfaceView surfaceView;
    /**
     * True between surfaceCreated and surfaceDestroyed; it chooses whether onResume opens the
     * camera now or waits for the surface.
     */
    public boolean hasSurface;
    public boolean vibrate;
    public boolean flashOn;
    // A gallery picture's result, waiting for the handler.
    public Result pendingResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        CameraManager.init(getApplication());
        viewfinderView = findViewById(R.id.viewfinder_view);
        surfaceView = findViewById(R.id.preview_view);
        // The three views get ShareClickListener modes 0, 1 and 2.
        findViewById(R.id.scan_back).setOnClickListener(new ShareClickListener(this, 0));
        findViewById(R.id.scan_flash).setOnClickListener(new ShareClickListener(this, 1));
        findViewById(R.id.scan_gallery).setOnClickListener(new ShareClickListener(this, 2));
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder holder = surfaceView.getHolder();
        if (hasSurface) {
            initCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        if (handler != null) {
            // The decode thread is sent this message before the handler's queued messages are
            // cleared and the handler is dropped, so the next onResume builds a new one.
            Message.obtain(handler.decodeThread.handler, 2131230883).sendToTarget();
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        CameraManager.instance.closeDriver();
        super.onPause();
    }

    public void initCamera(SurfaceHolder holder) {
        try {
            CameraManager.instance.openDriver(holder);
        } catch (IOException | RuntimeException e) {
            // If the camera cannot be opened, the screen closes instead of running without a
            // preview.
            finish();
            return;
        }
        if (handler == null) {
            handler = new ScanHandler(this);
        }
        // Applies the flash setting to the newly opened camera.
        updateFlash();
        // Sends any gallery result that arrived while the screen was paused.
        deliverPendingResult();
    }

    // Hands a gallery picture's result to the handler once there is one.
    public void deliverPendingResult() {
        if (handler != null && pendingResult != null) {
            Message.obtain(handler, 2131230863, pendingResult).sendToTarget();
            // Cleared after sending so the same result is never sent twice.
            pendingResult = null;
        }
    }

    public void updateFlash() {
        CameraManager.instance.setTorch(flashOn);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_PICTURE_REQUEST || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // One ARGB int per pixel; a 640 by 480 picture needs 307,200 entries.
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
            // MultiFormatReader throws NotFoundException, a ReaderException, when the picture
            // holds no code, and then nothing is delivered.
            pendingResult = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (IOException | ReaderException | RuntimeException e) {
            return;
        }
        deliverPendingResult();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Guards against opening the camera twice for the same surface.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The next onResume will wait for surfaceCreated again.
        hasSurface = false;
    }
}
