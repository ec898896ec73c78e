/*
 * Wraps many server requests for remote-control codes, lineups, program guides, object details,
 * comments, votes, favorites and user accounts behind static methods that share no state. Each
 * method builds a map of string parameters and passes it with an endpoint either to
 * ServletResultParser, which yields a typed ServletResult, or to HttpUtil, whose reply map is
 * checked for errno "0" before its content is parsed as a JSONArray. Every exception is caught and
 * only logged, so failure shows up as an error ServletResult or a null JSONArray rather than as a
 * throw. Several detail loaders then run HTML fields through StringUtil.htmlToTextArea, and the
 * program and playing-time loaders pass the server's clock to Util.setCurrentTime. Several write
 * calls add an "ek" token that getEk builds from the current time or a device id.
 */
package com.hzy.tvmao.model.legacy.api;

import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.core.type.TypeReference;
import com.hzy.tvmao.utils.LogUtil;
import com.kookong.app.data.AreaList;
import com.kookong.app.data.BrandList;
import com.kookong.app.data.ChannelData;
import com.kookong.app.data.ChannelEpg;
import com.kookong.app.data.CommentData;
import com.kookong.app.data.CommentListData;
import com.kookong.app.data.CompetitionDetailData;
import com.kookong.app.data.DefaultChannelList;
import com.kookong.app.data.DramaDetailData;
import com.kookong.app.data.DramaEpisodeData;
import com.kookong.app.data.FavChannelData;
import com.kookong.app.data.FavObjectData;
import com.kookong.app.data.IrData;
import com.kookong.app.data.IrDataList;
import com.kookong.app.data.LineupData;
import com.kookong.app.data.LineupList;
import com.kookong.app.data.ModelList;
import com.kookong.app.data.MovieDetailData;
import com.kookong.app.data.ObjectCounter;
import com.kookong.app.data.ObjectHeadData;
import com.kookong.app.data.ObjectVoteData;
import com.kookong.app.data.ObjectVoteList;
import com.kookong.app.data.PlayingTimeData;
import com.kookong.app.data.ProgramData;
import com.kookong.app.data.ProgramGuideList;
import com.kookong.app.data.RcTestRemoteKeyList;
import com.kookong.app.data.RecentWatchUserData;
import com.kookong.app.data.RemoteList;
import com.kookong.app.data.ReplyItemData;
import com.kookong.app.data.ReplyListData;
import com.kookong.app.data.SearchData;
import com.kookong.app.data.SpList;
import com.kookong.app.data.StbList;
import com.kookong.app.data.StillsData;
import com.kookong.app.data.TVShowNumberData;
import com.kookong.app.data.TvcolumnDetailData;
import com.kookong.app.data.TvcsectionData;
import com.kookong.app.data.UserData;
import com.kookong.app.data.UserLoginData;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 处理各类对象数据
 */
public class ObjectDataHelper {
	/**
	 * 请求获取频道的节目时间表
	 */
	public static ServletResult<ProgramGuideList> getChannelGuide(int cid, int screen, String stime, String etime) {
		// Builds the query for one channel's guide; screen is sent under the key isHd, and stime
		// and etime are put only when non-empty, so a null or "" bound leaves that key out of the
		// request entirely.
		Map<String, String> params = new HashMap<String, String>();
		params.put("cid", cid + "");
		params.put("ctryId", "");
		params.put("isHd", screen + "");
		if (!TextUtils.isEmpty(stime)) {
			params.put("stime", stime);
		}
		if (!TextUtils.isEmpty(etime)) {
			params.put("etime", etime);
		}
		ServletResult<ProgramGuideList> result = null;
		// Any exception from the request or from parsing is logged and leaves result null; the
		// return line turns that null into createErrorResult(), so callers test isOk() instead of
		// checking for null.
		try {
			result = ServletResultParser.getData("http://sdkapi.remote.example/m/programguide", params, ProgramGuideList.class);
		} catch (Exception e) {
			Log.e("getChannelGuide", "failed to get drama counter data,", e);
		}
		// This null-to-error swap closes almost every ServletResult method in the class; a
		// non-null result is passed through unchanged even when its respCode reports a server-side
		// failure.
		return (result == null) ? ServletResult.<ProgramGuideList> createErrorResult() : result;
	}

	/**
	 * 请求反馈问题
	 * 
	 * @param title
	 * @param desc
	 * @param owner
	 * @return
	 */
	public static ServletResult<JSONObject> postIssue(String title, String desc, String owner, int userId) {
		// Form fields for the issue report; typeId is a fixed value and userId goes out as its
		// decimal string, for example 42 becomes "42". Null title, desc or owner are put into the
		// map as null values.
		Map<String, String> params = new HashMap<String, String>();
		params.put("title", title);
		params.put("desc", desc);
		params.put("owner", owner);
		params.put("typeId", String.valueOf(501));
		params.put("userId", String.valueOf(userId));

		ServletResult<JSONObject> jsonObjectResult = null;
		// The reply is kept as a raw JSONObject rather than a typed class; on failure the
		// exception text is logged and the caller receives an error result.
		try {
			jsonObjectResult = ServletResultParser.getJSONObjectData("http://adm.portal.example/servlet/issuereport/issuereport", params);
		} catch (Exception e) {
			Log.e("PostIssue", "failed to post issue," + e, null);
		}
		return (jsonObjectResult == null) ? ServletResult.<JSONObject> createErrorResult() : jsonObjectResult;
	}

	/**
	 * 空调码库匹配
	 * 
	 * @brandId 品牌id
	 * @deviceTypeId 设备类型
	 */
	public static ServletResult<IrDataList> getAcMatchCodeFromNet(int brandId, int deviceTypeId) {
		// Brand and device type ids go out as decimal strings to the same endpoint the test-code
		// methods below use, but here the reply is parsed as an IrDataList rather than an
		// RcTestRemoteKeyList.
		Map<String, String> params = new HashMap<String, String>();
		params.put("brandid", String.valueOf(brandId));
		params.put("devicetypeid", String.valueOf(deviceTypeId));

		ServletResult<IrDataList> result = null;
		try {
			result = ServletResultParser.getData("http://sdkapi.remote.example/m/rctestkey", params, IrDataList.class);
		} catch (Exception e) {
			Log.e("getIRDataById", "failed to get home object data,", e);
		}
		return (result == null) ? ServletResult.<IrDataList> createErrorResult() : result;
	}

	/*
	 * 针对iptv盒子的测试码
	 * remoteids 测试使用遥控器id集 optional
	 * functionids key状态列表 optional
	 * switch 测试状态 required
	 * lastremoteids 之前的遥控器id(做为测试结果保存) optional
	 */
	public static ServletResult<RcTestRemoteKeyList> getIPTVTestCode(String remoteids, String functionids, int aSwitch,
			String lastremoteids) {
		// Each optional id string is added only when non-null, so a null argument drops its key
		// rather than sending a value; switch is the one key that is always present.
		// String.valueOf on a non-null String returns it unchanged.
		Map<String, String> params = new HashMap<String, String>();
		if (remoteids != null) {
			params.put("remoteids", String.valueOf(remoteids));
		}
		if (functionids != null) {
			params.put("functionids", String.valueOf(functionids));
		}
		if (lastremoteids != null) {
			params.put("lastremoteids", lastremoteids);
		}

		params.put("switch", String.valueOf(aSwitch));
		ServletResult<RcTestRemoteKeyList> result = null;
		try {
			// The two debug lines after this call sit inside the try, so anything they raise is
			// handled by the same catch as a failed request.
			result = ServletResultParser.getData("http://sdkapi.remote.example/m/rctestkey", params, RcTestRemoteKeyList.class);
			LogUtil.d("iptv" + result.respCode);
			LogUtil.d("iptv data" + result.data);

		} catch (Exception e) {
			Log.e("getIRDataById", "failed to get home object data,", e);
		}
		return (result == null) ? ServletResult.<RcTestRemoteKeyList> createErrorResult() : result;
	}

	/**
	 * 机顶盒测试码
	 */
	public static ServletResult<RcTestRemoteKeyList> getSTBTestCode(int spId, int areaId, int deviceTypeId,
			String remoteIds, String functionIds, int switchData, String lastRemoteIds) {
		// Same test-code request as getIPTVTestCode with the operator, area and device type ids
		// added; those three ints are always sent, zero included, while the three id strings are
		// sent only when non-null.
		Map<String, String> params = new HashMap<String, String>();
		params.put("spid", String.valueOf(spId));
		params.put("areaid", String.valueOf(areaId));
		params.put("devicetypeid", String.valueOf(deviceTypeId));
		if (remoteIds != null) {
			params.put("remoteids", String.valueOf(remoteIds));
		}
		if (functionIds != null) {
			params.put("functionids", String.valueOf(functionIds));
		}

		if (lastRemoteIds != null) {
			params.put("lastremoteids", lastRemoteIds);
		}
		params.put("switch", String.valueOf(switchData));

		ServletResult<RcTestRemoteKeyList> result = null;
		try {
			result = ServletResultParser.getData("http://sdkapi.remote.example/m/rctestkey", params, RcTestRemoteKeyList.class);
		} catch (Exception e) {
			Log.e("getIRDataById", "failed to get home object data,", e);
		}
		return (result == null) ? ServletResult.<RcTestRemoteKeyList> createErrorResult() : result;
	}

	/**
	 * 返回第一次码测试码
	 */
	public static ServletResult<RcTestRemoteKeyList> getFirstTestIrCode(int brandId, int deviceTypeId, int switchData,
			String lastRemoteIds) {
		// First round of code testing: only brand, device type and switch are always sent, and
		// lastremoteids is added when non-null. No remoteids or functionids key appears in this
		// request.
		Map<String, String> params = new HashMap<String, String>();
		params.put("brandid", String.valueOf(brandId));
		params.put("devicetypeid", String.valueOf(deviceTypeId));
		params.put("switch", String.valueOf(switchData));
		if (lastRemoteIds != null) {
			params.put("lastremoteids", lastRemoteIds);
		}
		ServletResult<RcTestRemoteKeyList> result = null;
		try {
			result = ServletResultParser.getData("http://sdkapi.remote.example/m/rctestkey", params, RcTestRemoteKeyList.class);
		} catch (Exception e) {
			Log.e("getIRDataById", "failed to get home object data,", e);
		}
		return (result == null) ? ServletResult.<RcTestRemoteKeyList> createErrorResult() : result;
	}

	/**
	 * 返回其他Ir码
	 * 
	 * @param brandId
	 * @param deviceTypeId
	 * @param remoteIds
	 * @param functionIds
	 * @param switchData
	 * @param lastRemoteIds
	 * @return
	 */
	public static ServletResult<RcTestRemoteKeyList> getOtherIRcode(int brandId, int deviceTypeId, String remoteIds,
			String functionIds, int switchData, String lastRemoteIds) {
		// Follow-up round after getFirstTestIrCode: it also carries the tested remote ids and
		// function ids. functionids is put unconditionally, while remoteids and lastremoteids are
		// added only when non-null.
		Map<String, String> params = new HashMap<String, String>();
		params.put("brandid", String.valueOf(brandId));
		params.put("devicetypeid", String.valueOf(deviceTypeId));
		if (remoteIds != null) {
			params.put("remoteids", String.valueOf(remoteIds));
		}

		params.put("functionids", String.valueOf(functionIds));
		params.put("switch", String.valueOf(switchData));
		if (lastRemoteIds != null) {
			params.put("lastremoteids", lastRemoteIds);
		}
		ServletResult<RcTestRemoteKeyList> result = null;
		try {
			result = ServletResultParser.getData("http://sdkapi.remote.example/m/rctestkey", params, RcTestRemoteKeyList.class);
		} catch (Exception e) {
			Log.e("getIRDataById", "failed to get home object data,", e);
		}
		return (result == null) ? ServletResult.<RcTestRemoteKeyList> createErrorResult() : result;
	}

	/**
	 * 通过遥控器ids获取对应的ir红外码数据
	 */
	public static ServletResult<IrDataList> getRemoteDataById(String ids) {
		// ids is passed through unchanged as the single rids value, so the caller must already
		// have joined the whole id set into one string.
		Map<String, String> params = new HashMap<String, String>();
		params.put("rids", ids);
		ServletResult<IrDataList> result = null;
		try {
			result = ServletResultParser.getData("http://sdkapi.remote.example/m/irs", params, IrDataList.class);
		} catch (Exception e) {
			Log.e("getIRDataById", "failed to get home object data,", e);
		}
		return (result == null) ? ServletResult.<IrDataList> createErrorResult() : result;
	}

	/**
	 * 根据测试结果筛选出正确一致的遥控列表
	 */
	public static ServletResult<RemoteList> getFilterData(int funcId, int rid, String lastData) {
		// A rid of -1 drops the remoteid key, and a null lastData drops remoteids. Example: funcId
		// 3, rid -1, lastData null sends only functionid=3; rid 17 would add remoteid=17.
		Map<String, String> params = new HashMap<String, String>();
		params.put("functionid", String.valueOf(funcId));
		if (lastData != null) {
			params.put("remoteids", lastData);
		}
		if (rid != -1) {
			params.put("remoteid", String.valueOf(rid));
		}
		ServletResult<RemoteList> listServletResult = null;
		try {
			// Parsed through an anonymous TypeReference rather than a Class; for a non-generic
			// type such as RemoteList both name the same target type.
			listServletResult = ServletResultParser.getData("http://sdkapi.remote.example/m/filterrc", params,
					new TypeReference<RemoteList>() {
					});
		} catch (Exception e) {
			Log.e("getIRDataById", "failed to get home object data,", e);
		}
		return listServletResult == null ? ServletResult.<RemoteList> createErrorResult() : listServletResult;
	}

	/**
	 * 返回所有测试用码的Remoteid，值为0的参数不上传
	 */
	public static ServletResult<RemoteList> getAllRemoteId(int deviceTypeId, int brandId, int spId, int areaId) {
		// Zero counts as absent for each of the four ids. Example: (2, 0, 5, 0) sends did=2 and
		// spId=5 only, and (0, 0, 0, 0) sends an empty map.
		Map<String, String> params = new HashMap<String, String>();
		if (deviceTypeId != 0) {
			params.put("did", String.valueOf(deviceTypeId));
		}
		if (brandId != 0) {
			params.put("bid", String.valueOf(brandId));
		}
		if (spId != 0) {
			params.put("spId", String.valueOf(spId));
		}
		if (areaId != 0) {
			params.put("areaId", String.valueOf(areaId));
		}
		ServletResult<RemoteList> listServletResult = null;
		try {
			listServletResult = ServletResultParser.getData("http://sdkapi.remote.example/m/remotes", params, RemoteList.class);
		} catch (Exception e) {
			Log.e("getIRDataById", "failed to get home object data,", e);
		}
		return listServletResult == null ? ServletResult.<RemoteList> createErrorResult() : listServletResult;
	}

	/**
	 * 根据ID和关键字查询机顶盒的品牌
	 * 
	 * @param keyword
	 * @param areaId
	 * @return
	 */
	public static ServletResult<StbList> searchSTB(String keyword, int areaId) {
		// The keyword is sent under the key name exactly as given, and areaId is always sent, zero
		// included; a null keyword becomes a null map value.
		Map<String, String> params = new HashMap<String, String>();
		params.put("name", keyword);
		params.put("areaId", String.valueOf(areaId));

		ServletResult<StbList> result = null;
		try {
			result = ServletResultParser.getData("http://sdkapi.remote.example/m/stbs", params, new TypeReference<StbList>() {
			});
		} catch (Exception e) {
			Log.e("getIRDataById", "failed to get home object data,", e);
		}
		return (result == null) ? ServletResult.<StbList> createErrorResult() : result;
	}

	/**
	 * 获取IPTV信息
	 * 
	 * @return
	 */
	public static ServletResult<StbList> getIPTV(int spId) {
		// Same endpoint and result type as searchSTB, but the request carries only the operator id
		// and no name or area.
		Map<String, String> params = new HashMap<String, String>();
		params.put("spId", String.valueOf(spId));
		ServletResult<StbList> result = null;
		try {
			result = ServletResultParser.getData("http://sdkapi.remote.example/m/stbs", params, new TypeReference<StbList>() {
			});
		} catch (Exception e) {
			Log.e("getIRDataById", "failed to get home object data,", e);
		}
		return (result == null) ? ServletResult.<StbList> createErrorResult() : result;
	}

	/**
	 * 获取lineupId
	 * 
	 * @return
	 */
	public static ServletResult<LineupList> getLineupId(int areaId, int specialOp, int regionId) {
		// All three ids are sent even when zero; specialOp goes out under spId and regionId under
		// rid, matching the key names the other lineup and area calls use.
		Map<String, String> params = new HashMap<String, String>();
		params.put("areaId", String.valueOf(areaId));
		params.put("spId", String.valueOf(specialOp));
		params.put("rid", String.valueOf(regionId));
		ServletResult<LineupList> result = null;
		try {
			result = ServletResultParser.getData("http://sdkapi.remote.example/m/lineupid", params, new TypeReference<LineupList>() {
			});
		} catch (Exception e) {
			Log.e("getIRDataById", "failed to get home object data,", e);
		}
		return (result == null) ? ServletResult.<LineupList> createErrorResult() : result;
	}

	/**
	 * 获取ir信息LineupList
	 * 
	 * @return
	 */
	public static ServletResult<LineupList> getLineUps(int areaId, int specialOp) {
		// Unlike getLineupId this request always asks for exact filtering and carries no region
		// id; both parse into LineupList.
		Map<String, String> params = new HashMap<String, String>();
		// 区域Id
		params.put("areaId", String.valueOf(areaId));
		// 运营商Id
		params.put("spId", String.valueOf(specialOp));
		// 是否精确过滤
		params.put("exact", String.valueOf(1));
		ServletResult<LineupList> listServletResult = null;
		try {
			listServletResult = ServletResultParser.getData("http://sdkapi.remote.example/m/lineups", params,
					new TypeReference<LineupList>() {
					});
		} catch (Exception e) {
			Log.e("getIRDataById", "failed to get home object data,", e);
		}
		return listServletResult == null ? ServletResult.<LineupList> createErrorResult() : listServletResult;
	}

	/**
	 * 获取地区ir信息
	 * 
	 * @return
	 */
	public static ServletResult<AreaList> getAreaIr(int areaId, int specialOp) {
		// Area and operator ids are both sent unconditionally, so a zero id is transmitted as "0"
		// rather than omitted.
		Map<String, String> params = new HashMap<String, String>();
		params.put("areaId", String.valueOf(areaId));
		params.put("spId", String.valueOf(specialOp));

		ServletResult<AreaList> listServletResult = null;
		try {
			listServletResult = ServletResultParser.getData("http://sdkapi.remote.example/m/areas", params, AreaList.class);
		} catch (Exception e) {
			Log.e("getIRDataById", "failed to get home object data,", e);
		}
		return listServletResult == null ? ServletResult.<AreaList> createErrorResult() : listServletResult;
	}

	/**
	 * 返回SpList
	 * 
	 * @return
	 */
	public static ServletResult<SpList> getOperater(int areaId) {
		// Only the area id is sent; the reply is parsed as the operator list SpList.
		Map<String, String> params = new HashMap<String, String>();
		params.put("areaId", String.valueOf(areaId));
		ServletResult<SpList> listServletResult = null;
		try {
			listServletResult = ServletResultParser.getData("http://sdkapi.remote.example/m/sps", params, SpList.class);
		} catch (Exception e) {
			Log.e("getIRDataById", "failed to get home object data,", e);
		}
		return listServletResult == null ? ServletResult.<SpList> createErrorResult() : listServletResult;
	}

	/**
	 * 返回AreaId
	 * 
	 * @param provice
	 *            // 省
	 * @param city
	 *            //市
	 * @param region
	 *            // 区
	 * @return
	 */
	public static ServletResult<Integer> getAreaId(String provice, String city, String region) {
		// Sends province, city and region under the one-letter keys p, c and a and parses the
		// whole reply as one Integer; getLocation posts the same keys to the same endpoint but
		// keeps the reply as an untyped list.
		Map<String, String> params = new HashMap<String, String>();
		params.put("p", provice);
		params.put("c", city);
		params.put("a", region);
		ServletResult<Integer> result = null;
		try {
			result = ServletResultParser.getData("http://sdkapi.remote.example/m/address", params, Integer.class);
		} catch (Exception e) {
			Log.e("getIRDataById", "failed to get home object data,", e);
		}
		return (result == null) ? ServletResult.<Integer> createErrorResult() : result;
	}

	/**
	 * 获取图片地址
	 * 
	 * @param typeId
	 * @param resId
	 * @param size
	 * @return
	 */
	public static JSONArray getImageUrl(String typeId, String resId, String size) {
		// Calls HttpUtil directly instead of ServletResultParser: doPostRequest returns a map from
		// which errno and content are read. Only errno "0" produces an array; any other errno, or
		// content that does not parse as a JSON array, leaves ary null.
		JSONArray ary = null;
		try {
			HttpUtil http = new HttpUtil(true);
			http.addParams("typeId", typeId);
			http.addParams("resourceId", resId);
			http.addParams("size", size);
			Map<?, ?> resp = http.doPostRequest("http://sdkapi.remote.example/m/picurl", false);
			// A reply map without an errno entry makes this comparison throw, and the catch below
			// then yields the null return.
			if (resp.get("errno").equals("0")) {
				String content = (String) resp.get("content");
				ary = new JSONArray(content);
			}
		} catch (Exception e) {
			Log.e("addClassicLine", "failed to addClassicLine," + e, null);
		}
		return ary;
	}

	/**
	 * 提交设备信息
	 * 
	 * @param companyName
	 *            // 公司
	 * @param brandName
	 *            // 品牌
	 * @param model
	 *            // 型号
	 * @return
	 */
	public static JSONArray postDeviceInfo(String companyName, String brandName, String model) {
		// Same errno and content handling as getImageUrl; company, brand and model are posted
		// exactly as given, and the caller gets null for any non-"0" errno or failure.
		JSONArray ary = null;
		try {
			HttpUtil http = new HttpUtil(true);
			http.addParams("companyName", companyName);
			http.addParams("brandName", brandName);
			http.addParams("model", model);
			Map<?, ?> resp = http.doPostRequest("http://sdkapi.remote.example/m/tvboxir", false);
			if (resp.get("errno").equals("0")) {
				String content = (String) resp.get("content");
				ary = new JSONArray(content);
			}
		} catch (Exception e) {
			Log.e("addClassicLine", "failed to post nickname," + e, null);
		}
		return ary;
	}

	/**
	 * 搜索
	 * 
	 * @param deviceType
	 *            设备类型
	 * @param name
	 *            搜索内容
	 * @return
	 */
	public static ServletResult<ModelList> getSearchData(int deviceType, String name) {
		// The device type goes out as a decimal string and name as the free search text; the reply
		// is parsed as a ModelList.
		Map<String, String> params = new HashMap<String, String>();
		params.put("deviceType", String.valueOf(deviceType));
		params.put("name", name);

		ServletResult<ModelList> result = null;
		try {
			result = ServletResultParser.getData("http://sdkapi.remote.example/m/models", params, ModelList.class);
		} catch (Exception e) {
			Log.e("getIRDataById", "failed to get home object data,", e);
		}
		return (result == null) ? ServletResult.<ModelList> createErrorResult() : result;
	}

	/**
	 * 通过deviceType获取品牌列表
	 * 
	 * @param deviceType
	 *            设备类型
	 * @return
	 */
	public static ServletResult<BrandList> getGetBrandListFromNet(String deviceType) {
		// Here the device type arrives already as a string and is sent unchanged, so the caller
		// decides its formatting.
		Map<String, String> params = new HashMap<String, String>();
		params.put("deviceType", deviceType);
		ServletResult<BrandList> result = null;
		try {
			result = ServletResultParser.getData("http://sdkapi.remote.example/m/brands", params, BrandList.class);
		} catch (Exception e) {
			Log.e("getIRDataById", "failed to get home object data,", e);
		}
		return (result == null) ? ServletResult.<BrandList> createErrorResult() : result;
	}

	/**
	 * 通过遥控器ID获取ir码
	 * 
	 * @param id
	 *            遥控器id
	 * @return
	 */
	public static ServletResult<IrData> getIRDataById(String id) {
		// Fetches the IR data of one remote by id; getIRDataById_test sends the same remoteId key
		// to a separate test endpoint and parses the same IrData type.
		Map<String, String> params = new HashMap<String, String>();
		params.put("remoteId", id);
		ServletResult<IrData> result = null;
		try {
			result = ServletResultParser.getData("http://sdkapi.remote.example/m/ir", params, IrData.class);
		} catch (Exception e) {
			Log.e("getIRDataById", "failed to get home object data,", e);
		}
		return (result == null) ? ServletResult.<IrData> createErrorResult() : result;
	}

	/**
	 * 通过遥控器ID获取测试用的ir码
	 * 
	 * @param id
	 *            遥控器id
	 * @return
	 */
	public static ServletResult<IrData> getIRDataById_test(String id) {
		// Identical request shape to getIRDataById; only the endpoint differs, so callers choose
		// between the two by which codes they need.
		Map<String, String> params = new HashMap<String, String>();
		params.put("remoteId", id);
		ServletResult<IrData> result = null;
		try {
			result = ServletResultParser.getData("http://sdkapi.remote.example/m/testrc1", params, IrData.class);
		} catch (Exception e) {
			Log.e("getIRDataById", "failed to get home object data,", e);
		}
		return (result == null) ? ServletResult.<IrData> createErrorResult() : result;
	}

	/**
	 * After a successful parse, data.desc is replaced in place by the output of
	 * StringUtil.htmlToTextArea, so the returned object already holds the converted text.
	 */
	public static ServletResult<DramaDetailData> getDramaDetailDataFromNet(String resourceId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("resourceId", resourceId);

		ServletResult<DramaDetailData> result = null;
		try {
			result = ServletResultParser.getData("http://sdkapi.remote.example/m/dramadetail", params, DramaDetailData.class);
			// The isOk() guard keeps the conversion to successful results; an exception raised
			// inside the conversion is caught like a network failure, and the already parsed
			// result is still returned.
			if (result != null && result.isOk()) {
				result.data.desc = StringUtil.htmlToTextArea(result.data.desc);
			}
		} catch (Exception e) {
			Log.e("DramaDetailData", "failed to get drama detail data,", e);
		}
		return (result == null) ? ServletResult.<DramaDetailData> createErrorResult() : result;
	}

	/**
	 * Same fetch-then-convert-desc flow as getDramaDetailDataFromNet, with CompetitionDetailData
	 * as the target type.
	 */
	public static ServletResult<CompetitionDetailData> getSportDetailDataFromNet(String resourceId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("resourceId", resourceId);

		ServletResult<CompetitionDetailData> result = null;
		try {
			result = ServletResultParser.getData("http://sdkapi.remote.example/m/compdetail", params,
					CompetitionDetailData.class);
			if (result != null && result.isOk()) {
				result.data.desc = StringUtil.htmlToTextArea(result.data.desc);
			}
		} catch (Exception e) {
			Log.e("CompetitionDetailData", "failed to get sport detail data,", e);
		}
		return (result == null) ? ServletResult.<CompetitionDetailData> createErrorResult() : result;
	}

	/**
	 * typeId is widened from short and sent as decimal next to resourceId; ptime is always sent,
	 * zero included. Example: typeId 2, pTime 0 gives typeId="2", ptime="0".
	 */
	public static ServletResult<ObjectHeadData> getObjectHeadDataFromNet(String resourceId, short typeId, int pTime) {
		Map<String, String> params = new HashMap<String, String>();

		params.put("typeId", String.valueOf(typeId));
		params.put("resourceId", resourceId);

		params.put("ptime", String.valueOf(pTime));

		ServletResult<ObjectHeadData> result = null;
		try {
			result = ServletResultParser.getData("http://sdkapi.remote.example/m/objectheaddata", params, ObjectHeadData.class);
		} catch (Exception e) {
			Log.e("DramaCounter", "failed to get drama counter data,", e);
		}
		return (result == null) ? ServletResult.<ObjectHeadData> createErrorResult() : result;
	}

	/**
	 * Counter request keyed by the same typeId and resourceId pair as the head data, but without
	 * ptime.
	 */
	public static ServletResult<ObjectCounter> getObjectCounterDataFromNet(String resourceId, short typeId) {
		Map<String, String> params = new HashMap<String, String>();

		params.put("typeId", String.valueOf(typeId));
		params.put("resourceId", resourceId);
		ServletResult<ObjectCounter> result = null;
		try {
			result = ServletResultParser.getData("http://sdkapi.remote.example/m/objcounter", params, ObjectCounter.class);
		} catch (Exception e) {
			Log.e("ObjectCounter", "failed to get Object counter data,", e);
		}
		return (result == null) ? ServletResult.<ObjectCounter> createErrorResult() : result;
	}

	/**
	 * The object and paging keys come from addTRSPParams; start and pageSize are sent as given
	 * with no bounds check, so the server decides how to treat a negative or zero page size.
	 */
	public static ServletResult<StillsData> getStillsListFromNet(short typeId, String resourceId, int start, int pageSize) {
		Map<String, String> params = new HashMap<String, String>();
		addTRSPParams(params, typeId, resourceId, start, pageSize);

		ServletResult<StillsData> result = null;
		try {
			result = ServletResultParser.getData("http://sdkapi.remote.example/m/stillslist", params, StillsData.class);
		} catch (Exception e) {
			Log.e("StillsList", "failed to get stills list,", e);
		}
		return (result == null) ? ServletResult.<StillsData> createErrorResult() : result;
	}

	/**
	 * Adds sort and a fixed encrypt value of "0" on top of the four shared keys; a null sort is
	 * put into the map as a null value.
	 */
	public static ServletResult<ObjectVoteList> getObjectVotesListFromNet(short typeId, String resourceId, String sort,
			int start, int pageSize) {
		Map<String, String> params = new HashMap<String, String>();
		addTRSPParams(params, typeId, resourceId, start, pageSize);
		params.put("sort", sort);
		params.put("encrypt", "0");

		ServletResult<ObjectVoteList> result = null;
		try {
			result = ServletResultParser.getData("http://sdkapi.remote.example/m/voteslist", params, ObjectVoteList.class);
		} catch (Exception e) {
			Log.e("ObjectVoteList", "failed to get object votes list,", e);
		}
		return (result == null) ? ServletResult.<ObjectVoteList> createErrorResult() : result;
	}

	/**
	 * A single vote is addressed only by its numeric id, sent as a decimal string.
	 */
	public static ServletResult<ObjectVoteData> getObjectVoteDataFromNet(int voteId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("voteId", String.valueOf(voteId));

		ServletResult<ObjectVoteData> result = null;
		try {
			result = ServletResultParser.getData("http://sdkapi.remote.example/m/votedata", params, ObjectVoteData.class);
		} catch (Exception e) {
			Log.e("ObjectVoteData", "failed to get object vote data,", e);
		}
		return (result == null) ? ServletResult.<ObjectVoteData> createErrorResult() : result;
	}

	/**
	 * Fills the four keys shared by paged object lists. Because HashMap.put replaces, any existing
	 * entries with these keys are overwritten. Example: typeId 2, "abc", 0, 20 gives typeId="2",
	 * resourceId="abc", start="0", pageSize="20".
	 */
	private static void addTRSPParams(Map<String, String> params, short typeId, String resourceId, int start, int pageSize) {
		params.put("typeId", String.valueOf(typeId));
		params.put("resourceId", resourceId);
		params.put("start", String.valueOf(start));
		params.put("pageSize", String.valueOf(pageSize));
	}

	/**
	 * Unlike the drama and movie loaders, this one converts desc only when it is also non-empty,
	 * so a null or "" description is left exactly as parsed.
	 */
	public static ServletResult<TvcolumnDetailData> getTvcolumnSummaryV2DataFromNet(String resourceId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("resourceId", resourceId);

		ServletResult<TvcolumnDetailData> result = null;
		try {
			result = ServletResultParser.getData("http://sdkapi.remote.example/m/tvcolumndetail", params,
					TvcolumnDetailData.class);
			if (result != null && result.isOk()
					&& !TextUtils.isEmpty(result.data.desc)) {
				result.data.desc = StringUtil.htmlToTextArea(result.data.desc);
			}
		} catch (Exception e) {
			Log.e("TvcolumnSummaryV2Data", "failed to get tvc TvcolumnSummaryV2 data,", e);
		}
		return (result == null) ? ServletResult.<TvcolumnDetailData> createErrorResult() : result;
	}

	/**
	 * date is optional and dropped when null or empty; the section text secDesc gets the same
	 * empty-guarded HTML conversion as the column loader.
	 */
	public static ServletResult<TvcsectionData> getTvcsectionDataFromNet(String resourceId, String date) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("resourceId", resourceId);
		if (!TextUtils.isEmpty(date))
			params.put("date", date);

		ServletResult<TvcsectionData> result = null;
		try {
			result = ServletResultParser.getData("http://sdkapi.remote.example/m/tvcsectiondata", params, TvcsectionData.class);
			if (result != null && result.isOk()
					&& !TextUtils.isEmpty(result.data.secDesc)) {
				result.data.secDesc = StringUtil.htmlToTextArea(result.data.secDesc);
			}
		} catch (Exception e) {
			Log.e("TvcsectionData", "failed to get tvc tvcsection data,", e);
		}
		return (result == null) ? ServletResult.<TvcsectionData> createErrorResult() : result;
	}

	/**
	 * Builds the same four keys as addTRSPParams, written out inline.
	 */
	public static ServletResult<PlayingTimeData> getPlayingTimeDataFromNet(short typeId, String resourceId, int start,
			int pageSize) {
		Map<String, String> params = new HashMap<String, String>();

		params.put("resourceId", resourceId);
		params.put("typeId", String.valueOf(typeId));
		params.put("start", String.valueOf(start));
		params.put("pageSize", String.valueOf(pageSize));

		ServletResult<PlayingTimeData> result = null;
		try {
			result = ServletResultParser.getData("http://sdkapi.remote.example/m/objplayingtime", params, PlayingTimeData.class);
			// A positive server time in data.now is handed to Util.setCurrentTime; zero or a
			// negative value leaves the stored time untouched.
			if (result.data != null && result.data.now > 0) {
				Util.setCurrentTime(result.data.now);
			}
		} catch (Exception e) {
			Log.e("PlayingTimeDataV2", "failed to get drama playintime data,", e);
		}
		return (result == null) ? ServletResult.<PlayingTimeData> createErrorResult() : result;
	}

	/**
	 * Two overloads share this endpoint: this one addresses an episode by drama id plus index,
	 * sent as i, and the other by episode id alone; both convert content after a successful parse.
	 */
	public static ServletResult<DramaEpisodeData> getDramaEpisodeDataFromNet(String dramaId, int index) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("dramaId", dramaId);
		params.put("i", String.valueOf(index));

		ServletResult<DramaEpisodeData> result = null;
		try {
			result = ServletResultParser.getData("http://sdkapi.remote.example/m/dramaepidata", params, DramaEpisodeData.class);
			if (result != null && result.isOk()) {
				result.data.content = StringUtil.htmlToTextArea(result.data.content);
			}
		} catch (Exception e) {
			Log.e("DramaEpisodeData", "failed to get drama summary data,", e);
		}
		return (result == null) ? ServletResult.<DramaEpisodeData> createErrorResult() : result;
	}

	/**
	 * Episode lookup by its own id; the conversion of content matches the index-based overload.
	 */
	public static ServletResult<DramaEpisodeData> getDramaEpisodeDataFromNet(String epiId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("epiId", epiId);

		ServletResult<DramaEpisodeData> result = null;
		try {
			result = ServletResultParser.getData("http://sdkapi.remote.example/m/dramaepidata", params, DramaEpisodeData.class);
			if (result != null && result.isOk()) {
				result.data.content = StringUtil.htmlToTextArea(result.data.content);
			}
		} catch (Exception e) {
			Log.e("DramaEpisodeData", "failed to get drama summary data,", e);
		}
		return (result == null) ? ServletResult.<DramaEpisodeData> createErrorResult() : result;
	}

	/**
	 * The float score is cast to int before sending, which truncates toward zero: 4.7f goes out as
	 * "4" and 0.9f as "0".
	 */
	public static ServletResult<JSONObject> ratingObject(short typeId, String resourceId, float score) {
		ServletResult<JSONObject> jsonObjectResult = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("resourceId", resourceId);
			params.put("typeId", String.valueOf(typeId));
			params.put("score", String.valueOf((int) score));

			jsonObjectResult = ServletResultParser.getJSONObjectData("http://sdkapi.remote.example/m/scoreobject", params);
		} catch (Exception e) {
			Log.e("RatingObject", "failed to rating," + e, null);
		}
		return (jsonObjectResult == null) ? ServletResult.<JSONObject> createErrorResult() : jsonObjectResult;
	}

	/**
	 * After a successful parse, every item in data.list has its desc converted in place; the loop
	 * reads the list directly, and an exception raised inside it is caught like any other failure.
	 */
	public static ServletResult<CommentListData> getCommentListDataFromNet(short typeId, String resourceId, int start,
			int pageSize) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("resourceId", resourceId);
		params.put("typeId", String.valueOf(typeId));
		params.put("start", String.valueOf(start));
		params.put("pageSize", String.valueOf(pageSize));
		ServletResult<CommentListData> result = null;
		try {
			result = ServletResultParser.getData("http://sdkapi.remote.example/m/commentlistdata", params, CommentListData.class);
			if (result != null && result.isOk()) {
				for (CommentListData.CommentItemData item : result.data.list) {
					item.desc = StringUtil.htmlToTextArea(item.desc);
				}
			}
		} catch (Exception e) {
			Log.e("CommentListData", "failed to get comment list data,", e);
		}
		return (result == null) ? ServletResult.<CommentListData> createErrorResult() : result;
	}

	public static ServletResult<ReplyListData> getReplyListDataFromNet(short typeId, String resourceId, int start,
			int pageSize) {
		Map<String, String> params = new HashMap<String, String>();
		// The resource id goes out under resId here, while the comment list uses resourceId; the
		// log tag is suffixed with typeId so failures can be told apart by object type.
		params.put("resId", String.valueOf(resourceId));
		params.put("typeId", String.valueOf(typeId));
		params.put("start", String.valueOf(start));
		params.put("pageSize", String.valueOf(pageSize));
		ServletResult<ReplyListData> result = null;
		try {
			result = ServletResultParser.getData("http://sdkapi.remote.example/m/replylistdata", params, ReplyListData.class);
			if (result != null && result.isOk()) {
				for (ReplyItemData item : result.data.list) {
					item.desc = StringUtil.htmlToTextArea(item.desc);
				}
			}
		} catch (Exception e) {
			Log.e("ReplyListData_" + typeId, "failed to get reply list data,", e);
		}
		return (result == null) ? ServletResult.<ReplyListData> createErrorResult() : result;
	}

	/**
	 * Single comment by id; its desc gets the same HTML conversion as the list items.
	 */
	public static ServletResult<CommentData> getCommentDataFromNet(int commentId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("commentId", String.valueOf(commentId));

		ServletResult<CommentData> result = null;
		try {
			result = ServletResultParser.getData("http://sdkapi.remote.example/m/commentdata", params, CommentData.class);
			if (result != null && result.isOk()) {
				result.data.desc = StringUtil.htmlToTextArea(result.data.desc);
			}
		} catch (Exception e) {
			Log.e("CommentData", "failed to get comment data,", e);
		}
		return (result == null) ? ServletResult.<CommentData> createErrorResult() : result;
	}

	/**
	 * The agree flag is a short sent as a decimal string; as with the other HttpUtil calls, the
	 * result is null unless errno is "0".
	 */
	public static JSONArray agreeReview(int reviewId, short agree) {
		JSONArray ary = null;
		try {
			HttpUtil http = new HttpUtil(true);
			http.addParams("reviewId", String.valueOf(reviewId));
			http.addParams("agree", String.valueOf(agree));
			Map<?, ?> resp = http.doPostRequest("http://sdkapi.remote.example/m/agreereview", false);
			if (resp.get("errno").equals("0")) {
				String content = (String) resp.get("content");
				ary = new JSONArray(content);
			}
		} catch (Exception e) {
			Log.e("AgreeReview", "failed to agree," + e, null);
		}
		return ary;
	}

	/**
	 * getListData keeps the reply as a list of untyped objects, leaving the caller to read the
	 * province, city and area entries.
	 */
	public static ServletResult<List<Object>> getLocation(String province, String city, String area) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("p", province);
		params.put("c", city);
		params.put("a", area);
		ServletResult<List<Object>> result = null;
		try {
			result = ServletResultParser.getListData("http://sdkapi.remote.example/m/address", params);
		} catch (Exception e) {
			Log.e("getLocation", "failed to get location,", e);
		}
		return (result == null) ? ServletResult.<List<Object>> createErrorResult() : result;
	}

	/**
	 * The comment id is the only parameter; the reply stays a raw JSONObject.
	 */
	public static ServletResult<JSONObject> agreeComment(int commentId) {
		ServletResult<JSONObject> jsonObjectResult = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("commentId", String.valueOf(commentId));
			jsonObjectResult = ServletResultParser.getJSONObjectData("http://sdkapi.remote.example/m/agreecomment", params);
		} catch (Exception e) {
			Log.e("AgreeComment", "failed to agree," + e, null);
		}
		return (jsonObjectResult == null) ? ServletResult.<JSONObject> createErrorResult() : jsonObjectResult;
	}

	/**
	 * Every field is sent as given, including a null sourceSite; postCommentToService posts to the
	 * same endpoint through HttpUtil and adds an ek token instead.
	 */
	public static ServletResult<JSONObject> postComment(short typeId, String resourceId, String contents,
			String sourceSite) {
		ServletResult<JSONObject> jsonObjectResult = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("resourceId", resourceId);
			params.put("typeId", String.valueOf(typeId));
			params.put("contents", contents);
			params.put("sourceSite", sourceSite);

			jsonObjectResult = ServletResultParser.getJSONObjectData("http://sdkapi.remote.example/m/postcomment", params);
		} catch (Exception e) {
			Log.e("PostComment", "failed to post comment," + e, null);
		}
		return (jsonObjectResult == null) ? ServletResult.<JSONObject> createErrorResult() : jsonObjectResult;
	}

	/** 上传用户栏自定义参数 */
	public static JSONArray updateUser(String userName, String jpushid, String photo, String sex, String areaId) {
		// An ek built from the current millisecond time is always added, and each profile field is
		// sent only when non-null. Example: updateUser(null, null, null, "1", null) sends ek and
		// sex only.
		JSONArray ary = null;
		try {
			HttpUtil http = new HttpUtil(true);
			http.addParams("ek", getEk(String.valueOf(System.currentTimeMillis())));
			if (userName != null) {
				http.addParams("userName", userName);
			}
			if (jpushid != null) {
				http.addParams("jpushId", jpushid);
			}

			if (photo != null) {
				http.addParams("photo", photo);
			}
			if (sex != null) {
				http.addParams("sex", sex);
			}

			if (areaId != null) {
				http.addParams("areaId", areaId);
				LogUtil.d("上传areaid");

			}

			Map<?, ?> resp = http.doPostRequest("http://sdkapi.remote.example/m/updateuserinfo", false);
			if (resp.get("errno").equals("0")) {
				String content = (String) resp.get("content");
				ary = new JSONArray(content);
			}
		} catch (Exception e) {
			Log.e("addClassicLine", "failed to post nickname," + e, null);
		}
		return ary;
	}

	/**
	 * 发表评论
	 * 
	 * @param typeId
	 * @param resId
	 * @param content
	 * @return
	 */
	public static JSONArray postCommentToService(short typeId, String resId, String content, String relypeId,
			String relresId) {
		// The ek is built from the current millisecond time before the form fields are added.
		JSONArray ary = null;
		try {
			HttpUtil http = new HttpUtil(true);
			String ek = getEk(String.valueOf(System.currentTimeMillis()));
			http.addParams("typeId", String.valueOf(typeId));
			http.addParams("resourceId", resId);
			http.addParams("contents", content);
			http.addParams("ek", ek);
			// Related type and resource ids are sent together or not at all: both are skipped when
			// either is exactly "0". Example: relypeId "3" with relresId "0" sends neither.
			if (!"0".equals(relresId) && !"0".equals(relypeId)) {
				http.addParams("relTypeId", relypeId);
				http.addParams("relResId", relresId);
			}
			Map<?, ?> resp = http.doPostRequest("http://sdkapi.remote.example/m/postcomment", false);
			if (resp.get("errno").equals("0")) {
				String result = (String) resp.get("content");
				ary = new JSONArray(result);
			}
		} catch (Exception e) {
			Log.e("addClassicLine", "failed to post comment," + e, null);
		}
		return ary;
	}

	/**
	 * Every caller entry is added to the request first, then a fresh ek built from the current
	 * time is added after them.
	 */
	public static JSONArray postVoteCreate(HashMap<String, String> params) {
		JSONArray ary = null;
		try {

			HttpUtil http = new HttpUtil(true);
			http.addParams(params);
			http.addParams("ek", getEk(String.valueOf(System.currentTimeMillis())));

			Map<?, ?> resp = http.doPostRequest("http://sdkapi.remote.example/m/newvote", false);
			if (resp.get("errno").equals("0")) {
				String content = (String) resp.get("content");
				ary = new JSONArray(content);
			}
		} catch (Exception e) {
			Log.e("addClassicLine", "failed to postVoteCreate," + e, null);
		}
		return ary;
	}

	/**
	 * Unlike postVoteCreate, no ek is added; the caller's map makes up the whole request.
	 */
	public static JSONArray postbarvote(HashMap<String, String> params) {
		JSONArray ary = null;
		try {
			HttpUtil http = new HttpUtil(true);
			http.addParams(params);
			Map<?, ?> resp = http.doPostRequest("http://sdkapi.remote.example/m/newtopic", false);
			if (resp.get("errno").equals("0")) {
				String content = (String) resp.get("content");
				ary = new JSONArray(content);
			}
		} catch (Exception e) {
			Log.e("postbarvote", "postbarvote to service," + e, null);
		}
		return ary;
	}

	/**
	 * 投票
	 * 
	 * @param voteId
	 * @param items
	 * @param type
	 * @return
	 */
	public static JSONArray postVoteToService(int voteId, String items, String type) {
		// items and type are sent as the strings given, together with a time-based ek; the caller
		// gets null unless errno is "0".
		JSONArray ary = null;
		try {
			HttpUtil http = new HttpUtil(true);
			http.addParams("voteId", String.valueOf(voteId));
			http.addParams("type", type);
			http.addParams("items", items);
			http.addParams("ek", getEk(String.valueOf(System.currentTimeMillis())));
			Map<?, ?> resp = http.doPostRequest("http://sdkapi.remote.example/m/postvote", false);
			if (resp.get("errno").equals("0")) {
				String content = (String) resp.get("content");
				ary = new JSONArray(content);
			}
		} catch (Exception e) {
			Log.e("addClassicLine", "failed to addClassicLine," + e, null);
		}
		return ary;
	}

	/**
	 * threadId carries replyCommentId, and sourceSite is sent only when it is neither null nor
	 * empty, so both "" and null omit the key.
	 */
	public static ServletResult<JSONObject> postCommentReply(short typeId, String resourceId, int commentId,
			int replyCommentId, String contents, String sourceSite) {
		ServletResult<JSONObject> jsonObjectResult = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("resourceId", resourceId);
			params.put("typeId", String.valueOf(typeId));
			params.put("commentId", String.valueOf(commentId));
			params.put("contents", contents);
			params.put("threadId", String.valueOf(replyCommentId));
			if (sourceSite != null && !sourceSite.equals("")) {
				params.put("sourceSite", sourceSite);
			}
			jsonObjectResult = ServletResultParser.getJSONObjectData("http://sdkapi.remote.example/m/postcommentreply", params);
		} catch (Exception e) {
			Log.e("PostComment", "failed to post comment," + e, null);
		}
		return (jsonObjectResult == null) ? ServletResult.<JSONObject> createErrorResult() : jsonObjectResult;
	}

	/**
	 * 发表回复评论
	 * 
	 * @param typeId
	 * @param resId
	 * @param content
	 * @param commentId
	 * @return
	 */
	public static JSONArray postCommentReplayToService(short typeId, String resId, String content, String commentId,
			String threadId) {
		// commentId always goes out, even when null, while threadId is added only when non-empty;
		// ek comes from the current time.
		JSONArray ary = null;
		try {
			HttpUtil http = new HttpUtil(true);
			String ek = getEk(String.valueOf(System.currentTimeMillis()));
			http.addParams("typeId", String.valueOf(typeId));
			http.addParams("resourceId", resId);
			http.addParams("contents", content);
			http.addParams("commentId", commentId);
			http.addParams("ek", ek);
			if (!TextUtils.isEmpty(threadId))
				http.addParams("threadId", threadId);
			Map<?, ?> resp = http.doPostRequest("http://sdkapi.remote.example/m/postcommentreply", false);
			if (resp.get("errno").equals("0")) {
				String result = (String) resp.get("content");
				ary = new JSONArray(result);
			}
		} catch (Exception e) {
			Log.e("addClassicLine", "failed to postcommentreplay," + e, null);
		}
		return ary;
	}

	/**
	 * Posts a topic reply with no ek token, handling the reply the same way as the other HttpUtil
	 * calls.
	 */
	public static JSONArray postReplyTopic(String topicId, String content) {
		JSONArray ary = null;
		try {
			HttpUtil http = new HttpUtil(true);
			http.addParams("topicId", topicId);
			http.addParams("content", content);
			Map<?, ?> resp = http.doPostRequest("http://sdkapi.remote.example/m/replytopic", false);
			if (resp.get("errno").equals("0")) {
				String result = (String) resp.get("content");
				ary = new JSONArray(result);
			}
		} catch (Exception e) {
			Log.e("addClassicLine", "failed to postReplyTopic," + e, null);
		}
		return ary;
	}

	/**
	 * Puts ek into the caller's map itself, so that map still holds the entry after the call;
	 * isFavorite picks between the add and the delete endpoint with identical parameters.
	 */
	public static ServletResult<JSONObject> favObject(HashMap<String, String> params, boolean isFavorite) {
		ServletResult<JSONObject> jsonObjectResult = null;
		try {
			params.put("ek", getEk(String.valueOf(System.currentTimeMillis())));
			jsonObjectResult = ServletResultParser.getJSONObjectData(isFavorite ? "http://sdkapi.remote.example/m/favobject"
					: "http://sdkapi.remote.example/m/delfavobject", params);
		} catch (Exception e) {
			Log.e("favObject", "failed to add/del favorite," + e, null);
		}
		return (jsonObjectResult == null) ? ServletResult.<JSONObject> createErrorResult() : jsonObjectResult;
	}

	/**
	 * A null or empty userId leaves the key out, so the request then carries no user id at all.
	 */
	public static ServletResult<UserData> getUserDataFromNet(String userId) {
		Map<String, String> params = new HashMap<String, String>();
		if (!TextUtils.isEmpty(userId))
			params.put("userId", userId);

		ServletResult<UserData> result = null;
		try {
			result = ServletResultParser.getData("http://sdkapi.remote.example/m/userinfo", params, UserData.class);
		} catch (Exception e) {
			Log.e("UserData", "failed to get user data,", e);
		}
		return (result == null) ? ServletResult.<UserData> createErrorResult() : result;
	}

	/**
	 * The login name is sent under the key email, with autoLogin fixed to "1"; this call and the
	 * other account calls pass the flag pair true, false to getData.
	 */
	public static ServletResult<UserData> login(String name, String pwd) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("email", name);
		params.put("pwd", pwd);
		params.put("autoLogin", "1");
		ServletResult<UserData> result = null;
		try {
			result = ServletResultParser.getData("http://sdkapi.remote.example/m/login", params, UserData.class, true, false);
		} catch (Exception e) {
			Log.e("login", "failed to login,", e);
		}
		return (result == null) ? ServletResult.<UserData> createErrorResult() : result;
	}

	/**
	 * This ek is derived from the device id rather than the clock, and it is computed before the
	 * try, so an exception from getEk, such as for a null imei, reaches the caller. The reply is
	 * parsed as UserLoginData.
	 */
	public static ServletResult<UserLoginData> loginkookong(String imei) {
		String ek = getEk(imei);
		Map<String, String> params = new HashMap<String, String>();
		params.put("did", imei);
		params.put("ek", ek);
		ServletResult<UserLoginData> result = null;

		try {
			result = ServletResultParser.getData("http://sdkapi.remote.example/m/login", params, UserLoginData.class, true, false);
		} catch (Exception e) {
			Log.e("loginPeel", "failed to loginPeel,", e);
		}
		return (result == null) ? ServletResult.<UserLoginData> createErrorResult() : result;
	}

	/**
	 * token is sent under accesstoken and accessToken under tokensecret; expire is added only when
	 * time is positive, and sync "true" only when isNewLogin is set.
	 */
	public static ServletResult<UserData> externalLogin(String type, String openId, String token, String accessToken,
			int time, boolean isNewLogin) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("source", type);
		params.put("openid", openId);
		params.put("accesstoken", token);
		params.put("tokensecret", accessToken);
		if (time > 0) {
			params.put("expire", String.valueOf(time));
		}
		if (isNewLogin) {
			params.put("sync", "true");
		}
		ServletResult<UserData> result = null;
		try {
			result = ServletResultParser.getData("http://www.portal.example/servlet/qqsignin", params, UserData.class, true, false);
		} catch (Exception e) {
			Log.e("externalLogin", "failed to external login,", e);
		}
		return (result == null) ? ServletResult.<UserData> createErrorResult() : result;
	}

	public static ServletResult<UserData> register(String name, String email, String pwd) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("name", name);
		params.put("email", email);
		params.put("pwd", pwd);

		ServletResult<UserData> result = null;
		try {
			// The token is the hex form of StreamHelper.enc over the email's UTF-8 bytes, the same
			// recipe getEk uses; building it inside the try means a null email ends in the error
			// result instead of a throw.
			params.put("token", Util.toHexString(StreamHelper.enc(email.getBytes("UTF-8"))));
			result = ServletResultParser.getData("http://sdkapi.remote.example/m/register", params, UserData.class, true, false);
		} catch (Exception e) {
			Log.e("register", "failed to register,", e);
		}
		return (result == null) ? ServletResult.<UserData> createErrorResult() : result;
	}

	/**
	 * all is fixed to "1"; the search term is included in the failure log message.
	 */
	public static ServletResult<SearchData> getObjectSearchDataFromNet(String term) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("term", term);
		params.put("all", "1");

		ServletResult<SearchData> result = null;
		try {
			result = ServletResultParser.getData("http://sdkapi.remote.example/m/search", params, SearchData.class);
		} catch (Exception e) {
			Log.e("SearchData", "failed to search " + term, e);
		}
		return result == null ? ServletResult.<SearchData> createErrorResult() : result;
	}

	public static ServletResult<String[]> getOperatorCityFromNet(String country) {
		Map<String, String> params = new HashMap<String, String>();

		// The country is sent as given; String.valueOf turns a null argument into the text "null".
		// The reply is parsed straight into a String array.
		params.put("country", String.valueOf(country));
		ServletResult<String[]> result = null;
		try {
			result = ServletResultParser.getData("http://sdkapi.remote.example/m/operatorcity", params, String[].class);
		} catch (Exception e) {
			Log.e("OperatorData", "failed to get operator data,", e);

		}
		return (result == null) ? ServletResult.<String[]> createErrorResult() : result;
	}

	/**
	 * No parameters are needed, so null is passed in place of a map.
	 */
	public static ServletResult<ChannelData> getServerFavChannelsFromNet() {
		ServletResult<ChannelData> result = null;
		try {
			result = ServletResultParser.getData("http://sdkapi.remote.example/m/syncfavchn", null, ChannelData.class);
		} catch (Exception e) {
			Log.e("OperatorData", "failed to sync favorite channel,", e);
		}
		return (result == null) ? ServletResult.<ChannelData> createErrorResult() : result;
	}

	/**
	 * Shares its endpoint with getFavChannFromNet; the two differ only in the class the reply is
	 * parsed into. userId is dropped when null or empty.
	 */
	public static ServletResult<FavObjectData> getFavObjFromNet(String userId, String typeId, int start, int pageSize) {
		ServletResult<FavObjectData> result = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("typeId", typeId);
			params.put("start", String.valueOf(start));
			params.put("pageSize", String.valueOf(pageSize));
			if (!TextUtils.isEmpty(userId))
				params.put("userId", userId);
			result = ServletResultParser.getData("http://sdkapi.remote.example/m/favobjlist", params,
					FavObjectData.class);

		} catch (Exception e) {
			Log.e("ChannelData", "failed to get favObj list,", e);
		}
		return result == null ? ServletResult.<FavObjectData> createErrorResult() : result;
	}

	public static ServletResult<FavChannelData> getFavChannFromNet(String userId, String typeId, int start, int pageSize) {
		ServletResult<FavChannelData> result = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("typeId", typeId);
			params.put("start", String.valueOf(start));
			params.put("pageSize", String.valueOf(pageSize));
			if (!TextUtils.isEmpty(userId))
				params.put("userId", userId);
			result = ServletResultParser.getData("http://sdkapi.remote.example/m/favobjlist", params,
					FavChannelData.class);

		} catch (Exception e) {
			Log.e("ChannelData", "failed to get favObj list,", e);
		}
		return result == null ? ServletResult.<FavChannelData> createErrorResult() : result;
	}

	/**
	 * Posts a text line for an object with no ek token; the caller gets null unless errno is "0".
	 */
	public static JSONArray addClassicLine(short typeId, String resId, String content) {
		JSONArray ary = null;
		try {
			HttpUtil http = new HttpUtil(true);
			http.addParams("typeId", String.valueOf(typeId));
			http.addParams("resourceId", resId);
			http.addParams("content", content);
			Map<?, ?> resp = http.doPostRequest("http://sdkapi.remote.example/m/addclassicline", false);
			if (resp.get("errno").equals("0")) {
				String result = (String) resp.get("content");
				ary = new JSONArray(result);
			}
		} catch (Exception e) {
			Log.e("addClassicLine", "failed to addClassicLine," + e, null);
		}
		return ary;
	}

	/**
	 * Like addClassicLine in shape, but adds a time-based ek and sends no content.
	 */
	public static JSONArray agreeObject(short typeId, String resId) {
		JSONArray ary = null;
		try {
			HttpUtil http = new HttpUtil(true);
			String ek = getEk(String.valueOf(System.currentTimeMillis()));
			http.addParams("typeId", String.valueOf(typeId));
			http.addParams("resourceId", resId);
			http.addParams("ek", ek);
			Map<?, ?> resp = http.doPostRequest("http://sdkapi.remote.example/m/agreeobj", false);
			if (resp.get("errno").equals("0")) {
				String content = (String) resp.get("content");
				ary = new JSONArray(content);
			}
		} catch (Exception e) {
			Log.e("AgreeReview", "failed to agree," + e, null);
		}
		return ary;
	}

	/**
	 * Fetches one lineup by id with the flag pair false, true, which the program, channel guide,
	 * movie and counter loaders below also pass.
	 */
	public static ServletResult<LineupData> getLineupDataFromNet(int lineupId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("lid", String.valueOf(lineupId));

		ServletResult<LineupData> result = null;
		try {
			result = ServletResultParser.getData("http://sdkapi.remote.example/m/lineup", params, LineupData.class, false, true);
		} catch (Exception e) {
			Log.e("LineupData", "failed to get Lineup data list,", e);
		}
		return (result == null) ? ServletResult.<LineupData> createErrorResult() : result;
	}

	/**
	 * Default channels are chosen by operator and area, both sent even when zero.
	 */
	public static ServletResult<DefaultChannelList> getLineupDataFromNetDefault(int specialOp, int areaId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("spId", String.valueOf(specialOp));
		params.put("areaId", String.valueOf(areaId));

		ServletResult<DefaultChannelList> result = null;
		try {
			result = ServletResultParser.getData("http://sdkapi.remote.example/m/defaultchannels", params, DefaultChannelList.class,
					false, true);
		} catch (Exception e) {
			Log.e("LineupData", "failed to get Lineup data list,", e);
		}
		return (result == null) ? ServletResult.<DefaultChannelList> createErrorResult() : result;
	}

	/**
	 * Looks up program data by a channel info string and a time, both sent as given.
	 */
	public static ServletResult<ProgramData> getProgramDataFromNetByCInfo(String cInfo, String time) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("time", time);
		params.put("cinfo", cInfo);

		ServletResult<ProgramData> result = null;
		try {
			result = ServletResultParser.getData("http://sdkapi.remote.example/m/programdataextra", params, ProgramData.class, false,
					true);
			// The value from nowTime.getTime() is divided by 1000 and cast to int, for example
			// 1,500,000,123,456 becomes 1,500,000,123; only a positive result reaches
			// Util.setCurrentTime.
			if (result.data != null && result.data.nowTime != null) {
				int now = (int) (result.data.nowTime.getTime() / 1000);
				if (now > 0) {
					Util.setCurrentTime(now);
				}
			}
		} catch (Exception e) {
			Log.e("ProgramData", "failed to get ProgramData data,", e);
		}
		return (result == null) ? ServletResult.<ProgramData> createErrorResult() : result;
	}

	/**
	 * lid and time are always sent, and the channel key cid is added only when cInfo is non-empty.
	 */
	public static ServletResult<ProgramData> getProgramDataFromNetByLineupId(String lineupId, String time, String cInfo) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("time", time);
		params.put("lid", lineupId);
		if (!TextUtils.isEmpty(cInfo))
			params.put("cid", cInfo);

		ServletResult<ProgramData> result = null;
		try {
			result = ServletResultParser.getData("http://sdkapi.remote.example/m/programdata", params, ProgramData.class, false, true);

			// Same server-time handling as getProgramDataFromNetByCInfo: divided by 1000, cast to
			// int, applied only when positive.
			if (result.data != null && result.data.nowTime != null) {
				int now = (int) (result.data.nowTime.getTime() / 1000);
				if (now > 0) {
					Util.setCurrentTime(now);
				}
			}
		} catch (Exception e) {
			Log.e("ProgramData", "failed to get ProgramData data,", e);
		}
		return (result == null) ? ServletResult.<ProgramData> createErrorResult() : result;
	}

	/**
	 * 获取频道节目单，day为0时不上传
	 */
	public static ServletResult<ChannelEpg> getProgramFromNet(int chid, String ctry, int day) {
		// A day of 0 omits the key; any other value, negative included, is sent, so day 1 gives
		// day="1".
		Map<String, String> params = new HashMap<String, String>();
		params.put("chid", String.valueOf(chid));
		params.put("ctry", ctry);
		if (day != 0)
			params.put("day", String.valueOf(day));

		ServletResult<ChannelEpg> result = null;
		try {
			result = ServletResultParser.getData("http://sdkapi.remote.example/m/chepg", params, ChannelEpg.class, false, true);
		} catch (Exception e) {
			Log.e("ChannelEpg", "failed to get program list,", e);
		}
		return (result == null) ? ServletResult.<ChannelEpg> createErrorResult() : result;
	}

	/**
	 * Same detail flow as the drama loader, but passes the false, true flag pair to getData.
	 */
	public static ServletResult<MovieDetailData> getMovieSummaryDataFromNet(String resourceId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("resourceId", resourceId);

		ServletResult<MovieDetailData> result = null;
		try {
			result = ServletResultParser.getData("http://sdkapi.remote.example/m/moviedetail", params, MovieDetailData.class, false,
					true);
			if (result != null && result.isOk()) {
				result.data.desc = StringUtil.htmlToTextArea(result.data.desc);
			}
		} catch (Exception e) {
			Log.e("RemoteControllerData", "failed to get movie summary data,", e);
		}
		return (result == null) ? ServletResult.<MovieDetailData> createErrorResult() : result;
	}

	/**
	 * Lineup, TV remote and set-top-box remote ids are all sent as decimal strings, zero included.
	 */
	public static ServletResult<JSONObject> saveRemoterControlSetting(int lineupId, int tvRemoteId, int stbRemoteId) {
		ServletResult<JSONObject> jsonObjectResult = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("lid", String.valueOf(lineupId));
			params.put("tvRId", String.valueOf(tvRemoteId));
			params.put("stbRId", String.valueOf(stbRemoteId));
			jsonObjectResult = ServletResultParser.getJSONObjectData("http://sdkapi.remote.example/m/saveir", params);
		} catch (Exception e) {
			Log.e("URL_API_SAVE_IR", "failed to post data," + e, null);
		}
		return (jsonObjectResult == null) ? ServletResult.<JSONObject> createErrorResult() : jsonObjectResult;
	}

	/**
	 * mson and channelList are passed through untouched, so the caller must serialize them
	 * beforehand.
	 */
	public static ServletResult<JSONObject> saveUserLineup(int lineupId, String mson, int areaId, String channelList) {
		ServletResult<JSONObject> jsonObjectResult = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("lid", String.valueOf(lineupId));
			params.put("mson", mson);
			params.put("areaId", String.valueOf(areaId));
			params.put("chnlist", channelList);
			jsonObjectResult = ServletResultParser.getJSONObjectData("http://sdkapi.remote.example/m/saveuserlineup", params);
		} catch (Exception e) {
			Log.e("SaveUserLineup", "failed to post data," + e, null);
		}
		return (jsonObjectResult == null) ? ServletResult.<JSONObject> createErrorResult() : jsonObjectResult;
	}

	/**
	 * The keyword is sent under term; the reply is parsed as ChannelData.
	 */
	public static ServletResult<ChannelData> getSearchChannelDataFromNet(String keyword) {
		ServletResult<ChannelData> data = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("term", keyword);
			data = ServletResultParser.getData("http://sdkapi.remote.example/m/searchchannel", params, ChannelData.class);
		} catch (Exception e) {
			Log.e("ChannelData", "failed to search channel,", e);
		}
		return (data == null) ? ServletResult.<ChannelData> createErrorResult() : data;
	}

	/**
	 * Only the lineup id is sent; the reply is returned as a raw JSONObject for the caller to
	 * inspect.
	 */
	public static ServletResult<JSONObject> checkLineupUpgrade(int lineupId) {
		ServletResult<JSONObject> jsonObjectResult = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("lid", String.valueOf(lineupId));
			jsonObjectResult = ServletResultParser.getJSONObjectData("http://sdkapi.remote.example/m/chklineupupgrade", params);
		} catch (Exception e) {
			Log.e("CheckLineupUpgrad", "failed to check lineup upgrade," + e, null);
		}
		return (jsonObjectResult == null) ? ServletResult.<JSONObject> createErrorResult() : jsonObjectResult;
	}

	/**
	 * Fetches a JSON object, then on success reads its "keys" array through jsonArrayToList and
	 * rewraps it with the same respCode and respMsg. A failed reply has its code and message
	 * copied into an error result, and a missing "keys" array throws and ends in
	 * createErrorResult().
	 */
	public static ServletResult<List<String>> getHotSearchFromNet() {
		ServletResult<List<String>> result = null;
		try {
			ServletResult<JSONObject> jsonObjectResult = ServletResultParser.getJSONObjectData(
					"http://sdkapi.remote.example/m/gethotsearch", null);
			if (jsonObjectResult.isOk()) {
				List<String> list = ServletResultParser.jsonArrayToList(jsonObjectResult.data.getJSONArray("keys"));
				result = ServletResult.of(jsonObjectResult.respCode, jsonObjectResult.respMsg, list);
			} else {
				result = ServletResult.createErrorResult(jsonObjectResult.respCode, jsonObjectResult.respMsg);
			}
		} catch (Exception e) {
			Log.e("getHotSearchFromNet", "failed to get hot search data,", e);
		}
		return (result == null) ? ServletResult.<List<String>> createErrorResult() : result;
	}

	/**
	 * Agrees with a tag on an object; the resource id goes out under resId and no ek is added.
	 */
	public static JSONArray agreeObjectTag(String typeId, String resId, String tagId) {
		JSONArray ary = null;
		try {
			HttpUtil http = new HttpUtil(true);
			http.addParams("typeId", typeId);
			http.addParams("resId", resId);
			http.addParams("tagId", tagId);
			Map<?, ?> resp = http.doPostRequest("http://sdkapi.remote.example/m/agreetag", false);
			if (resp.get("errno").equals("0")) {
				String content = (String) resp.get("content");
				ary = new JSONArray(content);
			}
		} catch (Exception e) {
			Log.e("AgreeReview", "failed to agree tag," + e, null);
		}
		return ary;
	}

	public static ServletResult<TVShowNumberData> addWatchCount(HashMap<String, String> params) {

		// ek is written into the caller's map, so the map keeps it after return; the reply type
		// matches getTVShowCount.
		ServletResult<TVShowNumberData> result = null;
		try {
			params.put("ek", getEk(String.valueOf(System.currentTimeMillis())));
			result = ServletResultParser.getData("http://sdkapi.remote.example/m/watchcount", params, TVShowNumberData.class, false,
					true);
		} catch (Exception e) {
			Log.e("addWatchCount", "failed to add WatchCount," + e, null);
		}
		return (result == null) ? ServletResult.<TVShowNumberData> createErrorResult() : result;
	}

	// 获取节目单的数量
	public static ServletResult<TVShowNumberData> getTVShowCount(HashMap<String, String> params) {

		// The caller's map is sent unchanged, with no ek added.
		ServletResult<TVShowNumberData> result = null;
		try {
			result = ServletResultParser.getData("http://sdkapi.remote.example/m/tvshownum", params, TVShowNumberData.class, false,
					true);
		} catch (Exception e) {
			Log.e("getTVShowCount", "failed to add getTVShowCount," + e, null);
		}
		return (result == null) ? ServletResult.<TVShowNumberData> createErrorResult() : result;
	}

	/**
	 * Requests recent watchers of one object by its typeId and resourceId pair.
	 */
	public static ServletResult<RecentWatchUserData> getRecentWatchData(short typeId, String resourceId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("resourceId", resourceId);
		params.put("typeId", String.valueOf(typeId));

		ServletResult<RecentWatchUserData> result = null;
		try {
			result = ServletResultParser.getData("http://sdkapi.remote.example/m/recentwatchuser", params, RecentWatchUserData.class);
		} catch (Exception e) {
			Log.e("CommentListData", "failed to get comment list data,", e);
		}
		return (result == null) ? ServletResult.<RecentWatchUserData> createErrorResult() : result;
	}

	/**
	 * Same endpoint as getTVShowCount, but builds its own typeId and resourceId map and uses the
	 * three-argument getData.
	 */
	public static ServletResult<TVShowNumberData> getNumberWatchCommetData(short typeId, String resourceId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("resourceId", resourceId);
		params.put("typeId", String.valueOf(typeId));

		ServletResult<TVShowNumberData> result = null;
		try {
			result = ServletResultParser.getData("http://sdkapi.remote.example/m/tvshownum", params, TVShowNumberData.class);
		} catch (Exception e) {
			Log.e("CommentListData", "failed to get comment list data,", e);
		}
		return (result == null) ? ServletResult.<TVShowNumberData> createErrorResult() : result;
	}

	/**
	 * 上传用户头像
	 * 
	 * @param file
	 * @return
	 */
	public static ServletResult updateUserAvatar(String file) {
		// ek goes into the query string, not the form, and the params map stays empty. The reply
		// is read as a JSON array whose index 0 is the code and index 1 the message; on any
		// failure the freshly constructed ServletResult is returned rather than
		// createErrorResult().
		Map<String, String> params = new HashMap<String, String>();
		String ek = getEk(String.valueOf(System.currentTimeMillis()));
		ServletResult result = new ServletResult();
		try {
			String urlstr = "http://sdkapi.remote.example/m/updateuseravatar" + "?ek=" + ek;
			String res = HttpUtil.postFile(urlstr, params, file);
			JSONArray array = new JSONArray(res);
			result.respCode = array.getInt(0);
			result.respMsg = array.getString(1);

		} catch (Exception e) {
			Log.e("updateUserAvatar", "failed to updateUserAvatar,", e);
		}
		return result;
	}

	/**
	 * Encodes the string's UTF-8 bytes with StreamHelper.enc and renders them in hex through
	 * Util.toHexString. Callers pass either System.currentTimeMillis() in decimal or a device id,
	 * and a null argument throws from getBytes.
	 */
	private static String getEk(String device) {
		byte[] encrypted = StreamHelper.enc(device.getBytes(Charset.forName("UTF-8")));
		return Util.toHexString(encrypted);
	}

}
