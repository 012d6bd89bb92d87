/*
 * Runs decoding on its own looper thread. The constructor builds the hint table from the requested
 * formats, character set and point callback. run() creates a DecodeHandler bound to this thread.
 * getHandler() waits on a one-count latch, so callers get the handler only after run() has created
 * it.
 */
package com.brareza.Zxing.Demo.decoding;

import android.os.Handler;
import android.os.Looper;

import com.a.a.e_2;
import com.a.a.o;
import com.brareza.Zxing.Demo.CaptureActivity;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

final class DecodeThread extends Thread {

	private final CaptureActivity activity;
	private final Hashtable hints;
	private Handler handler;
	private final CountDownLatch handlerReady;

	DecodeThread(CaptureActivity activity, Vector decodeFormats, String characterSet, o resultPointCallback) {

		this.activity = activity;
		handlerReady = new CountDownLatch(1);

		hints = new Hashtable<>(3);

		// No formats given: decode all one-dimensional formats, QR codes and Data Matrix
		if ((decodeFormats == null) || decodeFormats.isEmpty()) {
			// A new vector leaves the shared DecodeFormats groups unchanged when they are merged.
			decodeFormats = new Vector();
			decodeFormats.addAll(DecodeFormats.allOneDFormats);
			decodeFormats.addAll(DecodeFormats.qrFormats);
			decodeFormats.addAll(DecodeFormats.dataMatrixFormats);
		}

		hints.put(e_2.c, decodeFormats);

		if (characterSet != null) {
			hints.put(e_2.e, characterSet);
		}

		// Hashtable rejects null values, so this put throws if the callback is null.
		hints.put(e_2.h, resultPointCallback);
	}

	// Blocks until run() has created the handler on this thread
	Handler getHandler() {
		try {
			// If the wait is interrupted, it ends early and the returned handler may still be
			// null.
			handlerReady.await();
		} catch (InterruptedException ie) {
		}
		return handler;
	}

	@Override
	public void run() {
		Looper.prepare();

		handler = new DecodeHandler(activity, hints);
		// The latch is counted down only after the field is assigned, so a caller released by it
		// never sees a null handler.
		handlerReady.countDown();

		Looper.loop();
	}
}
