package com.umeng.update;

/**
 * Stand-in for the closed update SDK's answer: the offered version.
 */
public class UpdateResponse {
    public String version;
}
