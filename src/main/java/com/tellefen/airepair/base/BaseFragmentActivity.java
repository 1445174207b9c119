/*
 * Hosts BaseFragment instances. It hides the title bar and forwards every click it receives, as a
 * click listener, to the single CommandListener that a fragment registers through
 * setCommandlistener.
 */
package com.tellefen.airepair.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

/**
 * 事件回调工具保存了所有FRAGMENT的辅助事件功能
 * 
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements
		View.OnClickListener {

	protected CommandListener commandlistener;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before any content is added, so subclasses call
		// setContentView only after super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	@Override
	public void onClick(View v) {
		// Clicks that arrive before any fragment has registered are dropped.
		if (commandlistener != null) {
			commandlistener.execute(v);
		}
	}

	public void setCommandlistener(CommandListener l) {
		this.commandlistener = l;
	}

	public static interface CommandListener {
		public void execute(View v); // SUB FRAGMENT 使用
	}
}
