/*
 * Pays for an order through the Alipay SDK, then reports the paid order to the server.
 * getIntentData reads the price, order number and kind, and sets the context and Gson used later.
 * The pay button starts a worker thread that runs the PayTask call and posts its result string to
 * mHandler on the main thread. The handler pulls out resultStatus, and only 9000 leads to
 * completePay, which posts the order number to one of two endpoints chosen by kind; when the
 * server's Status is 1 it sets result 98 and closes.
 */
package com.quanoria.paper.alipay;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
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
import com.quanoria.paper.config.MyConfig;
import com.quanoria.paper.urls.HttpUrls;
import com.quanoria.paper.util.L;
import com.quanoria.paper.util.ToastUtils;

/**
 * @描述 支付宝支付。kind：MyConfig.PAY_XUANBIAO 选标，MyConfig.PAY_ZHIDING 置顶
 */
public class PayDemoActivity extends BaseActivity {
	private static final int SDK_PAY_FLAG = 1;
	private Context context;
	private ImageView iv_back;//返回
	private TextView tv_title;//标题
	private TextView tv_price;//价格
	private Button btn_pay;//支付
	private String pay_price, identifier;//价格，订单号
	private int kind;//支付类型
	private Gson gson;

	//支付结果回到主线程
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SDK_PAY_FLAG) {
				String result = (String) msg.obj;
				L.e("支付结果：" + result);
				// The status is the text between resultStatus={ and the next closing brace: for
				// resultStatus={9000};memo={} the substring is 9000.
				int start = result.indexOf("resultStatus={") + "resultStatus={".length();
				String resultStatus = result.substring(start, result.indexOf("}", start));
				if (resultStatus.equals("9000")) {
					completePay();
				} else {
					// Every status other than 9000 only shows a toast; the server is not notified.
					ToastUtils.showToast(context, "支付失败");
				}
			}
		}
	};

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_pay_demo);
	}

	@Override
	public void getIntentData() {
		context = this;
		gson = new Gson();
		Intent intent = getIntent();
		pay_price = intent.getStringExtra("pay_price");
		identifier = intent.getStringExtra("identifier");
		kind = intent.getIntExtra("kind", 0);
	}

	@Override
	public void initView() {
		iv_back = (ImageView) findViewById(R.id.back_image);
		tv_title = (TextView) findViewById(R.id.title_text);
		tv_title.setText("支付");
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_price.setText(pay_price);
		btn_pay = (Button) findViewById(R.id.btn_pay);
	}

	@Override
	public void initListener() {
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitActivityAnimation();
			}
		});
		btn_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pay();
			}
		});
	}

	@Override
	public void initData() {

	}

	//调起支付宝
	private void pay() {
		// Both values go inside double quotes joined by &, e.g. identifier A1 and price 10 give
		// out_trade_no="A1"&total_fee="10".
		final String orderInfo = "out_trade_no=\"" + identifier + "\"&total_fee=\"" + pay_price + "\"";
		new Thread(new Runnable() {
			@Override
			public void run() {
				// PayTask.pay waits for the payment screen to return, which is why it runs on this
				// thread and the result goes back through mHandler.
				String result = new PayTask(PayDemoActivity.this).pay(orderInfo, true);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	//支付成功后通知服务器
	private void completePay() {
		// Only PAY_XUANBIAO selects ZHIFUBAO_XUANBIAO; any other kind, including the default 0
		// when the extra is missing, selects ZHIFUBAO_ZHIDING.
		String url = kind == MyConfig.PAY_XUANBIAO ? HttpUrls.ZHIFUBAO_XUANBIAO : HttpUrls.ZHIFUBAO_ZHIDING;
		RequestParams params = new RequestParams();
		params.addBodyParameter("order_no", identifier);
		MApplication.getMApplication().getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				L.e("完成支付：" + responseInfo.result);
				MStatus status = gson.fromJson(responseInfo.result, MStatus.class);
				if (status.getStatus().equals("1")) {
					ToastUtils.showToast(context, "支付成功");
					// The caller receives result code 98 only on this success path.
					setResult(98);
					finish();
				} else {
					ToastUtils.showToast(context, status.getMessage());
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				// A network failure is only logged; the activity stays open and shows nothing.
				L.e("完成支付：失败");
			}
		});
	}
}
