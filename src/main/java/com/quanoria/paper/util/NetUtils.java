/*
 * Reports whether the device has an active network that is connected.
 */
package com.quanoria.paper.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 类描述:网络状态工具
 */
public class NetUtils {

	/**
	 * 是否连接网络
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network means false.
		return info != null && info.isConnected();
	}
}
