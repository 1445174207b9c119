/*
 * Provides typed static getters and setters over the shared preferences opened in
 * AiRepairApplication.onCreate, keyed by the names in Constants. They hold the signed-in user's
 * profile, the location upload interval and the login flag. Every setter writes synchronously with
 * commit, so the value is on disk when the call returns. Any call made before the Application has
 * set preferences throws a NullPointerException. String getters return null when nothing is
 * stored.
 */
package com.tellefen.airepair;

import static com.tellefen.airepair.AiRepairApplication.preferences;

public class Setting {

	public static String getId() {
		return preferences.getString(Constants.ID, null);
	}

	public static void setId(String id) {
		preferences.edit().putString(Constants.ID, id).commit();
	}

	public static String getTelphone() {
		return preferences.getString(Constants.TELPHONE, null);
	}

	public static void setTelphone(String telphone) {
		preferences.edit().putString(Constants.TELPHONE, telphone).commit();
	}

	public static String getName() {
		return preferences.getString(Constants.NAME, null);
	}

	public static void setName(String name) {
		preferences.edit().putString(Constants.NAME, name).commit();
	}

	public static String getCompanyId() {
		return preferences.getString(Constants.COMPANY_ID, null);
	}

	public static void setCompanyId(String companyId) {
		preferences.edit().putString(Constants.COMPANY_ID, companyId)
				.commit();
	}

	public static String getCompanyName() {
		return preferences.getString(Constants.COMPANY_NAME, null);
	}

	public static void setCompanyName(String companyName) {
		preferences.edit().putString(Constants.COMPANY_NAME, companyName)
				.commit();
	}

	public static String getWorkTime() {
		return preferences.getString(Constants.WORK_TIME, null);
	}

	public static void setWorkTime(String workTime) {
		preferences.edit().putString(Constants.WORK_TIME, workTime).commit();
	}

	public static String getPortrait() {
		return preferences.getString(Constants.PORTRAIT, null);
	}

	public static void setPortrait(String portrait) {
		preferences.edit().putString(Constants.PORTRAIT, portrait).commit();
	}

	/**
	 * Returns 60 when no interval is stored, including after cleanAllPreference removes the key.
	 */
	public static int getPositioning() {
		return preferences.getInt(Constants.POSITIONING, 60);
	}

	public static void setPositioning(int positioning) {
		preferences.edit().putInt(Constants.POSITIONING, positioning).commit();
	}

	/**
	 * Returns false when the flag has never been written.
	 */
	public static boolean getIsLoginInFlag() {
		return preferences.getBoolean(Constants.IS_LOGIN_IN, false);
	}

	public static void setIsLoginInFlag(boolean isLoginInFlag) {
		preferences.edit().putBoolean(Constants.IS_LOGIN_IN, isLoginInFlag)
				.commit();
	}
	/**
	 * 清空登录用户数据
	 */
	public static void cleanAllPreference() {
		preferences.edit().remove(Constants.ID).commit();
		preferences.edit().remove(Constants.NAME).commit();
		preferences.edit().remove(Constants.COMPANY_ID).commit();
		preferences.edit().remove(Constants.COMPANY_NAME).commit();
		preferences.edit().remove(Constants.WORK_TIME).commit();
		preferences.edit().remove(Constants.PORTRAIT).commit();
		preferences.edit().remove(Constants.POSITIONING).commit();
		preferences.edit().remove(Constants.IS_LOGIN_IN).commit();
		// Writes false back after the removal above, so the flag is stored again as an explicit
		// false rather than left absent.
		Setting.setIsLoginInFlag(false);
	}
}
