// Stand-in for Google Play services places (not served here): what the autocomplete screen may suggest.
package com.google.android.gms.location.places;

/**
 * Limits autocomplete suggestions to a place type and a country.
 */
public class AutocompleteFilter {
    public static final int TYPE_FILTER_ADDRESS = 2;
    private final int typeFilter;
    private final String country;

    private AutocompleteFilter(int typeFilter, String country) {
        this.typeFilter = typeFilter;
        this.country = country;
    }

    public int getTypeFilter() {
        return typeFilter;
    }

    public String getCountry() {
        return country;
    }

    public static final class Builder {
        private int typeFilter;
        private String country;

        public Builder setTypeFilter(int typeFilter) {
            this.typeFilter = typeFilter;
            return this;
        }

        /**
         * Sets the two-letter country code, e.g. "IN".
         */
        public Builder setCountry(String country) {
            this.country = country;
            return this;
        }

        public AutocompleteFilter build() {
            return new AutocompleteFilter(typeFilter, country);
        }
    }
}
