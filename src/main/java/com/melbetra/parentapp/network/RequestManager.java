/*
 * Provides one shared Volley request queue for the app. The queue is created lazily on first use
 * with an HTTP stack whose URL rewriter replaces each request's scheme and host with a configured
 * backend base just before sending. addToRequestQueue tags a request and sets a 30-second timeout
 * with one retry. addRequest only tags the request and leaves the retry policy it already carries.
 */
package com.melbetra.parentapp.network;

import android.content.Context;
import android.preference.PreferenceManager;

import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.melbetra.parentapp.MyKidsVanApplication;
import com.melbetra.parentapp.R;

public class RequestManager {

    /**
     * The singleton is created eagerly, but the queue inside it is not, so the application context
     * is needed only on the first getRequestQueue call.
     */
    private static RequestManager instance = new RequestManager();
    /**
     * Every request gets this same tag, so calling cancelAll(tag) on the queue cancels all of them
     * at once.
     */
    public static final String tag = MyKidsVanApplication.class.getSimpleName();

    public static RequestManager getInstance() {
        return instance;
    }

    private RequestQueue requestQueue;

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(tag);
        // 30 second timeout, one retry, backoff multiplier 1
        req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        getRequestQueue().add(req);
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // The rewriter runs for every request, so a changed backend_url preference takes
            // effect on the next request without rebuilding the queue.
            requestQueue = Volley.newRequestQueue(MyKidsVanApplication.getAppContext(), new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String originalUrl) {
                    return RequestManager.rewriteUrl(originalUrl);
                }
            }));
        }
        return requestQueue;
    }

    /**
     * Replaces the scheme and host of a URL with the backend setting: the backend_url preference,
     * else the backend_url string resource.
     */
    public static String rewriteUrl(String url) {
        Context context = MyKidsVanApplication.getAppContext();
        String base = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("backend_url", context.getString(R.string.backend_url));
        return url.replaceFirst("^[a-zA-Z]+://[^/]+", base.replaceFirst("/+$", ""));
    }

    public <T> void addRequest(Request<T> req) {
        req.setTag(tag);
        getRequestQueue().add(req);
    }
}
