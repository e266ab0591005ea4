package com.melbetra.parentapp.network;

import com.a.a.a.j;
import com.a.a.d;
import com.a.a.k;
import com.a.a.l;
import com.melbetra.parentapp.MyKidsVanApplication;

public class RequestManager {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static RequestManager instance = new RequestManager();
    public static final String tag = MyKidsVanApplication.class.getSimpleName();

    public static RequestManager getInstance() {
        return instance;
    }

    private l requestQueue;

    public <T> void addToRequestQueue(k<T> req) {
        req.a((Object) tag);
        // 30 second timeout, one retry, backoff multiplier 1
        req.a(new d(30000, 1, 1.0F));
        getRequestQueue().a(req);
    }

    /**
     * The queue is built only on first use and then reused for every later request.
     */
    public l getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = j.a(MyKidsVanApplication.getAppContext());
        }
        return requestQueue;
    }

    /**
     * Unlike addToRequestQueue, this sets no timeout or retry policy on the request.
     */
    public <T> void addRequest(k<T> req) {
        req.a((Object) tag);
        getRequestQueue().a(req);
    }
}
