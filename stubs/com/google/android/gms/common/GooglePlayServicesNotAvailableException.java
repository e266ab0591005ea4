// Stand-in for Google Play services common (not served here): thrown when no Play services host is there.
package com.google.android.gms.common;

/**
 * Thrown when the Play services host that would serve a request is not installed.
 */
public class GooglePlayServicesNotAvailableException extends Exception {
    public final int errorCode;

    public GooglePlayServicesNotAvailableException(int errorCode) {
        this.errorCode = errorCode;
    }
}
