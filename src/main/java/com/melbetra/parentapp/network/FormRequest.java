/*
 * Lets a caller build a form POST from a URL, the two listeners and flat name-value pairs.
 * getParams turns the pairs into the map that Volley encodes as the body.
 */
package com.melbetra.parentapp.network;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/** A form-encoded POST whose fields are given as name, value, name, value, ... */
public class FormRequest extends StringRequest {

    private final String[] fields;

    public FormRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener, String... fields) {
        super(Request.Method.POST, url, listener, errorListener);
        this.fields = fields;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // Steps by two, pairing each name with the element after it, and a repeated name keeps its
        // last value. An odd count leaves a final name with no value, and reading past the end of
        // the array throws.
        for (int i = 0; i < fields.length; i += 2) {
            params.put(fields[i], fields[i + 1]);
        }
        return params;
    }
}
