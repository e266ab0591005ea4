// Stand-in for Google Play services places (not served here): the Intent to the host's autocomplete screen and its result.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

/**
 * Builds the Intent that opens the Play services host's autocomplete screen, and reads the place
 * or the status back from the Intent that screen returns. The screen itself is the host's.
 */
public class PlaceAutocomplete {
    public static final int MODE_OVERLAY = 2;
    public static final int RESULT_ERROR = 2;
    /** The action of the autocomplete screen's Intent. */
    public static final String ACTION = "com.google.android.gms.location.places.ui.AUTOCOMPLETE";
    /** Extras of the launch Intent. */
    public static final String EXTRA_MODE = "mode", EXTRA_TYPE_FILTER = "type_filter", EXTRA_COUNTRY = "country";
    /** Extras of the result Intent: the chosen place, or the error status. */
    public static final String EXTRA_NAME = "place_name", EXTRA_LATITUDE = "place_latitude",
            EXTRA_LONGITUDE = "place_longitude", EXTRA_STATUS_CODE = "status_code", EXTRA_STATUS_MESSAGE = "status_message";

    /**
     * Reads the chosen place from a RESULT_OK Intent.
     */
    public static Place getPlace(Context context, Intent intent) {
        final CharSequence name = intent.getCharSequenceExtra(EXTRA_NAME);
        final LatLng latLng = new LatLng(intent.getDoubleExtra(EXTRA_LATITUDE, 0), intent.getDoubleExtra(EXTRA_LONGITUDE, 0));
        return new Place() {
            @Override
            public CharSequence getName() {
                return name;
            }

            @Override
            public LatLng getLatLng() {
                return latLng;
            }
        };
    }

    /**
     * Reads the status from a RESULT_ERROR Intent.
     */
    public static Status getStatus(Context context, Intent intent) {
        return new Status(intent.getIntExtra(EXTRA_STATUS_CODE, 0), intent.getStringExtra(EXTRA_STATUS_MESSAGE));
    }

    public static class IntentBuilder {
        private final Intent intent;

        public IntentBuilder(int mode) {
            intent = new Intent(ACTION).putExtra(EXTRA_MODE, mode);
        }

        public IntentBuilder setFilter(AutocompleteFilter filter) {
            intent.putExtra(EXTRA_TYPE_FILTER, filter.getTypeFilter()).putExtra(EXTRA_COUNTRY, filter.getCountry());
            return this;
        }

        /**
         * Returns the Intent; throws GooglePlayServicesNotAvailableException when no installed
         * host has the autocomplete screen.
         */
        public Intent build(Activity activity) throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
                throw new GooglePlayServicesNotAvailableException(1);
            }
            return intent;
        }
    }
}
