package com.tellefen.airepair.util.timeselect;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * View-based wheel data source. Observers registered here are how a wheel learns that its data
 * changed.
 */
public interface WheelViewAdapter {

    /**
     * 获得View
     * @param index 当前位置
     * @param convertView
     * @param parent
     * @return 单条Item View
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * 获得条目总数
     * @return 总条数
     */
    int getItemsCount();

    /**
     * 获得Header View Footer View
     * @param convertView
     * @param parent
     * @return Header View Footer View
     */
    View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * 注册Observer
     * @param observer
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * 注销Observer
     * @param observer
     */
    void unregisterDataSetObserver(DataSetObserver observer);

    /**
     * Maps a position to an int id.
     */
    int getItemId(int position);
}
