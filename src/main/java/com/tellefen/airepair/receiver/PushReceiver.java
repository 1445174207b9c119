/*
 * Reacts only to the push library's notification-opened broadcast and forwards the notification
 * extras to MainActivity; all other actions are ignored.
 */
package com.tellefen.airepair.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tellefen.airepair.ui.activity.MainActivity;
import com.tellefen.airepair.util.LogUtil;

import cn.jpush.android.api.JPushInterface;

/**
 * 点击推送通知后打开提醒页
 */
public class PushReceiver extends BroadcastReceiver {

	private static final String TAG = "PushReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			LogUtil.i(TAG, "用户点击打开了通知");
			Bundle bundle = intent.getExtras();
			Intent i = new Intent(context, MainActivity.class);
			i.putExtras(bundle != null ? bundle : new Bundle());
			// NEW_TASK is required when starting an activity from a receiver's context, which is
			// not an activity; CLEAR_TOP removes any activities stacked above an existing
			// MainActivity.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(i);
		}
	}
}
