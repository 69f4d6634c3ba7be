/*
 * Binds a list of message entries to list rows, each showing the title, content and send time of
 * one MsgInfo. getView inflates the row layout only when no recycled view is offered, and caches
 * its three TextViews in a ViewHolder stored as the view's tag, so recycled rows skip the lookups.
 */
package com.quanoria.paper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanoria.paper.R;
import com.quanoria.paper.bean.MsgInfoList;

import java.util.List;

/**
 * 类描述:消息列表
 */
public class MsgAdapter extends BaseAdapter {
	private List<MsgInfoList.MsgInfo> data;//数据
	private LayoutInflater inflater;//布局解析器

	public MsgAdapter(List<MsgInfoList.MsgInfo> data, Context context) {
		// The list is kept by reference, not copied, so changes the caller makes show up after
		// notifyDataSetChanged.
		this.data = data;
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
		return position;
	}

	private class ViewHolder {
		TextView tv_title;//标题
		TextView tv_content;//内容
		TextView tv_time;//发送时间
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.adapter_message, null);
			holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
			holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
			holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
			view.setTag(holder);
		} else {
			// Recycled rows were built and tagged by the branch above, so the tag is this
			// adapter's holder.
			holder = (ViewHolder) view.getTag();
		}
		MsgInfoList.MsgInfo info = data.get(position);
		holder.tv_title.setText(info.getMessage_title());
		holder.tv_content.setText(info.getMessage_content());
		holder.tv_time.setText(info.getSend_date());
		return view;
	}
}
