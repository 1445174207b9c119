/*
 * Hosts MainFragment in main_container and exposes the running instance through a static field.
 * The launching intent's extras, which may come from PushReceiver, are handed to the fragment;
 * when LoginActivity launches it there are no extras, so intentBundle is null.
 */
package com.tellefen.airepair.ui.activity;

import android.net.Uri;
import android.os.Bundle;

import com.tellefen.airepair.R;
import com.tellefen.airepair.base.BaseFragment;
import com.tellefen.airepair.base.BaseFragmentActivity;
import com.tellefen.airepair.ui.fragment.MainFragment;

/**
 * 主页: 承载底部任务、提醒、我的选项页面
 */
public class MainActivity extends BaseFragmentActivity implements BaseFragment.OnFragmentInteractionListener {

	public static MainActivity mainActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainActivity = this;
		setContentView(R.layout.activity_main);
		MainFragment mainFragment = new MainFragment();
		// 由推送通知打开时直接进入提醒页
		mainFragment.intentBundle = getIntent().getExtras();
		getSupportFragmentManager().beginTransaction().add(R.id.main_container, mainFragment).commit();
	}

	@Override
	public void onFragmentInteraction(Uri uri) {

	}
}
