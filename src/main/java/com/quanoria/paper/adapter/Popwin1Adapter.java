/*
 * Shows popup choice options as rows, each a single TextView holding the option's name. Rows are
 * reused through a ViewHolder kept in the view's tag, and the option list is used as passed in.
 */
package com.quanoria.paper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanoria.paper.R;
import com.quanoria.paper.bean.PopInfoList;

import java.util.List;

/**
 * 类描述:弹出窗口选择项适配器
 */
public class Popwin1Adapter extends BaseAdapter {
	private List<PopInfoList.PopInfo> data;//数据
	private LayoutInflater inflater;//布局解析器
	private Context context;//上下文

	/**
	 * 构造
	 */
	public Popwin1Adapter(List<PopInfoList.PopInfo> data, Context context) {
		this.data = data;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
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
		// Ids are positions, so an id stays valid only while the list is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder mViewHolder;
		// Only a fresh row inflates popwin_item and looks up tv_name; a recycled one reuses the
		// cached holder.
		if (view == null) {
			mViewHolder = new ViewHolder();
			view = inflater.inflate(R.layout.popwin_item, null);
			mViewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			view.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) view.getTag();
		}
		mViewHolder.tv_name.setText(data.get(position).getName());//选项名称
		return view;
	}

	public static class ViewHolder {
		TextView tv_name;
	}
}
