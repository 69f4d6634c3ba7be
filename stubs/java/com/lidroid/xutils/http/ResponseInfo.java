/*
 * Stand-in for xUtils 2 (com.lidroid.xutils.http.ResponseInfo), not the library itself.
 */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

	// 响应内容（UTF-8 文本）
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
