/*
 * Lets the user pin a project for a chosen duration and then pay for it. On start it builds a
 * popup list for the duration options and then fetches those options from the server. The same
 * option list fills both the popup rows and a grid summary. Picking a row stores its index in
 * position and shows its name in tv_how_long. Confirm posts the project id, the chosen option's id
 * and a contact string, and a status of "1" passes the returned price and order number to the
 * payment screen.
 */
package com.quanoria.paper.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.quanoria.paper.BaseActivity;
import com.quanoria.paper.R;
import com.quanoria.paper.adapter.Popwin1Adapter;
import com.quanoria.paper.alipay.PayDemoActivity;
import com.quanoria.paper.application.MApplication;
import com.quanoria.paper.bean.PopInfoList;
import com.quanoria.paper.bean.ZdOrderInfoList;
import com.quanoria.paper.config.MyConfig;
import com.quanoria.paper.util.L;
import com.quanoria.paper.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述 置顶
 */

public class TopActivity extends BaseActivity {
    private ImageView iv_back;
    private TextView tv_title, tv_how_long;
    private Button btn_sure, btn_cancel;
    private EditText edt_lianxi;
    private Context context;
    private View popView;
    private ListView mListView;
    private PopupWindow popupWindow;
    private Gson gson;
    private Popwin1Adapter adapter;
    private GridView gridview;
    private ArrayList<String> strList = new ArrayList<>();
    /**
     * Index into mList of the chosen duration. -1 means nothing is chosen yet, and submit rejects
     * that case. Only a popup row click sets it.
     */
    private int position = -1;
    /**
     * project_id comes from the launching intent and is null if that extra is absent. order_price
     * and order_no are filled only by a successful submit response.
     */
    private String project_id, order_price = null, order_no = null;
    /**
     * Duration options from the server. The popup's adapter wraps this same list, so popup row
     * indices match the indices here.
     */
    private List<PopInfoList.PopInfo> mList = new ArrayList<>();

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_top);
    }

    @Override
    public void getIntentData() {
        context = this;
        // Read once here and sent unchanged as project_id with the pin request.
        project_id = getIntent().getStringExtra("project_id");
    }

    @Override
    public void initView() {
        gson = new Gson();
        iv_back = (ImageView) findViewById(R.id.back_image);
        tv_title = (TextView) findViewById(R.id.title_text);
        tv_title.setText("项目置顶");
        tv_how_long = (TextView) findViewById(R.id.tv_how_long);
        edt_lianxi = (EditText) findViewById(R.id.edt_lianxi);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        gridview = (GridView) findViewById(R.id.gridview);
        // initPopw has to run before getData, because the response handler sets an adapter on the
        // popup's mListView.
        initPopw();
        getData();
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
        tv_how_long.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup can open before the options arrive, and its list is empty until then.
                popupWindow.showAtLocation(popView, Gravity.CENTER, 0, 0);
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitActivityAnimation();
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
    }

    /*
    到支付页面
     */
    private void toPay(String order_price, String order_no) {
        // The payment screen gets the price and order number as strings plus the PAY_ZHIDING kind.
        // finish() removes this screen, so going back from payment skips it.
        Intent toPay = new Intent(context, PayDemoActivity.class);
        toPay.putExtra("pay_price", order_price);
        toPay.putExtra("identifier", order_no);
        toPay.putExtra("kind", MyConfig.PAY_ZHIDING);
        startActivity(toPay);
        finish();
    }

    /*
    提交置顶
     */
    private void submit() {
        // Checks run in order: a duration must be picked first, then a non-blank contact. The
        // request is sent only after both pass.
        if (position == -1) {
            ToastUtils.showToast(context, "请选择置顶时长 - - ");
        } else {
            String lianxi = edt_lianxi.getText().toString().trim();
            if (TextUtils.isEmpty(lianxi)) {
                ToastUtils.showToast(context, "请输入联系方式 - -");
            } else {
                String url = "http://api.app.example:9015/Project/SumitStick";
                RequestParams params = new RequestParams();
                params.addBodyParameter("project_id", project_id);
                // top_id is the id of the option at the chosen index. For example, position 1
                // sends the second option's id.
                params.addBodyParameter("top_id", mList.get(position).getId());
                params.addBodyParameter("contact_way", lianxi);
                MApplication.getMApplication().getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        L.e("提交置顶：" + responseInfo.result);
                        ZdOrderInfoList infoList = gson.fromJson(responseInfo.result, ZdOrderInfoList.class);
                        // Status "1" means an order was created, and its price and number are read
                        // from the first ds entry.
                        if (infoList.getStatus().equals("1")) {
                            ZdOrderInfoList.ZdOrderInfo info = infoList.getDs().get(0);
                            order_price = info.getOrder_price();
                            order_no = info.getOrder_no();
                            toPay(order_price, order_no);
                        } else {
                            // Any other status shows the server's message and keeps the user on
                            // this screen.
                            ToastUtils.showToast(context, infoList.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        L.e("提交置顶：gg");
                        ToastUtils.showToast(context, "网络异常，请检查网络设置");
                    }
                });

            }
        }
    }

    /*
    获取置顶相关数据
     */
    private void getData() {
        String url = "http://api.app.example:9015/Project/Stick";
        MApplication.getMApplication().getHttpUtils().send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                L.e("项目置顶数据：" + responseInfo.result);
                PopInfoList infoList = gson.fromJson(responseInfo.result, PopInfoList.class);
                // Only status "1" with a non-empty ds fills the views. Otherwise the popup and
                // grid stay empty and no message is shown.
                if (infoList.getStatus().equals("1")) {
                    List<PopInfoList.PopInfo> data = infoList.getDs();
                    if (data != null && data.size() > 0) {
                        toSetAdapter(data);
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.showToast(context, "网络异常，请检查网络设置");
            }
        });

    }

    /*
    设置gridview和mListView的适配器
     */
    private void toSetAdapter(List<PopInfoList.PopInfo> data) {
        int size = data.size();
        // Every name except the last gets a trailing full-width comma, so options A, B, C become
        // "A，", "B，", "C" in the grid.
        for (int i = 0; i < size; i++) {
            if (i != size - 1) {
                strList.add(data.get(i).getName() + "，");
            } else {
                strList.add(data.get(i).getName());
            }
        }
        final ArrayAdapter arrayAdapter = new ArrayAdapter<String>(context, R.layout.textview, strList);
        gridview.setAdapter(arrayAdapter);

        // mList is replaced rather than appended, so popup indices start at 0 for this response.
        mList.clear();
        mList.addAll(data);
        adapter = new Popwin1Adapter(mList, context);
        mListView.setAdapter(adapter);
    }

    /*
   初始化弹出窗口
    */
    private void initPopw() {
        DisplayMetrics dm = new DisplayMetrics();
        // The screen size sets the popup to 80% of each dimension. For example, 1080×1920 pixels
        // gives a 864×1536 popup.
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        popView = LayoutInflater.from(this).inflate(R.layout.popwin_dialog, null);
        mListView = (ListView) popView.findViewById(R.id.popw_listView);
        // A row tap records both the visible name and the index that submit later uses, then
        // closes the popup.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                tv_how_long.setText(mList.get(i).getName());
                position = i;
                popupWindow.dismiss();
            }
        });
        popupWindow = new PopupWindow((int) (dm.widthPixels * 0.8), (int) (dm.heightPixels * 0.8));
        popupWindow.setContentView(popView);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set alongside outside-touchable and focusable, so touching
        // outside the popup can close it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x55000000));
        popupWindow.setFocusable(true);
    }

}
