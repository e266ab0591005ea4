/*
 * Callback receiving two strings: a message and a decorator message.
 */
package com.melbetra.parentapp.listener;

public interface MessageListener {


    void onResultMessage(String Msg, String decoratorMessage);
}
