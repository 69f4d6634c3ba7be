/*
 * Shows a short toast with the given message, the same as T.showShort.
 */
package com.quanoria.paper.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 类描述:Toast工具
 */
public class ToastUtils {

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
