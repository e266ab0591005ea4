// Stand-in for a Google Play services maps class under the shrunk name k.java uses (not served here): one item of a polyline's stroke pattern (the library's PatternItem).
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A stroke pattern item (a dash, dot or gap) and its length in pixels.
 */
public class i implements Parcelable {
    public static final Parcelable.Creator<i> CREATOR = new Parcelable.Creator<i>() {
        @Override
        public i createFromParcel(Parcel in) {
            return new i(in.readInt(), in.readFloat());
        }

        @Override
        public i[] newArray(int size) {
            return new i[size];
        }
    };
    private final int type;
    private final float length;

    public i(int type, float length) {
        this.type = type;
        this.length = length;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeFloat(length);
    }
}
