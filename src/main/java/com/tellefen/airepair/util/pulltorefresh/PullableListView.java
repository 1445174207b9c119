/*
 * A ListView that tells the pull layout when it sits at its top or bottom, so a pull starts only
 * at an edge.
 */
package com.tellefen.airepair.util.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可下拉、上拉的 ListView
 */
public class PullableListView extends ListView implements Pullable {

	public PullableListView(Context context) {
		super(context);
	}

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * A missing adapter or a list with no rows counts as empty, and an empty list allows pulls in
	 * both directions.
	 */
	private boolean isEmptyList() {
		ListAdapter adapter = getAdapter();
		return adapter == null || adapter.getCount() == 0 || getCount() == 0;
	}

	@Override
	public boolean canPullDown() {
		if (isEmptyList()) {
			// 没有条目时可以下拉
			return true;
		}
		if (getFirstVisiblePosition() == 0) {
			View first = getChildAt(0);
			// 第一条完全显示, 已滑到顶部(尚未布局时也视为在顶部)
			return first == null || first.getTop() >= 0;
		}
		return false;
	}

	@Override
	public boolean canPullUp() {
		if (isEmptyList()) {
			// 没有条目时可以上拉
			return true;
		}
		int count = getCount();
		int last = getLastVisiblePosition();
		if (last == count - 1) {
			// The child index is the position minus the first visible position, since only visible
			// rows have child views; that row's bottom must lie within the measured height.
			View lastChild = getChildAt(last - getFirstVisiblePosition());
			// 最后一条完全显示, 已滑到底部
			return lastChild != null && lastChild.getBottom() <= getMeasuredHeight();
		}
		return false;
	}
}
