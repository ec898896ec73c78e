/*
 * Gets CloudApi calls through RetrofitFactory and passes the query maps through unchanged. Only
 * brands changes its response, turning each returned slash-separated string into an
 * IRElecApncBrand; the other methods return the API Observable as it is.
 */
package com.renvolor.data.retrofit;

import com.renvolor.data.retrofit.bean.GuideUrl;
import com.renvolor.data.retrofit.bean.IRElecApncBrand;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CloudRepository {

    public Observable<LinkedList<IRElecApncBrand>> brands(Map<String, String> map) {
        // A new CloudApi implementation is created on every call.
        return RetrofitFactory.getInstence().create(CloudApi.class)
                .brands(map)
                .map(new Function<List<String>, LinkedList<IRElecApncBrand>>() {
                    @Override
                    public LinkedList<IRElecApncBrand> apply(List<String> handlerdBrands) {
                        // Each string needs exactly four parts: "a/b/c/d" gives brandName a,
                        // displayName and zhName b, enName c and flag d, while "a/b/c" is skipped;
                        // coverUrl stays empty for brands built here.
                        LinkedList<IRElecApncBrand> brands = new LinkedList<>();
                        for (String brand : handlerdBrands) {
                            String[] split = brand.split("/");
                            // String.split drops trailing empty strings, so "a/b/c/" also has only
                            // three parts and is skipped.
                            if (split.length != 4) {
                                continue;
                            }
                            IRElecApncBrand irElecApncBrand = new IRElecApncBrand();
                            irElecApncBrand.setBrandName(split[0]);
                            irElecApncBrand.setDisplayName(split[1]);
                            irElecApncBrand.seteZhName(split[1]);
                            irElecApncBrand.seteEnName(split[2]);
                            irElecApncBrand.setFlag(split[3]);
                            brands.add(irElecApncBrand);
                        }
                        return brands;
                    }
                });
    }

    public Observable<LinkedList<IRElecApncBrand>> brandsByArea(Map<String, String> map) {
        // No conversion here; the body is read straight into IRElecApncBrand through its
        // serialized field names.
        return RetrofitFactory.getInstence().create(CloudApi.class)
                .brandsByArea(map);
    }

    public Observable<LinkedList<String>> getAllModelNamesByTypeAndBrand(Map<String, String> map) {
        return RetrofitFactory.getInstence().create(CloudApi.class)
                .getAllModelNamesByTypeAndBrand(map);
    }

    public Observable<LinkedList<String>> getAllBrands(Map<String, String> map) {
        return RetrofitFactory.getInstence().create(CloudApi.class)
                .getAllBrands(map);
    }

    public Observable<Boolean> incrRemoteUseTime(String type, Map<String, String> map) {
        return RetrofitFactory.getInstence().create(CloudApi.class)
                .incrRemoteUseTime(type, map);
    }

    public Observable<GuideUrl> guide(Map<String, String> map) {
        return RetrofitFactory.getInstence().create(CloudApi.class)
                .guide(map);
    }
}
