/*
 * Fetches a device type's brand list and runs remote-model searches on background HTTP tasks. Each
 * task is tagged with its own task key and answered through the given listener. Both methods wrap
 * the helper's data in a response with code 1, and any exception yields a null response instead.
 */
package com.hzy.tvmao.control;

import com.hzy.tvmao.control.bean.ControlResponseBean;
import com.hzy.tvmao.model.legacy.api.ObjectDataHelper;
import com.hzy.tvmao.model.legacy.api.ServletResult;
import com.kookong.app.data.ModelList;

/**
 * 品牌列表,搜索列表
 */
public class BrandListControl extends BaseControl {
	public static String TASKKEY_BRANDLIST = "BrandListControl";
	public static String TASKKEY_SEARCHLIST = "SearchListControl";

	public void getBrandListFromNet(final int typeId, IControlListener listener) {
		new CtrlHttpTask(listener, TASKKEY_BRANDLIST) {
			@Override
			protected ControlResponseBean doInBackground() {
				try {
					ServletResult mServletResult = ObjectDataHelper.getGetBrandListFromNet(String.valueOf(typeId));
					// typeId is sent to the helper as decimal text. The code 1 is set regardless
					// of the result's own response code.
					ControlResponseBean mControlResponseBean = new ControlResponseBean(1, "", mServletResult.data);
					return mControlResponseBean;
				} catch (Exception e) {
					return null;
				}
			}
		}.exec();
	}
	
	/**
     * 查询遥控器
     * @param type：1为模糊查询，其他为精确查询
     * @param keyword:关键字
     * @param listener：请求网络结果回调
     */
    public void searchBrand(final int type,final String keyword,IControlListener listener) {
    	new CtrlHttpTask(listener,TASKKEY_SEARCHLIST){
			@Override
			protected ControlResponseBean doInBackground() {
				try {
					ServletResult mServletResult = ObjectDataHelper.getSearchData(type, keyword);
	        		// The search result's data must be a ModelList, and only its modelList reaches
	        		// the listener. Data of another type throws, which ends in a null response.
	        		ControlResponseBean mControlResponseBean = new ControlResponseBean(1, "", ((ModelList)mServletResult.data).modelList);
					return mControlResponseBean;
				} catch (Exception e) {
					
					return null;
				}
			}
    		
    	}.exec();
	}

}
