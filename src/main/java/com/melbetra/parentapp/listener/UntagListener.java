/*
 * Callback UntagDriverDialog uses to report an outcome message and its request tag, or an empty
 * tag after network errors.
 */
package com.melbetra.parentapp.listener;

public interface UntagListener {
    public void onUntagFinished(String msg, String kidId);

}
