/*
 * Shows the user's balance and a withdrawal form, and submits withdrawal requests. On start, two
 * independent requests run: one puts the balance text in tv_yue, the other prefills the name,
 * phone and bank fields from the first stored record. The confirm button opens a yes/no dialog,
 * and only its positive button runs toTxian, which validates the fields in order and posts them. A
 * successful request opens the withdrawal record screen and closes this one. The top-right text
 * opens that record screen directly.
 */
package com.quanoria.paper.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.quanoria.paper.application.MApplication;
import com.quanoria.paper.bean.MStatus;
import com.quanoria.paper.bean.TxianInfoList;
import com.quanoria.paper.util.EPutil;
import com.quanoria.paper.util.L;
import com.quanoria.paper.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述 余额
 */

public class YueActivity extends BaseActivity {
    private ImageView iv_back;
    private TextView tv_title, tv_right, tv_yue;
    private EditText et_name, et_phone, et_bank_name, et_bank_number, et_money;
    private Button btn_sure;
    private Context context;
    private Gson gson;
    /**
     * Blocks the screen while a withdrawal is sent. Touch and back cannot cancel it, so both
     * callbacks of that request dismiss it.
     */
    private ProgressDialog progressDialog = null;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_yue);
    }

    @Override
    public void getIntentData() {
        context = this;
    }

    @Override
    public void initView() {
        gson = new Gson();
        iv_back = (ImageView) findViewById(R.id.back_image);
        tv_title = (TextView) findViewById(R.id.title_text);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_title.setText("余额");
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("记录");
        tv_yue = (TextView) findViewById(R.id.tv_yue);
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_bank_name = (EditText) findViewById(R.id.et_bank_name);
        et_bank_number = (EditText) findViewById(R.id.et_bank_number);
        et_money = (EditText) findViewById(R.id.et_money);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Loading...");
        progressDialog.setMessage("please wait...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        // The balance and prefill requests do not depend on each other, so their responses may
        // arrive in either order.
        getYue();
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
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_sure_click();
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the record list without closing this screen.
                startActivity(new Intent(context, TxianActivity.class));
            }
        });
    }

    /*
    提现
     */
    private void toTxian() {
        // Validation stops at the first failing field and shows one toast. The order is name, then
        // phone via EPutil.isMobile, then bank name, card number and amount.
        String name = et_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast(context, "姓名必填 - -");
        } else {
            final String phone = et_phone.getText().toString().trim();
            if (!EPutil.isMobile(phone)) {
                ToastUtils.showToast(context, "请填写正确的手机号 - -");
            } else {
                String bank_name = et_bank_name.getText().toString().trim();
                if (TextUtils.isEmpty(bank_name)) {
                    ToastUtils.showToast(context, "请填写银行卡名称 - -");
                } else {
                    String bank_number = et_bank_number.getText().toString().trim();
                    if (TextUtils.isEmpty(bank_number)) {
                        ToastUtils.showToast(context, "请填写银行卡号 - -");
                    } else {
                        String price = et_money.getText().toString().trim();
                        // The amount must be a whole number of at least 10, as decided by
                        // isAmountTooSmall.
                        if (TextUtils.isEmpty(price) || isAmountTooSmall(price)) {
                            ToastUtils.showToast(context, "请输入大于10的金额 - -");
                        } else {
                            // Shown before sending, so the user cannot submit again while waiting.
                            progressDialog.show();
                            String url = "http://api.app.example:9015/person/Tixian";
                            RequestParams params = new RequestParams();
                            // Sends the card number, card name, real name, phone and the amount
                            // string exactly as typed after trimming.
                            params.addBodyParameter("user_card", bank_number);
                            params.addBodyParameter("user_cardname", bank_name);
                            params.addBodyParameter("user_realname", name);
                            params.addBodyParameter("user_phone", phone);
                            params.addBodyParameter("price", price);
                            MApplication.getMApplication().getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                                @Override
                                public void onSuccess(ResponseInfo<String> responseInfo) {
                                    L.e("提现：" + responseInfo.result);
                                    MStatus mStatus = gson.fromJson(responseInfo.result, MStatus.class);
                                    progressDialog.dismiss();
                                    // Status "1" means the request was accepted. The record screen
                                    // is then opened and this one finished.
                                    if (mStatus.getStatus().equals("1")) {

                                        Intent to_txian = new Intent(context, TxianActivity.class);
                                        ToastUtils.showToast(context, "提现申请成功 - -");
                                        startActivity(to_txian);
                                        finish();
                                    } else {
                                        // Any other status shows the server's message and leaves
                                        // the form filled for correction.
                                        ToastUtils.showToast(context, mStatus.getMessage());
                                    }
                                }

                                @Override
                                public void onFailure(HttpException e, String s) {
                                    L.e("提现：fail");
                                    progressDialog.dismiss();
                                    ToastUtils.showToast(context, "网络异常，请检查网络设置");
                                }
                            });

                        }

                    }
                }
            }
        }
    }

    /*
    金额不是整数或小于10时返回true
     */
    private boolean isAmountTooSmall(String price) {
        // Parses the amount as an int, so "10" passes and "9" is too small. "10.5" or a value
        // beyond int range throws, and is counted as too small.
        try {
            return Integer.parseInt(price) < 10;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    private void btn_sure_click() {
        // Asks for confirmation first. Cancel just closes the dialog, and confirm runs validation
        // and the request.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("是否确认已经完成？")
                .setIcon(R.mipmap.ic_launcher);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                toTxian();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /*
    获取基本信息
     */
    private void getData() {
        String url = "http://api.app.example:9015/person/TiXianUI";
        MApplication.getMApplication().getHttpUtils().send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                L.e("获取信息：" + responseInfo.result);
                TxianInfoList infoList = gson.fromJson(responseInfo.result, TxianInfoList.class);
                // Prefills only on status "1", using the first ds entry. setText overwrites
                // anything the user has already typed in those fields.
                if (infoList.getStatus().equals("1")) {
                    TxianInfoList.TxianInfo info = infoList.getDs().get(0);
                    et_name.setText(info.getUser_realname());
                    et_bank_name.setText(info.getUser_cardname());
                    et_bank_number.setText(info.getUser_card());
                    et_phone.setText(info.getUser_phone());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On failure the fields stay as they are and the user sees no message.
                L.e("获取信息：fail");
            }
        });
    }

    /*
    获取余额
     */
    private void getYue() {
        String url = "http://api.app.example:9015/User/Balance";
        MApplication.getMApplication().getHttpUtils().send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                L.e("获取余额：" + responseInfo.result);
                // The balance endpoint is read as raw JSON: when Status is "1", Message holds the
                // balance text, which is shown trimmed.
                JSONObject object = null;
                try {
                    object = new JSONObject(responseInfo.result);
                    if (object.getString("Status").equals("1")) {
                        tv_yue.setText(object.getString("Message").trim());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                L.e("获取信息：fail");
            }
        });
    }
}
