// Stand-in for a Google Play services maps class under the shrunk name k.java uses (not served here): a polyline's end cap (the library's Cap).
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A polyline cap, sent to and read from the polyline delegate by its type.
 */
public class d implements Parcelable {
    public static final Parcelable.Creator<d> CREATOR = new Parcelable.Creator<d>() {
        @Override
        public d createFromParcel(Parcel in) {
            return new d(in.readInt());
        }

        @Override
        public d[] newArray(int size) {
            return new d[size];
        }
    };
    private final int type;

    public d(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
    }
}
