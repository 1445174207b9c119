/*
 * One reminder entry parsed from JSON, with every field kept as a string, including id, list_id
 * and status; there are no setters, so values come only from deserialization.
 */
package com.tellefen.airepair.entity;

/**
 * 消息提醒, status 为 "0" 表示未读
 */
public class RemindModel {

	private String id;
	private String list_id;
	private String username;
	private String portrait;
	private String message;
	private String create_time;
	private String status;

	public String getId() {
		return id;
	}

	public String getList_id() {
		return list_id;
	}

	public String getUsername() {
		return username;
	}

	public String getPortrait() {
		return portrait;
	}

	public String getMessage() {
		return message;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getStatus() {
		return status;
	}
}
