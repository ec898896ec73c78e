/*
 * Requests detail data for programs and related media from the network through ObjectDataHelper
 * and passes each result to a listener supplied by the caller. Each public method builds an
 * anonymous CtrlHttpTask from the listener and one TASKKEY constant. It overrides doInBackground
 * to make a single ObjectDataHelper call, wraps the returned ServletResult in a
 * ControlResponseBean, and starts the task with exec(). The methods share no state, and each task
 * keeps its result in its own field. getObjectPicUrl breaks this pattern: it reads a JSONArray and
 * builds the bean's code and payload itself.
 */
package com.hzy.tvmao.control;

import com.hzy.tvmao.control.bean.ControlResponseBean;
import com.hzy.tvmao.model.legacy.api.ObjectDataHelper;
import com.hzy.tvmao.model.legacy.api.ServletResult;
import com.kookong.app.data.ChannelData;
import com.kookong.app.data.CompetitionDetailData;
import com.kookong.app.data.DramaDetailData;
import com.kookong.app.data.DramaEpisodeData;
import com.kookong.app.data.MovieDetailData;
import com.kookong.app.data.ObjectCounter;
import com.kookong.app.data.ObjectHeadData;
import com.kookong.app.data.StillsData;
import com.kookong.app.data.TvcolumnDetailData;
import com.kookong.app.data.TvcsectionData;

import org.json.JSONArray;
import org.json.JSONException;

public class ProgramDataControl extends BaseControl {
    /**
     * Each request method below passes exactly one of these keys to CtrlHttpTask together with the
     * listener.
     */
    public static String TASKKEY_GETDRAMABASEDATA = "getDramaBaseData";
    public static String TASKKEY_GETSPORTSBASEDATA = "getSportsBaseData";
    public static String TASKKEY_GETMOVIEBASEDATA = "getMovieBaseData";
    public static String TASKKEY_GETTVSHOWBASEDATA = "getTvShowBaseData";
    public static String TASKKEY_GETTVSHOWSECTIONDATA = "getTvShowSectionData";
    public static String TASKKEY_GETCOUNTDATA = "getCountData";
    public static String TASKKEY_GETSTILLSDATA = "getStillsData";
    public static String TASKKEY_GETDETAILHEADDATA = "getDetailHeadData";
    public static String TASKKEY_GETDRAMAEPIDATA = "getDramaEpiData";
    public static String TASKKEY_GETSEARCHCHANNELDATAFROMNET = "getSearchChannelDataFromNet";
    /**
     * This value is the constant's own name, not the camel-case method name that the other keys
     * use.
     */
    public static String TASKKEY_GETOBJECTPICURL = "TASKKEY_GETOBJECTPICURL";

    /**
     * 获取电视剧数据基本信息
     */
    public void getDramaBaseData(final String dramaId, final IControlListener listener) {
        new CtrlHttpTask(listener, TASKKEY_GETDRAMABASEDATA) {
            // doInBackground sets this before wrapping it. Every method below repeats this typed
            // sr field and differs only in the ServletResult's data type.
            ServletResult<DramaDetailData> sr;

            @Override
            protected ControlResponseBean doInBackground() {
                // dramaId reaches the helper unchanged, inside the task's background step.
                sr = ObjectDataHelper.getDramaDetailDataFromNet(dramaId);
                return new ControlResponseBean(sr);
            }
        }.exec();
    }

    /**
     * 获取体育赛事基本信息
     */
    public void getSportsBaseData(final String sportsId, final IControlListener listener) {
        new CtrlHttpTask(listener, TASKKEY_GETSPORTSBASEDATA) {
            ServletResult<CompetitionDetailData> sr;

            @Override
            protected ControlResponseBean doInBackground() {
                sr = ObjectDataHelper.getSportDetailDataFromNet(sportsId);
                return new ControlResponseBean(sr);
            }
        }.exec();
    }

    /**
     * 获取电影数据基本信息
     */
    public void getMovieBaseData(final String movieId, final IControlListener listener) {
        new CtrlHttpTask(listener, TASKKEY_GETMOVIEBASEDATA) {
            ServletResult<MovieDetailData> sr;

            @Override
            protected ControlResponseBean doInBackground() {
                // The movie request uses the helper's summary fetch, while the drama and sports
                // requests use detail fetches.
                sr = ObjectDataHelper.getMovieSummaryDataFromNet(movieId);
                return new ControlResponseBean(sr);
            }
        }.exec();
    }

    /**
     * 获取电视节目基本信息
     */
    public void getTVShowBaseData(final String tvshowId, final IControlListener listener) {
        new CtrlHttpTask(listener, TASKKEY_GETTVSHOWBASEDATA) {
            ServletResult<TvcolumnDetailData> sr;

            @Override
            protected ControlResponseBean doInBackground() {
                // TV show base data comes from the V2 summary fetch.
                sr = ObjectDataHelper.getTvcolumnSummaryV2DataFromNet(tvshowId);
                return new ControlResponseBean(sr);
            }
        }.exec();
    }

    /**
     * 获取电视节目期数列表
     */
    public void getTVShowSectionData(final String tvshowId, final IControlListener listener) {
        new CtrlHttpTask(listener, TASKKEY_GETTVSHOWSECTIONDATA) {
            ServletResult<TvcsectionData> sr;

            @Override
            protected ControlResponseBean doInBackground() {
                // Only the show id is supplied, and the helper's second argument is left null.
                sr = ObjectDataHelper.getTvcsectionDataFromNet(tvshowId, null);
                return new ControlResponseBean(sr);
            }
        }.exec();
    }

    /**
     * 获取媒资收视分享数据
     */
    public void getCountData(final String resId, final short typeId, final IControlListener listener) {
        new CtrlHttpTask(listener, TASKKEY_GETCOUNTDATA) {
            ServletResult<ObjectCounter> sr;

            @Override
            protected ControlResponseBean doInBackground() {
                sr = ObjectDataHelper.getObjectCounterDataFromNet(resId, typeId);
                return new ControlResponseBean(sr);
            }
        }.exec();
    }

    /**
     * 获取媒资剧照数据
     *
     * @param resId  媒资id
     * @param typeId 资源类型
     */
    public void getStillsData(final String resId, final short typeId, final IControlListener listener) {
        new CtrlHttpTask(listener, TASKKEY_GETSTILLSDATA) {
            ServletResult<StillsData> sr;

            @Override
            protected ControlResponseBean doInBackground() {
                // The argument order differs from this method's signature: typeId comes before
                // resId, and the last two arguments are fixed at 0.
                sr = ObjectDataHelper.getStillsListFromNet(typeId, resId, 0, 0);
                return new ControlResponseBean(sr);
            }
        }.exec();
    }

    /**
     * 获取媒资基本数据
     */
    public void getDetailHeadData(final String resId, final short typeId, final int pTime, final IControlListener listener) {
        new CtrlHttpTask(listener, TASKKEY_GETDETAILHEADDATA) {
            ServletResult<ObjectHeadData> sr;

            @Override
            protected ControlResponseBean doInBackground() {
                // pTime is forwarded untouched along with the id and the type.
                sr = ObjectDataHelper.getObjectHeadDataFromNet(resId, typeId, pTime);
                return new ControlResponseBean(sr);
            }
        }.exec();
    }

    /**
     * 获取电视剧单集信息
     */
    public void getDramaEpiData(final String resId, final int epiNum, final IControlListener listener) {
        new CtrlHttpTask(listener, TASKKEY_GETDRAMAEPIDATA) {
            ServletResult<DramaEpisodeData> sr;

            @Override
            protected ControlResponseBean doInBackground() {
                // epiNum is forwarded as given, and no range check is made here.
                sr = ObjectDataHelper.getDramaEpisodeDataFromNet(resId, epiNum);
                return new ControlResponseBean(sr);
            }
        }.exec();
    }

    /**
     * 获取搜索频道信息
     */
    public void getSearchChannelDataFromNet(final String keyWords, final IControlListener listener) {
        new CtrlHttpTask(listener, TASKKEY_GETSEARCHCHANNELDATAFROMNET) {
            ServletResult<ChannelData> sr;

            @Override
            protected ControlResponseBean doInBackground() {
                // keyWords is passed as is, so empty or null search text reaches the helper
                // unchanged.
                sr = ObjectDataHelper.getSearchChannelDataFromNet(keyWords);

                return new ControlResponseBean(sr);
            }
        }.exec();
    }

    /**
     * 获取媒资图片
     * @param typeId 类型
     * @param resId 媒资id
     * @param size 尺寸
     */
    public void getObjectPicUrl(final String typeId, final String resId, final String size, final IControlListener listener) {
        new CtrlHttpTask(listener, TASKKEY_GETOBJECTPICURL) {
            // doInBackground builds this bean entirely on its own, and no ServletResult is kept
            // for this request.
            ControlResponseBean crb;

            @Override
            protected ControlResponseBean doInBackground() {
                // Only index 0 is read as a status and index 2 as the URL, and index 1 is ignored.
                // For example, an array whose first element is 1 and whose third element is a
                // string s yields ControlResponseBean(1, null, s).
                JSONArray ja = ObjectDataHelper.getImageUrl(typeId, resId, size);
                if (ja != null) {
                    try {
                        if (ja.getInt(0) == 1) {
                            String url = ja.getString(2);
                            crb = new ControlResponseBean(1, null, url);
                        } else {
                            // Any status other than 1, such as 0 or 2, gives a bean with code 0
                            // and no URL.
                            crb = new ControlResponseBean(0);
                        }
                    } catch (JSONException e) {
                        // A JSONException from getInt or getString gives code 0. This happens, for
                        // example, when the array has fewer than three elements or index 0 is not
                        // a number.
                        crb = new ControlResponseBean(0);
                    }
                } else {
                    // A null array from the helper is handled the same way as a failed status.
                    crb = new ControlResponseBean(0);
                }

                return crb;
            }
        }.exec();
    }
}
