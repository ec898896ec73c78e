/*
 * Wraps the app's HTTP calls to its device server, plus one call to a separate message endpoint,
 * in a single stateful object. Each public request method builds a URL (values encoded with
 * URLEncoder) or a list of name-value pairs, creates a WebRequest or UploadFile with this manager
 * and one of the integer response codes, runs execute, and then returns one of its result fields.
 * Those fields are filled only by the private parsers that handle selects by response code, so
 * each return value is whatever handle stored while the request ran. The result string and lists
 * are shared by all calls and reset or cleared at the start of each one, so two requests on one
 * instance overwrite each other's results, and a list returned earlier is emptied by the next call
 * that reuses it. Some parsers also write into static state: User for login and account info,
 * WeatherUtil for weather, and Globals.myPhone and shared preferences for phone settings.
 */
package com.renvolor.data.web;

import android.util.Log;

import com.baidu.location.BDLocation;
import com.renvolor.Globals;
import com.renvolor.MainApplication;
import com.renvolor.callback.WebCallback;
import com.renvolor.data.ButtonNode;
import com.renvolor.data.Device;
import com.renvolor.data.PhotoMatchResult;
import com.renvolor.data.PhotoRequest;
import com.renvolor.data.UserDevice;
import com.renvolor.data.UserScene;
import com.renvolor.hardware.Controller;
import com.renvolor.hardware.IrSettings;
import com.renvolor.hardware.MyPhone;
import com.renvolor.tv.Guide;
import com.renvolor.user.User;
import com.renvolor.util.DateUtil;
import com.renvolor.util.WeatherUtil;
import com.renvolor.voice.CommandJudge;
import com.renvolor.voice.PandantTools;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is both the request builder and the place results land: WebRequest and UploadFile
 * receive this object, and handle and handleException are the public methods through which a
 * parsed reply or a network failure is recorded.
 */
public class WebDataManager implements Serializable {
  private static final long serialVersionUID = 113092825439278445L;

  /**
   * Sent as app_key on the query that getRuyiParam builds for the urlAddress_RUYI endpoint.
   */
  private static final String appkey = "YOUR_RUYI_APP_KEY";
  /**
   * The vendor server. The system property renvolor.server points the app at another one (the
   * stand-in in stubs/vendor/server on this machine); tests set this field directly.
   */
  public static String kWebAddress = System.getProperty("renvolor.server", "http://app.vendor.example:8000");
  public static final String kTaobaoAddress = "http://c.tb.cn/c.ZfYTP";

  /**
   * Response codes passed to WebRequest and switched on in handle; each selects which parser
   * stores the reply. kSendData, kGetSettingParams and kGetPrograms select no parser, so their
   * replies are dropped.
   */
  private static final int kSendData = -1;
  private static final int kGetSimpleString = 0;
  private static final int kGetSimpleStrings = 1;
  private static final int kGetDevices = 2;
  private static final int kGetDevice = 3;
  private static final int kGetDevicesTree = 4;
  private static final int kMatchPhoto = 5;
  private static final int kCheckPhotoRequest = 6;
  private static final int kGetUserDevices = 7;
  private static final int kGetUserActivities = 8;
  private static final int kCheckInPhone = 9;
  private static final int kGetSettingParams = 10;
  private static final int kGetPrograms = 11;
  private static final int kGetUsrInfos = 12;
  private static final int kGetLoginStatus = 13;
  private static final int kGetWeather = 14;
  /**
   * Selects parseRuyiParam, whose map getRuyiParam returns.
   */
  private static final int ruyiGetParam = 15;

  /**
   * Base address for getRuyiParam only; it is not built from kWebAddress, so the renvolor.server
   * property does not redirect it.
   */
  private static final String urlAddress_RUYI = "http://api.ruyi.ai";

  private static String inputText;

  private static String inputText_e;

  private String param_q = "q=" + inputText_e
			+ "&app_key=" + appkey + "&user_id=123456";

  private String param_url = urlAddress_RUYI + "/v1/message?";

  private String param = param_url + param_q;

  /**
   * Last type/brand/model triple passed to getDeviceSettings, joined with slashes, e.g.
   * TV/BrandA/M1; a null part appears as the text null.
   */
  private String mDeviceType;

  /**
   * Scalar result slot: raw reply text from parseSimpleString, a Status from the login and
   * user-info parsers, OK or ERROR from parseWeather, or Network Error from handleException. Each
   * method that returns it first sets it to an empty string, except sendControlCommand.
   */
  private String string;
  /**
   * List result slot for kGetSimpleStrings. parseSimpleStrings appends to it, so it must be
   * non-null and cleared before the request, which every caller does first.
   */
  private List<String> strings;
  /**
   * Filled by parseDevices for both getDevices and getPhotoDevices; the two calls share and clear
   * the same list.
   */
  private List<Device> devices;
  /**
   * Set only by parseDevice; each getDevice variant nulls it first, so a reply that never parses
   * leaves null as the result.
   */
  private Device device;
  /**
   * Node list from parseDevicesTree, which replaces this field with a new list instead of
   * appending.
   */
  private List<ButtonNode> btnNodes;
  /**
   * Shared by matchPhoto and checkPhotoRequest, which both null it before their request.
   */
  private PhotoMatchResult photoMatchResult;
  /**
   * Filled by parseUserDevices for getUserDevices, getUserDeviceHeaders and getUserDevice.
   */
  private List<UserDevice> userDevices;
  /**
   * Filled by parseUserActivities for getUserActivityHeaders and getUserActivity.
   */
  private List<UserScene> userActivities;

  /**
   * Cleared at the start of each handle call, set by handleException and by a JSON error in
   * parseUserDevices or parseUserActivities. getAreaCode and checkInThisPhone read it to turn a
   * failure into an empty or null result.
   */
  private boolean web_error = false;
  /**
   * Map from the last parseRuyiParam run; nothing clears it between commands, so it keeps the
   * previous command's map until a new reply is parsed.
   */
  private Map<String,String> ruyiResultParams;

  private Guide mGuide;

  /**
   * Dispatches a reply body by code and returns the parser's result. It returns null for codes
   * whose parser only fills fields (user info, login status, weather), for codes with no parser,
   * and for any unknown code, which matches no case and falls through.
   */
  public Object handle(int type, String string) {
    Object obj = null;
    // Resetting here lets a successful reply clear a failure left by an earlier call; the
    // user-device and user-activity parsers may set the flag again below.
    web_error = false;
    switch (type) {
      case kSendData:
        break;
      case kGetSimpleString:
        obj = parseSimpleString(string);
        break;
      case kGetSimpleStrings:
        obj = parseSimpleStrings(string);
        break;
      case kGetDevices:
        obj = parseDevices(string);
        break;
      case kGetDevice:
        obj = parseDevice(string);
        break;
      case kGetDevicesTree:
        obj = parseDevicesTree(string);
        break;
      case kCheckPhotoRequest:
      // Both photo endpoints are read with the same parser, so their replies share one format: a
      // Status plus a device, a classification list or a picture id.
      case kMatchPhoto:
        obj = parseMatchPhotoResult(string);
        break;
      case kGetUserDevices:
        obj = parseUserDevices(string);
        break;
      case kGetUserActivities:
        obj = parseUserActivities(string);
        break;
      case kCheckInPhone:
        obj = parsePhoneSettings(string);
        break;
      case kGetSettingParams:
        break;
      case kGetPrograms:
        break;
      case kGetUsrInfos:
        parseUsrInfos(string);
        break;
      case kGetLoginStatus:
        parseLoginStatus(string);
        break;
      case kGetWeather:
        parseWeather(string);
        break;
      case ruyiGetParam:
        obj = parseRuyiParam(string);
        break;
    }
    return obj;
  }

  /**
   * Records a failed request: string becomes the text Network Error and the flag stays true until
   * the next handle call. Methods that return string without checking isWebError, such as login,
   * register or findPassword, therefore hand that text back to their callers.
   */
  public void handleException() {
    string = "Network Error";
    web_error = true;
  }

  public boolean isWebError() {
    return web_error;
  }

  /**
   * Reuses the strings list: a list returned by an earlier call is cleared here, not replaced.
   */
  public List<String> getAllDeviceTypes() {
    if (strings == null)
      strings = new ArrayList<String>();
    else
      strings.clear();

    String url = kWebAddress + "/device.do?action=listTypes";

    WebRequest request = new WebRequest(url, this, kGetSimpleStrings);
    try {
      request.execute();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    return strings;
  }

  /**
   * A null type returns the cleared list without any request; language is sent only when
   * non-empty. Both lookups parse the reply as a JSON array of strings.
   */
  public List<String> getAllBrandNamesByType(String type, String language) {
    if (strings == null)
      strings = new ArrayList<String>();
    else
      strings.clear();

    if (type == null)
      return strings;

    String url = kWebAddress + "/device.do?action=listBrands";
    url += "&type=" + URLEncoder.encode(type);
    if (language != null && !language.isEmpty())
      url += "&language=" + URLEncoder.encode(language);

    WebRequest request = new WebRequest(url, this, kGetSimpleStrings);
    try {
      request.execute();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    return strings;
  }

  /**
   * Always asks for type CABLE; the reply is parsed as a plain JSON string array into the shared
   * list.
   */
  public List<String> getCableCityBrands() {
    if (strings == null)
      strings = new ArrayList<String>();
    else
      strings.clear();

    String url = kWebAddress + "/device.do?action=listCityBrands";
    url += "&type=" + URLEncoder.encode("CABLE");

    WebRequest request = new WebRequest(url, this, kGetSimpleStrings);
    try {
      request.execute();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    return strings;
  }

  /**
   * Adds each part only when non-empty, then asks for the code, e.g. province P and city C give
   * area.do?province=P&city=C&action=getCode. The result is the trimmed reply text, or an empty
   * string when the request failed.
   */
  public String getAreaCode(String province, String city, String district) {
    String url = kWebAddress + "/area.do?";
    if (province != null && !province.isEmpty())
      url += "province=" + URLEncoder.encode(province);
    if (city != null && !city.isEmpty())
      url += "&city=" + URLEncoder.encode(city);
    if (district != null && !district.isEmpty())
      url += "&district=" + URLEncoder.encode(district);
    url += "&action=getCode";

    // Reset so a request that stores no reply returns an empty code instead of an earlier call's
    // text.
    string = "";
    WebRequest request = new WebRequest(url, this, kGetSimpleString);
    try {
      request.execute();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    return isWebError() ? "" : string.trim();
  }

  /**
   * Both type and brand go straight to URLEncoder.encode, which throws on null, so callers must
   * pass both.
   */
  public List<String> getAllModelNamesByTypeAndBrand(String type, String brand) {
    if (strings == null)
      strings = new ArrayList<String>();
    else
      strings.clear();

    String url = kWebAddress + "/device.do?action=listModels";
    url += "&type=" + URLEncoder.encode(type);
    url += "&brand=" + URLEncoder.encode(brand);

    strings = new ArrayList<String>();

    WebRequest request = new WebRequest(url, this, kGetSimpleStrings);
    try {
      request.execute();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    return strings;
  }

  /**
   * Returns null, not an empty list, when type or brand is missing, although the shared list has
   * already been cleared at that point.
   */
  public List<Device> getDevices(String type, String brand) {
    if (devices == null)
      devices = new ArrayList<Device>();
    else
      devices.clear();
    if (type == null || type.isEmpty() || brand == null
        || brand.isEmpty())
      return null;

    String url = kWebAddress + "/device.do?action=getDevices";
    url += "&type=" + URLEncoder.encode(type);
    url += "&brand=" + URLEncoder.encode(brand);
    // The phone key, when known, is sent as from so the server can tell which phone is asking.
    MyPhone mobile = Globals.myPhone;
    if (mobile != null && mobile.key() != null)
      url += "&from=" + URLEncoder.encode(mobile.key());

    WebRequest request = new WebRequest(url, this, kGetDevices);
    try {
      request.execute();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    return devices;
  }

  /**
   * Requires all of type, brand and model; any missing one returns null with no request. Unlike
   * the other lookups, values here are encoded with an explicit UTF-8 charset.
   */
  public Device getDevice(String type, String brand, String model) {
    device = null;
    if (type == null || type.isEmpty() || brand == null
        || brand.isEmpty() || model == null || model.isEmpty())
      return device;

    String url = kWebAddress + "/device.do?";
    try {
      url += "type=" + URLEncoder.encode(type, "UTF-8");
      url += "&brand=" + URLEncoder.encode(brand, "UTF-8");
      url += "&model=" + URLEncoder.encode(model, "UTF-8");
    MyPhone mobile = Globals.myPhone;
    if (mobile != null && mobile.key() != null)
      url += "&from=" + URLEncoder.encode(mobile.key(), "UTF-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }

    WebRequest request = new WebRequest(url, this, kGetDevice);
    try {
      request.execute();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    return device;
  }

  /**
   * Looks up a single device by numeric id, adding the phone key as from; a null id returns null
   * with no request.
   */
  public Device getDevice(Long deviceId) {
    device = null;
    if (deviceId == null)
      return device;

    String url = kWebAddress + "/device.do?";
    if (deviceId != null)
      url += "deviceId=" + URLEncoder.encode(deviceId.toString());
    MyPhone mobile = Globals.myPhone;
    if (mobile != null && mobile.key() != null)
      url += "&from=" + URLEncoder.encode(mobile.key());

    WebRequest request = new WebRequest(url, this, kGetDevice);
    try {
      request.execute();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    return device;
  }

  /**
   * A remoterId is required; type and brand are added when non-null, and each picture id only when
   * it is positive, so 0 or null means no picture.
   */
  public Device getDeviceAttachPics(String type, String brand,
                                    Long remoterId, Long picId1, Long picId2) {
    device = null;
    if (remoterId == null)
      return device;

    String url = kWebAddress + "/device.do?";
    if (type != null)
      url += "type=" + URLEncoder.encode(type);
    if (brand != null)
      url += "&brand=" + URLEncoder.encode(brand);
    if (remoterId != null)
      url += "&remoterId=" + URLEncoder.encode(remoterId.toString());
    if (picId1 != null && picId1.longValue() > 0)
      url += "&picId1=" + URLEncoder.encode(picId1.toString());
    if (picId2 != null && picId2.longValue() > 0)
      url += "&picId2=" + URLEncoder.encode(picId2.toString());

    WebRequest request = new WebRequest(url, this, kGetDevice);
    try {
      request.execute();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    return device;
  }

  /**
   * The list is cleared first, but parseDevicesTree replaces the field, so callers get the
   * parser's new list, null if the reply was not valid JSON, or this cleared list if no parse ran.
   */
  public List<ButtonNode> getDevicesTree(String type, String brand) {
    if (btnNodes == null)
      btnNodes = new ArrayList<ButtonNode>();
    else
      btnNodes.clear();

    String url = kWebAddress + "/deviceTree.do?action=getTree";
    if (type != null)
      url += "&type=" + URLEncoder.encode(type);
    if (brand != null)
      url += "&brand=" + URLEncoder.encode(brand);

    WebRequest request = new WebRequest(url, this, kGetDevicesTree);
    try {
      request.execute();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    return btnNodes;
  }

  /**
   * Uploads one or two image files with the extra form params through UploadFile to upload.do;
   * file1 is required, file2 optional. The reply goes through parseMatchPhotoResult.
   */
  public PhotoMatchResult matchPhoto(File file1, File file2,
                                     Map<String, String> params) {
    photoMatchResult = null;
    if (file1 == null)
      return photoMatchResult;

    List<File> files = new ArrayList<File>();
    files.add(file1);
    if (file2 != null)
      files.add(file2);
    String url = kWebAddress + "/upload.do";

    UploadFile request = new UploadFile(files, url, params, this,
        kMatchPhoto);
    try {
      request.execute();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    return photoMatchResult;
  }

  /**
   * Both picture ids must be non-null because toString is called on them directly. The reply is
   * read by the same parser as matchPhoto.
   */
  public PhotoMatchResult checkPhotoRequest(PhotoRequest photoRequest) {
    photoMatchResult = null;

    String url = kWebAddress + "/picture.do?";
    url += "action=tryDownload";
    url += "&picId1=" + URLEncoder.encode(photoRequest.getPicId1().toString());
    url += "&picId2=" + URLEncoder.encode(photoRequest.getPicId2().toString());

    WebRequest request = new WebRequest(url, this, kCheckPhotoRequest);
    try {
      request.execute();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    return photoMatchResult;
  }

  /**
   * The given picture id is sent as the from parameter, and the reply is parsed like a device list
   * into the shared devices field.
   */
  public List<Device> getPhotoDevices(String picId1) {
    if (devices == null)
      devices = new ArrayList<Device>();
    else
      devices.clear();

    String url = kWebAddress + "/picture.do?";
    url += "action=download";
    url += "&from=" + URLEncoder.encode(picId1);

    WebRequest request = new WebRequest(url, this, kGetDevices);
    try {
      request.execute();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    return devices;
  }

  /**
   * Values other than type, model and the phone key are appended without encoding, so they must
   * already be URL-safe, such as plain digits. mobile must be non-null. The reply goes through
   * parsePhoneSettings, which can update Globals.myPhone and saved preferences, but nothing is
   * returned here.
   */
  public void uploadSetting(MyPhone mobile, String headsetTime,
                            String powerSave, String vibrate, String compatible,
                            String channelDigit, String remote, String intervalTime,
                            String bestVolume, String type, String model) {
    String url = kWebAddress + "/client/device.do?";
    url += "action=uploadSetting";
    url += "&headsetTime=" + headsetTime;
    url += "&powerSave=" + powerSave;
    url += "&vibrate=" + vibrate;
    url += "&compatible=" + compatible;
    url += "&channelDigit=" + channelDigit;
    url += "&remote=" + remote;
    url += "&type=" + URLEncoder.encode(type);
    url += "&model=" + URLEncoder.encode(model);
    url += "&intervalTime=" + intervalTime;
    url += "&bestVolume=" + bestVolume;
    String key = mobile.key();
    if (key != null && !key.isEmpty())
      url += "&from=" + URLEncoder.encode(key);

    WebRequest request = new WebRequest(url, this, kCheckInPhone);
    try {
      request.execute();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }

  /**
   * Sends each descriptive field of the phone only when present, then location and key. The reply
   * is handled by the phone-settings parser, as for check-in.
   */
  public void incrRemoteUseTime(MyPhone mobile, String type) {
    String url = kWebAddress + "/phone.do?action=incrRemoteUseTime";
    String channel = mobile.channel();
    if (channel != null && !channel.isEmpty())
      url += "&channel=" + URLEncoder.encode(channel);
    String name = mobile.modelName();
    if (name != null && !name.isEmpty())
      url += "&name=" + URLEncoder.encode(name);
    String brand = mobile.brandName();
    if (brand != null && !brand.isEmpty())
      url += "&brand=" + URLEncoder.encode(brand);
    String manufacture = mobile.manuName();
    if (manufacture != null && !manufacture.isEmpty())
      url += "&manufacture=" + URLEncoder.encode(manufacture);
    Boolean hasIR = mobile.hasInternalIR();
    if (hasIR != null)
      url += "&hasIR=" + URLEncoder.encode(hasIR.toString());

    String screen = mobile.screen();
    if (screen != null && !screen.isEmpty())
      url += "&screen=" + URLEncoder.encode(screen);
    String version = mobile.version();
    if (version != null && !version.isEmpty())
      url += "&version=" + URLEncoder.encode(version);
    String system = mobile.system();
    if (system != null && !system.isEmpty())
      url += "&system=" + URLEncoder.encode(system);
    if (type != null)
      url += "&type=" + URLEncoder.encode(type);

    // Globals.myLocation must be set. When it has no location, no location fields are sent. City
    // and district are added only inside the province branch, so a location with a city but no
    // province sends none of the three.
    BDLocation location = Globals.myLocation.getLocation();
    String province = null;
    if (location != null)
      province = location.getProvince();
    if (province != null && !province.isEmpty()) {
      url += "&province=" + URLEncoder.encode(province);
      String city = location.getCity();
      if (city != null && !city.isEmpty())
        url += "&city=" + URLEncoder.encode(city);
      String district = location.getDistrict();
      if (district != null && !district.isEmpty())
        url += "&district=" + URLEncoder.encode(district);
    }

    String key = mobile.key();
    if (key != null && !key.isEmpty())
      url += "&from=" + URLEncoder.encode(key);

    WebRequest request = new WebRequest(url, this, kCheckInPhone);
    try {
      request.execute();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }

  /**
   * Sends the phone's description to the check-in endpoint and returns the same mobile object, or
   * null if the request failed. Settings in the reply are written into Globals.myPhone by
   * parsePhoneSettings, which is the same object only when the caller passed Globals.myPhone.
   */
  public MyPhone checkInThisPhone(MyPhone mobile) {
    String url = kWebAddress + "/phone.do?action=checkIn";
    String channel = mobile.channel();
    if (channel != null && !channel.isEmpty())
      url += "&channel=" + URLEncoder.encode(channel);
    String name = mobile.modelName();
    if (name != null && !name.isEmpty())
      url += "&name=" + URLEncoder.encode(name);
    String brand = mobile.brandName();
    if (brand != null && !brand.isEmpty())
      url += "&brand=" + URLEncoder.encode(brand);
    String manufacture = mobile.manuName();
    if (manufacture != null && !manufacture.isEmpty())
      url += "&manufacture=" + URLEncoder.encode(manufacture);
    Boolean hasIR = mobile.hasInternalIR();
    if (hasIR != null)
      url += "&hasIR=" + URLEncoder.encode(hasIR.toString());

    String screen = mobile.screen();
    if (screen != null && !screen.isEmpty())
      url += "&screen=" + URLEncoder.encode(screen);
    String version = mobile.version();
    if (version != null && !version.isEmpty())
      url += "&version=" + URLEncoder.encode(version);
    String system = mobile.system();
    if (system != null && !system.isEmpty())
      url += "&system=" + URLEncoder.encode(system);
    // useRemote comes from Globals.myPhone, not from the mobile argument: 1 when it reports a
    // microphone, otherwise 0.
    if (Globals.myPhone.hasMicrophone())
      url += "&useRemote=" + URLEncoder.encode("1");
    else
      url += "&useRemote=" + URLEncoder.encode("0");

    BDLocation location = Globals.myLocation.getLocation();
    String province = null;
    if (location != null)
      province = location.getProvince();
    if (province != null && !province.isEmpty()) {
      url += "&province=" + URLEncoder.encode(province);
      String city = location.getCity();
      if (city != null && !city.isEmpty())
        url += "&city=" + URLEncoder.encode(city);
      String district = location.getDistrict();
      if (district != null && !district.isEmpty())
        url += "&district=" + URLEncoder.encode(district);
    }

    String key = mobile.key();
    if (key != null && !key.isEmpty())
      url += "&from=" + URLEncoder.encode(key);

    WebRequest request = new WebRequest(url, this, kCheckInPhone);
    try {
      request.execute();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    return isWebError() ? null : mobile;
  }

  /**
   * Stores the joined type/brand/model in mDeviceType and logs it at error level, then sends each
   * non-empty part to the settings endpoint; handle keeps nothing from a kGetSettingParams reply.
   */
  public List<IrSettings> getDeviceSettings(String type, String brand,
                                            String model) {
    mDeviceType = type + "/" + brand + "/" + model;
    Log.e("deviceType",mDeviceType);

    String url = kWebAddress + "/client/device.do?action=getSettings";
    if (type != null && !type.isEmpty())
      url += "&type=" + URLEncoder.encode(type);
    if (brand != null && !brand.isEmpty())
      url += "&brand=" + URLEncoder.encode(brand);
    if (model != null && !model.isEmpty())
      url += "&model=" + URLEncoder.encode(model);

    WebRequest request = new WebRequest(url, this, kGetSettingParams);
    try {
      request.execute();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    return null;
  }

  /**
   * Uploads the phone's description and a free-form settings string; kSendData means handle keeps
   * nothing from the reply.
   */
  public void sendPhoneSettings(MyPhone mobile, String settings) {
    String url = kWebAddress + "/phone.do?action=uploadSettings";
    String name = mobile.modelName();
    if (name != null && !name.isEmpty())
      url += "&name=" + URLEncoder.encode(name);
    String brand = mobile.brandName();
    if (brand != null && !brand.isEmpty())
      url += "&brand=" + URLEncoder.encode(brand);
    String manufacture = mobile.manuName();
    if (manufacture != null && !manufacture.isEmpty())
      url += "&manufacture=" + URLEncoder.encode(manufacture);
    Boolean hasIR = mobile.hasInternalIR();
    if (hasIR != null)
      url += "&hasIR=" + URLEncoder.encode(hasIR.toString());

    String system = mobile.system();
    if (system != null && !system.isEmpty())
      url += "&system=" + URLEncoder.encode(system);

    String key = mobile.key();
    if (key != null && !key.isEmpty())
      url += "&from=" + URLEncoder.encode(key);
    if (settings != null && !settings.isEmpty())
      url += "&settings=" + URLEncoder.encode(settings);

    WebRequest request = new WebRequest(url, this, kSendData);
    try {
      request.execute();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }

  /**
   * traceBegin must be non-null because its toString is appended in every case; trace is added
   * only when non-empty.
   */
  public void sendTraceData(MyPhone mobile, String traces, Boolean traceBegin) {
    String url = WebDataManager.kWebAddress + "/phone.do?action=uploadTrace";
    String key = mobile.key();
    if (key != null && !key.isEmpty())
      url += "&from=" + URLEncoder.encode(key);

    if (traces != null && !traces.isEmpty())
      url += "&trace=" + URLEncoder.encode(traces);
    url += "&traceBegin=" + URLEncoder.encode(traceBegin.toString());

    WebRequest request = new WebRequest(url, this, kSendData);
    // The only request in this class switched with setSync(false); nothing reads its reply
    // afterwards.
    request.setSync(false);
    try {
      request.execute();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }

  /**
   * Pushes one IR signal to another client. Each pulse value is followed by a colon before
   * encoding, so {100, 200} becomes 100%3A200%3A. Any command other than POWER_SIGNAL or
   * NORMAL_SIGNAL, null included, is sent as REPEAT_SIGNAL.
   */
  public String sendControlCommand(String from, int frequency, int[] signals,
                                   Controller.SignalType command, int remoterId) {
    String url = kWebAddress + "/remoteControl.do?action=push";
    try {
      if (from != null && !from.isEmpty())
        url += "&clientId=" + URLEncoder.encode(from, "UTF-8");
      url += "&signalFrequency="
          + URLEncoder.encode(Integer.toString(frequency), "UTF-8");
      url += "&signalData=";
      // signals must be non-null; an empty array sends an empty signalData value.
      for (int i = 0; i < signals.length; i++)
        url += URLEncoder.encode(Integer.toString(signals[i]) + ":",
            "UTF-8");
      if (Controller.SignalType.POWER_SIGNAL == command)
        url += "&signalType=" + URLEncoder.encode("POWER_SIGNAL", "UTF-8");
      else if (Controller.SignalType.NORMAL_SIGNAL == command)
        url += "&signalType=" + URLEncoder.encode("NORMAL_SIGNAL", "UTF-8");
      else
        url += "&signalType=" + URLEncoder.encode("REPEAT_SIGNAL", "UTF-8");
      url += "&remoterId="
          + URLEncoder.encode(Integer.toString(remoterId), "UTF-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }

    WebRequest request = new WebRequest(url, this, kGetSimpleString);
    try {
      request.execute();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    // string is not reset before this request, so if no reply is stored, the value string held
    // from an earlier call comes back.
    return string;
  }

  /**
   * Region is optional; without it the query carries only action=index. The reply is a JSON string
   * array of channel names.
   */
  public List<String> getChannelListNames(String area) {
    if (strings == null)
      strings = new ArrayList<String>();
    else
      strings.clear();

    String url = kWebAddress;
    if (area != null && !area.isEmpty()) {
      url += "/channelList.do?action=index&region="
          + URLEncoder.encode(area);
    } else {
      url += "/channelList.do?action=index";
    }

    WebRequest request = new WebRequest(url, this, kGetSimpleStrings);
    try {
      request.execute();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    return strings;
  }

  /**
   * Region, channel name and both time bounds are each added only when set. Times are formatted by
   * DateUtil.toTimeStampFm and then encoded. A non-null callback is passed to execute, but the
   * return value is still the shared strings list.
   */
  public List<String> getChannelsAndProgramsBetweenTime(String area, String channelName,
                                                        Calendar startTime, Calendar endTime,  WebCallback webCallback) {
    if (strings == null)
      strings = new ArrayList<String>();
    else
      strings.clear();

    String url = kWebAddress + "/channelList.do?action=getChannelsAndProgramsBetweenTime";
    if (area != null && !area.isEmpty()) {
      url += "&region=" + URLEncoder.encode(area);
    }
    if (channelName != null && !channelName.isEmpty()) {
      url += "&name=" + URLEncoder.encode(channelName);
    }
    if (startTime != null) {
      url += "&beginTime=" + URLEncoder.encode(DateUtil.toTimeStampFm(startTime));
    }
    if (endTime != null) {
      url += "&endTime=" + URLEncoder.encode(DateUtil.toTimeStampFm(endTime));
    }
    WebRequest request = new WebRequest(url, this, kGetSimpleStrings);
    try {
      if (webCallback != null)
        request.execute(webCallback);
      else
        request.execute();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    return strings;
  }

  /**
   * A null or empty channel name returns the cleared list with no request; a callback, when given,
   * goes to execute as in the method above.
   */
  public List<String> getChannelLatestPrograms(String channelName, WebCallback webCallback) {
    if (strings == null)
      strings = new ArrayList<String>();
    else
      strings.clear();
    if (channelName==null || channelName.isEmpty())
      return strings;

    String url = kWebAddress + "/channelList.do?action=getChannelLatestPrograms";
    url += "&channelName=" + URLEncoder.encode(channelName);

    WebRequest request = new WebRequest(url, this, kGetSimpleStrings);
    try {
      if (webCallback != null)
        request.execute(webCallback);
      else
        request.execute();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    return strings;
  }


  /**
   * Returns OK after parseWeather has stored temperature, aqi, aqi level and weather in
   * WeatherUtil, ERROR for an empty or unusable reply, Network Error if handleException ran, or an
   * empty string if nothing was parsed.
   */
  public String getWeather(String areaId, WebCallback webCallback) {
    if (string == null)
      string = new String();
    else
      string = "";

    String url = kWebAddress + "/python/v1/weather?";
    // areaId is appended without encoding, so it must already be URL-safe.
    url+="areaId="+areaId;

    WebRequest request = new WebRequest(url, this, kGetWeather);
    try {
      if (webCallback != null)
        request.execute(webCallback);
      else
        request.execute();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    return string;
  }


  /**
   * Sends the credentials as name-value pairs rather than in the URL and returns the reply's
   * Status, e.g. success. On success parseLoginStatus has already rewritten the saved User state
   * before this returns.
   */
  public String login(String name, String pass) {
    List <NameValuePair> pairList = new ArrayList<NameValuePair>();

    pairList.add(new BasicNameValuePair("username", name));
    pairList.add(new BasicNameValuePair("password", pass));

    string = "";
    WebRequest request = new WebRequest(kWebAddress + "/login.do",
        pairList, this, kGetLoginStatus);
    try {
      request.execute();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    return string;
  }

  /**
   * Logs in with an external account id. Only non-empty fields are sent, but from is always added,
   * so Globals.myPhone must be set.
   */
  public String loginBy(String uid, String unionId, String uidType, String name,String photoUrl) {
    List <NameValuePair> pairList = new ArrayList<NameValuePair>();

    if(uid!=null&&!uid.isEmpty())
      pairList.add(new BasicNameValuePair("uid", uid));
    if(unionId!=null&&!unionId.isEmpty())
      pairList.add(new BasicNameValuePair("unionId", unionId));
    if(uidType!=null&&!uidType.isEmpty())
      pairList.add(new BasicNameValuePair("uidType", uidType));
    if(name!=null&&!name.isEmpty())
      pairList.add(new BasicNameValuePair("nickName", name));
    if(photoUrl!=null&&!photoUrl.isEmpty())
      pairList.add(new BasicNameValuePair("headIcon", photoUrl));

    MyPhone mobile = Globals.myPhone;
    String from = mobile.key();

    pairList.add(new BasicNameValuePair("from", from));

    string = "";
    WebRequest request = new WebRequest(kWebAddress + "/login.do?action=loginBy",
        pairList, this, kGetLoginStatus);
    try {
      request.execute();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    return string;
  }

  /**
   * Sends an empty pair list to the logout action and returns the reply text unparsed.
   */
  public String logout() {
    List<NameValuePair> pairList = new ArrayList<NameValuePair>();
    string = "";
    WebRequest request = new WebRequest(
      kWebAddress + "/login.do?action=logout", pairList, this,
        kGetSimpleString);
    try {
      request.execute();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    return string;
  }

  /**
   * The reply is stored in string but not returned.
   */
  public void heartbeat() {
    WebRequest request = new WebRequest(
      kWebAddress + "/keepAlive.do", this,
        kGetSimpleString);
    try {
      request.execute();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns the raw reply text; nothing is parsed into User. from is always added, so
   * Globals.myPhone must be set.
   */
  public String register(String name, String passWord, String email) {

    List <NameValuePair> pairList = new ArrayList<NameValuePair>();

    pairList.add(new BasicNameValuePair("username", name));
    pairList.add(new BasicNameValuePair("password", passWord));
    pairList.add(new BasicNameValuePair("email", email));

    MyPhone mobile = Globals.myPhone;
    String from = mobile.key();

    pairList.add(new BasicNameValuePair("from", from));

    string = "";
    WebRequest request = new WebRequest(
      kWebAddress + "/register.do", pairList, this,
        kGetSimpleString);
    try {
      request.execute();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    return string;
  }

  /**
   * Null fields are left out of the update, while an empty string is sent as is, so callers pass
   * null to leave a field unchanged.
   */
  public String updateUsrInfos(String name, String nickName, String email, String icon) {

    List <NameValuePair> pairList = new ArrayList<NameValuePair>();
    if(name!=null)
      pairList.add(new BasicNameValuePair("username", name));
    if(nickName!=null)
      pairList.add(new BasicNameValuePair("nickName", nickName));
    if(email!=null)
      pairList.add(new BasicNameValuePair("email", email));
    if(icon!=null)
      pairList.add(new BasicNameValuePair("headIcon", icon));

    string = "";
    WebRequest request = new WebRequest(
      kWebAddress + "/client/info.do?action=update", pairList, this,
        kGetSimpleString);
    try {
      request.execute();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    return string;
  }

  /**
   * Returns the reply's Status; parseUsrInfos also copies name, nickname, icon and email into User
   * as a side effect.
   */
  public String getUsrInfos() {
    string = "";
    WebRequest request = new WebRequest(
      kWebAddress + "/client/info.do", this,
        kGetUsrInfos);
    try {
      request.execute();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    return string;
  }

  /**
   * Sends the email as a pair and returns the reply text unparsed.
   */
  public String findPassword(String email) {

    List <NameValuePair> pairList = new ArrayList<NameValuePair>();

    pairList.add(new BasicNameValuePair("email", email));

    string = "";
    WebRequest request = new WebRequest(
      kWebAddress + "/findPwd.do", pairList, this,
        kGetSimpleString);
    try {
      request.execute();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    return string;
  }

  /**
   * Fetches the full device records, button data included, into the shared userDevices list.
   */
  public List<UserDevice> getUserDevices() {
    if (userDevices == null)
      userDevices = new ArrayList<UserDevice>();
    else
      userDevices.clear();

    WebRequest request = new WebRequest(
      kWebAddress + "/client/device.do?action=getDevices",
        this, kGetUserDevices);
    try {
      request.execute();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    return userDevices;
  }

  /**
   * Uses the same parser as getUserDevices; only the endpoint differs, and entries without
   * ButtonCount simply carry no button data.
   */
  public List<UserDevice> getUserDeviceHeaders() {
    if (userDevices == null)
      userDevices = new ArrayList<UserDevice>();
    else
      userDevices.clear();

    WebRequest request = new WebRequest(
      kWebAddress + "/client/device.do?action=getDeviceHeaders",
        this, kGetUserDevices);
    try {
      request.execute();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    return userDevices;
  }

  /**
   * Saves one device with all of its button data. The result is true only when the reply, trimmed
   * and lowercased, is exactly success, e.g. a reply of " Success\n" counts.
   */
  public boolean
  addUserDevice(UserDevice device) {
    if (device == null)
      return false;

    List <NameValuePair> pairList = new ArrayList<NameValuePair>();

    pairList.add(new BasicNameValuePair("scene", device.getRoom()));
    pairList.add(new BasicNameValuePair("type", device.getType()));
    pairList.add(new BasicNameValuePair("brand", device.getBrand()));
    pairList.add(new BasicNameValuePair("model", device.getModel()));
    if (device.getName() != null)
      pairList.add(new BasicNameValuePair("name", device.getName()));
    // Counts go out as text through string concatenation, e.g. btnCount 12 is sent as "12".
    pairList.add(new BasicNameValuePair("btnCount", "" + device.getBtnCount()));
    pairList.add(new BasicNameValuePair("btnNames", device.getButtonNames()));
    pairList.add(new BasicNameValuePair("btnCustomNames", device.getButtonCustomNames()));
    pairList.add(new BasicNameValuePair("btnEncodings", device.getButtonFormats()));
    pairList.add(new BasicNameValuePair("btnCodings", device.getButtonCodes()));
    pairList.add(new BasicNameValuePair("settings", device.getSettings()));
    String channelNames = device.getFavChannelNames();
    // Favourite channels are sent only when present, so an empty list leaves the parameter out.
    if (channelNames != null && !channelNames.isEmpty())
      pairList.add(new BasicNameValuePair("favChannels", channelNames));
    pairList.add(new BasicNameValuePair("updateTimes", "" + device.getUpdateTimes()));

    string = "";
    WebRequest request = new WebRequest(
      kWebAddress + "/client/device.do?action=save", pairList, this,
        kGetSimpleString);
    try {
      request.execute();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    // Locale.ENGLISH keeps toLowerCase from applying locale rules such as the Turkish dotted I, so
    // SUCCESS always matches.
    if (string.toLowerCase(Locale.ENGLISH).trim()
        .equals("success"))
      return true;
    else
      return false;
  }

  /**
   * Requires all four keys; any null or empty one returns null with no request. Of the matching
   * devices the server returns, only the first is used.
   */
  public UserDevice getUserDevice(String room, String type,
                                  String brand, String model) {
    if (room == null || room.isEmpty() || type == null || type.isEmpty()
        || brand == null || brand.isEmpty() || model == null
        || model.isEmpty())
      return null;

    List <NameValuePair> pairList = new ArrayList<NameValuePair>();
    pairList.add(new BasicNameValuePair("scene", room));
    pairList.add(new BasicNameValuePair("type", type));
    pairList.add(new BasicNameValuePair("brand", brand));
    pairList.add(new BasicNameValuePair("model", model));

    if (userDevices == null)
      userDevices = new ArrayList<UserDevice>();
    else
      userDevices.clear();

    WebRequest request = new WebRequest(
      kWebAddress + "/client/device.do?action=getDevices", pairList,
        this, kGetUserDevices);
    try {
      request.execute();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    if (userDevices.size() > 0)
      return userDevices.get(0);
    else
      return null;
  }

  /**
   * Identifies the device by room, type, brand, model and the optional name, and reports success
   * by the same reply check as addUserDevice.
   */
  public boolean
  removeUserDevice(UserDevice device) {
    if (device == null)
      return false;

    List <NameValuePair> pairList = new ArrayList<NameValuePair>();

    pairList.add(new BasicNameValuePair("scene", device.getRoom()));
    pairList.add(new BasicNameValuePair("type", device.getType()));
    pairList.add(new BasicNameValuePair("brand", device.getBrand()));
    pairList.add(new BasicNameValuePair("model", device.getModel()));
    if (device.getName() != null)
      pairList.add(new BasicNameValuePair("name", device.getName()));

    string = "";
    WebRequest request = new WebRequest(
      kWebAddress + "/client/device.do?action=delete", pairList, this,
        kGetSimpleString);
    try {
      request.execute();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    if (string.toLowerCase(Locale.ENGLISH).trim()
        .equals("success"))
      return true;
    else
      return false;
  }

  /**
   * Uses the same save action as addUserDevice but sends only the identity, settings, favourite
   * channels and updateTimes, without button data.
   */
  public boolean
  updateUserDevice(UserDevice device) {
    if (device == null)
      return false;

    List <NameValuePair> pairList = new ArrayList<NameValuePair>();

    pairList.add(new BasicNameValuePair("scene", device.getRoom()));
    pairList.add(new BasicNameValuePair("type", device.getType()));
    pairList.add(new BasicNameValuePair("brand", device.getBrand()));
    pairList.add(new BasicNameValuePair("model", device.getModel()));
    if (device.getName() != null)
      pairList.add(new BasicNameValuePair("name", device.getName()));
    pairList.add(new BasicNameValuePair("settings", device.getSettings()));
    String channelNames = device.getFavChannelNames();
    if (channelNames != null && !channelNames.isEmpty())
      pairList.add(new BasicNameValuePair("favChannels", channelNames));
    pairList.add(new BasicNameValuePair("updateTimes", "" + device.getUpdateTimes()));

    string = "";
    WebRequest request = new WebRequest(
      kWebAddress + "/client/device.do?action=save", pairList, this,
        kGetSimpleString);
    try {
      request.execute();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    if (string.toLowerCase(Locale.ENGLISH).trim()
        .equals("success"))
      return true;
    else
      return false;
  }

  /**
   * Activities that refer to devices Globals cannot resolve are dropped by parseUserActivities, so
   * this list can be shorter than the reply.
   */
  public List<UserScene> getUserActivityHeaders() {
    if (userActivities == null)
      userActivities = new ArrayList<UserScene>();
    else
      userActivities.clear();

    WebRequest request = new WebRequest(
      kWebAddress + "/client/activity.do?action=getActivityHeaders",
        this, kGetUserActivities);
    try {
      request.execute();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    return userActivities;
  }

  /**
   * Saves an activity with its devices and buttons; settings are sent only when present. True only
   * when the reply is success, compared as in addUserDevice.
   */
  public boolean addUserActivity(UserScene activity) {
    if (activity == null)
      return false;

    List <NameValuePair> pairList = new ArrayList<NameValuePair>();

    pairList.add(new BasicNameValuePair("scene", activity.getRoom()));
    pairList.add(new BasicNameValuePair("type", activity.getType()));
    if (activity.getName() != null)
      pairList.add(new BasicNameValuePair("name", activity.getName()));
    // Device fields go out as three parallel comma lists, the format parseUserActivities splits. A
    // null device keeps its slot empty, e.g. devices [TV, null, AC] give types TV,,AC.
    String deviceTypes = "";
    String deviceBrands = "";
    String deviceModels = "";
    for (int i = 0; i < activity.getDeviceCount(); i++) {
      if (i > 0) {
        deviceTypes += ",";
        deviceBrands += ",";
        deviceModels += ",";
      }
      if (activity.getDevice(i) != null) {
        deviceTypes += activity.getDevice(i).getType();
        deviceBrands += activity.getDevice(i).getBrand();
        deviceModels += activity.getDevice(i).getModel();
      }
    }
    pairList.add(new BasicNameValuePair("deviceTypes", deviceTypes));
    pairList.add(new BasicNameValuePair("deviceBrands", deviceBrands));
    pairList.add(new BasicNameValuePair("deviceModels", deviceModels));
    pairList.add(new BasicNameValuePair("btnCount", "" + activity.getBtnCount()));
    pairList.add(new BasicNameValuePair("btnNames", activity.getButtonNames()));
    pairList.add(new BasicNameValuePair("btnCustomNames", activity.getButtonCustomNames()));
    pairList.add(new BasicNameValuePair("deviceUseds", activity.getDeviceUseds()));
    if (activity.getSettings() != null)
      pairList.add(new BasicNameValuePair("settings", activity.getSettings()));
    pairList.add(new BasicNameValuePair("updateTimes", "" + activity.getUpdateTimes()));

    string = "";
    WebRequest request = new WebRequest(
      kWebAddress + "/client/activity.do?action=save", pairList, this,
        kGetSimpleString);
    try {
      request.execute();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    if (string.toLowerCase(Locale.ENGLISH).trim()
        .equals("success"))
      return true;
    else
      return false;
  }

  /**
   * Requires room and type; returns the first matching activity the parser kept, or null.
   */
  public UserScene getUserActivity(String room, String type) {
    if (room == null || room.isEmpty() || type == null || type.isEmpty())
      return null;

    List <NameValuePair> pairList = new ArrayList<NameValuePair>();
    pairList.add(new BasicNameValuePair("scene", room));
    pairList.add(new BasicNameValuePair("type", type));

    if (userActivities == null)
      userActivities = new ArrayList<UserScene>();
    else
      userActivities.clear();

    WebRequest request = new WebRequest(
      kWebAddress + "/client/activity.do?action=getActivities", pairList,
        this, kGetUserActivities);
    try {
      request.execute();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    if (userActivities.size() > 0)
      return userActivities.get(0);
    else
      return null;
  }

  /**
   * Identifies the activity by room, type and the optional name and settings; success uses the
   * same reply check as the other saves.
   */
  public boolean
  removeUserActivity(UserScene activity) {
    if (activity == null)
      return false;

    List <NameValuePair> pairList = new ArrayList<NameValuePair>();

    pairList
        .add(new BasicNameValuePair("scene", activity.getRoom()));
    pairList.add(new BasicNameValuePair("type", activity.getType()));
    if (activity.getName() != null)
      pairList.add(new BasicNameValuePair("name", activity.getName()));
    if (activity.getSettings() != null)
      pairList.add(new BasicNameValuePair("settings", activity.getSettings()));

    string = "";
    WebRequest request = new WebRequest(
      kWebAddress + "/client/activity.do?action=delete", pairList, this,
        kGetSimpleString);
    try {
      request.execute();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    if (string.toLowerCase(Locale.ENGLISH).trim()
        .equals("success"))
      return true;
    else
      return false;
  }

  /**
   * Same save action as addUserActivity, but sends only identity, the deviceUseds string, the
   * optional name and updateTimes.
   */
  public boolean
  updateUserActivity(UserScene activity) {
    if (activity == null)
      return false;

    List <NameValuePair> pairList = new ArrayList<NameValuePair>();

    pairList
        .add(new BasicNameValuePair("scene", activity.getRoom()));
    pairList.add(new BasicNameValuePair("type", activity.getType()));
    pairList.add(new BasicNameValuePair("deviceUseds", activity.getDeviceUseds()));
    if (activity.getName() != null)
      pairList.add(new BasicNameValuePair("name", activity.getName()));
    pairList.add(new BasicNameValuePair("updateTimes", "" + activity.getUpdateTimes()));

    string = "";
    WebRequest request = new WebRequest(
      kWebAddress + "/client/activity.do?action=save", pairList, this,
        kGetSimpleString);
    try {
      request.execute();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    if (string.toLowerCase(Locale.ENGLISH).trim()
        .equals("success"))
      return true;
    else
      return false;
  }

  /**
   * Stores the reply untrimmed; callers that compare or return it, such as getAreaCode and the
   * save methods, trim it themselves.
   */
  private String parseSimpleString(String string) {
    this.string = string;
    return this.string;
  }

  /**
   * Appends each array element as a string to the list the caller has just cleared. A body that is
   * not a JSON array throws before anything is added, so the list stays empty.
   */
  private List<String> parseSimpleStrings(String string) {
    try {
      JSONArray jsonArray = new JSONArray(string);
      for (int i = 0; i < jsonArray.length(); i++) {
        String value = jsonArray.getString(i);
        strings.add(value);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return strings;
  }

  /**
   * Accepts device lists whose objects may be written back to back with no comma between them, and
   * fills the shared devices list.
   */
  private List<Device> parseDevices(String string) {
    try {
      String jsonData = string;
      if (string.contains("Buttons")) {
        // Drop the entries that carry button data and rebuild the array from the rest
        jsonData = jsonData.replace("\r\n", "");
        jsonData = jsonData.replace("[{", "");
        jsonData = jsonData.replace("}]", "");
        // Example: [{T:1}{T:2,Buttons:x}] loses [{ and }] to become T:1}{T:2,Buttons:x, and
        // splitting on }{ gives the pieces T:1 and T:2,Buttons:x; only T:1 is kept.
        String[] jsonObjs = jsonData.split("\\}\\{");
        // The four CRLFs plus [ act as a start marker: while jsonData still equals it, nothing has
        // been appended, so the first kept piece gets { instead of },{. JSONArray skips the
        // leading whitespace.
        jsonData = "\r\n\r\n\r\n\r\n[";
        for (int i = 0; i < jsonObjs.length; i++) {
          if (!jsonObjs[i].contains("Buttons")) {
            if (jsonData.equals("\r\n\r\n\r\n\r\n[")) {
              jsonData += "{" + jsonObjs[i];
            } else {
              jsonData += "},{" + jsonObjs[i];
            }
          }
        }
        // If every entry had Buttons, this leaves [}] after the marker, which JSONArray rejects,
        // so the catch below leaves the list empty.
        jsonData += "}]";
      } else {
        // Without Buttons only commas are inserted, e.g. [{A}{B}] becomes [{A},{B}].
        jsonData = jsonData.replace("}{", "},{");
      }
      JSONArray jsonArray = new JSONArray(jsonData);

      for (int i = 0; i < jsonArray.length(); i++) {
        JSONObject jsonObject = jsonArray.getJSONObject(i);
        String type = jsonObject.getString("Type");
        String brand = jsonObject.getString("Brand");
        String model = jsonObject.getString("Model");
        String buttons = "";
        if (jsonObject.has("Buttons"))
          buttons = jsonObject.getString("Buttons");
        // Type, Brand, Model and Settings are required; a missing one throws, ends the loop and
        // keeps the devices already added.
        String settings = jsonObject.getString("Settings");
        Device device = new Device(type, brand, model, buttons,
            settings, "", -1);
        if (jsonObject.has("Tags"))
          device.setAcTags(jsonObject.getString("Tags"));
        if (jsonObject.has("Frequency"))
          device.setFrequency(jsonObject.getString("Frequency"));
        if (jsonObject.has("RemoterId")) {
          String remoterId = jsonObject.getString("RemoterId");
          device.setRemoterId(remoterId);
          // An empty RemoterId falls back to the text after PAI_ in the model, e.g. model
          // AC_PAI_512 gives 512; a model without PAI_ keeps the empty id.
          if (remoterId.isEmpty()) {
            String[] modelArray = model.split("PAI_");
            if (modelArray.length > 1)
              device.setRemoterId(modelArray[1]);
          }
        }
        devices.add(device);

      }

    } catch (JSONException e) {
      e.printStackTrace();
    }

    return devices;
  }

  /**
   * Unlike parseDevices, Buttons and Settings stay null when absent, and RemoterId is read as text
   * and parsed to an int, -1 when absent.
   */
  private Device parseDevice(String string) {
    try {
      JSONObject jsonObject = new JSONObject(string);
      String type = jsonObject.getString("Type");
      String brand = jsonObject.getString("Brand");
      String model = jsonObject.getString("Model");
      String buttons = null;
      if (jsonObject.has("Buttons"))
        buttons = jsonObject.getString("Buttons");
      String settings = null;
      if (jsonObject.has("Settings"))
        settings = jsonObject.getString("Settings");
      String acTags = "";
      if (jsonObject.has("Tags"))
        acTags = jsonObject.getString("Tags");
      int remoterId = -1;
      if (jsonObject.has("RemoterId"))
        remoterId = Integer.parseInt(jsonObject.getString("RemoterId"));
      device = new Device(type, brand, model, buttons, settings,
          acTags, remoterId);
      if (jsonObject.has("Frequency")) {
        String frequency = jsonObject.getString("Frequency");
        device.setFrequency(frequency);
      }

    } catch (JSONException e) {
      e.printStackTrace();
    }

    return device;
  }

  /**
   * Builds a binary tree of ButtonNode from a flat description whose node ids are 1-based, so id n
   * lives at nodes[n - 1]. Leaves carry device ids; mid nodes carry a code and links to up to two
   * children.
   */
  private List<ButtonNode> parseDevicesTree(String string) {
    try {
      // Nulled first, so a reply that is not valid JSON returns null instead of the list the
      // caller cleared.
      btnNodes = null;

      JSONObject jsonObject = new JSONObject(string);
      // Sizes the node array; every id in the index lists and child links must lie between 1 and
      // this count.
      int nodeCount = jsonObject.getInt("Node count");
      String leafNodesIndex = jsonObject.getString("Leaf Nodes Index");
      String midNodesIndex = jsonObject.getString("Mid Nodes Index");
      String leafNodes = jsonObject.getString("Leaf Nodes");
      String midNodes = jsonObject.getString("Mid Nodes");
      ButtonNode[] nodes = new ButtonNode[nodeCount];
      for (int i = 0; i < nodeCount; i++)
        nodes[i] = new ButtonNode();

      // Leaf entries pair up by position: Leaf Nodes Index 1,3 with Leaf Nodes "10 11,12" gives
      // node 1 device ids [10, 11] and node 3 device ids [12].
      String[] indexs = leafNodesIndex.split(",");
      String[] ids = leafNodes.split(",");
      for (int i = 0; i < indexs.length; i++) {
        int id = Integer.parseInt(indexs[i]);
        ButtonNode btnNode = nodes[id - 1];
        btnNode.setId(id);
        List<Long> deviceIds = new ArrayList<Long>();
        String[] strIds = ids[i].split(" ");
        for (int j = 0; j < strIds.length; j++)
          deviceIds.add(Long.parseLong(strIds[j]));
        btnNode.setDeviceIds(deviceIds);
      }

      // Without mid nodes the list holds the leaves plus unlinked default nodes for any ids not
      // listed.
      if (midNodesIndex.isEmpty() || midNodesIndex.equals("null")) {
        btnNodes = new ArrayList<ButtonNode>(Arrays.asList(nodes));
        return btnNodes;
      }
      indexs = midNodesIndex.split(",");
      String[] midNodeStrs = midNodes.split(",");
      for (int i = 0; i < indexs.length; i++) {
        int id = Integer.parseInt(indexs[i]);
        ButtonNode btnNode = nodes[id - 1];
        btnNode.setId(id);

        // A mid node is name:codeSystem:code:left:right, or with pulse and frequency before left
        // and right for seven fields. Any other field count leaves the node with only its id.
        String[] codes = midNodeStrs[i].split(":");
        if (codes.length == 5) {
          btnNode.setName(codes[0]);
          btnNode.setCodeSystem(codes[1]);
          btnNode.setCode(codes[2]);
          int leftId = Integer.parseInt(codes[3]);
          int rightId = Integer.parseInt(codes[4]);
          // A child id of 0 or less means no child; a positive id is turned into an index, e.g.
          // Power:NEC:1:2:0 makes nodes[1] the left child and sets its parent.
          if (leftId > 0) {
            leftId--;
            btnNode.setLeft(nodes[leftId]);
            nodes[leftId].setParent(btnNode);
          }
          if (rightId > 0) {
            rightId--;
            btnNode.setRight(nodes[rightId]);
            nodes[rightId].setParent(btnNode);
          }
        } else if (codes.length == 7) {
          btnNode.setName(codes[0]);
          btnNode.setCodeSystem(codes[1]);
          btnNode.setCode(codes[2]);
          btnNode.setPulse(codes[3]);
          btnNode.setFrequency(codes[4]);
          int leftId = Integer.parseInt(codes[5]);
          int rightId = Integer.parseInt(codes[6]);
          if (leftId > 0) {
            leftId--;
            btnNode.setLeft(nodes[leftId]);
            nodes[leftId].setParent(btnNode);
          }
          if (rightId > 0) {
            rightId--;
            btnNode.setRight(nodes[rightId]);
            nodes[rightId].setParent(btnNode);
          }
        }
      }
      // Nodes keep array order, so list position i holds node id i + 1.
      btnNodes = new ArrayList<ButtonNode>(Arrays.asList(nodes));
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return btnNodes;
  }

  /**
   * Appends one UserDevice per array element. Scene, Device (the type), Brand, Model and
   * UpdateTimes are required; button fields are read only when ButtonCount is present, and then
   * names, custom names, encodings and codings must all be present.
   */
  private List<UserDevice> parseUserDevices(String string) {
    try {
      JSONArray jsonArray = new JSONArray(string);
      for (int i = 0; i < jsonArray.length(); i++) {
        JSONObject jsonObject = jsonArray.getJSONObject(i);
        String room = jsonObject.getString("Scene");
        String type = jsonObject.getString("Device");
        String brand = jsonObject.getString("Brand");
        String model = jsonObject.getString("Model");
        UserDevice device = new UserDevice();
        device.setRoom(room);
        device.setType(type);
        device.setBrand(brand);
        device.setModel(model);
        device.setUpdateTimes(jsonObject.getInt("UpdateTimes"));
        if (jsonObject.has("Name"))
          device.setName(jsonObject.getString("Name"));
        if (jsonObject.has("ButtonCount")) {
          int btnCount = jsonObject.getInt("ButtonCount");
          String names = jsonObject.getString("ButtonNames");
          String customNames = jsonObject.getString("ButtonCustomNames");
          String formats = jsonObject.getString("ButtonEncodings");
          String codes = jsonObject.getString("ButtonCodings");
          device.setBtnCount(btnCount);
          device.setButtonNames(names);
          device.setButtonCustomNames(customNames);
          device.setButtonFormats(formats);
          device.setButtonCodes(codes);
          if(jsonObject.has("ButtonPulses"))
            device.setButtonPulses(jsonObject.getString("ButtonPulses"));
        }
        if (jsonObject.has("Settings"))
          device.setSettings(jsonObject.getString("Settings"));
        userDevices.add(device);
      }
    } catch (JSONException e) {
      // A malformed reply marks the request failed through web_error while keeping the devices
      // parsed before the error.
      e.printStackTrace();
      web_error = true;
    }

    return userDevices;
  }

  /**
   * Appends one UserScene per array element, rebuilding its device array from the devices already
   * known to Globals.
   */
  private List<UserScene> parseUserActivities(String string) {
    try {
      JSONArray jsonArray = new JSONArray(string);
      for (int i = 0; i < jsonArray.length(); i++) {
        JSONObject jsonObject = jsonArray.getJSONObject(i);
        String room = jsonObject.getString("Scene");
        String type = jsonObject.getString("Type");
        String name = null;
        if (jsonObject.has("Name"))
          name = jsonObject.getString("Name");
        UserDevice[] devices = null;
        boolean getAllDevices = true;
        // Devices are resolved by position in the three comma lists through Globals.getUserDevice;
        // if any lookup returns null, the continue below skips the whole activity.
        if (jsonObject.has("DeviceTypes")) {
          String types = jsonObject.getString("DeviceTypes");
          String brands = jsonObject.getString("DeviceBrands");
          String models = jsonObject.getString("DeviceModels");
          String[] typeStr = types.split(",");
          String[] brandStr = brands.split(",");
          String[] modelStr = models.split(",");
          devices = new UserDevice[typeStr.length];
          for (int j = 0; j < typeStr.length; j++) {
            devices[j] = Globals.getUserDevice(room, typeStr[j],
                brandStr[j], modelStr[j]);
            if (devices[j] == null)
              getAllDevices = false;
          }
        }
        if(!getAllDevices)
          continue;
        int btnCount = 0;
        String names = null;
        String customNames = null;
        String[] usedStrs = null;
        int[] usedes = null;
        if (jsonObject.has("ButtonCount")) {
          btnCount = jsonObject.getInt("ButtonCount");
          names = jsonObject.getString("ButtonNames");
          customNames = jsonObject.getString("ButtonCustomNames");
          String strUsedes = jsonObject.getString("DeviceUseds");
          // DeviceUseds is split on = and the first ButtonCount values are parsed, e.g. count 3
          // with 0=2=1 gives [0, 2, 1].
          usedStrs = strUsedes.split("=");
          usedes = new int[btnCount];
          for (int j = 0; j < btnCount; j++)
            usedes[j] = Integer.parseInt(usedStrs[j]);
        }
        UserScene activity = null;
        // The full constructor is used only when both devices and buttons exist; otherwise a bare
        // scene keeps just room, type and name.
        if (devices != null && devices.length > 0 && btnCount > 0) {
          activity = new UserScene(room, type, name, devices, usedes,
              names, customNames);
        } else {
          activity = new UserScene();
          activity.setRoom(room);
          activity.setType(type);
          activity.setName(name);
        }
        if (jsonObject.has("Settings"))
          activity.setSettings(jsonObject.getString("Settings"));
        // UpdateTimes is required; a missing value throws, stops the loop and sets web_error
        // through the catch below.
        activity.setUpdateTimes(jsonObject.getInt("UpdateTimes"));
        userActivities.add(activity);
      }
    } catch (JSONException e) {
      e.printStackTrace();
      web_error = true;
    }

    return userActivities;
  }

  /**
   * Status is required and becomes the result string; each optional profile field present in the
   * reply is copied into User.
   */
  private void parseUsrInfos(String string) {
    try {
      JSONObject jsonObject = new JSONObject(string);
      this.string = jsonObject.getString("Status");
      if (jsonObject.has("Username")) {
        String name = jsonObject.getString("Username");
        User.savedUserName(name);
        // A username beginning with + is still saved, but the display name is cleared, e.g. +100
        // is saved while the name is set to null.
        if (!name.startsWith("+")) {
        User.setName(name);
      } else
          User.setName(null);
      }
      if (jsonObject.has("NickName")) {
        String nickName = jsonObject.getString("NickName");
        User.setNickName(nickName);
      }
      if (jsonObject.has("HeadIcon")) {
        String icon = jsonObject.getString("HeadIcon");
        User.setIcon(icon);
      }
      if (jsonObject.has("Email")) {
        String email = jsonObject.getString("Email");
        User.setEmail(email);
      }

    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * string becomes the Status, or empty when absent. Only a case-insensitive success clears and
   * rewrites User, saving name and password and turning on auto-login; any other status leaves
   * User untouched.
   */
  private void parseLoginStatus(String string) {
    try {
      JSONObject jsonObject = new JSONObject(string);
      this.string = "";
      if (jsonObject.has("Status"))
        this.string = jsonObject.getString("Status");
      if (this.string.equalsIgnoreCase("success")) {
        User.clear();
        if (jsonObject.has("UserId")) {
          String id = jsonObject.getString("UserId");
          User.setId(id);
        } else
          User.setId(null);
        if (jsonObject.has("Username")) {
          String name = jsonObject.getString("Username");
          User.setName(name);
          User.savedUserName(jsonObject.getString("Username"));
        } else
          User.setName(null);
        if (jsonObject.has("Password")) {
          User.savedPassWord(jsonObject.getString("Password"));
        }
        User.saveAutoLoginState(true);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * A reply without Status returns null and leaves photoMatchResult as it was, which both callers
   * have just set to null.
   */
  private PhotoMatchResult parseMatchPhotoResult(String string) {
    try {
      JSONObject jsonObject = new JSONObject(string);
      if (!jsonObject.has("Status"))
        return null;
      String status = jsonObject.getString("Status");
      photoMatchResult = new PhotoMatchResult();
      photoMatchResult.setStatus(status);

      // A matched reply nests the device under Device; Type, Brand and Model are required there,
      // the rest optional.
      if (status.equals("matched")) {
        jsonObject = jsonObject.getJSONObject("Device");
        String type = jsonObject.getString("Type");
        String brand = jsonObject.getString("Brand");
        String model = jsonObject.getString("Model");
        String buttons = null;
        if (jsonObject.has("Buttons"))
          buttons = jsonObject.getString("Buttons");
        String settings = null;
        if (jsonObject.has("Settings"))
          settings = jsonObject.getString("Settings");
        Device device = new Device(type, brand, model, buttons,
            settings, "", -1);
        if (jsonObject.has("Frequency"))
          device.setFrequency(jsonObject.getString("Frequency"));
        if (jsonObject.has("RemoterId"))
          device.setRemoterId(jsonObject.getString("RemoterId"));
        if (jsonObject.has("Tags"))
          device.setAcTags(jsonObject.getString("Tags"));
        photoMatchResult.setDevice(device);
      } else if (status.equals("caffe_remote") || status.equals("caffe_not_remote")) {
        JSONArray jsonArray = jsonObject.getJSONArray("caffe_result");
        for(int i=0; i<jsonArray.length(); i++){
          JSONObject jsonObj = (JSONObject) jsonArray.get(i);
          if(jsonObj.has("name") && jsonObj.has("ratio")){
            String name = jsonObj.getString("name");
            int ratio = Integer.parseInt(jsonObj.getString("ratio"));
            photoMatchResult.addImageType(name, ratio);
          }
        }
      } else {
        // Any other status only records PicId when present.
        if (jsonObject.has("PicId")) {
          Long picId = jsonObject.getLong("PicId");
          photoMatchResult.setPicId(picId);
        }
      }

    } catch (JSONException e) {
      e.printStackTrace();
    }

    return photoMatchResult;
  }

  /**
   * Applies phone settings from a reply to Globals.myPhone and saved preferences, returning that
   * phone once a volume value is found, or null otherwise, including for an empty reply.
   */
  private MyPhone parsePhoneSettings(String string) {
    MyPhone mobile = Globals.myPhone;
    if (string == null || string.equals(""))
      return null;
    try {
      JSONObject jsonObject = new JSONObject(string);
      if (jsonObject.has("AudioJack")) {
        String audioJack = jsonObject.getString("AudioJack");
        mobile = Globals.myPhone;
        mobile.setAudioJackPos(audioJack);
      }
      // Compatible is saved only when no value is stored yet, since -1 is the default meaning
      // none, so a reply never overwrites an earlier stored value.
      if (jsonObject.has("Compatible")) {
        int compatible = Integer.parseInt(jsonObject.getString("Compatible"));
        if (MainApplication.getSharedPreferencesUtil().getInt("Compatible", -1) == -1)
          MainApplication.getSharedPreferencesUtil().saveInt("Compatible", compatible);
      }
      // A top-level Volume is used first and the Settings string is searched only without it. The
      // best volume is changed only when no Volume preference is stored, but the phone is returned
      // either way.
      if (jsonObject.has("Volume")) {
        if (MainApplication.getSharedPreferencesUtil().getInt("Volume", -1) == -1)
          mobile.setBestVolume(Integer.parseInt(jsonObject.getString("Volume")));
        return mobile;
      } else {
        if (jsonObject.has("Settings")) {
          String settings = jsonObject.getString("Settings");
          // Settings is a comma list of key:value pairs and the first Volume pair is used, e.g.
          // Mode:2,Volume:40 gives 40.
          String[] ss = settings.split(",");
          for (int i = 0; i < ss.length; i++) {
            String[] param = ss[i].split(":");
            if (param.length == 2 && param[0].equalsIgnoreCase("Volume")) {
              if (MainApplication.getSharedPreferencesUtil().getInt("Volume", -1) == -1) {
                mobile.setBestVolume(Integer.parseInt(param[1]));
              }
              return mobile;
            }
          }
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return null;
  }

  /**
   * Copies the current weather into WeatherUtil and leaves OK or ERROR in string for getWeather to
   * return.
   */
  private void parseWeather(String string){
    String tem;
    // These bodies carry no data, so ERROR is stored without parsing.
    if(string == null||string.isEmpty()||string.equals("Something error!")){
      this.string = "ERROR";
      return;
    }
    try {
      JSONObject jsonObject = new JSONObject(string);
      // All four keys are required; a missing key stops here with ERROR, while values set before
      // it stay in WeatherUtil.
      tem = jsonObject.getString("temperature");
      WeatherUtil.setTemperature(tem);
      String aqi = jsonObject.getString("aqi");
      WeatherUtil.setAqi(aqi);
      String aqiLevel = jsonObject.getString("aqiLevel");
      WeatherUtil.setAqiLevel(aqiLevel);
      String weather = jsonObject.getString("weather");
      WeatherUtil.setWeather(weather);
    } catch (JSONException e) {
      this.string = "ERROR";
      e.printStackTrace();
      return;
    }

    this.string = "OK";
  }

  /**
   * Turns the reply into a map with PandantTools.parseJSON2Map, then lets CommandJudge.getParam
   * pick the parameters, keeping the result in ruyiResultParams for getRuyiParam.
   */
  private Map<String,String> parseRuyiParam(String string) {
    Map<String,Object> map;
    PandantTools pandantTools = new PandantTools();
    map = pandantTools.parseJSON2Map(string);
    CommandJudge commandJudge = new CommandJudge();
    ruyiResultParams = commandJudge.getParam(map);
    return ruyiResultParams;
  }


  /**
   * Sends a command text to the urlAddress_RUYI message endpoint and returns the parameter map
   * parsed from the reply.
   */
  public Map<String,String> getRuyiParam(String command) {
    String commandNew = null;
    try {
      commandNew = URLEncoder.encode(command,"utf-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }

    // The query carries q, app_key and a fixed user_id; the command is form-encoded, so turn on tv
    // becomes q=turn+on+tv.
    String requestURL = urlAddress_RUYI + "/v1/message?q="+commandNew+"&app_key="+appkey+"&user_id=123456";

    WebRequest request = new WebRequest(requestURL, this, ruyiGetParam);
    try {
      request.execute();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    // Returns the map from this reply, or the previous command's map if no reply was parsed.
    return ruyiResultParams;
  }
}
