/*
 * Adds and removes channel favourites in the private SharedPreferences file "tv_channel_collect".
 * Each entry is keyed by "collection" plus a channel number parsed from the start of the entry
 * string.
 */
package com.renvolor.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class DataUpdate {
	private Context context;
	private SharedPreferences mSharedPreferences;
	public DataUpdate(Context context) {
		super();
		this.context = context;
		mSharedPreferences=context.getSharedPreferences("tv_channel_collect", Context.MODE_PRIVATE);
	}
	public void sharedPreferencesAdd(final String data){
		SharedPreferences.Editor localEditor = mSharedPreferences.edit();
		// Example: data "012 News" gives key "collection12", since parseInt drops the leading
		// zero; a later entry with the same three-digit prefix overwrites it.
		localEditor.putString("collection"+String.valueOf(getChannelNumber(data)), data);
		Log.e("DataAdd", data);
		// commit writes synchronously and its boolean result is ignored.
		localEditor.commit();
	}
	public void sharedPreferencesDelete(final String data){
		SharedPreferences.Editor localEditor = mSharedPreferences.edit();
		// Only the number prefix picks the key; the rest of data appears only in the log.
		localEditor.remove("collection"+String.valueOf(getChannelNumber(data)));
		Log.e("DataDelete", data);
		localEditor.commit();
	}
	// The channel number is the first three characters of the entry
	private int getChannelNumber(final String str){
		// Input shorter than three characters throws StringIndexOutOfBoundsException, and a prefix
		// that is not an integer makes parseInt throw NumberFormatException.
		CharSequence nos=str.subSequence(0, 3);
		Log.e("nos:", nos.toString());
		return Integer.parseInt(nos.toString());
	}

}
