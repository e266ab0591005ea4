/*
 * Single no-argument callback, onAction, for telling an implementer something happened.
 */
package com.melbetra.parentapp.listener;

public interface ActionListener {
    public void onAction();
}
