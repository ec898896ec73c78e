/*
 * Turns a JSON string into nested Java maps and lists, then flattens chosen parts of such a map
 * into one string-to-string map. parseJSON2Map recurses through objects and arrays, and
 * separateMap2String expects that output, reading "rc", "moreResults" and semantic.slots.
 */
package com.renvolor.voice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PandantTools {
    /**
     * Builds a HashMap from the top-level keys, turning nested objects into maps by reparsing
     * their text. If jsonStr is not valid JSON the stack trace is printed and an empty map comes
     * back, since json keeps its empty starting value.
     */
    public static Map<String, Object> parseJSON2Map(String jsonStr) {
        Map<String, Object> map = new HashMap<>();
        JSONObject json = new JSONObject();
        try {
            json = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Iterator keyIter = json.keys();
        String key;
        //对JSONObject循环嵌套
        while (keyIter.hasNext()) {
            Object value = new Object();
            key = (String) keyIter.next();
            try {
                value = json.get(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (value instanceof JSONArray) {
                List<Object> list = new ArrayList<>();
                JSONArray array = (JSONArray) value;
                // Object items become maps; strings, numbers, JSONObject.NULL and nested arrays
                // stay as the org.json values themselves.
                for (int i = 0; i < array.length(); i++) {
                    try {
                        //如果这个key的value值是Array就把它变成一个json字符串 然后递归来解析，将解析后的MAP放进MAP内，成了Map嵌套Map
                        Object item = array.get(i);
                        if (item instanceof JSONObject) {
                            list.add(parseJSON2Map(item.toString()));
                        } else {
                            list.add(item);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                map.put(key, list);
            } else if (value instanceof JSONObject) {
                //这里主要处理Object，方法同 Array
                Map<String, Object> map1 = parseJSON2Map(value.toString());
                map.put(key, map1);
            } else {
                map.put(key, value);
            }
        }
        return map;
    }

    /**
     * Returns null unless "rc" is absent or reads as 0 and "moreResults" is absent; a non-numeric
     * rc makes Integer.valueOf throw NumberFormatException. All levels write into one map, so a
     * repeated key keeps whichever value HashMap iteration reaches last.
     */
    public static Map<String, String> separateMap2String(Map<String, Object> map) {
        if ((map.get("rc") == null || Integer.valueOf(String.valueOf(map.get("rc"))) == 0)
                && map.get("moreResults") == null) {
            Map<String, String> result = new HashMap<>();
            Set<String> key1 = map.keySet();
            for (String k1 : key1) {
                // Top-level numbers, lists and other non-string, non-map values are dropped.
                if (map.get(k1) instanceof String) {
                    result.put(k1, String.valueOf(map.get(k1)));
                    continue;
                }
                if (map.get(k1) instanceof Map) {
                    if (k1.equals("semantic")) {
                        Map<String, Object> k11 = (Map<String, Object>) (map.get(k1));
                        Map<String, Object> map2 = (Map<String, Object>) k11.get("slots");
                        // A semantic map without slots adds nothing to the result.
                        if (map2 == null) continue;
                        Set<String> key2 = map2.keySet();
                        for (String k2 : key2) {
                            if (map2.get(k2) instanceof String) {
                                result.put(k2, String.valueOf(map2.get(k2)));
                                continue;
                            }
                            if (map2.get(k2) instanceof Map) {
                                // Flattened one level: {"location":{"city":"A"}} adds city=A, not
                                // a location entry; attrValue is kept as its map's text, and other
                                // nested slot maps are skipped.
                                if (k2.equals("location") || k2.equals("datetime")) {
                                    Map<String, Object> map3 = (Map<String, Object>) (map2.get(k2));
                                    Set<String> key3 = map3.keySet();
                                    for (String k3 : key3) {
                                        result.put(k3, String.valueOf(map3.get(k3)));
                                    }
                                } else if (k2.equals("attrValue")) {
                                    result.put(k2, map2.get(k2).toString());
                                }
                            }
                        }
                    }
                }
            }
            return result;

        } else return null;
    }
}
