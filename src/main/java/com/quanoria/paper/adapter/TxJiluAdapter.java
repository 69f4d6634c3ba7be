/*
 * Lists account records as rows with a type, a signed amount and a creation time. The sign is
 * chosen for each row from the record type, and rows are recycled through a ViewHolder kept in the
 * view's tag.
 */
package com.quanoria.paper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanoria.paper.R;
import com.quanoria.paper.bean.TxJiluInfoList;

import java.util.List;

/**
 * 类描述:账户记录适配器
 */
public class TxJiluAdapter extends BaseAdapter {
	private List<TxJiluInfoList.TxjiluInfo> data;//数据
	private LayoutInflater inflater;//布局解析器
	private Context context;//上下文

	/**
	 * 构造
	 */
	public TxJiluAdapter(List<TxJiluInfoList.TxjiluInfo> data, Context context) {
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
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder mViewHolder;
		if (view == null) {
			mViewHolder = new ViewHolder();
			view = inflater.inflate(R.layout.adapter_tx_jilu, null);
			mViewHolder.tv_type = (TextView) view.findViewById(R.id.tv_type);
			mViewHolder.tv_price = (TextView) view.findViewById(R.id.tv_price);
			mViewHolder.tv_create_time = (TextView) view.findViewById(R.id.tv_create_time);
			view.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) view.getTag();
		}
		// The position indexes data directly, so the list must not shrink without
		// notifyDataSetChanged.
		TxJiluInfoList.TxjiluInfo info = data.get(position);
		mViewHolder.tv_type.setText(info.getType());//记录类型
		//类型为收入时是+，其他是-
		if ("收入".equals(info.getType())) {
			// Only the exact type 收入 gets a plus: with price 20 it shows +20, while any other
			// type, null included, shows -20. The price text is shown as is after the sign.
			mViewHolder.tv_price.setText("+" + info.getPrice());
		} else {
			mViewHolder.tv_price.setText("-" + info.getPrice());
		}
		mViewHolder.tv_create_time.setText(info.getCreate_date());//记录时间
		return view;
	}

	public static class ViewHolder {
		TextView tv_type;
		TextView tv_price;
		TextView tv_create_time;
	}
}
