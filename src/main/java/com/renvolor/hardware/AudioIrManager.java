/*
 * Turns an infrared on/off timing pattern into 44.1 kHz stereo PCM and plays it through an
 * AudioTrack. transmit may first rewrite the timings for the given key code with processAcPattern.
 * It then picks a leading silence for the device. Using the "Compatible" preference or the brand,
 * it decides whether processPattern reshapes the timings for the phone model, and stores the
 * native generator's samples in mData. A new AudioTrackFThread then raises the music volume and
 * writes mData to the track, so mData must be set before that thread starts.
 */
package com.renvolor.hardware;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.renvolor.Globals;
import com.renvolor.MainApplication;
import com.renvolor.util.SharedPreferencesUtil;

public class AudioIrManager {
	private final int SAMPLE_RATE_IN_HZ = 44100;
	private final int CHANNEL = AudioFormat.CHANNEL_OUT_STEREO;
	private final int SAMPLE_BIT = AudioFormat.ENCODING_PCM_16BIT;
	/**
	 * Minimum buffer size in bytes for 44.1 kHz, stereo, 16-bit PCM; the streaming track below is
	 * created with exactly this size.
	 */
	private final int BUFFER_SIZE = AudioTrack.getMinBufferSize(SAMPLE_RATE_IN_HZ,
			CHANNEL, SAMPLE_BIT);
	private AudioDataGen mAudioDataGen;
	private short[] mData;
	private AudioManager mAudioManager;
	/**
	 * Built as a field initializer on the music stream in streaming mode, so each write blocks
	 * until its samples are queued.
	 */
	private AudioTrack mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 
			SAMPLE_RATE_IN_HZ, CHANNEL,
			SAMPLE_BIT, BUFFER_SIZE, AudioTrack.MODE_STREAM);
	/**
	 * Refreshed from the device on every transmit and passed to the native call as the volume
	 * percent.
	 */
	private int mBestVolume;
	// 播放音频时是否第一次播放
	private static boolean mFirstTime = true;

	public AudioIrManager(Context context) {
		mAudioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		// Starts the track right away; run calls play again before writing.
		mAudioTrack.play();
	}

	/**
	 * 针对交流遥控器的自学习数据做相关处理
	 */
	private int[] processAcPattern(int[] pattern, int keyCode) {
		// transmit only calls this with keyCode above 0. A zero code matches no case and falls
		// through to the generic branch below.
		if (keyCode < 0)
			return pattern;
		int refPulse[] = null, offset[] = null, newPulse[] = null;
		// Each listed key code picks one reference on time, a tolerance and a replacement on time.
		// Codes not listed leave refPulse null.
		switch (keyCode) {
		case 2607:
			refPulse = new int[] { 550 };
			offset = new int[] { 200 };
			newPulse = new int[] { 650 };
			break;
		case 7157:
		case 7162:
		case 10737:
		case 11272:
		case 11837:
		case 11937:
			refPulse = new int[] { 560 };
			offset = new int[] { 200 };
			newPulse = new int[] { 620 };
			break;
		case 10727:
			refPulse = new int[] { 550 };
			offset = new int[] { 200 };
			newPulse = new int[] { 700 };
			break;
		case 9377:
		case 11832:
			refPulse = new int[] { 560 };
			offset = new int[] { 200 };
			newPulse = new int[] { 660 };
			break;
		case 72:
			refPulse = new int[] { 550 };
			offset = new int[] { 300 };
			newPulse = new int[] { 650 };
			break;
		case 2987:
		case 3027:
		case 3232:
		case 3427:
			refPulse = new int[] { 560 };
			offset = new int[] { 200 };
			newPulse = new int[] { 660 };
			break;
		case 11672:
		case 11717:
			refPulse = new int[] { 560 };
			offset = new int[] { 200 };
			newPulse = new int[] { 645 };
			break;
		case 112:
		case 222:
		case 437:
		case 447:
		case 452:
		case 667:
		case 7807:
			refPulse = new int[] { 550 };
			offset = new int[] { 300 };
			newPulse = new int[] { 650 };
			break;
		case 1752:
			refPulse = new int[] { 660 };
			offset = new int[] { 186 };
			newPulse = new int[] { 700 };
			break;
		case 777:
		case 1997:
		case 2032:
		case 2302:
		case 2612:
		case 2617:
		case 2622:
		case 11747:
			refPulse = new int[] { 550 };
			offset = new int[] { 200 };
			newPulse = new int[] { 680 };
			break;
		case 11842:
			refPulse = new int[] { 500 };
			offset = new int[] { 200 };
			newPulse = new int[] { 550 };
			break;
		case 5127:
		case 9502:
		case 11257:
			refPulse = new int[] { 560 };
			offset = new int[] { 200 };
			newPulse = new int[] { 660 };
			break;
		case 237:
		case 477:
			refPulse = new int[] { 550 };
			offset = new int[] { 300 };
			newPulse = new int[] { 650 };
			break;
		case 11677:
			refPulse = new int[] { 560 };
			offset = new int[] { 200 };
			newPulse = new int[] { 660 };
			break;
		case 2587:
			refPulse = new int[] { 420 };
			offset = new int[] { 200 };
			newPulse = new int[] { 520 };
			break;
		case 77:
			refPulse = new int[] { 550 };
			offset = new int[] { 300 };
			newPulse = new int[] { 650 };
			break;
		case 4217:
		case 7192:
		case 10712:
		case 11797:
			refPulse = new int[] { 560 };
			offset = new int[] { 200 };
			newPulse = new int[] { 660 };
			break;
		case 337:
		case 4332:
		case 4512:
		case 5162:
		case 5192:
		case 5207:
		case 5217:
		case 5222:
		case 5237:
		case 5837:
		case 5842:
		case 5847:
		case 5897:
		case 5922:
		case 5927:
		case 5932:
		case 6302:
		case 11002:
			refPulse = new int[] { 450 };
			offset = new int[] { 250 };
			newPulse = new int[] { 550 };
			break;
		case 1702:
		case 1887:
		case 2467:
		case 2522:
		case 2562:
		case 2567:
		case 2697:
		case 2857:
		case 3022:
		case 3037:
		case 3042:
		case 3052:
		case 4727:
		case 5582:
		case 6012:
		case 6702:
		case 6787:
		case 7267:
		case 7292:
		case 7312:
		case 7322:
			refPulse = new int[] { 400 };
			offset = new int[] { 400 };
			newPulse = new int[] { 660 };
			break;
		}
		// offsetInt holds how much the last on time was changed, so the following off time shrinks
		// by the same amount and the pair keeps its total length.
		int offsetInt = 0;
		if (refPulse != null) {
			for (int i = 0; i < pattern.length; i++) {
				if (i % 2 == 0) {
					// Reset for each on time, so an on time outside the window leaves the gap
					// after it unchanged.
					offsetInt = 0;
					for (int j = 0; j < refPulse.length; j++) {
						// Both bounds are strict. For code 2607 the window is 350 to 750: an on
						// time of 600 becomes 650, offsetInt is 50, and a following gap of 1690
						// becomes 1640.
						if (pattern[i] < (refPulse[j] + offset[j])
								&& pattern[i] > (refPulse[j] - offset[j])) {
							offsetInt = (newPulse[j] - pattern[i]);
							pattern[i] = newPulse[j];
							break;
						}
					}
				} else {
					pattern[i] -= offsetInt;
				}
			}
		} else {
			// Used when the key code has no table entry. An on time of at most 1000 grows by 50
			// and its gap loses 50, so 560/1690 becomes 610/1640, while a 9000 header stays as it
			// is. The caller's array is changed in place and returned.
			int increament = 0;
			for (int i = 0; i < pattern.length; i++) {
				if (i % 2 == 0) {
					if (pattern[i] <= 1000) {
						pattern[i] += 50;
						increament = 50;
					} else {
						increament = 0;
					}
				} else {
					pattern[i] -= increament;
				}
			}
		}
		return pattern;
	}
	
	/**
	 * 根据手机型号调整不同的波形
	 */
	private int[] processPattern(int[] pattern, int keyCode) {
		int[] newPattern;
		// On these two models only the final gap is set to 140000, in place on the caller's array.
		if (Globals.myPhone.modelName().contains("vivo X6")
				|| Globals.myPhone.modelName().contains("OPPO A37")) {
			pattern[pattern.length - 1] = 140000;
			return pattern;
		} else if (Globals.myPhone.modelName().startsWith("MI 3")) {
			// Absolute values are copied into an array two entries longer. The last original entry
			// becomes a 40000 gap, and a 10 on time with a 100000 gap is appended. For example,
			// [a,b,c,d] becomes [a,b,c,40000,10,100000].
			newPattern = new int[pattern.length + 2];
			for (int i = 0; i < pattern.length; i++) {
				newPattern[i] = Math.abs(pattern[i]);
			}
			newPattern[pattern.length - 1] = Math.abs(40000);
			newPattern[pattern.length] = (int) 10;
			newPattern[pattern.length + 1] = Math.abs(100000);
			return newPattern;
		} else if (Globals.myPhone.modelName().contains("K50-")) {
			newPattern = new int[pattern.length + 2];
			for (int i = 0; i < pattern.length; i++) {
				newPattern[i] = Math.abs(pattern[i]);
			}
			newPattern[pattern.length - 1] = Math.abs(40000);
			newPattern[pattern.length] = (int) 10;
			newPattern[pattern.length + 1] = Math.abs(100000);
			return newPattern;
		} else {
			// True only when the device's best volume is exactly 100 and the model is not NX513,
			// Nova 2 or Nova 2 Plus.
			boolean bestVolume100 = false;
			if (Globals.myPhone.getBestVolume() == 100)
				bestVolume100 = true;
			if (Globals.myPhone.modelName().contains("NX513") || Globals.myPhone.isHuaweiNova2() || Globals.myPhone.isHuaweiNova2Plus())
				bestVolume100 = false;
			newPattern = new int[pattern.length];
			int n = 0;
			for (int i = 0; i < pattern.length; i++) {
				newPattern[n] = Math.abs(pattern[i]);
				// Timings are adjusted only for key codes of zero or below. Positive codes, unless
				// the phone is a Nova 2 or Nova 2 Plus, were already adjusted by processAcPattern
				// in transmit.
				if (keyCode <= 0) {
					// An on time needs a following entry, so a trailing on time with no gap is
					// never lengthened.
					if (i % 2 == 0 && (i + 1) < pattern.length) {
						if (Globals.myPhone.modelName().contains("ZTE Grand S II LTE")) {
							newPattern[n] += 100;
						} else {
							// A short pulse before a long pause gets +80 without changing that
							// pause; for example, 560 followed by 40000 becomes 640. This branch
							// comes before the bestVolume100 branch, so such a pulse does not also
							// get +50.
							if (newPattern[n] <= 600 && Math.abs(pattern[i + 1]) > 30000) {
								newPattern[n] += 80;
							} else {
								if (bestVolume100)
									newPattern[n] += 50;
							}
						}
					} else if (i % 2 == 1) {
						if (Globals.myPhone.modelName().contains("ZTE Grand S II LTE")) {
							newPattern[n] -= 100;
						} else {
							if (bestVolume100)
								newPattern[n] -= 50;
						}
					}
				}
				n++;
			}
			for ( ; n < pattern.length; n++)
				newPattern[n] = 0;
			return newPattern;
		}
	}

	/**
	 * 根据红外波形生成音频数据并且播放
	 */
	public void transmit(int frequency, int[] pattern, int keyCode) {
		// 针对交流遥控器的自学习数据做相关处理
		if (keyCode > 0 && !Globals.myPhone.isHuaweiNova2() && !Globals.myPhone.isHuaweiNova2Plus())
			pattern = processAcPattern(pattern, keyCode);
		// A fresh native generator wrapper is created for each transmit.
		mAudioDataGen = new AudioDataGen();

		int frequencyInHZ = frequency;

		int[] patternInUS = null;

		mBestVolume = Globals.myPhone.getBestVolume();

		// Silence in microseconds that the native call puts before the signal.
		int threshold = 40000;
		// Model tests are tied to the brand they sit under. The ZTE and HTC checks only run when
		// none of the brand tests match.
		if (Globals.myPhone.isSamsung()) {
			if (Globals.myPhone.modelName().contains("SM-G93"))
				threshold = 60000;
		} else if (Globals.myPhone.isHuawei()) {
			if (Globals.myPhone.modelName().contains("B199"))
				threshold = 0;
			if (Globals.myPhone.isHuaweiG9() || Globals.myPhone.isHuaweiNova2() || Globals.myPhone.isHuaweiNova2Plus() || Globals.myPhone.isHuaweiChangXiang6s())
				threshold = 80000;
		} else if (Globals.myPhone.isXiaomi()) {
			// 小米手机使用默认阈值
		} else if (Globals.myPhone.isOppo()) {
			if (Globals.myPhone.modelName().contains("OPPO R7")
					|| Globals.myPhone.modelName().contains("OPPO R7s")
					|| Globals.myPhone.modelName().contains("OPPO R9")
					|| Globals.myPhone.modelName().contains("OPPO R9s")
					|| Globals.myPhone.modelName().contains("OPPO A53")) {
				threshold = 40000;
			} else if (Globals.myPhone.modelName().contains("R800")) {
				threshold = 60000;
			} else {
				threshold = 0;
			}
		} else if (Globals.myPhone.isVivo()) {
			if (Globals.myPhone.modelName().contains("vivo Y13"))
				threshold = 0;
		} else if (Globals.myPhone.isLenovo()) {
			if (Globals.myPhone.modelName().contains("K50-"))
				threshold = 40000;
		} else if (Globals.myPhone.isGionee()) {
			if (Globals.myPhone.modelName().contains("GN9005")
					|| Globals.myPhone.modelName().contains("GN9006"))
				threshold = 60000;
		} else if (Globals.myPhone.modelName().contains("ZTE Grand S II LTE")) {
			threshold = 0;
		} else if (Globals.myPhone.modelName().contains("HTC 802")) {
			threshold = 20000;
		}

		new SharedPreferencesUtil();
		// The stored value 1 forces the compatible path and 0 rules it out. Any other value,
		// including the default -1 when the preference is missing, leaves the choice to the brand,
		// and only Oppo and Vivo count as compatible.
		int learnIrSuccess = MainApplication.getSharedPreferencesUtil().getInt(
				"Compatible", -1);
		boolean compatible = false;
		if (learnIrSuccess == 1) {
			compatible = true;
		} else if (learnIrSuccess == 0) {
			compatible = false;
		} else {
			if (Globals.myPhone.isOppo() || Globals.myPhone.isVivo())
				compatible = true;
		}
		// GN9006 takes the compatible path whatever the preference says.
		if (compatible || Globals.myPhone.modelName().contains("GN9006")) {
			patternInUS = processPattern(pattern, keyCode);
			// Forces the final gap to 140000; for the MI 3 and K50- layouts that is the gap after
			// the added 10 pulse.
			patternInUS[patternInUS.length - 1] = 140000;
			mData = mAudioDataGen.getStereoDataFromPattern(frequencyInHZ,
					threshold, patternInUS, mBestVolume, 10);
		} else {
			// These devices send the pattern without processPattern, with 10 µs added to each on
			// time by the native code. All other devices get processPattern with nothing added.
			if (Globals.myPhone.isMate8() || Globals.myPhone.isSamsungA3() || Globals.myPhone.isSamsungC5() || Globals.myPhone.isHuaweiP9()) {
				mData = mAudioDataGen.getStereoDataFromPattern(frequencyInHZ, threshold, pattern, mBestVolume, 10);
			} else {
				patternInUS = processPattern(pattern, keyCode);
				mData = mAudioDataGen.getStereoDataFromPattern(frequencyInHZ, threshold, patternInUS, mBestVolume, 0);
			}
		}
		// Playback runs on its own thread, so the caller does not block while the blocking
		// streaming write runs.
		new Thread(new AudioTrackFThread()).start();
		
	}

	/**
	 * Sets the music volume and then plays mData once on the shared track.
	 */
	class AudioTrackFThread implements Runnable {
		@Override
		public void run() {
			// 在播放音频前，先设置好音量
			int vCurrent = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			// The device's maximum is replaced by fixed values on some Samsung models and on "PRO
			// 6".
			int vMax = Globals.myPhone.maxMusicVolume();
			if (Globals.myPhone.modelName().contains("SM-G925") || Globals.myPhone.modelName().contains("SM-G920")) {
				vMax = 13;
			} else if (Globals.myPhone.modelName().contains("SM-A")) {
				vMax = 14;
			} else if (Globals.myPhone.modelName().contains("PRO 6")) {
				vMax = 45;
			}
			// The volume is set only when the current level differs from the target.
			if (vCurrent != vMax) {
				boolean showVolUi = false;
				if (Globals.myPhone.shouldShowVolUiFlag()) {
					// mFirstTime stays true until a run finds the volume already at the target.
					// Until then the volume UI can show on every change, and on LeTV phones it can
					// always show.
					if (mFirstTime || Globals.myPhone.brandName().equalsIgnoreCase("LeTV"))
						showVolUi = true;
				}
				// A flag of 1 equals AudioManager.FLAG_SHOW_UI, and 0 changes the volume with no
				// UI.
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vMax, showVolUi ? 1 : 0);
			} else {
				mFirstTime = false;
			}

			// 播放音频数据
			mAudioTrack.play();
			// Writes the whole sample array. flush, stop and release follow, so the track's
			// resources are freed after this write.
			mAudioTrack.write(mData, 0, mData.length);
			mAudioTrack.flush();
			mAudioTrack.stop();
			mAudioTrack.release();
		}
	}
}
