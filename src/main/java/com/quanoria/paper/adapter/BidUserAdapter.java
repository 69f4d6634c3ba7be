/*
 * Fills a list with one row per bid from the supplied BidUserInfo list, and reuses row views
 * through a ViewHolder kept in each view's tag. Each getView call fills the row from the entry at
 * that position. The winner marker and the contact text are shown or hidden by "1" flags on that
 * entry. The choose button appears only when setProject_state has stored "1" and the adapter was
 * built with isMine true. A tap on the button sends the row position back through BtnChoose, and
 * the caller looks the bid up in its own list. project_state is read inside getView, so rows
 * already on screen keep their old button state until the list redraws them.
 */
package com.quanoria.paper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.quanoria.paper.R;
import com.quanoria.paper.bean.BidUserInfo;

import java.util.List;

/**
 * 类描述:投标方适配器
 */
public class BidUserAdapter extends BaseAdapter {
	/**
	 * Stored by reference, not copied: getCount and getView read it on every call, so changes the
	 * caller makes to this list show up once the list is redrawn.
	 */
	private List<BidUserInfo> data;//数据
	private LayoutInflater inflater;//布局解析器
	private Context  context;//上下文
	/**
	 * May be null; the click handler checks for null before calling it.
	 */
	private BtnChoose btnChoose;//选择接口对象
    private boolean isMine; //是否为自己的项目
    
    //项目标态
  	private String project_state=null;
  	
  		//设置项目标态
  		public void setProject_state(String project_state) {
  			// Only the value "1" can make the choose button visible; null or any other value hides
  			// it.
  			this.project_state = project_state;
  		}
	
  	/**
  	 * 选择接口
  	 *
  	 */
	public interface BtnChoose {
		void choose(int pos);//选择条目
	}
	
	/**
	 * 构造
	 */
	public BidUserAdapter(List<BidUserInfo> data, Context context,boolean isMine,BtnChoose btnChoose) {
		this.data = data;
		this.isMine=isMine;
		this.btnChoose=btnChoose;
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
		// The id is simply the position, so ids move whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		ViewHolder mViewHolder;
        // A null view means no row is free for reuse, so a new one is inflated and its child views
        // are cached in a ViewHolder; otherwise the holder saved in the tag is reused.
        if (view == null) {
            mViewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.adapter_bid_user, null);
            mViewHolder.tv_user_name = (TextView)view.findViewById(R.id.tv_user_name);
            mViewHolder.tv_baojia = (TextView)view.findViewById(R.id.tv_baojia);
            mViewHolder.tv_zhouqi = (TextView)view.findViewById(R.id.tv_zhouqi);
            mViewHolder.tv_liuyan = (TextView)view.findViewById(R.id.tv_liuyan);
            mViewHolder.tv_time = (TextView)view.findViewById(R.id.tv_time);
            mViewHolder.tv_lianxi = (TextView)view.findViewById(R.id.tv_lianxi);
            mViewHolder.tv_winner = (TextView)view.findViewById(R.id.tv_winner);
            mViewHolder.btn_choose = (Button)view.findViewById(R.id.btn_choose);
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) view.getTag();
        }
        BidUserInfo info = data.get(position);
        mViewHolder.tv_user_name.setText(info.getUser_name());
        // Both branches set visibility, because a reused row may still carry the previous bid's
        // winner marker.
        if(info.getIs_win().equals("1")){//获得胜者标志
        	mViewHolder.tv_winner.setVisibility(View.VISIBLE);
        }else{
        	mViewHolder.tv_winner.setVisibility(View.GONE);
        }
        // A fresh listener is set on every bind so that the captured position matches the bid now
        // shown, not the one the reused view held before.
        mViewHolder.btn_choose.setOnClickListener(new View.OnClickListener(){//选择者
	    	@Override
	    	public void onClick(View v) {
	    		if(btnChoose != null)
	    			btnChoose.choose(position);
	    		}
	    	});
        
        // For example, state "1" on the owner's list shows the button; state "2", or any list
        // built with isMine false, hides it.
        if(project_state !=null && project_state.equals("1") && isMine){//如果项目状态为待选标 并且属于自己的项目
        	mViewHolder.btn_choose.setVisibility(View.VISIBLE);
        }else{
        	mViewHolder.btn_choose.setVisibility(View.GONE);
        }
        
        mViewHolder.tv_baojia.setText(info.getPrice());
        mViewHolder.tv_zhouqi.setText(info.getLead_time());
        mViewHolder.tv_liuyan.setText(info.getReason());
        mViewHolder.tv_time.setText(info.getCreate_date());
        // With is_publish "1" the contact is written and shown; any other value writes the
        // placeholder and hides the view, so the real contact is never put into that row.
        if(info.getIs_publish().equals("1")){
        	mViewHolder.tv_lianxi.setText(info.getContact_way());//联系方式
        	mViewHolder.tv_lianxi.setVisibility(View.VISIBLE);
        }
        else{
        	mViewHolder.tv_lianxi.setText("***");//带星星显示
        	mViewHolder.tv_lianxi.setVisibility(View.GONE);
        }
		return view;
	}

	/**
	 * Caches the row's child views so findViewById runs only once per inflated row.
	 */
	public static class ViewHolder {
	    TextView tv_user_name;
	    TextView tv_baojia;
	    TextView tv_zhouqi;
	    TextView tv_liuyan;
	    TextView tv_time;
	    TextView tv_lianxi;
	    TextView tv_winner;
	    Button  btn_choose;
	  }

}
