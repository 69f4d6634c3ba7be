/*
 * Shows two pages of bid records in a ViewPager, with two header areas above it. Tapping a header
 * moves the pager and updates the indicators. Swiping reaches the same state through
 * onPageSelected, so both paths end in setBtnImgColAll with the page index. Page order comes from
 * the order of the addTab calls and matches header indices 0 and 1.
 */
package com.quanoria.paper.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanoria.paper.R;
import com.quanoria.paper.adapter.PagerAdapter;
import com.quanoria.paper.fragment.BidAllFragment;
import com.quanoria.paper.fragment.BidYeahFragment;

/**
 * 
 * 我的竞标记录fragement
 * 
 */
public class BidFragmentActivity extends FragmentActivity {

	private Context context;
	private TextView tv_title;
	private ImageView iv_back;
	private LinearLayout ll_left;
	private LinearLayout ll_right;
	private View iv_001;
	private View iv_002;
	private ViewPager mViewPager;
	private PagerAdapter mPagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bid_fragment);
		initView();
		initListener();
	}

	private void initView() {
		context = this;
		tv_title = (TextView) findViewById(R.id.title_text);
		iv_back = (ImageView) findViewById(R.id.back_image);
		tv_title.setText("竞标记录");
		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		ll_right = (LinearLayout) findViewById(R.id.ll_right);
		iv_001 = findViewById(R.id.iv_001);
		iv_002 = findViewById(R.id.iv_002);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mPagerAdapter = new PagerAdapter(BidFragmentActivity.this);
		initData();
	}

	private void initData() {
		mViewPager.setOnPageChangeListener(new MyOnpageChangeList());
		// Added first and second, these become pages 0 and 1, and ll_left and ll_right assume this
		// order.
		mPagerAdapter.addTab(BidAllFragment.class, null);
		mPagerAdapter.addTab(BidYeahFragment.class, null);
		mViewPager.setAdapter(mPagerAdapter);

	}

	private void initListener() {
		// 返回按钮
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 所有竞标
		ll_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(0);
				setBtnImgColAll(0);
			}
		});
		// 成功竞标
		ll_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(1);
				setBtnImgColAll(1);

			}
		});

	}

	/**
	 * 设置两个标签的指示条及可点击状态
	 */
	private void setBtnImgColAll(int type) {
		// Any type other than 0 selects the second header. The current header is made unclickable
		// so tapping it again does nothing. Neither init method calls this, so until the first tap
		// or swipe the layout's own indicator state shows.
		switch (type) {
		case 0:
			// 所有的竞标
			iv_001.setVisibility(View.VISIBLE);
			iv_002.setVisibility(View.INVISIBLE);
			ll_left.setClickable(false);
			ll_right.setClickable(true);
			break;
		default:
			// 成功的竞标
			iv_001.setVisibility(View.INVISIBLE);
			iv_002.setVisibility(View.VISIBLE);
			ll_left.setClickable(true);
			ll_right.setClickable(false);
			break;
		}
	}

	private class MyOnpageChangeList implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// The position comes from the pager, so a swipe keeps the headers in step with taps.
			setBtnImgColAll(position);
		}
	}

}
