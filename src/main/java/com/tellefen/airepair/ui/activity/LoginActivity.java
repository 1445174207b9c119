/*
 * Login screen. onCreate first checks the stored login flag and goes straight to MainActivity if
 * it is set; otherwise it builds the form and prefills the phone number from Setting. A button
 * click validates both fields and posts the phone number with an MD5 hash of the password. On a
 * success code it copies the returned user into Setting, sets the login flag and opens
 * MainActivity, finishing this screen.
 */
package com.tellefen.airepair.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.tellefen.airepair.Constants;
import com.tellefen.airepair.R;
import com.tellefen.airepair.Setting;
import com.tellefen.airepair.entity.BackResultModel;
import com.tellefen.airepair.entity.LoginModel;
import com.tellefen.airepair.entity.UserModel;
import com.tellefen.airepair.util.GsonTools;
import com.tellefen.airepair.util.HttpUtil;
import com.tellefen.airepair.util.LogUtil;
import com.tellefen.airepair.util.MD5;
import com.tellefen.airepair.view.CustomHintDialog;
import com.tellefen.airepair.widget.TopBarTitle;
import com.lidroid.xutils.http.RequestParams;

/**
 * 登录
 */
public class LoginActivity extends Activity {

	public static final String TAG = "LoginActivity";
	private TopBarTitle tbt;
	private EditText et_telphone, et_password;
	private Button btn_login;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 已登录时直接进入主页
		if (Setting.getIsLoginInFlag()) {
			startMain();
			// Returning before setContentView avoids inflating a layout for an activity that
			// startMain has already finished.
			return;
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		initView();
		addListener();

		tbt.setLeft(false);
		tbt.setRight(false);
		tbt.setTitleText("登录");
	}

	/**
	 * 初始化View组件
	 */
	private void initView() {
		tbt = findViewById(R.id.tbt);
		et_telphone = findViewById(R.id.et_telphone);
		et_password = findViewById(R.id.et_password);
		btn_login = findViewById(R.id.btn_login);
		// 修改帐号后保留的手机号
		if (Setting.getTelphone() != null) {
			et_telphone.setText(Setting.getTelphone());
		}
	}

	/**
	 * 添加监听器
	 */
	private void addListener() {
		btn_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String telphone = et_telphone.getText().toString().trim();
				String password = et_password.getText().toString().trim();
				// Both values are trimmed first, so a field holding only spaces counts as empty;
				// the phone is checked first, so when both are empty only the phone message shows.
				if (TextUtils.isEmpty(telphone)) {
					CustomHintDialog.showCustomHintDialog(LoginActivity.this, "手机号不能为空");
				} else if (TextUtils.isEmpty(password)) {
					CustomHintDialog.showCustomHintDialog(LoginActivity.this, "密码不能为空");
				} else {
					login(telphone, password);
				}
			}
		});
	}

	/**
	 * 登录
	 */
	private void login(String telphone, String password) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("telphone", telphone);
		// Only the 32-character MD5 hex of the password is sent, not the typed text.
		params.addBodyParameter("password", MD5.getMD5Code(password));
		HttpUtil.httpPost(Constants.LOGIN, params, new HttpUtil.HttpCallBack() {

			@Override
			public void callSuccessBack(String result) {
				// An empty body, or one GsonTools cannot parse, shows nothing to the user.
				if (!TextUtils.isEmpty(result)) {
					LoginModel loginModel = GsonTools.changeJsonToBean(result, LoginModel.class);
					if (loginModel != null) {
						// Success needs both the success code and a non-null user; a success code
						// with no result falls to the else branch and shows msg.
						if (Constants.SUCCESS_CODE.equals(loginModel.getCode()) && loginModel.getResult() != null) {
							LogUtil.i(TAG, "登录成功:" + result);
							UserModel user = loginModel.getResult();
							Setting.setId(user.getId());
							Setting.setTelphone(user.getTelphone());
							Setting.setName(user.getName());
							Setting.setCompanyId(user.getCompany_id());
							Setting.setCompanyName(user.getCompany_name());
							Setting.setWorkTime(user.getWork_time());
							Setting.setPortrait(user.getPortrait());
							Setting.setPositioning(user.getPositioning());
							// The flag is set after all the profile fields, so a later launch that
							// trusts it finds them stored.
							Setting.setIsLoginInFlag(true);
							startMain();
						} else {
							LogUtil.i(TAG, "登录失败:" + result);
							CustomHintDialog.showCustomHintDialog(LoginActivity.this, loginModel.getMsg());
						}
					}
				}
			}

			@Override
			public void callFailureBack(String result) {
				LogUtil.i(TAG, "登录失败:" + result);
				// The failure string is the request error message from HttpUtil; it is shown only
				// if it parses as a BackResultModel body.
				if (!TextUtils.isEmpty(result)) {
					BackResultModel resultModel = GsonTools.changeJsonToBean(result, BackResultModel.class);
					if (resultModel != null) {
						CustomHintDialog.showCustomHintDialog(LoginActivity.this, resultModel.getMsg());
					}
				}
			}
		});
	}

	/**
	 * finish removes the login screen from the back stack, so Back from MainActivity does not
	 * return here.
	 */
	private void startMain() {
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
