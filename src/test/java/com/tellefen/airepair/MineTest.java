/*
 * Drives the profile tab of the main screen: editing the nickname and portrait, changing the
 * password, rebinding the phone number with a sent code, and logging out. Each test logs in and
 * opens the tab through openMine, which fills the shared main and root fields that the other
 * helpers read. Changes that end the session are checked by assertLoggedOut, and a final login in
 * each test shows the new data was kept.
 */
package com.tellefen.airepair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.tellefen.airepair.ui.activity.LoginActivity;
import com.tellefen.airepair.ui.activity.MainActivity;
import com.tellefen.airepair.ui.activity.ModifyAccountActivity;
import com.tellefen.airepair.ui.activity.ModifyPasswordActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

public class MineTest extends AppTestBase {

	private MainActivity main;
	private View root;

	@Test
	public void profileNameAndPortraitChange() throws Exception {
		openMine();
		assertEquals("张师傅", text(root, R.id.tv_name));
		assertEquals("13800000001", text(root, R.id.tv_telphone));
		assertEquals("示例家电维修公司", text(root, R.id.tv_company));
		click(root, R.id.tv_name);
		Dialog dialog = awaitDialog();
		View d = dialog.getWindow().getDecorView();
		// The name field starts empty, so the first press gives the empty-name hint and the dialog
		// must stay open.
		assertEquals("昵称不能为空", press(d, R.id.positive_button));
		assertTrue(dialog.isShowing());
		// The surrounding spaces check that the name is trimmed before it is shown and stored.
		type(d, R.id.et_user_name, " 王师傅 ");
		click(d, R.id.positive_button);
		waitFor(() -> text(root, R.id.tv_name).equals("王师傅"));
		assertFalse(dialog.isShowing());
		assertEquals("王师傅", Setting.getName());

		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.png");
		try (OutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		AiRepairApplication.disk_path = png.getParent(); // the host has no external storage
		// A gallery pick of the 20x10 file is expected to show as a 10-pixel square, the shorter
		// edge, and to be upload number 1.
		choosePortrait(R.id.tv_from_gallery, Intent.ACTION_PICK, new Intent().setData(Uri.fromFile(png)), 1, 10);
		Bitmap photo = Bitmap.createBitmap(12, 24, Bitmap.Config.ARGB_8888);
		// The camera result carries the bitmap itself in the data extra; 12x24 gives a 12-pixel
		// square and upload number 2.
		choosePortrait(R.id.tv_from_camera, MediaStore.ACTION_IMAGE_CAPTURE, new Intent().putExtra("data", photo), 2, 12);

		// Clearing the preferences and logging in again shows that the name and the latest
		// portrait come back with the login, not from local storage.
		Setting.cleanAllPreference();
		login();
		assertEquals("王师傅", Setting.getName());
		assertEquals(portrait(2), Setting.getPortrait());
	}

	@Test
	public void passwordChangeLogsOut() {
		openMine();
		click(root, R.id.tv_modify_pwd);
		View v = next(ModifyPasswordActivity.class).getWindow().getDecorView();
		// Each press has one more field filled, so the hints come in field order: old, new,
		// confirm, mismatch, and finally the wrong old password.
		assertEquals("旧密码不能为空", press(v, R.id.btn_modify_pwd));
		type(v, R.id.et_old_pwd, "wrong");
		assertEquals("新密码不能为空", press(v, R.id.btn_modify_pwd));
		type(v, R.id.et_new_pwd, "abcdef");
		assertEquals("确认密码不能为空", press(v, R.id.btn_modify_pwd));
		type(v, R.id.et_confirm_new_pwd, "abcdeg");
		assertEquals("两次密码输入不一致", press(v, R.id.btn_modify_pwd));
		type(v, R.id.et_confirm_new_pwd, "abcdef");
		assertEquals("原密码错误", press(v, R.id.btn_modify_pwd));
		// 123456 is this user's working password, the same one phoneChangeNeedsTheSentCode logs in
		// with after rebinding.
		type(v, R.id.et_old_pwd, "123456");
		click(v, R.id.btn_modify_pwd);
		confirm("密码修改成功");
		assertLoggedOut();
		login("13800000001", "abcdef");
	}

	@Test
	public void phoneChangeNeedsTheSentCode() {
		openMine();
		click(root, R.id.tv_modify_account);
		ModifyAccountActivity account = next(ModifyAccountActivity.class);
		View v = account.getWindow().getDecorView();
		assertEquals("手机号不能为空", press(v, R.id.btn_get_confirm_code));
		// Ten digits: the voice-code button refuses them with a format hint, so more than
		// emptiness is checked.
		type(v, R.id.et_new_account, "1390000000");
		assertEquals("请输入正确的手机号", press(v, R.id.ll_sound_code));
		type(v, R.id.et_new_account, "13900000009");
		click(v, R.id.ll_sound_code);
		View text = v.findViewById(R.id.btn_get_confirm_code), voice = v.findViewById(R.id.ll_sound_code);
		// After a request both code buttons stay disabled for 60 seconds: still off at 59 s, back
		// on at 60 s, and the text button shows its request label again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
		assertFalse(text.isEnabled() || voice.isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(text.isEnabled() && voice.isEnabled());
		assertEquals("获取验证码", text(v, R.id.btn_get_confirm_code));
		// The activity keeps the received code in its receptCode field; once it is set, the code
		// request has answered.
		waitFor(() -> ReflectionHelpers.getField(account, "receptCode") != null);
		String code = ReflectionHelpers.getField(account, "receptCode");
		// A code with a trailing digit gives one hint; the right code used with a different number
		// below gives another.
		type(v, R.id.et_confirm_code, code + "0");
		type(v, R.id.et_pwd, "123456");
		assertEquals("验证码输入有误", press(v, R.id.btn_modify_account));
		type(v, R.id.et_confirm_code, code);
		type(v, R.id.et_new_account, "13900000008"); // the server holds the code to the number it went to
		assertEquals("验证码错误", press(v, R.id.btn_modify_account));
		type(v, R.id.et_new_account, "13900000009");
		click(v, R.id.btn_modify_account);
		confirm("修改帐号成功");
		assertEquals("13900000009", text(assertLoggedOut().getWindow().getDecorView(), R.id.et_telphone));
		login("13900000009", "123456");
	}

	@Test
	public void logoutClearsTheUser() {
		openMine();
		click(root, R.id.tv_logout);
		click(awaitDialog().getWindow().getDecorView(), R.id.btn_exit_dialog_ok);
		assertLoggedOut();
	}

	/**
	 * Logs in and switches to the profile tab, waiting for its name view, which only exists once
	 * the tab's view is built after the click.
	 */
	private void openMine() {
		main = login();
		root = main.getWindow().getDecorView();
		click(root, R.id.main_mine_ll);
		waitFor(() -> root.findViewById(R.id.tv_name) != null);
	}

	private static String press(View v, int id) {
		click(v, id);
		return awaitHint();
	}

	private static void confirm(String message) {
		View d = awaitDialog().getWindow().getDecorView();
		assertEquals(message, text(d, R.id.message));
		click(d, R.id.but_ok);
	}

	/**
	 * Asserts that the stored login flag and id are cleared and the main screen is closing, then
	 * returns the login activity that was started.
	 */
	private LoginActivity assertLoggedOut() {
		assertFalse(Setting.getIsLoginInFlag());
		assertNull(Setting.getId());
		assertTrue(main.isFinishing());
		return next(LoginActivity.class);
	}

	private static String portrait(int n) {
		return "http://service.example/upload/portrait_1_" + n + ".png";
	}

	/** Picks a portrait through the photo dialog; the upload shows cropped square (round) in the view. */
	private void choosePortrait(int option, String action, Intent data, int upload, int side) {
		click(root, R.id.iv_portrait);
		click(awaitDialog().getWindow().getDecorView(), option);
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(action, request.intent.getAction());
		// The chosen option must have started an activity for a result with the expected action;
		// feeding the result back is what starts the portrait upload.
		shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, data);
		ImageView iv = root.findViewById(R.id.iv_portrait);
		waitFor(() -> iv.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth() == side);
		assertEquals(side, ((BitmapDrawable) iv.getDrawable()).getBitmap().getHeight());
		assertEquals(portrait(upload), Setting.getPortrait());
	}
}
