/*
 * Fetches infrared remote data used to test and match remote codes: id lists, data for given ids,
 * filtered ids, test codes and air-conditioner match codes. Each method starts a CtrlHttpTask
 * whose doInBackground makes one ObjectDataHelper request. It wraps the result in a
 * ControlResponseBean that is delivered to the listener. Some methods pass the server's response
 * code through while others always report 1, and most turn any exception into a null response.
 */
package com.hzy.tvmao.control;

import com.hzy.tvmao.control.bean.ControlResponseBean;
import com.hzy.tvmao.model.legacy.api.ObjectDataHelper;
import com.hzy.tvmao.model.legacy.api.ServletResult;
import com.hzy.tvmao.utils.JSONUtil;
import com.hzy.tvmao.utils.LogUtil;
import com.kookong.app.data.TvBoxIrData;

import org.json.JSONArray;
import org.json.JSONException;

public class IRDateControl extends BaseControl {
	/**
	 * Task keys are instance fields. getRemoteIds, getRemoteDatasById and getFilterData all run
	 * under this first key, so their tasks share one key.
	 */
	public String TASKKEY_TESTIRCODE_GETREMOTEIDS = "TestIrCodeControl_getremoteids";
	public String TASKKEY_TESTIRCODE_GETREMOTEIDDATA_AFTER = "TestIrCodeControl_getRemoteIdData";
	public String TASKKEY_TESTIRCODE_GETFIRST = "TestIrCodeControl_first";
	public String TASKKEY_TESTIRCODE_GETOTHER = "TestIrCodeControl_other";
	public String TASKKEY_TESTIRCODE_GETSTB = "TestIrCodeControl_stb";
	public String TASKKEY_TESTIRCODE_GETIPTV = "TestIrCodeControl_iptv";
	public String TASKKEY_TESTIRCODE_GETPOST = "TestIrCodeControl_post";

	/**
	 * 获得所有的红外遥控器id
	 * 
	 * @param deviceTypeId
	 * @param brandid
	 * @param spId
	 * @param areaId
	 * @param listener
	 */
	public void getRemoteIds(final int deviceTypeId, final int brandid,
			final int spId, final int areaId, IControlListener listener) {
		new CtrlHttpTask(listener, TASKKEY_TESTIRCODE_GETREMOTEIDS) {
			@Override
			protected ControlResponseBean doInBackground() {
				try {
					//网络获取所有remoteids
					ServletResult mServletResult = ObjectDataHelper
							.getAllRemoteId(deviceTypeId, brandid, spId, areaId);
					// The server's response code is passed through here, so the listener sees a
					// code reported by the server alongside the data.
					ControlResponseBean mControlResponseBean = new ControlResponseBean(
							mServletResult.respCode, "", mServletResult.data);
					return mControlResponseBean;
				} catch (Exception e) {

					return null;
				}
			}
		}.exec();
	}

	/**
	 * Takes all remote ids as one string and returns their data. It reuses the remote-id task key
	 * rather than a key of its own.
	 */
	public void getRemoteDatasById(final String remoteids,
			IControlListener listener) {
		new CtrlHttpTask(listener, TASKKEY_TESTIRCODE_GETREMOTEIDS) {
			@Override
			protected ControlResponseBean doInBackground() {
				try {
					ServletResult mServletResult = ObjectDataHelper
							.getRemoteDataById(remoteids);
					ControlResponseBean mControlResponseBean = new ControlResponseBean(
							mServletResult.respCode, "", mServletResult.data);// 返回的对象
					return mControlResponseBean;
				} catch (Exception e) {
					return null;
				}
			}
		}.exec();
	}// 根据ids,获得datas

	/**
	 * 获得过滤后的ids
	 * 
	 * @param remotekeyid控制键
	 * @param remoteids所有的遥控器id
	 * @param remoteid当前遥控器id
	 * @param listener
	 */
	public void getFilterData(final int remotekeyid, final int remoteid,
			final String remoteids, IControlListener listener) {
		new CtrlHttpTask(listener, TASKKEY_TESTIRCODE_GETREMOTEIDS) {
			@Override
			protected ControlResponseBean doInBackground() {
				try {
					// Sends the key id, the current remote id and the full id list, and passes the
					// server's response code on to the listener.
					ServletResult mServletResult = ObjectDataHelper
							.getFilterData(remotekeyid, remoteid, remoteids);
					LogUtil.d("TestIRcodelist==" + mServletResult.respCode);
					ControlResponseBean mControlResponseBean = new ControlResponseBean(
							mServletResult.respCode, // 真机测试failure
							"", mServletResult.data);
					return mControlResponseBean;
				} catch (Exception e) {

					return null;
				}
			}
		}.exec();
	}// 循环查找过滤后得到的数据

	/**
	 * 获得第一条数据
	 * 
	 * @param brandid
	 * @param type
	 * @param mswitch
	 * @param lastremoteids
	 * @param listener
	 */
	public void getFirstTestIrCode(final int brandid, final int type,
			final int mswitch, final String lastremoteids,
			IControlListener listener) {
		new CtrlHttpTask(listener, TASKKEY_TESTIRCODE_GETFIRST) {
			@Override
			protected ControlResponseBean doInBackground() {
				try {
					// 网络获取IRdata
					ServletResult mServletResult = ObjectDataHelper
							.getFirstTestIrCode(brandid, type, mswitch,
									lastremoteids);
					// Unlike getRemoteIds, the code here is fixed at 1 whatever the server
					// answered, so the listener has to judge the data itself.
					ControlResponseBean mControlResponseBean = new ControlResponseBean(
							1, "", mServletResult.data);// 返回的对象
					return mControlResponseBean;
				} catch (Exception e) {

					return null;
				}
			}
		}.exec();
	}

	public void getOtherIRcode(final int brandid, final int type,
			final String remoteIds, final String functionIds, final int mswitch,
			final String lastremoteids, IControlListener listener) {
		new CtrlHttpTask(listener, TASKKEY_TESTIRCODE_GETOTHER) {
			@Override
			protected ControlResponseBean doInBackground() {
				try {
					ServletResult mServletResult = ObjectDataHelper
							.getOtherIRcode(brandid, type, remoteIds,
									functionIds, mswitch, lastremoteids);
					int code = mServletResult.respCode;
					String result = mServletResult.respMsg;
					// The server's message is forwarded as the response text, while the response
					// code is fixed at 1.
					ControlResponseBean mControlResponseBean = new ControlResponseBean(
							1, result, mServletResult.data);
					return mControlResponseBean;
				} catch (Exception e) {

					return null;
				}
			}
		}.exec();

	}

	/**
	 * 产生机顶盒扫齐code
	 * 
	 * @param spid
	 * @param areaid
	 * @param brandtype
	 * @param remoteIds
	 * @param functionIds
	 * @param mswitch
	 * @param lastremoteids
	 * @param listener
	 */
	public void getSTBTestCode(final int spid, final int areaid,
			final int brandtype, final String remoteIds,
			final String functionIds, final int mswitch,
			final String lastremoteids, IControlListener listener) {
		// Same shape as getOtherIRcode, but operator and area ids and a brand type take the place
		// of the brand id and device type.
		new CtrlHttpTask(listener, TASKKEY_TESTIRCODE_GETSTB) {
			@Override
			protected ControlResponseBean doInBackground() {
				try {
					ServletResult mServletResult = ObjectDataHelper
							.getSTBTestCode(spid, areaid, brandtype,
									remoteIds, functionIds, mswitch,
									lastremoteids);

					int code = mServletResult.respCode;
					String result = mServletResult.respMsg;
					ControlResponseBean mControlResponseBean = new ControlResponseBean(
							1, result, mServletResult.data);
					return mControlResponseBean;
				} catch (Exception e) {

					return null;
				}
			}
		}.exec();
	}

	/*
	 * 获得IPTV的数据
	 */
	public void getIPTVTestCode(final String remoteIds,
			final String functionIds, final int mswitch,
			final String lastremoteids, IControlListener listener) {
		new CtrlHttpTask(listener, TASKKEY_TESTIRCODE_GETIPTV) {
			@Override
			protected ControlResponseBean doInBackground() {
				try {
					// IPTV requests carry no brand or area, only the id lists, the switch value
					// and the last remote ids.
					ServletResult mServletResult = ObjectDataHelper
							.getIPTVTestCode(remoteIds, functionIds, mswitch,
									lastremoteids);
					int code = mServletResult.respCode;
					String result = mServletResult.respMsg;
					ControlResponseBean mControlResponseBean = new ControlResponseBean(
							1, result, mServletResult.data);
					return mControlResponseBean;
				} catch (Exception e) {
					return null;
				}
			}
		}.exec();
	}

	/*
	 * 扫码成功
	 */
	public void postDeviceInfo(final String companyname,
			final String brandname, final String modelname,
			IControlListener listener) {
		new CtrlHttpTask(listener, TASKKEY_TESTIRCODE_GETPOST) {
			@Override
			protected ControlResponseBean doInBackground() {
				try {
					// The helper returns a JSON array. Only a JSONException is caught here, so
					// other exceptions from the request are not turned into a null response.
					JSONArray datas = ObjectDataHelper.postDeviceInfo(
							companyname, brandname, modelname);

					//成功才走这里的逻辑
					TvBoxIrData data = JSONUtil.readValue(TvBoxIrData.class,
							datas.getString(2));
					ControlResponseBean mControlResponseBean = new ControlResponseBean(
							1, "", data);
					return mControlResponseBean;
				} catch (JSONException e) {

					e.printStackTrace();
					return null;
				}
			}
		}.exec();
	}

	/**
	 * Declared next to the method that uses it; it is final, unlike the other task keys in this
	 * class.
	 */
	public final String TASKKEY_GETACMATCHCODE = "ACMatchCodeControl";

	public void getACRemoteDatasByBrandId(final int brandId,
			IControlListener listener) {
		new CtrlHttpTask(listener, TASKKEY_GETACMATCHCODE) {
			@Override
			protected ControlResponseBean doInBackground() {
				// respCode and result are declared outside the try so that a response is still
				// built after an exception, unlike the other methods here, which return null.
				int respCode = 0;
				ServletResult result = null;
				try {
					result = ObjectDataHelper.getAcMatchCodeFromNet(brandId, 5);
					respCode = result.respCode;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// a failed request leaves result null; report it with respCode 0 and no data
				return new ControlResponseBean(respCode, "", result != null ? result.data : null);
			}
		}.exec();
	}
}
