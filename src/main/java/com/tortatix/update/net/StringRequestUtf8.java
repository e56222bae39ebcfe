/*
 * Fetches a URL as text through Volley and decodes the body bytes as UTF-8 even when the response
 * names another charset, while still parsing cache headers from the response.
 */
package com.tortatix.update.net;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.Charset;

/**
 * StringRequest that always decodes the body as UTF-8, whatever charset the headers name.
 */
public class StringRequestUtf8 extends StringRequest {

    public StringRequestUtf8(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // The String constructor replaces invalid UTF-8 sequences instead of throwing, so
        // malformed bytes never fail the request.
        return Response.success(new String(response.data, Charset.forName("UTF-8")), HttpHeaderParser.parseCacheHeaders(response));
    }
}
