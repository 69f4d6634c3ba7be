/*
 * Reuses the my-posts list screen. Its constructor sets the collection endpoint and title before
 * onCreate reads them.
 */
package com.quanoria.paper.activity;

import com.quanoria.paper.urls.HttpUrls;

/**
 * @描述 我的收藏：与我的帖子同一列表，只换接口和标题
 */
public class MyCollectTziFragmentActivity extends MyTziFragmentActivity {

	public MyCollectTziFragmentActivity() {
		url = HttpUrls.TIEZI_MY_COLLECT;
		title = "我的收藏";
	}
}
