/*
 * Lists posts as rows showing the poster's avatar, title, content and a relative creation time.
 * The constructor builds one set of image options shared by every row, and getView hands each
 * avatar URL to the global ImageLoader, which MApplication initializes in onCreate. Rows are
 * recycled through a ViewHolder in the tag, so each call points the reused avatar ImageView at the
 * new row's URL.
 */
package com.quanoria.paper.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quanoria.paper.R;
import com.quanoria.paper.bean.InformaInfoList;
import com.quanoria.paper.util.DateUtil;

import java.util.List;

/**
 * 类描述:帖子条目适配器
 */
public class TiebaAdapter extends BaseAdapter {
	private List<InformaInfoList.InformaInfo> data;//数据
	private LayoutInflater inflater;//布局解析器
	private Context context;//上下文
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	/**
	 * 构造
	 */
	public TiebaAdapter(List<InformaInfoList.InformaInfo> data, Context context) {
		this.data = data;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// In the options built next, the avatar drawable stands in while loading, when the URL is
		// empty and when loading fails; images are cached in memory and on disk, and RGB_565
		// decodes at two bytes per pixel instead of four.
		imageLoader = ImageLoader.getInstance();
		//加载网络图片
		options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.avatar)
			.showImageForEmptyUri(R.drawable.avatar)
			.showImageOnFail(R.drawable.avatar)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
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
		ViewHolder mViewHolder;
		if (view == null) {
			mViewHolder = new ViewHolder();
			view = inflater.inflate(R.layout.adapter_tieba, null);
			mViewHolder.iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
			mViewHolder.tv_title = (TextView) view.findViewById(R.id.tv_title);
			mViewHolder.tv_content = (TextView) view.findViewById(R.id.tv_content);
			mViewHolder.tv_create_time = (TextView) view.findViewById(R.id.tv_create_time);
			view.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) view.getTag();
		}
		InformaInfoList.InformaInfo info = data.get(position);
		imageLoader.displayImage(info.getUser_avatar(), mViewHolder.iv_avatar, options);//发帖人头像
		mViewHolder.tv_title.setText(info.getTitle());//帖子标题
		mViewHolder.tv_content.setText(info.getContent());//帖子内容
		// beforeTime turns the server timestamp into text such as 5分钟前, or returns it unchanged if
		// it cannot be parsed or is 30 days old or more.
		mViewHolder.tv_create_time.setText(DateUtil.beforeTime(info.getCreate_date()));//发帖时间
		return view;
	}

	public static class ViewHolder {
		ImageView iv_avatar;
		TextView tv_title;
		TextView tv_content;
		TextView tv_create_time;
	}
}
