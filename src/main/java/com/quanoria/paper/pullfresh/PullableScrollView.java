/*
 * A ScrollView that tells PullToRefreshLayout when it sits at its top or bottom edge.
 */
package com.quanoria.paper.pullfresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 类描述:可下拉刷新、上拉加载的ScrollView
 */
public class PullableScrollView extends ScrollView implements Pullable {

	public PullableScrollView(Context context) {
		super(context);
	}

	public PullableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 滚到顶部时可下拉
	 */
	@Override
	public boolean canPullDown() {
		return getScrollY() == 0;
	}

	/**
	 * 滚到底部（或内容不满一屏）时可上拉
	 */
	@Override
	public boolean canPullUp() {
		// E.g. content 1500px tall in a 1000px view allows pulling up from scrollY 500; shorter
		// content gives a negative bound, so pulling up is always allowed.
		return getChildCount() == 0
				|| getScrollY() >= getChildAt(0).getHeight() - getMeasuredHeight();
	}
}
