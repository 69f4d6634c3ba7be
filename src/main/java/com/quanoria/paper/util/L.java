/*
 * Writes error-level log lines under the shared tag paper.
 */
package com.quanoria.paper.util;

import android.util.Log;

/**
 * 类描述:日志工具
 */
public class L {

	private static final String TAG = "paper";//日志标签

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
