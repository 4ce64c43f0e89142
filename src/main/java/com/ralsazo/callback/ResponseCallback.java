/*
 * Only onSuccess is abstract, and onFailure and onComplete do nothing by default, so subclasses
 * override just the outcomes they need.
 */
package com.ralsazo.callback;

import org.json.JSONObject;

/**
 * Receives the outcome of one request: onSuccess with the parsed JSON reply, or onFailure, then
 * onComplete.
 */
public abstract class ResponseCallback {

    public abstract void onSuccess(JSONObject response);

    public void onFailure() {
    }

    public void onComplete() {
    }
}
