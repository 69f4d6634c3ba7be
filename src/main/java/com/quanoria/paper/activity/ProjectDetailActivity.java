/*
 * Shows one bidding project's details and its list of bidders, and offers actions that depend on
 * the user's role. The publisher (isMine) can cancel the project, pin it through TopActivity, pick
 * a winning bidder and confirm completion. Other users can submit a bid or, once picked, report
 * completion. A detail request fills detailInfo and bidData, and setViews then decides which
 * panels show and which label btn_sure carries; the click handler dispatches on that label. Each
 * successful action clears the bid form with huifu and reloads the detail, and getIntentData must
 * run before initView, which reads context and isMine.
 */
package com.quanoria.paper.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.quanoria.paper.BaseActivity;
import com.quanoria.paper.R;
import com.quanoria.paper.adapter.BidUserAdapter;
import com.quanoria.paper.alipay.PayDemoActivity;
import com.quanoria.paper.application.MApplication;
import com.quanoria.paper.bean.BidUserInfo;
import com.quanoria.paper.bean.MStatus;
import com.quanoria.paper.bean.ProjectDetailInfoList;
import com.quanoria.paper.bean.ZdOrderInfoList;
import com.quanoria.paper.config.MyConfig;
import com.quanoria.paper.customview.MyListView;
import com.quanoria.paper.util.L;
import com.quanoria.paper.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements BidUserAdapter.BtnChoose so that rows in the bidder list can call back into choose
 * with their row position.
 */
public class ProjectDetailActivity extends BaseActivity implements BidUserAdapter.BtnChoose {

    private ImageView iv_back;//返回按钮
    private TextView tv_title;//标题
    private TextView tv_right;//右侧文字按钮 例如  置顶
    private Context context;//上下文
    /**
     * Read from the launching intent and false when the extra is missing; it decides the pin
     * action in the title bar, the mode passed to the adapter and the branch setViews takes.
     */
    private boolean isMine;//判断是否是自己的

    private TextView tv_project_name;//项目名称
    private TextView tv_person_name;//发布者名字
    private TextView tv_create_time;//创建时间
    private TextView tv_xm_miaoshu;//项目描述
    private TextView tv_yaoqiu;//产品指标及要求
    private TextView tv_finish_time;//完成时间
    private TextView tv_jishu;//需要掌握的技术
    private TextView tv_yusuan;//项目预算
    private TextView tv_zhanshi;//展示方式
    private EditText edt_baojia;//竞标报价
    private EditText edt_zhouqi;//交付周期
    private EditText edt_lianxifangshi;//联系方式
    private EditText edit_liuyan;//留言
    private CheckBox cb_is_public;//是否公开
    private LinearLayout ll_canyujingbiao;//参与竞标线性布局
    private Gson gson;

    /**
     * Taken from the intent and sent with the detail and bid requests; the cancel, confirm,
     * complete and choose requests send detailInfo's id instead, so they need a loaded detail.
     */
    private String project_id = null;//项目id
    /**
     * Null until the first successful detail response; setViews and every action except toBid
     * dereference it.
     */
    private ProjectDetailInfoList.ProjectDetailInfo detailInfo = null;//项目详情实体类
    /**
     * The adapter holds this same list, so reloads clear and refill it in place rather than
     * replacing it, which keeps the adapter's reference valid.
     */
    private List<BidUserInfo> bidData = new ArrayList<>();//投标用户列表
    private MyListView bid__user_listview;//投标用户列表
    private BidUserAdapter bidUserAdapter;//投标用户列表适配器
    /**
     * True until setViews has run once; it guards the one-time filling of the detail texts and the
     * creation of progressDialog.
     */
    private boolean flag = true;

    private Button btn_sure;//确定按钮
    private Button btn_cancel;//取消按钮

    /**
     * Created only in the first setViews call, so it exists only after a detail response has
     * arrived; the action methods show it and their network callbacks dismiss it.
     */
    private ProgressDialog progressDialog = null;//进度条

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_project_detail);
    }

    @Override
    public void getIntentData() {
        // The activity itself is the Context used for dialogs, toasts, intents and the adapter.
        context = this;

        Intent intent = getIntent();
        if (intent != null) {
            project_id = intent.getStringExtra("project_id");
            // If the intent carries no extras, project_id stays null and isMine stays false.
            isMine = intent.getBooleanExtra("isMine", false);
        }
    }

    @Override
    public void initView() {
        gson = new Gson();

        iv_back = (ImageView) findViewById(R.id.back_image);
        tv_title = (TextView) findViewById(R.id.title_text);
        tv_title.setText("项目详情");
        tv_right = (TextView) findViewById(R.id.tv_right);

        // Only the publisher gets the pin label; for others tv_right keeps its layout visibility,
        // although its click listener is still attached in initListener.
        if (isMine) {
            tv_right.setTextColor(getResources().getColor(R.color.white));
            tv_right.setVisibility(View.VISIBLE);
            tv_right.setText("置顶");
        }

        tv_project_name = (TextView) findViewById(R.id.tv_project_name);
        tv_person_name = (TextView) findViewById(R.id.tv_person_name);
        tv_create_time = (TextView) findViewById(R.id.tv_create_time);
        tv_xm_miaoshu = (TextView) findViewById(R.id.tv_xm_miaoshu);
        tv_yaoqiu = (TextView) findViewById(R.id.tv_yaoqiu);
        tv_finish_time = (TextView) findViewById(R.id.tv_finish_time);
        tv_jishu = (TextView) findViewById(R.id.tv_jishu);
        tv_yusuan = (TextView) findViewById(R.id.tv_yusuan);
        tv_zhanshi = (TextView) findViewById(R.id.tv_zhanshi);
        edt_baojia = (EditText) findViewById(R.id.edt_baojia);
        edt_zhouqi = (EditText) findViewById(R.id.edt_zhouqi);
        edt_lianxifangshi = (EditText) findViewById(R.id.edt_lianxifangshi);
        edit_liuyan = (EditText) findViewById(R.id.edit_liuyan);
        cb_is_public = (CheckBox) findViewById(R.id.cb_is_public);
        ll_canyujingbiao = (LinearLayout) findViewById(R.id.ll_canyujingbiao);

        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);

        bid__user_listview = (MyListView) findViewById(R.id.bid__user_listview);
        // The adapter receives the shared bidData list and this activity as its choose callback;
        // the list stays empty until the detail arrives.
        bidUserAdapter = new BidUserAdapter(bidData, context, isMine, this);
        bid__user_listview.setAdapter(bidUserAdapter);
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitActivityAnimation();
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The action is chosen by the button's current label, which setViews writes from
                // the project state; each branch first checks the login flag and otherwise sends
                // the user to LoginCActivity.
                if (btn_sure.getText().equals("提交完成")) {//提交完成  投标者的
                    if (MApplication.getMApplication().getIsLoginFlag()) {
                        biddersOK();
                    } else {
                        ToastUtils.showToast(context, "请先登录 - -");
                        Intent intent = new Intent(context, LoginCActivity.class);
                        startActivity(intent);
                    }

                } else if (btn_sure.getText().equals("提交竞标")) {//提交竞标
                    // This label is never written in this class, so the branch matches only while
                    // the button keeps its starting text; setViews leaves the button untouched for
                    // a visitor who has not joined a project in state "1".
                    if (MApplication.getMApplication().getIsLoginFlag()) {
                        toBid();
                    } else {
                        ToastUtils.showToast(context, "请先登录 - -");
                        Intent intent = new Intent(context, LoginCActivity.class);
                        startActivity(intent);
                    }
                } else if (btn_sure.getText().equals("确认完成")) {//确认完成  发布者的
                    if (MApplication.getMApplication().getIsLoginFlag()) {
                        // Reached only by the publisher, since setViews writes this label only
                        // when isMine is true and the state is "3".
                        announcerOK();
                    } else {
                        ToastUtils.showToast(context, "请先登录 - -");
                        Intent intent = new Intent(context, LoginCActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//取消项目

                // No login check here; setViews shows this button only to the publisher and only
                // while the state is "1".
                cancelProject();
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//置顶
                Intent intent = new Intent(context, TopActivity.class);
                // TopActivity gets the project_id from the intent, so pinning does not depend on
                // the detail having loaded.
                intent.putExtra("project_id", project_id);
                startActivity(intent);
            }
        });
    }

    //view的展示逻辑

    private void setViews() {
        //发布者的
        if (isMine) {
            // Publisher view: the bid form is always hidden, cancel shows only for state "1", and
            // btn_sure stays visible only at state "3", where it becomes the confirm action; for
            // example, state "2" hides btn_sure.
            ll_canyujingbiao.setVisibility(View.GONE);
            //状态为1时可以取消项目
            btn_cancel.setVisibility(detailInfo.getState().equals("1") ? View.VISIBLE : View.GONE);
            if (detailInfo.getState().equals("3")) {//状态为3时显示确认完成
                btn_sure.setText("确认完成");
            } else {
                btn_sure.setVisibility(View.GONE);
            }
        } else {//不是发布者的
            // A visitor who already joined never sees the form again; a winning bidder (is_prize
            // "1") gets the completion action unless the state is "3" or "4", and a bidder who did
            // not win sees no action.
            if (detailInfo.getIs_join().equals("1")) {//参与竞标过
                ll_canyujingbiao.setVisibility(View.GONE);
                if (detailInfo.getIs_prize().equals("1")) {//中标了
                    btn_sure.setText("提交完成");
                    if (detailInfo.getState().equals("3") || detailInfo.getState().equals("4")) {//状态为3或4时不显示提交完成
                        btn_sure.setVisibility(View.GONE);
                    }
                } else {//没有中标
                    btn_sure.setVisibility(View.GONE);
                }
            } else {//没有参与竞标
                // Empty branch on purpose: with state "1" the form and btn_sure keep their layout
                // defaults, so a new bid can be entered.
                if (detailInfo.getState().equals("1")) {//可以参与竞标
                } else {//不可以参与竞标
                    ll_canyujingbiao.setVisibility(View.GONE);
                    btn_sure.setVisibility(View.GONE);
                }
            }
        }
        // The detail texts are written only on this first call, so later reloads update only the
        // visibility and labels above, not these fields.
        if (flag) {
            tv_project_name.setText(detailInfo.getName());
            tv_person_name.setText(detailInfo.getUser_name());
            tv_create_time.setText(detailInfo.getCreat_date());
            tv_xm_miaoshu.setText(detailInfo.getContent());
            tv_yaoqiu.setText(detailInfo.getNeed());
            tv_finish_time.setText(detailInfo.getFinish_time());
            tv_jishu.setText(detailInfo.getNeeded_technology());
            tv_yusuan.setText(detailInfo.getProjectbudget());
            tv_zhanshi.setText(detailInfo.getShowtime());
            // The dialog can't be cancelled by the user, so it stays until a network callback
            // dismisses it.
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle("Loading...");
            progressDialog.setMessage("please wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            flag = false;
        }
    }

    /**
     * 取消项目
     */
    private void cancelProject() {
        // The cancel request is sent only after the user confirms; the negative button just closes
        // the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("是否确认取消项目？")
                .setIcon(R.mipmap.ic_launcher);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                progressDialog.show();
                String url = "http://api.bidding.example:9015/Project/Cancel";
                RequestParams params = new RequestParams();
                // Uses detailInfo's id, so this needs a detail that has already loaded.
                params.addBodyParameter("project_id", detailInfo.getId());

                MApplication.getMApplication().getHttpUtils().send(HttpRequest.HttpMethod.POST,
                        url,
                        params,
                        new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                L.e("取消项目：" + responseInfo.result);
                                MStatus mStatus = gson.fromJson(responseInfo.result, MStatus.class);
                                // With status "1" it toasts, sends a broadcast with action
                                // MyConfig.RECEIVER_XM_CANCEL and finishes; any other status only
                                // closes the progress dialog and shows no message.
                                if (mStatus.getStatus().equals("1")) {
                                    ToastUtils.showToast(context, "项目取消成功");
                                    Intent intent = new Intent(MyConfig.RECEIVER_XM_CANCEL);
                                    sendBroadcast(intent);
                                    finish();
                                }
                                progressDialog.dismiss();
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                L.e("项目取消失败");
                                progressDialog.dismiss();
                            }
                        });
            }
        });
        builder.create().show();
    }

    /**
     * 确认完成  发布者的
     */
    private void announcerOK() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("是否确认已经完成？")
                .setIcon(R.mipmap.ic_launcher);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                progressDialog.show();
                String url = "http://api.bidding.example:9015/person/ConfirmProject";
                RequestParams params = new RequestParams();
                params.addBodyParameter("project_id", detailInfo.getId());
                String user_id = null;
                // Scans every bidder and keeps the last one whose is_win is "1"; for example, with
                // A at "0" and B at "1", B's user_id is sent, and with no winner user_id stays
                // null when it is added.
                for (BidUserInfo bidUserInfo : bidData) {
                    if (bidUserInfo.getIs_win().equals("1")) {
                        user_id = bidUserInfo.getUser_id();
                    }
                }
                params.addBodyParameter("userid", user_id);

                MApplication.getMApplication().getHttpUtils().send(HttpRequest.HttpMethod.POST,
                        url,
                        params,
                        new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                L.e("提交完成：" + responseInfo.result);
                                MStatus mStatus = gson.fromJson(responseInfo.result, MStatus.class);
                                // matches takes a regular expression, but "1" has no special
                                // characters, so this is the same whole-string test as
                                // equals("1").
                                if (mStatus.getStatus().matches("1")) {
                                    ToastUtils.showToast(context, "提交成功 - -");
                                    // Success clears the bid form and reloads the detail, which
                                    // reruns setViews with the new state.
                                    huifu();
                                    getProjectDetail();
                                } else {
                                    ToastUtils.showToast(context, mStatus.getMessage());
                                }
                                progressDialog.dismiss();
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                L.e("提交完成：失败");
                                progressDialog.dismiss();
                            }
                        });
            }
        });
        builder.create().show();
    }

    /**
     * 投标者的 提交完成
     */
    private void biddersOK() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("是否确认已经完成？")
                .setIcon(R.mipmap.ic_launcher);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                progressDialog.show();
                String url = "http://api.bidding.example:9015/person/SubmitCompleted";
                RequestParams params = new RequestParams();
                // Sends only the project id, while announcerOK also sends the winning bidder's
                // user id.
                params.addBodyParameter("project_id", detailInfo.getId());

                MApplication.getMApplication().getHttpUtils().send(HttpRequest.HttpMethod.POST,
                        url,
                        params,
                        new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                L.e("提交完成：" + responseInfo.result);
                                MStatus mStatus = gson.fromJson(responseInfo.result, MStatus.class);
                                if (mStatus.getStatus().matches("1")) {
                                    ToastUtils.showToast(context, "提交成功 - -");
                                    huifu();
                                    getProjectDetail();
                                } else {
                                    ToastUtils.showToast(context, mStatus.getMessage());
                                }
                                progressDialog.dismiss();
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                L.e("提交完成：失败");
                                progressDialog.dismiss();
                            }
                        });
            }
        });
        builder.create().show();
    }

    /**
     * 提交竞标
     */
    private void toBid() {
        // Fields are checked in the order quote, delivery period, contact and message; the first
        // one that is empty after trimming shows a toast and stops, so only one error shows at a
        // time.
        String baojia = edt_baojia.getText().toString().trim();
        if (baojia.equals("")) {
            ToastUtils.showToast(context, "报价必填 - - ");
            return;
        }
        String zhouqi = edt_zhouqi.getText().toString().trim();
        if (zhouqi.equals("")) {
            ToastUtils.showToast(context, "交付周期必填 - - ");
            return;
        }
        String lianxi = edt_lianxifangshi.getText().toString().trim();
        if (lianxi.equals("")) {
            ToastUtils.showToast(context, "联系方式必填 - - ");
            return;
        }
        String liuyan = edit_liuyan.getText().toString().trim();
        if (liuyan.equals("")) {
            ToastUtils.showToast(context, "留言必填 - - ");
            return;
        }

        String url = "http://api.bidding.example:9015/Project/Join";
        RequestParams params = new RequestParams();
        // Uses project_id from the intent, so bidding does not need detailInfo.
        params.addBodyParameter("project_id", project_id);
        params.addBodyParameter("reason", liuyan);
        params.addBodyParameter("lead_time", zhouqi);
        params.addBodyParameter("contact_way", lianxi);
        // The checkbox is sent as "1" when checked and "0" otherwise.
        params.addBodyParameter("is_publish", cb_is_public.isChecked() ? "1" : "0");
        params.addBodyParameter("price", baojia);

        // Unlike the other actions, this shows no progress dialog, and a network failure shows a
        // generic network toast.
        MApplication.getMApplication().getHttpUtils().send(HttpRequest.HttpMethod.POST,
                url,
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        L.e("参与竞标：" + responseInfo.result);
                        MStatus mStatus = gson.fromJson(responseInfo.result, MStatus.class);
                        if (mStatus.getStatus().equals("1")) {
                            // On status "1" the form is cleared and the detail reloaded, which
                            // makes setViews hide the form now that the user has joined; any other
                            // status shows the server's message.
                            huifu();
                            getProjectDetail();
                        } else {
                            ToastUtils.showToast(context, mStatus.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        L.e("参与竞标失败");
                        ToastUtils.showToast(context, "网络异常，请检查网络设置");
                    }
                });
    }

    /**
     * 恢复
     */
    private void huifu() {
        // Resets only the bid form inputs; the shown detail and the bidder list change only when
        // getProjectDetail returns.
        edt_baojia.setText("");
        edt_zhouqi.setText("");
        edt_lianxifangshi.setText("");
        edit_liuyan.setText("");
        cb_is_public.setChecked(false);
    }

    @Override
    public void initData() {
        // The first load; later reloads come from action callbacks and from onActivityResult.
        getProjectDetail();
    }

    /**
     * 项目详情
     */
    private void getProjectDetail() {
        String url = "http://api.bidding.example:9015/Project/Detail";
        RequestParams params = new RequestParams();
        params.addBodyParameter("project_id", project_id);
        MApplication.getMApplication().getHttpUtils().send(HttpRequest.HttpMethod.POST,
                url,
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        L.e("获取项目详情数据：" + responseInfo.result);
                        ProjectDetailInfoList detailInfoList = gson.fromJson(responseInfo.result, ProjectDetailInfoList.class);
                        if (detailInfoList.getStatus().equals("1")) {
                            // Only the first entry of ds is used.
                            detailInfo = detailInfoList.getDs().get(0);
                            List<BidUserInfo> data = detailInfo.getSubinfo();
                            // A null or empty bidder list leaves bidData and the adapter's project
                            // state as they were, so any earlier list stays on screen.
                            if (data != null && data.size() > 0) {
                                bidData.clear();
                                bidData.addAll(detailInfo.getSubinfo());
                                bidUserAdapter.setProject_state(detailInfo.getState());
                                bidUserAdapter.notifyDataSetChanged();
                            }
                            // Runs on every successful load, including the reloads after actions.
                            setViews();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // A failure is only logged; detailInfo keeps its previous value, which is
                        // null if the first load fails.
                        L.e("获取详情失败   搞什么飞机");
                    }
                });
    }

    /**
     * 选标：选择竞标人
     */
    private void chooseProject(int i) {
        String url = "http://api.bidding.example:9015/Project/SetPrize";
        RequestParams params = new RequestParams();
        // i is the row position from the adapter and indexes bidData directly, so bidData must
        // match what the list shows.
        params.addBodyParameter("userproject_id", bidData.get(i).getId());
        params.addBodyParameter("project_id", detailInfo.getId());
        params.addBodyParameter("price", bidData.get(i).getPrice());

        MApplication.getMApplication().getHttpUtils().send(HttpRequest.HttpMethod.POST,
                url,
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        L.e("选标：" + responseInfo.result);
                        ZdOrderInfoList zdOrderInfoList = gson.fromJson(responseInfo.result, ZdOrderInfoList.class);
                        // Dismissed before the status check, so the dialog shown in choose closes
                        // whatever the outcome.
                        progressDialog.dismiss();
                        // Status "1" returns an order whose price and order number are passed to
                        // toPay; any other status shows a toast saying a bidder has already been
                        // chosen.
                        if (zdOrderInfoList.getStatus().equals("1")) {
                            ZdOrderInfoList.ZdOrderInfo orderInfo = zdOrderInfoList.getDs().get(0);
                            String order_price = orderInfo.getOrder_price();
                            String order_no = orderInfo.getOrder_no();
                            toPay(order_price, order_no);
                        } else {
                            ToastUtils.showToast(context, "已选择竞标人 - - ");
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * 支付
     */
    private void toPay(String price, String identifier) {
        // PayDemoActivity receives the amount, the order number as identifier and
        // MyConfig.PAY_XUANBIAO as kind; request code 99 is not checked when the result returns.
        Intent intent = new Intent(context, PayDemoActivity.class);
        intent.putExtra("pay_price", price);
        intent.putExtra("identifier", identifier);
        intent.putExtra("kind", MyConfig.PAY_XUANBIAO);
        startActivityForResult(intent, 99);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 98 triggers a reset and reload, whatever the request code; any other
        // result leaves the screen unchanged.
        if (resultCode == 98) {
            L.e("我回来的");
            huifu();
            getProjectDetail();
        }
    }

    @Override
    public void choose(int i) {
        // Login is checked before the dialog shows, so a logged-out user never sees it;
        // chooseProject then dismisses it in both callbacks.
        if (MApplication.getMApplication().getIsLoginFlag()) {
            progressDialog.show();
            chooseProject(i);
        } else {
            ToastUtils.showToast(context, "请先登录 - -");
            Intent intent = new Intent(context, LoginCActivity.class);
            startActivity(intent);
        }
    }
}
