/*
 * Row holder for list adapters. It inflates a row layout once, tags the row view with itself, and
 * caches child views by id so later binds skip findViewById.
 */
package com.tellefen.airepair.model;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 通用 ViewHolder: 保存条目 View 及其中已查找过的子 View
 */
public class ViewHolderModel {

	private final SparseArray<View> mViews;
	private final View mConvertView;

	private ViewHolderModel(Context context, ViewGroup parent, int layoutId) {
		this.mViews = new SparseArray<View>();
		this.mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// get uses this tag to recognise a recycled row and reuse this holder.
		this.mConvertView.setTag(this);
	}

	/**
	 * 复用 convertView 上的 holder, 没有则新建
	 */
	public static ViewHolderModel get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		// A recycled view whose tag is not a holder is ignored, and a fresh row is inflated.
		if (convertView != null && convertView.getTag() instanceof ViewHolderModel) {
			return (ViewHolderModel) convertView.getTag();
		}
		return new ViewHolderModel(context, parent, layoutId);
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		// Only views that are found get cached; an id with no view is searched again on every
		// call.
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			if (view != null) {
				mViews.put(viewId, view);
			}
		}
		return (T) view;
	}

	public ViewHolderModel setText(int viewId, String text) {
		TextView tv = getView(viewId);
		// An id with no view is skipped silently, so chained setText calls go on.
		if (tv != null) {
			tv.setText(text);
		}
		return this;
	}

	public View getConvertView() {
		return mConvertView;
	}
}
