/*
 * Builds a 48dp title bar in code: an image button at each end, centered vertically, and a bold
 * one-line title centered between them. Clicks on either button go to the registered
 * TopBarSetOnClickListent through setLeftBack or setRightBack, and do nothing while none is set.
 * Setters show or hide the buttons, change their images and set the title.
 */
package com.tellefen.airepair.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellefen.airepair.R;

/**
 * 标题栏: 左按钮、居中标题、右按钮, 子控件在代码中创建
 */
public class TopBarTitle extends RelativeLayout {

	private ImageButton leftButton;
	private ImageButton rightButton;
	private TextView titleText;

	private TopBarSetOnClickListent listener;

	public TopBarTitle(Context context) {
		super(context);
		init(context);
	}

	public TopBarTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		int height = dp(48);
		setBackgroundColor(context.getResources().getColor(R.color.title_colors));
		// This is a minimum height, not a fixed one, so a taller layout height still applies.
		setMinimumHeight(height);

		leftButton = addButton(context, ALIGN_PARENT_LEFT);

		titleText = new TextView(context);
		titleText.setTextColor(Color.WHITE);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleText.setTypeface(Typeface.DEFAULT_BOLD);
		titleText.setGravity(Gravity.CENTER);
		titleText.setMaxLines(1);
		titleText.setEllipsize(TextUtils.TruncateAt.END);
		LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
		titleParams.addRule(CENTER_IN_PARENT);
		// 两边留出按钮的位置
		titleParams.leftMargin = height;
		titleParams.rightMargin = height;
		addView(titleText, titleParams);

		rightButton = addButton(context, ALIGN_PARENT_RIGHT);

		leftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.setLeftBack();
				}
			}
		});
		rightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.setRightBack();
				}
			}
		});
	}

	private ImageButton addButton(Context context, int alignRule) {
		ImageButton button = new ImageButton(context);
		button.setBackgroundColor(Color.TRANSPARENT);
		button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		// 12dp of padding on each side of the 48dp button leaves 24dp for the image, which
		// CENTER_INSIDE only ever shrinks to fit.
		button.setPadding(dp(12), dp(12), dp(12), dp(12));
		LayoutParams params = new LayoutParams(dp(48), dp(48));
		params.addRule(alignRule);
		params.addRule(CENTER_VERTICAL);
		addView(button, params);
		return button;
	}

	private int dp(int value) {
		// Rounds to the nearest pixel: 12dp at density 1.33 is 15.96 px, which becomes 16.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	public void setLeft(boolean show) {
		// GONE removes the button from layout, but the title margins stay, so the title stays
		// centered.
		leftButton.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setRight(boolean show) {
		rightButton.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setTitleText(String text) {
		titleText.setText(text);
	}

	public void setLeftDrawable(Drawable drawable) {
		leftButton.setImageDrawable(drawable);
	}

	public void setRightDrawable(Drawable drawable) {
		rightButton.setImageDrawable(drawable);
	}

	public ImageButton getRightButton() {
		return rightButton;
	}

	public void setTopBarSetOnClickListent(TopBarSetOnClickListent listener) {
		this.listener = listener;
	}

	/**
	 * 左右按钮点击回调
	 */
	public static interface TopBarSetOnClickListent {
		void setLeftBack();

		void setRightBack();
	}
}
