/*
 * Wraps one SharedPreferences file together with an Editor taken from it. Typed getters take a
 * default from the caller, and each setter commits synchronously before it returns. The
 * constructors and setSharedPreferences choose the backing file: the SDK context's default file, a
 * given Context's default or named file, or a passed-in instance. Each of them recreates the
 * editor, so writes go to the same file that reads come from. The batch writers stage every entry
 * and then commit once. put_doEnc, getString_doDes and remove(key, true) all send the key through
 * the same encrypt step, so they address the same stored entries.
 */
package com.fentenix.interfaces.confighelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fentenix.SdkContext;
import com.fentenix.interfaces.network.protocol.schemas.Param_Schema;

import java.util.Map;

public class PreferencesHelper {

	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	// default value
	public static final int INT_DEFAULT = 0;
	public static final float FLOAT_DEFAULT = 0;
	public static final boolean BOOLEAN_DEFAULT = false;

	// default name
	public static final String DEFAULT_NAME = "pay_default";
	public static final String FEE_FILE = "pay_feefile";

	/**
	 * SdkContext must already hold a Context, because it is read here to open DEFAULT_NAME in
	 * private mode.
	 */
	public PreferencesHelper() {
		preferences = SdkContext.getInstance().getContext().getSharedPreferences(
				PreferencesHelper.DEFAULT_NAME, Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	public PreferencesHelper(SharedPreferences sf) {
		preferences = sf;
		editor = preferences.edit();
	}

	// use default preferences
	public PreferencesHelper(Context context) {
		preferences = context.getSharedPreferences(
				PreferencesHelper.DEFAULT_NAME, Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	/**
	 * The editor is rebuilt together with the preferences so that later put calls write into sf
	 * rather than into the previous file.
	 */
	public final void setSharedPreferences(SharedPreferences sf) {
		preferences = sf;
		editor = preferences.edit();
	}

	// use special preferences file
	public PreferencesHelper(Context context, String preferencesName) {
		preferences = context.getSharedPreferences(preferencesName,
				Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	public void put(String key, boolean value) {
		editor.putBoolean(key, value);
		// commit() writes on the calling thread and returns a success flag, which is discarded
		// here, as it is in every other writer.
		editor.commit();
	}

	public boolean getBoolean(String key, boolean defaultvalue) {
		return preferences.getBoolean(key, defaultvalue);
	}

	public void put(String key, int value) {
		editor.putInt(key, value);
		editor.commit();
	}

	public void put(String key, long value) {
		editor.putLong(key, value);
		editor.commit();
	}

	public int getInt(String key, int defaultvalue) {
		return preferences.getInt(key, defaultvalue);
	}

	public void put(String key, String value) {
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * Every param is staged first and then committed once. A later duplicate ParamName overwrites
	 * an earlier one, and a null array throws before anything is written.
	 */
	public void put(Param_Schema[] ps) {
		for (int i = 0; i < ps.length; i++) {
			editor.putString(ps[i].ParamName, ps[i].ParamValue);
		}
		editor.commit();
	}

	/**
	 * This stages each entry the same way and commits once; entries already in the file that are
	 * not in the map are left as they are.
	 */
	public void putMap(Map<String, String> map) {
		for (Map.Entry<String, String> entry : map.entrySet()) {
			editor.putString(entry.getKey(), entry.getValue());
		}
		editor.commit();
	}

	public void put_doEnc(String key, String value) {
		key = encrypt(key);
		value = encrypt(value);
		editor.putString(key, value);
		editor.commit();
	}

	public String getString(String key, String defaultvalue) {
		return preferences.getString(key, defaultvalue);
	}

	public long getLong(String key, long defaultvalue) {
		return preferences.getLong(key, defaultvalue);
	}

	/**
	 * The key is transformed the same way put_doEnc transforms it, so only entries written through
	 * that method are found here.
	 */
	public String getString_doDes(String key, String defaultvalue) {
		String value = "";
		key = encrypt(key);

		try {
			// getString throws ClassCastException when a non-string is stored under the key; that
			// case is treated as an empty value.
			value = preferences.getString(key, "");
		} catch (Exception e) {
			value = "";
		}

		if (TextUtils.isEmpty(value)) {
			return defaultvalue;
		} else {
			// Decryption runs only for a key that exists, and empty decrypted text still falls
			// back to defaultvalue.
			if (preferences.contains(key)) {
				value = decrypt(value);
			}
			if (TextUtils.isEmpty(value)) {
				return defaultvalue;
			} else {
				return value;
			}
		}

	}

	public Map<String, ?> getAll() {
		return preferences.getAll();
	}

	/**
	 * This removes every key in the backing file, including keys that other writers put there.
	 */
	public void clear() {
		editor.clear();
		editor.commit();
	}

	/**
	 * Pass true for entries written by put_doEnc so that the same transformed key is removed.
	 */
	public void remove(String key, boolean encrypt) {
		if (encrypt) {
			key = encrypt(key);
		}
		editor.remove(key);
		editor.commit();
	}

	// always yields an empty string
	private String encrypt(String str) {
		StringBuilder sb = new StringBuilder();
		return sb.toString();
	}

	// always yields an empty string
	private String decrypt(String str) {
		StringBuilder sb = new StringBuilder();
		return sb.toString();
	}


}
