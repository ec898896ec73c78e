/*
 * Activity screen of infrared test buttons, where each button sends one code through one of two
 * paths. Most buttons pass a code-set name and a code string to the Controller built in initValue.
 * The T36, TC9012 and MiBox buttons instead send a raw timing array at a fixed carrier frequency
 * through sendSignal. sendSignal picks the external audio-jack transmitter (AudioIrManager) first,
 * and switches audio to a wired headset with turnOnHeadset when none is reported; otherwise it
 * uses the built-in ConsumerIrManager. initValue creates mController and mAudioManager, and
 * onClick and sendSignal read both, so clicks rely on initValue having run first.
 */
package com.renvolor.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.hardware.ConsumerIrManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;

import com.renvolor.Globals;
import com.renvolor.R;
import com.renvolor.app.Trace;
import com.renvolor.data.UserDevice;
import com.renvolor.hardware.AudioIrManager;
import com.renvolor.hardware.Controller;
import com.renvolor.hardware.Controller.SignalType;

import java.lang.reflect.Method;

/**
 * Acts as both click and touch listener for its views. All IR work starts in onClick, and onTouch
 * never consumes an event.
 */
@SuppressLint("NewApi")
public class DeviceOldIRActivity extends BaseDeviceActivity implements View.OnClickListener,View.OnTouchListener {
	
	/**
	 * Raw pattern sent by btn_TC9012 at 38000 Hz. It alternates on and off durations in
	 * microseconds, starting with an on period, which is the layout ConsumerIrManager.transmit
	 * expects and the one passed unchanged to AudioIrManager.transmit.
	 */
	int[] TC9012 = new int[] { 4523, 4483, 576, 554, 576, 1673, 590, 1677, 590, 1687, 593, 560, 594, 561,
	        593, 560, 592, 559, 590, 558, 590, 1677, 590, 1678,
	        591, 1680, 590, 557, 591, 558, 590, 557, 590, 557,
	        590, 557, 590, 557, 590, 1677, 590, 1677, 590, 559,
	        591, 557, 590, 557, 590, 557, 590, 1677, 591, 1680,
	        591, 559, 591, 557, 591, 1680, 590, 1677, 590, 1677,
	        590, 1677, 591, 45997 };
	
	int[] uPD6121G = new int[] { 8986, 4505, 537, 575, 536, 576, 536, 576, 536, 576, 536, 575, 537, 576, 537,
            576, 536, 576, 537, 1694, 536, 1694, 537, 1694,
            536, 1694, 536, 1694, 536, 1694, 537, 575, 537, 1694,
            536, 1694, 537, 576, 537, 1694, 537, 1694, 536, 576,
            536, 576, 536, 576, 536, 575, 537, 576, 536, 1694,
            536, 576, 536, 576, 536, 1694, 536, 1694, 537, 1694,
            537, 1694, 536, 41610, };
	
	/**
	 * Raw pattern sent by btn_MiBox at a 38190 Hz carrier, in the same alternating microsecond
	 * on/off layout as TC9012.
	 */
	int[] MiBox = new int[] { 1050, 598, 630, 598, 630, 1543, 630, 1543, 630, 598, 630, 1543, 630, 598, 630,
            1543,630, 598, 630, 1543, 630, 1543, 630, 10741, 1050, 598, 630,598, 630, 1543, 630, 1543, 630, 598, 630, 1543, 630,
            598,630, 1543, 630, 598, 630, 1543, 630, 1543, 630, 10741,1050, 598, 630, 598, 630, 1543, 630, 1543, 630, 598, 630,
            1543, 630, 598, 630, 1543, 630, 598, 630, 1543,630, 1543, 630, 10741, 1050, 598, 630,598, 630, 1543, 630, 1543, 630,
            598, 630, 1543,630, 598, 630, 1543, 630, 598, 630, 1543, 630, 1543, 630, 10741,1050, 598, 630, 598, 630, 1543, 630,
            1543, 630, 598, 630, 1543, 630, 598, 630, 1543, 630, 598, 630,1543, 630, 1543, 630, 10741, 1050, 598, 630,598, 630, 1543,
            630, 1543, 630, 598, 630, 1543, 630, 598, 630, 1543, 630, 598, 630, 1543, 630, 1543, 630, 10741, 1050, 598, 630, 598,
            630, 1543, 630,1543, 630, 598, 630, 1543, 630, 598, 630, 1543, 630, 598, 630, 1543, 630, 1543, 630, 10741,1050, 598,
            630,598, 630, 1543, 630, 1543, 630, 598, 630, 1543, 630, 598, 630,1543, 630, 598, 630, 1543, 630, 1543, 630, 10741, };
	int[] MiBox2013 = new int[] { 1002, 584, 584, 579, 583, 1429, 583, 1429, 584, 580, 584, 1429, 584, 579, 583, 1429, 584, 580, 583, 1429, 584, 1430, 584, 10714, 1003,
	585, 584, 579, 583, 1429, 584, 1429, 584, 580, 583, 1429, 584, 579,583, 1429, 584, 580, 584, 1429, 584, 1431, 584, 10713, 1003, 585, 584, 579, 584, 1428, 584, 1429, 584, 580, 584, 1429, 584, 579, 584,
	1429, 583, 580, 583, 1429, 583, 1430, 584, 10713, 1002, 585, 584, 579, 583, 1429, 583, 1429, 584, 580, 583, 1429, 584, 579, 584, 1429, 584, 580, 584, 1429, 584, 1430, 584, 10713, 1003, 585, 583, 579, 584, 1429, 583, 1429, 583, 580, 584,
	1429, 584, 580, 583, 1429, 584, 580, 584, 1429, 584, 1430, 584, 12641, };
	
	int[] miboxmi4 = new int[] { 998, 560, 560, 560, 560, 1400, 560, 1400, 560, 560, 560, 1400, 560, 560, 560, 1400, 560, 560, 560, 1400, 560, 1400, 560, 10763, 998, 560, 560, 560, 560, 1400, 560,
	1400, 560, 560, 560, 1400, 560, 560, 560, 1400, 560, 560, 560, 1400, 560, 1400, 560, 10763, 998, 560, 560, 560, 560, 1400, 560, 1400, 560, 560, 560, 1400, 560, 560, 560, 1400, 560, 560, 560,
	1400, 560, 1400, 560, 10763, };

	
	/**
	 * Raw pattern sent by btn_T36 at a 37820 Hz carrier. Like the other raw arrays, it goes to the
	 * transmitter with no processing.
	 */
	int[] T36 = new int[] { 4507, 4523, 487, 529, 487, 529, 487, 529, 487, 529, 487, 529, 487, 1530, 487, 529, 487, 529, 487, 529,
			487, 529, 487, 529, 487, 529, 487, 529, 487, 529, 487, 529, 487, 535, 487, 4534, 487, 1530, 487, 1530, 487,
			1530, 488, 529, 487, 529, 487, 529, 487, 529, 487, 529, 487, 529, 487, 529, 487, 529, 487, 529, 487, 1530,
			487, 1530, 487, 1530, 487, 1530, 487, 1530, 487, 1530, 487, 1530, 487, 1530, 487, 57522, 4508, 4523, 487,
			529, 487, 529, 487, 529, 487, 529, 487, 528, 488, 1530, 487, 529, 487, 529, 487, 529, 487, 529, 487, 529,
			487, 529, 487, 529, 487, 529, 487, 529, 487, 535, 487, 4534, 487, 1530, 487, 1530, 487, 1530, 487, 529, 487,
			529, 487, 529, 487, 529, 487, 529, 487, 529, 487, 529, 487, 529, 487, 529, 487, 1530, 487, 1530, 487, 1530,
			487, 1530, 487, 1530, 487, 1530, 487, 1530, 488, 1530, 487, 21211 };


	int[] PHILIPS_RC_6 = new int[] { 2638, 895, 454, 438, 454, 438, 453, 883, 454, 883, 1343, 885, 454, 438, 454, 438, 453, 438,
			454, 438, 454, 438, 454, 438, 454, 438, 454, 437, 454, 438, 902, 881, 454, 438, 453, 438, 453, 438, 902,
			881, 902, 881, 453, 438, 902, 435, 454, 883, 454, 438, 902, 881, 902, 435, 454, 438, 454, 883, 453, 438,
			433, 69193, 2638, 895, 454, 438, 454, 438, 454, 883, 454, 884, 1342, 885, 454, 438, 454, 438, 453, 438, 454,
			437, 454, 438, 453, 438, 454, 438, 454, 437, 453, 438, 902, 881, 453, 438, 454, 438, 453, 438, 902, 881,
			902, 881, 453, 438, 902, 435, 453, 884, 454, 438, 902, 881, 902, 435, 453, 438, 454, 883, 454, 438, 433,
			2054, 894, 454, 438, 454, 438, 454, 883, 454, 883, 1343, 885, 454, 438, 453, 438, 453, 438, 454, 438, 453,
			438, 454, 438, 454, 438, 454, 437, 454, 438, 902, 881, 454, 438, 453, 438, 453, 438, 454, 438, 454, 438,
			901, 881, 453, 438, 902, 435, 454, 883, 454, 438, 902, 881, 902, 435, 454, 438, 454, 883, 453, 438, 433,
			69193, 2638, 895, 454, 438, 453, 438, 454, 883, 454, 884, 1343, 885, 454, 438, 454, 438, 453, 438, 454, 437,
			454, 438, 453, 438, 454, 438, 454, 438, 453, 438, 902, 881, 453, 438, 454, 438, 454, 438, 453, 438, 454,
			437, 902, 880, 454, 438, 902, 435, 453, 883, 454, 438, 902, 881, 902, 435, 453, 438, 453, 883, 454, 438,
			433, 69018 };

	int[] DVB = new int[] { 3448, 1756, 445, 430, 445, 430, 445, 1295, 445, 432, 445,
			1296, 445, 430, 445, 431, 444, 430, 444, 1295, 444, 1297, 444, 429,
			445, 430, 445, 429, 444, 1296, 445, 1294, 445, 432, 445, 429, 444,
			429, 444, 430, 444, 430, 444, 430, 444, 431, 445, 429, 444, 430,
			444, 430, 445, 1295, 444, 1294, 444, 431, 444, 430, 445, 429, 444,
			430, 444, 1294, 444, 430, 445, 1295, 444, 1293, 444, 429, 444, 430,
			444, 430, 445, 430, 445, 1295, 444, 429, 445, 430, 445, 430, 444,
			429, 444, 429, 444, 432, 444, 430, 445, 430, 446, 50500 };
	
	int[] M3004 = new int[] { 233, 7336, 233, 4854, 233, 4856, 233, 7345, 233, 7346, 233, 7337, 233, 4855, 233, 4861, 234, 4864, 233, 4855, 233, 4851, 233, 49537, 233, 7339, 233, 4854, 233, 4863, 233, 7340, 233, 7343, 233, 7343,
			233, 4863, 234, 4858, 233, 4860, 233, 4863, 233, 4863, 233, 104, 7339, 233, 7341, 232, 4852, 233, 7337, 233, 7346, 233, 7340, 233, 4862, 234, 4857, 233, 4854, 233, 4854,
			233, 4854, 233, 49519, 233, 7335, 233, 7346, 234, 4862, 233, 7341, 234, 7328, 232, 7323, 233, 4855, 233, 4858, 233, 4863, 233, 4858, 233, 4858, 233, 49530 };
	
	int[] MN6014A = new int[] { 3287, 3280, 834, 827, 834, 2463, 834, 827, 835, 2462, 834, 828, 834, 828, 834, 827, 834, 2463, 834, 827, 834, 2463, 834, 827, 834, 827, 834, 2463, 834, 827, 835, 2463, 834, 827, 834, 2463, 834,
			2463, 834, 2463, 835, 827, 834, 2463, 834, 827, 834, 2463, 834, 2463, 834, 30528, 3287, 3281, 834, 828, 834, 2463, 834, 828, 834, 2463, 834, 828, 834, 827, 834, 827, 834, 2463, 834, 828, 834, 2463,
			834, 827, 834, 828, 834, 2463, 834,827, 834, 2463, 834, 828, 834, 2463, 834, 2463, 834, 2463, 834, 828, 834, 2463, 835, 827, 834, 2463, 834, 2463, 835, 30664 };
	
	int[] KONKA = new int [] { 3058, 2942, 602, 1407, 602, 1375, 622, 1372, 622, 1387, 602, 1392, 602, 1376, 623, 2500, 603, 1394, 623, 1390, 604, 1409, 603, 1409, 602, 1391, 622, 2495, 622, 1355, 602,
			 2483, 656, 2429, 622, 3759, 623, 20000 };
	
	int[] M9148 = new int[] { 1221, 441,
			1221, 441, 324, 1338, 1221, 441, 1221, 441, 1221, 441, 324, 1338,
			377, 1312, 324, 1338, 377, 1312, 1221, 441, 1221, 7299, 1221, 441,
			1221, 442, 323, 1338, 1221, 441, 1221, 441, 1221, 441, 324, 1338,
			377, 1312, 324, 1338, 377, 1312, 1221, 441, 1221, 7299, 1221, 442,
			1220, 441, 376, 1312, 1220, 441, 1221, 441, 1221, 441, 377, 1312,
			350, 1338, 376, 1312, 350, 1338, 1221, 441, 1221, 7655 };

	int[] LC7464M = new int[] { 3321, 1711, 437, 448, 436, 1266, 451, 439, 442,
			447, 435, 450, 431, 452, 439, 447, 432, 452, 430, 454, 426, 455,
			432, 452, 428, 456, 430, 456, 434, 1266, 426, 456, 440, 446, 437,
			448, 437, 449, 436, 449, 444, 459, 448, 448, 443, 443, 426, 457,
			436, 1267, 438, 448, 439, 446, 426, 456, 432, 451, 426, 456, 441,
			445, 433, 451, 431, 453, 437, 1264, 426, 457, 443, 1262, 426,
			1275, 428, 1272, 432, 1268, 426, 456, 439, 447, 438, 1265, 426,
			456, 426, 1274, 436, 1265, 441, 1262, 430, 1270, 430, 453, 435,
			1266, 442, 39017, 3328, 1705, 426, 458, 438, 1264, 426, 459, 444,
			443, 431, 454, 438, 449, 435, 449, 427, 456, 433, 451, 427, 456,
			426, 458, 426, 457, 445, 442, 435, 1267, 426, 454, 432, 453, 430,
			453, 444, 443, 427, 457, 426, 458, 433, 450, 426, 458, 426, 457,
			435, 1266, 426, 457, 434, 451, 439, 448, 426, 457, 437, 448, 432,
			452, 426, 457, 433, 450, 433, 1269, 433, 450, 432, 1269, 439, 1263,
			426, 1273, 427, 1273, 435, 449, 426, 458, 426, 1273, 438, 449, 426,
			1273, 433, 1268, 440, 1262, 426, 1274, 427, 457, 426, 1273, 433,
			39020 };

	int[] RCA = new int[] { 3978, 4000, 541, 1979, 489, 1992, 489, 1990, 489, 2008, 489, 1014, 489, 1014, 489, 1991, 490, 1013, 489, 1993, 489, 1035, 489, 1991, 489, 1031, 489, 1015, 489, 1015, 489, 1015, 489, 1031,
			489, 1991, 489, 1991, 489, 1015, 489, 1992, 489, 1054, 489, 1991, 489, 1014, 489, 2006, 489, 6868, 3977, 3999, 489, 1992, 489, 1991, 489, 1990, 489, 2007, 489, 1015, 489, 1018, 489, 1989, 489,
			1014,489, 1991, 489, 1014, 489, 1994, 489, 1029, 489, 1015, 489, 1015, 489, 1017, 489, 1031, 489, 1991, 489, 1992, 490, 1013, 489, 1992, 489, 1014, 489, 1993, 489, 1014, 489, 2004, 489, 7113, 3977, 4001,
			489, 1990, 489, 1990, 489, 1992, 489, 2008, 489, 1015, 489, 1055, 489, 1992, 489 ,1014, 490, 1992, 489, 1014, 489, 1992, 489, 1031, 489, 1015, 488, 1015, 489, 1015, 489, 1031, 489, 1991, 489, 1991,
			515, 1009, 489, 1993, 489, 1014, 489, 1991, 489,1014, 489, 2007, 488, 7346 };

	int[] SHARP = new int[] { 222, 1884, 225, 826, 225, 826, 225, 826, 225, 826, 225, 826, 225,
			1883, 225, 1881, 225, 826, 225, 1883, 225, 826, 225, 826, 225, 826,
			225, 1882, 225, 826, 225, 45336, 225, 1881, 225, 826, 225, 824,
			225, 824, 225, 825, 225, 1886, 225, 827, 224, 827, 225, 1882, 225,
			825, 224, 1880, 224, 1880, 225, 1881, 225, 826, 225, 1882, 226,
			45330 };

	int[] VICTOR = new int[] { 8373, 4208, 513, 1597, 513, 1597, 513, 542, 513, 542, 513,
			542, 513, 542, 513, 542, 513, 542, 513, 1597, 513, 1597, 513,
			1597, 513, 542, 513, 1597, 513, 542, 513, 542, 513, 542, 513,
			22696};


	/**
	 * Builds a fixed test device, a UserDevice with hard-coded strings, instead of loading one, so
	 * every named code in onClick is sent against the same device settings.
	 */
	@Override
	public void initValue() {
		mDevice = new UserDevice("living","TV","Kukoon","kukoon");
		// Both repeat counts are set to 1 on the device's IR settings before the Controller is
		// built from that device, so the controller is created from a device that already carries
		// these values.
		mDevice.getIrSettings().setPowerRepeatCount(1);
		mDevice.getIrSettings().setSignalRepeatCount(1);
		// mController is the only route for the named-code buttons. A click before this line runs
		// would dereference null.
		mController = new Controller(mDevice);
		// Cached here because sendSignal later asks it whether a wired headset is already on
		// before forcing one.
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mSavedMusicVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		Trace.getInstance().trace(getClass().getName());
		// Runs last, after the device, controller and audio fields are set. Its body is currently
		// empty.
		initialWidget();
	}

	/**
	 * Registers this activity as the click listener for every test button in the layout. Each id
	 * registered here has a matching case in onClick, so none of them falls through to default.
	 */
	@Override
	public void initListener() {
		findViewById(R.id.btn_0043).setOnClickListener(this); //SAA3010 RC-5
		findViewById(R.id.btn_0051).setOnClickListener(this); //uPD6121G
		findViewById(R.id.btn_0176).setOnClickListener(this); //PHILIPS
		findViewById(R.id.btn_0206).setOnClickListener(this);
		findViewById(R.id.btn_0106).setOnClickListener(this); //Thomson
		findViewById(R.id.btn_0287).setOnClickListener(this); //Gemini-C10  (31.36K)
		findViewById(R.id.btn_0021).setOnClickListener(this); //M3004/6C LAB1
		findViewById(R.id.btn_0171).setOnClickListener(this); //LG3004/6C(33K)
		findViewById(R.id.btn_0255).setOnClickListener(this); //TC9012F
		findViewById(R.id.btn_0186).setOnClickListener(this); //SAF1039
		findViewById(R.id.btn_0209).setOnClickListener(this); //M50560
		findViewById(R.id.btn_0331).setOnClickListener(this); //0331
		findViewById(R.id.btn_TC9012).setOnClickListener(this); //TC9012F
		findViewById(R.id.btn_T36).setOnClickListener(this); //t36
		findViewById(R.id.btn_M9148).setOnClickListener(this); //M9148
		findViewById(R.id.btn_LC7464M).setOnClickListener(this); //LC7464M
		findViewById(R.id.btn_0005).setOnClickListener(this); //uPD6121F
		findViewById(R.id.btn_0313).setOnClickListener(this); //DVB/Pan 7051/SAMSUNG
		findViewById(R.id.btn_998).setOnClickListener(this); //TOPWAY-HDDVB
		findViewById(R.id.btn_0259).setOnClickListener(this); //PHILIPS RC-6
		findViewById(R.id.btn_MiBox).setOnClickListener(this); //MiBox
		findViewById(R.id.btn_M3004).setOnClickListener(this); //M3004
		findViewById(R.id.btn_mn6014a).setOnClickListener(this); //MN6014A/W-C6D6
		findViewById(R.id.btn_konka).setOnClickListener(this); //KONKA KK-Y261
		findViewById(R.id.btn_RCA).setOnClickListener(this); //RCA (56K)
		findViewById(R.id.btn_Sharp).setOnClickListener(this); //Sharp(IX0773CE)
		findViewById(R.id.btn_Victor).setOnClickListener(this); //Victor-C8D8
	}


	@Override
	public int contentView() {
		// Layout that must contain every R.id used in initListener. findViewById returns null for
		// a missing id, and the setOnClickListener call on it would then throw.
		return R.layout.device_old_ir;
	}

	/**
	 * Left empty because initListener looks each button up by id where it is wired, and no view
	 * references are kept in fields.
	 */
	@Override
	public void findViewsById() {
	}

	private void initialWidget(){
		//初始化Widget
	}

	/**
	 * Returning false leaves the touch unconsumed, so normal view handling, including the click
	 * that reaches onClick, still happens.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	/**
	 * Dispatches a pressed button to either the named-code path or the raw-pattern path. It also
	 * handles the smart_tv_* ids for back and title, and ignores any unknown id.
	 */
	@Override
	public void onClick(View v) {
		
		// The framework plays the click sound in performClick before calling onClick. So this
		// turns the sound off for later presses of the same view, not for the press now being
		// handled.
		v.setSoundEffectsEnabled(false);
		switch (v.getId()) {

		case R.id.smart_tv_setting_btn:
			break;
		case R.id.smart_tv_back_btn:
			// Closes this activity and returns to the previous screen.
			this.finish();
			break;
		case R.id.smart_tv_title:
			// Passes the clicked title view on to the inherited showWindow.
			showWindow(v);
			break;
		case R.id.btn_0043://SAA3010 RC-5
			// Named path: the code-set name and the space-separated code string go as-is to the
			// Controller, with a null fourth argument and NORMAL_SIGNAL type. The same call shape
			// is used by every named case below, and only the two strings change.
			mController.sendIRSignal(getApplicationContext(), "SAA3010 RC-5", "00 01", null, SignalType.NORMAL_SIGNAL);
			break;
		case R.id.btn_0051://uPD6121G
			mController.sendIRSignal(getApplicationContext(), "uPD6121G", "FF 00 44", null, SignalType.NORMAL_SIGNAL);
			break;
		case R.id.btn_0176://PHILIPS
			mController.sendIRSignal(getApplicationContext(), "PHILIPS", "004 C7", null, SignalType.NORMAL_SIGNAL);
			break;
		case R.id.btn_0206:
			// This button has no inline label in initListener, and its code-set name is just
			// "0206".
			mController.sendIRSignal(getApplicationContext(), "0206", "00 23 23", null, SignalType.NORMAL_SIGNAL);
			break;
		case R.id.btn_0106://Thomson
			mController.sendIRSignal(getApplicationContext(), "THOMSON RCT311", "03 1D", null, SignalType.NORMAL_SIGNAL);
			break;
		case R.id.btn_0287://Gemini-C10
			mController.sendIRSignal(getApplicationContext(), "Gemini-C10 (31.36K)", "3FF 040", null, SignalType.NORMAL_SIGNAL);
			break;
		case R.id.btn_0021://M3004
			// Sends exactly the same name and code string as the btn_M3004 case further down, so
			// the two buttons transmit the same code.
			mController.sendIRSignal(getApplicationContext(), "M3004/6C LAB1", "3 20", null, SignalType.NORMAL_SIGNAL);
			break;
		case R.id.btn_0171://LG3004
			mController.sendIRSignal(getApplicationContext(), "LG3004/6C(33K)", "07 1D", null, SignalType.NORMAL_SIGNAL);
			break;
		case R.id.btn_0255://TC9012F
			// This button uses the Controller's "TC9012F" code set. The separate btn_TC9012 button
			// sends the raw TC9012 array instead.
			mController.sendIRSignal(getApplicationContext(), "TC9012F", "0707 02", null, SignalType.NORMAL_SIGNAL);
			break;
		case R.id.btn_0186://SAF1039
			mController.sendIRSignal(getApplicationContext(), "SAF1039", "00 0F", null, SignalType.NORMAL_SIGNAL);
			break;
		case R.id.btn_0209://M50560
			mController.sendIRSignal(getApplicationContext(), "M50560", "02 0E", null, SignalType.NORMAL_SIGNAL);
			break;
		case R.id.btn_0331://0331
			mController.sendIRSignal(getApplicationContext(), "0331", "00 01 1E 01", null, SignalType.NORMAL_SIGNAL);
			break;
		case R.id.btn_M9148:
			mController.sendIRSignal(getApplicationContext(), "M9148", "3 730", null, SignalType.NORMAL_SIGNAL);
			break;
		case R.id.btn_LC7464M:
			mController.sendIRSignal(getApplicationContext(), "LC7464M Panasonic", "00802002 07", null, SignalType.NORMAL_SIGNAL);
			break;
		case R.id.btn_T36:
			// Raw path: carrier in Hz plus the timing array. The boolean from sendSignal is
			// ignored, so on a phone with no IR hardware the press has no visible effect.
			sendSignal(37820,T36);
			break;
		case R.id.btn_TC9012:
			// 38000 Hz carrier with the TC9012 array. This is the raw counterpart of the btn_0255
			// named "TC9012F" code.
			sendSignal(38000,TC9012);
		    break;
		case R.id.btn_0005://uPD6121F
			mController.sendIRSignal(getApplicationContext(), "uPD6121F", "77 48 1F", null, SignalType.NORMAL_SIGNAL);
			break;
		case R.id.btn_0313://DVB/Pan 7051/SAMSUNG
			// Longest code string here, with six space-separated groups. It is passed unchanged
			// like the others.
			mController.sendIRSignal(getApplicationContext(), "DVB/Pan 7051/SAMSUNG", "58 53 57 54 58 45", null, SignalType.NORMAL_SIGNAL);
			break;
		case R.id.btn_998://TOPWAY-HDDVB
			mController.sendIRSignal(getApplicationContext(), "TOPWAY-HDDVB", "54 5A 53 4D", null, SignalType.NORMAL_SIGNAL);
			break;
		case R.id.btn_0259://PHILIPS RC-6
			mController.sendIRSignal(getApplicationContext(), "PHILIPS RC-6", "6 80 10 5C", null, SignalType.NORMAL_SIGNAL);
			break;
		case R.id.btn_MiBox://MiBox
			// 38190 Hz carrier for the MiBox array. This is the only raw pattern sent at this
			// frequency.
			sendSignal(38190,MiBox);
			break;
		case R.id.btn_M3004:
			// Same arguments as the btn_0021 case, so both buttons produce one identical
			// transmission.
			mController.sendIRSignal(getApplicationContext(), "M3004/6C LAB1", "3 20", null, SignalType.NORMAL_SIGNAL);
			break;
		case R.id.btn_mn6014a:
			mController.sendIRSignal(getApplicationContext(), "MN6014A/W-C6D6", "0A 0A", null, SignalType.NORMAL_SIGNAL);
			break;
		case R.id.btn_konka:
			mController.sendIRSignal(getApplicationContext(), "KONKA KK-Y261", "02 0B", null, SignalType.NORMAL_SIGNAL);
			break;
		case R.id.btn_RCA:
			mController.sendIRSignal(getApplicationContext(), "RCA (56K)", "F 2A", null, SignalType.NORMAL_SIGNAL);
			break;
		case R.id.btn_Sharp:
			mController.sendIRSignal(getApplicationContext(), "Sharp(IX0773CE)", "01 116", null, SignalType.NORMAL_SIGNAL);
			break;
		case R.id.btn_Victor:
			mController.sendIRSignal(getApplicationContext(), "Victor-C8D8", "03 17", null, SignalType.NORMAL_SIGNAL);
			break;
		default:
			break;
		}
	}

	/**
	 * Chooses a transmitter from what Globals.myPhone reports, checking the external transmitter
	 * first. A phone that reports both therefore always uses the audio path. It returns true once
	 * the pattern is handed to a transmitter, and false only when neither transmitter is reported,
	 * in which case it also skips the vibration.
	 */
	@SuppressLint("NewApi")
	private boolean sendSignal(int frequency, int[] pattern) {

		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		if (Globals.myPhone.hasExternalIR()) {
			// Haptic feedback pattern {0, 50}: no delay, then 50 ms of vibration, and -1 means the
			// pattern does not repeat.
			vibrator.vibrate(new long[] { 0, 50 }, -1);
			// Forces the wired-headset state only when the system does not already report one. If
			// a headset is on, turnOnHeadset is skipped.
			if(!mAudioManager.isWiredHeadsetOn()){
				turnOnHeadset(getApplicationContext());
			}
			// A new AudioIrManager is created on every press, with a -1 third argument to
			// transmit. No transmitter object is kept between presses.
			AudioIrManager aManager = new AudioIrManager(this);
			aManager.transmit(frequency, pattern, -1);
			return true;
		} else if (Globals.myPhone.hasInternalIR()) {
			vibrator.vibrate(new long[] { 0, 50 }, -1);
			// The built-in emitter takes the carrier frequency in Hz and the pattern of
			// alternating on/off microsecond durations. Each raw array above is passed to it
			// unchanged.
			ConsumerIrManager mCIR = (ConsumerIrManager) getSystemService(Context.CONSUMER_IR_SERVICE);
			mCIR.transmit(frequency, pattern);
			return true;

		} else {
			// Reached only when the phone reports neither external nor internal IR. Nothing is
			// sent and there is no vibration.
			return false;
		}

	}
	
	/**
	 * Uses reflection to make the system treat a wired headset named "pi-headset" as connected.
	 * The call differs by API level: below Jelly Bean, from Jelly Bean up to below M, and M or
	 * later. Every exception is caught and dropped, so if the hidden method is missing or refused,
	 * the method returns silently and sendSignal still goes on to transmit.
	 */
	public void turnOnHeadset(Context mContext){
	     try{
	          //android 4.1以下，发送广播打开
	          if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
	                           // Builds a HEADSET_PLUG intent with state 1 and microphone 1, the
	                           // plugged-in values. FLAG_RECEIVER_REGISTERED_ONLY limits delivery
	                           // to receivers registered at runtime.
	                           Intent intent = new Intent(); 
	                           intent.putExtra("name", "pi-headset");
	                           intent.putExtra("state", 1);
	                           intent.putExtra("microphone", 1);
	                           intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
	                           intent.setAction("android.intent.action.HEADSET_PLUG");
	                           
	                           //broadcastStickyIntent 发送广播
	                           Class cls = Class.forName("android.app.ActivityManagerNative");
	                           // Looks up a two-argument broadcastStickyIntent(Intent, String) by
	                           // reflection. If it is absent, getMethod throws
	                           // NoSuchMethodException, which ends up in the empty catch.
	                           Method method=cls.getMethod("broadcastStickyIntent", Intent.class,String.class);
	                           method.setAccessible(true);
	                           // The second argument, null, fills the String parameter of the
	                           // looked-up method.
	                           method.invoke(cls, intent,null);
	          }
	          //android 4.1 - 5.1
	          else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
	                           // This branch and the next use the audio service from the given
	                           // context rather than the activity's cached mAudioManager. Either
	                           // way, the call goes through a hidden AudioManager method found at
	                           // run time.
	                           AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
	                           // Three-argument signature (int, int, String) used on the middle
	                           // API range. A device whose AudioManager lacks it throws here and
	                           // skips the invoke.
	                           Method method=am.getClass().getMethod("setWiredDeviceConnectionState", int.class,int.class,String.class);
	                          
	                           method.setAccessible(true);
	                           // 8: wired headphone device, 1: connected
	                           method.invoke(am, 8,1,"pi-headset");
	          }
	          else{
	                           //android 6.0+
	                           AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
	                            // On M and later, the lookup uses a four-argument signature, (int,
	                            // int, String, String). The invoke below passes an empty string
	                            // before the "pi-headset" name to fill the extra parameter.
	                            Method method=am.getClass().getMethod("setWiredDeviceConnectionState", int.class,int.class,String.class,String.class);
	        
	                         method.setAccessible(true);
	                         // 8: wired headphone device, 1: connected
	                         method.invoke(am, 8,1,"","pi-headset");
	          }
	      }catch(Exception e){
	         } 
	}

}
