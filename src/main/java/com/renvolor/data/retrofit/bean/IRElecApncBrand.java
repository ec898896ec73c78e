/*
 * Holds one brand, filled either by Gson from the JSON keys name, nameen, namezh, flag, path and
 * displayName, or through setters from a parsed string. Every field starts as an empty string, so
 * a key that is missing from the JSON leaves "" rather than null.
 */
package com.renvolor.data.retrofit.bean;

import com.google.gson.annotations.SerializedName;

public class IRElecApncBrand {
    @SerializedName("name")
    private String brandName = "";
    @SerializedName("nameen")
    private String enName = "";
    @SerializedName("namezh")
    private String zhName = "";
    private String flag = "";
    /**
     * The JSON key path is stored as coverUrl.
     */
    @SerializedName("path")
    private String coverUrl = "";
    private String displayName = "";

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getEnName() {
        return enName;
    }

    public void seteEnName(String enName) {
        this.enName = enName;
    }

    public String getZhName() {
        return zhName;
    }

    public void seteZhName(String zhName) {
        this.zhName = zhName;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
