/*
 * Logged-in user profile parsed from the login response. Every field is a string except
 * positioning, which is an int, and LoginActivity stores each field through Setting after a
 * successful login.
 */
package com.tellefen.airepair.entity;

/**
 * 登录用户
 */
public class UserModel {
	private String id;
	private String telphone;
	private String name;
	private String company_id;
	private String company_name;
	private String work_time;
	private String portrait;
	private int positioning;

	public String getId() {
		return id;
	}

	public String getTelphone() {
		return telphone;
	}

	public String getName() {
		return name;
	}

	public String getCompany_id() {
		return company_id;
	}

	public String getCompany_name() {
		return company_name;
	}

	public String getWork_time() {
		return work_time;
	}

	public String getPortrait() {
		return portrait;
	}

	public int getPositioning() {
		return positioning;
	}
}
