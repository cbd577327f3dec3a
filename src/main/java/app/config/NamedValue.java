/*
 * Pairs a string key with an int index. The field names are small numbers in base 36: FIELD_VALUE
 * is "0" and FIELD_DURATION_MS is "1".
 */
package app.config;

import androidx.media3.common.util.Util;

public final class NamedValue
		extends Object {

	public static final String FIELD_VALUE;
	public static final String FIELD_DURATION_MS;

	public final String key;
	public final int index;

	static {
		String deviceInfo = Util.DEVICE_DEBUG_INFO;
		FIELD_VALUE = Integer.toString(0, 36);
		FIELD_DURATION_MS = Integer.toString(1, 36);
	}

	public NamedValue(String key, int index) {
		this.key = key;
		this.index = index;
	}
}
