/*
 * Wraps one scrollable child between a header tip and a footer tip, and turns a long enough drag
 * at the top or bottom into a refresh or load-more callback. While the child can still scroll, the
 * drag's start point follows the finger; on release, a drag past pullDistance moves state from
 * INIT to REFRESHING or LOADING and calls the listener. Nothing new triggers until refreshFinish
 * or loadmoreFinish resets state and hides the tip half a second later.
 */
package com.quanoria.paper.pullfresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 类描述:下拉刷新、上拉加载布局。XML中只放一个实现了Pullable的子控件，头部和底部提示在代码中加入
 */
public class PullToRefreshLayout extends LinearLayout {

	private static final int INIT = 0;//初始状态
	private static final int REFRESHING = 1;//正在刷新
	private static final int LOADING = 2;//正在加载

	private int state = INIT;//当前状态
	private OnRefreshListener mListener;//刷新回调
	private TextView headView;//下拉头
	private TextView loadmoreView;//上拉底
	private View pullableView;//内容控件
	private float startY;//拖动起点
	private int pullDistance;//触发刷新需要拖动的距离

	/**
	 * 刷新和加载回调
	 */
	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	public PullToRefreshLayout(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		// 40dp in pixels, e.g. 80 px at density 2.
		pullDistance = (int) (40 * getResources().getDisplayMetrics().density);
		headView = createTip(context);
		loadmoreView = createTip(context);
	}

	private TextView createTip(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.GRAY);
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		tv.setPadding(0, padding, 0, padding);
		tv.setVisibility(View.GONE);
		return tv;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		//XML中唯一的子控件
		pullableView = getChildAt(0);
		// Height 0 with weight 1 lets the child take all the space the two tips leave.
		LayoutParams lp = (LayoutParams) pullableView.getLayoutParams();
		lp.height = 0;
		lp.weight = 1;
		// The header goes in at index 0 and the footer at the end, so getChildAt(0) must be read
		// before these calls.
		addView(headView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(loadmoreView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The child must implement Pullable, or this cast fails on every touch.
		Pullable pullable = (Pullable) pullableView;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - startY;
			//还没到顶或到底时内容自己滚动，起点跟着移动
			if ((dy > 0 && !pullable.canPullDown()) || (dy < 0 && !pullable.canPullUp())) {
				// Resetting startY means only the drag past the edge counts: scrolling a list to
				// its top and then pulling 100px further gives a distance of 100 on release.
				startY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
			float distance = ev.getY() - startY;
			// Ignored while a refresh or load runs, and when no listener is set.
			if (state == INIT && mListener != null) {
				if (distance > pullDistance && pullable.canPullDown()) {
					//下拉刷新
					state = REFRESHING;
					showTip(headView, "正在刷新...");
					// The child gets a cancel instead of this up, so the drag is not also taken as
					// a tap; returning skips passing the up on.
					cancelChildTouch(ev);
					mListener.onRefresh(this);
					return true;
				} else if (distance < -pullDistance && pullable.canPullUp()) {
					//上拉加载
					state = LOADING;
					showTip(loadmoreView, "正在加载...");
					cancelChildTouch(ev);
					mListener.onLoadMore(this);
					return true;
				}
			}
			break;
		default:
			break;
		}
		super.dispatchTouchEvent(ev);
		//事件一直交给本布局，保证收到后续的移动和抬起
		return true;
	}

	/**
	 * 拖动触发了刷新，子控件收到取消而不是抬起，不会当作点击
	 */
	private void cancelChildTouch(MotionEvent ev) {
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.dispatchTouchEvent(cancel);
		cancel.recycle();
	}

	/**
	 * 刷新结束，提示结果后收起头部
	 * @param refreshResult 0成功，其他失败
	 */
	public void refreshFinish(int refreshResult) {
		state = INIT;
		finishTip(headView, refreshResult == 0 ? "刷新成功" : "刷新失败");
	}

	/**
	 * 加载结束，提示结果后收起底部
	 * @param refreshResult 0成功，其他失败
	 */
	public void loadmoreFinish(int refreshResult) {
		state = INIT;
		finishTip(loadmoreView, refreshResult == 0 ? "加载成功" : "加载失败");
	}

	private void showTip(TextView tip, String text) {
		tip.setText(text);
		tip.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示结果，半秒后收起；期间又开始了新的刷新则不收
	 */
	private void finishTip(final TextView tip, final String result) {
		tip.setText(result);
		postDelayed(new Runnable() {

			@Override
			public void run() {
				// A newer tip is detected by its text: if 正在刷新... has replaced the result, the
				// check fails and the tip stays.
				if (result.equals(tip.getText().toString())) {
					tip.setVisibility(View.GONE);
				}
			}
		}, 500);
	}
}
