/*
 * Changes the login password of the account whose number is stored in Setting. A click on the
 * modify button trims the three fields and checks them in order: old, new and confirm must be
 * non-empty, and new must equal confirm. The first failing check shows its hint, and only when all
 * pass is modifyPwd called. modifyPwd posts the number with both passwords hashed. A success
 * response shows a dialog whose confirm clears stored preferences, opens LoginActivity and
 * finishes this screen and MainActivity.mainActivity.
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

import com.tellefen.airepair.Constants;
import com.tellefen.airepair.R;
import com.tellefen.airepair.Setting;
import com.tellefen.airepair.entity.BackResultModel;
import com.tellefen.airepair.util.GsonTools;
import com.tellefen.airepair.util.HttpUtil;
import com.tellefen.airepair.util.LogUtil;
import com.tellefen.airepair.util.MD5;
import com.tellefen.airepair.view.CustomHintDialog;
import com.tellefen.airepair.widget.TopBarTitle;
import com.lidroid.xutils.http.RequestParams;

public class ModifyPasswordActivity extends Activity {

	private TopBarTitle tbt;
	private EditText et_old_pwd, et_new_pwd, et_confirm_new_pwd;
	private Button btn_modify_pwd;

	public static final String TAG = "ModifyPasswordActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.modify_password);
		initView();
		addListener();

		tbt.setLeft(true);
		tbt.setRight(false);
		tbt.setTitleText("修改登录密码");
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
		et_old_pwd = findViewById(R.id.et_old_pwd);
		et_new_pwd = findViewById(R.id.et_new_pwd);
		et_confirm_new_pwd = findViewById(R.id.et_confirm_new_pwd);
		btn_modify_pwd = findViewById(R.id.btn_modify_pwd);

	}

	private void initData() {

	}

	/**
	 * 添加监听器
	 */
	private void addListener() {
		// Only the modify button gets a listener here; the title bar's left action, set in
		// onCreate, just finishes the screen.
		btn_modify_pwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String oldPwd = et_old_pwd.getText().toString().trim();
				String newPwd = et_new_pwd.getText().toString().trim();
				String confirmNewPwd = et_confirm_new_pwd.getText().toString().trim();
				// Only the lengths are logged, not the password text.
				LogUtil.i(TAG, "【oldPwd.length=" + oldPwd.length() + ",newPwd.length=" + newPwd.length()
						+ ",confirmNewPwd.length=" + confirmNewPwd.length() + "】");
				// Trimmed values are tested, so a field of only spaces counts as empty; for
				// example old "abc", new "x1", confirm "x2" passes all three length checks and
				// stops at the mismatch hint.
				if (oldPwd.length() > 0) {
					if (newPwd.length() > 0) {
						if (confirmNewPwd.length() > 0) {
							if (newPwd.equals(confirmNewPwd)) {
								modifyPwd(oldPwd, newPwd);
							} else {
								CustomHintDialog.showCustomHintDialog(ModifyPasswordActivity.this, "两次密码输入不一致");
							}
						} else {
							CustomHintDialog.showCustomHintDialog(ModifyPasswordActivity.this, "确认密码不能为空");
						}
					} else {
						CustomHintDialog.showCustomHintDialog(ModifyPasswordActivity.this, "新密码不能为空");
					}
				} else {
					CustomHintDialog.showCustomHintDialog(ModifyPasswordActivity.this, "旧密码不能为空");
				}
			}
		});
	}

	/**
	 * 修改密码
	 */
	private void modifyPwd(String oldPwd, String newPwd) {
		RequestParams params = new RequestParams();
		// The number comes from Setting, since this screen has no number field.
		params.addBodyParameter("telphone", Setting.getTelphone());
		// Both passwords are sent as values returned by MD5.getMD5Code, never as typed text.
		params.addBodyParameter("oldpassword", MD5.getMD5Code(oldPwd));
		params.addBodyParameter("newpassword", MD5.getMD5Code(newPwd));
		HttpUtil.httpPost("http://api.service.example/api/user/modifypassword.html", params, new HttpUtil.HttpCallBack() {

			@Override
			public void callSuccessBack(String result) {
				// TextUtils.isEmpty skips both a null and an empty body, while a parsed
				// non-success code shows the server's msg.
				if (!TextUtils.isEmpty(result)) {
					BackResultModel resultModel = GsonTools.changeJsonToBean(result,
							BackResultModel.class);
					if (resultModel != null) {
						if (Constants.SUCCESS_CODE.equals(resultModel.getCode())) {
							LogUtil.i(TAG, "修改密码接口访问成功:" + result);
							CustomHintDialog.showCustomHintDialog(ModifyPasswordActivity.this, "密码修改成功",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											// Preferences are cleared before LoginActivity starts,
											// and both this activity and MainActivity.mainActivity
											// are finished after it.
											dialog.dismiss();
											Setting.cleanAllPreference();
											Intent intent = new Intent(ModifyPasswordActivity.this, LoginActivity.class);
											startActivity(intent);
											finish();
											MainActivity.mainActivity.finish();
										}
									});
						} else {
							LogUtil.i(TAG, "修改密码接口访问失败:" + result);
							CustomHintDialog.showCustomHintDialog(ModifyPasswordActivity.this, resultModel.getMsg());
						}
					}

				}
			}

			@Override
			public void callFailureBack(String result) {
				LogUtil.i(TAG, "修改密码接口访问失败:" + result);
				// The failure body is parsed with the same model so its msg can be shown; a null,
				// empty or unparsed body shows nothing.
				if (!TextUtils.isEmpty(result)) {
					BackResultModel resultModel = GsonTools.changeJsonToBean(result,
							BackResultModel.class);
					if (resultModel != null) {
						CustomHintDialog.showCustomHintDialog(ModifyPasswordActivity.this, resultModel.getMsg());
					}
				}
			}
		});
	}
}
