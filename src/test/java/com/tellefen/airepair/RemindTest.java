/*
 * Exercises the reminder tab: a paged list of 12 reminders, 10 per page, loaded by pulling at the
 * list's edges. Tests log in and open the tab through showReminders, which fills the shared main,
 * root and list fields. drag sends real touch events to the pull layout, and every drag is
 * followed by settle before counts are checked. loadMore expects page 2 to add the last two rows.
 */
package com.tellefen.airepair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.tellefen.airepair.entity.RemindModel;
import com.tellefen.airepair.ui.activity.MainActivity;
import com.tellefen.airepair.ui.activity.TaskDetailActivity;
import com.tellefen.airepair.util.pulltorefresh.PullableListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RemindTest extends AppTestBase {

	private MainActivity main;
	private View root;
	private PullableListView list;

	@Test
	public void pagesRefreshesAndOpensAnUnreadOrder() {
		openReminders();
		// Rows come in descending id order, 12 at the top down to 3 at row 9.
		assertEquals("12", item(0).getId());
		assertEquals("3", item(9).getId());
		drag(-300); // at the top a push-up loads nothing
		settle();
		assertEquals(10, list.getCount());
		// Scrolls 40 px at a time until row 9 shows, checking each visible row's hint against its
		// item, where status "0" must show the hint.
		while (list.getLastVisiblePosition() < 9) {
			list.scrollListBy(40); // rows are reused: a read reminder shows no unread hint
			for (int i = 0; i < list.getChildCount(); i++) {
				assertEquals("0".equals(item(list.getFirstVisiblePosition() + i).getStatus()), hint(i) == View.VISIBLE);
			}
		}
		loadMore();
		assertEquals("1", item(11).getId());
		scrollTo(11);
		drag(-300); // page 3 is empty, and the next load-more asks for it again
		settle();
		assertEquals(12, list.getCount());
		drag(-300);
		settle();
		assertEquals(12, list.getCount());
		scrollTo(0);
		assertEquals("0", item(0).getStatus());
		list.getChildAt(0).performClick(); // marked read, the list comes again from page 1
		settle();
		assertEquals(10, list.getCount());
		assertEquals("1", item(0).getStatus());
		assertEquals(View.GONE, hint(0));
		assertEquals(View.VISIBLE, hint(1));
		// The tapped reminder opens the detail of its order, whose taskId is 1.
		assertEquals("1", next(TaskDetailActivity.class).getIntent().getStringExtra("taskId"));
		loadMore();
		scrollTo(0);
		drag(300); // a refresh starts again at page 1
		settle();
		assertEquals(10, list.getCount());
		loadMore();
		click(root, R.id.main_task_ll); // back on the tab after another, on resume
		click(root, R.id.main_remind_ll);
		new Instrumentation().callActivityOnPause(main);
		new Instrumentation().callActivityOnResume(main);
		settle();
		assertEquals(10, list.getCount());
		loadMore();
	}

	@Test
	public void failedLoadsCanBeTriedAgain() {
		String port = System.getProperty("http.proxyPort");
		// With the proxy port at 1, the first page load fails and the list stays empty.
		showReminders(() -> System.setProperty("http.proxyPort", "1"));
		assertEquals(0, list.getCount());
		System.setProperty("http.proxyPort", port);
		drag(-300); // page 2 comes with no first page to show it with
		settle();
		assertEquals(0, list.getCount());
		drag(300);
		settle();
		assertEquals(10, list.getCount());
		scrollTo(9);
		// A failed load-more keeps the 10 rows, and loadMore then gets page 2 on the retry.
		System.setProperty("http.proxyPort", "1");
		drag(-300);
		settle();
		System.setProperty("http.proxyPort", port);
		loadMore();
	}

	@Test
	public void pullNeedsTheListAtItsEdge() {
		PullableListView empty = new PullableListView(RuntimeEnvironment.getApplication());
		// A list with no rows counts as being at both edges, so either pull is allowed.
		assertTrue(empty.canPullDown() && empty.canPullUp());
		openReminders();
		assertTrue(list.canPullDown());
		assertFalse(list.canPullUp());
		// Any scroll off the top stops pull-down; at row 5 the list is at neither edge.
		list.scrollListBy(10);
		assertFalse(list.canPullDown());
		scrollTo(5);
		assertFalse(list.canPullDown() || list.canPullUp());
	}

	private void openReminders() {
		showReminders(() -> {});
		assertEquals(10, list.getCount());
	}

	/**
	 * beforeTap runs after login and before the tab is opened, so a test can make the tab's first
	 * load fail.
	 */
	private void showReminders(Runnable beforeTap) {
		main = login();
		root = main.getWindow().getDecorView();
		beforeTap.run();
		click(root, R.id.main_remind_ll);
		waitFor(() -> root.findViewById(R.id.listView_remind) != null);
		list = root.findViewById(R.id.listView_remind);
		settle();
	}

	/** Loads page 2 from the bottom of page 1. */
	private void loadMore() {
		scrollTo(9);
		drag(-300);
		settle();
		assertEquals(12, list.getCount());
	}

	private RemindModel item(int position) {
		return (RemindModel) list.getItemAtPosition(position);
	}

	private int hint(int child) {
		return list.getChildAt(child).findViewById(R.id.iv_remind_item_hint).getVisibility();
	}

	private void scrollTo(int position) {
		list.setSelection(position);
		// setSelection may leave the row at either end of the visible window, so either end
		// counts.
		waitFor(() -> list.getFirstVisiblePosition() == position || list.getLastVisiblePosition() == position);
	}

	/** A real drag on the pull layout, dy pixels down (negative: up). */
	private void drag(int dy) {
		View v = root.findViewById(R.id.refresh_view);
		long t = SystemClock.uptimeMillis();
		// Twelve events: a down, ten moves that reach dy in tenths (30 px per step for 300), and
		// an up at the full dy.
		for (int i = 0; i <= 11; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100, 200 + dy * Math.min(i, 10) / 10, 0));
		}
	}
}
