/*
 * Feedback screen: on confirm, the typed message is trimmed, checked for emptiness and posted to
 * the server as the content field. A reply with status "1" shows a success toast and closes the
 * screen with the exit animation.
 */
package com.quanoria.paper.activity;

import android.content.Context;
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
import com.quanoria.paper.util.L;
import com.quanoria.paper.util.ToastUtils;

public class SuggestActivity extends BaseActivity {

	private TextView tv_title;// 标题
	private ImageView iv_back;// 返回键
	private EditText et_order_notes;// 意见 反馈 内容
	private Button btn_sure;// 确定 按钮
	private Context context;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_suggest);
	}

	@Override
	public void getIntentData() {
		// Kept for the toasts shown from the asynchronous request callbacks.
		context = this;
	}

	@Override
	public void initView() {
		iv_back = (ImageView) findViewById(R.id.back_image);
		tv_title = (TextView) findViewById(R.id.title_text);
		tv_title.setText("意见反馈");

		et_order_notes = (EditText) findViewById(R.id.et_order_notes);
		btn_sure = (Button) findViewById(R.id.btn_sure);
	}

	@Override
	public void initListener() {

		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_sure(); 
			}
		});

		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitActivityAnimation();
			}
		});
	}

	/**
	 * Whitespace-only input counts as empty after the trim and is rejected with a toast, without
	 * sending any request.
	 */
	private void btn_sure(){
		String order = et_order_notes.getText().toString().trim();

		if(!TextUtils.isEmpty(order)){
			RequestParams params = new RequestParams();
            params.addBodyParameter("content", order);
            MApplication.getMApplication().getHttpUtils().send(HttpRequest.HttpMethod.POST, 
            		"http://api.projects.example:9015/Suggest/Add",
            		params, 
            		new RequestCallBack<String>(){

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// The body is parsed as MStatus; any status other than "1" leaves the
							// screen open and shows no message.
							Gson gson = new Gson();
							MStatus mStatus = gson.fromJson(responseInfo.result, MStatus.class);
							if(mStatus.getStatus().equals("1")){
								ToastUtils.showToast(context, "意见反馈成功");
								exitActivityAnimation();
							}
						}

						@Override
						public void onFailure(HttpException e, String s) {
							// Failures are only logged, the screen stays open and the text is
							// kept, so the user can tap confirm again.
							L.e("意见反馈接口访问失败");
						}
            });
		}else{
			ToastUtils.showToast(context, "意见不能为空");
		}
    
	}
	
	
	@Override
	public void initData() {

	}
}
