/*
 * Shows a list of images in a ViewPager it creates itself and turns to the next page on a timer.
 * loadData asks the caller's callback for one ImageView per ImageInfo, wires clicks to the page
 * listener and installs a new adapter. The timer runs only while the view is attached and holds at
 * least two images, and it is stopped on detach. startCycle clears any pending step before
 * posting, so repeated loads or attaches never stack timers.
 */
package com.quanoria.paper.customview;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quanoria.paper.bean.ImageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述:轮播图，每隔一段时间自动翻到下一页
 */
public class ImageCycleView extends FrameLayout {

	private ViewPager mViewPager;//图片页
	private List<ImageView> imageViews = new ArrayList<ImageView>();//每页一个图片
	/**
	 * Milliseconds between page turns, 3000 by default; a value from setCycleDelayed applies from
	 * the next scheduled step.
	 */
	private long cycleDelayed = 3000;//翻页间隔
	private OnPageClickListener mOnPageClickListener;//点击回调
	private Handler mHandler = new Handler();
	private boolean attached;//是否显示在窗口上

	/**
	 * 图片点击接口
	 */
	public interface OnPageClickListener {
		void onClick(View imageView, ImageInfo imageInfo);
	}

	/**
	 * 图片加载接口，返回显示该图片的ImageView
	 */
	public interface LoadImageCallBack {
		ImageView loadAndDisplay(ImageInfo imageInfo);
	}

	public ImageCycleView(Context context) {
		super(context);
		init(context);
	}

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mViewPager = new ViewPager(context);
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setCycleDelayed(long delayed) {
		cycleDelayed = delayed;
	}

	public void setOnPageClickListener(OnPageClickListener listener) {
		mOnPageClickListener = listener;
	}

	/**
	 * 加载图片，每个ImageInfo一页
	 */
	public void loadData(final List<ImageInfo> list, LoadImageCallBack callBack) {
		// Old views are dropped first, so each call replaces the pages rather than adding to them.
		imageViews.clear();
		for (int i = 0; i < list.size(); i++) {
			final ImageInfo imageInfo = list.get(i);
			// Each returned ImageView must have no parent, since instantiateItem adds it to the
			// pager.
			ImageView imageView = callBack.loadAndDisplay(imageInfo);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mOnPageClickListener != null) {
						mOnPageClickListener.onClick(v, imageInfo);
					}
				}
			});
			imageViews.add(imageView);
		}
		mViewPager.setAdapter(new ImageCycleAdapter());
		startCycle();
	}

	private void startCycle() {
		mHandler.removeCallbacks(cycleRunnable);
		if (attached && imageViews.size() > 1) {
			mHandler.postDelayed(cycleRunnable, cycleDelayed);
		}
	}

	/**
	 * 翻到下一页，最后一页之后回到第一页
	 */
	private Runnable cycleRunnable = new Runnable() {

		@Override
		public void run() {
			if (attached && imageViews.size() > 1) {
				// Wraps past the last page, e.g. with 3 images page 2 goes to (2+1)%3 = 0.
				mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % imageViews.size());
				// Reposts itself, so the cycle continues until a detach, or a load with fewer than
				// two images, removes it.
				mHandler.postDelayed(cycleRunnable, cycleDelayed);
			}
		}
	};

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// attached is set before startCycle, because startCycle only posts while it is true.
		attached = true;
		startCycle();
	}

	@Override
	protected void onDetachedFromWindow() {
		attached = false;
		mHandler.removeCallbacks(cycleRunnable);
		super.onDetachedFromWindow();
	}

	private class ImageCycleAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = imageViews.get(position);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
