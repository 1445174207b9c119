/*
 * Thin POST wrapper over xUtils. Each call creates a new HttpUtils client, logs the URL and the
 * outcome, and forwards the response body or the error message to an HttpCallBack, which may be
 * null.
 */
package com.tellefen.airepair.util;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 网络请求工具, 回调在主线程
 */
public class HttpUtil {

	private static final String TAG = "HttpUtil";

	public static void httpPost(final String url, RequestParams params, final HttpCallBack callBack) {
		LogUtil.d(TAG, "post: " + url);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.d(TAG, "success: " + url + " -> " + responseInfo.result);
				if (callBack != null) {
					callBack.callSuccessBack(responseInfo.result);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.e(TAG, "failure: " + url + " -> " + msg);
				if (callBack != null) {
					// Only the message string is passed on, not the HttpException, so callers see
					// the failure reason as text alone.
					callBack.callFailureBack(msg);
				}
			}
		});
	}

	/**
	 * 请求结果回调
	 */
	public static interface HttpCallBack {
		void callSuccessBack(String result);

		void callFailureBack(String result);
	}
}
