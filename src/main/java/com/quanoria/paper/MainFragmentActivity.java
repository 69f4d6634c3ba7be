/*
 * Runs a three-tab bottom bar over one fragment container. A button click, or the "index" extra at
 * start, restyles all three buttons and shows one fragment. Each fragment is created and added on
 * its first selection and recorded in lsFragment. Later switches hide every recorded fragment and
 * show the chosen one, so each tab keeps its state. The third button switches tabs only for a
 * logged-in user and otherwise opens the login screen, and two back presses within one second end
 * the process.
 */
package com.quanoria.paper;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.quanoria.paper.activity.LoginCActivity;
import com.quanoria.paper.application.MApplication;
import com.quanoria.paper.fragment.HomeFragment;
import com.quanoria.paper.fragment.MineFragment;
import com.quanoria.paper.fragment.TradingFragment;
import com.quanoria.paper.util.NetUtils;
import com.quanoria.paper.util.T;

import java.util.ArrayList;
import java.util.List;

public class MainFragmentActivity extends FragmentActivity implements View.OnClickListener {

	public static MainFragmentActivity instance;
	private FragmentManager fm;
	private HomeFragment homeFragment;// 首页
	private TradingFragment tradingFragment;// 交易
	private MineFragment mineFragment;// 我的
	private Button btn_home, btn_strading, btn_mine;// 导航菜单

	/**
	 * Every fragment added so far. show hides each of them, so a fragment must be listed here when
	 * it is added or it would stay visible under the others.
	 */
	private List<Fragment> lsFragment = new ArrayList<Fragment>();
	private int currIndex = 0; // 记录默认选中Fragment的索引值

	private Context context;

	/** 上次按返回键的时间 */
	private long time = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The tabs' fragments are made anew in init(), so none is restored from a saved state: a
		// restored copy would sit beside the new one, never hidden.
		super.onCreate(null);
		instance = this;
		if (!NetUtils.isConnected(this)) {
			T.showShort(this, "网络异常，请检查网络设置");
		}
		setContentView(R.layout.activity_fragent_main);
		init();
		
	}

	private void init() {
		context = this;
		// 页面赋值
		btn_home = (Button) findViewById(R.id.btn_home);
		btn_strading = (Button) findViewById(R.id.btn_strading);
		btn_mine = (Button) findViewById(R.id.btn_mine);

		btn_home.setOnClickListener(this);
		btn_strading.setOnClickListener(this);
		btn_mine.setOnClickListener(this);

		fm = getSupportFragmentManager();
		Intent intent = getIntent();
		if (intent != null) {
			currIndex = intent.getIntExtra("index", 0);
		}

		// An index of 2 from the intent shows the third tab without the login check in
		// forHomeFragment.
		setBtnImgColAll(currIndex);

		changeFragment(currIndex);
		
	}

	/**
	 * show commits the transaction. An index outside 0 to 2 reaches the default branch, which
	 * never commits, so nothing changes on screen.
	 */
	private void changeFragment(int currIndex) {

		FragmentTransaction ft = fm.beginTransaction();
		switch (currIndex) {
		case 0:
			if (homeFragment == null) {
				homeFragment = new HomeFragment();
				ft.add(R.id.layout_fragme, homeFragment);
				lsFragment.add(homeFragment);
			}
			show(ft, homeFragment);
			break;
		case 1:
			if (tradingFragment == null) {
				tradingFragment = new TradingFragment();
				ft.add(R.id.layout_fragme, tradingFragment);
				lsFragment.add(tradingFragment);
			}
			show(ft, tradingFragment);
			break;
		case 2:
			if (mineFragment == null) {
				mineFragment = new MineFragment();
				ft.add(R.id.layout_fragme, mineFragment);
				lsFragment.add(mineFragment);
			}
			show(ft, mineFragment);
			break;
		default:
			break;
		}
	}

	/**
	 * 按钮点击事件
	 * 
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_home:
			setBtnImgColAll(0);
			changeFragment(0);
			break;
		case R.id.btn_strading:

			setBtnImgColAll(1);
			changeFragment(1);

			break;

		case R.id.btn_mine:
			forHomeFragment();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 我的账户登录判断
	 */
	public void forHomeFragment() {
		if (MApplication.getMApplication().getIsLoginFlag()) {
			setBtnImgColAll(2);
			changeFragment(2);
		} else {
			// Not logged in: the bar keeps its current selection and the login screen opens on
			// top.
			startActivity(new Intent(context, LoginCActivity.class));
		}
	}

	/**
	 * 设置底部按钮的选中状态，选中的按钮不可再点击
	 */
	private void setBtnImgColAll(int type) {

		// The selected button takes its plain icon and bottom_text_colcor2 and becomes
		// unclickable, so tapping the current tab again does nothing. The other two take their _on
		// icon and bottom_text_colcor. Unknown types change nothing.
		switch (type) {
		case 0:
			setBtnImgCol(btn_home, R.drawable.icon_footer_home,
					R.color.bottom_text_colcor2);

			setBtnImgCol(btn_strading, R.drawable.icon_footer_pro_on,
					R.color.bottom_text_colcor);

			setBtnImgCol(btn_mine, R.drawable.icon_footer_me_on,
					R.color.bottom_text_colcor);
			btn_home.setClickable(false);
			btn_strading.setClickable(true);
			btn_mine.setClickable(true);
			break;

		case 1:
			setBtnImgCol(btn_home, R.drawable.icon_footer_home_on,
					R.color.bottom_text_colcor);

			setBtnImgCol(btn_strading, R.drawable.icon_footer_pro,
					R.color.bottom_text_colcor2);

			setBtnImgCol(btn_mine, R.drawable.icon_footer_me_on,
					R.color.bottom_text_colcor);
			btn_home.setClickable(true);
			btn_strading.setClickable(false);
			btn_mine.setClickable(true);
			break;

		case 2:
			setBtnImgCol(btn_home, R.drawable.icon_footer_home_on,
					R.color.bottom_text_colcor);

			setBtnImgCol(btn_strading, R.drawable.icon_footer_pro_on,
					R.color.bottom_text_colcor);

			setBtnImgCol(btn_mine, R.drawable.icon_footer_me,
					R.color.bottom_text_colcor2);
			btn_home.setClickable(true);
			btn_strading.setClickable(true);
			btn_mine.setClickable(false);
			break;

		default:
			break;
		}

	}

	/**
	 * 显示Fragment
	 * 
	 * @param ft
	 *            传入Fragment Transaction对象
	 * @param fm
	 *            需要显示的Fragment
	 */
	private void show(FragmentTransaction ft, Fragment fm) {
		// The target is hidden along with the rest and then shown. The later operation in the same
		// transaction wins, so only the target is visible.
		for (int i = 0; i < lsFragment.size(); i++) {
			ft.hide(lsFragment.get(i));
		}
		ft.show(fm);
		ft.commit();
	}

	// 设置按钮图片和文字颜色
	private void setBtnImgCol(Button btnImg, int drawable, int color) {
		Drawable img = getResources().getDrawable(drawable);
		// setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
		// to its minimum size.
		img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
		btnImg.setCompoundDrawables(null, img, null, null);
		btnImg.setTextColor(getResources().getColor(color));
	}

	/**
	 * 返回键响应，一秒内连按两次退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		long curTime = System.currentTimeMillis();
		// time starts at 0, so the first press always lands here. A press at T shows the toast and
		// stores T. A press at T+600 ms ends the process, and one at T+1500 ms shows the toast
		// again.
		if (keyCode == KeyEvent.KEYCODE_BACK && (curTime - time) >= 1000) {
			T.showShort(context, "再次点击退出");
			time = curTime;
		} else {

			int pid = android.os.Process.myPid();
			android.os.Process.killProcess(pid);
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}
	
}
