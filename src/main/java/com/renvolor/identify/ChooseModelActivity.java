/*
 * Lists the model names for the device type and brand received as "Device" and "Brand" extras,
 * filters them as the user types, and opens CheckDeviceForWorking for the tapped model.
 * getAndDisplayData asks CloudService for every model name by area, type and brand. The reply,
 * with each '/' swapped for '$', fills brandsToDisplay as the full list and autoCompleteData as
 * the list the adapter shows. Each search-text change rebuilds autoCompleteData from
 * brandsToDisplay. A tap turns '$' back into '/' before WebDataManager looks up the device.
 */
package com.renvolor.identify;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.renvolor.BaseActivity;
import com.renvolor.Globals;
import com.renvolor.R;
import com.renvolor.activity.CheckDeviceForWorking;
import com.renvolor.app.DataManager;
import com.renvolor.app.Trace;
import com.renvolor.data.Device;
import com.renvolor.data.UserDataManager;
import com.renvolor.data.UserDevice;
import com.renvolor.data.retrofit.BaseObserver;
import com.renvolor.data.retrofit.CloudService;
import com.renvolor.data.retrofit.impl.CloudServiceImpl;
import com.renvolor.data.web.WebDataManager;
import com.renvolor.device.BaseDeviceActivity;
import com.renvolor.layout.MyToast;
import com.renvolor.searchview.widge.SearchView;
import com.renvolor.util.TraceUtil;
import com.renvolor.widget.indexlistview.IndexableListView;
import com.renvolor.widget.indexlistview.ModelContentAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**型号选择
 */
public class ChooseModelActivity extends BaseActivity implements View.OnClickListener, SearchView.SearchViewListener {
    /**
     * modelName holds the last tapped model with '/' already restored.
     */
    private String modelName, deviceName, brandName;

    /**
     * Full list of model names, stored with '$' in place of '/'; filtering only reads it, so
     * clearing the search shows every model again.
     */
    private List<String> brandsToDisplay; 		//存储所有型号
    private ArrayAdapter<String> autoCompleteAdapter;
    private IndexableListView model_list_view;
    private SearchView searchView; //自定义搜索框
    private static int DEFAULT_HINT_SIZE = 8; 	//自定义搜索提示个数

    /**
     * Backing list of mContentAdapter; it is cleared and refilled in place so the adapter keeps
     * working on the same list object.
     */
    private List<String> autoCompleteData; 		//自动补全数据
    /**
     * Caps how many matches a non-empty search keeps, 8 by default.
     */
    private static int showSize = DEFAULT_HINT_SIZE;
    private ModelContentAdapter mContentAdapter;

    private UserDataManager mUserDataManager = null;

    private WebDataManager mWebDataManager;

    @Override
    public void findViewsById() {
        model_list_view = (IndexableListView) findViewById(R.id.model_list);
    }

    @Override
    public void initValue() {
        Trace.getInstance().trace(getClass().getName());
        Intent intent = getIntent();
        deviceName = intent.getStringExtra("Device");
        brandName = intent.getStringExtra("Brand");

        getAndDisplayData();
        mUserDataManager = DataManager.getInstance().getUserDataManager();
        ((TextView) findViewById(R.id.brand_name)).setText(brandName);

        initViews();

        // mContentAdapter is created inside getAndDisplayData, so that call must come before this
        // one.
        mContentAdapter.notifyDataSetChanged();
    }

    private void initViews() {
        //自定义添加搜索视图
        searchView = (SearchView)findViewById(R.id.main_search_layout);
        searchView.setSearchViewListener(this);
    }

    @Override
    public void initListener() {
        findViewById(R.id.back_btn).setOnClickListener(this);
        model_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // pos indexes the list the adapter currently shows, so after a search a tap picks
                // from the filtered matches.
                modelName = autoCompleteData.get(pos);
                // Undoes the '/' to '$' swap made when the list was loaded; "A$B" becomes "A/B".
                modelName = modelName.replace('$', '/');
                addDevice(modelName);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public int contentView() {
        return R.layout.identify_choose_model;
    }

    @Override
    public void onResume() {
        super.onResume();
        TraceUtil.onPageStart("ChooseModel");
        TraceUtil.onResume(this);
        TraceUtil.addParam("DeviceName", deviceName);
        TraceUtil.addParam("BrandName", brandName);
        TraceUtil.addParam("UserName", Globals.myPhone.key());
        TraceUtil.onEvent(this, "ActionSearchModel");
    }

    @Override
    public void onPause() {
        super.onPause();
        TraceUtil.onPageEnd("ChooseModel");
        TraceUtil.onPause(this);
    }

    @Override
    public void onRestart() {
        // When Globals.addDeviceFlag is true, the activity closes on return instead of showing the
        // list again; addDeviceOld sets the flag before it opens the device screen.
        if(true == Globals.addDeviceFlag){finish();}
        super.onRestart();
    }
    void getAndDisplayData() {
        mWebDataManager = new WebDataManager();
        brandsToDisplay = new LinkedList<String>();

        CloudService api = new CloudServiceImpl();
        HashMap<String, String> map = new HashMap<>();
        // Any locale whose country contains "CN" asks for area "CN"; every other country asks for
        // "US".
        if(Globals.myLocale.getCountry().contains("CN")){
            map.put("area","CN");
        }else{
            map.put("area","US");
        }

        map.put("type",deviceName);
        map.put("brand",brandName);

        api.getAllModelNamesByTypeAndBrand(map)
                .compose(this.<LinkedList<String>>setThread())
                .subscribe(new BaseObserver<LinkedList<String>>() {
                    @Override
                    protected void onSuccees(LinkedList<String> strings) throws Exception {
                        // Replaces the full list with the reply, so later filtering works on the
                        // fetched names.
                        brandsToDisplay = strings;
                        System.out.println("test:" + strings.size());
                        //把型号中的'/'替换为'$'
                        for (int i = 0; i < brandsToDisplay.size(); i++) {
                            String str = brandsToDisplay.get(i);
                            // A model "A/B" is stored as "A$B".
                            str = str.replace('/', '$');
                            brandsToDisplay.set(i, str);
                        }
                        // clear and addAll keep the list object that mContentAdapter was built
                        // with.
                        autoCompleteData.clear();
                        autoCompleteData.addAll(brandsToDisplay);
                        mContentAdapter.notifyDataSetChanged();
                    }
                });


        model_list_view.setFastScrollEnabled(true);
        model_list_view.showIndexScroller(false);
        //右侧index绘制颜色
        model_list_view.getScroller().getIndexbarPaint().setColor(0);
        // The index bar paint above gets colour 0, which is fully transparent, and the index
        // letters get a light grey.
        model_list_view.getScroller().getIndexPaint().setColor(Color.parseColor("#ffaaaaaa"));

        autoCompleteData = new ArrayList<String>();
        mContentAdapter = new ModelContentAdapter(getActivity(), R.layout.item_textview, autoCompleteData);
        model_list_view.setAdapter(mContentAdapter);
    }

    /**
     * Rebuilds autoCompleteData from brandsToDisplay for the given search text and refreshes the
     * adapter.
     */
    private void getAutoCompleteData(String autoText) {
        //检查集合
        if (null == autoCompleteData){
            // On a call with no list yet, it only creates an empty list sized to showSize and does
            // no filtering.
            autoCompleteData = new ArrayList<String>(showSize);
        }else if(null != autoText && !("".equals(autoText.trim()))) {
            // Matching ignores case and surrounding spaces, and checks the name with '$' turned
            // back into '/'. So typing "a/b" finds a stored "A$B". The loop stops once showSize
            // matches are found.
            autoCompleteData.clear();
            int count = brandsToDisplay.size();
            for (int i = 0; i < count; i++) {
                if (brandsToDisplay.get(i).toLowerCase().replace('$','/').contains(autoText.trim().toLowerCase())) {
                    autoCompleteData.add(brandsToDisplay.get(i));
                    if (autoCompleteData.size() >= showSize) {
                        break;
                    }
                }
            }

        } else {
            // Null or blank text brings back the full list.
            autoCompleteData.clear();
            autoCompleteData.addAll(brandsToDisplay);
        }
        if (null != mContentAdapter) {
            mContentAdapter.notifyDataSetChanged();
        }
    }

    private void addDevice(String modelName) {
        Device mDevice = mWebDataManager.getDevice(deviceName, brandName, modelName);
        // A missing device, or a non-"AC" device with no buttons, ends in an error toast; an "AC"
        // device goes on even with zero buttons.
        if (null == mDevice || (!deviceName.equals("AC") && mDevice.getButtonCount() < 1) ){
            MyToast.show(this, getString(R.string.modelchoose_toast_dataAcquireError));
        }else {
            Intent intent = new Intent(this, CheckDeviceForWorking.class);
            intent.putExtra("mDevice", mDevice);
            intent.putExtra("Device", deviceName);
            intent.putExtra("Brand", brandName);
            intent.putExtra("model", modelName);
            startActivity(intent);
        }

    }

    /**
     * Saves the model as a UserDevice in the fixed room "客厅". If that room already holds the same
     * type, brand and model, it only shows a toast naming it and returns.
     */
    void addDeviceOld(String modelName){
        String room = "客厅";
        UserDevice tmp = new UserDevice(room, deviceName, brandName, modelName);

        if (mUserDataManager.isUserDeviceExisted(room, deviceName, brandName, modelName)) {
            UserDevice userDevice = mUserDataManager.getUserDevice(room, deviceName, brandName,
                    modelName);

            if (null != userDevice) {
                MyToast.show(this, getString(R.string.modelchoose_toast_deviceExist1) + room + getString(R.string.modelchoose_toast_deviceExist2) + tmp.getName());

                Intent intent = BaseDeviceActivity.createNewIntent(userDevice, this);
                if (null == intent) {
                    return;
                } 

                return;
            }
        }

        Device mDevice = mWebDataManager.getDevice(deviceName, brandName, modelName);
        if (null == mDevice || (!deviceName.equals("AC") && mDevice.getButtonCount() < 1) ){
            MyToast.show(this, getString(R.string.modelchoose_toast_dataAcquireError));
        } else {
            tmp.setBtnCount(mDevice.getButtonCount());
            tmp.setButtonNames(mDevice.getButtonNames());
            tmp.setButtonCustomNames(mDevice.getButtonCustomNames());
            tmp.setButtonFormats(mDevice.getButtonFormats());
            tmp.setButtonCodes(mDevice.getButtonCodings());
            tmp.setButtonPulses(mDevice.getButtonPulses());
            tmp.setSettings(mDevice.getSettings());

            // For "AC" devices the button fields are overwritten with one button named by the
            // remoter id. The code becomes the frequency, or "38000" when the frequency is null or
            // empty. The formats become the AC tags.
            if( mDevice.getType().equals("AC") ){
                tmp.setBtnCount(1);
                tmp.setButtonNames( mDevice.getRemoterId() );
                if(mDevice.getFrequency() == null || mDevice.getFrequency().isEmpty()){
                    tmp.setButtonCodes("38000");
                }else{
                    tmp.setButtonCodes( mDevice.getFrequency() );
                }
                tmp.setButtonFormats( mDevice.getAcTags() );
            }

            mUserDataManager.addUserDevice(tmp);
            String tips = getString(R.string.modelchoose_toast_deviceAddSucces1) + tmp.getName() + getString(R.string.modelchoose_toast_deviceAddSucces2) + tmp.getRoom();
            Toast.makeText(getApplicationContext(), tips, Toast.LENGTH_SHORT).show();

            Intent intent = BaseDeviceActivity.createNewIntent(tmp, this);
            if (null == intent) {
                return;
            }

            // Set before starting the device screen so onRestart closes this activity when the
            // user comes back.
            Globals.addDeviceFlag = true;
            startActivity(intent);
        }
    }

    /**
     * Runs on each text change and refilters the list at once.
     */
    @Override
    public void onRefreshAutoComplete(String text) {
        //更新提示内容
        getAutoCompleteData(text);
    }

    @Override
    public void onSearch(String text) {
        // Only shows a toast; the list itself is filtered through onRefreshAutoComplete.
        Toast.makeText(getActivity(), "完成搜索", Toast.LENGTH_SHORT).show();

    }
}
