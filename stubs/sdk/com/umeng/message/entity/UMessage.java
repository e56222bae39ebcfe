// Stand-in for Umeng push's UMessage (com.umeng.message.entity), written from the callers.
package com.umeng.message.entity;

import java.util.Map;

/**
 * One pushed message: its custom text and its extra key/value pairs.
 */
public class UMessage {
    public String custom;
    public Map<String, String> extra;

    @Override
    public String toString() {
        return "UMessage{custom=" + custom + ", extra=" + extra + "}";
    }
}
