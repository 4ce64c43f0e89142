/*
 * Ordered list of string key-value pairs for a request. The list is created on the first addParam,
 * so getParams returns null until then, and repeated keys are kept as separate entries.
 */
package com.ralsazo.process;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * RequestParams
 */
public final class RequestParams {

    private List<NameValuePair> params;
    private String encoding = "UTF-8";

    public List<NameValuePair> getParams() {
        return params;
    }

    public void addParam(String key, String value) {
        if (null == params) {
            params = new ArrayList<NameValuePair>();
        }
        params.add(new BasicNameValuePair(key, value));
    }
}
