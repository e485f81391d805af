/*
 * One shared Volley queue for GET requests that return text. init creates the queue;
 * sendGetRequest adds the params to the query string, queues a StringRequest and decodes the body
 * itself. init must run before the first send, or requestQueue is still null.
 */
package com.lorvatec.www.backgroundmusicforfourinch1.Utility;

import android.content.Context;
import android.net.Uri;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class HttpUtils {

    /**
     * Set only by init and shared by every caller.
     */
    private static RequestQueue requestQueue;

    public static void init(Context context) {
        // The application context keeps the queue from holding on to a short-lived activity.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Params are URL-encoded into the query string; null params leave the url as it is. Both
     * listeners are called on the main thread.
     */
    public static void sendGetRequest(String url, Map<String, String> params,
                                      Response.Listener<String> listener,
                                      Response.ErrorListener errorListener) {
        if (params != null && !params.isEmpty()) {
            StringBuilder builder = new StringBuilder(url);
            // Existing queries are extended: "x" with {b=2, c=3} becomes "x?b=2&c=3", while
            // "x?a=1" with {b=2} becomes "x?a=1&b=2".
            char separator = url.indexOf('?') < 0 ? '?' : '&';
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.append(separator).append(Uri.encode(entry.getKey()))
                        .append('=').append(Uri.encode(entry.getValue()));
                // Only the first added param can take '?'.
                separator = '&';
            }
            url = builder.toString();
        }
        requestQueue.add(new StringRequest(url, listener, errorListener) {
            // A reply without a charset is read as UTF-8 instead of Volley's ISO-8859-1.
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String text;
                try {
                    text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    // When the named charset is unknown, the bytes are decoded with the platform
                    // default charset.
                    text = new String(response.data);
                }
                // The cache entry is built from the response's own headers.
                return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
            }
        });
    }
}
