/*
 * Builds the account screen: the header shows the avatar, nickname and phone number read from
 * MApplication, and each row opens another activity. Logging out goes through a confirmation
 * dialog whose positive button sends a logout request, clears two stored preference files and
 * restarts MainFragmentActivity. onActivityResult also restarts MainFragmentActivity and closes
 * the host when it sees result code 1001.
 */
package com.quanoria.paper.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.quanoria.paper.BaseFragment;
import com.quanoria.paper.MainFragmentActivity;
import com.quanoria.paper.R;
import com.quanoria.paper.activity.AdDetailActivity;
import com.quanoria.paper.activity.BidFragmentActivity;
import com.quanoria.paper.activity.MessageListActivity;
import com.quanoria.paper.activity.MyCollectTziFragmentActivity;
import com.quanoria.paper.activity.MyProjectActivity;
import com.quanoria.paper.activity.MyTziFragmentActivity;
import com.quanoria.paper.activity.SuggestActivity;
import com.quanoria.paper.activity.UserInfoActivity;
import com.quanoria.paper.activity.YueActivity;
import com.quanoria.paper.application.MApplication;
import com.quanoria.paper.util.SPUtils;

public class MineFragment extends BaseFragment {
	/**
	 * Taken from getActivity in initView and used for intents, the dialog and BitmapUtils, so it
	 * refers to the host activity of the current view.
	 */
	private Context context;
	private RelativeLayout rl_grzl, rl_loginout,rl_yjfk,rl_wdyd_fragmentloginsuccess, rl_tixianguanli,
	rl_jingbiaojilu,rl_dzgl_fragmentloginsuccess,rl_tiezi_collect,rl_gywm_fragmentloginsuccess,rl_xiaoxi;
	private ImageView img_avatar;
	private TextView tv_nickname,tv_phonenum;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mine, null);
		initView(view);
		return view;
	}
	
	private void initView(View view){
		context = getActivity();
		img_avatar = (ImageView) view.findViewById(R.id.head_custom_ima);
		tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
		tv_phonenum = (TextView) view.findViewById(R.id.tv_phonenum);
		// The avatar is loaded only when a non-empty URL is stored; otherwise the image set in the
		// layout stays.
		String userAvatar = MApplication.getMApplication().getUserAvatar();
		if(!TextUtils.isEmpty(userAvatar)){
			BitmapUtils bitmapUtils = new BitmapUtils(context);
			// If the download fails, the default avatar drawable is shown instead.
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.avatar);
			bitmapUtils.display(img_avatar, userAvatar);
		}
		// Nickname and phone number are read once, each time the view is created.
		tv_nickname.setText(MApplication.getMApplication().getUserNickname());
		tv_phonenum.setText(MApplication.getMApplication().getUserPhonenum());
		rl_grzl = (RelativeLayout) view.findViewById(R.id.rl_grzl);
		rl_loginout = (RelativeLayout) view.findViewById(R.id.rl_loginout_fragmentloginsuccess);
		rl_yjfk = (RelativeLayout) view.findViewById(R.id.rl_yjfk_fragmentloginsuccess);
		rl_wdyd_fragmentloginsuccess = (RelativeLayout) view.findViewById(R.id.rl_wdyd_fragmentloginsuccess);
		rl_tixianguanli = (RelativeLayout) view.findViewById(R.id.rl_tixianguanli);
		rl_jingbiaojilu = (RelativeLayout) view.findViewById(R.id.rl_jingbiaojilu);
		rl_dzgl_fragmentloginsuccess = (RelativeLayout) view.findViewById(R.id.rl_dzgl_fragmentloginsuccess);
		rl_tiezi_collect = (RelativeLayout) view.findViewById(R.id.rl_tiezi_collect);
		rl_gywm_fragmentloginsuccess = (RelativeLayout) view.findViewById(R.id.rl_gywm_fragmentloginsuccess);
		rl_xiaoxi = (RelativeLayout) view.findViewById(R.id.rl_xiaoxi);
		rl_grzl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, UserInfoActivity.class));
				// The host activity is closed after the profile screen is opened, so pressing back
				// from the profile does not return to it.
				getActivity().finish();
			}
		});
		rl_wdyd_fragmentloginsuccess.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//我的项目
				startActivity(new Intent(context, MyProjectActivity.class));
			}
		});
		rl_jingbiaojilu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//竞标记录
				startActivity(new Intent(context, BidFragmentActivity.class));
			}
		});
		rl_tixianguanli.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//提现管理
				startActivity(new Intent(context, YueActivity.class));
			}
		});
		rl_dzgl_fragmentloginsuccess.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//我的帖子
				startActivity(new Intent(context, MyTziFragmentActivity.class));
			}
		});
		rl_tiezi_collect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//我的收藏
				startActivity(new Intent(context, MyCollectTziFragmentActivity.class));
			}
		});
		rl_xiaoxi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//消息
				startActivity(new Intent(context, MessageListActivity.class));
			}
		});
		rl_yjfk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//意见反馈
				feedBack();
			}
		});
		rl_gywm_fragmentloginsuccess.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//关于我们
				Intent intent = new Intent(context, AdDetailActivity.class);
				// The about page reuses AdDetailActivity with the same "src" and "title" extras
				// that the news list passes for a tapped item.
				intent.putExtra("src", "http://web.company.example:9015/aboutus.html");
				intent.putExtra("title", "关于我们");
				startActivity(intent);
			}
		});
		rl_loginout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//退出登录
				loginOut();
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked; the request code is ignored, so any result of 1001
		// delivered here triggers the restart.
		switch (resultCode) {
		case 1001:
			startActivity(new Intent(context, MainFragmentActivity.class));
			getActivity().finish();
			break;

		default:
			break;
		}
	}
	
	//意见反馈
	private void feedBack(){
		Intent intent = new Intent(context, SuggestActivity.class);
		startActivity(intent);
	}
	
	//退出登录
	private void loginOut(){
		// The logout dialog has a cancel button that only dismisses it and a confirm button that
		// performs the logout.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("是否确认退出登录？").setIcon(R.mipmap.ic_launcher);
		builder.setNegativeButton("取消",
		        new DialogInterface.OnClickListener() {
		          public void onClick(DialogInterface dialog, int which) {
		            // Cancelling leaves the stored login data and the screen unchanged.
		            dialog.dismiss();
		          }
		        });
		builder.setPositiveButton("确认",
		        new DialogInterface.OnClickListener() {
		          public void onClick(DialogInterface dialog, int which) {
		            dialog.dismiss();
		            // The logout call does not wait for a reply: both callbacks are empty, and the
		            // local data is cleared right after send returns, so the local logout still
		            // happens when the request fails.
		            MApplication.getMApplication().getHttpUtils().send(
							HttpRequest.HttpMethod.GET,
							"http://api.company.example:9015" + "/User/LoginOut",
							new RequestCallBack<String>() {
								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
								}

								@Override
								public void onFailure(HttpException error,
										String msg) {
								}
							});
		            // Both preference files are cleared by name, so these names must match the
		            // ones used where the login flag and user data are written.
		            SPUtils.clear("isLoginSP", context);
		    		SPUtils.clear("userInfoSP", context);
		    		getActivity().finish();
		    		// A new MainFragmentActivity is started so that it builds its screens from the
		    		// now empty stored state.
		    		startActivity(new Intent(context, MainFragmentActivity.class));
		    		getActivity().finish();
		          }
		        });
		builder.create().show();
	}
}
