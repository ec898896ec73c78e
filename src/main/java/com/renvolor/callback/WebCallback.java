/*
 * Declares a result contract: a payload object on success, or a no-argument failure notice.
 */
package com.renvolor.callback;

public abstract class WebCallback {
	public abstract void  onSuccess(Object o);
	public abstract void  onFaile();

}
