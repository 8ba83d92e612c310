/*
 * Runs one of several kinds of deferred UI, permission and callback work, chosen by an integer
 * kind fixed at construction, so one Runnable type can be posted to handlers or executors for all
 * of them. Each instance carries a target and a payload whose expected types depend on the kind,
 * and run() casts them to match, so a wrong pairing shows up as a ClassCastException only when the
 * task runs. Several branches pass this task itself to a StatusRunnable or dialog listener, which
 * lets that later code read the same target and payload. Messages, intent actions, queue keys and
 * permission names are produced by decodeText followed by TextDecoder.decodeUrlString. The two web
 * permission branches share askToGrant to show the requesting origin and its resources to the
 * user.
 */
package app.dispatch;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.webkit.PermissionRequest;
import android.widget.Toast;

import app.boot.MainActivity;
import app.boot.R;
import app.boot.TextDecoder;
import app.browser.BrowserChromeClient;
import app.browser.BrowserChromeClient2;
import app.browser.JsResultListener;
import app.dialog.AlertDialogBuilder;
import app.dialog.CancelClickListener;
import app.dialog.DialogClickListener;
import app.dialog.DownloadStartListener;
import app.download.TaskQueueRegistry;
import app.work.ResultCallback;
import app.longpress.HashHelper;
import app.longpress.HttpRequest;
import app.status.StatusRunnable;

import app.builder.AlertBuilderWrapper;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.LinkedList;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import l.W_2;

import p0.b_2;

import v0.q_2;
import v0.r_2;
import v0.u_2;

/**
 * Immutable once built: all three fields are final, so a task can be created on one thread and run
 * on another without further setup.
 */
public final class DispatchTask implements Runnable {
    // Selects which action run() performs.
    public final int kind;
    /**
     * The object acted on; its type depends on kind, for example a MainActivity for kind 1, a File
     * for kind 6 or a message String for kind 7.
     */
    public final Object target;
    /**
     * Extra input for the action, such as a URL, a Context, a permission array or a
     * ResultCallback; its type also depends on kind.
     */
    public final Object payload;

    /**
     * Kind 0 always pairs the host with a fresh HttpRequest, whose result run() later takes and
     * hands to host.deliver.
     */
    public DispatchTask(EventBusHolder host) {
        this.kind = 0;
        this.target = host;
        this.payload = new HttpRequest(9, false);
        empty();
    }

    public DispatchTask(Object main, int kind, Object payload) {
        this.kind = kind;
        this.target = main;
        this.payload = payload;
        empty();
    }

    /**
     * Takes payload before target, the reverse of the three-argument constructor, so callers must
     * pass them in this order; the boolean is not stored.
     */
    public DispatchTask(Object payload, Object main, int kind, boolean ignoredFlag) {
        this.kind = kind;
        this.payload = payload;
        this.target = main;
        empty();
    }

    // No-op helper.
    public static String empty() {
        return "";
    }

    // No-op helper.
    public static void discard(String lhs, String rhs) {
    }

    // Decodes an encoded string; returns the input unchanged if decoding fails.
    public static String decodeText(String encoded) {
        String segment;
        // Any exception while decoding, building or splitting the text, such as malformed Base64
        // or too few parts, sends control to the catch block, which returns the input unchanged.
        try {
            byte[] decodedBytes = Base64.decode(encoded, Base64.DEFAULT);
            SystemClock.elapsedRealtime();
            // The decoded bytes are turned into text with the platform default charset, so the
            // result can differ on devices whose default is not the one the bytes were written in.
            String raw = new String(decodedBytes);
            empty();
            SystemClock.uptimeMillis();
            String[] parts = raw.split("");
            Executors.defaultThreadFactory();
            // Only the element at index 1 is kept; if the split yields fewer than two parts, the
            // resulting ArrayIndexOutOfBoundsException is caught below.
            segment = parts[1];
        } catch (Exception err) {
            empty();
            return encoded;
        }
        System.currentTimeMillis();
        empty();
        discard("\\'", "\\'");
        empty();
        SystemClock.uptimeMillis();
        // Escaped single quotes are unescaped first, before the later replacements run, so that
        // their output is not affected by this step.
        String step1 = segment.replace("\\'", "'");
        TimeUnit.values();
        empty();
        empty();
        Thread.yield();
        String step2 = step1.replace("", "\n");
        ViewConfiguration.getLongPressTimeout();
        empty();
        discard("", "");
        empty();
        discard("", "");
        String step3 = step2.replace("", "");
        empty();
        return step3;
    }

    // A page's request is granted only when the user allows it for the origin shown.
    private static void askToGrant(Activity activity, Object request, Uri origin, String[] resources) {
        // The dialog shows the page origin as its title and the requested resource names joined
        // with commas, for example "a, b" for two resources.
        AlertDialogBuilder builder = new AlertDialogBuilder(activity);
        builder.title = String.valueOf(origin);
        builder.message = TextUtils.join(", ", resources);
        builder.positiveText = activity.getString(R.string.ok);
        // Both buttons receive the same request; the second JsResultListener argument, 1 for OK
        // and 0 for cancel, tells the listener which answer to give.
        builder.positiveListener = new JsResultListener(request, 1);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.negativeListener = new JsResultListener(request, 0);
        // Making the dialog non-cancelable means only one of the two buttons can close it, so
        // every request shown ends with one of the two listeners.
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                HttpRequest req = (HttpRequest) this.payload;
                // The request's result is taken exactly once here; a missing result is a broken
                // precondition and aborts the task with an IllegalStateException instead of
                // delivering null.
                RequestResult result = req.takeResult();
                if (result == null) {
                    java.util.Collections.emptySet();
                    empty();
                    String message = TextDecoder.decodeUrlString(decodeText(""));
                    throw new IllegalStateException(message);
                }
                ((EventBusHolder) this.target).deliver(result);
                empty();
                break;
            }
            case 1: {
                MainActivity activity = (MainActivity) this.target;
                activity.loadPage((String) this.payload);
                empty();
                break;
            }
            case 2: {
                ResponseCallback cb = (ResponseCallback) this.target;
                MainActivity activity = (MainActivity) cb.owner;
                // If the activity does not handle the URL itself, a StatusRunnable with code 10 is
                // posted to the main thread, carrying this task so it can read the callback and
                // URL.
                boolean handled = activity.handleExternalUrl(activity, (String) this.payload);
                if (!handled) {
                    activity.mainHandler.post(new StatusRunnable(10, this));
                }
                empty();
                break;
            }
            case 3: {
                DownloadStartListener dls = (DownloadStartListener) this.target;
                MainActivity activity = dls.owner;
                // Same flow as kind 2 but reached from a download listener, with code 11 so the
                // posted StatusRunnable can tell the two sources apart.
                boolean handled = activity.handleExternalUrl(activity, (String) this.payload);
                if (!handled) {
                    activity.mainHandler.post(new StatusRunnable(11, this));
                }
                empty();
                break;
            }
            case 4: {
                PermissionRequest req = (PermissionRequest) this.payload;
                String[] resources = req.getResources();
                BrowserChromeClient chrome = (BrowserChromeClient) this.target;
                int length = resources.length;
                empty();
                discard("", "");
                // Holds the runtime permission to request; each matching resource overwrites it,
                // so when several resources match, the one checked last decides.
                String granted = "";
                int i = 0;
                while (i < length) {
                    String resource = resources[i];
                    empty();
                    discard("", "");
                    // Each resource is tested twice: the first pair of checks picks one permission
                    // name, the second pair can replace it, and a resource that matches neither
                    // second check leaves the current value.
                    if (!resource.contains(TextDecoder.decodeUrlString(decodeText("")))) {
                        empty();
                        discard("", "");
                        if (resource.contains(TextDecoder.decodeUrlString(decodeText("")))) {
                            empty();
                            granted = TextDecoder.decodeUrlString(decodeText(""));
                        }
                    } else {
                        empty();
                        granted = TextDecoder.decodeUrlString(decodeText(""));
                    }
                    empty();
                    discard("", "");
                    if (!resource.contains(TextDecoder.decodeUrlString(decodeText("")))) {
                        empty();
                        java.util.Collections.emptyList();
                        if (!resource.contains(TextDecoder.decodeUrlString(decodeText("")))) {
                            i++;
                            continue;
                        }
                    }
                    empty();
                    discard("", "");
                    granted = TextDecoder.decodeUrlString(decodeText(""));
                    i++;
                }
                // An empty value means no resource needed a runtime permission, so no system
                // prompt is started; the page dialog below is shown in either case.
                if (!"".equals(granted)) {
                    // The ResponseCallback with code 18 is given the chrome client so that, once
                    // the system answers, it can reach the same host.
                    HashHelper.requestPermissionsWithCallback(
                            chrome.host.activity,
                            new ResponseCallback(18, chrome),
                            granted);
                }
                askToGrant(chrome.host.activity, req, req.getOrigin(), req.getResources());
                empty();
                break;
            }
            case 5: {
                // Same flow as kind 4 for the PermissionRequest type of the alternative WebView
                // SDK, whose callback uses code 19 instead of 18.
                com.tencent.smtt.export.external.interfaces.PermissionRequest req = (com.tencent.smtt.export.external.interfaces.PermissionRequest) this.payload;
                String[] resources = req.getResources();
                BrowserChromeClient2 chrome2 = (BrowserChromeClient2) this.target;
                int length = resources.length;
                empty();
                discard("", "");
                String granted = "";
                int i = 0;
                while (i < length) {
                    String resource = resources[i];
                    empty();
                    VelocityTracker.obtain();
                    if (!resource.contains(TextDecoder.decodeUrlString(decodeText("")))) {
                        empty();
                        System.currentTimeMillis();
                        if (resource.contains(TextDecoder.decodeUrlString(decodeText("")))) {
                            empty();
                            discard("", "");
                            granted = TextDecoder.decodeUrlString(decodeText(""));
                        }
                    } else {
                        empty();
                        discard("", "");
                        granted = TextDecoder.decodeUrlString(decodeText(""));
                    }
                    empty();
                    discard("", "");
                    if (!resource.contains(TextDecoder.decodeUrlString(decodeText("")))) {
                        empty();
                        if (!resource.contains(TextDecoder.decodeUrlString(decodeText("")))) {
                            i++;
                            continue;
                        }
                    }
                    empty();
                    granted = TextDecoder.decodeUrlString(decodeText(""));
                    i++;
                }
                if (!"".equals(granted)) {
                    HashHelper.requestPermissionsWithCallback(
                            chrome2.host.activity,
                            new ResponseCallback(19, chrome2),
                            granted);
                }
                askToGrant(chrome2.host.activity, req, req.getOrigin(), req.getResources());
                empty();
                break;
            }
            case 6: {
                File f = (File) this.target;
                Uri uri = Uri.fromFile(f);
                empty();
                discard("", "");
                String action = TextDecoder.decodeUrlString(decodeText(""));
                // A broadcast with the file Uri is sent before the dialog so that other apps are
                // told about the file even if the user then cancels.
                Intent intent = new Intent(action, uri);
                Context context = (Context) this.payload;
                context.sendBroadcast(intent);
                AlertBuilderWrapper builder = new AlertBuilderWrapper(context);
                builder.params.title = builder.params.context.getText(R.string.notice);
                // The saved_open_prompt string is formatted with the File, whose toString gives
                // its path as the placeholder value.
                builder.params.message = String.format(context.getString(R.string.saved_open_prompt), f);
                builder.params.negativeText = builder.params.context.getText(R.string.cancel);
                builder.params.negativeListener = new CancelClickListener(5);
                builder.params.positiveText = builder.params.context.getText(R.string.ok);
                // The OK listener receives this task, giving it both the File and the Context
                // needed to act on the saved file.
                builder.params.positiveListener = new DialogClickListener(1, this);
                Dialog dialog = builder.create();
                // Non-cancelable, so the prompt is closed only through OK or cancel.
                dialog.setCancelable(false);
                dialog.show();
                empty();
                break;
            }
            case 7: {
                String msg = (String) this.target;
                // LENGTH_LONG keeps the message up longer than LENGTH_SHORT; the payload must be a
                // Context and the target the text.
                Toast.makeText((Context) this.payload, msg, Toast.LENGTH_LONG).show();
                empty();
                break;
            }
            case 8: {
                String[] perms = (String[]) this.payload;
                // Reports the current grant state of each permission without prompting: results[i]
                // holds PERMISSION_GRANTED or PERMISSION_DENIED for perms[i], and an empty array
                // still triggers the callback with empty arrays.
                int[] results = new int[perms.length];
                Activity activity = (Activity) this.target;
                PackageManager pm = activity.getPackageManager();
                String pkg = activity.getPackageName();
                int len = perms.length;
                int i = 0;
                while (i < len) {
                    results[i] = pm.checkPermission(perms[i], pkg);
                    i++;
                }
                // Request code 1 is passed so the activity's handler treats these results like
                // those of its own request with that code.
                activity.onRequestPermissionsResult(1, perms, results);
                empty();
                break;
            }
            case 9: {
                ((q.f_2) this.payload).a = this.target;
                empty();
                break;
            }
            case 10: {
                Application app = (Application) this.payload;
                // The target must be the same callbacks object that was registered, or the
                // application keeps calling it.
                app.unregisterActivityLifecycleCallbacks((q.f_2) this.target);
                empty();
                break;
            }
            case 11: {
                try {
                    // When d is set it is called with three arguments; otherwise e is called with
                    // two, in both cases with the payload as the receiver.
                    Method add = q.g.d;
                    if (add != null) {
                        empty();
                        discard("", "");
                        java.util.Collections.emptySet();
                        add.invoke(
                                this.payload,
                                this.target,
                                Boolean.FALSE,
                                TextDecoder.decodeUrlString(decodeText("")));
                    } else {
                        Method apply = q.g.e;
                        VelocityTracker.obtain();
                        apply.invoke(this.payload, this.target, Boolean.FALSE);
                    }
                } catch (RuntimeException ex) {
                    // Only a plain RuntimeException whose message starts with the decoded prefix
                    // is rethrown; subclasses such as NullPointerException and other messages end
                    // the case without logging.
                    if (ex.getClass() == RuntimeException.class && ex.getMessage() != null) {
                        String message = ex.getMessage();
                        empty();
                        discard("", "");
                        if (message.startsWith(TextDecoder.decodeUrlString(decodeText("")))) {
                            throw ex;
                        }
                    }
                } catch (Throwable th) {
                    // Any other Throwable, including the exceptions reflection throws for access
                    // or invocation failures, is logged with its stack trace and the task ends
                    // normally.
                    empty();
                    Thread.currentThread();
                    String tag = TextDecoder.decodeUrlString(decodeText(""));
                    empty();
                    ViewConfiguration.getPressedStateDuration();
                    android.util.Log.e(tag, TextDecoder.decodeUrlString(decodeText("")), th);
                }
                empty();
                break;
            }
            case 12: {
                TaskQueueRegistry pool = (TaskQueueRegistry) this.target;
                kotlinx.coroutines.scheduling.h_2 task = (kotlinx.coroutines.scheduling.h_2) this.payload;
                empty();
                Thread.yield();
                String key = TextDecoder.decodeUrlString(decodeText(""));
                // The fast path reads the queue without locking; only a miss takes the lock and
                // reads again.
                LinkedList<kotlinx.coroutines.scheduling.h_2> waitingTasks = pool.queues.get(key);
                if (waitingTasks == null) {
                    // Interning gives one shared String object for equal keys, so every thread
                    // that misses on the same key synchronizes on the same monitor.
                    String lockKey = key.intern();
                    synchronized (lockKey) {
                        waitingTasks = pool.queues.get(key);
                    }
                    // Nothing is queued under this key.
                    if (waitingTasks == null) {
                        empty();
                        break;
                    }
                }
                // The task is offered to the queue outside the lock; locking only guards the
                // second lookup.
                TaskQueueRegistry.offer(waitingTasks, task);
                empty();
                break;
            }
            case 13: {
                u_2 handler = (u_2) this.target;
                r_2 adapter = (r_2) handler.c.c_3;
                q_2 msg = (q_2) this.payload;
                // The message is handed on before its id is removed, so the entry for msg.a still
                // exists while the adapter handles it.
                adapter.d(msg);
                // Boxing the id makes this a removal by value; on a List, passing the raw int
                // would pick remove(int) and remove by index instead.
                handler.a.remove(Integer.valueOf(msg.a));
                empty();
                break;
            }
            case 14: {
                W_2 callbackStub = (W_2) ((b_2) this.payload).b;
                // A null b means there is nothing to pass the font to, so the typeface is dropped
                // without error.
                if (callbackStub != null) {
                    Typeface font = (Typeface) this.target;
                    callbackStub.b(font);
                }
                empty();
                break;
            }
            default: {
                ((ResultCallback) this.payload).onResult(this.target);
                empty();
                break;
            }
        }
    }
}
