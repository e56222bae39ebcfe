// Stand-in for Umeng push's PushAgent (com.umeng.message), written from the callers.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The app's link to the push service, one per process. enable() registers the device (a random
 * id, kept across runs) and reports the id on the main thread. deliverCustomMessage and
 * clickNotification are how the service hands a message to the handlers the app registered.
 */
public class PushAgent {

    private static PushAgent instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> aliases = new HashMap<String, String>();
    private UmengMessageHandler messageHandler;
    private UmengNotificationClickHandler clickHandler;
    private IUmengRegisterCallback registerCallback;

    private PushAgent(Context context) {
        this.context = context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // One agent per application object: a new one (a new process, or a new test) gets a new agent.
        if (instance == null || instance.context != app) {
            instance = new PushAgent(app);
        }
        return instance;
    }

    /** The stand-in writes no debug log either way. */
    public void setDebugMode(boolean debugMode) {
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    public void setRegisterCallback(IUmengRegisterCallback callback) {
        registerCallback = callback;
    }

    public void enable() {
        String id = UmengRegistrar.getRegistrationId(context);
        if (id.length() == 0) {
            id = UUID.randomUUID().toString().replace("-", "");
            context.getSharedPreferences(UmengRegistrar.PREFS, Context.MODE_PRIVATE).edit()
                    .putString(UmengRegistrar.KEY_REGISTRATION_ID, id).commit();
        }
        final String registrationId = id;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (registerCallback != null) {
                    registerCallback.onRegistered(registrationId);
                }
            }
        });
    }

    /** Binds the alias of the given type to this device. */
    public boolean addAlias(String alias, String type) {
        synchronized (aliases) {
            aliases.put(type, alias);
        }
        return true;
    }

    /** Unbinds the alias of the given type if it is the one bound. */
    public boolean removeAlias(String alias, String type) {
        synchronized (aliases) {
            return alias != null && alias.equals(aliases.get(type)) && aliases.remove(type) != null;
        }
    }

    /** The alias bound for the type, or null. */
    public String getAlias(String type) {
        synchronized (aliases) {
            return aliases.get(type);
        }
    }

    /** A custom message arrives: it goes to the registered message handler. */
    public void deliverCustomMessage(UMessage msg) {
        if (messageHandler != null) {
            messageHandler.dealWithCustomMessage(context, msg);
        }
    }

    /** The user clicks the notification of a message (main thread): it goes to the click handler. */
    public void clickNotification(UMessage msg) {
        if (clickHandler != null) {
            clickHandler.dealWithCustomAction(context, msg);
        }
    }
}
