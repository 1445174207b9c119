/*
 * Base list adapter that turns each list element into a row view. getView gets a recycled or newly
 * inflated ViewHolderModel for the row layout, then passes it with the element and position to the
 * subclass's convert, which fills the child views. The list reference is kept as given, and
 * getCount treats a null list as empty.
 */
package com.tellefen.airepair.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tellefen.airepair.model.ViewHolderModel;

import java.util.List;

/**
 * 通用列表适配器, 子类只需实现 convert
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mDatas;
	protected final int mItemLayoutId;

	public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
		this.mContext = context;
		this.mDatas = mDatas;
		this.mItemLayoutId = itemLayoutId;
	}

	/**
	 * Swaps the backing list without notifying the list view, so notifyDataSetChanged must follow
	 * for the rows to redraw.
	 */
	public void setmDatas(List<T> mDatas) {
		this.mDatas = mDatas;
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderModel holder = ViewHolderModel.get(mContext, convertView, parent, mItemLayoutId, position);
		convert(holder, getItem(position), position);
		return holder.getConvertView();
	}

	public abstract void convert(ViewHolderModel helper, T item, int position);
}
