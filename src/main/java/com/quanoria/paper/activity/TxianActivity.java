/*
 * Shows the user's withdrawal records as a paged list with pull-to-refresh and load-more. The page
 * field tracks the last requested page: onRefresh resets it to 1, onLoadMore advances it, and both
 * fetch that page. For page 1 the response handler clears the list; for later pages it appends.
 * When a later page returns status "5" or fails, page is rolled back, so the next load-more asks
 * for the same page again. Each response ends by stopping both list indicators.
 */
package com.quanoria.paper.activity;

import android.app.ProgressDialog;
import android.content.Context;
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
import com.quanoria.paper.adapter.TxJiluAdapter;
import com.quanoria.paper.application.MApplication;
import com.quanoria.paper.bean.PopInfoList;
import com.quanoria.paper.bean.TxJiluInfoList;
import com.quanoria.paper.util.DateUtil;
import com.quanoria.paper.util.L;
import com.quanoria.paper.util.ToastUtils;
import com.quanoria.paper.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述 提现记录
 */

public class TxianActivity extends BaseActivity implements XListView.IXListViewListener {
    private ImageView iv_back;
    private TextView title_txt;
    private TextView title_right;
    private ProgressDialog progressDialog;
    private Context context;
    private Gson gson;
    private List<PopInfoList.PopInfo> mList = new ArrayList<>();
    private XListView xListView = null;
    private TxJiluAdapter xAdapter = null;
    private List<TxJiluInfoList.TxjiluInfo> list = new ArrayList<>();
    /**
     * Last requested page number, starting at 1.
     */
    private int page = 1;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_txian);
    }

    @Override
    public void getIntentData() {
        context = this;
        // gson and context are set here because the response callbacks started from initView read
        // them.
        gson = new Gson();
    }

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.back_image);
        title_txt = (TextView) findViewById(R.id.title_text);
        title_txt.setText("提现记录");
        title_right = (TextView) findViewById(R.id.tv_right);
        title_right.setVisibility(View.GONE);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setCancelable(true);

        xListView = (XListView) findViewById(R.id.xListView);
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(true);
        xListView.setXListViewListener(this);
        // The adapter holds the same list object that responses fill, so calling
        // notifyDataSetChanged is enough to show new rows.
        xAdapter = new TxJiluAdapter(list, context);
        xListView.setAdapter(xAdapter);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });
        getData("" + page);
    }

    @Override
    public void initData() {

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

    /*
    获取数据展示在listview中
     */
    private void getData(final String page) {
        String url = "http://api.app.example:9015/Person/AccountRecords";
        RequestParams params = new RequestParams();
        params.addBodyParameter("page", page);
        MApplication.getMApplication().getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                L.e("获取数据成功：" + responseInfo.result);
                TxJiluInfoList infoList = gson.fromJson(responseInfo.result, TxJiluInfoList.class);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (infoList.getStatus().equals("1")) {
                    // Page 1 replaces the list contents; later pages append to them.
                    if (page.equals("1")) {
                        list.clear();
                    }
                    list.addAll(infoList.getDs());
                    xAdapter.notifyDataSetChanged();
                } else if (infoList.getStatus().equals("5")) {
                    if (page.equals("1")) {
                        list.clear();
                        xAdapter.notifyDataSetChanged();
                    } else {
                        TxianActivity.this.page--;
                        ToastUtils.showToast(context, "没有更多数据了 - -");
                    }
                }
                onLoad();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A failed refresh leaves page at 1. A failed later page is undone so that it is
                // retried on the next load-more.
                if (!page.equals("1")) {
                    TxianActivity.this.page--;
                }
                onLoad();
                L.e("获取项目列表失败：   日，什么鬼");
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
        page = page + 1;
        getData("" + page);
    }

    /**
     * Ends whichever indicator was running and stamps the header with the current time, for
     * example 14:05:33.
     */
    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        xListView.setRefreshTime(DateUtil.getNowTime("HH:mm:ss"));
    }
}
