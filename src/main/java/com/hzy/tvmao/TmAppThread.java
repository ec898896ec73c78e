/*
 * Keeps static handlers for the main thread and for two background looper threads, and runs posted
 * tasks on them. init() must run before posting. Before init and after stop(), the handlers are
 * null and posts are silently dropped. Each posted task is wrapped so that any Throwable is logged
 * instead of propagating. The task's run time in milliseconds is logged once it finishes.
 */
package com.hzy.tvmao;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import com.hzy.tvmao.utils.LogUtil;

public final class TmAppThread {
	/**
	 * sUIHandler wraps the main looper, sIRHandler serves irPost on "irThread", and sTrkHandler
	 * serves bkgdPost on "bkgdThread".
	 */
	private static Handler sUIHandler, sIRHandler, sTrkHandler;
	private static final int DEFAULT_DELAY = 0;
	private static boolean isAppThreadStarted = false;

	/**
	 * Calling this again while started does nothing. Each start creates two background looper
	 * threads that stop() ends.
	 */
	public static void init() {
		if (isAppThreadStarted) {
			return;
		}
		isAppThreadStarted = true;
		HandlerThread lThrTrack = new HandlerThread("bkgdThread",
				Process.THREAD_PRIORITY_BACKGROUND);
		lThrTrack.start();
		HandlerThread lThrIr = new HandlerThread("irThread",
				Process.THREAD_PRIORITY_BACKGROUND);
		lThrIr.start();
		sUIHandler = new Handler(Looper.getMainLooper());
		sIRHandler = new Handler(lThrIr.getLooper());
		sTrkHandler = new Handler(lThrTrack.getLooper());
	}

	public static void stop() {
		if (isAppThreadStarted) {
			if (null != sIRHandler) {
				// Quitting a looper ends its thread, and any tasks still queued on it are
				// discarded without running.
				sIRHandler.getLooper().quit();
			}
			if (null != sTrkHandler) {
				sTrkHandler.getLooper().quit();
			}
			sUIHandler = null;
			sIRHandler = null;
			sTrkHandler = null;
			isAppThreadStarted = false;
		}
	}

	public static boolean uiThreadCheck() {
		return Looper.getMainLooper().getThread() == Thread.currentThread();
	}

	public static final void uiPost(Runnable run) {
		uiPost("UI Thread posting..", run, DEFAULT_DELAY);
	}

	public static final void irPost(Runnable run) {
		irPost("IR Thread posting..", run, DEFAULT_DELAY);
	}

	public static final void bkgdPost(Runnable run) {
		bkgdPost("TRK Thread posting..", run, DEFAULT_DELAY);
	}

	public static final void uiPost(Runnable run, final long delayMillis) {
		post(sUIHandler, "", run, delayMillis);
	}

	public static final void uiPost(String msg, Runnable run,
			final long delayMillis) {
		post(sUIHandler, msg, run, delayMillis);
	}

	public static final void irPost(String msg, Runnable run,
			final long delayMillis) {
		post(sIRHandler, msg, run, delayMillis);
	}

	public static final void bkgdPost(String msg, Runnable run,
			final long delayMillis) {
		post(sTrkHandler, msg, run, delayMillis);
	}

	private static final void post(Handler handler, final String msg,
			final Runnable run, final long delayMillis) {
		if (null == handler) {
			return;
		}
		handler.postDelayed(new Runnable() {
			public void run() {
				long time = System.nanoTime();
				try {
					run.run();
				} catch (Throwable e) {
					LogUtil.e(e.toString());
				} finally {
					// The nanosecond difference divided by 1,000,000 gives whole milliseconds. For
					// example, 2,500,000 ns is logged as "(2ms)" after the message, or after an
					// empty string when msg is null.
					LogUtil.d(new StringBuilder(
							null == msg ? "" : msg)
							.append(" (")
							.append((System.nanoTime() - time) / 1000000)
							.append("ms)").toString());
				}
			}
		}, delayMillis);
	}
}
