/*
 * Sends form requests through Volley, adds the common parameters to each one, and turns the text
 * reply into a JSON object for a ResponseCallback. post and get only choose the method for send.
 * send builds a StringRequest whose two listeners drive the callback and whose getParams supplies
 * the form fields from a copied pair list. A URL that starts with "https" goes to RequestManager's
 * secure queue, and every other URL goes to the main queue.
 */
package com.ralsazo.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ralsazo.callback.ResponseCallback;
import com.ralsazo.process.AuthErrorHandler;
import com.ralsazo.process.CommonParams;
import com.ralsazo.process.RequestManager;
import com.ralsazo.process.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求：https走secureQueue，其余走mainQueue
 */
public class HttpClient {

    public void post(Context context, String url, RequestParams params, ResponseCallback callback) {
        // Volley's method constants are small ints, so the byte cast keeps their value, and
        // StringRequest takes it back as an int.
        send(context, (byte) Request.Method.POST, url, params, callback);
    }

    public void get(Context context, String url, RequestParams params, ResponseCallback callback) {
        send(context, (byte) Request.Method.GET, url, params, callback);
    }

    /**
     * The common parameters are added to a copy, so params can be sent again unchanged. A reply
     * that is not a JSON object ends in onFailure; a transport error ends in onFailure and then
     * AuthErrorHandler.
     */
    public void send(final Context context, final byte method, final String url, final RequestParams params, final ResponseCallback callback) {
        // A null params or a null list leaves only the common parameters here.
        final List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        if (params != null && params.getParams() != null) {
            pairs.addAll(params.getParams());
        }
        // The common parameters are added after the caller's, which decides the winner when names
        // collide in getParams.
        CommonParams.addCommonParams(context, pairs);
        StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject json;
                try {
                    // A JSON array, an empty body or plain text throws here and ends in onFailure
                    // and then onComplete.
                    json = new JSONObject(response);
                } catch (JSONException e) {
                    callback.onFailure();
                    callback.onComplete();
                    return;
                }
                // onSuccess runs outside the try block, so a JSONException thrown by the callback
                // itself is not turned into onFailure.
                callback.onSuccess(json);
                callback.onComplete();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailure();
                // handleError gets the caller's original params, without the common parameters,
                // along with method, url and callback. This listener does not call onComplete
                // itself.
                AuthErrorHandler.getInstance(context).handleError(context, method, error, url, params, callback);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Pairs with the same name collapse to the last one. If the caller sends a name
                // that a common parameter also uses, the common value wins because it was added
                // later.
                Map<String, String> map = new HashMap<String, String>();
                for (NameValuePair pair : pairs) {
                    map.put(pair.getName(), pair.getValue());
                }
                return map;
            }
        };
        if (url.startsWith("https")) {
            RequestManager.addToSecureQueue(request, context);
        } else {
            RequestManager.addToMainQueue(request, context);
        }
    }
}
