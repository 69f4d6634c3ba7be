/*
 * Holds the process-wide application instance, sets up the image loader at start, and hands out
 * one lazily created HttpUtils and BitmapUtils. The login flag and user fields are read through
 * SPUtils from two preference files, isLoginSP and userInfoSP, falling back to false or an empty
 * string when nothing is stored.
 */
package com.quanoria.paper.application;

import android.app.Application;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quanoria.paper.util.SPUtils;

/**
 * 类描述:全局Application，持有网络请求和图片加载工具，读取登录状态和用户信息
 */
public class MApplication extends Application {

	private static MApplication mApplication;//全局实例
	private HttpUtils httpUtils;//网络请求，全局一个以保持登录cookie
	private BitmapUtils bitmapUtils;//图片加载

	@Override
	public void onCreate() {
		super.onCreate();
		mApplication = this;
		//初始化图片加载
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static MApplication getMApplication() {
		// Returns null until onCreate has run.
		return mApplication;
	}

	public HttpUtils getHttpUtils() {
		// Created on the first call and then reused, so all requests share one instance.
		if (httpUtils == null) {
			httpUtils = new HttpUtils();
		}
		return httpUtils;
	}

	public BitmapUtils getBitmapUtils() {
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(this);
		}
		return bitmapUtils;
	}

	/**
	 * 是否已登录
	 */
	public boolean getIsLoginFlag() {
		return (Boolean) SPUtils.get(this, "isLoginSP", "isLogin", false);
	}

	/**
	 * 用户头像
	 */
	public String getUserAvatar() {
		return (String) SPUtils.get(this, "userInfoSP", "avatar", "");
	}

	/**
	 * 用户昵称
	 */
	public String getUserNickname() {
		return (String) SPUtils.get(this, "userInfoSP", "nickname", "");
	}

	/**
	 * 用户手机号
	 */
	public String getUserPhonenum() {
		return (String) SPUtils.get(this, "userInfoSP", "phone", "");
	}
}
