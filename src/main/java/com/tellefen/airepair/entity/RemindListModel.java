/*
 * Reminder list response body parsed from JSON; result holds the RemindModel entries and stays
 * null if the key is absent.
 */
package com.tellefen.airepair.entity;

import java.util.List;

/**
 * 消息提醒列表返回结果
 */
public class RemindListModel {

	private String code;
	private String msg;
	private List<RemindModel> result;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public List<RemindModel> getResult() {
		return result;
	}
}
