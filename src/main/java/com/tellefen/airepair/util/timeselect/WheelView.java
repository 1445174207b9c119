/*
 * Draws a picker of text rows straight onto the canvas. The adapter builds one row view at a time,
 * getItemText reads its text, and onDraw paints the rows around currentItem, with the current row
 * between two lines. Dragging adds to dragOffset, and each full rowHeight of travel moves
 * currentItem by one. The adapter's observer keeps currentItem inside the item range when the data
 * changes.
 */
package com.tellefen.airepair.util.timeselect;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

/**
 * 滚轮选择控件: 显示 visibleItems 行, 当前项在中间高亮, 上下拖动切换
 */
public class WheelView extends View {

	private static final int DEFAULT_VISIBLE_ITEMS = 5;

	/**
	 * At least 1 after setVisibleItems; 5 rows of 40dp give a default height of 200dp.
	 */
	private int visibleItems = DEFAULT_VISIBLE_ITEMS;
	private int currentItem = 0;
	private WheelViewAdapter viewAdapter;

	private float rowHeight;
	private int defaultWidth;

	private Paint currentPaint;
	private Paint itemPaint;
	private Paint linePaint;

	// 拖动
	private float lastY;
	/**
	 * Pixel shift of all rows during a drag, kept strictly between -rowHeight and rowHeight after
	 * each move.
	 */
	private float dragOffset;

	// 复用的条目 View, 只用来取文字
	private View scrapView;

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			clampCurrentItem();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			clampCurrentItem();
			invalidate();
		}
	};

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		rowHeight = 40 * density;
		defaultWidth = (int) (100 * density + 0.5f);

		currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		currentPaint.setColor(Color.parseColor("#2F9A58"));
		currentPaint.setTextAlign(Paint.Align.CENTER);
		currentPaint.setFakeBoldText(true);
		currentPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
				context.getResources().getDisplayMetrics()));

		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setColor(Color.parseColor("#888888"));
		itemPaint.setTextAlign(Paint.Align.CENTER);
		itemPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
				context.getResources().getDisplayMetrics()));

		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(Color.parseColor("#2F9A58"));
		linePaint.setStrokeWidth(Math.max(1, density));
	}

	/**
	 * 设置显示行数
	 */
	public void setVisibleItems(int count) {
		visibleItems = Math.max(1, count);
		requestLayout();
		invalidate();
	}

	/**
	 * 设置当前项, 有数据源时限制在 [0, count-1]
	 */
	public void setCurrentItem(int index) {
		// Negative values become 0 even with no adapter; the upper bound applies only once an
		// adapter is set.
		currentItem = Math.max(0, index);
		clampCurrentItem();
		dragOffset = 0;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设置数据源, 不重置当前项(只在条目不够时收回)
	 */
	public void setViewAdapter(WheelViewAdapter adapter) {
		// The old adapter stops notifying this view before the new one is registered; scrapView is
		// dropped because it came from the old adapter.
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		scrapView = null;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		clampCurrentItem();
		invalidate();
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private void clampCurrentItem() {
		if (viewAdapter == null) {
			return;
		}
		int count = getItemsCount();
		// Example: current 7 with 5 items becomes 4; with 0 items it becomes 0.
		if (currentItem > count - 1) {
			currentItem = Math.max(0, count - 1);
		}
		if (currentItem < 0) {
			currentItem = 0;
		}
	}

	private String getItemText(int index) {
		// The last TextView is passed back in as convertView, so one view serves every row; a
		// result that is not a TextView yields null and the row is skipped.
		View view = viewAdapter.getItem(index, scrapView, null);
		if (view instanceof TextView) {
			scrapView = view;
			CharSequence text = ((TextView) view).getText();
			return text == null ? "" : text.toString();
		}
		return null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = resolveSize(defaultWidth, widthMeasureSpec);
		int height = resolveSize((int) (rowHeight * visibleItems + 0.5f), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		float centerY = getHeight() / 2f;

		// 中间选中行的上下两条线
		float bandTop = centerY - rowHeight / 2;
		float bandBottom = centerY + rowHeight / 2;
		canvas.drawLine(0, bandTop, width, bandTop, linePaint);
		canvas.drawLine(0, bandBottom, width, bandBottom, linePaint);

		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		// 多画一行, 拖动时从边上移进来
		int half = visibleItems / 2 + 1;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			if (i < 0 || i >= count) {
				continue;
			}
			String text = getItemText(i);
			if (text == null) {
				continue;
			}
			Paint paint = i == currentItem ? currentPaint : itemPaint;
			float rowCenter = centerY + (i - currentItem) * rowHeight + dragOffset;
			// Subtracting the midpoint of ascent and descent centers the glyphs vertically on
			// rowCenter.
			float baseline = rowCenter - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(text, width / 2f, baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			dragOffset = 0;
			ViewParent parent = getParent();
			if (parent != null) {
				// Keeps scrolling parents from taking the drag away from the wheel.
				parent.requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			float y = event.getY();
			dragOffset += y - lastY;
			lastY = y;
			int count = getItemsCount();
			// 每向上拖满一行 +1, 向下拖满一行 -1
			while (dragOffset <= -rowHeight) {
				dragOffset += rowHeight;
				if (currentItem < count - 1) {
					currentItem++;
				}
			}
			while (dragOffset >= rowHeight) {
				dragOffset -= rowHeight;
				if (currentItem > 0) {
					currentItem--;
				}
			}
			// 到头后不再继续拖
			if (dragOffset < 0 && currentItem >= count - 1) {
				dragOffset = 0;
			}
			if (dragOffset > 0 && currentItem <= 0) {
				dragOffset = 0;
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A release drops any partial row without snapping to the nearer one; the selection is
			// the row reached by full rows of travel.
			dragOffset = 0;
			invalidate();
			return true;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}
}
