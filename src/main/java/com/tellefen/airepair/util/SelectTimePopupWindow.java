/*
 * A popup with two wheels, hours 00 to 09 and minutes in ten-minute steps, whose confirm button
 * hands the picked strings to a callback. The constructor inflates the layout, binds the views,
 * fills the wheels and sizes the window, and only then wires the buttons, because the data setup
 * and the listeners both use the views found first. Choosing 00:00 is refused with a hint dialog,
 * and the popup stays open.
 */
package com.tellefen.airepair.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tellefen.airepair.R;
import com.tellefen.airepair.util.timeselect.ArrayWheelAdapter;
import com.tellefen.airepair.util.timeselect.WheelView;
import com.tellefen.airepair.view.CustomHintDialog;

public class SelectTimePopupWindow extends PopupWindow {
    private Context context;
    private LayoutInflater layoutInflater;
    private View view;
    private TextView tv_cancel_select;
    private TextView tv_submit_select;
    private WheelView hourView;
    private WheelView minuteView;

    /**
     * On submit the wheel indices are read straight back into these arrays, so each adapter must
     * be built from the same array.
     */
    private String[] hourArr = new String[]{"00", "01", "02", "03", "04", "05", "06", "07","08", "09" };
    private String[] minuteArr = new String[]{"00", "10", "20", "30", "40", "50"};

    private SelectTimeCallbackListener callbackListener;

    public SelectTimePopupWindow(Context mContext) {
        this.context = mContext;
        this.layoutInflater = LayoutInflater.from(mContext);
        this.view = layoutInflater.inflate(R.layout.select_time_window, null);
        initView();
        initData();
        addListener();
    }


    private void initView() {
        view.setVisibility(View.VISIBLE);
        tv_cancel_select = view.findViewById(R.id.tv_cancel_select);
        tv_submit_select = view.findViewById(R.id.tv_submit_select);
        hourView = view.findViewById(R.id.wv_hour);
        minuteView = view.findViewById(R.id.wv_minute);
    }

    private void initData() {
        hourView.setVisibleItems(5); // 设置显示行数
        // Both wheels open on index 1, which is 01 hours and 10 minutes, not on 00:00.
        hourView.setCurrentItem(1);
        hourView.setViewAdapter(new ArrayWheelAdapter<String>(context, hourArr));

        minuteView.setVisibleItems(5); // 设置显示行数
        minuteView.setCurrentItem(1);
        minuteView.setViewAdapter(new ArrayWheelAdapter<String>(context, minuteArr));

        setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The height is 30% of ScreenUtil.getHeight, truncated, so 1920 gives 576.
        this.setHeight((int) (ScreenUtil.getHeight(context) * 0.3));
    }


    private void addListener() {
        tv_cancel_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tv_submit_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String hour = hourArr[hourView.getCurrentItem()];
                String minute = minuteArr[minuteView.getCurrentItem()];
                // Only the exact 00:00 pair is refused, so 00 hours with 10 minutes or more
                // passes.
                if ("00".equals(hour) && "00".equals(minute)) {
                    CustomHintDialog.showCustomHintDialog(context, "预定时间不能为空");
                } else {
                    if (callbackListener != null) {
                        callbackListener.sureSelectTime(hour, minute);
                    }
                    // The popup is dismissed after the callback, even when no listener is set.
                    dismiss();
                }
            }
        });

    }

    /**
     * 选择时间的回调监听
     */
    public interface SelectTimeCallbackListener {
        void sureSelectTime(String hour, String minute);
    }

    /**
     * 设置选择时间的回调监听
     *
     * @param callbackListener
     */
    public void setSelectTimeCallbackListener(SelectTimeCallbackListener callbackListener) {
        // A null argument is ignored, so a listener once set cannot be cleared this way.
        if (callbackListener != null) {
            this.callbackListener = callbackListener;
        }
    }

}
