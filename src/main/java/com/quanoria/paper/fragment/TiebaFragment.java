/*
 * Shows the post-bar list in pages, reusing the InformaInfoList response type, and opens
 * TiebaDetailActivity with the tapped row's id. getInfors does all the loading: refresh resets
 * page to 1 and leaves the current rows on screen until a response replaces them, while loadMore
 * raises page and appends. A broadcast receiver registered on the host activity listens for
 * MyConfig.RECEIVER_TZ_FABU and, through a Handler, reloads page 1, so the list is rebuilt after
 * that broadcast. The receiver is unregistered in onDestroyView.
 */
package com.quanoria.paper.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.quanoria.paper.activity.TiebaDetailActivity;
import com.quanoria.paper.adapter.TiebaAdapter;
import com.quanoria.paper.application.MApplication;
import com.quanoria.paper.bean.InformaInfoList;
import com.quanoria.paper.config.MyConfig;
import com.quanoria.paper.customview.MyListView;
import com.quanoria.paper.pullfresh.PullToRefreshLayout;
import com.quanoria.paper.util.L;
import com.quanoria.paper.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class TiebaFragment extends BaseFragment {
	private MyListView mlistview;
	private List<InformaInfoList.InformaInfo> mList = new ArrayList<InformaInfoList.InformaInfo>();
	private Gson gson;
	private int page = 1;
	private TiebaAdapter tiebaAdapter;
	private Context context;
	/**
	 * A new receiver is created and registered for each view built in initView; onDestroyView
	 * unregisters it.
	 */
	private MReceiver mReceiver = null;
	private IntentFilter filter = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tieba, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		context = getActivity();
		gson = new Gson();
		mlistview = (MyListView) view.findViewById(R.id.mlistview);
		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				Intent intent = new Intent(context,
						TiebaDetailActivity.class);
				// Only the row id is passed; the detail screen works from that id alone.
				intent.putExtra("postbar_id", mList.get(position).getId());
				startActivity(intent);
			}
		});
		tiebaAdapter = new TiebaAdapter(mList, context);
		mlistview.setAdapter(tiebaAdapter);
		// The first page is loaded with no refresh layout, so the callbacks end no gesture.
		getInfors("" + page, null);
		
		mReceiver = new MReceiver();
		filter = new IntentFilter();
		filter.addAction(MyConfig.RECEIVER_TZ_FABU);
		// The receiver is registered on the host activity, so it must be unregistered on that same
		// activity, which onDestroyView does for each view made here.
		getActivity().registerReceiver(mReceiver, filter);
	}

	/**
	 * The page string is what was sent and is captured by the callbacks, so checks against "1"
	 * follow the request and not the field's current value.
	 */
	private void getInfors(final String page, final PullToRefreshLayout refreshLayout) {
		String url = "http://api.company.example:9015/PostBar/List";
		RequestParams params = new RequestParams();
		params.addBodyParameter("page", page);
		MApplication.getMApplication().getHttpUtils()
				.send(HttpRequest.HttpMethod.POST, url,params,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								if(refreshLayout!=null){
									if(page.equals("1")){
										refreshLayout.refreshFinish(0);
									}else{
										refreshLayout.loadmoreFinish(0);
									}
								}
								L.e("获取帖吧：" + responseInfo.result);
								InformaInfoList informaInfoList = gson.fromJson(
										responseInfo.result,
										InformaInfoList.class);
								if (informaInfoList.getStatus().equals("1")) {
									List<InformaInfoList.InformaInfo> data = informaInfoList
											.getDs();
									if (data != null && data.size() > 0) {
										// Rows are cleared only once a non-empty page 1 arrives,
										// so a refresh that fails or returns no rows keeps the old
										// list visible.
										if(page.equals("1")){
											mList.clear();
										}
										mList.addAll(data);
										tiebaAdapter.notifyDataSetChanged();
									}
								}else if(informaInfoList.getStatus().equals("5")){
									// This undoes loadMore's increment: for example, if page 4
									// returns status 5, the field goes back to 3, and the next
									// loadMore asks for page 4 again.
									if(!page.equals("1")){
										TiebaFragment.this.page--;
									}
									ToastUtils.showToast(context, "没有更多数据了 - -");
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								L.e("获取资讯失败");
								if(refreshLayout!=null){
									if(page.equals("1")){
										refreshLayout.refreshFinish(0);
									}else{
										refreshLayout.loadmoreFinish(0);
										// The counter is stepped back only when a layout was
										// passed; the initial load and the handler's reload pass
										// null and always ask for page 1.
										TiebaFragment.this.page--;
									}
								}
							}
						});
	}
	
	public void refresh(PullToRefreshLayout refreshLayout){
		// Unlike the news list, rows are not cleared here; the success callback replaces them once
		// page 1 arrives with data.
		page = 1;
		getInfors("" + page, refreshLayout);
	}
	
	public void loadMore(PullToRefreshLayout refreshLayout){
		page++;
		getInfors("" + page, refreshLayout);
	}

	@Override
    public void onDestroyView() {
    	super.onDestroyView();
    	// This pairs with the registration in initView on the same host activity.
    	getActivity().unregisterReceiver(mReceiver);
    }
	
	/**
	 * The no-argument Handler posts to the looper of the thread that creates the fragment; message
	 * 1 is the only one handled, and it reloads page 1 with no refresh layout.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				page = 1;
				getInfors("" + page,null);
			}
		}
	};

	private class MReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context receiverContext, Intent intent) {
			// The action is checked again even though the filter admits only this one; the reload
			// is handed to the handler rather than run inside onReceive.
			if (intent.getAction().equals(MyConfig.RECEIVER_TZ_FABU)) {
				handler.sendEmptyMessage(1);
			}
		}
	}
}
