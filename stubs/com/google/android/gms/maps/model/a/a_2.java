// Stand-in for a Google Play services maps internal under the shrunk name k.java uses (not served here): the polyline delegate interface (the library's IPolylineDelegate).
package com.google.android.gms.maps.model.a;

import android.os.IInterface;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * The remote polyline a Polyline drives; k is its binder proxy. The real names are in the comments.
 */
public interface a_2 extends IInterface {
    void a(); // remove()

    String b(); // getId()

    void a(List<LatLng> points); // setPoints

    List<LatLng> c(); // getPoints()

    void a(float width); // setWidth

    float d(); // getWidth()

    void a(int color); // setColor

    int e(); // getColor()

    void b(float zIndex); // setZIndex

    float f(); // getZIndex()

    void a(boolean visible); // setVisible

    boolean g(); // isVisible()

    void b(boolean geodesic); // setGeodesic

    boolean h(); // isGeodesic()

    boolean a(a_2 other); // equalsRemote

    int i(); // hashCodeRemote()

    void c(boolean clickable); // setClickable

    boolean j(); // isClickable()

    void a(com.google.android.gms.maps.model.d cap); // setStartCap

    com.google.android.gms.maps.model.d k(); // getStartCap()

    void b(com.google.android.gms.maps.model.d cap); // setEndCap

    com.google.android.gms.maps.model.d l(); // getEndCap()

    void b(int jointType); // setJointType

    int m(); // getJointType()

    void b(List<com.google.android.gms.maps.model.i> pattern); // setPattern

    List<com.google.android.gms.maps.model.i> n(); // getPattern()

    void a(com.google.android.gms.b.a_2 tag); // setTag

    com.google.android.gms.b.a_2 o(); // getTag()
}
