/*
 * Shows a paged list of posts from whichever endpoint url names, under the text in title. Both
 * fields are protected so a subclass can replace them before onCreate; the collection screen
 * reuses this class that way. Refresh resets page to 1 and load-more raises it. Each getData reply
 * replaces or extends the shared list behind the adapter. A row tap opens the post detail with the
 * item's id as "postbar_id".
 */
package com.quanoria.paper.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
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
import com.quanoria.paper.adapter.TiebaAdapter;
import com.quanoria.paper.application.MApplication;
import com.quanoria.paper.bean.InformaInfoList;
import com.quanoria.paper.urls.HttpUrls;
import com.quanoria.paper.util.DateUtil;
import com.quanoria.paper.util.L;
import com.quanoria.paper.util.ToastUtils;
import com.quanoria.paper.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述 我的帖子。MyCollectTziFragmentActivity换了url和标题共用这里
 */
public class MyTziFragmentActivity extends BaseActivity implements XListView.IXListViewListener {
	/**
	 * Read in initView for the title bar, in every getData request, and in the log lines. A
	 * subclass therefore has to assign it before onCreate, for example in its constructor.
	 */
	protected String url = HttpUrls.TIEZI_MINE;//列表接口
	protected String title = "我的帖子";//标题
	private Context context;
	private ImageView iv_back;//返回
	private TextView tv_title;
	private XListView xListView;
	private TiebaAdapter adapter;
	private List<InformaInfoList.InformaInfo> list = new ArrayList<InformaInfoList.InformaInfo>();
	/**
	 * One-based number of the last page requested. It steps back when a later page fails or is
	 * empty.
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
		tv_title.setText(title);
		xListView = (XListView) findViewById(R.id.xListView);
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);
		adapter = new TiebaAdapter(list, context);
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
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, TiebaDetailActivity.class);
				// position includes the list header
				intent.putExtra("postbar_id", list.get(position - 1).getId());
				startActivity(intent);
			}
		});
	}

	@Override
	public void initData() {
		getData("" + page);
	}

	/**
	 * Checks use the captured page argument rather than the field, which a refresh or load-more
	 * may have changed before the reply.
	 */
	private void getData(final String page) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("page", page);
		MApplication.getMApplication().getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				L.e(title + "：" + responseInfo.result);
				InformaInfoList infoList = gson.fromJson(responseInfo.result, InformaInfoList.class);
				// Status "1": page 1 clears the list, then the new rows are appended. Status "5":
				// page 1 empties the list, while a later page decrements the counter, e.g. 5 back
				// to 4, and says there is no more. Other statuses toast the server message.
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
						MyTziFragmentActivity.this.page--;
						ToastUtils.showToast(context, "没有更多数据了 - -");
					}
				} else {
					ToastUtils.showToast(context, infoList.getMessage());
				}
				onLoad();
			}

			@Override
			public void onFailure(HttpException e, String s) {
				L.e(title + "：失败");
				if (!page.equals("1")) {
					MyTziFragmentActivity.this.page--;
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
