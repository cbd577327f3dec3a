/*
 * Wraps one string key; FIELD_KEY is 0 written in base 36, which is the string "0".
 */
package app.config;

import androidx.media3.common.util.Util;

public final class KeyedValue {

	public static final String FIELD_KEY;

	public final String key;

	static {
		String deviceInfo = Util.DEVICE_DEBUG_INFO;
		FIELD_KEY = Integer.toString(0, 36);
	}

	public KeyedValue(String key) {
		this.key = key;
	}

}
