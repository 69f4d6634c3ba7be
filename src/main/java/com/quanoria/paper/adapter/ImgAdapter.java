/*
 * Feeds a list of bitmaps to an adapter view, one bare ImageView per item. The list is held by
 * reference, so changes made by the caller show once notifyDataSetChanged is called.
 */
package com.quanoria.paper.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * 类描述:发帖所选图片的缩略图适配器
 */
public class ImgAdapter extends BaseAdapter {
	private Context context;//上下文
	private List<Bitmap> data;//缩略图

	/**
	 * 构造
	 */
	public ImgAdapter(Context context, List<Bitmap> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ImageView imageView;
		// A recycled view is reused as it is and keeps its scale type. Only new views get
		// CENTER_INSIDE, and every bind sets the bitmap for the current position.
		if (view == null) {
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		} else {
			imageView = (ImageView) view;
		}
		imageView.setImageBitmap(data.get(position));
		return imageView;
	}
}
