/*
 * Fixes android-query's generic ajax callback so chained setters return AjaxCallback.
 */
package com.renvolor.aquery.callback;

import com.androidquery.callback.AbstractAjaxCallback;

public class AjaxCallback<T> extends AbstractAjaxCallback<T,AjaxCallback<T>> {

}
