/*
 * Tests the task detail and remark screens and the features around them: calling the client,
 * opening a map app at the address, reading and adding remarks, reporting the device location,
 * opening the main screen from a push notification, and the hints for an unknown order or an
 * unreachable server. Each test logs in first and opens screens with a taskId extra. It then waits
 * on the looper for server answers before checking views, started intents and dialogs.
 */
package com.tellefen.airepair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.tellefen.airepair.ui.activity.MainActivity;
import com.tellefen.airepair.ui.activity.RemarkActivity;
import com.tellefen.airepair.ui.activity.TaskDetailActivity;
import com.tellefen.airepair.widget.TopBarTitle;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

public class DetailTest extends AppTestBase {

	private static <T extends Activity> View open(Class<T> type, String taskId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("taskId", taskId);
		// taskType is always acceptFragment here; the decor view is returned so tests can find
		// views by id.
		return Robolectric.buildActivity(type, intent.putExtra("taskType", "acceptFragment")).setup().get()
				.getWindow().getDecorView();
	}

	private static View detail(String taskId) {
		login();
		View root = open(TaskDetailActivity.class, taskId);
		// The client phone text fills in only after the detail answer is shown, so it marks the
		// load as done.
		waitFor(() -> !text(root, R.id.tv_client_phone).isEmpty());
		return root;
	}

	private static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static void waitRows(View root, int id, int n) {
		waitFor(() -> ((ListView) root.findViewById(id)).getCount() == n);
	}

	@Test
	public void callsTheClientUnlessThereIsNoSim() {
		View root = detail("1");
		TelephonyManager tm = root.getContext().getSystemService(TelephonyManager.class);
		// With no SIM the tap only shows a toast; once the SIM is ready, the same tap starts a
		// call intent to the client's number.
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		click(root, R.id.tv_client_phone);
		assertEquals("无法获取SIM卡", ShadowToast.getTextOfLatestToast());
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		click(root, R.id.tv_client_phone);
		Intent call = started();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13912340001", call.getDataString());
	}

	@Test
	public void addressOffersToInstallTheMapApp() {
		View root = detail("1");
		click(root, R.id.tv_client_address);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The positive button, with the map app not yet installed, leads to an intent for its
		// store listing.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> !dialog.isShowing());
		Intent market = started();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.baidu.BaiduMap", market.getDataString());
		// once installed, the map app opens at the address
		PackageInfo map = new PackageInfo();
		map.packageName = "com.baidu.BaiduMap";
		// Once the package is registered with the package manager, the same tap opens that app
		// with a geocoder address.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(map);
		click(root, R.id.tv_client_address);
		Intent open = started();
		assertEquals("com.baidu.BaiduMap", open.getPackage());
		assertTrue(open.getDataString(), open.getDataString().startsWith("bdapp://map/geocoder?address=北京市朝阳区"));
	}

	@Test
	public void readsAndAddsRemarksFromTheDetailMenu() {
		View main = login().getWindow().getDecorView();
		click(main, R.id.tv_undone);
		waitRows(main, R.id.listView_undone, 2);
		// click finds the first ll_task_item in the list, so the first undone row is opened.
		click(main.findViewById(R.id.listView_undone), R.id.ll_task_item);
		View detail = next(TaskDetailActivity.class).getWindow().getDecorView();
		waitFor(() -> text(detail, R.id.tv_task_id).equals("WX20261202001"));
		((TopBarTitle) detail.findViewById(R.id.tbt)).getRightButton().performClick();
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.tv_write_remark);
		View root = next(RemarkActivity.class).getWindow().getDecorView();
		waitRows(root, R.id.lv_remark, 3);
		assertTrue(screenText(root).contains("已到现场，初步判断为减震吊杆损坏"));
		click(root, R.id.tv_write);
		Dialog write = awaitDialog();
		View form = write.getWindow().getDecorView();
		// Submitting an empty remark shows a hint and keeps the form open; after typing,
		// submitting shows a success hint and the list grows from 3 rows to 4.
		click(form, R.id.positive_button);
		assertEquals("备注不能为空", awaitHint());
		assertTrue(write.isShowing());
		type(form, R.id.et_remark_content, "更换吊杆后试机正常");
		click(form, R.id.positive_button);
		View hint = awaitDialog().getWindow().getDecorView();
		assertEquals("备注提交成功", text(hint, R.id.message));
		click(hint, R.id.but_ok);
		waitRows(root, R.id.lv_remark, 4);
		ListView list = root.findViewById(R.id.lv_remark);
		// The new row is built straight from the adapter and must read the author, one non-empty
		// line, then the typed text.
		assertTrue(screenText(list.getAdapter().getView(3, null, list)).matches("张师傅\n.+\n更换吊杆后试机正常\n"));
	}

	@Test
	public void reportsTheDevicePosition() {
		MainActivity main = login();
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLongitude(116.4);
		location.setLatitude(39.9);
		ShadowLocationManager manager = shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class));
		rebuildView(main, taskPage(main)); // the old view's client stops
		// Exactly one listener shows that the rebuilt page registered once and the old page's
		// listener was removed.
		assertEquals(1, manager.getLocationUpdateListeners().size());
		manager.simulateLocation(location);
		waitFor(() -> "116.4,39.9".equals(server.lastPosition("13800000001")));
		manager.setProviderEnabled(LocationManager.GPS_PROVIDER, false); // a failed fix is not sent
		// settle waits until every request is done, so a late send would show up in the next
		// check.
		settle();
		assertEquals("116.4,39.9", server.lastPosition("13800000001"));
	}

	@Test
	public void tappedNotificationOpensTheRemindTab() {
		login();
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, "{}"));
		// An always-true condition just drains the main looper once, so the broadcast is
		// delivered.
		waitFor(() -> true);
		MainActivity main = next(MainActivity.class);
		// The activity is started from a receiver, so the new-task flag is checked; the
		// notification extra must pass through unchanged.
		assertTrue((main.getIntent().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertEquals("{}", main.getIntent().getStringExtra(JPushInterface.EXTRA_EXTRA));
		View root = main.getWindow().getDecorView();
		assertTrue(screenText(root.findViewById(R.id.tbt)).contains("提醒"));
		assertEquals(main.getResources().getColor(R.color.title_colors),
				((TextView) root.findViewById(R.id.main_remind_tv)).getCurrentTextColor());
		waitRows(root, R.id.listView_remind, 10);
		assertTrue(screenText(root).contains("客户已确认预约时间，请按时上门"));
	}

	@Test
	public void unknownOrderAndDownBackend() {
		login();
		// Both screens are opened for a missing order, but only one hint is awaited, and the
		// detail fields must stay empty.
		View none = open(TaskDetailActivity.class, "99");
		open(RemarkActivity.class, "99");
		assertEquals("工单不存在", awaitHint());
		assertEquals("", text(none, R.id.tv_task_id) + text(none, R.id.tv_client_phone));
		// With the server stopped, the remark list request fails and the screen shows its failure
		// hint.
		server.stop();
		open(RemarkActivity.class, "3");
		assertEquals("备注列表获取失败", awaitHint());
	}
}
