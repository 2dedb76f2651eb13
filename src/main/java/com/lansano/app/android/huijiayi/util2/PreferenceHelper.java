/*
 * Keeps one process-wide SecurePreferences store and offers typed put, get, remove and clear on
 * it. Every method first goes through getPreferences, which builds the store on first use with
 * double-checked locking on the volatile field. The Context of that first call is the one the
 * store is built with, and contexts passed later are ignored. Writes are committed with apply.
 */
package com.lansano.app.android.huijiayi.util2;

import android.content.Context;
import android.support.annotation.NonNull;

import com.securepreferences.SecurePreferences;

public class PreferenceHelper {
	private static volatile SecurePreferences prefs;

	/**
	 * 获取偏好存储单例（双重检查加锁）
	 */
	@NonNull
	public static SecurePreferences getPreferences(Context context) {
		SecurePreferences preferences = prefs;
		if (prefs == null) {
			synchronized (PreferenceHelper.class) {
				preferences = prefs;
				// The field is checked again inside the lock, so two threads that both passed the
				// first check still create only one store.
				if (prefs == null) {
					preferences = new SecurePreferences(context, "huijiayi", "HuiJiaYi");
					prefs = preferences;
				}
			}
		}
		return preferences;
	}

	/**
	 * put - value 到偏好存储
	 */
	public static void putValue(Context context, String key, Object putvalue) {
		SecurePreferences.Editor editor = getPreferences(context).edit();
		// The runtime type of putvalue picks the editor method. putvalue must not be null, because
		// the fallback calls toString on it; other types, such as a Double, are saved as strings
		// and can only be read back with a String default.
		if (putvalue instanceof String) {
			editor.putString(key, (String) putvalue);
		} else if (putvalue instanceof Integer) {
			editor.putInt(key, (Integer) putvalue);
		} else if (putvalue instanceof Boolean) {
			editor.putBoolean(key, (Boolean) putvalue);
		} else if (putvalue instanceof Float) {
			editor.putFloat(key, (Float) putvalue);
		} else if (putvalue instanceof Long) {
			editor.putLong(key, (Long) putvalue);
		} else {
			// 其他类型以 toString() 的结果保存
            editor.putString(key,putvalue.toString());
		}
		editor.apply();
	}

	/**
	 * 从偏好存储读取值，默认值的类型决定读取的类型；不支持的类型返回 null
	 */
	@SuppressWarnings("boxing")
	public static Object getValue(Context context, String key, Object getvalue) {
		SecurePreferences pref = getPreferences(context);
		// The default's runtime type must match the type the key was written with: a key stored
		// with 5 is read with a default such as 0. A null or unsupported default falls through to
		// return null.
		if (getvalue instanceof String) {
			return pref.getString(key, (String) getvalue);
		} else if (getvalue instanceof Integer) {
			return pref.getInt(key, (Integer) getvalue);
		} else if (getvalue instanceof Boolean) {
			return pref.getBoolean(key, (Boolean) getvalue);
		} else if (getvalue instanceof Float) {
			return pref.getFloat(key, (Float) getvalue);
		} else if (getvalue instanceof Long) {
			return pref.getLong(key, (Long) getvalue);
		}

		return null;
	}

	/**
	 * 从偏好存储中 remove 指定 key
	 */
	public static void remove(Context context, String key) {
		SecurePreferences.Editor editor = getPreferences(context).edit();
		editor.remove(key);
		editor.apply();
	}
	
	/**
     * clear 所有偏好存储
     */
    public static void clear(Context context) {
        SecurePreferences.Editor editor = getPreferences(context).edit();
        // Empties the whole shared store, so every caller of getPreferences sees it empty
        // afterwards.
        editor.clear();
        editor.apply();
    }
	
}
