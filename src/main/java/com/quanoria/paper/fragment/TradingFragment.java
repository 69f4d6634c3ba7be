/*
 * Shows a paged list of projects fetched by POST, narrowed by three drop-down filters (subject,
 * category, budget) that share one popup window. The popup's list, mList, is refilled either from
 * one of three cached option lists or, on a filter's first open, from a GET request whose result
 * becomes that cache with a leading "不限" entry. The shared field flag tells showing, filling, item
 * selection and dismissal which filter they serve. Picking an option, pulling to refresh or
 * receiving the cancel broadcast resets page to 1 and reloads; loading more increments page, and a
 * failed or empty later page rolls it back.
 */
package com.quanoria.paper.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.quanoria.paper.BaseFragment;
import com.quanoria.paper.R;
import com.quanoria.paper.activity.ProjectDetailActivity;
import com.quanoria.paper.activity.ReleaseProjectActivity;
import com.quanoria.paper.adapter.Popwin1Adapter;
import com.quanoria.paper.adapter.ProjectAdapter;
import com.quanoria.paper.application.MApplication;
import com.quanoria.paper.bean.PopInfoList;
import com.quanoria.paper.bean.PopInfoList.PopInfo;
import com.quanoria.paper.bean.ProjectInfoList;
import com.quanoria.paper.bean.ProjectInfoList.ProjectInfo;
import com.quanoria.paper.config.MyConfig;
import com.quanoria.paper.util.DateUtil;
import com.quanoria.paper.util.L;
import com.quanoria.paper.util.ToastUtils;
import com.quanoria.paper.xlistview.XListView;
import com.quanoria.paper.xlistview.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;

public class TradingFragment extends BaseFragment implements IXListViewListener {
	
	/**
	 * Stays 0 until a filter bar is first tapped, and while 0 every switch on it falls to its
	 * default branch and does nothing.
	 */
	private int flag = 0;
	private PopupWindow popupWindow;
	/**
	 * The three option caches stay null until their first fetch succeeds with a non-empty list,
	 * and showPopup refetches while a cache is null.
	 */
	private List<PopInfo> kxList = null;
	private List<PopInfo> flList = null;
	private List<PopInfo> ysList	= null;
	/**
	 * The popup adapter holds this same instance, so it is cleared and refilled in place and never
	 * replaced.
	 */
	private List<PopInfo> mList = new ArrayList<PopInfo>();
	private ListView mListView;
	private Popwin1Adapter adapter;
	private View popView;

	private ImageView iv_back, img_xueke, img_leibie, img_jiage;
	private TextView	title_txt, title_right,
								tv_xueke, tv_leibie, tv_jiage;
	private LinearLayout ll_xueke, ll_leibie, ll_jiage;
	
	private XListView xListView							= null;
	private ProjectAdapter xAdapter			= null;
	/**
	 * Shared with xAdapter like mList, so it is changed in place and then notifyDataSetChanged is
	 * called.
	 */
	private List<ProjectInfo> list			= new ArrayList<ProjectInfo>();
	/**
	 * The page last requested; onLoadMore raises it before sending, and the callbacks lower it
	 * when that page brings nothing, so the next load asks for the same number again.
	 */
	private int page										= 1;
	private Gson gson;
	private MReceiver mReceiver					= null;
	private IntentFilter filter					= null;
	private Context context;
	private ProgressDialog progressDialog = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_trading, null);
		// initView must run first, because initListener attaches to views that initView looks up.
		initView(view);
		initListener();
		return view;
	}

	private void initView(View view) {
		gson = new Gson();
		context = getActivity();
		iv_back				= (ImageView) view.findViewById(R.id.back_image);
		iv_back.setVisibility(View.GONE);
		title_txt			= (TextView) view.findViewById(R.id.title_text);
		title_txt.setText("项目交易");
		title_right		= (TextView) view.findViewById(R.id.title_right);
		title_right.setText("发布");
		
		ll_xueke		= (LinearLayout) view.findViewById(R.id.ll_xueke);
		ll_leibie		= (LinearLayout) view.findViewById(R.id.ll_leibie);
		ll_jiage		= (LinearLayout) view.findViewById(R.id.ll_jiage);
		
		img_xueke		= (ImageView) view.findViewById(R.id.img_xueke);
		img_leibie		= (ImageView) view.findViewById(R.id.img_leibie);
		img_jiage			= (ImageView) view.findViewById(R.id.img_jiage);
		
		tv_xueke			= (TextView) view.findViewById(R.id.tv_xueke);
		tv_leibie			= (TextView) view.findViewById(R.id.tv_leibie);
		tv_jiage			= (TextView) view.findViewById(R.id.tv_jiage);
		
		xListView			= (XListView)	view.findViewById(R.id.xListView);
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);
		xAdapter			= new ProjectAdapter(list, context);
		xListView.setAdapter(xAdapter);
		xListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos,
					long id) {
				Intent intent = new Intent(context, ProjectDetailActivity.class);
				// Row positions are treated as one past list indexes, so tapping pos 1 opens
				// list.get(0).
				ProjectInfo projectInfo	= list.get(pos - 1);
				intent.putExtra("project_id", projectInfo.getId());
				// isMine is true only when the item's count is exactly the string "1".
				intent.putExtra("isMine", projectInfo.getCount().equals("1"));
				startActivity(intent);
			}
			
		});
		
		// initPopw creates progressDialog, and both callbacks of getProjectData call isShowing on
		// it, so it must run before the first fetch.
		initPopw();
		getProjectData(page + "");
		
		mReceiver				= new MReceiver();
		filter					= new IntentFilter();
		filter.addAction(MyConfig.RECEIVER_XM_CANCEL);
		getActivity().registerReceiver(mReceiver, filter);
	}
	
	private void getProjectData(final String page) {
			String url = "http://api.service.example:9015/Project/List";
			RequestParams params = new RequestParams();
			params.addBodyParameter("page", page);
			// The filter values are read from the three labels; a label still at its default "按…"
			// text or set to "不限" adds no parameter, so choosing only a subject sends page and
			// subject_id alone.
			String xueke = tv_xueke.getText().toString().trim();
			String fenlei = tv_leibie.getText().toString().trim();
			String jiage = tv_jiage.getText().toString().trim();
			if (!xueke.equals("按学科") && !xueke.equals("不限")) {
				params.addBodyParameter("subject_id", xueke);
			}
			if (!fenlei.equals("按类别") && !fenlei.equals("不限")) {
				params.addBodyParameter("category_id", fenlei);
			}
			if (!jiage.equals("按价格") && !jiage.equals("不限")) {
				params.addBodyParameter("projectbudget_id", jiage);
			}
			
			// The callbacks use the page string passed in, not the field, to decide clearing and
			// rollback, so a refresh started meanwhile does not change how this response is
			// handled.
			MApplication.getMApplication().getHttpUtils().send(HttpMethod.POST, url, params, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					L.e("获取数据成功：" + responseInfo.result);
					ProjectInfoList xList	= gson.fromJson(responseInfo.result, ProjectInfoList.class);
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					// Status "1" appends the page, and page "1" clears the list first so a refresh
					// replaces it. Status "5" on page 1 empties the list. Anything else shows a
					// toast and moves a later page's counter back.
					if (xList.getStatus().equals("1")) {
						if (page.equals("1")) {
							list.clear();
						}
						list.addAll(xList.getDs());
						xAdapter.notifyDataSetChanged();
					} else if (xList.getStatus().equals("5") && page.equals("1")) {
						list.clear();
						xAdapter.notifyDataSetChanged();
					} else {
						if (!page.equals("1")) {
							TradingFragment.this.page--;
						}
						ToastUtils.showToast(context, "没有更多数据了 - -");
					}
					// Runs after every success branch to end both the pull-refresh and the
					// load-more indicator.
					onLoad();
				}

				@Override
				public void onFailure(HttpException error, String errorMsg) {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					// For example, if loading page 3 fails the field returns to 2, so the next
					// load-more asks for page 3 again.
					if (!page.equals("1")) {
						TradingFragment.this.page--;
					}
					onLoad();
					L.e("获取项目列表失败：   日，什么鬼");
				}
			});
	}

	private void initListener() {
		title_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, ReleaseProjectActivity.class));
			}
		});
		ll_xueke.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// flag marks the open filter (1 subject, 2 category, 3 budget). showPopup, the fetch
				// callback, item clicks and the dismiss listener all read it, so it must be set
				// before showPopup.
				flag					= 1;
				showPopup(kxList);
			}
		});
		ll_leibie.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				flag						= 2;
				showPopup(flList);
			}
		});
		ll_jiage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				flag					= 3;
				showPopup(ysList);
			}
		});
	}
	
	private void showPopup(List<PopInfo> data) {
		// Anchors the shared popup below the tapped bar and switches that bar's arrow icon; the
		// dismiss listener in initPopw switches it back for the same flag.
		switch (flag) {
		case 1:
			popupWindow.showAsDropDown(ll_xueke);
			img_xueke.setImageResource(R.drawable.icon_pull_down2);
			break;
		case 2:
			popupWindow.showAsDropDown(ll_leibie);
			img_leibie.setImageResource(R.drawable.icon_pull_down2);
			break;
		case 3:
			popupWindow.showAsDropDown(ll_jiage);
			img_jiage.setImageResource(R.drawable.icon_pull_down2);
			break;
		default:
			break;
		}
		// The popup is shown before its data. A cached list is copied in at once. With no cache,
		// the list is emptied and the fetch fills it and the cache when it returns.
		if (data != null) {
			mList.clear();
			mList.addAll(data);
			adapter.notifyDataSetChanged();
		} else {
			mList.clear();
			adapter.notifyDataSetChanged();
			initPopData();
		}
	}
	
	private void initPopData() {
		String url = null;
		// The filter this request serves; the user may open another before it returns.
		final int type = flag;
		// With flag 0 the url stays null; this is reached only from showPopup, after a filter
		// click has set flag.
		switch (flag) {
		case 1:
			url = "http://api.service.example:9015/Project/SubjectList";
			break;
		case 2:
			url = "http://api.service.example:9015/Project/CategoryList";
			break;
		case 3:
			url = "http://api.service.example:9015/Project/BudgetList";
			break;
		default:
			break;
		}
		
		MApplication.getMApplication().getHttpUtils().send(HttpMethod.GET, url, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				
				PopInfoList pList	= gson.fromJson(responseInfo.result, PopInfoList.class);
				if (pList.getStatus().equals("1")) {
					List<PopInfo> data = pList.getDs();
					//在列表开头加入“不限”选项
					if (data != null && data.size() > 0) {
						// This entry is the label that getProjectData treats as no filter.
						PopInfo tmp = new PopInfoList().new PopInfo("不限");
						// The result lands in the filter that sent the request.
						switch (type) {
						case 1:
							// The response list itself becomes the cache, so the inserted entry is
							// in both the cache and data.
							kxList	= data;
							kxList.add(0, tmp);
							break;
						case 2:
							flList	= data;
							flList.add(0, tmp);
							break;
						case 3:
							ysList	= data;
							ysList.add(0, tmp);
							break;

						default:
							break;
						}
					}
					// Shown only while its filter is still the open one.
					if (type == flag) {
						// When data was non-empty it already holds the inserted "不限" entry, so the
						// popup shows it first.
						mList.clear();
						if (data != null) {
							mList.addAll(data);
						}
						adapter.notifyDataSetChanged();
					}
				}else {
					// The cache stays null here, so the next open of this filter fetches again.
					L.e("醉了 status不是1 ..");
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				// A failed request also leaves the cache null and the popup list empty.
				L.e("失败 ..");
			}
		});
	}
	
	private void initPopw() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle("Loading...");
		progressDialog.setMessage("please wait...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		popView				= LayoutInflater.from(context).inflate(R.layout.popwin_dialog2, null);
		adapter				= new Popwin1Adapter(mList, context);
		mListView				= (ListView) popView.findViewById(R.id.popw_listView);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos,
					long e) {
				// pos indexes the cache directly; this matches the popup rows because mList was
				// copied from that same cache.
				switch (flag) {
				case 1:
					tv_xueke.setText(kxList.get(pos).getName());
					break;
				case 2:
					tv_leibie.setText(flList.get(pos).getName());
					break;
				case 3:
					tv_jiage.setText(ysList.get(pos).getName());
					break;
				default:
					break;
				}
				popupWindow.dismiss();
				// The dialog cannot be cancelled and stays up until a callback of getProjectData
				// dismisses it.
				progressDialog.show();
			//恢复  page
				page					= 1;
				getProjectData(page + "");
			}
		});
		
		
		popupWindow					= new PopupWindow();
		popupWindow.setOnDismissListener(new OnDismissListener(){

			@Override
			public void onDismiss() {
				switch (flag) {
				case 1:
					img_xueke.setImageResource(R.drawable.icon_pull_down);
					break;
				case 2:
					img_leibie.setImageResource(R.drawable.icon_pull_down);
					break;
				case 3:
					img_jiage.setImageResource(R.drawable.icon_pull_down);
					break;
				default:
					break;
				}
			}
			
		});
		popupWindow.setContentView(popView);
		popupWindow.setOutsideTouchable(true);
		// A semi-transparent background together with outside touches lets a tap outside the popup
		// dismiss it, which then runs the dismiss listener.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x55000000));
		// Both sizes come from the screen width: on a 1080-pixel-wide screen the popup is 360 wide
		// and 1080 high.
		popupWindow.setWidth((int)(dm.widthPixels / 3.0));
		popupWindow.setHeight(dm.widthPixels);
		popupWindow.setFocusable(true);
	}

	@Override
	public void onRefresh() {
		// Page 1 makes a successful response clear the list before adding, so the refresh replaces
		// it.
		page = 1;
		getProjectData(page + "");
	}

	@Override
	public void onLoadMore() {
		// Raised before the request; the callbacks lower it again if this page brings nothing.
		++page;
		getProjectData(page + "");
	}
	
	private void onLoad() {
		// Both indicators are stopped whichever one started the load, and the refresh time label
		// is set to the current time as HH:mm:ss.
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime(DateUtil.getNowTime("HH:mm:ss"));
	}
	
	/*
	 * 自定义广播接收器
	 */
	private class MReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(MyConfig.RECEIVER_XM_CANCEL)) {
				// The reload is handed to the handler as message 1 rather than run here.
				handler.sendEmptyMessage(1);
			}
		}
		
	}
	
	private Handler handler 	= new Handler() {
		public void handleMessage(Message msg) {
			// Message 1 reloads from page 1, the same as a pull-to-refresh.
			if (msg.what == 1) {
				page = 1;
				getProjectData(page + "");
			}
		};
	};
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// This pairs with the registration made in initView, once for each view.
		getActivity().unregisterReceiver(mReceiver);
	}

}
