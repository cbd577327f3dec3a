/*
 * Holds a lock object that is either created by the holder or supplied by the caller.
 */
package app.core;

import entries.TimedChannelEntry;

import handlers.IndexedHandlerCallback;

import android.os.Handler;
import android.os.Looper;

import streams.StreamSource;

import com.bumptech.glide.c_2;

import java.util.HashMap;

import results.BuiltComponent;
import results.ResolvedState;

public final class MainThreadHolder {

	public static MainThreadHolder instance;
	public final Object lock;

	public MainThreadHolder(int mode) {
		switch (mode) {
			case 2:
				lock = new Object();
				// Mode 2 also builds a Handler on the main looper with a callback that receives
				// this holder. The Handler itself is not kept.
				new Handler(Looper.getMainLooper(), new IndexedHandlerCallback(1, this));
				return;
			default:
				lock = new Object();
				return;
		}
	}

	// Always ends in a NullPointerException.
	public static BuiltComponent buildDefault(c_2 builder) {
		new TimedChannelEntry(26);
		builder.getClass();
		new HashMap<>();
		throw null;
	}

	public ResolvedState resolveState(StreamSource source) {
		// Only checks that payload is non-null, throwing NullPointerException if it is null. The
		// result is DEFAULT either way.
		source.payload.getClass();
		source.payload.getClass();
		return ResolvedState.DEFAULT;
	}

	public MainThreadHolder(Object value) {
		lock = value;
	}
}
