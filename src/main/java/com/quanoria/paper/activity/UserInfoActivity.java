/*
 * Shows the signed-in user's profile. initData posts to the profile endpoint with no parameters.
 * When Status is "1", it fills the avatar, nickname and phone from the first "ds" record;
 * otherwise it toasts the server message. Leaving by the back arrow or the system back key goes
 * through back(). back() opens the main screen on tab index 2 instead of only finishing.
 */
package com.quanoria.paper.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.quanoria.paper.BaseActivity;
import com.quanoria.paper.MainFragmentActivity;
import com.quanoria.paper.R;
import com.quanoria.paper.application.MApplication;
import com.quanoria.paper.urls.HttpUrls;
import com.quanoria.paper.util.L;
import com.quanoria.paper.util.ToastUtils;

/**
 * @描述 个人资料。打开时MineFragment已关闭主页面，返回时重新打开主页面的"我的"
 */
public class UserInfoActivity extends BaseActivity {
	private Context context;
	private ImageView iv_back;//返回
	private TextView tv_title;//标题
	private ImageView iv_avatar;//头像
	private TextView tv_nickname;//昵称
	private TextView tv_phone;//手机号
	private Gson gson;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_user_info);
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
		tv_title.setText("个人资料");
		iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
	}

	@Override
	public void initListener() {
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
	}

	@Override
	public void initData() {
		// Uses the send overload without RequestParams, so the request carries nothing from this
		// screen.
		MApplication.getMApplication().getHttpUtils().send(HttpRequest.HttpMethod.POST, HttpUrls.GETINFO_URL, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				L.e("个人资料：" + responseInfo.result);
				JsonObject obj = gson.fromJson(responseInfo.result, JsonObject.class);
				if (obj.get("Status").getAsString().equals("1")) {
					JsonObject user = obj.getAsJsonArray("ds").get(0).getAsJsonObject();
					MApplication.getMApplication().getBitmapUtils().display(iv_avatar, user.get("avatar").getAsString());
					tv_nickname.setText(user.get("nickname").getAsString());
					tv_phone.setText(user.get("phone").getAsString());
				} else {
					ToastUtils.showToast(context, obj.get("Message").getAsString());
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				L.e("个人资料：失败");
			}
		});
	}

	@Override
	public void onBackPressed() {
		back();
	}

	//回到主页面的"我的"
	private void back() {
		// Starts the main screen with index 2 before finishing this one. The next screen shown is
		// therefore that new main screen.
		Intent intent = new Intent(context, MainFragmentActivity.class);
		intent.putExtra("index", 2);
		startActivity(intent);
		finish();
	}
}
