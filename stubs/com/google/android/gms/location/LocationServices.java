// Stand-in for Google Play services location (not served here): the entry point to the location API.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

/**
 * The location API to build a client with, and the fused provider to ask for fixes.
 */
public class LocationServices {
    public static final Api API = new Api();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
}
