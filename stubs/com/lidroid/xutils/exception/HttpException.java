// Stand-in for xUtils 2's HttpException: a failed request, with the HTTP status (0 when there was no answer).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private final int exceptionCode;

	public HttpException(int code, String message) {
		super(message);
		this.exceptionCode = code;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
