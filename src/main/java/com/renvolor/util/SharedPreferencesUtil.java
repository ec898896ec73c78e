/*
 * Wraps one private SharedPreferences file obtained from MainApplication. Primitives are stored
 * directly, and maps, lists and JSON arrays are stored as JSON strings. Every save calls commit,
 * which writes synchronously on the calling thread. Readers fall back to defaults such as "",
 * false, null or an empty collection. ms2Date is a standalone formatting helper.
 */
package com.renvolor.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvolor.MainApplication;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.normelor.lib.util.SystemOut;
import org.json.JSONArray;
import org.json.JSONObject;

public class SharedPreferencesUtil implements Serializable{

    private static final long serialVersionUID = -84467493379458106L;

    /**
     * Preference file chosen once at construction; all reads and writes of this instance go to it.
     */
    private SharedPreferences _settings;

	
	public SharedPreferencesUtil(String fileName) {
        _settings = MainApplication.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}
	
    public SharedPreferencesUtil() {
        _settings = MainApplication.getInstance().getSharedPreferences(MainApplication.YIPAI_REMOTE_DATA, Context.MODE_PRIVATE);
    }

    public void saveString(String key, String value){
        // commit's success result is discarded, so a failed write is not reported to the caller.
        _settings.edit().putString(key, value).commit();
    }
    
    public String getString(String key){
        return _settings.getString(key, "");
    }
    
    public void saveInt(String key, int value){
        _settings.edit().putInt(key, value).commit();
    }
    
    public int getInt(String key, int defValue){
        return _settings.getInt(key, defValue);
    }
    
    public void saveLong(String key, long value){
        _settings.edit().putLong(key, value).commit();
    }
    
    public long getLong(String key, long defValue){
        return _settings.getLong(key, defValue);
    }
    
    public Double getOptDouble(String key){
        // A missing key gives null, and Double.parseDouble(null) throws, which is caught, so both
        // a missing key and unparseable text return null.
        String doubleStr = _settings.getString(key, null);
        Double doubleVal = null;
        try {
            doubleVal = Double.parseDouble(doubleStr); 
        } catch (Exception e) {
            
        }
        return doubleVal;
    }
    
    public Boolean getOptBoolean(String key){
        String booleanStr = _settings.getString(key, null);
        Boolean booleanVal = null;
        try {
            // Boolean.parseBoolean does not throw; a missing key or any text other than "true" in
            // any case yields false, so the result is false rather than null.
            booleanVal = Boolean.parseBoolean(booleanStr); 
        } catch (Exception e) {
            
        }
        return booleanVal;
    }
    
    public Double getDouble(String key){
        String string = _settings.getString(key, null);
        if (string != null) {
            try {
                return Double.parseDouble(string);
            }catch(Exception e) {
                return null;
            }
        }else{
            return null;
        }
    }
    
    /**
     * 存取一个Map集合,注意Map的Key以及Value都必须为String
     * 
     * @param key
     *            key
     * @param map
     *            map
     */
    public void saveHashMap(String key, HashMap<String, String> map) {
        // Each map entry becomes a JSON property, stored as one string under the key.
        JSONObject lJSONObj = new JSONObject(map);
        _settings.edit().putString(key, lJSONObj.toString()).commit();
    } 

    /**
     * 根据key获取Map集合
     * 
     * @param key
     * @return 获取的map
     */
    public HashMap<String, String> getHashMapByKey(String key) {
        HashMap<String, String> returnMap = new HashMap<String, String>();
        // A missing key falls back to "{}", which parses to an empty object, so the caller gets an
        // empty map; unparseable text also gives an empty map.
        String jsonString = _settings.getString(key, "{}");
        JSONObject lJSONObj;
        try {
            lJSONObj = new JSONObject(jsonString);
        } catch (Exception e) {
            return returnMap;
        }
        if (lJSONObj != null) {
            @SuppressWarnings("unchecked")
            Iterator<String> it = lJSONObj.keys();
            while (it.hasNext()) {
                String objKey = it.next();
                returnMap.put(objKey, lJSONObj.optString(objKey));
            }
        }
        return returnMap;
    }
    
    public void saveBoolean(String key, boolean value){
        // Every saved boolean is printed with its key.
        SystemOut.print("-----key----"+key+"-----bool----" + value);
        _settings.edit().putBoolean(key, value).commit();
    }
    
    public boolean getBoolean(String key){
        SystemOut.print("-----bool----"+_settings.getBoolean(key, false));
        return _settings.getBoolean(key, false);
    }
    
    public boolean getBoolean(String key, boolean defValue){
        return _settings.getBoolean(key, defValue);
    }
    
    public void saveJSONArray(String key, JSONArray jsonArray){
        if(jsonArray == null) {
            return;
        }
        
        // If converting the array runs out of memory, the string stays "" and that empty string
        // still overwrites the key.
        String jsonArrayString = "";
        try {
            jsonArrayString = jsonArray.toString();
        }catch(OutOfMemoryError e) {
            
        }
        _settings.edit().putString(key, jsonArrayString).commit();
    } 
    
    public JSONArray getJSONArray(String key){
        // The missing-key default "{}" is a JSON object rather than an array, so the constructor
        // throws and this returns null, as it also does for "" or any other non-array text.
        String jsonArrayString = _settings.getString(key, "{}");
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(jsonArrayString);
            return jsonArray;
        } catch (Exception e) {
            return null;
        }
    }
    
    public void saveArrayList(String keyString, List<String> list){
        JSONArray jsonArray = new JSONArray(list);
        _settings.edit().putString(keyString, jsonArray.toString()).commit();
    }
    
    public ArrayList<String> getArrayList(String keyString){
        ArrayList<String> returnArrayList = new ArrayList<String>();
        // The same "{}" default cannot parse as an array, so a missing key returns an empty list.
        String string = _settings.getString(keyString, "{}");
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(string);
        } catch (Exception e) {
            return returnArrayList;
        }
        if(jsonArray != null){
            for(int i = 0; i < jsonArray.length(); i++){
                returnArrayList.add(jsonArray.optString(i));
            }
        }
        
        return returnArrayList;
    }
    
    public void removeByKey(String key){
        _settings.edit().remove(key).commit();
    } 
    
    public static String ms2Date(long _ms) {         
        Date date=new Date(_ms);        
        // Formats only hour and minute in the default locale and time zone; the date part is
        // dropped.
        SimpleDateFormat sdf=new SimpleDateFormat("HH:mm",Locale.getDefault());         
        return sdf.format(date);         
    }
    
}
