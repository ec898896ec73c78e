/*
 * Decodes server replies shaped as a JSON array of code, message and payload into ServletResult
 * objects. parse decodes a string directly. getData posts the parameters through HttpUtil, checks
 * the transport "errno", and then decodes the payload according to clazz: null gives a JSONObject,
 * Object.class gives the elements after the first two, a Class gives a Jackson bean, and a
 * TypeReference gives a Jackson collection. The shorter overloads pass false for both the login
 * cookie and the encrypted result.
 */
package com.hzy.tvmao.model.legacy.api;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 协议栈的结果解析(通用).
 * <p/>
 * 解析获取上行结果
 * 开放性的:对于设备管理等开发性的需求,如果有需求需要透传多个字段,直接包含进ServletResult对象里
 */
public final class ServletResultParser {

    /**
     * Each element is added as org.json holds it. The cast to T is unchecked, so a mismatch only
     * shows up where the caller uses the element.
     */
    public static <T> List<T> jsonArrayToList(JSONArray json) throws Exception {
        int length = json.length();
        List<T> list = new ArrayList<T>(length);
        for (int i = 0; i < length; i++) {
            list.add((T) (json.get(i)));
        }
        return list;
    }

    /**
     * Index 0 must be the code and index 1 the message. Index 2 is read as an object only when the
     * code is 1, so [1,"ok",{}] sets data, while [0,"err",{}] leaves data null.
     */
    public static ServletResult<JSONObject> parse(String result) throws Exception {
        JSONArray resultArray = new JSONArray(result);
        ServletResult<JSONObject> servletResult = new ServletResult<JSONObject>();
        servletResult.respCode = resultArray.getInt(0);
        servletResult.respMsg = resultArray.getString(1);
        if (servletResult.isOk() && resultArray.length() > 2) {
            servletResult.data = resultArray.getJSONObject(2);
        }

        return servletResult;
    }

    public static ServletResult<JSONObject> getJSONObjectData(String servletURL,
                                                              Map<String, String> params) throws Exception {
        return getData(servletURL, params, null, false, false);
    }

    public static ServletResult<List<Object>> getListData(String servletURL,
                                                          Map<String, String> params) throws Exception {
        return getData(servletURL, params, Object.class,
                false, false);
    }

    public static <T> ServletResult getData(String servletURL, Map<String, String> params, Object clazz) throws Exception {
        return getData(servletURL, params, clazz, false, false);
    }

    public static <T> ServletResult getData(String servletURL, Map<String, String> params,
                                            Object clazz, boolean needLoginCookie,
                                            boolean needEncryptResult) throws Exception {
        HttpUtil httpUtil = new HttpUtil(true);
        httpUtil.setLoginCookie(needLoginCookie);
        httpUtil.needEncryptData(needEncryptResult);
        if (params != null) {
            httpUtil.addParams(params);
        }
        // The returned map is read for the keys "errno", "content", "Cookie" and "encrypt_data".
        // An errno of "0" means the transport succeeded.
        Map result = httpUtil.doPostRequest(servletURL, false);
        if (result.get("errno").equals("0")) {
            String content = (String) result.get("content");
            JSONArray jsonArray = new JSONArray(content);
            ServletResult servletResult = new ServletResult();
            servletResult.respCode = jsonArray.getInt(0);
            servletResult.respMsg = jsonArray.getString(1);
            String cookie = (String) result.get("Cookie");
            if (cookie != null) {
                servletResult.cookie = cookie;
            }
            // Code 2 returns the third element as a string, or "" when it is absent, and skips the
            // clazz decoding entirely.
            if (servletResult.respCode == 2) { //respcode =2 表示返回字符数据
                servletResult.data = jsonArray.length() > 2 ? jsonArray.getString(2) : "";
                if (needEncryptResult) {
                    servletResult.encryptData = (byte[]) result.get("encrypt_data");
                }

                return servletResult;
            } else if (servletResult.isOk()) {
                String data = jsonArray.length() > 2 ? jsonArray.getString(2) : "";
                if (clazz == null) {
                    // An absent or empty payload gives null data instead of an empty JSONObject.
                    servletResult.data = data.length() > 0 ? new JSONObject(data) : null;
                } else if (clazz == Object.class) { //泛型
                    List<Object> from = jsonArrayToList(jsonArray);
                    // The slice drops the code and message, so [1,"ok","a","b"] gives ["a","b"].
                    // The result is a subList view of the new list.
                    servletResult.data = from.subList(2, from.size());
                } else if (clazz instanceof Class) {
                    // This changes the shared mapper, so every later user of
                    // LegacyObjectMapperFactory also ignores unknown properties.
                    LegacyObjectMapperFactory.i().getObjectMapper().disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
                    servletResult.data = LegacyObjectMapperFactory.i().getObjectMapper().readValue(data, (Class<?>) clazz);
                } else if (clazz instanceof TypeReference) {// 集合
                    // This is also set on the shared mapper and stays on, so a single object
                    // payload such as {} is read as a one-element collection.
                    LegacyObjectMapperFactory.i().getObjectMapper().configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
                    servletResult.data = LegacyObjectMapperFactory.i().getObjectMapper().readValue(data, (TypeReference<?>) clazz);
                }
                if (needEncryptResult) {
                    servletResult.encryptData = (byte[]) result.get("encrypt_data");
                }
            }

            return servletResult;
        } else {
            // On a transport failure the code is ERR_CODE and the message is the "content" value,
            // or the default text when that value is null.
            return ServletResult.createErrorResult(ServletResult.ERR_CODE,
                    (String) (result.get("content")));
        }
    }
}
