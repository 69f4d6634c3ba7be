/*
 * Lets a logged-in user publish a new project. Four selector labels share one popup list, and each
 * selector's items are fetched from the server the first time and then cached. The text fields and
 * the chosen labels are validated in order and then sent to the server. The int flag ties this
 * together: each selector click sets it to 1–4 before showing the popup, and both the list loader
 * and the item click handler read it to pick the endpoint, the cache and the label to update. A
 * successful publish opens TopActivity for the new project id and closes this screen.
 */
package com.quanoria.paper.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.quanoria.paper.BaseActivity;
import com.quanoria.paper.R;
import com.quanoria.paper.adapter.Popwin1Adapter;
import com.quanoria.paper.application.MApplication;
import com.quanoria.paper.bean.PopInfoList;
import com.quanoria.paper.bean.ProjectInfoList;
import com.quanoria.paper.config.MyConfig;
import com.quanoria.paper.util.L;
import com.quanoria.paper.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布请求
 */
public class ReleaseProjectActivity extends BaseActivity {

	private TextView title_txt, title_right;
	private ImageView iv_back;
	private TextView release_project_01;// 发布新项目文本
	private TextView tv_c_kexue, tv_c_project, tv_c_budget, tv_c_show;// 点击选择 科学分类
																		// 项目分类 项目预算
																		// 项目展示
	private EditText et_project_name, et_miaoshu, et_yaoqiu, et_finish_time,
			et_jishu, et_lianxi;// 项目名称 、项目描述、 项目要求、 完成时间 、所需技术 、联系方式
	private CheckBox cb_is_read;// 是否阅读交易规则
	private TextView tv_read;// 交易规则查看
	private Button btn_sure;// 确定
	private ProgressDialog progressDialog;
	private Context context;

	private Gson gson;

	/**
	 * Per-selector caches of popup items, left null until a successful non-empty load; showPopup
	 * treats null as the signal to fetch that selector's list from the server.
	 */
	private List<PopInfoList.PopInfo> kxList = null;
	private List<PopInfoList.PopInfo> flList = null;
	private List<PopInfoList.PopInfo> ysList = null;
	private List<PopInfoList.PopInfo> zsList = null;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_release_project);
	}

	@Override
	public void getIntentData() {
		// Assigned here because initView builds the popup adapter with context, so this must run
		// before initView.
		context = this;

		gson = new Gson();
	}

	@Override
	public void initView() {
		iv_back = (ImageView) findViewById(R.id.back_image);
		title_txt = (TextView) findViewById(R.id.title_text);
		title_txt.setText("项目发布");

		title_right = (TextView) findViewById(R.id.title_right);
		title_right.setVisibility(View.GONE);

		release_project_01 = (TextView) findViewById(R.id.release_project_01);
		release_project_01
				.setText(Html
						.fromHtml("<font size=\"13\" color=\"black\">发布新项目-免费发布项目,就可以与开发者沟通需求,免费体验平台服务!</font>"
								+ "<font size=\"10\" color=\"#EC770A\">     禁止发布论文交易或者论文代写!</font>"));

		tv_c_kexue = (TextView) findViewById(R.id.tv_c_kexue);
		tv_c_project = (TextView) findViewById(R.id.tv_c_project);
		tv_c_budget = (TextView) findViewById(R.id.tv_c_budget);
		tv_c_show = (TextView) findViewById(R.id.tv_c_show);

		et_project_name = (EditText) findViewById(R.id.et_project_name);
		et_miaoshu = (EditText) findViewById(R.id.et_miaoshu);
		et_yaoqiu = (EditText) findViewById(R.id.et_yaoqiu);
		et_finish_time = (EditText) findViewById(R.id.et_finish_time);
		et_jishu = (EditText) findViewById(R.id.et_jishu);
		et_lianxi = (EditText) findViewById(R.id.et_lianxi);
		cb_is_read = (CheckBox) findViewById(R.id.cb_is_read);
		btn_sure = (Button) findViewById(R.id.btn_sure);

		tv_read = (TextView) findViewById(R.id.tv_read);
		// setFlags replaces every paint flag with the underline flag alone, which is why
		// anti-aliasing is switched back on in the next call.
		tv_read.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_read.getPaint().setAntiAlias(true);

		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(true);
		progressDialog.setCancelable(true);
		
		// The popup and its adapter are built once here and reused by all four selectors; only the
		// contents of mList change between them.
		initPopw();
	}

	@Override
	public void initListener() {
		
		tv_read.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, AdDetailActivity.class);
				i.putExtra("title", "交易规则");
				i.putExtra("src", "http://web.projects.example:9015/trade.html");
				startActivity(i);
			}
		});

		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitActivityAnimation();
			}
		});
		
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Publishing requires a login; otherwise the login screen is opened and this one
				// is finished, so the typed form input is dropped.
				if (MApplication.getMApplication().getIsLoginFlag()) {
					release();
				} else {
					ToastUtils.showToast(context, "请先登录 - -");
					Intent i = new Intent(context, LoginCActivity.class);
					startActivity(i);
					finish();
				}
			}
		});

		tv_c_kexue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// flag must be set before showPopup, because initPopData and the popup's item click
				// handler read it to decide which list and label they serve.
				flag = 1;
				showPopup(kxList);
			}
		});
		tv_c_project.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				flag = 2;
				showPopup(flList);
			}
		});
		tv_c_budget.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				flag = 3;
				showPopup(ysList);
			}
		});
		tv_c_show.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				flag = 4;
				showPopup(zsList);
			}
		});
	}

	// 弹框type
	// 1代表科学分类，2代表项目分类，3代表项目预算，4代表项目展示。
	/*
	 * 若初始化 List为空，则进入到此方法再判断空
	 */
	private void showPopup(List<PopInfoList.PopInfo> data) {
		// The popup is shown at once; when the list still has to be fetched, it is emptied and
		// stays empty until the response fills the adapter.
		popupWindow.showAtLocation(popView, Gravity.CENTER, 0, 0);

		// A cached list is copied into mList, the list the adapter was built with, rather than
		// handed to the adapter directly.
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

	@Override
	public void initData() {

	}

	// flag 1是科学分类 2是项目分类 3是项目预算 4是项目展示
	private int flag = 0;

	// 判断 规则被选中...
	private void release() {
			// Checks run in form order and stop at the first failure, each showing its own toast;
			// no request is sent until every check passes.
			if (!cb_is_read.isChecked()) {
				ToastUtils.showToast(context, "请先阅读交易规则 - -");
			} else {

				// 科学分类
				String kexuefenlei = tv_c_kexue.getText().toString().trim();
				// A selector label still showing the placeholder 请选择 counts as unselected; the
				// text is trimmed first, so surrounding whitespace does not matter.
				if (kexuefenlei.equals("请选择")) {
					ToastUtils.showToast(context, "科学分类未选择");
				} else {
					// 项目分类
					String xiangmufenlei = tv_c_project.getText().toString()
							.trim();
					if (xiangmufenlei.equals("请选择")) {
						ToastUtils.showToast(context, "项目分类未选择");
					} else {
						// 项目名称
						String xiangmumingcheng = et_project_name.getText()
								.toString().trim();
						// TextUtils.isEmpty on the trimmed text rejects both empty and
						// whitespace-only input.
						if (TextUtils.isEmpty(xiangmumingcheng)) {
							ToastUtils.showToast(context, "项目名称未填写");
						} else {
							// 项目描述
							String xiangmumiaoshu = et_miaoshu.getText()
									.toString().trim();
							if (TextUtils.isEmpty(xiangmumiaoshu)) {
								ToastUtils.showToast(context, "项目描述未填写");
							} else {
								// 要求
								String yaoqiu = et_yaoqiu.getText().toString()
										.trim();
								if (TextUtils.isEmpty(yaoqiu)) {
									ToastUtils.showToast(context, "要求未填写");
								} else {
									// 完成时间
									String wanchengshijian = et_finish_time
											.getText().toString().trim();
									if (TextUtils.isEmpty(wanchengshijian)) {
										ToastUtils.showToast(context, "完成时间未填写");
									} else {
										// 所需技术
										String suoxujishu = et_jishu.getText()
												.toString().trim();
										if (TextUtils.isEmpty(suoxujishu)) {
											ToastUtils.showToast(context, "所需技术未填写");
										} else {
											// 项目预算
											String yusuan = tv_c_budget
													.getText().toString().trim();
											if (yusuan.equals("请选择")) {
												ToastUtils.showToast(context,
														"项目预算未选择");
											} else {
												// 项目展示
												String zhanshi = tv_c_show
														.getText().toString()
														.trim();
												if (zhanshi.equals("请选择")) {
													ToastUtils.showToast(
															context, "项目展示未选择");
												} else {
													// 联系方式
													String lianxifangshi = et_lianxi
															.getText()
															.toString().trim();
													if (TextUtils
															.isEmpty(lianxifangshi)) {
														ToastUtils.showToast(
																context,
																"联系方式未填写");
													} else {
														// Each selector value sent below is the label text,
														// that is, the name of the item chosen in the popup,
														// not its position in the list.
														String url = "http://api.projects.example:9015/Project/Add";
														RequestParams params = new RequestParams();
														params.addBodyParameter(
																"projectbudget_id",
																yusuan);
														params.addBodyParameter(
																"subject_id",
																kexuefenlei);
														params.addBodyParameter(
																"category_id",
																xiangmufenlei);
														params.addBodyParameter(
																"showtime_id",
																zhanshi);
														params.addBodyParameter(
																"name",
																xiangmumingcheng);
														params.addBodyParameter(
																"content",
																xiangmumiaoshu);
														params.addBodyParameter(
																"need", yaoqiu);
														params.addBodyParameter(
																"needed_technology",
																suoxujishu);
														params.addBodyParameter(
																"finish_time",
																wanchengshijian);
														params.addBodyParameter(
																"contact_way",
																lianxifangshi);
														MApplication
																.getMApplication()
																.getHttpUtils()
																.send(HttpRequest.HttpMethod.GET,
																		url,
																		params,
																		new RequestCallBack<String>() {
																			@Override
																			public void onSuccess(
																					ResponseInfo<String> responseInfo) {

																				L.e("发布项目："
																						+ responseInfo.result);

																				// Only status "1" counts as success; any other
																				// status shows the server's message.
																				ProjectInfoList infoList = gson
																						.fromJson(
																								responseInfo.result,
																								ProjectInfoList.class);
																				if (infoList
																						.getStatus()
																						.equals("1")) {
																					// On success, the new project's id is taken from the
																					// first entry of ds and handed to TopActivity
																					// through toZd.
																					ToastUtils
																							.showToast(
																									context,
																									"发布成功 - -");

																					// 发布之后，跳转到置顶页面...
																					toZd(infoList
																							.getDs()
																							.get(0)
																							.getId());

																					// This is sent after toZd has called finish, which
																					// does not stop the rest of this callback from
																					// running.
																					Intent intent = new Intent(
																							MyConfig.RECEIVER_XM_CANCEL);
																					sendBroadcast(intent);
																				} else {
																					ToastUtils.showToast(context, infoList.getMessage());
																				}
																			}

																			@Override
																			public void onFailure(
																					HttpException e,
																					String s) {
																				L.e("发布项目失败："
																						+ s);
																				ToastUtils.showToast(context, "网络异常，请检查网络设置");
																			}
																		});

													}
												}
											}
										}
									}
								}
							}
						}
					}
				}

			}
	}

	/**
	 * This screen is finished after TopActivity is started, so going back from there does not
	 * return to the filled form.
	 */
	private void toZd(String id) {
		Intent i = new Intent(context, TopActivity.class);
		i.putExtra("project_id", id);
		startActivity(i);

		finish();
	}

	private void initPopData() {
		String url = null;
		// The selector this request serves; the user may open another before it returns.
		final int type = flag;
		// flag is always 1–4 here, because only the four selector clicks reach this method through
		// showPopup.
		switch (flag) {
		case 1:
			// 科学分类
			url = "http://api.projects.example:9015/Project/SubjectList";
			break;
		case 2:
			// 项目分类
			url = "http://api.projects.example:9015/Project/CategoryList";
			break;
		case 3:
			// 项目预算
			url = "http://api.projects.example:9015/Project/BudgetList";
			break;
		case 4:
			// 项目展示
			url = "http://api.projects.example:9015/Project/ShowtimeList";
			break;
		}
		MApplication.getMApplication().getHttpUtils()
				.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						L.e("Flag:"+type+" ... : "+responseInfo.result);
						PopInfoList infoList = gson.fromJson(
								responseInfo.result, PopInfoList.class);
						if (infoList.getStatus().equals("1")) {
							List<PopInfoList.PopInfo> data = infoList.getDs();
							// Only a non-empty list is cached, so an empty result leaves the cache
							// null and the next tap on that selector fetches again.
							if (data != null && data.size() > 0) {
								switch (type) {
								case 1:
									kxList = data;
									break;
								case 2:
									flList = data;
									break;
								case 3:
									ysList = data;
									break;
								case 4:
									zsList = data;
									break;
								}
							}

							// mList is refilled from the fresh response for display while its
							// selector is still the open one; when the data is non-empty, the item
							// click handler indexes the cached list, which is this same data, so
							// rows and entries line up by position.
							if (type == flag) {
								mList.clear();
								if (data != null) {
									mList.addAll(data);
								}
								adapter.notifyDataSetChanged();
							}
						} else {
							L.e("醉了 status不是1 ..");
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						L.e("失败 ..");

					}
				});

	}

	/**
	 * One popup, one list view and one adapter serve all four selectors; mList is the single
	 * backing list whose contents are swapped for each selector.
	 */
	private PopupWindow popupWindow;
	private View popView;
	private ListView mListView;
	private Popwin1Adapter adapter;
	private List<PopInfoList.PopInfo> mList = new ArrayList<PopInfoList.PopInfo>();

	private void initPopw() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		popView = LayoutInflater.from(ReleaseProjectActivity.this).inflate(
				R.layout.popwin_dialog, null);

		adapter = new Popwin1Adapter(mList, context);

		mListView = (ListView) popView.findViewById(R.id.popw_listView);
		mListView.setAdapter(adapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes the cached list for the current flag, which holds the same
				// items in the same order as the popup rows; for example, tapping row 2 with flag
				// 3 sets the budget label to ysList.get(2).getName().
				switch (flag) {
				case 1:
					tv_c_kexue.setText(kxList.get(position).getName());
					break;

				case 2:
					tv_c_project.setText(flList.get(position).getName());
					break;

				case 3:
					tv_c_budget.setText(ysList.get(position).getName());
					break;

				case 4:
					tv_c_show.setText(zsList.get(position).getName());
					break;

				}
				// The popup closes after any tap, and reopening a selector shows it again through
				// showPopup.
				popupWindow.dismiss();
			}
		});

		// The popup is 80% of the screen in each direction, truncated to int: a 1080×1920 display
		// gives an 864×1536 popup.
		popupWindow = new PopupWindow(((int) (dm.widthPixels * 0.8)),
				(int) ((dm.heightPixels * 0.8)));
		popupWindow.setContentView(popView);

		popupWindow.setOutsideTouchable(true);

		// Black at alpha 0x55 (85 of 255) gives a translucent backdrop; a background drawable
		// combined with outside-touchable and focusable lets an outside touch or the back key
		// dismiss the popup.
		ColorDrawable drawable = new ColorDrawable(0x55000000);

		popupWindow.setBackgroundDrawable(drawable);
		popupWindow.setFocusable(true);
	}

}
