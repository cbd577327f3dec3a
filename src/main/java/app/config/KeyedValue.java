package app.config;

import util.PlatformUtil;

public final class KeyedValue {

	public static final String FIELD_KEY;

	public final String key;

	static {
		String deviceInfo = PlatformUtil.DEVICE_INFO;
		FIELD_KEY = Integer.toString(0, 36);
	}

	public KeyedValue(String key) {
		this.key = key;
	}

}
