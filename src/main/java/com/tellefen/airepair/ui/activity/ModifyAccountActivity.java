/*
 * Lets a logged-in user rebind the account to a new phone number in two requests. A click on the
 * get-code button or the voice-code row checks the new number, starts CountDownHelper on those two
 * views and posts a captcha request. A successful captcha response stores the server's result in
 * receptCode. The modify button then needs the typed code to equal receptCode and a non-empty
 * password. Only then does it post the old number from Setting, the new number, the code and the
 * hashed password. After the server confirms, the user is sent to LoginActivity and both this
 * screen and MainActivity.mainActivity are finished.
 */
package com.tellefen.airepair.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tellefen.airepair.Constants;
import com.tellefen.airepair.R;
import com.tellefen.airepair.Setting;
import com.tellefen.airepair.entity.BackResultModel;
import com.tellefen.airepair.util.CountDownHelper;
import com.tellefen.airepair.util.GsonTools;
import com.tellefen.airepair.util.HttpUtil;
import com.tellefen.airepair.util.LogUtil;
import com.tellefen.airepair.util.MD5;
import com.tellefen.airepair.view.CustomHintDialog;
import com.tellefen.airepair.widget.TopBarTitle;
import com.lidroid.xutils.http.RequestParams;

public class ModifyAccountActivity extends Activity implements View.OnClickListener {
	private EditText et_new_account, et_confirm_code, et_pwd;
	private Button btn_get_confirm_code, btn_modify_account;
	private LinearLayout ll_sound_code;
	private TopBarTitle tbt;
	/**
	 * Stays null until a captcha request returns the success code, so pressing modify before that
	 * always ends in the wrong-code hint; each later successful request overwrites it.
	 */
	private String receptCode = null; // 接收服务端发回的验证码

	public static final String TAG = "ModifyPasswordActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.modify_account);
		initView();
		addListener();

		tbt.setLeft(true);
		tbt.setRight(false);
		tbt.setTitleText("修改帐号");
		tbt.setLeftDrawable(getResources().getDrawable(R.mipmap.back_left));
		tbt.setTopBarSetOnClickListent(new TopBarTitle.TopBarSetOnClickListent() {

			@Override
			public void setRightBack() {

			}

			@Override
			public void setLeftBack() {
				finish();
			}
		});
	}

	/**
	 * 初始化View组件
	 */
	private void initView() {
		tbt = findViewById(R.id.tbt);
		et_new_account = findViewById(R.id.et_new_account);
		et_confirm_code = findViewById(R.id.et_confirm_code);
		et_pwd = findViewById(R.id.et_pwd);
		btn_get_confirm_code = findViewById(R.id.btn_get_confirm_code);
		btn_modify_account = findViewById(R.id.btn_modify_account);
		ll_sound_code = findViewById(R.id.ll_sound_code);
	}

	private void initData() {

	}

	/**
	 * 添加监听器
	 */
	private void addListener() {
		btn_get_confirm_code.setOnClickListener(this);
		btn_modify_account.setOnClickListener(this);
		ll_sound_code.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Read on every click; the modify branch sends it as the new number without repeating the
		// emptiness and length checks that the code branches apply.
		String newTelphone = et_new_account.getText().toString().trim();
		switch (v.getId()) {
		case R.id.btn_get_confirm_code:
			if (!TextUtils.isEmpty(newTelphone)) {
				// Only the length is checked, after trimming: eleven characters pass even if they
				// are not digits, while ten characters show the hint and send nothing.
				if (newTelphone.length() == 11) {
					// The countdown starts before the request is posted, so it runs even if the
					// request later fails.
					showDelayTime();
					// forget is always "1" on this screen; type "1" comes from the button and "2"
					// from the voice-code row.
					getConfirmCode(newTelphone, "1", "1");
				} else {
					CustomHintDialog.showCustomHintDialog(this, "请输入正确的手机号");
				}
			} else {
				CustomHintDialog.showCustomHintDialog(this, "手机号不能为空");
			}
			break;
		case R.id.btn_modify_account:
			String confirmCode = et_confirm_code.getText().toString().trim();
			String pwd = et_pwd.getText().toString().trim();
			if (TextUtils.isEmpty(confirmCode)) {
				CustomHintDialog.showCustomHintDialog(this, "验证码不能为空");
			} else {
				// The typed code must equal the last code received from the server;
				// TextUtils.isEmpty covers the null case, so with receptCode still null the
				// wrong-code hint is shown.
				if (!TextUtils.isEmpty(receptCode) && receptCode.equals(confirmCode)) {
					if (!TextUtils.isEmpty(pwd)) {
						// The old number comes from Setting, not from any field on this screen.
						modifyAccount(Setting.getTelphone(), newTelphone, confirmCode, pwd);
					} else {
						CustomHintDialog.showCustomHintDialog(this, "密码不能为空");
					}
				} else {
					CustomHintDialog.showCustomHintDialog(this, "验证码输入有误");
				}
			}
			break;
		case R.id.ll_sound_code:
			if (!TextUtils.isEmpty(newTelphone)) {
				if (newTelphone.length() == 11) {
					showDelayTime();
					getConfirmCode(newTelphone, "1", "2");
				} else {
					CustomHintDialog.showCustomHintDialog(this, "请输入正确的手机号");
				}
			} else {
				CustomHintDialog.showCustomHintDialog(this, "手机号不能为空");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 开启倒计时
	 */
	private void showDelayTime() {
		// A new helper is built on every code request and is given both the button and the
		// voice-code row, together with the label and the values 60 and 1.
		CountDownHelper countDownHelper = new CountDownHelper(btn_get_confirm_code, ll_sound_code, "获取验证码", 60, 1);
		countDownHelper.setOnFinishListener(new CountDownHelper.OnFinishListener() {

			@Override
			public void onFinish() {
				// When the helper reports finish, the button's left and right padding is set back
				// to 5.
				btn_get_confirm_code.setPadding(5, 0, 5, 0);

			}
		});
		countDownHelper.start();
	}

	/**
	 * 获取验证码
	 * 
	 * @param type
	 *            （1表示文字验证码,2表示语音验证码）
	 */
	private void getConfirmCode(String telphone, String forget, String type) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("telphone", telphone);
		params.addBodyParameter("forget", forget);
		params.addBodyParameter("type", type);
		HttpUtil.httpPost("http://api.service.example/api/user/captcha.html", params, new HttpUtil.HttpCallBack() {

			@Override
			public void callSuccessBack(String result) {
				if (null != result) {
					BackResultModel resultModel = GsonTools.changeJsonToBean(result,
							BackResultModel.class);
					if (resultModel != null) {
						// Only a code equal to Constants.SUCCESS_CODE stores the result; any other
						// code shows the server's msg, and a null body or a null parse result
						// shows nothing.
						if (Constants.SUCCESS_CODE.equals(resultModel.getCode())) {
							LogUtil.i(TAG, "获取验证码成功:" + result);
							receptCode = resultModel.getResult();
						} else {
							LogUtil.i(TAG, "获取验证码失败:" + result);
							CustomHintDialog.showCustomHintDialog(ModifyAccountActivity.this, resultModel.getMsg());
						}
					}

				}
			}

			@Override
			public void callFailureBack(String result) {
				LogUtil.i(TAG, "获取验证码失败:" + result);
				// The failure body is parsed with the same model so the server's msg can be shown;
				// a null body or a null parse result leaves the user with no message.
				if (null != result) {
					BackResultModel resultModel = GsonTools.changeJsonToBean(result,
							BackResultModel.class);
					if (resultModel != null) {
						CustomHintDialog.showCustomHintDialog(ModifyAccountActivity.this, resultModel.getMsg());
					}
				}
			}
		});
	}

	/**
	 * 修改手机号码
	 * 
	 * @param oldTelphone
	 *            原始手机号码
	 * @param newTelphone
	 *            修改后手机号码
	 * @param code
	 *            发到新号码的验证码, 由服务端核对
	 * @param pwd
	 *            登陆密码
	 */
	private void modifyAccount(String oldTelphone, final String newTelphone, String code, String pwd) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("telphone", oldTelphone);
		params.addBodyParameter("newtelphone", newTelphone);
		params.addBodyParameter("code", code);
		// The password is sent as the value returned by MD5.getMD5Code, not as the typed text.
		params.addBodyParameter("password", MD5.getMD5Code(pwd));
		HttpUtil.httpPost("http://api.service.example/api/user/modifybinding.html", params, new HttpUtil.HttpCallBack() {

			@Override
			public void callSuccessBack(String result) {
				if (null != result) {
					BackResultModel resultModel = GsonTools.changeJsonToBean(result,
							BackResultModel.class);
					if (resultModel != null) {
						if (Constants.SUCCESS_CODE.equals(resultModel.getCode())) {
							LogUtil.i(TAG, "手机号码修改成功:" + result);

							CustomHintDialog.showCustomHintDialog(ModifyAccountActivity.this, "修改帐号成功",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											// Inside the dialog handler the new number is stored
											// first, then preferences are cleared and
											// LoginActivity is started. This activity and the one
											// held in MainActivity.mainActivity are finished last.
											Setting.setTelphone(newTelphone);
											Setting.cleanAllPreference();
											Intent intent = new Intent(ModifyAccountActivity.this, LoginActivity.class);
											startActivity(intent);
											finish();
											MainActivity.mainActivity.finish();
										}
									});
						} else {
							LogUtil.i(TAG, "手机号码修改失败:" + result);
							CustomHintDialog.showCustomHintDialog(ModifyAccountActivity.this, resultModel.getMsg());
						}
					}

				}
			}

			@Override
			public void callFailureBack(String result) {
				LogUtil.i(TAG, "手机号码修改失败:" + result);
				if (null != result) {
					BackResultModel resultModel = GsonTools.changeJsonToBean(result,
							BackResultModel.class);
					if (resultModel != null) {
						CustomHintDialog.showCustomHintDialog(ModifyAccountActivity.this, resultModel.getMsg());
					}
				}
			}
		});
	}
}
