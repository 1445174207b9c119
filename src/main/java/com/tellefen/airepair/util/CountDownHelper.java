/*
 * Turns a button into a countdown. start disables the button and a companion layout, and the
 * CountDownTimer then rewrites the button text on each tick with the seconds left. On finish it
 * re-enables both, restores the default text and notifies an optional listener. onFinish reads the
 * listener field when it runs, so the listener may be set any time before the timer ends.
 */
package com.tellefen.airepair.util;

import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * 描述：倒计时按钮辅助类
 */

public class CountDownHelper {
    /**
     * 倒计时器
     */
    private CountDownTimer countDownTimer;

    /**
     * 按钮本身
     */
    private Button button;

    private LinearLayout ll_sound_code;

    /**
     * 监听对象
     */
    private OnFinishListener finishListener;

    public CountDownHelper(final Button button, final LinearLayout ll_sound_code, final String defaultString, final int max, final int interval) {
        this.button = button;
        this.ll_sound_code = ll_sound_code;
        // max and interval are in seconds, and the tick interval is cut by 10 ms, so max 60 with
        // interval 1 runs for 60000 ms with ticks every 990 ms.
        countDownTimer = new CountDownTimer(max * 1000, interval * 1000 - 10) {
            @Override
            public void onTick(long millisUntilFinished) {
                //unit-millisSeconds
                //处理millisUntilFinished毫秒数可能出现的不稳定，比如11.999秒会被截断显示为11秒
                millisUntilFinished += 15;
                button.setText(millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                //倒计时完毕出现
                button.setEnabled(true);
                ll_sound_code.setEnabled(true);
                button.setText(defaultString);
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
        button.setEnabled(false);
        ll_sound_code.setEnabled(false);
        countDownTimer.start();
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
