/*
 * Shows one row per ProjectInfo: a pinned marker, the name, the budget with a currency sign, the
 * bidder count, a relative creation time from DateUtil.beforeTime, and a status label chosen from
 * state codes "1" to "4". Row views are reused through a ViewHolder stored in each view's tag. The
 * adapter takes no click callback, so row taps must be handled by the list that hosts it.
 */
package com.quanoria.paper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanoria.paper.R;
import com.quanoria.paper.bean.ProjectInfoList;
import com.quanoria.paper.util.DateUtil;

import java.util.List;

/**
 * 类描述:项目条目适配器
 */
public class ProjectAdapter extends BaseAdapter{
	private List<ProjectInfoList.ProjectInfo> data;//数据
	private LayoutInflater inflater;//布局解析器
	private Context  context;//上下文
	
	/**
	 * 构造
	 */
	public ProjectAdapter(List<ProjectInfoList.ProjectInfo> data, Context context) {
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
		// The position is used as the id, so ids move when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder mViewHolder;
        if (view == null) {
            mViewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.adapter_project, null);
            mViewHolder.tv_zhiding = (TextView)view.findViewById(R.id.tv_zhiding);
            mViewHolder.tv_name = (TextView)view.findViewById(R.id.tv_name);
            mViewHolder.tv_yusuan = (TextView)view.findViewById(R.id.tv_yusuan);
            mViewHolder.tv_person_n = (TextView)view.findViewById(R.id.tv_person_n);
            mViewHolder.tv_create_time = (TextView)view.findViewById(R.id.tv_create_time);
            mViewHolder.tv_status = (TextView)view.findViewById(R.id.tv_status);
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) view.getTag();
        }
        ProjectInfoList.ProjectInfo info = data.get(position);
        // Both branches set visibility, because a reused row may still show the pinned marker of
        // the previous project.
        if(info.getIs_top().equals("1")){//项目是否置顶
        	mViewHolder.tv_zhiding.setVisibility(View.VISIBLE);
        }else{
        	mViewHolder.tv_zhiding.setVisibility(View.GONE);
        }
        mViewHolder.tv_name.setText(info.getName());//项目名称
        // Each code from "1" to "4" maps to its own label; any other code sets no text in this
        // chain.
        if (info.getState().equals("1")) {
			mViewHolder.tv_status.setText("竞标中");
		}else if (info.getState().equals("2")) {
			mViewHolder.tv_status.setText("已付款");
		}else if (info.getState().equals("3")) {
			mViewHolder.tv_status.setText("待确认");
		}else if (info.getState().equals("4")) {
			mViewHolder.tv_status.setText("已完成");
		}
		
        // Budget and bidder count are plain string joins: a budget of 500 shows the currency sign
        // followed by 500, and a joint_bid of 3 shows 3 followed by the bidder suffix.
        mViewHolder.tv_yusuan.setText("¥"+info.getProjectbudget());//项目预算
        mViewHolder.tv_person_n.setText(info.getJoint_bid()+"人竞标");//竞标人数
        mViewHolder.tv_create_time.setText(DateUtil.beforeTime(info.getCreat_date()));//创建时间
		return view;
	}

	
		/**
		 * Caches the row's child views so findViewById runs only once per inflated row.
		 */
		public static class ViewHolder {
		    TextView tv_zhiding;
		    TextView tv_name;
		    TextView tv_yusuan;
		    TextView tv_person_n;
		    TextView tv_create_time;
		    TextView tv_status;
		  }
}
