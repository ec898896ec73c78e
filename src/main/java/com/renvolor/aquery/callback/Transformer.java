package com.renvolor.aquery.callback;

import com.androidquery.callback.AjaxStatus;

/**
 * Turns downloaded bytes into the desired object.
 */
public interface Transformer {

	/**
	 * Transform the downloaded bytes to the desired object.
	 * 
	 * @param url - the original url
	 * @param type - the type of object to be returned
	 * @param encoding - charset of the data
	 * @param data - the original input byte array
	 * @param status - the status of the request
	 * @return the transformed object
	 */
	public <T> T transform(String url, Class<T> type, String encoding, byte[] data,	AjaxStatus status);
	
}
