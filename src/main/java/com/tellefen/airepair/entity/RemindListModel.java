package com.tellefen.airepair.entity;

import java.util.List;

/**
 * 消息提醒列表返回结果
 */
public class RemindListModel {

	private String code;
	private String msg;
	private List<RemindModel> result;

	public RemindListModel() {
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public List<RemindModel> getResult() {
		return result;
	}

	public void setResult(List<RemindModel> result) {
		this.result = result;
	}
}
