/*
 * Debounces clicks app-wide through one static timestamp, guarded by the class lock.
 */
package com.tellefen.airepair.util;

/**
 * 描述：避免重复点击工具类
 */
public class ClickUtils {
    private static long lastClickTime;

    /**
     * 是否是快速点击
     *
     * @return true 即快速点击，否则不是
     */
    public synchronized static boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 1000) {//判断是否属于快速点击
            return true;
        }
        // Only accepted clicks move the window, so rejected clicks within 1000 ms leave it in
        // place.
        lastClickTime = time;
        return false;
    }
}
