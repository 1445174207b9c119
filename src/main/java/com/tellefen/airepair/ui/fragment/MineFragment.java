/*
 * Profile screen showing the name, phone, company and avatar from Setting. onBaseClick routes taps
 * by view id: the avatar opens a gallery-or-camera chooser, the name opens a rename dialog, two
 * rows open the password and account screens, and logout clears preferences and returns to
 * LoginActivity. onActivityResult writes the chosen image to a fixed file and uploads it, then
 * saves and shows the URL the server returns. A new name is saved locally only after the server
 * accepts it.
 */
package com.tellefen.airepair.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellefen.airepair.AiRepairApplication;
import com.tellefen.airepair.Constants;
import com.tellefen.airepair.R;
import com.tellefen.airepair.Setting;
import com.tellefen.airepair.base.BaseFragment;
import com.tellefen.airepair.entity.BackResultModel;
import com.tellefen.airepair.ui.activity.LoginActivity;
import com.tellefen.airepair.ui.activity.ModifyAccountActivity;
import com.tellefen.airepair.ui.activity.ModifyPasswordActivity;
import com.tellefen.airepair.util.CircleImage;
import com.tellefen.airepair.util.GsonTools;
import com.tellefen.airepair.util.HttpUtil;
import com.tellefen.airepair.util.LogUtil;
import com.tellefen.airepair.view.ChoicePhotoDialog;
import com.tellefen.airepair.view.CustomHintDialog;
import com.tellefen.airepair.view.ExitDialog;
import com.tellefen.airepair.view.UpdateUserNameDialog;
import com.tellefen.airepair.widget.TopBarTitle;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 我的
 */
public class MineFragment extends BaseFragment {

	public static final String TAG = "MineFragment";
	/**
	 * The two request codes let onActivityResult tell a gallery pick from a camera capture.
	 */
	private static final int REQUEST_GALLERY = 1;
	private static final int REQUEST_CAMERA = 2;

	private TopBarTitle tbt;
	private ImageView iv_portrait;
	private TextView tv_name, tv_telphone, tv_company, tv_modify_pwd, tv_modify_account, tv_logout;
	/**
	 * Kept in a field so the option listeners, created before show, can dismiss the same dialog.
	 */
	private ChoicePhotoDialog choicePhotoDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setFragmentContentView(R.layout.fragment_mine);
		// initView must run before initData and addListener, which read the fields it assigns.
		initView();
		initData();
		addListener();

		tbt.setLeft(false);
		tbt.setRight(false);
		tbt.setTitleText("我的");
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void initView() {
		tbt = (TopBarTitle) findViewById(R.id.tbt);
		iv_portrait = (ImageView) findViewById(R.id.iv_portrait);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_telphone = (TextView) findViewById(R.id.tv_telphone);
		tv_company = (TextView) findViewById(R.id.tv_company);
		tv_modify_pwd = (TextView) findViewById(R.id.tv_modify_pwd);
		tv_modify_account = (TextView) findViewById(R.id.tv_modify_account);
		tv_logout = (TextView) findViewById(R.id.tv_logout);
	}

	private void initData() {
		tv_name.setText(Setting.getName());
		tv_telphone.setText(Setting.getTelphone());
		tv_company.setText(Setting.getCompanyName());
		showPortrait(Setting.getPortrait());
	}

	private void addListener() {
		setOnClick(iv_portrait);
		setOnClick(tv_name);
		setOnClick(tv_modify_pwd);
		setOnClick(tv_modify_account);
		setOnClick(tv_logout);
	}

	@Override
	public void onBaseClick(View v) {
		switch (v.getId()) {
		case R.id.iv_portrait:
			showChoicePhotoDialog();
			break;
		case R.id.tv_name:
			showUpdateNameDialog();
			break;
		case R.id.tv_modify_pwd:
			startActivity(new Intent(getContext(), ModifyPasswordActivity.class));
			break;
		case R.id.tv_modify_account:
			startActivity(new Intent(getContext(), ModifyAccountActivity.class));
			break;
		case R.id.tv_logout:
			ExitDialog.confirmDialog(getContext(), "确定要退出登录吗?", R.mipmap.close_dialog_img, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The dialog is dismissed before leaving, preferences are cleared before
					// LoginActivity starts, and the host is finished so Back cannot return to this
					// profile.
					dialog.dismiss();
					Setting.cleanAllPreference();
					startActivity(new Intent(getContext(), LoginActivity.class));
					getContext().finish();
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * 显示圆形头像,没有或加载失败时显示默认头像
	 */
	private void showPortrait(String url) {
		AiRepairApplication.bitmapUtils.display(iv_portrait, url, new BitmapLoadCallBack<ImageView>() {
			@Override
			public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap,
					BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
				// For a null bitmap toRoundBitmap returns null, and setImageBitmap then clears the
				// image.
				iv_portrait.setImageBitmap(CircleImage.toRoundBitmap(bitmap));
			}

			@Override
			public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {
				iv_portrait.setImageResource(R.mipmap.default_head_img);
			}
		});
	}

	private void showChoicePhotoDialog() {
		// Every tap builds a new dialog and replaces the one held in the field.
		choicePhotoDialog = new ChoicePhotoDialog(getContext());
		choicePhotoDialog.setFromGalleryClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choicePhotoDialog.dismiss();
				// ACTION_PICK on the external images URI lets the user choose a stored photo; the
				// result arrives as a content Uri in getData.
				startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
						REQUEST_GALLERY);
			}
		});
		choicePhotoDialog.setFromCameraClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choicePhotoDialog.dismiss();
				// With no EXTRA_OUTPUT the camera returns only a small bitmap in the extras under
				// "data", which onActivityResult reads.
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
			}
		});
		choicePhotoDialog.setPositiveClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The positive button only closes the chooser; no image is requested.
				choicePhotoDialog.dismiss();
			}
		});
		choicePhotoDialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or capture, or a result with no intent, uploads nothing.
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		// Both sources write to the same portrait.png under disk_path, replacing any earlier
		// image, and this same File is then passed to uploadPortrait.
		File file = new File(AiRepairApplication.disk_path, "portrait.png");
		try {
			if (requestCode == REQUEST_GALLERY && data.getData() != null) {
				InputStream in = getContext().getContentResolver().openInputStream(data.getData());
				OutputStream out = new FileOutputStream(file);
				// The picked image's bytes are copied unchanged, up to 4096 per read, until read
				// returns -1; for example, a 10000-byte stream could arrive as 4096, 4096 and
				// 1808.
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				in.close();
				out.close();
			} else if (requestCode == REQUEST_CAMERA && data.getExtras() != null) {
				// 相机返回的缩略图
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");
				OutputStream out = new FileOutputStream(file);
				// PNG is lossless, so the quality value 100 has no effect on the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			} else {
				// An unknown request code, or a result without the expected Uri or extras, stops
				// here without uploading.
				return;
			}
		} catch (Exception e) {
			// Any read, write or cast error is logged and the upload is skipped.
			LogUtil.e(TAG, "头像读取失败:" + e);
			return;
		}
		// Reached only after one branch has fully written and closed the file.
		uploadPortrait(file);
	}

	/**
	 * 上传头像
	 */
	private void uploadPortrait(File file) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", Setting.getId());
		// The file is sent as a file body part next to the user id taken from Setting.
		params.addBodyParameter("portrait", file);
		HttpUtil.httpPost(Constants.UPLOAD_IMAGE, params, new HttpUtil.HttpCallBack() {

			@Override
			public void callSuccessBack(String result) {
				BackResultModel resultModel = GsonTools.changeJsonToBean(result, BackResultModel.class);
				if (resultModel != null) {
					if (Constants.SUCCESS_CODE.equals(resultModel.getCode())) {
						LogUtil.i(TAG, "头像上传成功:" + result);
						// On success, result holds the new avatar URL. It is stored first, so
						// initData shows it next time, and then displayed.
						Setting.setPortrait(resultModel.getResult());
						showPortrait(resultModel.getResult());
					} else {
						CustomHintDialog.showCustomHintDialog(getContext(), resultModel.getMsg());
					}
				}
			}

			@Override
			public void callFailureBack(String result) {
				LogUtil.i(TAG, "头像上传失败:" + result);
				// The failure string is HttpUtil's error message; if it does not parse as a
				// BackResultModel, nothing is shown.
				BackResultModel resultModel = GsonTools.changeJsonToBean(result, BackResultModel.class);
				if (resultModel != null) {
					CustomHintDialog.showCustomHintDialog(getContext(), resultModel.getMsg());
				}
			}
		});
	}

	private void showUpdateNameDialog() {
		final UpdateUserNameDialog dialog = new UpdateUserNameDialog(getContext());
		final EditText editText = (EditText) dialog.getEditText();
		dialog.setOnPositiveClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = editText.getText().toString().trim();
				// An empty or all-space name keeps the dialog open with a hint and sends no
				// request.
				if (TextUtils.isEmpty(name)) {
					CustomHintDialog.showCustomHintDialog(getContext(), "昵称不能为空");
					return;
				}
				dialog.dismiss();
				updateName(name);
			}
		});
		dialog.setOnNegativeClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 修改昵称
	 */
	private void updateName(final String name) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", Setting.getId());
		params.addBodyParameter("name", name);
		// name is final so the callback can store and show the value the user typed; Setting and
		// tv_name change only after the server returns the success code.
		HttpUtil.httpPost(Constants.UPDATE_NAME, params, new HttpUtil.HttpCallBack() {

			@Override
			public void callSuccessBack(String result) {
				BackResultModel resultModel = GsonTools.changeJsonToBean(result, BackResultModel.class);
				if (resultModel != null) {
					if (Constants.SUCCESS_CODE.equals(resultModel.getCode())) {
						LogUtil.i(TAG, "昵称修改成功:" + result);
						Setting.setName(name);
						tv_name.setText(name);
					} else {
						CustomHintDialog.showCustomHintDialog(getContext(), resultModel.getMsg());
					}
				}
			}

			@Override
			public void callFailureBack(String result) {
				LogUtil.i(TAG, "昵称修改失败:" + result);
				BackResultModel resultModel = GsonTools.changeJsonToBean(result, BackResultModel.class);
				if (resultModel != null) {
					CustomHintDialog.showCustomHintDialog(getContext(), resultModel.getMsg());
				}
			}
		});
	}
}
