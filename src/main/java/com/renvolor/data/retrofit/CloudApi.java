/*
 * Declares the GET endpoints of the cloud service for Retrofit; each method returns an RxJava
 * Observable of the response body as the declared type, and sends the map's entries as query
 * parameters. incrRemoteUseTime also puts its type argument into the {type} path segment.
 */
package com.renvolor.data.retrofit;

import com.renvolor.data.retrofit.bean.GuideUrl;
import com.renvolor.data.retrofit.bean.IRElecApncBrand;

import io.reactivex.Observable;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface CloudApi {
    @GET("/python/v2/listBrandsByArea")
    Observable<LinkedList<IRElecApncBrand>> brandsByArea(@QueryMap Map<String, String> map);

    @GET("/python/v2/models")
    Observable<LinkedList<String>> getAllModelNamesByTypeAndBrand(@QueryMap Map<String, String> map);

    @GET("/python/v2/brands")
    Observable<LinkedList<String>> getAllBrands(@QueryMap Map<String, String> map);

    @GET("/python/v2/deviceUseTimes/{type}")
    Observable<Boolean> incrRemoteUseTime(@Path("type") String type, @QueryMap Map<String, String> Map);

    /**
     * Same path as getAllBrands, but typed as List so CloudRepository.brands can parse each string
     * into a brand object.
     */
    @GET("/python/v2/brands")
    Observable<List<String>> brands(@QueryMap Map<String, String> map);

    @GET("/python/v2/guide")
    Observable<GuideUrl> guide(@QueryMap Map<String, String> map);
}
