/*
 * Reads and writes single values in named private preference files, storing only booleans and
 * strings.
 */
package com.quanoria.paper.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 类描述:SharedPreferences工具，按文件名存取
 */
public class SPUtils {

	/**
	 * 保存数据，布尔值或文本
	 */
	public static void put(Context context, String file, String key, Object object) {
		SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else {
			// Everything that is not a Boolean is stored as text, e.g. 5 becomes "5", so it must
			// be read back with a String default.
			editor.putString(key, String.valueOf(object));
		}
		editor.commit();
	}

	/**
	 * 读取数据，类型由默认值决定
	 */
	public static Object get(Context context, String file, String key, Object defaultObject) {
		SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		}
		// Any default that is not a Boolean is cast to String, so defaults must be Boolean or
		// String.
		return sp.getString(key, (String) defaultObject);
	}

	/**
	 * 清除文件中的所有数据
	 */
	public static void clear(String file, Context context) {
		SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		sp.edit().clear().commit();
	}
}
