/*
 * Checks that each web engine starts, becomes the current view, is visible and loads the home
 * page, while the other engine's field stays null. Other test classes reuse start to launch the
 * activity.
 */
package app.boot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.web.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @After
    public void tearDown() {
        AppConfig.useX5Core = false;
    }

    /**
     * setup drives the activity through create, start, resume and visible; idling the main looper
     * then runs queued tasks such as the first load.
     */
    public static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void systemEngineLoadsHomePage() {
        MainActivity activity = start();
        assertSame(activity.systemBrowser, activity.currentView);
        assertNull(activity.x5Browser);
        assertEquals(View.VISIBLE, activity.systemBrowser.getVisibility());
        assertEquals(AppConfig.homeUrl, shadowOf(activity.systemBrowser).getLastLoadedUrl());
    }

    @Test
    public void x5EngineLoadsHomePage() {
        AppConfig.useX5Core = true;
        MainActivity activity = start();
        assertSame(activity.x5Browser, activity.currentView);
        assertNull(activity.systemBrowser);
        assertEquals(View.VISIBLE, activity.x5Browser.getVisibility());
        // The X5 browser's page is read from the WebView returned by its getView.
        assertEquals(AppConfig.homeUrl, shadowOf(activity.x5Browser.getView()).getLastLoadedUrl());
    }
}
