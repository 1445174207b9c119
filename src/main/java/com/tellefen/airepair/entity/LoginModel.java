/*
 * Login response body whose result is a UserModel; on success LoginActivity copies its fields into
 * Setting.
 */
package com.tellefen.airepair.entity;

/**
 * 登录接口返回
 */
public class LoginModel {
	private String code;
	private String msg;
	private UserModel result;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public UserModel getResult() {
		return result;
	}
}
