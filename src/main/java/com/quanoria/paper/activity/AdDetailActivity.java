/*
 * Shows a web page under a back arrow and a title bar. The URL and the title come from the "src"
 * and "title" intent extras. They are read before the views are built, so initView can set the
 * title at once. The page itself loads last, in initData, once the WebView has been found.
 */
package com.quanoria.paper.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanoria.paper.BaseActivity;
import com.quanoria.paper.R;

/**
 * @描述 网页详情（广告、新闻、关于我们）
 */
public class AdDetailActivity extends BaseActivity {
	private ImageView iv_back;//返回
	private TextView tv_title;//标题
	private WebView webview;
	private String src, title;//网页地址，标题

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_ad_detail);
	}

	@Override
	public void getIntentData() {
		Intent intent = getIntent();
		src = intent.getStringExtra("src");
		title = intent.getStringExtra("title");
	}

	@Override
	public void initView() {
		iv_back = (ImageView) findViewById(R.id.back_image);
		tv_title = (TextView) findViewById(R.id.title_text);
		tv_title.setText(title);
		webview = (WebView) findViewById(R.id.webview);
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
		webview.loadUrl(src);
	}
}
