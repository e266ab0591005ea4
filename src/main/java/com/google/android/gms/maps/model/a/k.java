/*
 * Implements the polyline interface by turning each method into a numbered call on the wrapped
 * binder. Setters put one value into the parcel from q() and pass it to b() with an odd code.
 * Getters pass an empty parcel to a() with the matching even code and read a single value back
 * from the reply. The pairs are 3/4 for points, 5/6 and 9/10 for floats, 7/8 and 23/24 for ints,
 * 11/12, 13/14 and 17/18 for flags, 19/20 and 21/22 for d values, 25/26 for i lists and 27/28 for
 * the binder-backed object.
 */
package com.google.android.gms.maps.model.a;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.internal.bal;
import com.google.android.gms.internal.ban;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Binder proxy that forwards polyline calls to the remote polyline delegate by transaction code.
 */
public final class k extends bal implements a_2 {
    /**
     * The descriptor string goes to the superclass together with the binder, so every call made
     * through this proxy is tied to that interface name.
     */
    k(IBinder binder) {
        super(binder, "com.google.android.gms.maps.model.internal.IPolylineDelegate");
    }

    /**
     * Code 1 carries no payload beyond what q() supplies; code 2 is the string getter b().
     */
    @Override
    public final void a() {
        b(1, q());
    }

    @Override
    public final void a(float f) {
        Parcel data = q();
        data.writeFloat(f);
        b(5, data);
    }

    @Override
    public final void a(int i) {
        Parcel data = q();
        data.writeInt(i);
        b(7, data);
    }

    @Override
    public final void a(com.google.android.gms.b.a_2 remote) {
        Parcel data = q();
        ban.a(data, remote);
        b(27, data);
    }

    @Override
    public final void a(com.google.android.gms.maps.model.d value) {
        Parcel data = q();
        ban.a(data, value);
        b(19, data);
    }

    /**
     * Points are written as a typed list, so their order is kept; c() rebuilds them with code 4
     * and LatLng.CREATOR.
     */
    @Override
    public final void a(List<LatLng> points) {
        Parcel data = q();
        data.writeTypedList(points);
        b(3, data);
    }

    @Override
    public final void a(boolean flag) {
        Parcel data = q();
        ban.a(data, flag);
        b(11, data);
    }

    /**
     * Unlike the setters, this passes the other proxy and waits for a reply, taking code 15 from
     * a() and reading one boolean from it.
     */
    @Override
    public final boolean a(a_2 other) {
        Parcel data = q();
        ban.a(data, other);
        Parcel reply = a(15, data);
        boolean result = ban.a(reply);
        // The reply is recycled only after its value has been read, because a recycled parcel
        // can't be read again.
        reply.recycle();
        return result;
    }

    @Override
    public final String b() {
        Parcel reply = a(2, q());
        String readString = reply.readString();
        reply.recycle();
        return readString;
    }

    @Override
    public final void b(float f) {
        Parcel data = q();
        data.writeFloat(f);
        b(9, data);
    }

    @Override
    public final void b(int i) {
        Parcel data = q();
        data.writeInt(i);
        b(23, data);
    }

    @Override
    public final void b(com.google.android.gms.maps.model.d value) {
        Parcel data = q();
        ban.a(data, value);
        b(21, data);
    }

    @Override
    public final void b(List<com.google.android.gms.maps.model.i> items) {
        Parcel data = q();
        data.writeTypedList(items);
        b(25, data);
    }

    @Override
    public final void b(boolean flag) {
        Parcel data = q();
        ban.a(data, flag);
        b(13, data);
    }

    /**
     * Parcel.createTypedArrayList returns a new list each time, or null when the remote side wrote
     * a null list.
     */
    @Override
    public final List<LatLng> c() {
        Parcel reply = a(4, q());
        ArrayList<LatLng> createTypedArrayList = reply.createTypedArrayList(LatLng.CREATOR);
        reply.recycle();
        return createTypedArrayList;
    }

    @Override
    public final void c(boolean flag) {
        Parcel data = q();
        ban.a(data, flag);
        b(17, data);
    }

    @Override
    public final float d() {
        Parcel reply = a(6, q());
        float readFloat = reply.readFloat();
        reply.recycle();
        return readFloat;
    }

    @Override
    public final int e() {
        Parcel reply = a(8, q());
        int readInt = reply.readInt();
        reply.recycle();
        return readInt;
    }

    @Override
    public final float f() {
        Parcel reply = a(10, q());
        float readFloat = reply.readFloat();
        reply.recycle();
        return readFloat;
    }

    @Override
    public final boolean g() {
        Parcel reply = a(12, q());
        boolean result = ban.a(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final boolean h() {
        Parcel reply = a(14, q());
        boolean result = ban.a(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final int i() {
        Parcel reply = a(16, q());
        int readInt = reply.readInt();
        reply.recycle();
        return readInt;
    }

    @Override
    public final boolean j() {
        Parcel reply = a(18, q());
        boolean result = ban.a(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final com.google.android.gms.maps.model.d k() {
        Parcel reply = a(20, q());
        com.google.android.gms.maps.model.d value = ban.a(reply, com.google.android.gms.maps.model.d.CREATOR);
        reply.recycle();
        return value;
    }

    @Override
    public final com.google.android.gms.maps.model.d l() {
        Parcel reply = a(22, q());
        com.google.android.gms.maps.model.d value = ban.a(reply, com.google.android.gms.maps.model.d.CREATOR);
        reply.recycle();
        return value;
    }

    @Override
    public final int m() {
        Parcel reply = a(24, q());
        int readInt = reply.readInt();
        reply.recycle();
        return readInt;
    }

    /**
     * Uses the CREATOR of the i type, which pairs with the writeTypedList in b(List) under code
     * 25.
     */
    @Override
    public final List<com.google.android.gms.maps.model.i> n() {
        Parcel reply = a(26, q());
        ArrayList<com.google.android.gms.maps.model.i> createTypedArrayList =
                reply.createTypedArrayList(com.google.android.gms.maps.model.i.CREATOR);
        reply.recycle();
        return createTypedArrayList;
    }

    /**
     * Reads a strong binder from the reply and wraps it through a_3.a, mirroring the setter under
     * code 27.
     */
    @Override
    public final com.google.android.gms.b.a_2 o() {
        Parcel reply = a(28, q());
        com.google.android.gms.b.a_2 remote = com.google.android.gms.b.a_2.a_3.a(reply.readStrongBinder());
        reply.recycle();
        return remote;
    }
}
