/*
 * Wraps a scrollable child that implements Pullable so the user can drag it down to refresh or up
 * to load more. dispatchTouchEvent turns finger movement into pullDownY or pullUpY, and
 * changeState updates the tip texts. applyOffset then moves the content and both tips together
 * with translationY. Releasing past a threshold calls the listener and enters REFRESHING or
 * LOADING; the caller must then call refreshFinish or loadmoreFinish, which shows the result and
 * posts resetRunnable to spring back after RESULT_SHOW_TIME milliseconds. Only one direction is
 * active at a time.
 */
package com.tellefen.airepair.util.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载布局. 内容为第一个实现 Pullable 的子 View,
 * 头部和尾部提示在代码中创建, 拉动时用 translationY 移动.
 */
public class PullToRefreshLayout extends RelativeLayout {

	// 状态
	private static final int INIT = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int RELEASE_TO_LOAD = 3;
	private static final int LOADING = 4;
	private static final int DONE = 5;

	// 显示结果后多久收起
	private static final long RESULT_SHOW_TIME = 1000;

	/**
	 * REFRESHING, LOADING and DONE count as busy and freeze dragging until resetRunnable restores
	 * INIT.
	 */
	private int state = INIT;

	private OnRefreshListener mListener;

	private TextView headerView;
	private TextView footerView;

	// 下拉距离、上拉距离(都为正数)
	private float pullDownY = 0;
	private float pullUpY = 0;

	/**
	 * Drag distances in pixels at which a release starts a refresh or a load; both are 60dp, which
	 * is also the height of each tip.
	 */
	private float refreshDist;
	private float loadmoreDist;

	/**
	 * Last touch Y; resyncY makes the next move count as zero, so a change in pointers does not
	 * make the offset jump.
	 */
	private float lastY;
	private boolean resyncY;
	// 本次手势是否已向子 View 发送 ACTION_CANCEL
	private boolean childCancelled;

	/**
	 * Runs after a finish: clears both offsets and returns to INIT, which hides both tips.
	 */
	private final Runnable resetRunnable = new Runnable() {
		@Override
		public void run() {
			pullDownY = 0;
			pullUpY = 0;
			changeState(INIT);
			applyOffset();
		}
	};

	public PullToRefreshLayout(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		refreshDist = 60 * density;
		loadmoreDist = 60 * density;

		headerView = createTipView(context);
		// The header is as tall as refreshDist and is laid out at the top; applyOffset slides it
		// so its bottom follows the content's top.
		LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) refreshDist);
		headerParams.addRule(ALIGN_PARENT_TOP);
		addView(headerView, headerParams);

		footerView = createTipView(context);
		LayoutParams footerParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) loadmoreDist);
		footerParams.addRule(ALIGN_PARENT_BOTTOM);
		addView(footerView, footerParams);

		// Sets the initial texts and hides both tips before any touch.
		changeState(INIT);
		applyOffset();
	}

	private TextView createTipView(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.parseColor("#666666"));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tv.setVisibility(View.INVISIBLE);
		return tv;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/**
	 * 第一个实现 Pullable 的子 View
	 */
	private View getPullableView() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof Pullable) {
				return child;
			}
		}
		return null;
	}

	/**
	 * Only the text of the side the state concerns changes, and INIT resets both; DONE changes
	 * nothing, so the result text set by the finish methods stays.
	 */
	private void changeState(int to) {
		state = to;
		switch (state) {
		case INIT:
			headerView.setText("下拉刷新");
			footerView.setText("上拉加载更多");
			break;
		case RELEASE_TO_REFRESH:
			headerView.setText("释放立即刷新");
			break;
		case REFRESHING:
			headerView.setText("正在刷新...");
			break;
		case RELEASE_TO_LOAD:
			footerView.setText("释放立即加载");
			break;
		case LOADING:
			footerView.setText("正在加载...");
			break;
		default:
			break;
		}
	}

	/**
	 * 按拉动距离移动内容和头尾提示
	 */
	private void applyOffset() {
		// With no Pullable child, the header follows top 0 and the footer follows this layout's
		// bottom.
		View content = getPullableView();
		float offset = pullDownY - pullUpY;
		int contentTop = content != null ? content.getTop() : 0;
		int contentBottom = content != null ? content.getBottom() : getHeight();
		if (content != null) {
			content.setTranslationY(offset);
		}
		// Example: content top 0, header bottom 60 px and a 30 px pull give -30, so the lower half
		// of the header shows just above the shifted content.
		headerView.setTranslationY(contentTop + offset - headerView.getBottom());
		footerView.setTranslationY(contentBottom + offset - footerView.getTop());
		headerView.setVisibility(pullDownY > 0 ? View.VISIBLE : View.INVISIBLE);
		footerView.setVisibility(pullUpY > 0 ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Layout places views again, so the current offsets are applied afterwards.
		applyOffset();
	}

	/**
	 * 刷新结束
	 *
	 * @param refreshResult 0 成功, 其他失败
	 */
	public void refreshFinish(int refreshResult) {
		// Calls outside REFRESHING, including repeated calls, are ignored.
		if (state != REFRESHING) {
			return;
		}
		headerView.setText(refreshResult == 0 ? "刷新成功" : "刷新失败");
		finish();
	}

	/**
	 * 加载结束
	 *
	 * @param refreshResult 0 成功, 其他失败
	 */
	public void loadmoreFinish(int refreshResult) {
		if (state != LOADING) {
			return;
		}
		footerView.setText(refreshResult == 0 ? "加载成功" : "加载失败");
		finish();
	}

	private void finish() {
		state = DONE;
		// Removing first leaves only one pending reset if a finish runs twice within the delay.
		removeCallbacks(resetRunnable);
		postDelayed(resetRunnable, RESULT_SHOW_TIME);
	}

	private boolean isBusy() {
		return state == REFRESHING || state == LOADING || state == DONE;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A new gesture takes a fresh base Y and allows one more cancel to be sent to the
			// child.
			lastY = ev.getY();
			resyncY = false;
			childCancelled = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			// 多指时重新取基准, 避免跳动
			resyncY = true;
			break;
		case MotionEvent.ACTION_MOVE:
			float y = ev.getY();
			float dy = resyncY ? 0 : y - lastY;
			lastY = y;
			resyncY = false;
			View content = getPullableView();
			if (content != null && !isBusy()) {
				Pullable pullable = (Pullable) content;
				// A down-pull starts only when no up-pull is active, the move goes downward and
				// the child is at its top; once started it continues while pullDownY > 0, whatever
				// the child reports.
				if (pullUpY == 0 && (pullDownY > 0 || (dy > 0 && pullable.canPullDown()))) {
					// Half the finger movement counts, as resistance: 40 px down adds 20 px. The
					// clamp at 0 makes moving back up end the pull instead of going negative.
					pullDownY = Math.max(0, pullDownY + dy / 2);
					changeState(pullDownY >= refreshDist ? RELEASE_TO_REFRESH : INIT);
					applyOffset();
				} else if (pullDownY == 0 && (pullUpY > 0 || (dy < 0 && pullable.canPullUp()))) {
					// dy is negative when the finger moves up, so subtracting half of it makes
					// pullUpY grow.
					pullUpY = Math.max(0, pullUpY - dy / 2);
					changeState(pullUpY >= loadmoreDist ? RELEASE_TO_LOAD : INIT);
					applyOffset();
				}
			}
			// While a pull is shown, moves do not reach the children; the child gets one
			// ACTION_CANCEL so it drops its own scroll or press.
			if (!isBusy() && (pullDownY > 0 || pullUpY > 0)) {
				// 拉动中不让列表滚动或响应点击
				if (!childCancelled) {
					childCancelled = true;
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
				}
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean up = ev.getActionMasked() == MotionEvent.ACTION_UP;
			// Only a real ACTION_UP past the threshold starts a refresh; a cancel falls through to
			// the spring-back branch.
			if (state == RELEASE_TO_REFRESH && up) {
				// The pull snaps to exactly refreshDist so the header stays fully shown while
				// refreshing.
				pullDownY = refreshDist;
				changeState(REFRESHING);
				applyOffset();
				if (mListener != null) {
					mListener.onRefresh(this);
				}
			} else if (state == RELEASE_TO_LOAD && up) {
				pullUpY = loadmoreDist;
				changeState(LOADING);
				applyOffset();
				if (mListener != null) {
					mListener.onLoadMore(this);
				}
			} else if (!isBusy()) {
				// 回弹
				pullDownY = 0;
				pullUpY = 0;
				changeState(INIT);
				applyOffset();
			}
			// The child already got a cancel for this gesture, so the up is kept from it and
			// cannot become a click.
			if (childCancelled) {
				childCancelled = false;
				return true;
			}
			break;
		default:
			break;
		}
		// Other events pass on to the children; returning true keeps this layout receiving the
		// rest of the gesture.
		super.dispatchTouchEvent(ev);
		return true;
	}

	/**
	 * 刷新、加载回调
	 */
	public static interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}
}
