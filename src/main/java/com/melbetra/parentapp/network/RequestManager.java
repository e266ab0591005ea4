package com.melbetra.parentapp.network;

import com.android.volley.toolbox.Volley;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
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

    private RequestQueue requestQueue;

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag((Object) tag);
        // 30 second timeout, one retry, backoff multiplier 1
        req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        getRequestQueue().add(req);
    }

    /**
     * The queue is built only on first use and then reused for every later request.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(MyKidsVanApplication.getAppContext());
        }
        return requestQueue;
    }

    /**
     * Unlike addToRequestQueue, this sets no timeout or retry policy on the request.
     */
    public <T> void addRequest(Request<T> req) {
        req.setTag((Object) tag);
        getRequestQueue().add(req);
    }
}
