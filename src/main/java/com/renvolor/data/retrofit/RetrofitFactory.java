package com.renvolor.data.retrofit;

import com.renvolor.data.web.WebDataManager;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client for the /python/v2 calls. The Python service runs on the same host
 * as the *.do servlets, so the base URL follows WebDataManager.kWebAddress; the client is rebuilt
 * when that setting changes.
 */
public class RetrofitFactory {
    private static Retrofit retrofit;

    public static synchronized Retrofit getInstence() {
        // Retrofit needs a base URL that ends in a slash. The same string is compared below.
        String baseUrl = WebDataManager.kWebAddress + "/";
        // The address is checked on every call, so a changed kWebAddress yields a new client.
        // Callers should fetch the instance each time rather than keep it.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
