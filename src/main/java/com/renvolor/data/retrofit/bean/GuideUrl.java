package com.renvolor.data.retrofit.bean;

/**
 * The /python/v2/guide answer: the address of the help page for a device type, read by Gson from
 * the JSON key "url".
 */
public class GuideUrl {
    /**
     * When the answer has no "url" key, this stays an empty string, so getUrl does not return null
     * in that case.
     */
    private String url = "";

    public String getUrl() {
        return url;
    }
}
