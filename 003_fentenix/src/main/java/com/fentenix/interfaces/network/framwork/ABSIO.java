/*
 * Base class for protocol JSON structures, with static helpers that build a single structure or an
 * array of them from JSON. Subclasses implement `writeTo` and `readFrom`. The decoders swallow
 * errors and return null (or the part read so far), so callers must check what they get back.
 */
package com.fentenix.interfaces.network.framwork;

import java.lang.reflect.Array;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 协议中所有可读写的 json 结构的基类
 */
public abstract class ABSIO {

	public abstract JSONObject writeTo(JSONObject obj) throws JSONException;

	public abstract void readFrom(JSONObject obj) throws JSONException;

	/**
	 * 由 json 生成结构; json 为空时返回 null. readFrom 中途出错时返回已读到的部分
	 */
	public static <T extends ABSIO> T decodeSchema(Class<T> cls, JSONObject json) {
		if (json == null) {
			return null;
		}
		T schema = null;
		try {
			// `newInstance` needs a public no-argument constructor; if it fails, the general catch
			// returns null.
			schema = cls.newInstance();
			schema.readFrom(json);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return schema;
	}

	/**
	 * 由 parent 中 key 对应的 json 数组生成结构数组; 没有该数组时返回 null
	 */
	@SuppressWarnings("unchecked")
	public static <T extends ABSIO> T[] decodeSchemaArray(Class<T> cls, String key, JSONObject parent) {
		if (parent == null || !parent.has(key)) {
			return null;
		}
		// A key that exists but does not hold an array also gives null.
		JSONArray array = parent.optJSONArray(key);
		if (array == null) {
			return null;
		}
		T[] result = (T[]) Array.newInstance(cls, array.length());
		for (int i = 0; i < array.length(); i++) {
			// Entries that are not objects become null elements, so the result keeps the same
			// length as the JSON array.
			result[i] = decodeSchema(cls, array.optJSONObject(i));
		}
		return result;
	}
}
