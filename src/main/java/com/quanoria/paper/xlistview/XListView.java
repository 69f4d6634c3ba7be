/*
 * A ListView with a text header and an optional text footer. Dragging down past a set distance,
 * while the header is fully shown, asks the listener to refresh. A click on the footer asks it for
 * more rows. Each request sets a busy flag that blocks repeats until the caller calls stopRefresh
 * or stopLoadMore, which also restore the text. The header is always added, so every data row sits
 * one adapter position after its index. The footer is added only through setPullLoadEnable.
 */
package com.quanoria.paper.xlistview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 类描述:下拉刷新、点击底部加载更多的ListView。构造时加入一个头部，所以条目位置比数据下标大1
 */
public class XListView extends ListView {

	private TextView mHeaderView;//头部，显示刷新提示和刷新时间
	private TextView mFooterView;//底部，点击加载更多
	private IXListViewListener mListViewListener;//刷新加载回调
	private boolean mEnablePullRefresh = true;//是否可下拉刷新
	private boolean mEnablePullLoad;//是否可加载更多
	private boolean mPullRefreshing;//正在刷新
	private boolean mPullLoading;//正在加载
	private String refreshTime;//上次刷新时间
	private float startY;//拖动起点
	private int pullDistance;//触发刷新需要拖动的距离

	/**
	 * 刷新和加载更多回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		// Sizes are in dp. At density 2, the padding is 20 px and the drag needed for a refresh is
		// 80 px.
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		pullDistance = (int) (40 * getResources().getDisplayMetrics().density);
		mHeaderView = new TextView(context);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderView.setTextColor(Color.GRAY);
		mHeaderView.setPadding(0, padding, 0, padding);
		setHeaderText();
		// The header is added as not selectable, so a tap on it is never an item click. It takes
		// position 0, which isAtTop relies on.
		addHeaderView(mHeaderView, null, false);

		mFooterView = new TextView(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setTextColor(Color.GRAY);
		mFooterView.setPadding(0, padding, 0, padding);
		mFooterView.setText("查看更多");
		mFooterView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		// The footer changes only when the state changes, so repeated calls never add it twice or
		// remove a footer that is not there.
		if (enable && !mEnablePullLoad) {
			addFooterView(mFooterView, null, false);
		} else if (!enable && mEnablePullLoad) {
			removeFooterView(mFooterView);
		}
		mEnablePullLoad = enable;
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * 停止刷新
	 */
	public void stopRefresh() {
		mPullRefreshing = false;
		setHeaderText();
	}

	/**
	 * 停止加载更多
	 */
	public void stopLoadMore() {
		mPullLoading = false;
		mFooterView.setText("查看更多");
	}

	/**
	 * 设置上次刷新时间
	 */
	public void setRefreshTime(String time) {
		refreshTime = time;
		setHeaderText();
	}

	private void setHeaderText() {
		if (mPullRefreshing) {
			mHeaderView.setText("正在刷新...");
		} else if (refreshTime != null) {
			mHeaderView.setText("下拉刷新  上次更新:" + refreshTime);
		} else {
			mHeaderView.setText("下拉刷新");
		}
	}

	private void startLoadMore() {
		// A second click while loading is ignored. With no listener, the footer keeps its text and
		// nothing is requested.
		if (mPullLoading || mListViewListener == null) {
			return;
		}
		mPullLoading = true;
		mFooterView.setText("正在加载...");
		mListViewListener.onLoadMore();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			//还没到顶时列表自己滚动，起点跟着移动
			if (!isAtTop()) {
				startY = ev.getY();
			}
			break;
		// Example with pullDistance 80: a press at y 300 and a release at y 400 gives 100 > 80.
		// That refreshes, provided the header is fully shown at release.
		case MotionEvent.ACTION_UP:
			//在顶部往下拖动，刷新
			if (mEnablePullRefresh && !mPullRefreshing && mListViewListener != null
					&& ev.getY() - startY > pullDistance && isAtTop()) {
				mPullRefreshing = true;
				setHeaderText();
				//列表收到取消而不是抬起，不会当作点击条目
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
				mListViewListener.onRefresh();
				// The UP is consumed here and never reaches ListView, which only got the cancel.
				return true;
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 头部完全露出
	 */
	private boolean isAtTop() {
		// A first visible position of 0 is not enough, because the header may be partly scrolled
		// off; its top must reach the top padding. An empty list counts as at the top.
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}
}
