package com.renvolor.service;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.renvolor.Globals;
import com.renvolor.R;
import com.renvolor.data.UserDevice;
import com.renvolor.tv.TvGuideActivity;
import com.renvolor.util.GrammarTree;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The speech front end of the remote screens and the TV guide. While a screen shows it listens
 * through Android's SpeechRecognizer; a sentence of res/raw/voice_grammar becomes the command map
 * that VoiceActionService runs (attr, attrType, attrValue) for the screen's device or the device
 * the sentence names, and in the TV guide a channel name changes the channel.
 */
public class VoiceService {

	/**
	 * A grammar rule goes into the command map only when its name before the first dot is one of
	 * these keys.
	 */
	private static final List<String> KEYS = Arrays.asList("attr", "attrValue", "service", "channel");
	/** Spoken words and the values the command map holds for them. */
	private static final String[][] WORDS = {{"打开", "开"}, {"开机", "开"}, {"关闭", "关"}, {"关机", "关"},
			{"调高", "+"}, {"升高", "+"}, {"加", "+"}, {"大", "+"}, {"下一个", "+"},
			{"调低", "-"}, {"降低", "-"}, {"减", "-"}, {"小", "-"}, {"上一个", "-"},
			{"电视", "TV"}, {"空调", "AC"}};
	private static final List<String> NUMBERS = new ArrayList<String>();

	private static SpeechRecognizer recognizer;
	private static Context listening;

	static {
		// 0 to 999: every internal grammar node except channel accepts exactly these words.
		for (int i = 0; i < 1000; i++) {
			NUMBERS.add(String.valueOf(i));
		}
	}

	public static void start(Context context) {
		// Without the microphone permission nothing listens, and no message is shown.
		if (context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		// Destroys the previous screen's recognizer first, so only one is ever alive.
		stop(listening);
		listening = context;
		recognizer = SpeechRecognizer.createSpeechRecognizer(context);
		recognizer.setRecognitionListener(new Listener());
		listen();
	}

	/**
	 * Only the screen that started listening stops it: the next screen starts before the last one
	 * stops.
	 */
	public static void stop(Context context) {
		if (recognizer != null && context == listening) {
			recognizer.destroy();
			recognizer = null;
			listening = null;
		}
	}

	private static void listen() {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
		// Up to five alternatives; onResults tries them in order.
		intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
		recognizer.startListening(intent);
	}

	/**
	 * Runs what the sentence says; false when it is not a command or there is no device for it.
	 */
	static boolean perform(final Context context, String sentence) {
		// Only the TV guide has channels; on any other screen the channel rule gets an empty word
		// list.
		final List<String> channels = context instanceof TvGuideActivity
				? ((TvGuideActivity) context).listChannelNames() : new ArrayList<String>();
		List<String> spokenChannels = new ArrayList<String>();
		for (String channel : channels) {
			spokenChannels.add(spoken(channel));
		}
		GrammarTree tree = new GrammarTree();
		// The grammar is read again and rebuilt for every sentence tried.
		tree.buildTree(context.getResources().openRawResource(R.raw.voice_grammar));
		for (GrammarTree.TreeNode node : tree.getTreeInternalNodes()) {
			node.rebuildLeafChilds(node.getName().equals("channel") ? spokenChannels : NUMBERS);
		}
		GrammarTree.TreeNode root = tree.match(spoken(sentence));
		if (root == null) {
			return false;
		}
		final Map<String, String> map = new HashMap<String, String>();
		collect(root, map);
		if (map.containsKey("channel")) {
			// spokenChannels runs parallel to channels, so the index maps the spoken form back to
			// the guide's own name.
			final String channel = channels.get(spokenChannels.indexOf(map.get("channel")));
			// The channel change runs on a new thread, not the recognizer's callback thread.
			new Thread() {
				@Override
				public void run() {
					((TvGuideActivity) context).gotoChannel(channel);
				}
			}.start();
			return true;
		}
		// Each pair is applied in turn over the whole value: "调高2" becomes "+2", "电视" becomes
		// "TV".
		for (String key : map.keySet()) {
			String value = map.get(key);
			for (String[] word : WORDS) {
				value = value.replace(word[0], word[1]);
			}
			map.put(key, value);
		}
		String value = map.get("attrValue");
		if (!map.containsKey("attr")) {
			// A sentence that names no attribute is taken as power on or off.
			map.put("attr", "开关");
		}
		// "26" is Integer, "+2" or "-" is Object(digital), anything else or no value is String.
		if (value == null) {
			map.put("attrType", "String");
		} else if (value.matches("\\d+")) {
			map.put("attrType", "Integer");
		} else if (value.startsWith("+") || value.startsWith("-")) {
			map.put("attrType", "Object(digital)");
		} else {
			map.put("attrType", "String");
		}

		UserDevice dev = null;
		// The screen's own device is used unless the sentence names a service such as TV or AC.
		if (!map.containsKey("service") && context instanceof Activity) {
			dev = Globals.getUserDevice(((Activity) context).getIntent().getLongExtra("device_id", -1));
		}
		// Otherwise the user's devices are searched by the map's keys.
		if (dev == null && Globals.getUserDevices() != null) {
			dev = Globals.searchEquipmentByKeys(map);
		}
		if (dev == null) {
			return false;
		}
		SerializableMap serializableMap = new SerializableMap();
		serializableMap.setMap(map);
		Bundle bundle = new Bundle();
		bundle.putSerializable("map", serializableMap);
		bundle.putSerializable("dev", dev);
		Intent intent = new Intent(context, VoiceActionService.class);
		intent.putExtra("bundle", bundle);
		context.startService(intent);
		return true;
	}

	/** Words as the grammar has them: no spaces or punctuation, and no 度 after a number ("26度" is
	 * 26, "CCTV-5" is CCTV5). */
	private static String spoken(String words) {
		return words.replaceAll("[\\s\\p{P}]", "").replaceAll("(\\d)度", "$1");
	}

	/** Puts the words each named rule of the parse matched under its key; attrValue.sign and
	 * attrValue.step together give, say, "调高2". */
	private static void collect(GrammarTree.TreeNode node, Map<String, String> map) {
		if (node.isLeaf()) {
			return;
		}
		// "attrValue.sign" and "attrValue.step" both go under attrValue, appended in parse order.
		String key = node.getName().split("\\.")[0];
		if (KEYS.contains(key) && node.getValue() != null) {
			map.put(key, map.containsKey(key) ? map.get(key) + node.getValue() : node.getValue());
		}
		if (node.getChilds() != null) {
			for (GrammarTree.TreeNode child : node.getChilds()) {
				collect(child, map);
			}
		}
	}

	private static class Listener implements RecognitionListener {

		@Override
		public void onResults(Bundle results) {
			ArrayList<String> sentences = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
			// Results that arrive after stop find listening null and run nothing.
			Context context = listening;
			if (sentences != null && context != null) {
				for (String sentence : sentences) {
					// The first alternative that runs as a command wins; the rest are dropped.
					if (perform(context, sentence)) {
						break;
					}
				}
			}
			// Listening starts again after every result unless stop destroyed the recognizer.
			if (recognizer != null) {
				listen();
			}
		}

		@Override
		public void onError(int error) {
			// Silence and unknown speech go on listening; any other error ends it.
			if (recognizer != null && (error == SpeechRecognizer.ERROR_NO_MATCH
					|| error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT)) {
				listen();
			}
		}

		@Override
		public void onReadyForSpeech(Bundle params) {
		}

		@Override
		public void onBeginningOfSpeech() {
		}

		@Override
		public void onRmsChanged(float rmsdB) {
		}

		@Override
		public void onBufferReceived(byte[] buffer) {
		}

		@Override
		public void onEndOfSpeech() {
		}

		@Override
		public void onPartialResults(Bundle partialResults) {
		}

		@Override
		public void onEvent(int eventType, Bundle params) {
		}
	}
}
