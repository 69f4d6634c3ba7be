/*
 * Shows a paged message list with pull-to-refresh and load-more. The page field tracks the last
 * page requested: refresh resets it to 1, and load-more adds one. Each value goes to getData as a
 * string. Its callback replaces or extends the shared list that the adapter displays, then stops
 * the list's loading indicators.
 */
package com.quanoria.paper.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.quanoria.paper.BaseActivity;
import com.quanoria.paper.R;
import com.quanoria.paper.adapter.MsgAdapter;
import com.quanoria.paper.application.MApplication;
import com.quanoria.paper.bean.MsgInfoList;
import com.quanoria.paper.urls.HttpUrls;
import com.quanoria.paper.util.DateUtil;
import com.quanoria.paper.util.L;
import com.quanoria.paper.util.ToastUtils;
import com.quanoria.paper.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述 消息列表
 */
public class MessageListActivity extends BaseActivity implements XListView.IXListViewListener {
	private Context context;
	private ImageView iv_back;//返回
	private TextView tv_title;//标题
	private XListView xListView;
	private MsgAdapter adapter;
	private List<MsgInfoList.MsgInfo> list = new ArrayList<MsgInfoList.MsgInfo>();
	/**
	 * One-based number of the last page requested. It is stepped back when a later page fails or
	 * comes back empty, so the next load-more asks for that page again.
	 */
	private int page = 1;
	private Gson gson;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_my_list);
	}

	@Override
	public void getIntentData() {
		context = this;
		gson = new Gson();
	}

	@Override
	public void initView() {
		iv_back = (ImageView) findViewById(R.id.back_image);
		tv_title = (TextView) findViewById(R.id.title_text);
		tv_title.setText("消息");
		xListView = (XListView) findViewById(R.id.xListView);
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);
		adapter = new MsgAdapter(list, context);
		xListView.setAdapter(adapter);
	}

	@Override
	public void initListener() {
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitActivityAnimation();
			}
		});
	}

	@Override
	public void initData() {
		getData("" + page);
	}

	/**
	 * The callback tests the page value captured at call time, not the field, which may have
	 * changed by the time the reply arrives.
	 */
	private void getData(final String page) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("page", page);
		MApplication.getMApplication().getHttpUtils().send(HttpRequest.HttpMethod.POST, HttpUrls.MESSAGE_LIST, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				L.e("消息列表：" + responseInfo.result);
				MsgInfoList infoList = gson.fromJson(responseInfo.result, MsgInfoList.class);
				// Status "1" carries rows: page 1 replaces the list and later pages append to it.
				// Status "5" means no rows. On page 1 the list is emptied; otherwise the counter
				// steps back. For example, a load-more from 3 to 4 that gets no rows returns the
				// field to 3. Any other status toasts the server message.
				if (infoList.getStatus().equals("1")) {
					if (page.equals("1")) {
						list.clear();
					}
					list.addAll(infoList.getDs());
					adapter.notifyDataSetChanged();
				} else if (infoList.getStatus().equals("5")) {
					if (page.equals("1")) {
						list.clear();
						adapter.notifyDataSetChanged();
					} else {
						MessageListActivity.this.page--;
						ToastUtils.showToast(context, "没有更多数据了 - -");
					}
				} else {
					ToastUtils.showToast(context, infoList.getMessage());
				}
				onLoad();
			}

			@Override
			public void onFailure(HttpException e, String s) {
				L.e("消息列表：失败");
				// A failed first page leaves the counter at 1. A failed later page is undone, so
				// the counter matches what the list shows.
				if (!page.equals("1")) {
					MessageListActivity.this.page--;
				}
				onLoad();
			}
		});
	}

	@Override
	public void onRefresh() {
		page = 1;
		getData("" + page);
	}

	@Override
	public void onLoadMore() {
		page++;
		getData("" + page);
	}

	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime(DateUtil.getNowTime("HH:mm:ss"));
	}
}
