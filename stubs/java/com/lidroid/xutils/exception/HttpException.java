/*
 * Stand-in for xUtils 2 (com.lidroid.xutils.exception.HttpException), not the library itself.
 * Only what the app uses: the message.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	public HttpException(String msg) {
		super(msg);
	}

	public HttpException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
