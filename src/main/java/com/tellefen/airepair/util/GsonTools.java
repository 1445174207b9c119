/*
 * Wraps one shared Gson instance and turns any parsing exception into a logged null result, so
 * callers must check for null.
 */
package com.tellefen.airepair.util;

import com.google.gson.Gson;

/**
 * JSON 转换工具
 */
public class GsonTools {

	private static final Gson gson = new Gson();

	/**
	 * 把 json 字符串转成对象, 解析失败返回 null
	 */
	public static <T> T changeJsonToBean(String json, Class<T> cls) {
		try {
			return gson.fromJson(json, cls);
		} catch (Exception e) {
			LogUtil.e("GsonTools", "json parse failed: " + e.getMessage());
			return null;
		}
	}
}
