/*
 * Stand-in for xUtils 2 (com.lidroid.xutils.exception.HttpException), not the library itself.
 * Only what the app uses: the message, and the HTTP status when there was one.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	// HTTP 状态码，I/O 错误时为 0
	private final int exceptionCode;

	public HttpException(int exceptionCode, String msg) {
		super(msg);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(Throwable cause) {
		super(cause.getMessage(), cause);
		this.exceptionCode = 0;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
