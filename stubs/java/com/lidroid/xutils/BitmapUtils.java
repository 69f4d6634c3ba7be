/*
 * Stand-in for xUtils 2 (com.lidroid.xutils.BitmapUtils), not the library itself.
 * Hands the loading to Universal Image Loader, which MApplication initialises.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BitmapUtils {

	// 显示选项（失败时的图片）
	private DisplayImageOptions options = new DisplayImageOptions.Builder().build();

	public BitmapUtils(Context context) {
	}

	public BitmapUtils configDefaultLoadFailedImage(int resId) {
		options = new DisplayImageOptions.Builder().cloneFrom(options).showImageOnFail(resId).build();
		return this;
	}

	public void display(ImageView container, String uri) {
		ImageLoader.getInstance().displayImage(uri, container, options);
	}
}
