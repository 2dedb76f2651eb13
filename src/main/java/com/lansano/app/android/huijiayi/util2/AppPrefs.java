package com.lansano.app.android.huijiayi.util2;

import android.content.Context;

/**
 * Writes app preferences into the store that {@link PreferenceHelper} reads.
 */
public class AppPrefs {

	/**
	 * Writes to the same store PreferenceHelper reads from, so values put here are read back
	 * there.
	 */
	public static void putValue(Context context, String key, Object value) {
		PreferenceHelper.putValue(context, key, value);
	}
}
