/*
 * Adds app shortcuts to android-query's chainable helper: a stored JSONObject fills view text, a
 * color resource colors a TextView, and ajax overloads fix the result to JSONObject or File. Every
 * method returns this, so calls chain.
 */
package com.renvolor.aquery;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.androidquery.AbstractAQuery;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class AndQuery extends AbstractAQuery<AndQuery>{

	// This android-query leaves the cache policy unset until its first request ends, and an
	// image() before that fails on it: start from the default policy.
	{
		policy(0);
	}

	public AndQuery(Activity act){
		super(act);
	}
	
	public AndQuery(View root) {
		super(root);
	}
		
	public AndQuery(Activity act, View root) {
		super(act, root);
	}
		
	public AndQuery(Context context) {
		super(context);
	}

    /**
     * Set by object() and read by text(); it stays until replaced, so later text() calls reuse it.
     */
    private JSONObject object;

    public AndQuery object(JSONObject object) {
        this.object = object;
        return this;
    }

    /**
     * Selects view id and shows the value's toString, so a number 42 shows as "42"; skipped while
     * no object is set.
     */
    public AndQuery text(int id, String jsonKey) {
        if (object != null) {
            id(id).text(object.opt(jsonKey).toString());
        }
        return this;
    }

    /**
     * Takes a color resource id, and acts only when the selected view is a TextView.
     */
    public AndQuery textColorId(int id) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(getContext().getResources().getColor(id));
        }
        return this;
    }

    public AndQuery ajaxJson(String url, HttpCallback<JSONObject> callback) {
        return ajax(url, JSONObject.class, callback);
    }

    /**
     * Posts content as a UTF-8 body through the "%entity" parameter; if building the entity
     * throws, the request is still sent with empty params.
     */
    public AndQuery ajaxJsonString(String url, String content, HttpCallback<JSONObject> callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        try {
            HttpEntity jsonEntity = new StringEntity(content, "utf-8");
            params.put("%entity", jsonEntity);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return ajax(url, params, JSONObject.class, callback);
    }

    public AndQuery ajaxJson(String url, Map<String, ?> params, HttpCallback<JSONObject> callback) {
        return ajax(url, params, JSONObject.class, callback);
    }

    public AndQuery ajaxJson(String url, long expires, HttpCallback<JSONObject> callback) {
        return ajax(url, JSONObject.class, expires, callback);
    }

    public AndQuery ajaxFile(String url, long expires, HttpCallback<File> callback) {
        return ajax(url, File.class, expires, callback);
    }

}
