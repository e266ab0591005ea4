// Stand-in for Google Play services common (not served here): an API a client is built with.
package com.google.android.gms.common.api;

/**
 * Names an API that a GoogleApiClient is built with (here only LocationServices.API).
 */
public final class Api {
}
