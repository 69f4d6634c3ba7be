/*
 * Pulls a paged project list from the JoinRecords endpoint and shows it in an XListView with
 * pull-to-refresh and load-more. onCreateView builds the list and requests page 1. onRefresh and
 * onLoadMore set the page field and call getData, whose callback merges the results into the list
 * shared with ProjectAdapter and then calls onLoad to stop the spinners. The page field moves
 * ahead before each load-more and steps back when a later page returns nothing or fails.
 */
package com.quanoria.paper.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.quanoria.paper.BaseFragment;
import com.quanoria.paper.R;
import com.quanoria.paper.activity.ProjectDetailActivity;
import com.quanoria.paper.adapter.ProjectAdapter;
import com.quanoria.paper.application.MApplication;
import com.quanoria.paper.bean.ProjectInfoList;
import com.quanoria.paper.util.DateUtil;
import com.quanoria.paper.util.L;
import com.quanoria.paper.util.ToastUtils;
import com.quanoria.paper.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class BidYeahFragment extends BaseFragment implements XListView.IXListViewListener{
	
	private Context context;
	private XListView xListView=null;
	private ProjectAdapter adapter=null;
	/**
	 * Shared with ProjectAdapter; every change to it is followed by notifyDataSetChanged so the
	 * view matches.
	 */
	private List<ProjectInfoList.ProjectInfo> list=new ArrayList<ProjectInfoList.ProjectInfo>();
	/**
	 * 1-based page counter. For example, load-more from 2 sets it to 3, and an empty or failed
	 * reply sets it back to 2, so the next pull asks for 3 again.
	 */
	private int page=1;
	private Gson gson;
	/**
	 * Read on each request; while it is true the body also sends is_win=1.
	 */
	protected boolean onlyWin = true;//只看中标的

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view=inflater.inflate(R.layout.fragment_bid_yeah, null);
		initView(view);
	    return view;
	}
	private void initView(View view){
		context=getActivity();
		gson=new Gson();
		xListView=(XListView) view.findViewById(R.id.xListView);
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(true);
		adapter=new ProjectAdapter(list, context);
		xListView.setAdapter(adapter);
		xListView.setXListViewListener(this);
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// For example, the first data row arrives as position 1 and maps to list index 0.
				Intent intent=new Intent(context, ProjectDetailActivity.class);
				// position includes the list header
				ProjectInfoList.ProjectInfo info=list.get(position-1);
				intent.putExtra("project_id", info.getId());
				// isMine is true only when count is exactly the text "1".
				intent.putExtra("isMine",info.getCount().equals("1"));
				startActivity(intent);
			}});
		getData(page+"");
	}
	
	/**
	 * The page argument is a string snapshot, and the callbacks test it rather than the field, so
	 * a later request cannot change which branch runs.
	 */
	private void getData(final String page){
		String url="http://api.paper.example:9015/Person/JoinRecords";
        RequestParams params = new RequestParams();
        params.addBodyParameter("page", page);
        if (onlyWin) params.addBodyParameter("is_win", "1");
		MApplication.getMApplication().getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>(){

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ProjectInfoList infoList=gson.fromJson(responseInfo.result,ProjectInfoList.class);
				L.e("获取数据成功："+responseInfo.result);
				// Status "1" appends ds, clearing the list first on page 1 so a refresh replaces
				// the rows instead of duplicating them.
				if (infoList.getStatus().equals("1")){
					if(page.equals("1")){
						list.clear();
					}
					list.addAll(infoList.getDs());
					adapter.notifyDataSetChanged();
				}else if(infoList.getStatus().equals("5")){
					if(page.equals("1")){
						list.clear();
						adapter.notifyDataSetChanged();
					}else{
						BidYeahFragment.this.page--;
						ToastUtils.showToast(context, "没有更多数据了 - -");
					}
				}else{
					ToastUtils.showToast(context, infoList.getMessage());
				}
				// Runs for every status, so both indicators stop and the refresh time updates.
				onLoad();
				
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				L.e("失败");
				// Page 1 is never decremented, which keeps the counter at its floor of 1.
				if(!page.equals("1")){
					BidYeahFragment.this.page--;
				}
				onLoad();
			}});
	}
	
	@Override
	public void onRefresh() {
		// Restarting at page 1 makes the success path clear the list before it appends.
		page=1;
		getData(page+"");
	}
	@Override
	public void onLoadMore() {
		page++;
		getData(page+"");
	}
	
	/**
	 * Stops both indicators, since nothing records which gesture started the request.
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime(DateUtil.getNowTime("HH:mm:ss"));
	}
	

}
