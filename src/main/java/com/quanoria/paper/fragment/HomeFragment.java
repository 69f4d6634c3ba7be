/*
 * Hosts the home screen: a title bar, a banner carousel filled from the Banner endpoint, and two
 * tabs that switch between an InformationFragment and a TiebaFragment in the home_fragme
 * container. onCreateView wires a PullToRefreshLayout whose refresh and load-more gestures are
 * forwarded to whichever child is visible. initView then requests the banner data and shows the
 * child for currIndex. Children are created on first use by changeFragment and recorded in
 * lsFragment, and show switches them by hiding every recorded child and showing the chosen one in
 * one committed transaction.
 */
package com.quanoria.paper.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.quanoria.paper.BaseFragment;
import com.quanoria.paper.MainFragmentActivity;
import com.quanoria.paper.R;
import com.quanoria.paper.activity.AdDetailActivity;
import com.quanoria.paper.activity.FbTziActivity;
import com.quanoria.paper.application.MApplication;
import com.quanoria.paper.bean.ImageInfo;
import com.quanoria.paper.customview.ImageCycleView;
import com.quanoria.paper.pullfresh.PullToRefreshLayout;
import com.quanoria.paper.util.L;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点击主页的信息或者贴吧时候加载的Fragment
 */
public class HomeFragment extends BaseFragment{

	/**
	 * Set from the activity's support FragmentManager, so the children are added at activity level
	 * rather than as child fragments.
	 */
	private FragmentManager fm;
	private PullToRefreshLayout refreshLayout;
	// 定义一个ArrayList来存放Fragment
	private List<Fragment> lsFragment = new ArrayList<Fragment>();
	/**
	 * 0 selects InformationFragment and 1 selects TiebaFragment; changeFragment does nothing for
	 * any other value.
	 */
	private int currIndex = 0;
	private InformationFragment informationFragment = null;//信息页面
	private TiebaFragment tiebaFragment = null;//贴吧页面
	private TextView tv_title,tv_right;
	private ImageView iv_left;
	private LinearLayout ll_choose;
	private Button btn_left,btn_right;
	/**
	 * Banner entries, cleared at the start of each getAdvertising call and refilled from its
	 * response.
	 */
	private List<ImageInfo> imageInfos=new ArrayList<ImageInfo>();
	private ImageCycleView imageCycleView;
	private Context context;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, null);
		refreshLayout=(PullToRefreshLayout) view.findViewById(R.id.refresh_view);
		refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener(){

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// InformationFragment is checked first because the first initView runs with
				// currIndex 0 and creates it, while tiebaFragment stays null until tab 1 is first
				// chosen.
				if(informationFragment.isVisible()){
					informationFragment.refresh(pullToRefreshLayout);
				}else if(tiebaFragment.isVisible()){
					tiebaFragment.refresh(pullToRefreshLayout);
				}
				
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// Load-more uses the same visible-child dispatch as refresh.
				if(informationFragment.isVisible()){
					informationFragment.loadMore(pullToRefreshLayout);
				}else if(tiebaFragment.isVisible()){
					tiebaFragment.loadMore(pullToRefreshLayout);
				}
				
			}
			
		});
		initView(view);
		initListener();
		return view;
	}
	
	private void initView(View view){
		context=getActivity();
		iv_left=(ImageView) view.findViewById(R.id.back_image);
		tv_title=(TextView) view.findViewById(R.id.title_text);
		tv_title.setText("论文家");
		tv_right=(TextView) view.findViewById(R.id.tv_right);
		imageCycleView=(ImageCycleView) view.findViewById(R.id.topView);
		imageCycleView.setCycleDelayed(2000);
		imageCycleView.setOnPageClickListener(new ImageCycleView.OnPageClickListener(){

			@Override
			public void onClick(View imageView, ImageInfo imageInfo) {
				Intent intent=new Intent(context, AdDetailActivity.class);
				// src is trimmed so surrounding whitespace from the server does not reach
				// AdDetailActivity.
				intent.putExtra("src", imageInfo.getSrc().trim());
				intent.putExtra("title", "活动");
				startActivity(intent);
			}});
		ll_choose=(LinearLayout) view.findViewById(R.id.ll_choose);
		btn_left=(Button) view.findViewById(R.id.btn_left);
		btn_right=(Button) view.findViewById(R.id.btn_right);
		// The banner request starts before the first child is shown, and its result arrives later
		// in the callback.
		getAdvertising();
		// fm must be set before changeFragment runs, because it begins its transaction on fm.
		fm = getActivity().getSupportFragmentManager();
		changeFragment(currIndex);
	}
	
	private void initListener(){
		btn_left.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// A tab tap only sets currIndex; setChoose then restyles the tabs and switches the
				// child.
				currIndex=0;
				setChoose();
			}});
		
		btn_right.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				currIndex=1;
				setChoose();
			}});
		
		// Precondition: the host activity must be a MainFragmentActivity, since context is cast to
		// it to call forHomeFragment.
		iv_left.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				((MainFragmentActivity)context).forHomeFragment();
			}});
		
		tv_right.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context, FbTziActivity.class);
				startActivity(intent);
			}});
		
	}
	
	private void setChoose(){
		// The selected tab is made unclickable and drawn in title_all, the other is re-enabled in
		// white, and ll_choose gets the matching side background, so tapping the active tab again
		// does nothing.
		if(currIndex==0){
			btn_left.setClickable(false);
			btn_left.setTextColor(getResources().getColor(R.color.title_all));
			ll_choose.setBackgroundResource(R.drawable.icon_tab_bj_left);
			btn_right.setClickable(true);
			btn_right.setTextColor(getResources().getColor(R.color.white));
			
		}else{
			btn_right.setClickable(false);
			btn_right.setTextColor(getResources().getColor(R.color.title_all));
			ll_choose.setBackgroundResource(R.drawable.icon_tab_right);
			btn_left.setClickable(true);
			btn_left.setTextColor(getResources().getColor(R.color.white));
		}
		changeFragment(currIndex);
	}

    /**
     * 根据点击改变页面
     * @param index
     */
	private void changeFragment(int index){
		// A fresh transaction is begun on each call, and show commits it.
		FragmentTransaction ft = fm.beginTransaction();
		switch(index){
			case 0:
				// Lazy creation: each child is added to home_fragme and to lsFragment only once,
				// so later switches only hide and show.
				if(informationFragment==null){
					informationFragment = new InformationFragment();
					ft.add(R.id.home_fragme, informationFragment);
					lsFragment.add(informationFragment);	
				}
				show(ft, informationFragment);
				break;
			case 1:
				if(tiebaFragment==null){
					tiebaFragment = new TiebaFragment();
					ft.add(R.id.home_fragme, tiebaFragment);
					lsFragment.add(tiebaFragment);	
				}
				show(ft, tiebaFragment);
				break;
			default:
				break;
		}
	}
	
	private void show(FragmentTransaction ft,Fragment fragment){
		// Hides every recorded child, including the target, and then shows the target; because the
		// show comes after the hides in the same transaction, the target ends up visible.
		for (Fragment _fragment : lsFragment) {
			ft.hide(_fragment);
		}
		ft.show(fragment);
		ft.commit();
	}
	
	private void getAdvertising(){
		// Clearing first means a repeated call replaces the banner list instead of appending to
		// it.
		imageInfos.clear();
		String url="http://api.paper.example:9015/Account/Banner?position_id=1";
		MApplication.getMApplication().getHttpUtils().send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>(){

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				L.e(responseInfo.result);
				Gson gson=new Gson();
				try {
					JSONObject object=new JSONObject(responseInfo.result);
					// Expects a top-level ds array; each element is turned back into text with
					// toString and parsed by Gson into an ImageInfo.
					JSONArray jsonArray=object.getJSONArray("ds");
					for(int i=0;i<jsonArray.length();i++){
						ImageInfo imageInfo=gson.fromJson(jsonArray.get(i).toString(), ImageInfo.class);
						imageInfos.add(imageInfo);
					}
					// The carousel asks this callback for one view per entry, and each call makes
					// a new ImageView that BitmapUtils displays from getImageurl.
					imageCycleView.loadData(imageInfos, new ImageCycleView.LoadImageCallBack(){

						@Override
						public ImageView loadAndDisplay(ImageInfo imageInfo) {
							ImageView imageView=new ImageView(context);
							MApplication.getMApplication().getBitmapUtils().display(imageView, imageInfo.getImageurl());
							return imageView;
						}});
				} catch (JSONException e) {
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				L.e("轮播图接口访问失败");
				// On failure, one fixed fallback ImageInfo is appended twice to imageInfos.
				ImageInfo imageInfo=new ImageInfo("http://pic2.ooopic.com/11/98/65/13bOOOPIC39_1024.jpg","1号广告");
				imageInfos.add(imageInfo);
				imageInfos.add(imageInfo);
			}});
		
	}

}
