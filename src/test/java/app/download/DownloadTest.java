/*
 * Tests downloads end to end against a local HttpServer, then the parts: display names, progress
 * text, the end of a task, the worker stopping, and opening a saved file. Downloads run off the
 * main thread, so until polls by idling the main looper and checking a condition. tearDown
 * restores the engine flag, the name cache and SDK_INT, and stops the server.
 */
package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

import app.boot.MainActivity;
import app.boot.R;
import app.boot.StartTest;
import app.boot.TextDecoder;
import app.dialog.ActionClickListener;
import app.dialog.ActionClickListener2;
import app.dialog.AlertDialogBuilder;
import app.dialog.DialogClickListener;
import app.dispatch.DispatchTask;
import app.dispatch.ResponseCallback;
import app.longpress.HashHelper;
import app.longpress.ScreenInfo;
import app.task.TaskMessage;
import app.web.AlertDialogWrapper;
import app.web.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    HttpServer server;
    MainActivity activity;
    /**
     * Public downloads folder, where the end-to-end test expects the saved file.
     */
    final File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    /**
     * Read when the test object is built, so tearDown can restore SDK_INT after a test changes it.
     */
    final int sdk = Build.VERSION.SDK_INT;

    @Before
    public void setUp() {
        // Granted up front so a download is never held back by a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        AppConfig.useX5Core = false;
        ScreenInfo.cache.clear();
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Polls up to 1000 times with 10 ms sleeps, roughly ten seconds, and fails the test if the
     * condition never holds.
     */
    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail();
    }

    /**
     * Clicks the first Button in the tree whose text equals text and returns performClick's
     * result; false if none matches.
     */
    static boolean click(View view, CharSequence text) {
        if (view instanceof Button && text.equals(((Button) view).getText())) {
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (click(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    String serve(String path, HttpHandler handler) throws IOException {
        // Port 0 lets the system pick a free port; the URL is built from the port actually bound.
        // A second call replaces the field, so the first server must be stopped first.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(path, handler);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    void download(boolean x5) throws Exception {
        AppConfig.useX5Core = x5;
        activity = StartTest.start();
        byte[] body = new byte[20000];
        // A fixed seed makes the 20000 bytes the same on every run.
        new Random(4).nextBytes(body);
        String url = serve("/f/data.bin", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        // Calls the engine's download listener directly, with empty user agent, disposition and
        // MIME type, and the true length.
        shadowOf(x5 ? activity.x5Browser.getView() : activity.systemBrowser).getDownloadListener()
                .onDownloadStart(url, "", "", "", body.length);
        // Waits for the download prompt, an AlertDialogBuilder.
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialogBuilder);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(click(prompt.getWindow().getDecorView(), activity.getString(R.string.dialog_action_download)));
        // The finishing toast marks the end of the download.
        until(() -> ShadowToast.getLatestToast() != null);
        File file = new File(dir, "data.bin");
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
        String size = HashHelper.formatFileSize(body.length);
        // The title shows the name, then the done size over the total, equal once finished.
        assertTrue(activity.titleView.getText().toString().startsWith("data.bin\n" + size + "/" + size));
        assertEquals(String.format(activity.getString(R.string.f_s_saved_opendir), file.getPath()), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.footerView.getVisibility());
        // After the download an AlertDialogWrapper is left showing.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialogWrapper && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void systemEngineDownloads() throws Exception {
        download(false);
    }

    @Test
    public void x5EngineDownloads() throws Exception {
        download(true);
    }

    @Test
    public void outsideAppTakesTheLink() throws Exception {
        activity = StartTest.start();
        // Another app's activity that claims http VIEW intents for host h.
        ComponentName other = new ComponentName("other.app", "other.app.Get");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataAuthority("h", null);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(other);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(other, filter);
        // A link that app can open is handed to it, and no prompt dialog is shown.
        shadowOf(activity.systemBrowser).getDownloadListener().onDownloadStart("http://h/a.apk", "", "", "", 1);
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("other.app", shadowOf(activity).getNextStartedActivity().getPackage());
        assertNull(ShadowDialog.getLatestDialog());
    }

    String shown(String url) {
        // Runs app.dialog.DownloadTask on the test thread and returns the text of the prompt it
        // shows.
        new app.dialog.DownloadTask(activity, activity, url).run();
        return ((AlertDialogBuilder) ShadowDialog.getLatestDialog()).message.toString();
    }

    @Test
    public void displayNames() throws Exception {
        activity = StartTest.start();
        // The runtime marker is sought in the lowercased URL, which it never matches: the suffix
        // rule names it.
        String marker = TextDecoder.decode(app.dialog.DownloadTask.decodeText("YmLEgceaYsSVWThlYXhKUEZxMlBFZ3k1aGNHdkZxMlBFZzhlWXg1ekVrdz09x5pixJVhZsSD"));
        String long35 = "abcdefghijklmnopqrstuvwxyz0123456.zip";
        String noSlash = "x".repeat(50);
        ScreenInfo.cache.put("http://h/c", "cached");
        // The cache entry for this URL wins over every naming rule.
        String[][] cases = {
                {"http://h/" + marker + "/App.ZIP", "app.zip"},
                {"http://h/get?f=b.txt", (md5("http://h/get?f=b.txt") + ".txt").substring(6)},
                {"http://h/d/budget.xlsx", "budget.xlsx"},
                {"http://h/d/" + long35, long35.substring(long35.length() - 30)},
                {noSlash, ".." + noSlash.substring(10)},
                {"http://h/c", "cached"},
        };
        for (String[] c : cases) {
            // The URL is the failure message, so a failing case is named.
            assertEquals(c[0], String.format(activity.getString(R.string.dialog_prompt_download_detail), c[1]), shown(c[0]));
        }
    }

    static String md5(String text) throws Exception {
        // Lowercase hex MD5 of the text's bytes in the platform charset, zero-padded to 32 digits.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes())));
    }

    ResponseCallback callback() {
        // Callback for the requests below, carrying an ActionClickListener2 for the same URL.
        ResponseCallback callback = new ResponseCallback(20, activity);
        callback.data = new ActionClickListener2(activity, "http://h/n.bin", 0);
        return callback;
    }

    DownloadTask task() {
        // Built by hand rather than through DownloadDispatcher, so no worker runs and enqueue can
        // be driven on the test thread.
        DownloadTask task = new DownloadTask();
        task.task = new DownloadRequest("http://h/n.bin", dir.getPath(), "n.bin", callback());
        task.notifier = task.task.config;
        task.pending = new LinkedBlockingQueue<>();
        return task;
    }

    static String percent(long value) {
        // Formats a value with the pattern from DownloadTask.unwrap and adds %, as the title shows
        // it.
        return new DecimalFormat(TextDecoder.decodeUrlString(DownloadTask.unwrap(
                "Ye6fiMSJx5zDucSJeDV4aHhKUEZxMlBFZ3lNdU1EREZxMlBFZzJMSG5NU1THnMO5xInHmMO8xIs="))).format(value) + "%";
    }

    @Test
    public void progressPercentIsFlooredAndTotalKeptWhole() {
        activity = StartTest.start();
        DownloadTask task = task();
        task.task.config.totalBytes = 2048;
        // 2047 of 2048 is 99.95%, shown as 99, never rounded up to 100.
        task.enqueue(new TaskMessage(task.task.id, (byte) 3, 2047, 2048, null));
        assertTrue(activity.titleView.getText().toString().contains(" " + percent(99)));
        task.task.config.totalBytes = 3221225472L;
        // 1073741824 of 3221225472 is 33%; the total is above Integer.MAX_VALUE, and the formatted
        // size must still be the whole total.
        task.enqueue(new TaskMessage(task.task.id, (byte) 3, 1073741824, 3221225472L, null));
        String text = activity.titleView.getText().toString();
        assertTrue(text, text.contains("/" + HashHelper.formatFileSize(3221225472L) + " ") && text.contains(" " + percent(33)));
    }

    @Test
    public void finishedTaskDropsLaterMessages() {
        activity = StartTest.start();
        DownloadTask task = task();
        // A kind 2 message alone leaves the task set.
        task.enqueue(new TaskMessage(task.task.id, (byte) 2, 0, 2, null));
        assertNotNull(task.task);
        TaskMessage late = new TaskMessage(task.task.id, (byte) 3, 1, 2, null);
        // Put in the queue directly, ahead of the task finishing.
        task.pending.offer(late);
        task.checkFinished(-1);
        assertNull(task.task);
        // After checkFinished cleared the task, enqueue adds nothing: the queue still holds only
        // the earlier message.
        task.enqueue(late);
        assertEquals(1, task.pending.size());
        // Handling that stale message with no task throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, task::handleNext);
    }

    @Test
    public void workerEndsOnErrorAndOnStop() throws Exception {
        activity = StartTest.start();
        // A 404 with no body ends the worker, which clears task.
        DownloadTask failed = DownloadDispatcher.start(activity, serve("/missing.bin", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        }), callback());
        until(() -> failed.task == null);
        // Stopped here, since serve stores only the newest server and tearDown stops only that
        // one.
        server.stop(0);
        CountDownLatch stopped = new CountDownLatch(1);
        DownloadTask task = DownloadDispatcher.start(activity, serve("/slow.bin", exchange -> {
            exchange.sendResponseHeaders(200, 20000);
            // Sends half the announced 20000 bytes, then holds the rest until the latch opens,
            // keeping the download running.
            exchange.getResponseBody().write(new byte[10000]);
            exchange.getResponseBody().flush();
            try {
                stopped.await();
                exchange.getResponseBody().write(new byte[10000]);
            } catch (Exception ignored) {
            }
            exchange.close();
        }), callback());
        until(() -> DownloadPool.running.contains(task.task));
        activity.footerView.setVisibility(View.VISIBLE);
        // The stop action on rightButton hides the footer at once.
        new ActionClickListener(activity, 1).onClick(activity.rightButton);
        assertEquals(View.GONE, activity.footerView.getVisibility());
        stopped.countDown();
        // Releasing the server lets the stopped worker end; neither ending shows a toast, and the
        // 404 leaves no missing.bin behind.
        until(() -> task.task == null);
        assertNull(ShadowToast.getLatestToast());
        assertFalse(new File(dir, "missing.bin").exists());
    }

    Intent open(File file) {
        // -1 is DialogInterface.BUTTON_POSITIVE, and kind 6 opens the file in the given activity.
        new DialogClickListener(1, new DispatchTask(file, 6, activity)).onClick(new Dialog(activity), -1);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void openFileOnBothSdkBranches() throws Exception {
        activity = StartTest.start();
        File file = new File(Environment.getExternalStorageDirectory(), "o.txt");
        // The manifest cannot name the provider's authority, a hidden literal: it is registered
        // here under the program's runtime value.
        ProviderInfo info = activity.getPackageManager().resolveContentProvider("app.boot.fileprovider", PackageManager.GET_META_DATA);
        info.authority = activity.getPackageName() + TextDecoder.decode(DialogClickListener.decodeText(
                "7p+Iw7nEkcO6x5zEi3g1enVuNGpFaWNXclk4U0RMbVpwYkdWUWNtOTJhV1JsY3NXclk4U0R4NVpqeElzPcO6x5zEi2TDvMSR"));
        shadowOf(activity.getPackageManager()).addOrUpdateProvider(info);
        // The file must exist; one byte is enough.
        Files.write(file.toPath(), new byte[1]);
        Intent intent = open(file);
        // At the default SDK the file goes out as a content URI with a read grant, and its type is
        // text/plain from the .txt ending.
        assertEquals("content", intent.getData().getScheme());
        assertEquals("text/plain", intent.getType());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION, intent.getFlags());
        // At API 23 a plain file URI is sent without the read grant; tearDown restores SDK_INT.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
        intent = open(file);
        assertEquals(Uri.fromFile(file), intent.getData());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
    }
}
