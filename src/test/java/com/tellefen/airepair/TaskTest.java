/*
 * Covers the bottom tabs of the main screen and the task tab: five status tabs with count badges
 * and first rows, the order detail's actions, and the estimated-time popup. awaitList is the
 * common wait and matches the first row's task id and a badge count. open taps the first row and
 * waits for the detail to load. back finishes the detail, then pauses and resumes the main screen
 * so its list loads again. confirm goes through the confirm and success dialogs of a status
 * change.
 */
package com.tellefen.airepair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tellefen.airepair.ui.activity.MainActivity;
import com.tellefen.airepair.ui.activity.TaskDetailActivity;
import com.tellefen.airepair.ui.fragment.task.AcceptFragment;
import com.tellefen.airepair.util.timeselect.WheelView;
import com.tellefen.airepair.widget.TopBarTitle;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class TaskTest extends AppTestBase {

	private static final List<String> TITLES = List.of("任务列表", "提醒", "我的");
	/**
	 * One row per bottom tab: container, label, icon, then the icon's normal and pressed
	 * drawables, in the same order as TITLES.
	 */
	private static final int[][] TAB = {{R.id.main_task_ll, R.id.main_task_tv, R.id.main_task_iv, R.mipmap.btn_main_task_normal, R.mipmap.btn_main_task_press},
			{R.id.main_remind_ll, R.id.main_remind_tv, R.id.main_remind_iv, R.mipmap.btn_main_remind_normal, R.mipmap.btn_main_remind_press},
			{R.id.main_mine_ll, R.id.main_mine_tv, R.id.main_mine_iv, R.mipmap.btn_main_mine_normal, R.mipmap.btn_main_mine_press}};

	@Test
	public void bottomTabsSwitchPageAndHighlight() {
		View root = v(login());
		for (int tab : new int[] {0, 1, 2, 2, 0, 1, 0}) {
			click(root, TAB[tab][0]);
			shadowOf(Looper.getMainLooper()).idle();
			// Only the known titles are kept from the content area's text, so exactly the current
			// tab's title must remain.
			List<String> shown = new ArrayList<>(Arrays.asList(screenText(root.findViewById(R.id.main_fl_content)).split("\n")));
			shown.retainAll(TITLES);
			assertEquals(List.of(TITLES.get(tab)), shown);
			for (int i = 0; i < 3; i++) {
				assertEquals(root.getResources().getColor(i == tab ? R.color.title_colors : R.color.bottom_gray_font),
						((TextView) root.findViewById(TAB[i][1])).getCurrentTextColor());
				// Column 4 is the pressed icon for the current tab; column 3 is the normal icon
				// for the others.
				assertEquals(TAB[i][i == tab ? 4 : 3], shadowOf(((ImageView) root.findViewById(TAB[i][2])).getDrawable()).getCreatedFromResId());
			}
		}
	}

	@Test
	public void statusTabsListTheirOrdersAndOpenOne() {
		MainActivity main = login();
		View root = v(main);
		rebuildView(main, taskPage(main)); // the status page is not added twice
		// mAdded is read by reflection to count the pages attached after the rebuild.
		List<Fragment> pages = ReflectionHelpers.getField(main.getSupportFragmentManager(), "mAdded");
		assertEquals(1, pages.stream().filter(f -> f instanceof AcceptFragment).count());
		int[] tabs = {R.id.tv_accept, R.id.tv_undone, R.id.tv_service, R.id.tv_checked, R.id.tv_closed};
		int[] hints = {R.id.tv_accept_hint, R.id.tv_undone_hint, R.id.tv_service_hint, R.id.tv_checked_hint, R.id.tv_closed_hint};
		String[] labels = {"待接受", "未完成", "已服务", "已审核", "已关闭"}, counts = {"2", "2", "1", "1", "1"}, firsts = {"1", "3", "5", "6", "8"};
		for (int i = 0; i < 5; i++) {
			assertEquals(labels[i], text(root, tabs[i]));
			click(root, tabs[i]);
			awaitList(root, hints[i], counts[i], firsts[i]);
		}
		View d = v(open(root));
		assertEquals("WX20261204002 冯先生 已关闭", text(d, R.id.tv_task_id) + " " + text(d, R.id.tv_client_name) + " " + text(d, R.id.tv_task_status));
	}

	@Test
	public void detailActionsMoveTheOrderAndRefreshTheList() {
		MainActivity main = login();
		View root = v(main);
		awaitList(root, R.id.tv_accept_hint, "2", "1");
		TaskDetailActivity d = open(root);
		// detail joins the status and the visible button texts with bars; an order in the first
		// status shows both buttons.
		assertEquals("待接受|接受任务|拒绝任务|", detail(d));
		confirm(d, v(d), R.id.btn_submit);
		back(main, d);
		// Accepting order 1 drops the first tab's count from 2 to 1 and leaves order 2 first.
		awaitList(root, R.id.tv_accept_hint, "1", "2");
		confirm(d = open(root), v(d), R.id.btn_cancel);
		back(main, d);
		awaitList(root, R.id.tv_accept_hint, "0", null);
		click(root, R.id.tv_undone);
		// The undone tab now holds 3, with order 1 moved in ahead of 3.
		awaitList(root, R.id.tv_undone_hint, "3", "1");
		d = open(root);
		assertEquals("未完成|服务完成|取消服务|", detail(d));
		confirm(d, v(d), R.id.btn_submit);
		back(main, d);
		awaitList(root, R.id.tv_undone_hint, "2", "3");
		d = open(root);
		((TopBarTitle) d.findViewById(R.id.tbt)).getRightButton().performClick();
		// The right top-bar button opens a popup whose close item goes through the same confirm
		// dialogs.
		confirm(d, popup().getContentView(), R.id.tv_apply_close);
		back(main, d);
		awaitList(root, R.id.tv_undone_hint, "1", "4");
		int[] tabs = {R.id.tv_service, R.id.tv_checked, R.id.tv_closed};
		for (int i = 0; i < 3; i++) {
			click(root, tabs[i]);
			// Hint id 0 and count null skip the badge check; the expected first rows are orders 1,
			// 6 and 8, taken from the string by index.
			awaitList(root, 0, null, "168".substring(i, i + 1));
			assertEquals(new String[] {"已服务|", "已审核|", "已关闭|"}[i], detail(open(root)));
		}
	}

	@Test
	public void estimatedTimeIsSetWithThePopup() {
		View root = v(login());
		click(root, R.id.tv_undone);
		awaitList(root, R.id.tv_undone_hint, "2", "3");
		TaskDetailActivity d = open(root);
		View v = v(d);
		// Order 3 starts with no time set, which shows as 0 minutes.
		assertEquals("0分钟", text(v, R.id.tv_spent_time));
		click(v, R.id.iv_edit_spent_time);
		PopupWindow popup = popup();
		View p = popup.getContentView();
		WheelView hour = p.findViewById(R.id.wv_hour), minute = p.findViewById(R.id.wv_minute);
		assertEquals(1, hour.getCurrentItem());
		assertEquals(1, minute.getCurrentItem());
		drag(hour, 200); // one row a 40px drag, kept at the first item
		drag(minute, 40);
		assertEquals(0, hour.getCurrentItem() + minute.getCurrentItem());
		click(p, R.id.tv_submit_select);
		assertEquals("预定时间不能为空", awaitHint());
		assertTrue(popup.isShowing());
		// One row back on each wheel gives item 1 on both, which the screen shows as 70 minutes.
		drag(hour, -40);
		drag(minute, -40);
		click(p, R.id.tv_submit_select);
		assertFalse(popup.isShowing());
		assertEquals("70分钟", text(v, R.id.tv_spent_time));
		// Emptying the field shows that the 70 is written again by the countdown and not left over
		// from the popup.
		type(v, R.id.tv_spent_time, "");
		// the countdown from the deadline the backend sent back
		waitFor(() -> text(v, R.id.tv_spent_time).equals("70分钟"));
		// Ten minutes of main-looper time take the countdown from 70 to 60.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
		assertEquals("60分钟", text(v, R.id.tv_spent_time));
		d.finish();
		// Reopening the order shows 70 again, not the 60 that the closed screen reached on the
		// looper's clock.
		View v2 = v(open(root));
		waitFor(() -> text(v2, R.id.tv_spent_time).equals("70分钟"));
	}

	@Test
	public void timeEditorNeedsAnUnfinishedOrderAndFailedChangesAreReported() {
		View root = v(login());
		awaitList(root, R.id.tv_accept_hint, "2", "1");
		TaskDetailActivity d = open(root);
		click(v(d), R.id.iv_edit_spent_time);
		// An order still in the first status gets no popup from the edit icon.
		assertNull(popup());
		// Proxy port 1 makes the status request fail; the order's status and buttons must stay as
		// they were.
		System.setProperty("http.proxyPort", "1");
		click(v(d), R.id.btn_submit);
		click(v(awaitDialog()), R.id.btn_exit_dialog_ok);
		assertEquals("工单状态修改失败", awaitHint());
		assertEquals("待接受|接受任务|拒绝任务|", detail(d));
	}

	private static View v(Activity a) {
		return a.getWindow().getDecorView();
	}

	private static View v(Dialog d) {
		return d.getWindow().getDecorView();
	}

	/**
	 * All three events share one timestamp and x, so only the vertical distance dy differs.
	 */
	private static void drag(View wheel, int dy) {
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 300 + dy, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 300 + dy, 0));
	}

	/**
	 * The latest popup shown in the application, or null when none has been shown.
	 */
	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/**
	 * Waits until the first task row's id equals first, where null means no row, and, unless count
	 * is null, until the badge shows count.
	 */
	private static void awaitList(View root, int hint, String count, String first) {
		waitFor(() -> {
			TextView row = root.findViewById(R.id.tv_task_id);
			return Objects.equals(first, row == null ? null : row.getText().toString())
					&& (count == null || text(root, hint).equals(count));
		});
	}

	private static TaskDetailActivity open(View root) {
		click(root, R.id.ll_task_item);
		TaskDetailActivity d = next(TaskDetailActivity.class);
		waitFor(() -> text(v(d), R.id.tv_task_id).length() > 0);
		return d;
	}

	/** The status text and the visible buttons' texts. */
	private static String detail(Activity d) {
		String s = text(v(d), R.id.tv_task_status) + "|";
		for (int id : new int[] {R.id.btn_submit, R.id.btn_cancel}) {
			TextView b = d.findViewById(id);
			s += b.getVisibility() == View.VISIBLE ? b.getText() + "|" : "";
		}
		return s;
	}

	/** Taps the button, OK in the confirm dialog and OK in the success hint, which hides both buttons. */
	private static void confirm(Activity d, View from, int button) {
		click(from, button);
		click(v(awaitDialog()), R.id.btn_exit_dialog_ok);
		Dialog hint = awaitDialog();
		assertEquals("工单状态修改成功", text(v(hint), R.id.message));
		click(v(hint), R.id.but_ok);
		// After a success only the status remains, so neither button is visible.
		assertEquals(text(v(d), R.id.tv_task_status) + "|", detail(d));
	}

	/**
	 * Pausing and resuming the main screen runs its resume path, which the tests expect to load
	 * the list again.
	 */
	private static void back(MainActivity main, Activity d) {
		d.finish();
		new Instrumentation().callActivityOnPause(main);
		new Instrumentation().callActivityOnResume(main);
	}
}
