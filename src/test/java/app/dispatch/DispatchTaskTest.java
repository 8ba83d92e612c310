/*
 * Tests DispatchTask, whose run acts on its target and payload according to an integer kind, one
 * test per kind, plus PageKey equality and a DialogClickListener mode. The public static add,
 * apply and fail methods are handed to the code under test as Method objects stored in q.g.d and
 * q.g.e, and args records the arguments of the last call. tearDown clears both fields, since they
 * are static and would carry into other tests.
 */
package app.dispatch;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.Toast;

import java.util.*;

import kotlinx.coroutines.scheduling.h_2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import app.boot.MainActivity;
import app.boot.TextDecoder;
import app.dialog.DialogClickListener;
import app.download.TaskQueueRegistry;
import v0.*;

@RunWith(RobolectricTestRunner.class)
public class DispatchTaskTest {
    /**
     * Arguments of the last add or apply call.
     */
    static Object[] args;

    public static void add(Object target, Boolean flag, String tag) {
        args = new Object[] {target, flag, tag};
    }

    public static void apply(Object target, Boolean flag) {
        args = new Object[] {target, flag};
    }

    public static void fail(Object target, Boolean flag) {
        // Makes the reflective call throw, to show the failure does not leave run.
        throw new IllegalStateException();
    }

    static class Callbacks extends q.f_2 {
        /**
         * Number of onActivityCreated calls received while registered.
         */
        int created;
        public void onActivityCreated(Activity a, Bundle b) { created++; }
        public void onActivityStarted(Activity a) {}
        public void onActivityResumed(Activity a) {}
        public void onActivityPaused(Activity a) {}
        public void onActivityStopped(Activity a) {}
        public void onActivitySaveInstanceState(Activity a, Bundle b) {}
        public void onActivityDestroyed(Activity a) {}
    }

    @After
    public void tearDown() {
        q.g.d = null;
        q.g.e = null;
    }

    private static void run(Object target, int kind, Object payload) {
        new DispatchTask(target, kind, payload).run();
    }

    @Test
    public void kind7ToastsLong() {
        run("hi", 7, RuntimeEnvironment.getApplication());
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void kinds9And10SetAndUnregisterLifecycleCallbacks() {
        Application app = RuntimeEnvironment.getApplication();
        Callbacks callbacks = new Callbacks();
        // Kind 9 stores the target in the callbacks' field a.
        run("t", 9, callbacks);
        assertEquals("t", callbacks.a);
        app.registerActivityLifecycleCallbacks(callbacks);
        Robolectric.buildActivity(Activity.class).setup();
        // Kind 10 unregisters the callbacks from the application, so the second activity is not
        // counted and created stays 1.
        run(callbacks, 10, app);
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals(1, callbacks.created);
    }

    @Test
    public void kind11InvokesAddOrApplyAndLogsFailures() throws Exception {
        q.g.e = getClass().getMethod("apply", Object.class, Boolean.class);
        // With only q.g.e set, apply is called with the target and false.
        run("t", 11, null);
        assertArrayEquals(new Object[] {"t", false}, args);
        q.g.d = getClass().getMethod("add", Object.class, Boolean.class, String.class);
        // Once q.g.d is set it is used instead, receiving a third argument built from decoded
        // text.
        run("u", 11, null);
        assertArrayEquals(new Object[] {"u", false, TextDecoder.decodeUrlString(DispatchTask.decodeText(""))}, args);
        q.g.d = null;
        q.g.e = getClass().getMethod("fail", Object.class, Boolean.class);
        // The invoked method throws, yet run returns normally, so the test passes.
        run("v", 11, null);
    }

    @Test
    public void kind12QueuesOnlyUnderAnExistingKey() {
        TaskQueueRegistry pool = new TaskQueueRegistry();
        h_2 task = new h_2();
        // With no queue under the key the task is dropped and no queue is created.
        run(pool, 12, task);
        assertTrue(pool.queues.isEmpty());
        LinkedList<h_2> waiting = new LinkedList<>();
        // Once a list exists under the decoded key, the task is appended to it.
        pool.queues.put(TextDecoder.decodeUrlString(DispatchTask.decodeText("")), waiting);
        run(pool, 12, task);
        assertEquals(List.of(task), waiting);
    }

    @Test
    public void kind13DeliversAndForgetsMessage() {
        u_2 handler = new u_2();
        handler.c = new u_2();
        List<q_2> delivered = new ArrayList<>();
        handler.c.c_3 = (r_2) delivered::add;
        q_2 message = new q_2();
        message.a = 5;
        handler.a.put(5, "x");
        handler.a.put(6, "y");
        // The message goes to handler.c's c_3, and the entry of handler.a keyed by the message's a
        // (5) is removed while 6 remains.
        run(handler, 13, message);
        assertEquals(List.of(message), delivered);
        assertEquals(Set.of(6), handler.a.keySet());
    }

    @Test
    public void kind14HandsFontToCallbackIfAny() {
        p0.b_2 holder = new p0.b_2();
        // With holder.b unset, run does nothing and does not throw.
        run(Typeface.DEFAULT, 14, holder);
        Typeface[] got = {null};
        holder.b = (l.W_2) font -> got[0] = font;
        run(Typeface.DEFAULT, 14, holder);
        assertSame(Typeface.DEFAULT, got[0]);
    }

    @Test
    public void pageKeyEqualsOnSamePageAndKey() {
        MainActivity page = Robolectric.buildActivity(MainActivity.class).get();
        // Equal when both the page and an equal HashHelper match, with equal hash codes; a
        // different key, a different page or another type are unequal.
        PageKey key = new PageKey(page, new HashHelper("k"));
        PageKey same = new PageKey(page, new HashHelper("k"));
        assertEquals(key, same);
        assertEquals(key.hashCode(), same.hashCode());
        assertNotEquals(key, new PageKey(page, new HashHelper("j")));
        assertNotEquals(key, new PageKey(Robolectric.buildActivity(MainActivity.class).get(), new HashHelper("k")));
        assertNotEquals(key, "k");
    }

    @Test
    public void exitModeKeepsRunningOnOtherText() {
        // Appending x makes the text differ from the decoded one, so onClick with a null dialog
        // must return without ending the program.
        String other = DialogClickListener.decodeText("ZceUxI3DusecxIt0cnVlw7rHnMSLxavHlMSN") + "x";
        new DialogClickListener(2, other).onClick(null, 0);
    }
}
