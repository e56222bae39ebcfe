// Stand-in for MobTools' MobUIShell host activity (com.mob.tools), written from the callers.
package com.mob.tools;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import java.util.HashMap;

/**
 * Host activity of a {@link FakeActivity}: takes the page handed over by show() and passes its
 * lifecycle, key-downs and finish on to it.
 */
public class MobUIShell extends Activity {

    static final String EXTRA_EXECUTOR = "com.mob.tools.EXECUTOR";
    private static final HashMap<String, FakeActivity> WAITING = new HashMap<String, FakeActivity>();
    private static int nextKey;

    private FakeActivity executor;

    static synchronized String hold(FakeActivity page) {
        String key = String.valueOf(++nextKey);
        WAITING.put(key, page);
        return key;
    }

    private static synchronized FakeActivity take(String key) {
        return WAITING.remove(key);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        executor = take(getIntent().getStringExtra(EXTRA_EXECUTOR));
        if (executor == null) {
            // Nothing to show, e.g. the page was lost with the process.
            super.finish();
            return;
        }
        executor.activity = this;
        executor.onCreate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (executor != null) {
            executor.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (executor != null) {
            executor.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        if (executor != null) {
            executor.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (executor != null && executor.onKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        if (executor != null && executor.onFinish()) {
            return;
        }
        super.finish();
    }
}
