/*
 * Starts MainActivity under Robolectric, prints which engine's web view is shown with its last
 * loaded URL and the title, address bar and splash state. It then paints the decor view tree into
 * an AWT image and saves it. paint walks the tree recursively in child order, so later siblings
 * and children are drawn over earlier ones.
 */
package app.boot;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import app.web.AppConfig;

/**
 * Starts the app in its host, Robolectric: builds MainActivity, prints what the screen holds and
 * writes a PNG of it (see the README). -Dx5=true starts it on the X5 engine. The PNG is drawn from
 * the laid-out view tree (boxes, background colours, text), as Robolectric renders no pixels on
 * every machine.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowMainScreen {
    @Test
    public void show() throws Exception {
        // Boolean.getBoolean is true only when the system property x5 equals "true", ignoring
        // case; no teardown resets the value afterwards.
        AppConfig.useX5Core = Boolean.getBoolean("x5");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs tasks queued on the main looper so the first page load has been issued before the
        // URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = AppConfig.useX5Core ? activity.x5Browser.getView() : activity.systemBrowser;
        String engine = AppConfig.useX5Core ? "X5 (x5_webview)" : "system (system_webview)";
        System.out.println("web view shown: " + engine);
        System.out.println("loaded URL:     " + shadowOf(webView).getLastLoadedUrl());
        System.out.println("title:          " + activity.titleView.getText());
        System.out.println("address bar:    " + activity.addressBar.getText());
        System.out.println("splash shown:   " + (activity.splashContainer.getVisibility() == View.VISIBLE));
        // Set before the first AWT use, so drawing the image needs no display.
        System.setProperty("java.awt.headless", "true");
        View root = activity.getWindow().getDecorView();
        // The decor view must have been laid out with a non-zero size; BufferedImage rejects a
        // width or height of zero.
        BufferedImage image = new BufferedImage(root.getWidth(), root.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        // White base, so areas that no view covers come out white.
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, root.getWidth(), root.getHeight());
        paint(root, graphics);
        // Written to the working directory, replacing any earlier file.
        File png = new File("main-screen.png").getAbsoluteFile();
        ImageIO.write(image, "png", png);
        System.out.println("screen PNG:     " + png);
    }

    static void paint(View view, Graphics2D graphics) {
        // A hidden or gone view skips its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        int[] at = new int[2];
        // Window coordinates, so a child needs no offset added from its parents.
        view.getLocationInWindow(at);
        if (view.getBackground() instanceof ColorDrawable) {
            graphics.setColor(new Color(((ColorDrawable) view.getBackground()).getColor(), true));
            graphics.fillRect(at[0], at[1], view.getWidth(), view.getHeight());
        } else if (view.getBackground() != null || view instanceof WebView) {
            graphics.setColor(Color.LIGHT_GRAY);
            graphics.drawRect(at[0], at[1], view.getWidth() - 1, view.getHeight() - 1);
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            graphics.setColor(new Color(text.getCurrentTextColor(), true));
            // The text size is in pixels and is used directly as the AWT font size.
            graphics.setFont(graphics.getFont().deriveFont(text.getTextSize()));
            int width = graphics.getFontMetrics().stringWidth(text.getText().toString());
            // Centred whatever the view's gravity: baseline = top + (height + ascent) / 2, so a
            // 48-pixel-high view with ascent 12 puts it 30 pixels down.
            graphics.drawString(text.getText().toString(), at[0] + (view.getWidth() - width) / 2,
                    at[1] + (view.getHeight() + graphics.getFontMetrics().getAscent()) / 2);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                paint(((ViewGroup) view).getChildAt(i), graphics);
            }
        }
    }
}
