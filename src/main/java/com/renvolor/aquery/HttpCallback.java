package com.renvolor.aquery;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

/**
 * Ajax callback that splits the answer into a success with an object and a network error.
 */
public class HttpCallback<T> extends AjaxCallback<T> {

    @Override
    public void callback(String url, T object, AjaxStatus status) {
        // Only HTTP 200 with a non-null object counts as success. Any other code, or a 200 with no
        // object, goes to onNetError.
        if (status.getCode() == 200 && object != null) {
            on200Success(url, object);
        } else {
            onNetError(url, status);
        }
    }

    /**
     * Both hooks are empty, so a subclass overrides only the outcomes it needs.
     */
    protected void on200Success(String url, T object) {
    }

    protected void onNetError(String url, AjaxStatus status) {
    }
}
