/*
 * libPatternGen, part 2: the audio data behind com.renvolor.hardware.AudioDataGen.
 *
 * The audio-jack transmitter carries two infrared diodes across the left and right channels.
 * While the pattern is on, the two channels play a sine of half the carrier frequency in
 * opposite phase, so the diodes take turns and flash at the carrier frequency; while it is off,
 * both are silent. The result is 44.1 kHz 16-bit PCM, left and right interleaved.
 *
 * getStereoDataFromPattern(frequencyInHZ, threshold, pattern, volume, adjustTime):
 *   frequencyInHZ  the carrier frequency;
 *   threshold      microseconds of silence before the signal, for phones whose output needs
 *                  that long to settle before the first mark would come through whole;
 *   pattern        microseconds, on and off by turns, starting with on;
 *   volume         the peak level in percent of full scale;
 *   adjustTime     microseconds added to each on time and taken from the off time after it.
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>

#define SAMPLE_RATE 44100

static long sample_at(double us) { return (long) (us * SAMPLE_RATE / 1000000.0 + 0.5); }

JNIEXPORT jshortArray JNICALL Java_com_renvolor_hardware_AudioDataGen_getStereoDataFromPattern(
		JNIEnv *env, jobject self, jint frequencyInHZ, jint threshold, jintArray pattern,
		jint volume, jint adjustTime) {
	jsize n = pattern == NULL ? 0 : (*env)->GetArrayLength(env, pattern);
	jint *us = n > 0 ? (*env)->GetIntArrayElements(env, pattern, NULL) : NULL;
	double total = threshold > 0 ? threshold : 0;
	for (jsize i = 0; i < n; i++)
		total += abs(us[i]);
	long frames = sample_at(total);
	short *pcm = calloc(frames > 0 ? 2 * frames : 1, sizeof(short));
	if (pcm == NULL) {
		if (us != NULL)
			(*env)->ReleaseIntArrayElements(env, pattern, us, JNI_ABORT);
		return NULL;
	}

	double level = 32767.0 * (volume < 0 ? 0 : volume > 100 ? 100 : volume) / 100.0;
	double step = M_PI * frequencyInHZ / 2.0 / SAMPLE_RATE; /* half the phase step of the tone */
	double t = threshold > 0 ? threshold : 0;
	long carry = 0; /* what the last on time took from the off time after it */
	for (jsize i = 0; i < n; i++) {
		long d = abs(us[i]);
		if (i % 2 == 0) {
			carry = (d + adjustTime < 0) ? -d : adjustTime;
			if (i + 1 < n && carry > abs(us[i + 1]))
				carry = abs(us[i + 1]);
			d += carry;
			long start = sample_at(t), end = sample_at(t + d);
			if (end > frames)
				end = frames;
			for (long k = start; k < end; k++) {
				/* sampled in the middle of each step, as the test tone player does */
				short v = (short) (level * sin((2 * (k - start) + 1) * step));
				pcm[2 * k] = v;
				pcm[2 * k + 1] = (short) -v;
			}
		} else {
			d -= carry;
		}
		t += d;
	}
	if (us != NULL)
		(*env)->ReleaseIntArrayElements(env, pattern, us, JNI_ABORT);

	jshortArray out = (*env)->NewShortArray(env, (jsize) (2 * frames));
	if (out != NULL && frames > 0)
		(*env)->SetShortArrayRegion(env, out, 0, (jsize) (2 * frames), pcm);
	free(pcm);
	return out;
}
