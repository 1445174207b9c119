/*
 * Shows the remaining time of a countdown in whole minutes on a text view. When time runs out it
 * puts a default text back and notifies an optional listener. Here max and interval are already in
 * milliseconds, and the timer can be cancelled.
 */
package com.tellefen.airepair.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 描述：剩余时间倒计时辅助类
 */

public class CountSpentTimeHelper {
    /**
     * 倒计时器
     */
    private CountDownTimer countDownTimer;

    /**
     * 显示时间的文本
     */
    private TextView tv_spent_time;

    /**
     * 监听对象
     */
    private OnFinishListener finishListener;

    public CountSpentTimeHelper() {

    }

    public CountSpentTimeHelper(final TextView tv_spent_time, final String defaultString, final long max, final long interval) {
        this.tv_spent_time = tv_spent_time;
        // Each tick shows floor(ms / 60000) + 1, so 59999 ms shows 1 minute and exactly 60000 ms
        // shows 2, and the display never reaches 0.
        countDownTimer = new CountDownTimer(max, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                //unit-millisSeconds，按分钟向上取整显示
                tv_spent_time.setText((millisUntilFinished / 60000) + 1 + "分钟");
            }

            @Override
            public void onFinish() {
                //倒计时完毕出现
                tv_spent_time.setText(defaultString);
                if (finishListener != null) {
                    finishListener.onFinish();
                }
            }
        };
    }


    /**
     * 开始倒计时
     */
    public void start() {
        countDownTimer.start();
    }

    /**
     * Cancelling stops the ticks without calling onFinish, so neither the default text nor the
     * listener fires.
     */
    public void cancel() {
        countDownTimer.cancel();
    }


    /**
     * 便于回调处理的方法设置
     *
     * @param finishListener 监听对象
     */
    public void setOnFinishListener(OnFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    /**
     * 倒计时结束的回调接口
     */
    public interface OnFinishListener {
        /**
         * 处理事件
         */
        void onFinish();
    }
}
