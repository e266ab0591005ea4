// Stand-in for a Google Play services internal under the shrunk name k.java uses (not served here): the object wrapper interface (the library's IObjectWrapper).
package com.google.android.gms.b;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.internal.bal;

/**
 * An object passed across a binder, e.g. a polyline's tag.
 */
public interface a_2 extends IInterface {
    /**
     * Turns a binder back into the interface (the library's IObjectWrapper.Stub).
     */
    final class a_3 {
        private static final String DESCRIPTOR = a_2.class.getName();

        private a_3() {
        }

        /**
         * Returns null for null, the local object behind the binder, or a proxy for a remote one.
         */
        public static a_2 a(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof a_2 ? (a_2) local : new Proxy(binder);
        }

        private static final class Proxy extends bal implements a_2 {
            Proxy(IBinder binder) {
                super(binder, DESCRIPTOR);
            }
        }
    }
}
