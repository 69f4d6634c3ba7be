/*
 * Lists replies one row per ReplyInfo. Each row shows the commenter's avatar, loaded through
 * Universal Image Loader, plus the name, content, floor number, time, agree count and agree icon.
 * Row views are reused through a ViewHolder kept in each view's tag. Two callbacks go out through
 * ZanOnclick: a tap on the agree area passes the position with that row's icon and count views,
 * and a tap on the avatar passes only the position.
 */
package com.quanoria.paper.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quanoria.paper.R;
import com.quanoria.paper.bean.ReplyInfoList;

import java.util.List;

/**
 * 类描述:跟帖评论
 */
public class ReplyAdapter extends BaseAdapter
{
	private List<ReplyInfoList.ReplyInfo> data;//数据
	private LayoutInflater inflater;//布局解析器
	private Context  context;//上下文
	/**
	 * May be null; both click handlers check for null before calling it.
	 */
	private ZanOnclick onclick;//点赞和头像点击接口
	/**
	 * This is the library's shared singleton; it has to be initialised before the first
	 * displayImage call.
	 */
	private ImageLoader imageLoader;
    private DisplayImageOptions options;
    
    /**
     * 点赞和头像点击接口
     *
     */
	public interface ZanOnclick
	{
		void zanOnclick(int pos,ImageView img,TextView tv);//赞点击事件
		void imgOnclick(int pos);//头像点击事件
	}
	
	public ReplyAdapter(List<ReplyInfoList.ReplyInfo> data, Context context,ZanOnclick onclick)
	{
		this.onclick=onclick;
		this.data = data;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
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

	@Override
	public View getView(final int position, View view, ViewGroup parent)
	{
		// Final so that the click listeners below can reach this row's views.
		final ViewHolder mViewHolder;
		if (view == null)
		{
			mViewHolder = new ViewHolder();
			view = inflater.inflate(R.layout.adapter_reply,null);
			mViewHolder.iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
			mViewHolder.iv_zan = (ImageView) view.findViewById(R.id.iv_zan);
			mViewHolder.tv_name=(TextView) view.findViewById(R.id.tv_name);
			mViewHolder.tv_louceng=(TextView) view.findViewById(R.id.tv_louceng);
			mViewHolder.tv_content=(TextView) view.findViewById(R.id.tv_content);
			mViewHolder.tv_dz_num=(TextView) view.findViewById(R.id.tv_dz_num);
			mViewHolder.ll_dianzan=(LinearLayout) view.findViewById(R.id.ll_dianzan);
			mViewHolder.tv_create_time=(TextView) view.findViewById(R.id.tv_create_time);
			view.setTag(mViewHolder);
		}
		else
		{
			mViewHolder = (ViewHolder) view.getTag();
		}
		
        ReplyInfoList.ReplyInfo info=data.get(position);
        // Loads the image in the background into this row's ImageView and shows the placeholder
        // until it arrives.
        imageLoader.displayImage(info.getComments_user_avatar(),
        		mViewHolder.iv_avatar, options);
        // Both listeners are replaced on every bind so that a reused row reports the position of
        // the reply it now shows.
        mViewHolder.ll_dianzan.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
	            if (onclick != null) {
					onclick.zanOnclick(position, mViewHolder.iv_zan, mViewHolder.tv_dz_num);
				}
			}
		});
        mViewHolder.iv_avatar.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if (onclick != null)
				{
					onclick.imgOnclick(position);	
				}
			}
		});
		mViewHolder.tv_name.setText(info.getComments_user_name());
        mViewHolder.tv_content.setText(info.getComment_content());
        //位置是从第二楼开始
        mViewHolder.tv_louceng.setText((position+2)+"楼");
        mViewHolder.tv_create_time.setText(info.getComment_date());
        mViewHolder.tv_dz_num.setText(info.getComment_referrals());
        // Both branches set an image, so a reused row never keeps the previous reply's icon.
        if (info.getIs_comment_referrals().equals("1"))
		{//显示赞成图片
        	mViewHolder.iv_zan.setImageResource(R.drawable.icon_quanoria_zan2);
		}
		else
		{
			mViewHolder.iv_zan.setImageResource(R.drawable.icon_quanoria_zan);
		}

		return view;
	}

	
	
	/**
	 * Caches the row's child views so findViewById runs only once per inflated row.
	 */
	public static class ViewHolder
	{
		ImageView iv_avatar;//头像
		ImageView iv_zan;//赞同图标
	    TextView tv_name;//评论者名称
	    TextView tv_louceng;//评论楼层
	    TextView tv_content;//评论内容
	    TextView tv_dz_num;//赞同数量
	    TextView tv_create_time;//评论时间
	    LinearLayout ll_dianzan;//赞同布局
	  }
}
