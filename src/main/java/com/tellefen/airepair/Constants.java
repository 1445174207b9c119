/*
 * Holds the shared-preference keys that Setting uses for the signed-in user's data. It also holds
 * the server endpoint URLs and the TaskStatus enum, which pairs each task status code with its
 * display text.
 */
package com.tellefen.airepair;

public class Constants {

	/**
	 * Kept as a String, so comparing against it needs String equality, not numeric comparison.
	 */
	public static final String SUCCESS_CODE = "200";
	/**
	 * Preference key for the boolean login flag, read and written through Setting.getIsLoginInFlag
	 * and setIsLoginInFlag.
	 */
	public static final String IS_LOGIN_IN = "isLoginIn";
	/**
	 * 登录用户ID
	 */
	public static final String ID = "id";
	/**
	 * 登录用户手机号码
	 */
	public static final String TELPHONE = "telphone";
	/**
	 * 登录用户名称
	 */
	public static final String NAME = "name";
	/**
	 * 登录用户所属公司ID
	 */
	public static final String COMPANY_ID = "company_id";
	/**
	 * 登录用户所属公司名称
	 */
	public static final String COMPANY_NAME = "company_name";
	/**
	 * 登录用户所属公司工作时间
	 */
	public static final String WORK_TIME = "work_time";
	/**
	 * 登录用户头像
	 */
	public static final String PORTRAIT = "portrait";
	/**
	 * 上传地理位置时间间隔
	 */
	public static final String POSITIONING = "positioning";

	/**
	 * 登录接口
	 */
	public static final String LOGIN = "http://service.example/api/user/login.html";
	/**
	 * 获取验证码
	 */
	public static final String GET_CONFIRM_CODE = "http://service.example/api/user/captcha.html";
	/**
	 * 任务列表
	 */
	public static final String TASK_LIST = "http://service.example/api/list/lists.html";
	/**
	 * 上传地理位置
	 */
	public static final String UPLOAD_POSITION = "http://service.example/api/user/positioning.html";
	/**
	 * 任务详情接口
	 */
	public static final String TASK_DETAIL = "http://service.example/api/list/details.html";
	/**
	 * 修改任务状态接口
	 */
	public static final String MODIFY_TASK_STATUS = "http://service.example/api/list/status.html";
	/**
	 * 上传任务消息反馈
	 */
	public static final String INSERT_TASK_REMARK = "http://service.example/api/list/remark.html";
	/**
	 * 上传头像图片
	 */
	public static final String UPLOAD_IMAGE = "http://service.example/api/user/portrait.html";
	/**
	 * 修改呢称
	 */
	public static final String UPDATE_NAME = "http://service.example/api/user/modify.html";
	/**
	 * 修改密码
	 */
	public static final String MODIFY_PWD = "http://service.example/api/user/modifypassword.html";
	/**
	 * 修改手机号码
	 */
	public static final String MODIFY_TELPHONE = "http://service.example/api/user/modifybinding.html";
	/**
	 * 提醒列表
	 */
	public static final String REMIND_LIST = "http://service.example/api/list/message.html";
	/**
	 * 任务时间期限
	 */
	public static final String DEAD_LINE = "http://service.example/api/list/deadline.html";
	/**
	 * 任务状态标志: 待接受、已拒绝、未完成、已服务、已审核、申请关闭、已关闭
	 */
	public static enum TaskStatus {
		/**
		 * Codes run from "1" to "7" in declaration order, so ordinal() + 1 equals the numeric
		 * code. For example, WWC has ordinal 2 and code "3". Looking a constant up from a code
		 * string still means comparing statusCode with equals.
		 */
		DJS("1", "待接受"), YJJ("2", "已拒绝"), WWC("3", "未完成"), YFW("4", "已服务"), YSH("5", "已审核"), SQGB("6", "申请关闭"), YGB("7", "已关闭");
		private String statusCode;
		private String statusText;

		/**
		 * Each constant keeps a code string and its display text, both fixed at class load.
		 */
		private TaskStatus(String statusCode, String statusText) {
			this.statusCode = statusCode;
			this.statusText = statusText;
		}

		public String getStatusCode() {
			return statusCode;
		}

		/**
		 * The setters change the enum constant itself, which is shared. A change is therefore seen
		 * by every user of that constant for the rest of the process.
		 */
		public void setStatusCode(String statusCode) {
			this.statusCode = statusCode;
		}

		public String getStatusText() {
			return statusText;
		}

		public void setStatusText(String statusText) {
			this.statusText = statusText;
		}

		

	}
}
