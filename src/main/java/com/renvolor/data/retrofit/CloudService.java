/*
 * Defines the cloud operations that callers use, with HashMap query parameters. brands takes only
 * a device type string, and the implementation builds the query from it.
 */
package com.renvolor.data.retrofit;

import com.renvolor.data.retrofit.bean.GuideUrl;
import com.renvolor.data.retrofit.bean.IRElecApncBrand;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.LinkedList;

public interface CloudService {

    Observable<LinkedList<IRElecApncBrand>> brandsByArea(HashMap<String, String> map);

    Observable<LinkedList<String>> getAllModelNamesByTypeAndBrand(HashMap<String, String> map);

    Observable<LinkedList<String>> getAllBrands(HashMap<String, String> map);

    Observable<Boolean> incrRemoteUseTime(String type, HashMap<String, String> map);

    Observable<LinkedList<IRElecApncBrand>> brands(String type);

    Observable<GuideUrl> guide(HashMap<String, String> map);
}
