/*
 * Stand-in for Xiaomi push (com.xiaomi.mipush.sdk), which is not served and needs Xiaomi's push
 * service on the phone. A plain stand-in: registration, alias and pause state are kept in memory,
 * and MiPushServer hands push messages and command results to the app's receiver the way the
 * system would.
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

/**
 * Only content here; the SDK's message also has title, description and extras.
 */
public class MiPushMessage implements Serializable {
    private final String content;
    private final boolean passThrough;

    public MiPushMessage(String content, boolean passThrough) {
        this.content = content;
        this.passThrough = passThrough;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "MiPushMessage{content=" + content + ", passThrough=" + passThrough + "}";
    }
}
