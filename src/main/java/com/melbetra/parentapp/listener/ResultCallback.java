/*
 * Single callback that hands one String result to its implementer.
 */
package com.melbetra.parentapp.listener;

public interface ResultCallback {

    public void onResult(String s);

}
