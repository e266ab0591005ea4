// Stand-in for Firebase Cloud Messaging (not served here): a push message as the host delivers it.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * A push message built from the host's Intent extras.
 */
public final class RemoteMessage {
    private final Map<String, String> data = new HashMap<>();

    /**
     * Keeps the sender's data pairs: every string extra except the host's own ("google.*",
     * "gcm.*", "from", "collapse_key", "message_type").
     */
    public RemoteMessage(Bundle extras) {
        if (extras == null) {
            return;
        }
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                    && !key.equals("from") && !key.equals("collapse_key") && !key.equals("message_type")) {
                data.put(key, (String) value);
            }
        }
    }

    public Map<String, String> getData() {
        return data;
    }
}
