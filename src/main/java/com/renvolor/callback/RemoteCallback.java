/*
 * Adapts the generic HTTP callback to JSON replies: a 200 response goes to the subclass's
 * onSuccess, and network errors go to the parent's handling.
 */
package com.renvolor.callback;

import com.renvolor.aquery.HttpCallback;
import com.androidquery.callback.AjaxStatus;

import org.json.JSONObject;

public abstract class RemoteCallback extends HttpCallback<JSONObject>{

	protected abstract void onSuccess(String url, JSONObject response);

	@Override
	protected void onNetError(String url, AjaxStatus status) {
		super.onNetError(url, status);
		status.getCode();
		
	}

	@Override
	protected void on200Success(String url, JSONObject response) {
		onSuccess(url, response);
		
	}

	
}
