/*
 * Shows one user's comments. The name, avatar URL and user id arrive as intent extras: the first
 * two fill the header, and the id goes with every request. The comments load page by page into a
 * list with pull-to-refresh and load-more. The activity also serves as the adapter's like
 * callback. A tap posts that comment's id, then updates the row's icon and count in place from the
 * server's reply.
 */
package com.quanoria.paper.activity;

import android.content.Context;
import android.content.Intent;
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
import com.quanoria.paper.adapter.OtherReplyAdapter;
import com.quanoria.paper.application.MApplication;
import com.quanoria.paper.bean.MStatus;
import com.quanoria.paper.bean.OtherReplyInfoList;
import com.quanoria.paper.urls.HttpUrls;
import com.quanoria.paper.util.DateUtil;
import com.quanoria.paper.util.L;
import com.quanoria.paper.util.ToastUtils;
import com.quanoria.paper.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述 某个用户的评论
 */
public class OtherTziActivity extends BaseActivity implements XListView.IXListViewListener, OtherReplyAdapter.OtherZanOnclick {
	private Context context;
	private ImageView iv_back;//返回
	private TextView tv_title;//标题
	private ImageView iv_avatar;//用户头像
	private TextView tv_name;//用户名
	private XListView xListView;
	private OtherReplyAdapter adapter;
	private List<OtherReplyInfoList.OtherReplyInfo> list = new ArrayList<OtherReplyInfoList.OtherReplyInfo>();
	/**
	 * Read from the intent in getIntentData, before initView uses the name and avatar and before
	 * initData sends userid.
	 */
	private String name, avatar, userid;
	/**
	 * One-based number of the last page requested. It is undone when a later page fails or has no
	 * rows, so the next load-more repeats that page.
	 */
	private int page = 1;
	private Gson gson;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_other_tzi);
	}

	@Override
	public void getIntentData() {
		context = this;
		gson = new Gson();
		Intent intent = getIntent();
		name = intent.getStringExtra("name");
		avatar = intent.getStringExtra("avatar");
		userid = intent.getStringExtra("userid");
	}

	@Override
	public void initView() {
		iv_back = (ImageView) findViewById(R.id.back_image);
		tv_title = (TextView) findViewById(R.id.title_text);
		tv_title.setText("TA的评论");
		iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setText(name);
		MApplication.getMApplication().getBitmapUtils().display(iv_avatar, avatar);
		xListView = (XListView) findViewById(R.id.xListView);
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);
		adapter = new OtherReplyAdapter(list, context, this);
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
	 * Sends the same user id with each page, so refresh and load-more stay on this user's
	 * comments.
	 */
	private void getData(final String page) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", userid);
		params.addBodyParameter("page", page);
		MApplication.getMApplication().getHttpUtils().send(HttpRequest.HttpMethod.POST, HttpUrls.TIEZI_OTHER_REPLY, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				L.e("用户评论：" + responseInfo.result);
				OtherReplyInfoList infoList = gson.fromJson(responseInfo.result, OtherReplyInfoList.class);
				// Status "1" clears the list on page 1, then appends. Status "5" clears on page 1;
				// on a later page it steps the counter back, e.g. 3 to 2, and toasts. Any other
				// status toasts the message.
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
						OtherTziActivity.this.page--;
						ToastUtils.showToast(context, "没有更多数据了 - -");
					}
				} else {
					ToastUtils.showToast(context, infoList.getMessage());
				}
				onLoad();
			}

			@Override
			public void onFailure(HttpException e, String s) {
				L.e("用户评论：失败");
				if (!page.equals("1")) {
					OtherTziActivity.this.page--;
				}
				onLoad();
			}
		});
	}

	//评论点赞
	@Override
	public void ozOnclick(int position, final ImageView img, final TextView tv) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("comment_id", list.get(position).getComment_id());
		MApplication.getMApplication().getHttpUtils().send(HttpRequest.HttpMethod.POST, HttpUrls.TIEZI_REPLY_ZAN, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				L.e("评论赞：" + responseInfo.result);
				MStatus status = gson.fromJson(responseInfo.result, MStatus.class);
				if (status.getStatus().equals("1")) {
					// The new count comes from the number on screen. With "12" shown, the message
					// "点赞成功" sets the filled icon and 13; any other success message sets the plain
					// icon and 11.
					int i = Integer.parseInt(tv.getText().toString().trim());
					if (status.getMessage().equals("点赞成功")) {
						img.setImageResource(R.drawable.icon_quanoria_zan2);
						tv.setText("" + (i + 1));
					} else {
						img.setImageResource(R.drawable.icon_quanoria_zan);
						tv.setText("" + (i - 1));
					}
				} else {
					ToastUtils.showToast(context, status.getMessage());
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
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
