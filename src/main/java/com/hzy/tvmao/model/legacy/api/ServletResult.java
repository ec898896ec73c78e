/*
 * Carries one server reply: a response code, a message, a cookie, typed data and optional
 * encrypted bytes. Helpers classify the code as ok (1), needs login (-1) or error.
 */
package com.hzy.tvmao.model.legacy.api;

import android.content.Context;

public class ServletResult<T> {

    public static final int LOGIN_CODE = -1;
    public static final int OK_CODE = 1;
    public static final int ERR_CODE = 0;

    /**
     * 响应码
     */
    public int respCode;

    /**
     * 响应内容
     */
    public String respMsg;

    /**
     * Cookie字符串
     */
    public String cookie = "";

    /**
     * 响应数据
     */
    public T data = null;

    /**
     * 加密的响应数据
     */
    public byte[] encryptData = null;

    public boolean isOk() {
        return respCode == OK_CODE;
    }

    /**
     * Any code other than 1 or -1 counts as an error, for example 0 or 2.
     */
    public boolean isError() {
        return respCode != OK_CODE && respCode != LOGIN_CODE;
    }

    public boolean isNeedLogin() {
        return respCode == LOGIN_CODE;
    }

    /**
     * A null message is replaced by the default network-error text. The cookie stays "" and
     * encryptData stays null.
     */
    public static <T> ServletResult<T> of(int respCode, String respMsg,  T data) {
        ServletResult<T> result = new ServletResult<T>();
        result.respCode = respCode;
        result.respMsg = respMsg == null ? "网络错误" : respMsg;
        result.data = data;
        return result;
    }

    public static ServletResult createErrorResult(int respCode, String respMsg) {
        ServletResult result = new ServletResult();
        result.respCode = respCode;
        result.respMsg = respMsg == null ? "网络错误" : respMsg;
        return result;
    }

    /**
     * This uses code 0, the same value as ERR_CODE.
     */
    public static ServletResult createErrorResult() {
        return createErrorResult(0, "网络错误");
    }

    public void handleHttpError(Context context) {
        if (isError()) {
           //TODO 弹出提示有网络与服务器错误
        }else if (isNeedLogin()) {
           //TODO 弹出登录界面
        }
    }

}
