/*
 * Keeps an ordered list of fragment classes and arguments, and lets the FragmentPagerAdapter base
 * build a page's fragment when it is needed. addTab appends and notifies, so pages follow the
 * order they were added in; getItem makes a new fragment from the stored class name and Bundle.
 */
package com.quanoria.paper.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述:Fragment分页适配器，按addTab的顺序排列
 */
public class PagerAdapter extends FragmentPagerAdapter {
	private Context context;//上下文
	private List<TabInfo> tabs = new ArrayList<TabInfo>();//页面

	/**
	 * 页面信息：Fragment类和参数
	 */
	static final class TabInfo {
		private final Class<?> clss;
		private final Bundle args;

		TabInfo(Class<?> clss, Bundle args) {
			this.clss = clss;
			this.args = args;
		}
	}

	/**
	 * 构造
	 */
	public PagerAdapter(FragmentActivity activity) {
		super(activity.getSupportFragmentManager());
		this.context = activity;
	}

	/**
	 * 加入一页
	 */
	public void addTab(Class<?> clss, Bundle args) {
		tabs.add(new TabInfo(clss, args));
		// Without this the attached ViewPager would keep the old page count.
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		TabInfo info = tabs.get(position);
		return Fragment.instantiate(context, info.clss.getName(), info.args);
	}

	@Override
	public int getCount() {
		return tabs.size();
	}
}
