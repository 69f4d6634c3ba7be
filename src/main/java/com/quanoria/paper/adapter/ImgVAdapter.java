/*
 * Shows an array of image URLs one per row at full width. Each image loads through the shared
 * image loader, with a placeholder while loading and for empty or failed URLs. A tap on an image
 * reports its position to the ImageClick callback passed in, which may be null.
 */
package com.quanoria.paper.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quanoria.paper.R;

/**
 * 类描述:帖子详情图片列表适配器，每行一张图
 */
public class ImgVAdapter extends BaseAdapter {
	private Context context;//上下文
	private String[] urls;//图片地址
	private ImageClick imageClick;//图片点击接口
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	/**
	 * 图片点击接口
	 */
	public interface ImageClick {
		void imgClick(int position);
	}

	/**
	 * 构造
	 */
	public ImgVAdapter(Context context, String[] urls, ImageClick imageClick) {
		this.context = context;
		this.urls = urls;
		this.imageClick = imageClick;
		// Images are cached in memory and on disk, and decoded as RGB_565, which uses two bytes
		// per pixel instead of four.
		imageLoader = ImageLoader.getInstance();
		//加载网络图片
		options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.temp0)
			.showImageForEmptyUri(R.drawable.temp0)
			.showImageOnFail(R.drawable.temp0)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
	}

	@Override
	public int getCount() {
		return urls.length;
	}

	@Override
	public Object getItem(int position) {
		return urls[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		ImageView imageView;
		if (view == null) {
			imageView = new ImageView(context);
			imageView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			// Full width, wrap-content height and adjustViewBounds together let each row take its
			// image's aspect ratio.
			imageView.setAdjustViewBounds(true);
		} else {
			imageView = (ImageView) view;
		}
		imageLoader.displayImage(urls[position], imageView, options);
		//监听每次绑定时替换，复用的行报告当前位置
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The null check lets a caller pass no callback and still get the images, without
				// tap handling.
				if (imageClick != null) {
					imageClick.imgClick(position);
				}
			}
		});
		return imageView;
	}
}
