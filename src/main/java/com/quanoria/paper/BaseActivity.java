/*
 * Gives every subclass screen a fixed setup order. onCreate calls the five abstract hooks one
 * after another, so the layout exists before views are looked up. Intent extras are read before
 * the views and the data use them.
 */
package com.quanoria.paper;

import android.app.Activity;
import android.os.Bundle;

/**
 * 类描述:Activity基类，onCreate中依次调用布局、取参、控件、监听、数据五个方法
 */
public abstract class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView();//设置布局
		getIntentData();//获取传入数据
		initView();//初始化控件
		initListener();//设置监听
		initData();//加载数据
	}

	/**
	 * 设置布局
	 */
	public abstract void setContentView();

	/**
	 * 获取Intent传入的数据
	 */
	public abstract void getIntentData();

	/**
	 * 初始化控件
	 */
	public abstract void initView();

	/**
	 * 设置监听
	 */
	public abstract void initListener();

	/**
	 * 初始化数据
	 */
	public abstract void initData();

	/**
	 * 关闭页面，带退出动画
	 */
	public void exitActivityAnimation() {
		finish();
		// Called right after finish() so that the platform slide pair replaces the default exit
		// transition.
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
}
