/*
 * Stand-in for xUtils 2 (com.lidroid.xutils.http.client.HttpRequest), not the library itself.
 * Only the HttpMethod enum the app uses.
 */
package com.lidroid.xutils.http.client;

public final class HttpRequest {

	private HttpRequest() {
	}

	public enum HttpMethod {
		GET, POST
	}
}
