// Stand-in for Google Play services common (not served here): the result a failed connection reports.
package com.google.android.gms.common;

/**
 * What a failed connection attempt reports. The stand-in's clients always connect, so none is made.
 */
public final class ConnectionResult {
}
