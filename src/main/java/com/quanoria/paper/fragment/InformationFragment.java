/*
 * Shows a paged news list that loads its first page when the view is built; the host drives
 * pull-to-refresh and load-more through refresh and loadMore, and both go through getInfors. Each
 * response is parsed with Gson into InformaInfoList and appended to mList, which the adapter
 * draws, and tapping a row opens AdDetailActivity with that row's html source and title. The page
 * field is the shared counter: refresh resets it to 1, loadMore raises it before requesting, and
 * the callbacks step it back when a later page cannot be loaded.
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
import com.quanoria.paper.activity.AdDetailActivity;
import com.quanoria.paper.adapter.InformationAdapter;
import com.quanoria.paper.application.MApplication;
import com.quanoria.paper.bean.InformaInfoList;
import com.quanoria.paper.customview.MyListView;
import com.quanoria.paper.pullfresh.PullToRefreshLayout;
import com.quanoria.paper.util.L;
import com.quanoria.paper.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class InformationFragment extends BaseFragment {
	private MyListView mlistview;
	/**
	 * Backing list shared with the adapter by reference, so every change here must be followed by
	 * notifyDataSetChanged; item clicks index into it by position.
	 */
	private List<InformaInfoList.InformaInfo> mList = new ArrayList<InformaInfoList.InformaInfo>();
	private Gson gson;
	/**
	 * Number of the last page requested, starting at 1; it is sent to the server as a string.
	 */
	private int page = 1;
	private InformationAdapter informationAdapter;
	private Context context;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_information, null);
		initView(view);
		return view;
	}
	
	private void initView(View view){
		context = getActivity();
		gson = new Gson();
		mlistview = (MyListView) view.findViewById(R.id.mlistview);
		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				Intent intent = new Intent(context, AdDetailActivity.class);
				// The click position maps straight into mList because the adapter was built on
				// this same list.
				intent.putExtra("src", mList.get(position).getHtml_src());
				intent.putExtra("title", mList.get(position).getTitle());
				startActivity(intent);
			}
		});
		informationAdapter = new InformationAdapter(mList, context);
		mlistview.setAdapter(informationAdapter);
		// The initial load passes no refresh layout, so both callbacks skip the refreshFinish and
		// loadmoreFinish calls.
		getInfors("" + page, null);
	}

	/**
	 * The page parameter is the value actually sent, captured by the callbacks; comparing it to
	 * "1" tells a refresh from a load-more even if the field has moved on before the response
	 * arrives.
	 */
	private void getInfors(final String page, final PullToRefreshLayout refreshLayout){
		String url = "http://api.company.example:9015/News/List";
		RequestParams params = new RequestParams();
		params.addBodyParameter("page", page);
		MApplication.getMApplication().getHttpUtils().send(
				HttpRequest.HttpMethod.POST, url,params,
				new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The pull gesture is ended before the body is parsed, so the indicator stops for
				// every response that reaches onSuccess.
				if(refreshLayout!=null){
					if(page.equals("1")){
						refreshLayout.refreshFinish(0);
					}else{
						refreshLayout.loadmoreFinish(0);
					}
				}
				L.e("获取资讯：" + responseInfo.result);
				InformaInfoList informaInfoList = gson.fromJson(
						responseInfo.result, InformaInfoList.class);
				// Status "1" carries rows; status "5" only shows the no-more-data toast, and any
				// other status leaves the list unchanged.
				if (informaInfoList.getStatus().equals("1")) {
					List<InformaInfoList.InformaInfo> data = informaInfoList.getDs();
					if (data != null && data.size() > 0) {
						// Rows are appended, not replaced; refresh has already emptied the list
						// before it requests page 1.
						mList.addAll(data);
						informationAdapter.notifyDataSetChanged();
					}
				}else if(informaInfoList.getStatus().equals("5")){
					// On page 1 there is nothing to undo, since the field is already 1.
					if(!page.equals("1")){
						InformationFragment.this.page--;
					}
					ToastUtils.showToast(context, "没有更多数据了 - -");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				L.e("获取资讯失败");
				if(refreshLayout!=null){
					if(page.equals("1")){
						refreshLayout.refreshFinish(0);
					}else{
						refreshLayout.loadmoreFinish(0);
						// The counter is only stepped back when a layout was given; the initial
						// load passes none and always asks for page 1.
						InformationFragment.this.page--;
					}
				}
			}
		});
	}
	
	public void refresh(PullToRefreshLayout refreshLayout){
		// Clearing before the request empties the screen at once; the success callback then fills
		// it with page 1.
		mList.clear();
		informationAdapter.notifyDataSetChanged();
		page = 1;
		getInfors("" + page, refreshLayout);
	}
	
	public void loadMore(PullToRefreshLayout refreshLayout){
		// The counter is moved back when the request fails or returns status "5", so the next
		// load-more asks for the same page again.
		page++;
		getInfors("" + page, refreshLayout);
	}
}
