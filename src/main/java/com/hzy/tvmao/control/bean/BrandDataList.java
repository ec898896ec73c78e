/*
 * Public-field record for one brand: two names, a type, an id and an initial letter.
 */
package com.hzy.tvmao.control.bean;

public class BrandDataList {

    public String ename;
    public String cname; //品牌名
    public int type;
    public int brandId; //品牌id

    public String initial;//首字母
}
