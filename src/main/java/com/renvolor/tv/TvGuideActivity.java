/*
 * Shows a TV channel guide for a scene or a single cable device, and turns a tapped channel into
 * infrared key presses. initValue loads channel lines from a local cache, or from a web request
 * covering the next four hours. Downloaded lines reach the main thread through MyHandler, are
 * parsed by initChannelItems into Channel and Program objects, and are written back to the cache.
 * An expandable list shows favorites in one group and the search-filtered list in the other; the
 * adapter reads these fields directly, so each refill is followed by notifyDataSetChanged. Channel
 * changes run on a ChangeChannelThread that sends the number digit by digit through sendSignal,
 * which picks the TV or cable controller.
 */
package com.renvolor.tv;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.renvolor.BaseFragmentActivity;
import com.renvolor.Globals;
import com.renvolor.MainApplication;
import com.renvolor.R;
import com.renvolor.adapter.ChannelAdapter;
import com.renvolor.app.DataManager;
import com.renvolor.app.Trace;
import com.renvolor.callback.WebCallback;
import com.renvolor.data.AlarmCache;
import com.renvolor.data.UserDataManager;
import com.renvolor.data.UserDevice;
import com.renvolor.data.UserScene;
import com.renvolor.data.web.WebDataManager;
import com.renvolor.hardware.Controller;
import com.renvolor.identify.TakePhotoActivity;
import com.renvolor.scene.BaseSceneActivity;
import com.renvolor.scene.SceneSettingsActivity;
import com.renvolor.searchview.widge.SearchView;
import com.renvolor.service.VoiceService;
import com.renvolor.util.Mutex;
import com.renvolor.util.TraceUtil;
import com.renvolor.widget.MyDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TvGuideActivity extends BaseFragmentActivity implements
		View.OnClickListener, Animator.AnimatorListener, SearchView.SearchViewListener {
	/**
	 * Caps how many channels a non-empty search may put into the suggestion list.
	 */
	private static int DEFAULT_HINT_SIZE = 8;
	private static int showSize = TvGuideActivity.DEFAULT_HINT_SIZE;
	private ExpandableListView mChannelListView;
	private ProgressBar mProgressBar;
	private ChannelAdapter adapter;
	/**
	 * Children of the two list groups, in group order: index 0 is the favorites list, index 1 is
	 * autoCompleteData.
	 */
	private List<List<Channel>> childList = new ArrayList<List<Channel>>();
	/**
	 * Channels whose names are in the cable device's favorite list; it is filled only from
	 * mAllChannelList entries by initFavoratedChannels, or by the favorite toggle.
	 */
	private List<Channel> mFavoratedChannelList = new ArrayList<Channel>();
	/**
	 * Every parsed or cached channel; searches filter this list into autoCompleteData and never
	 * change it.
	 */
	private List<Channel> mAllChannelList = new ArrayList<Channel>();
	/**
	 * Raw downloaded lines, kept after parsing so a search can also match text that is not part of
	 * the channel name.
	 */
	private List<String> channelInfos;
	private static final int RefreshUI = 0x1;
	private static final int GoBack2Power = 2;
	protected final int DISABLED_ALPHA = 31;
	protected Handler mHandler = new MyHandler();
	private UserScene mScene = null;
	private UserDevice mDeviceCable = null;
	private UserDevice mDeviceTv = null;
	private Controller mControllerCable = null;
	private Controller mControllerTv = null;
	/**
	 * Music volume to restore in onStop when an external IR emitter is used; initValue overwrites
	 * it from the starting intent.
	 */
	private int mSavedMusicVolume = 100;
	private UserDataManager mUserDB = DataManager.getInstance()
			.getUserDataManager();
	private boolean isPower = true;
	static final int REQUEST_ADD = 1;
	private RelativeLayout mDialogLayout;
	private WebDataManager mWebDataManager;
	private String mRegionName;
	private String mListName;
	/**
	 * Static, so it is shared by every instance of this screen; it guards isChannelChanged and
	 * isPower across the UI thread and ChangeChannelThread.
	 */
	private static Mutex mPowerMutex = new Mutex();
	/**
	 * 選択されたチャンネル
	 */
	private Channel mChannel = null;
	/**
	 * チャンネル切替更新状態
	 */
	private boolean isChannelChanged = true;


    private SearchView searchView;
    private ImageView mSearchImage;

    /**
     * The list shown as the second group: the full channel list when no search text is set,
     * otherwise at most showSize matches.
     */
    private List<Channel> autoCompleteData = new ArrayList<Channel>(showSize);

    /**
     * The closing animation of the dialog; onAnimationEnd compares against it so that only this
     * set hides the dialog.
     */
    private AnimatorSet animSet;
	@Override
	public void findViewsById() {
		this.mChannelListView = (ExpandableListView) findViewById(R.id.channel_list);
		this.mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
		this.searchView = (SearchView) findViewById(R.id.main_search_layout);
		// The search bar starts hidden, and the search icon toggles it between visible and gone.
		this.searchView.setVisibility(View.GONE);
		this.mSearchImage = (ImageView) findViewById(R.id.model_input_btn);
		this.mSearchImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (searchView.getVisibility() != View.VISIBLE){
					searchView.setVisibility(View.VISIBLE);
				}else {
					searchView.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking is paired: started here and ended in onPause.
		TraceUtil.onPageStart("TvGuide");
		TraceUtil.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		TraceUtil.onPageEnd("TvGuide");
		TraceUtil.onPause(this);
		// Voice control is stopped whenever the screen leaves the foreground; onStart starts it
		// again.
		VoiceService.stop(this);
	}

	@Override
	public void onRestart() {
		// The headset IR emitter is switched back on before the activity becomes visible again, to
		// match the switch-off in onStop.
		if (Globals.myPhone.hasExternalIR())
			Controller.turnOnHeadset(getApplicationContext());
		super.onRestart();
	}

	@Override
	protected void onStop() {
		if (Globals.myPhone.hasExternalIR()) {
			Controller.turnOffHeadset(getApplicationContext());
			// Restore the volume
			AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			// Puts the music stream back to the volume passed in when the screen was opened.
			audio.setStreamVolume(AudioManager.STREAM_MUSIC, mSavedMusicVolume,
					0);
		}
		// Favorite edits are kept on the device objects in memory and are only saved here, when
		// the screen stops.
		if (mDeviceCable != null) {
			this.mUserDB.updateUserDevice(mDeviceCable);
		}
		if (mDeviceTv != null) {
			this.mUserDB.updateUserDevice(mDeviceTv);
		}
		super.onStop();
	}

	private String getRegionName() {
		// The region sent to the guide service is the cable device's brand only when that brand is
		// an integer string; otherwise the fixed default is used.
		String regionName = "CHINA";
		if (mDeviceCable != null
				&& Globals.isStringInteger(mDeviceCable.getBrand())) {
			regionName = mDeviceCable.getBrand();
		}
		return regionName;
	}

	@Override
	public void initValue() {
		Globals.curContext = this;
		Trace.getInstance().trace(this.getClass().getName());
		this.mDialogLayout = (RelativeLayout) findViewById(R.id.dialog_layout);
		Intent i = getIntent();
		/* Get scene and cable/tv devices */
		this.mScene = Globals.getUserScene((int) i.getLongExtra("scene_id", -1));
		if (this.mScene != null) {
			this.mDeviceCable = this.mScene.getCableDevice();
			this.mDeviceTv = this.mScene.getTvDevice();
		} else {
			mDeviceCable = Globals.getUserDevice((int) i.getLongExtra(
					"device_id", -1));
			findViewById(R.id.tools_layout).setVisibility(View.GONE);
			findViewById(R.id.text_layout).setVisibility(View.GONE);
		}
		// The settings button needs a full scene with both devices. When both are present the
		// search icon is hidden instead, so mSearchImage must already be found by findViewsById
		// before this runs.
		if(this.mDeviceCable == null || this.mDeviceTv == null) {
			findViewById(R.id.setting_btn).setVisibility(View.GONE);
		}else {
			this.mSearchImage.setVisibility(View.GONE);
		}
		/*
		 * Create controllers for the bound devices
		 */
		// Reminders set from this guide name its cable device, or none.
		AlarmCache.setUserDevice(mDeviceCable != null ? mDeviceCable.getName() : "");
		if (mDeviceCable != null) {
			mControllerCable = new Controller(mDeviceCable);
		}

		if (mDeviceTv != null) {
			mControllerTv = new Controller(mDeviceTv);
		} else {
			// Without a TV device, the TV power and source buttons are dimmed; their click
			// handling checks mControllerTv for null and does nothing.
			findViewById(R.id.tv_power).setAlpha(31 / 255.0f);
			findViewById(R.id.tv_source).setAlpha(31 / 255.0f);
		}

		mSavedMusicVolume = i.getIntExtra("saved_musci_volume", -1);

		/*
		 * Create WebDataManager to get channel names and programs
		 */
		this.mWebDataManager = new WebDataManager();
		this.mRegionName = getRegionName();
		// The channel list name is the fixed top list when there is no cable device or the device
		// is of type TV; otherwise it is the cable device's display model.
		if (mDeviceCable == null) {
			this.mListName = "TOP50";
		} else if (mDeviceCable.getType().equals("TV")) {
			this.mListName = "TOP50";
		} else {
			this.mListName = mDeviceCable.getDisplayModel();
		}
		List<String> groupList = new ArrayList<String>();
		groupList.add(getString(R.string.tv_guide_collection));
		groupList.add(getString(R.string.tv_guide_all));
		this.childList.add(this.mFavoratedChannelList);
		// The second group is bound to autoCompleteData, not mAllChannelList, so search results
		// appear in place of the full list.
		this.childList.add(this.autoCompleteData);
		this.adapter = new ChannelAdapter(this, groupList, childList);
		mChannelListView.setAdapter(adapter);
		mChannelListView.setGroupIndicator(null);
		// Both groups are expanded once here, and the group click handler below returns true to
		// consume clicks, so they cannot be collapsed.
		for (int k = 0; k < groupList.size(); k++) {
			mChannelListView.expandGroup(k);
		}
		mChannelListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						return true;
					}
				});
		this.adapter
				.setOnChannelChildClickListener(new ChannelAdapter.OnChannelChildClickListener() {
					@Override
					public void onGo2ProgramActivity(Channel channel,
							boolean isAdded) {
						// Only the favorite flag is passed to the program screen, and its result
						// comes back under REQUEST_ADD.
						Intent i = new Intent(TvGuideActivity.this,
								TvProgramActivity.class);
						Bundle bundle = new Bundle();
						bundle.putBoolean("isAdded", isAdded);
						i.putExtras(bundle);
						startActivityForResult(i, REQUEST_ADD);
					}

					@Override
					public void onCollection(Channel channel, boolean isAdded) {
						addFavoratedChannelItems(channel, isAdded);
					}

					@Override
					public void onChangeChannel(Channel channel) {
						// Without a cable device there is nothing to send digits to, so the user
						// is offered to add one instead.
						if (TvGuideActivity.this.mDeviceCable == null) {
							MyDialog.showChooseDialog(Globals.curContext,
									TvGuideActivity.this
											.getString(R.string.please_add_cable),
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											String brandKey = "";
											// The area code comes from the last located province,
											// city and district when a location exists, and from
											// the phone otherwise.
											BDLocation loc = Globals.myLocation
													.getGetedLocation();
											if (loc != null) {
												String province = loc
														.getProvince();
												String city = loc.getCity();
												String district = loc
														.getDistrict();
												WebDataManager mDataMgr = new WebDataManager();
												brandKey = mDataMgr
														.getAreaCode(province,
																city, district);
											} else {
												brandKey = Globals.myPhone
														.getAreaCode();
											}
											// A null, empty or non-positive area code shows the
											// in-page dialog, which grows from 30% to full size on
											// both axes over 300 ms; a usable code starts the
											// cable identification screen with it and closes this
											// one.
											if (brandKey == null
													|| brandKey.isEmpty()
													|| Integer.parseInt(brandKey) <= 0) {
												OnDialogClickListener listener = new OnDialogClickListener();
												mDialogLayout
														.setOnClickListener(listener);
												mDialogLayout
														.findViewById(
																R.id.cancel_btn)
														.setOnClickListener(
																listener);

												mDialogLayout
														.setVisibility(View.VISIBLE);
												ObjectAnimator
														.ofFloat(
																mDialogLayout,
																"scaleX",
																new float[] {
																		0.3f,
																		1.0f })
														.setDuration(300)
														.start();
												ObjectAnimator
														.ofFloat(
																mDialogLayout,
																"scaleY",
																new float[] {
																		0.3f,
																		1.0f })
														.setDuration(300)
														.start();
											} else {

												Intent i = new Intent(
														TvGuideActivity.this,
														TakePhotoActivity.class);
												i.putExtra("Device", "CABLE");
												i.putExtra("Brand", brandKey);

												Log.v("attention", brandKey);
												startActivity(i);
												finish();
											}
										}
									}, new View.OnClickListener() {
										@Override
										public void onClick(View v) {
										}
									});
							Log.e("TvGuideActivity", "STB not binded\n");
						} else {
							boolean visual_user = MainApplication
									.getSharedPreferencesUtil().getBoolean(
											"RemoteMode", false);
							// Channel digits need an internal or external IR emitter, unless the
							// remote mode preference is on.
							if (!(Globals.myPhone.hasInternalIR()
									|| Globals.myPhone.hasExternalIR() || visual_user)) {
								MyDialog.showConfirmDialog(Globals.curContext,
										TvGuideActivity.this
												.getString(R.string.please_plug_in_infrared_transmitter),
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
											}
										});
								Log.e("TvGuideActivity", "No IR Emitter found\n");
							} else {
								// The flag check and clear are done under the mutex, so only one
								// ChangeChannelThread runs at a time; taps while one is running
								// are dropped, not queued.
								TvGuideActivity.mPowerMutex.lock();
								if (isChannelChanged) {
									isChannelChanged = false;
									TvGuideActivity.mPowerMutex.unlock();
									// mChannel is set before the thread starts, because the thread
									// reads the channel from this field.
									mChannel = channel;
									(new ChangeChannelThread()).start();
								} else {
									TvGuideActivity.mPowerMutex.unlock();
								}
							}
						}
					}
				});
		// The download asks for programs from now to four hours ahead; the result only stores the
		// raw lines, and parsing waits for RefreshUI on the main thread.
		if (LocalChannelsManager.needRefresh(mRegionName, mListName)) {
			Calendar start = Calendar.getInstance();
			Calendar end = Calendar.getInstance();
			end.add(Calendar.HOUR_OF_DAY, 4);
			mWebDataManager.getChannelsAndProgramsBetweenTime(mRegionName,
					mListName, start, end, new WebCallback() {
						@Override
						public void onSuccess(Object data) {
							// Assumes the callback's data is a list of strings, one per channel.
							channelInfos = (List<String>) data;
							mHandler.sendEmptyMessage(RefreshUI);
						}

						@Override
						public void onFaile() {
							// Runs on the request's thread; the screen is told on the main one.
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									mProgressBar.setVisibility(View.GONE);
									Toast.makeText(TvGuideActivity.this, R.string.stepidentify_toast_downloadFailed, Toast.LENGTH_SHORT).show();
								}
							});
						}
					});
		} else {
			// Cached channels are used directly, and the favorites are rebuilt from them without
			// any network call.
			this.mAllChannelList.clear();
			this.mAllChannelList.addAll(LocalChannelsManager.getChannels(
					mRegionName, mListName));
			this.autoCompleteData.clear();
			this.autoCompleteData.addAll(mAllChannelList);
			initFavoratedChannels();
			adapter.notifyDataSetChanged();
			mProgressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Parses the downloaded channel text and refreshes the list, both on the UI thread, since the
	 * parsing refills the lists the adapter and the search read.
	 */
	class UIInitTask extends AsyncTask<String, Integer, ChannelAdapter> {
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected ChannelAdapter doInBackground(String... params) {
			// Returns the adapter unchanged, so onPostExecute does all the work and skips it only
			// if the adapter was never created.
			return adapter;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}

		@Override
		protected void onPostExecute(ChannelAdapter result) {
			if (result != null) {
				initChannelItems();
				mProgressBar.setVisibility(View.GONE);
				result.notifyDataSetChanged();
			}
		}

		@Override
		protected void onCancelled() {

		}
	}

	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// RefreshUI parses the downloaded lines. GoBack2Power puts the cable power button back
			// into power mode and resets its label, under the power mutex.
			if (msg.what == RefreshUI) {
				UIInitTask task = new UIInitTask();
				task.execute(new String[] {});
			}else if(msg.what == GoBack2Power){
				TvGuideActivity.mPowerMutex.lock();
				isPower = true;
				((TextView) findViewById(R.id.cable_power_text)).setText(getString(R.string.device_cable));
				TvGuideActivity.mPowerMutex.unlock();
			}
		}
	}

	@Override
	public void initListener() {
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.title).setOnClickListener(this);
		findViewById(R.id.setting_btn).setOnClickListener(this);
		findViewById(R.id.cable_power).setOnClickListener(this);
		findViewById(R.id.tv_power).setOnClickListener(this);
		findViewById(R.id.tv_source).setOnClickListener(this);
		findViewById(R.id.remote_btn).setOnClickListener(this);
		this.searchView.setSearchViewListener(this);

	}

	private long lastTitleClickTime = 0;

	@Override
	public void onClick(View _v) {
		Intent i;
		UserScene s;
		switch(_v.getId()) {
		case R.id.title:
			// A second title tap within 2.5 seconds of the previous one scrolls the list to the
			// top; each tap restarts the window.
			if (System.currentTimeMillis() - lastTitleClickTime < 2500) {
				this.mChannelListView.setSelection(0);
			}
			lastTitleClickTime = System.currentTimeMillis();
			break;
		case R.id.back_btn:
			// Back first closes the in-page dialog if it is showing, and only then leaves the
			// screen.
			if (mDialogLayout != null && mDialogLayout.isShown()) {
				mDialogLayout.setVisibility(View.GONE);
			} else {
				onBackPressed();
			}
			break;
		case R.id.setting_btn:
			i = new Intent(this, SceneSettingsActivity.class);
			i.putExtra("activity_id", mScene.getId());
			startActivity(i);
			break;
		case R.id.tv_power:
			if (mControllerTv != null) {
				mControllerTv.sendSignal(this, "POWER");
			}
			break;
		case R.id.cable_power:
			// In power mode the cable box gets POWER. A device whose name contains IPTV also gets
			// OK after the device's IR sleep time, which blocks the UI thread for that long.
			// Outside power mode the button sends only OK.
			if (isPower) {
				if (mControllerCable != null) {
					mControllerCable.sendSignal(this, "POWER");
					if (mDeviceCable != null) {
						if (mDeviceCable.getName().contains("IPTV")) {
							try {
								Thread.sleep(this.mDeviceCable.getIrSettings()
										.getSleepTime());
							} catch (InterruptedException e) {
							}
							mControllerCable.sendSignal(this, "OK");
						}
					}
				}
				TvGuideActivity.mPowerMutex.lock();
				TvGuideActivity.mPowerMutex.unlock();
			} else {
				if (mControllerCable != null) {
					mControllerCable.sendSignal(this, "OK");
				}
			}
			break;
		case R.id.tv_source:
			if (mControllerTv != null) {
				String signalName = "INPUT";
				// A scene with a non-negative input source id sends that button's custom name
				// instead of the generic input signal.
				if (mScene != null && mScene.getInputSourceId() >= 0) {
					int id = mScene.getInputSourceId();
					signalName = mScene.getButtonCustomName(id);
				}
				// A failed send is tried once more with the same signal.
				if (!mControllerTv.sendSignal(this, signalName)) {
					mControllerTv.sendSignal(this, signalName);
				}
			}
			break;
		case R.id.remote_btn:
			// Opens the remote for the scene named Watch TV, but only when it has devices at both
			// positions 0 and 1.
			s = Globals.getUserScene(null, "Watch TV");
			if (s != null && s.getDevice(0) != null && s.getDevice(1) != null) {
				i = BaseSceneActivity.createNewIntent(s,
						getApplicationContext());
				startActivity(i);
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int _keyCode, KeyEvent _event) {
		switch (_keyCode) {
		// Volume keys are turned into IR volume signals and consumed, so the phone's own volume is
		// not changed.
		case KeyEvent.KEYCODE_VOLUME_UP:
			sendSignal("VOL+");
			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			sendSignal("VOL-");
			return true;
		default:
			return super.onKeyDown(_keyCode, _event);
		}
	}

	@Override
	public boolean onKeyUp(int _keyCode, KeyEvent _event) {
		switch (_keyCode) {
		// Key-up for the volume keys is consumed too, matching the consumed key-down.
		case KeyEvent.KEYCODE_VOLUME_UP:
			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			return true;
		default:
			return super.onKeyUp(_keyCode, _event);
		}
	}

        /*
     * 刷新AutoComplete的data 
     * */
	@Override
    public void onRefreshAutoComplete(String text)
    {
        //更新data
        getAutoCompleteData(text);
    }

    /*
     * Search Button Click callback
     * */
    @Override
    public void onSearch(String searchName)
    {
        // Only shows a toast; the list is already filtered as the text changes through
        // onRefreshAutoComplete.
        Toast.makeText(this, "完成搜索", Toast.LENGTH_SHORT).show();
    }

	private void initFavoratedChannels() {
		// Nothing is added without a cable device or a favorite list. Entries are added in
		// mAllChannelList order, and each matching name adds its channel.
		if (mDeviceCable == null)
			return;
		List<String> mFavoratedchannels = mDeviceCable.getFavChannelList();
		if (mFavoratedchannels == null)
			return;
		for (Channel tmpChannel : mAllChannelList) {
			for (int i = 0; i < mFavoratedchannels.size(); i++) {
				if (mFavoratedchannels.get(i).equals(tmpChannel.getName())) {
					mFavoratedChannelList.add(tmpChannel);
				}
			}
		}
	}

	private void initChannelItems() {
		// Without downloaded lines, the current lists are left as they are.
		if (channelInfos == null) {
			return;
		}
		this.mAllChannelList.clear();
		for (int i = 0; i < channelInfos.size(); i++) {
			// Each line is number/name/programs. Any parts after the third are joined back without
			// the slash, and the programs are comma-separated name@start@end, each time written as
			// Y-M-D h:m. For example "12/Name/Show@Y-M-D h:m@Y-M-D h:m" gives channel 12 with one
			// program.
			String[] channel = channelInfos.get(i).split("/");
			// Lines with fewer than two parts are skipped entirely.
			if (channel.length >= 2) {
				Channel tmpChannel = new Channel();
				tmpChannel.setName(channel[1]);
				if (Globals.isStringInteger(channel[0])) {
					tmpChannel.setNumber(Integer.parseInt(channel[0]));
				} else {
					// A non-numeric channel number becomes -1, which channelChange later refuses
					// to send.
					tmpChannel.setNumber(-1);
				}
				if (channel.length > 2) {
					String progList = channel[2];
					for (int j = 3; j < channel.length; j++) {
						progList += channel[j];
					}
					String[] programArray = progList.split(",");
					for (int k = 0; k < programArray.length; k++) {
						String[] program = programArray[k].split("@");
						if (program.length == 3) {
							String progName = program[0];
							String[] startTime = program[1].split(" ");
							String[] endTime = program[2].split(" ");
							// A program whose times do not split into the expected date and time
							// parts, or whose parts fail to parse, is dropped without error; the
							// channel is still added.
							if (startTime.length == 2 && endTime.length == 2) {
								String[] date = startTime[0].split("-");
								String[] time = startTime[1].split(":");
								String[] finishDate = endTime[0].split("-");
								String[] finishTime = endTime[1].split(":");
								if (date.length == 3 && time.length == 2
										&& finishDate.length == 3
										&& finishTime.length == 2) {
									try {
										int year = Integer.parseInt(date[0]);
										int month = Integer.parseInt(date[1]);
										int day = Integer.parseInt(date[2]);
										int hour = Integer.parseInt(time[0]);
										int minute = Integer.parseInt(time[1]);
										Program tProg = new Program(progName,
												year, month, day, hour, minute,
												0);
										tProg.setFinishTime(
												Integer.parseInt(finishDate[0]),
												Integer.parseInt(finishDate[1]),
												Integer.parseInt(finishDate[2]),
												Integer.parseInt(finishTime[0]),
												Integer.parseInt(finishTime[1]),
												0);
										tmpChannel.addProgram(tProg);
									} catch (Exception e) {
									}
								}
							}
						}
					}
				}
				this.mAllChannelList.add(tmpChannel);
			}
		}
			// The suggestion list is reset to the full list so a new download replaces any earlier
			// filter.
			this.autoCompleteData.clear();
			this.autoCompleteData.addAll(mAllChannelList);
		initFavoratedChannels();
		// The parsed channels are cached under the same region and list name that needRefresh
		// checks, so later opens can skip the download.
		LocalChannelsManager.setChannels(mRegionName, mListName,
				mAllChannelList);
	}

        /*
     * 获取自动补齐的提示数据
     * */
    private void getAutoCompleteData(String text)
    {
        if(this.autoCompleteData == null){
        	this.autoCompleteData = new ArrayList<Channel>(showSize);
        }else if(text != null && !"".equals(text.trim())){
            //根据text，获取auto data
        	this.autoCompleteData.clear();
            // A channel matches when its name, or the downloaded line at the same index, contains
            // the trimmed text, ignoring case. The scan stops after showSize matches, so with 8
            // only the first eight matches in list order are shown.
            for(int i=0; i<this.mAllChannelList.size() && this.autoCompleteData.size() < showSize; i++){
                if(this.mAllChannelList.get(i).getName().toLowerCase().contains(text.trim().toLowerCase()) ||
                		(this.channelInfos != null && i < this.channelInfos.size()
                				&& this.channelInfos.get(i).toLowerCase().contains(text.trim().toLowerCase()))){
                	this.autoCompleteData.add(this.mAllChannelList.get(i));
                }
            }
        }else{
        	// Empty or whitespace-only text restores the full channel list.
        	this.autoCompleteData.clear();
        	this.autoCompleteData.addAll(mAllChannelList);
        }
        if(adapter != null)
        	adapter.notifyDataSetChanged();
    }
	
	private void channelChange(int channelNumber, String name, String progName) {
		if (channelNumber < 0) {
			Log.e("TvGuideActivity", "Channel not set\n");
		} else {
			// The number is split into decimal digits: for 125, hundred is 1, decade is 2 and bit
			// is 5.
			int hundred = channelNumber / 100;
			int decade = (channelNumber % 100) / 10;
			int bit = channelNumber % 10;
			Log.e("bitsend", String.valueOf(channelNumber) + "/"
					+ String.valueOf(decade) + "/" + String.valueOf(bit));
			int numOfDigits = mDeviceCable.getChannelDigit();
			// A three-digit number forces three digits and raises the device's stored digit count
			// to at least 3. For 7 with a stored count of 2, the code sends 0 and then 7.
			if (hundred > 0) {
				if (mDeviceCable.getChannelDigit() < 3)
					mDeviceCable.setChannelDigit(3);
				numOfDigits = 3;
			}
			// Digits are sent from the highest one down, falling through
			switch (numOfDigits) {
			case 3:
				sendInfo(hundred);
				try {
					Thread.sleep(this.mDeviceCable.getIrSettings()
							.getSleepTime());
				} catch (InterruptedException e) {
				}
			case 2:
				sendInfo(decade);
				try {
					Thread.sleep(this.mDeviceCable.getIrSettings()
							.getSleepTime());
				} catch (InterruptedException e) {
				}
			case 1:
				sendInfo(bit);
				try {
					Thread.sleep(this.mDeviceCable.getIrSettings()
							.getSleepTime());
				} catch (InterruptedException e) {
				}
			}
			// Devices whose model contains this text also get a RETURN signal after the digits.
			if (mDeviceCable.getModel().contains("东方有线")) {
				sendSignal("RETURN");
			}
			// Records the channel change, with number, name and current program, as a tracking
			// event.
			TraceUtil.addParam("ChannelNum", String.valueOf(channelNumber));
			TraceUtil.addParam("ChannelName", name);
			TraceUtil.addParam("ProgramName", progName);
			TraceUtil.onEvent(this, "ActionChangeChannel");
		}
	}

	protected boolean sendSignal(String _signal) {
		if (mControllerTv != null) {
			// mControllerTv exists only when a scene was found, so mScene is not null here. POWER
			// and volume signals go to the TV only when the scene assigns those buttons to it;
			// everything else, and the fallback, goes to the cable box.
			if (_signal.equals("POWER")
					&& mScene.isDeviceUsedForButton(0, 0)) {
				return mControllerTv.sendSignal(this, _signal);
			}
			if (_signal.contains("VOL")
					&& mScene.isDeviceUsedForButton(0, 3)) {
				return mControllerTv.sendSignal(this, _signal);
			}
		}
		// Without a cable controller the signal is dropped and false is returned.
		if (mControllerCable == null) {
			return false;
		}
		return mControllerCable.sendSignal(this, _signal);
	}

	private void sendInfo(int numberPressed) {
		// Maps a single digit to its signal name; values outside 0–9 send nothing, so a hundreds
		// part above 9 is silently skipped.
		switch (numberPressed) {
		case 0:
			sendSignal("0");
			break;
		case 1:
			sendSignal("1");
			break;
		case 2:
			sendSignal("2");
			break;
		case 3:
			sendSignal("3");
			break;
		case 4:
			sendSignal("4");
			break;
		case 5:
			sendSignal("5");
			break;
		case 6:
			sendSignal("6");
			break;
		case 7:
			sendSignal("7");
			break;
		case 8:
			sendSignal("8");
			break;
		case 9:
			sendSignal("9");
			break;
		default:
			break;
		}
	}

	@Override
	public void onAnimationCancel(Animator animation) {

	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// Only the dialog's closing set hides the dialog; other animations that report to this
		// listener are ignored.
		if(this.animSet == animation){
            hideAddDialog();
		}
	}

	@Override
	public void onAnimationRepeat(Animator animation) {

	}


	@Override
	public void onAnimationStart(Animator animation) {

	}
	private void addFavoratedChannelItems(Channel channel, boolean isAdded) {
		if (!isAdded) {
			// Removing a favorite updates the shown list only if the channel is in it, but always
			// removes the name from the cable device's saved list.
			if (mFavoratedChannelList.indexOf(channel) != -1) {
				this.mFavoratedChannelList.remove(channel);
				this.adapter.setFavoratedChannels(mFavoratedChannelList);
			}
			if (mDeviceCable != null) {
				mDeviceCable.removeFavChannel(channel.getName());
			}
		} else {
			// Adding skips channels already in the list, so the favorites group shows no
			// duplicates from repeated taps.
			if (mFavoratedChannelList.indexOf(channel) == -1) {
				this.mFavoratedChannelList.add(channel);
				this.adapter.setFavoratedChannels(mFavoratedChannelList);
			}
			if (mDeviceCable != null) {
				mDeviceCable.addFavChannel(channel.getName());
			}
		}
		adapter.notifyDataSetChanged();
	}

	private void hideAddDialog() {
		mDialogLayout.setVisibility(View.GONE);
	}

	private class OnDialogClickListener implements View.OnClickListener {
		@Override
		public void onClick(View _v) {
			switch (_v.getId()) {
			// These two buttons have no action; only cancel closes the dialog.
			case R.id.add_scene:
				break;
			case R.id.add_device:
				break;
			case R.id.cancel_btn:
				hideAddDialogAnimation();
				break;
			}
		}
	}
	/**
	 * ダイアログを縮小アニメーションで閉じる
	 */
	private void hideAddDialogAnimation() {
		// Shrinks the dialog from full size to nothing on both axes over 300 ms; onAnimationEnd
		// then sets it to gone.
		ObjectAnimator anima1 = ObjectAnimator.ofFloat(mDialogLayout, "scaleX",
				new float[] { 1.0f, 0.0f });
		ObjectAnimator anima2 = ObjectAnimator.ofFloat(mDialogLayout, "scaleY",
				new float[] { 1.0f, 0.0f });
		this.animSet = new AnimatorSet();
		this.animSet.play(anima1).with(anima2);
		this.animSet.setDuration(300);
		this.animSet.addListener(this);
		this.animSet.start();

	}

	@Override
	public void onStart() {
		super.onStart();
		VoiceService.start(this);
	}

	public void gotoChannel(String channel) {
		Channel tmpChannel = null;
		// Favorites are searched first, then the full list. Within a list the last entry with that
		// exact name wins, and an unknown name sends nothing. The digits are sent on the caller's
		// thread, including the sleeps between them.
		List<Channel> tList = mFavoratedChannelList;
		for (int i = 0; i < tList.size(); i++) {
			Channel c = tList.get(i);
			if (c.getName().equals(channel)) {
				tmpChannel = c;
			}
		}
		if (tmpChannel != null) {
			channelChange(tmpChannel.getNumber(), channel,
					tmpChannel.getCurrentProgram() != null ? tmpChannel
							.getCurrentProgram().getName() : "Unknown");
			return;
		}
		tList = mAllChannelList;
		for (int i = 0; i < tList.size(); i++) {
			Channel c = tList.get(i);
			if (c.getName().equals(channel)) {
				tmpChannel = c;
			}
		}
		if (tmpChannel != null) {
			channelChange(tmpChannel.getNumber(), channel,
					tmpChannel.getCurrentProgram() != null ? tmpChannel
							.getCurrentProgram().getName() : "Unknown");
			return;
		}
	}

	public List<String> listChannelNames() {
		List<String> channelNames = new ArrayList<String>();
		// Favorites come first, then every channel, so a favorite that is also in the full list is
		// named twice.
		List<Channel> tList = mFavoratedChannelList;
		for (int i = 0; i < tList.size(); i++) {
			Channel c = tList.get(i);
			channelNames.add(c.getName());
		}
		tList = mAllChannelList;
		for (int i = 0; i < tList.size(); i++) {
			Channel c = tList.get(i);
			channelNames.add(c.getName());
		}
		return channelNames;
	}

	@Override
	public int contentView() {
		return R.layout.device_tv_channels;
	}

	private class ChangeChannelThread extends Thread {
		@Override
		public void run() {
			String ProgName;
			// A channel with no current program is reported with the name Unknown.
			if (mChannel.getCurrentProgram() == null) {
				ProgName = "Unknown";
			} else {
				ProgName = mChannel.getCurrentProgram().getName();
			}
			channelChange(mChannel.getNumber(), mChannel.getName(), ProgName);
			// Clears the busy state under the mutex once all digits are sent, so the next tap can
			// start another change.
			TvGuideActivity.mPowerMutex.lock();
			isChannelChanged = true;
			TvGuideActivity.mPowerMutex.unlock();
		}
	}

}
