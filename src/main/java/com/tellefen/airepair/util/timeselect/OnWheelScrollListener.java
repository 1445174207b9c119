package com.tellefen.airepair.util.timeselect;

/**
 * The listener interface for receiving onWheelScroll events.
 * The class that is interested in processing a onWheelScroll
 * event implements this interface, and the object created
 * with that class is registered with a component using the
 * component's addOnWheelScrollListener method. When
 * the onWheelScroll event occurs, that object's appropriate
 * method is invoked.
 */
public interface OnWheelScrollListener {
	/**
	 * 滚动事件已开启
	 * Callback method to be invoked when scrolling started.
	 * @param wheel
	 *            the wheel view whose state has changed.
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**Callback method to be invoked when scrolling ended.
	 * 
	 * @param wheel
	 *            the wheel view whose state has changed.
	 */
	void onScrollingFinished(WheelView wheel);
}
