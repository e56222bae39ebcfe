// Stand-in for MobTools' FakeActivity (com.mob.tools), written from the callers.
package com.mob.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * A page run inside the host activity {@link MobUIShell}: show() starts the host, which sets
 * {@link #activity}, calls onCreate() and passes on its lifecycle, key events and finish.
 */
public class FakeActivity {

    protected Activity activity;
    private Context context;

    public FakeActivity() {
    }

    public void show(Context context, Intent i) {
        this.context = context;
        Intent intent = i == null ? new Intent() : new Intent(i);
        intent.setClass(context, MobUIShell.class);
        intent.putExtra(MobUIShell.EXTRA_EXECUTOR, MobUIShell.hold(this));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The host activity once shown, before that the context given to show(). */
    public Context getContext() {
        return activity != null ? activity : context;
    }

    public void onCreate() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /** Returns true to consume the key. */
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        return false;
    }

    /** Called when the host is about to finish; returns true to keep it open. */
    public boolean onFinish() {
        return false;
    }

    public final void finish() {
        if (activity != null) {
            activity.finish();
        }
    }
}
