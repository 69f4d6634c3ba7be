/*
 * Signs the user in. The login button posts the trimmed phone and password fields to the login
 * endpoint. When the reply's Status is "1", the first record of the "ds" array is stored in
 * preferences as the login flag and profile fields. Then any running main screen is finished, and
 * a new one opens on tab index 2 before this screen closes. Any other Status shows the server's
 * Message as a toast, and a network failure is only logged.
 */
package com.quanoria.paper.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.quanoria.paper.BaseActivity;
import com.quanoria.paper.MainFragmentActivity;
import com.quanoria.paper.R;
import com.quanoria.paper.application.MApplication;
import com.quanoria.paper.urls.HttpUrls;
import com.quanoria.paper.util.L;
import com.quanoria.paper.util.SPUtils;
import com.quanoria.paper.util.ToastUtils;

/**
 * @描述 登录
 */
public class LoginCActivity extends BaseActivity {
	private Context context;
	private ImageView iv_back;//返回
	private TextView tv_title;//标题
	private EditText edt_phone;//手机号
	private EditText edt_password;//密码
	private Button btn_login;//登录
	private Gson gson;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_login_c);
	}

	@Override
	public void getIntentData() {
		// No extras are read here. The hook is used as the earliest point to set the context and
		// the Gson parser that the request callback needs.
		context = this;
		gson = new Gson();
	}

	@Override
	public void initView() {
		iv_back = (ImageView) findViewById(R.id.back_image);
		tv_title = (TextView) findViewById(R.id.title_text);
		tv_title.setText("登录");
		edt_phone = (EditText) findViewById(R.id.edt_phone);
		edt_password = (EditText) findViewById(R.id.edt_password);
		btn_login = (Button) findViewById(R.id.btn_login);
	}

	@Override
	public void initListener() {
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitActivityAnimation();
			}
		});
		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
	}

	@Override
	public void initData() {

	}

	//登录
	private void login() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", edt_phone.getText().toString().trim());
		params.addBodyParameter("password", edt_password.getText().toString().trim());
		MApplication.getMApplication().getHttpUtils().send(HttpRequest.HttpMethod.POST, HttpUrls.LOGIN_URL, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				L.e("登录：" + responseInfo.result);
				JsonObject obj = gson.fromJson(responseInfo.result, JsonObject.class);
				// Status is compared as a string. A reply without "Status", "ds" or the profile
				// keys is not guarded against here.
				if (obj.get("Status").getAsString().equals("1")) {
					JsonObject user = obj.getAsJsonArray("ds").get(0).getAsJsonObject();
					// The login flag goes into the "isLoginSP" file and the profile fields into
					// "userInfoSP". Code that reads them must use these same file and key names.
					SPUtils.put(context, "isLoginSP", "isLogin", true);
					SPUtils.put(context, "userInfoSP", "avatar", user.get("avatar").getAsString());
					SPUtils.put(context, "userInfoSP", "nickname", user.get("nickname").getAsString());
					SPUtils.put(context, "userInfoSP", "phone", user.get("phone").getAsString());
					// Finishing the existing main screen before starting a fresh one leaves a
					// single main screen, opened on the index 2 tab.
					if (MainFragmentActivity.instance != null) {
						MainFragmentActivity.instance.finish();
					}
					Intent intent = new Intent(context, MainFragmentActivity.class);
					intent.putExtra("index", 2);//我的
					startActivity(intent);
					finish();
				} else {
					ToastUtils.showToast(context, obj.get("Message").getAsString());
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				L.e("登录失败");
			}
		});
	}
}
