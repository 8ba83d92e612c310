package app.boot;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import app.web.AppConfig;

/**
 * Starts the app in its host, Robolectric: builds MainActivity, prints what the screen holds and
 * writes a PNG of it (see the README). -Dx5=true starts it on the X5 engine.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowMainScreen {
    @Test
    public void show() throws Exception {
        AppConfig.useX5Core = Boolean.getBoolean("x5");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = AppConfig.useX5Core ? activity.x5Browser.getView() : activity.systemBrowser;
        String engine = AppConfig.useX5Core ? "X5 (x5_webview)" : "system (system_webview)";
        System.out.println("web view shown: " + engine);
        System.out.println("loaded URL:     " + shadowOf(webView).getLastLoadedUrl());
        System.out.println("title:          " + activity.titleView.getText());
        System.out.println("address bar:    " + activity.addressBar.getText());
        System.out.println("splash shown:   " + (activity.splashContainer.getVisibility() == View.VISIBLE));
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("main-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen PNG:     " + png);
    }
}
