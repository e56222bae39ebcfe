/*
 * Test harness shared by the screen tests. backend() starts one BackendServer per JVM and routes
 * HTTP through it with the proxy system properties. launch() and next() build activities the way
 * the system would start them. run() advances the main looper by simulated time, and waitUntil()
 * polls it in real time while network threads finish. texts() and show() read a screen back as
 * text and as a PNG. backend() must be called before the app makes any request, since the proxy
 * properties are set only there.
 */
package com.cymetra.yuesao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Plays the device for the tests and the start command: the backend stand-in, the clock, the screens. */
public final class Device {

    /**
     * One server for the whole JVM, so seeded accounts and settings survive from test to test;
     * tests therefore log in with distinct phones.
     */
    private static BackendServer backend;

    private Device() {
    }

    /** Starts the backend stand-in once per JVM and points the app's HTTP traffic at it. */
    public static synchronized BackendServer backend() {
        if (backend == null) {
            backend = BackendServer.start(0);
            System.setProperty("http.proxyHost", "localhost");
            // Every plain-HTTP request from a client that honours these JVM-wide properties goes
            // to the local server, whatever host the URL names. NoticeTest swaps the port for a
            // while and puts it back.
            System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        }
        return backend;
    }

    /** Creates, starts and resumes the activity the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            // Requires an explicit component in the intent, because the class is resolved by name.
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() runs create, start, post-create, resume and visible in order, so the
            // activity is fully on screen when returned.
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next activity the app started, launched; null when none was started. */
    public static <T extends Activity> T next() {
        // getNextStartedActivity removes the intent it returns, so each started activity is handed
        // out once; further calls give later ones or null.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : Device.<T>launch(intent);
    }

    /** Lets the clock run, firing the main looper's timers on the way. */
    public static void run(long millis) {
        // Only simulated time passes: tasks due within the span run, and no real time elapses, so
        // network threads get no chance here.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper until the condition holds, letting background threads (network) work. */
    public static boolean waitUntil(BooleanSupplier condition) {
        // A real-time budget of fifteen seconds; false means the condition never held in that
        // time.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Runs the tasks already posted to the main looper, such as callbacks posted back from
            // network threads, before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                // The real sleep gives background threads time to progress between polls.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Interruption ends the wait as a failure.
                return false;
            }
        }
        return false;
    }

    /** The texts a person sees on the screen, in layout order. */
    public static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    /**
     * Depth-first, so a parent's text comes before its children's and children come in index
     * order; an invisible or gone view drops its whole subtree.
     */
    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // An empty text falls back to the hint, so an empty input field reports its hint.
            if (text.length() == 0) {
                text = ((TextView) view).getHint();
            }
            if (text != null && text.length() > 0) {
                // Entries are joined by " | ", which is what the tests match against, e.g. "a"
                // then "b" gives "a | b".
                out.append(out.length() == 0 ? "" : " | ").append(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Prints the screen's texts and saves its picture under target/screens. */
    public static void show(Activity activity, String name) throws Exception {
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + texts(activity));
        View decor = activity.getWindow().getDecorView();
        // A fixed 480x800 frame gives every saved picture the same size, whatever display the test
        // runs with.
        int width = 480;
        int height = 800;
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and a screen saved twice under one name
        // overwrites the earlier file.
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
