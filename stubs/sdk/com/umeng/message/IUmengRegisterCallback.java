// Stand-in for Umeng push's IUmengRegisterCallback (com.umeng.message), written from the callers.
package com.umeng.message;

/**
 * Told the device's registration id once {@link PushAgent#enable()} has registered it.
 */
public interface IUmengRegisterCallback {
    void onRegistered(String registrationId);
}
