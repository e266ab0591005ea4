// Stand-in for Google Play services common (not served here): thrown when the host needs the user's repair.
package com.google.android.gms.common;

/**
 * Thrown when the Play services host is there but must be updated or enabled by the user first.
 */
public class GooglePlayServicesRepairableException extends Exception {
}
