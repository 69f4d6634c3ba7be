/*
 * Fills a list with one row per OtherReplyInfo entry: comment time, content, the related title
 * behind a fixed label, the agree count, and an agree icon picked by the entry's "1" flag. Row
 * views are reused through a ViewHolder stored in each view's tag. A tap on the agree area passes
 * the position, together with that row's icon and count views, to OtherZanOnclick. The caller can
 * then update those views in place without rebinding the whole list.
 */
package com.quanoria.paper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanoria.paper.R;
import com.quanoria.paper.bean.OtherReplyInfoList;

import java.util.List;

/**
 * 类描述:跟帖评论
 */
public class OtherReplyAdapter extends BaseAdapter
{
	private List<OtherReplyInfoList.OtherReplyInfo> data;//数据
	private LayoutInflater inflater;//布局解析器
	private Context  context;//上下文
	/**
	 * May be null; taps on the agree area then do nothing.
	 */
	private OtherZanOnclick otherZanOnclick;//赞同接口
	
	/**
	 * 赞同接口
	 *
	 */
	public interface OtherZanOnclick
	{
		/**
		 * img and tv are the on-screen views of the tapped row, and they stay tied to this
		 * position only until that view is reused for another item.
		 */
		public void ozOnclick(int position,ImageView img,TextView tv);
	}
	
	/**
	 * 构造
	 */
	public OtherReplyAdapter(List<OtherReplyInfoList.OtherReplyInfo> data, Context context,OtherZanOnclick otherZanOnclick)
	{
		this.otherZanOnclick=otherZanOnclick;
		this.data = data;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		return data.size();
	}

	@Override
	public Object getItem(int position)
	{
		return data.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id, so ids shift when items are added or removed.
		return position;
	}

	public class ViewHolder
	{
		TextView tv_time;//评论时间
		TextView tv_content;//评论内容
		TextView tv_project_title;//项目名称
		TextView tv_dz_num;//赞同数量
		LinearLayout ll_dianzan;//赞同按钮
		ImageView iv_zan;//赞同图标
	}
	
	@Override
	public View getView(final int position, View view, ViewGroup parent)
	{
		// Final so that the click listener below can reach this row's icon and count views.
		final ViewHolder mViewHolder;
		if (view == null)
		{
			mViewHolder = new ViewHolder();
			view = inflater.inflate(R.layout.adapter_other_reply,null);
			mViewHolder.tv_content = (TextView) view.findViewById(R.id.tv_content);
			mViewHolder.tv_project_title = (TextView) view.findViewById(R.id.tv_project_title);
			mViewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
			mViewHolder.ll_dianzan=(LinearLayout) view.findViewById(R.id.ll_dianzan);
			mViewHolder.iv_zan=(ImageView) view.findViewById(R.id.iv_zan);
			mViewHolder.tv_dz_num=(TextView) view.findViewById(R.id.tv_dz_num);
			view.setTag(mViewHolder);
		}
		else
		{
			mViewHolder = (ViewHolder) view.getTag();
		}
		OtherReplyInfoList.OtherReplyInfo info=data.get(position);
		mViewHolder.tv_time.setText(info.getComment_date());//评论时间
		mViewHolder.tv_content.setText(info.getComment_content());//评论内容
		mViewHolder.tv_project_title.setText("[原文] "+info.getTitle());//项目名称
      
		// Replaced on every bind so that a reused row reports the position of the item it now
		// shows.
		mViewHolder.ll_dianzan.setOnClickListener(new View.OnClickListener()//赞点击
		{
			@Override
			public void onClick(View v)
			{
	            if (otherZanOnclick != null) {
	            	otherZanOnclick.ozOnclick(position, mViewHolder.iv_zan,mViewHolder.tv_dz_num);
	            }
			}
		});
		
		mViewHolder.tv_dz_num.setText(info.getComment_referrals());
		// Both branches set an image, so a reused row never keeps the previous item's icon.
		if (info.getIs_commentReferrals().equals("1"))
		{//显示赞成图片
			mViewHolder.iv_zan.setImageResource(R.drawable.icon_quanoria_zan2);
		}
		else
		{
			mViewHolder.iv_zan.setImageResource(R.drawable.icon_quanoria_zan);
		}

		return view;
	}

}
