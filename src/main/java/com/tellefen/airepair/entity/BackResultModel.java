/*
 * Response body with a single string result, filled from JSON by GsonTools, so the field names
 * must match the JSON keys.
 */
package com.tellefen.airepair.entity;

/**
 * 通用返回结果: result 为字符串(验证码、截止时间、头像地址等)
 */
public class BackResultModel {

	private String code;
	private String msg;
	private String result;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public String getResult() {
		return result;
	}
}
