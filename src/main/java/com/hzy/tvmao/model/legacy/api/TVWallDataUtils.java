/*
 * Turns a program list into category buckets for the TV wall screen and provides helpers to parse
 * and test program categories. getUiProgramDatas puts each PairProgram into one or more buckets by
 * its comma-separated flcate codes. It orders the buckets by the saved category preference and
 * then always appends drama, movie and sports. mergeSameProgram then sorts each bucket by HD flag,
 * groups entries by resId plus epi, and orders the groups by ilike. programCategoryMatch is a
 * separate test that works from typeId and the space-separated cate codes instead of flcate. The
 * preference is kept in DataStoreUtil under one key.
 */
package com.hzy.tvmao.model.legacy.api;

import android.text.TextUtils;
import android.widget.ProgressBar;

import com.hzy.tvmao.common.SpKeys;
import com.hzy.tvmao.model.legacy.api.data.UIProgramData;
import com.hzy.tvmao.utils.DataStoreUtil;
import com.kookong.app.data.ProgramData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/*
 * 底层库中TVData数据化处理成UI展示数据
 */
public final class TVWallDataUtils {

    /**
     * Display names of the buckets; preference entries are matched against these exact strings
     * with equals, so a stored entry that no longer equals any of them is skipped.
     */
    public static final String PROGRAM_OTHER = "其他";
    public static final String PROGRAM_NEWS = "新闻";
    public static final String PROGRAM_FINANCE = "财经";
    public static final String PROGRAM_DRAMA = "电视剧";
    public static final String PROGRAM_KIDS = "少儿";
    public static final String PROGRAM_MOVIE = "电影";
    public static final String PROGRAM_ENTERTAINMENT = "综艺";
    public static final String PROGRAM_LIFE = "生活";
    public static final String PROGRAM_SPORTS = "体育";
    public static final String PROGRAM_SCIEDU = "科教";

    /**
     * saveCategoryPreference and getCategoryPreference both use this key, so renaming it loses any
     * saved order.
     */
    private static String CATEGORY_PREFERENCE = "CATAGORYPREFERENCE";
    /**
     * Holds seven of the ten buckets; drama, movie and sports are left out because
     * getUiProgramDatas appends those three after the preferred ones on every call.
     */
    public static String[] DEFAULT_CATEGORY_PREFERENCE = {PROGRAM_ENTERTAINMENT, PROGRAM_NEWS, PROGRAM_FINANCE, PROGRAM_LIFE, PROGRAM_SCIEDU, PROGRAM_KIDS, PROGRAM_OTHER};

    /**
     * Cate code tables checked through isTVCate in programCategoryMatch; the table tried depends
     * on typeId: tv_drama_* with typeId 11, tv_movie_* with 51 and tv_tvc_* with 12, while
     * tv_drama_kids_cates also excludes programs from category 1 whatever their typeId.
     */
    public static short[] tv_drama_kids_cates = new short[]{15, 24};
    public static short[] tv_drama_doc_cates = new short[]{22};

    public static short[] tv_movie_kids_cates = new short[]{15, 27};
    public static short[] tv_movie_sport_cates = new short[]{18};
    public static short[] tv_movie_doc_cates = new short[]{8};

    public static short[] tv_tvc_kids_cates = new short[]{9};
    public static short[] tv_tvc_sport_cates = new short[]{2};
    public static short[] tv_tvc_movie_cates = new short[]{17};
    public static short[] tv_tvc_finance_cates = new short[]{4};
    public static short[] tv_tvc_life_cates = new short[]{5, 13};
    public static short[] tv_tvc_sciedu_cates = new short[]{6, 7, 8, 15};
    public static short[] tv_tvc_news_cates = new short[]{1};
    public static short[] tv_tvc_variety = new short[]{3, 16, 19};//文艺

    /**
     * Decides whether a program belongs to a category code. Each branch accepts some typeIds
     * outright and others only when a cate code appears in the table for that typeId; typeId 0
     * falls back to looking for the category code itself among the cates. Example: category 5,
     * typeId 12 and cate "9 3" parse to {9,3}, which shares 9 with tv_tvc_kids_cates, so it
     * returns true. An unknown category code returns false. The categories are not exclusive.
     */
    public static boolean programCategoryMatch(ProgramData.PairProgram pairProgram, short category) {
        short type_id = pairProgram.typeId;
        // Parsed once up front because several branches test it; pairProgram.cate must be non-null
        // because getTVCates trims it.
        short[] programCates = TVWallDataUtils.getTVCates(pairProgram);
        if (category == 5) { // 匹配少儿类别
            if ((type_id == 11 && TVWallDataUtils.isTVCate(programCates, TVWallDataUtils.tv_drama_kids_cates))
                    || (type_id == 51 && TVWallDataUtils.isTVCate(programCates, TVWallDataUtils.tv_movie_kids_cates))
                    || (type_id == 12 && TVWallDataUtils.isTVCate(programCates, TVWallDataUtils.tv_tvc_kids_cates))
                    || (type_id == 0 && TVWallDataUtils.isTVCate(programCates, new short[]{5}))) // typeId = 0 就直接看cates
            {
                return true;
            }

        } else if (category == 3) {
            // Any typeId 13 matches this category without looking at cates.
            if (type_id == 13 ||
                    (type_id == 12 && TVWallDataUtils.isTVCate(programCates, TVWallDataUtils.tv_tvc_sport_cates))
                    || (type_id == 51 && TVWallDataUtils.isTVCate(programCates, TVWallDataUtils.tv_movie_sport_cates))
                    || (type_id == 0 && TVWallDataUtils.isTVCate(programCates, new short[]{3}))// typeId = 0 就直接看cates
                    ) {
                return true;
            }

        } else if (category == 7) {
            if ((type_id == 12 && TVWallDataUtils.isTVCate(programCates, TVWallDataUtils.tv_tvc_finance_cates))
                    || (type_id == 0 && TVWallDataUtils.isTVCate(programCates, new short[]{7}))) {
                return true;
            }
        } else if (category == 8) {
            if ((type_id == 12 && TVWallDataUtils.isTVCate(programCates, TVWallDataUtils.tv_tvc_sciedu_cates))
                    || (type_id == 51 && TVWallDataUtils.isTVCate(programCates, TVWallDataUtils.tv_movie_doc_cates))
                    || (type_id == 11 && TVWallDataUtils.isTVCate(programCates, TVWallDataUtils.tv_drama_doc_cates))
                    || (type_id == 0 && TVWallDataUtils.isTVCate(programCates, new short[]{8}))) {
                return true;
            }
        } else if (category == 6) {
            if ((type_id == 12 && TVWallDataUtils.isTVCate(programCates, TVWallDataUtils.tv_tvc_life_cates))
                    || (type_id == 0 && TVWallDataUtils.isTVCate(programCates, new short[]{6}))) // typeId = 0 就直接看cates
            {
                return true;
            }
        } else if (category == 9) {
            if (type_id == 12 && TVWallDataUtils.isTVCate(programCates, TVWallDataUtils.tv_tvc_news_cates)
                    || (type_id == 0 && TVWallDataUtils.isTVCate(programCates, new short[]{9}))) // typeId = 0 就直接看cates
            {
                return true;
            }
        } else if (category == 4) {
            // Every typeId 51 program matches here regardless of cates, unlike the kids, sports
            // and science branches, where 51 needs a specific cate.
            if ((type_id == 51) || ((type_id == 12) && TVWallDataUtils.isTVCate(programCates, TVWallDataUtils.tv_tvc_movie_cates))) {
                return true;
            }
            if (type_id == 0 && TVWallDataUtils.isTVCate(programCates, new short[]{4})) // typeId = 0 就直接看cates
            {
                return true;
            }
        } else if (category == 1) { // 属于少儿类的剧不算电视剧

            // Checked before typeId so a typeId 11 program carrying cate 15 or 24 is rejected,
            // even though typeId 11 otherwise always matches.
            if (TVWallDataUtils.isTVCate(programCates, TVWallDataUtils.tv_drama_kids_cates)) {
                return false;
            }

            if ((type_id == 11) || (type_id == 0 && TVWallDataUtils.isTVCate(programCates, new short[]{1}))) // typeId = 0 就直接看cates
            {
                return true;
            }
        } else if (category == 2) {
            if ((type_id == 12 && TVWallDataUtils.isTVCate(programCates, TVWallDataUtils.tv_tvc_variety))
                    || (type_id == 0 && TVWallDataUtils.isTVCate(programCates, new short[]{2}))) {
                return true;
            }
        } else if (category == 10) {
            // Any typeId 12 program matches category 10, so it can match this branch and a more
            // specific typeId 12 branch at the same time.
            if (type_id == 12
                    || (type_id == 0 && TVWallDataUtils.isTVCate(programCates, new short[]{10}))) {
                return true;
            }
        }

        return false;
    }

    /**
     * 获取节目的cates
     *
     * @param pairProgram 节目
     * @return 解析出的cates，无法解析的项为0
     */
    public static short[] getTVCates(ProgramData.PairProgram pairProgram) {
        // Splits on single spaces after trimming, so "3  5" yields an empty middle token that
        // parses to 0. Non-numeric or out-of-range tokens also become 0 instead of failing, and an
        // empty cate gives {0}.
        String[] cateStr = pairProgram.cate.trim().split(" "); // 解析cates

        short[] cates = new short[cateStr.length];
        for (int i = 0; i < cateStr.length; i++) {
            String str_cate = cateStr[i];
            short cate = 0;
            try {
                cate = Short.parseShort(str_cate);
            } catch (Exception e) {
            }

            cates[i] = cate;

        }
        return cates;
    }

    /**
     * True when the two arrays share at least one value; it returns false if either array is
     * empty.
     */
    public static boolean isTVCate(short[] ps, short[] nes) {
        for (short p : ps) {
            for (short pt : nes) {
                if (p == pt) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Single-value form: true when desCate occurs in srcCates.
     */
    public static boolean isTVCate(short[] srcCates, short desCate) {
        for (short srcCate : srcCates) {
            if (srcCate == desCate) {
                return true;
            }
        }
        return false;
    }

    /**
     * 根据flcate将节目分类，转换为UI展示数据
     *
     * @param programData
     *
     * @return UIProgramData，数据为空时返回null
     */
    public static UIProgramData getUiProgramDatas(ProgramData programData) {
        // A non-null but empty pgs list still returns a UIProgramData, with every bucket empty.
        if (programData == null || programData.pgs == null) {
            return null;
        }
        List<ProgramData.PairProgram> pgs = programData.pgs;
        UIProgramData uiProgramData = new UIProgramData(programData.nowTime);

        // All ten buckets are built on every call, but only those added to the result below are
        // returned.
        UIProgramData.CatItemData singleVarietyData = new UIProgramData.CatItemData(
                PROGRAM_ENTERTAINMENT);
        UIProgramData.CatItemData singleDramaData = new UIProgramData.CatItemData(
                PROGRAM_DRAMA);
        UIProgramData.CatItemData singleSportsData = new UIProgramData.CatItemData(
                PROGRAM_SPORTS);
        UIProgramData.CatItemData singleMoviesData = new UIProgramData.CatItemData(
                PROGRAM_MOVIE);
        UIProgramData.CatItemData singleKidsData = new UIProgramData.CatItemData(
                PROGRAM_KIDS);
        UIProgramData.CatItemData singleNewsData = new UIProgramData.CatItemData(
                PROGRAM_NEWS);
        UIProgramData.CatItemData singleSciedusData = new UIProgramData.CatItemData(
                PROGRAM_SCIEDU);
        UIProgramData.CatItemData singleFinanceData = new UIProgramData.CatItemData(
                PROGRAM_FINANCE);
        UIProgramData.CatItemData singleLifesData = new UIProgramData.CatItemData(
                PROGRAM_LIFE);
        UIProgramData.CatItemData singleOthersData = new UIProgramData.CatItemData(
                PROGRAM_OTHER);

        for (int i = 0; i < pgs.size(); i++) {
            ProgramData.PairProgram data = pgs.get(i);
            // A program whose flcate is null, empty or the literal text "null" goes to the others
            // bucket.
            if (data.flcate != null && !data.flcate.equals("")
                    && !data.flcate.equals("null")) {
                // Each code that matches adds the program to that bucket, so one program can sit
                // in several buckets: flcate "5,3" puts it in both kids and sports. Tokens are
                // compared exactly, so " 3" with a space or an unknown code such as "11" adds the
                // program nowhere.
                String[] floatcates = data.flcate.split(",");
                for (int j = 0; j < floatcates.length; j++) {
                    if (floatcates[j].equals(String.valueOf(5))) {
                        singleKidsData.getSingleDataList().add(data);
                    }
                    if (floatcates[j].equals(String.valueOf(3))) {
                        singleSportsData.getSingleDataList().add(data);
                    }
                    if (floatcates[j].equals(String.valueOf(7))) {
                        singleFinanceData.getSingleDataList().add(data);
                    }
                    if (floatcates[j].equals(String.valueOf(8))) {
                        singleSciedusData.getSingleDataList().add(data);
                    }
                    if (floatcates[j].equals(String.valueOf(6))) {
                        singleLifesData.getSingleDataList().add(data);
                    }
                    if (floatcates[j].equals(String.valueOf(9))) {
                        singleNewsData.getSingleDataList().add(data);
                    }
                    if (floatcates[j].equals(String.valueOf(4))) {
                        singleMoviesData.getSingleDataList().add(data);
                    }
                    if (floatcates[j].equals(String.valueOf(1))) {
                        singleDramaData.getSingleDataList().add(data);
                    }
                    if (floatcates[j].equals(String.valueOf(2))) {
                        singleVarietyData.getSingleDataList().add(data);
                    }
                    if (floatcates[j].equals(String.valueOf(10))) {
                        singleOthersData.getSingleDataList().add(data);
                    }
                }
            } else {
                singleOthersData.getSingleDataList().add(data);
            }
        }
        // Adds the preferred buckets in the saved order. Unknown names are skipped, and a name
        // listed twice adds the same bucket object twice.
        String[] categoryName = getCategoryPreference();
        for (int j = 0; j < categoryName.length; j++) {
            if (PROGRAM_ENTERTAINMENT.equals(categoryName[j])) {
                uiProgramData.getCatItemDatas().add(singleVarietyData);
            } else if (PROGRAM_NEWS.equals(categoryName[j])) {
                uiProgramData.getCatItemDatas().add(singleNewsData);
            } else if (PROGRAM_FINANCE.equals(categoryName[j])) {
                uiProgramData.getCatItemDatas().add(singleFinanceData);
            } else if (PROGRAM_LIFE.equals(categoryName[j])) {
                uiProgramData.getCatItemDatas().add(singleLifesData);
            } else if (PROGRAM_SCIEDU.equals(categoryName[j])) {
                uiProgramData.getCatItemDatas().add(singleSciedusData);
            } else if (PROGRAM_KIDS.equals(categoryName[j])) {
                uiProgramData.getCatItemDatas().add(singleKidsData);
            } else if (PROGRAM_OTHER.equals(categoryName[j])) {
                uiProgramData.getCatItemDatas().add(singleOthersData);
            }
        }

        // Appended after the preferred buckets on every call, so these three always end the list;
        // listing them in a saved preference has no effect because the loop above ignores those
        // names.
        uiProgramData.getCatItemDatas().add(singleDramaData);
        uiProgramData.getCatItemDatas().add(singleMoviesData);
        uiProgramData.getCatItemDatas().add(singleSportsData);

        // Must run after every bucket is filled, since it sorts and groups each bucket's list in
        // place.
        mergeSameProgram(uiProgramData);
        return uiProgramData;
    }

    /**
     * 返回分类偏好，未保存时返回默认偏好
     */
    public static String[] getCategoryPreference() {
        String[] categoryNamePreference = DataStoreUtil.i().getStringArray(CATEGORY_PREFERENCE);
        // Only the first entry is checked: if it is null or empty the defaults are used, otherwise
        // the stored array is returned as it is.
        if (TextUtils.isEmpty(categoryNamePreference[0])) {
            return DEFAULT_CATEGORY_PREFERENCE;
        }
        return categoryNamePreference;
    }

    /**
     * 保存分类偏好
     *
     * @param categoryPreference void
     */
    public static void saveCategoryPreference(String[] categoryPreference) {
        // Read back by getCategoryPreference, which ignores the saved order unless the first
        // element is non-empty.
        DataStoreUtil.i().putStringArray(CATEGORY_PREFERENCE, categoryPreference);
    }

    /**
     * 相同节目合并
     *
     * @param uiProgramData void
     */
    private static void mergeSameProgram(UIProgramData uiProgramData) {
        // For each bucket, orders the raw list by HD flag and then feeds each program into the
        // bucket's program items. The key is resId followed by epi, so resId "r1" with epi 2 gives
        // "r12", and programs with the same key share one item. Programs with a null resId are
        // added to no item.
        List<UIProgramData.CatItemData> catItemDatas = uiProgramData.getCatItemDatas();
        if (catItemDatas != null) {
            for (UIProgramData.CatItemData catItemData : catItemDatas) {
                List<ProgramData.PairProgram> lists = catItemData.getSingleDataList();
                // Sorting before grouping sets the order in which programs reach addProgramItem.
                sortProgramByHd(lists);
                if (lists != null) {
                    for (ProgramData.PairProgram data : lists) {
                        if (data != null) {
                            if (data.resId != null) {
                                String key = data.resId + "" + data.epi;
                                if (!TextUtils.isEmpty(key)) {
                                    catItemData.addProgramItem(key, data);
                                } else {
                                    catItemData.addProgramItem(data.sn, data);
                                }
                            }
                        }

                    }
                    // Items are ordered by the ilike of each one's first program, highest first.
                    sortProgram(catItemData.getProgramItemLists());
                }
            }
        }
    }

    private static void sortProgramByHd(List<ProgramData.PairProgram> lists) {
        // With HD preferred, which is the default when the setting is unset, larger ishd comes
        // first; otherwise smaller ishd comes first. Collections.sort is stable, so programs with
        // equal ishd keep their previous order.
        boolean preferHd = DataStoreUtil.i().getBoolean(SpKeys.KEY_LINEUPSETTING_PREFER_HD, true);
        if (preferHd) {
            if (lists != null && lists.size() > 0) {
                Collections.sort(lists, new Comparator<ProgramData.PairProgram>() {
                    @Override
                    public int compare(ProgramData.PairProgram o1, ProgramData.PairProgram o2) {
                        if (o1.ishd > o2.ishd) {
                            return -1;
                        } else if (o1.ishd == o2.ishd) {
                            return 0;
                        }
                        return 1;
                    }
                });
            }
        } else {
            if (lists != null && lists.size() > 0) {
                Collections.sort(lists, new Comparator<ProgramData.PairProgram>() {
                    @Override
                    public int compare(ProgramData.PairProgram o1, ProgramData.PairProgram o2) {
                        if (o1.ishd > o2.ishd) {
                            return 1;
                        } else if (o1.ishd == o2.ishd) {
                            return 0;
                        }
                        return -1;
                    }
                });
            }
        }

    }

    private static void sortProgram(List<UIProgramData.ProgramItem> programLists) {
        if (programLists != null && programLists.size() > 0) {
            Collections.sort(programLists, new Comparator<UIProgramData.ProgramItem>() {
                @Override
                public int compare(UIProgramData.ProgramItem o1, UIProgramData.ProgramItem o2) {
                    if (o1.getFirstItem().ilike > o2.getFirstItem().ilike) {
                        return -1;
                    } else if (o1.getFirstItem().ilike == o2.getFirstItem().ilike) {
                        return 0;
                    }
                    return 1;
                }
            });
        }
    }

    /**
     * Groups an item's programs by episode. Each epi above 0 gets its own decimal-string key, so
     * epi 3 goes under "3", and epi 0 or below all share the empty-string key. Each list keeps the
     * input order. HashMap gives no key order, so callers must sort the keys if episode order
     * matters.
     */
    public static HashMap<String, List<ProgramData.PairProgram>> sortProgrambySections(
            UIProgramData.ProgramItem mAllProgramItem) {
        HashMap<String, List<ProgramData.PairProgram>> sectiontypes = new HashMap<String, List<ProgramData.PairProgram>>();

        List<ProgramData.PairProgram> datas = mAllProgramItem.getSingleDataList();
        for (ProgramData.PairProgram data : datas) {
            if (data.epi > 0) {
                if (!sectiontypes.containsKey(data.epi + "")) {
                    List<ProgramData.PairProgram> lists = new ArrayList<ProgramData.PairProgram>();
                    lists.add(data);
                    sectiontypes.put(data.epi + "", lists);
                } else {
                    sectiontypes.get(data.epi + "").add(data);
                }
            } else {
                if (!sectiontypes.containsKey("")) {
                    List<ProgramData.PairProgram> lists = new ArrayList<ProgramData.PairProgram>();
                    lists.add(data);
                    sectiontypes.put("", lists);
                } else {
                    sectiontypes.get("").add(data);
                }
            }
        }

        return sectiontypes;
    }

    /**
     * Takes the program's start and end dates and hands them to the Date overload.
     */
    public static void setProgramProgress(ProgressBar bp, ProgramData.PairProgram data, Date nowDate) {
        Date cdate = data.cdate;
        Date cedate = data.cedate;

        setProgramProgress(bp, cdate, cedate, nowDate);
    }

    public static void setProgramProgress(ProgressBar bp, Date cdate, Date cedate, Date nowDate) {
        // 以分钟为单位：总时长与已播放时长
        int all = DateUtil.diffTime(cdate, cedate, 60000);
        int rest = DateUtil.diffTime(cdate, nowDate, 60000);

        // Max is set before progress so that ProgressBar clamps the progress against the new
        // maximum, not the old one.
        bp.setMax(all);
        bp.setProgress(rest);
    }

}
