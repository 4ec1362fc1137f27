package com.velronix.model;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * A string request whose body, where a subclass gives one, is JSON.
 */
public class CustomStringRequest extends StringRequest {

    public CustomStringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    /** No form parameters: what a request sends is in its URL or its JSON body. */
    @Override
    protected Map<String, String> getParams() {
        return null;
    }
}
