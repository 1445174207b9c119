/*
 * Checks the login flow end to end: the seeded user reaches the main screen with its identity
 * stored and the task tab shown, a later start of the login screen finishes at once, and empty or
 * wrong input keeps the login screen open with one hint for each case.
 */
package com.tellefen.airepair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.tellefen.airepair.ui.activity.LoginActivity;
import com.tellefen.airepair.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends AppTestBase {

	@Test
	public void seedUserReachesTheTaskTab() {
		MainActivity main = login();
		View root = main.getWindow().getDecorView();
		// Waiting for the first status tab's badge to read 2 makes sure the first list load has
		// finished before the stored user and the screen text are checked.
		waitFor(() -> text(root, R.id.tv_accept_hint).equals("2"));
		assertEquals("1", Setting.getId());
		assertEquals("张师傅", Setting.getName());
		String screen = screenText(root);
		System.out.println(screen);
		assertTrue(screen, screen.contains("任务列表"));
		// a logged-in start skips the login screen
		assertTrue(Robolectric.buildActivity(LoginActivity.class).setup().get().isFinishing());
		next(MainActivity.class);
	}

	@Test
	public void emptyFieldsAndWrongPasswordAreRefused() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		View root = login.getWindow().getDecorView();
		click(root, R.id.btn_login);
		assertEquals("手机号不能为空", awaitHint());
		type(root, R.id.et_telphone, "13800000001");
		click(root, R.id.btn_login);
		assertEquals("密码不能为空", awaitHint());
		type(root, R.id.et_password, "wrong");
		click(root, R.id.btn_login);
		assertEquals("手机号或密码错误", awaitHint());
		assertTrue(!login.isFinishing());
	}
}
