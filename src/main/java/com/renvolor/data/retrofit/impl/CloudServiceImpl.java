/*
 * Implements CloudService by handing each call to a single CloudRepository that is created with
 * the instance. HashMap arguments pass through unchanged, and brands is the only method that
 * builds its own query.
 */
package com.renvolor.data.retrofit.impl;

import com.renvolor.data.retrofit.CloudRepository;
import com.renvolor.data.retrofit.CloudService;
import com.renvolor.data.retrofit.bean.GuideUrl;
import com.renvolor.data.retrofit.bean.IRElecApncBrand;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.LinkedList;

public class CloudServiceImpl implements CloudService {
    /**
     * One repository serves every call made on this instance.
     */
    CloudRepository repository = new CloudRepository();

    @Override
    public Observable<LinkedList<IRElecApncBrand>> brandsByArea(HashMap<String, String> map) {
        return repository.brandsByArea(map);
    }

    @Override
    public Observable<LinkedList<String>> getAllModelNamesByTypeAndBrand(HashMap<String, String> map) {
        return repository.getAllModelNamesByTypeAndBrand(map);
    }

    @Override
    public Observable<LinkedList<String>> getAllBrands(HashMap<String, String> map) {
        return repository.getAllBrands(map);
    }

    @Override
    public Observable<Boolean> incrRemoteUseTime(String type, HashMap<String, String> map) {
        return repository.incrRemoteUseTime(type, map);
    }

    @Override
    public Observable<LinkedList<IRElecApncBrand>> brands(String type) {
        // For example, brands("tv") sends type=tv to the brands endpoint and returns only the
        // entries that split into four parts.
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        return repository.brands(map);
    }

    @Override
    public Observable<GuideUrl> guide(HashMap<String, String> map) {
        return repository.guide(map);
    }
}
