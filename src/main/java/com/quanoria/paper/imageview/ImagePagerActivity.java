/*
 * Full-screen image browser that takes an array of URLs and a start index from the intent and
 * shows one ImageLoader page per URL. Pages are built when the ViewPager asks for them and removed
 * when it drops them; memory and disk caching let a revisited page come from cache.
 */
package com.quanoria.paper.imageview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quanoria.paper.R;

/**
 * 类描述:图片浏览，左右翻页，从传入的位置开始
 */
public class ImagePagerActivity extends Activity {
	private ViewPager mPager;//图片页
	private String[] urls;//图片地址
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager);
		urls = getIntent().getStringArrayExtra("image_urls");
		// Defaults to the first page when no index is passed.
		int index = getIntent().getIntExtra("image_index", 0);
		options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.temp0)
			.showImageForEmptyUri(R.drawable.temp0)
			.showImageOnFail(R.drawable.temp0)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(new ImagePagerAdapter());
		// Set after the adapter, since the pager has no pages to move to before that.
		mPager.setCurrentItem(index);
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A new ImageView per call, so instantiateItem never adds a view that already has a
			// parent.
			ImageView imageView = new ImageView(ImagePagerActivity.this);
			ImageLoader.getInstance().displayImage(urls[position], imageView, options);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
