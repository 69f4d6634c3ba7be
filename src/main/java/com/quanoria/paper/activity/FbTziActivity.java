/*
 * Lets a logged-in user publish a post with a title, a body and up to three pictures. The picture
 * button opens a multi-image selector seeded with the current picks, and its result replaces the
 * path list and rebuilds the thumbnail grid. The publish button checks login, then publishPost
 * uploads the original files with the title and body as one multipart POST through the
 * application's shared HttpUtils. On status "1" it broadcasts RECEIVER_TZ_FABU and closes.
 */
package com.quanoria.paper.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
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
import com.quanoria.paper.adapter.ImgAdapter;
import com.quanoria.paper.application.MApplication;
import com.quanoria.paper.bean.MStatus;
import com.quanoria.paper.config.MyConfig;
import com.quanoria.paper.util.L;
import com.quanoria.paper.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class FbTziActivity extends BaseActivity {

	private TextView tv_title;
	private ImageView img_Back;
	private EditText et_content;
	private EditText et_title;
	private Button btn_addpics;
	private Button btn_fbsd;
	private GridView gridView;
	private Gson gson;
	private ProgressDialog progressDialog;
	/** 上下文 */
	private Context context;
	private ImgAdapter adapter;
	/**
	 * Passed as the selector's max_select_count, so at most three files are uploaded, under part
	 * names 0, 1 and 2.
	 */
	private final int maxNum = 3;// 最大数量
	/**
	 * Handed back to the selector as default_list so earlier picks start preselected, and read by
	 * publishPost for the upload.
	 */
	private ArrayList<String> mSelectPath = new ArrayList<String>();// 选择的图片路径
	private List<Bitmap> bitmapList = new ArrayList<Bitmap>();

	private final int REQUEST_IMAGE = 2;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_fb_tzi);
	}

	@Override
	public void getIntentData() {
		// The click handlers, toasts and upload callback all use context, so it must be set before
		// any of them run.
		context = this;
	}

	@Override
	public void initView() {
		gson=new Gson();
		tv_title = (TextView) findViewById(R.id.title_text);
		img_Back = (ImageView) findViewById(R.id.back_image);
		et_content = (EditText) findViewById(R.id.et_content);
		et_title = (EditText) findViewById(R.id.et_title);
		btn_addpics = (Button) findViewById(R.id.btn_addpics);
		btn_fbsd = (Button) findViewById(R.id.btn_fbsd);
		gridView = (GridView) findViewById(R.id.gridview);
	}

	@Override
	public void initListener() {

		btn_fbsd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (MApplication.getMApplication().getIsLoginFlag()) {
					publishPost();
				}else {
					ToastUtils.showToast(context, "请先登录 - -");
					Intent intent=new Intent(context, LoginCActivity.class);
					startActivity(intent);
					// Not logged in: the activity finishes after opening login, so the typed
					// title, body and picks are dropped.
					finish();
				}
			}
		});

		btn_addpics.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectGallery();
			}
		});
		img_Back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exitActivityAnimation();
			}
		});
	}

	// 发布帖子
	private void publishPost() {

		String url = "http://api.service.example:9015/PostBar/Add";
		RequestParams params = new RequestParams();
		if (mSelectPath != null && mSelectPath.size() > 0) {
			for (int i = 0; i < mSelectPath.size(); i++) {
				// Each picture becomes a file part named by its list index and sent as image/png.
				// These parts are built before the title check, but the params are dropped if
				// validation fails.
				params.addBodyParameter(i + "", new File(mSelectPath.get(i)),
						"image/png");
			}
		}
		String title = et_title.getText().toString().trim();
		if (!title.equals("") && title != null) {

			String content = et_content.getText().toString().trim();
			if (!content.equals("") && content != null) {

				params.addBodyParameter("title", title);
				params.addBodyParameter("content", content);

				// The user cannot cancel the dialog; only the two callbacks dismiss it.
				progressDialog = ProgressDialog.show(context, "Loading...",
						"Please wait...", true, false);

				MApplication
						.getMApplication()
						.getHttpUtils()
						.send(HttpRequest.HttpMethod.POST, url, params,
								new RequestCallBack<String>() {

									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										L.e("发帖：" + responseInfo.result);
										MStatus mStatus = gson.fromJson(
												responseInfo.result,
												MStatus.class);
										progressDialog.dismiss();
										// Any other status dismisses the dialog and leaves the
										// form as it was, with no message shown.
										if (mStatus.getStatus().equals("1")) {

											ToastUtils
													.showToast(context,
															"发帖成功 - -");
											// Receivers registered for this action learn of the
											// new post before this activity closes.
											Intent intent=new Intent(MyConfig.RECEIVER_TZ_FABU);
											sendBroadcast(intent);
											finish();
										}

									}

									@Override
									public void onFailure(HttpException error,
											String msg) {
										L.e("发帖失败");
										progressDialog.dismiss();
									}
								});
			} else {
				ToastUtils.showToast(context, "内容不能为空 - -");
			}
		} else {
			ToastUtils.showToast(context, "标题不能为空 - - ");
		}
	}

	@Override
	public void initData() {
		tv_title.setText("发布帖子");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
			// 获取返回的图片列表
			if (data != null) {

				bitmapList.clear();
				mSelectPath.clear();
				// The returned list replaces mSelectPath entirely, and the thumbnails are rebuilt
				// from scratch for it.
				mSelectPath = data
						.getStringArrayListExtra("select_result");

				for (String path : mSelectPath) {

					// Decoded at a reduced size (sampled down towards the 160 px long side), then
					// scaled. The thumbnails are for display only, and the upload reads the
					// original files. A file that does not decode gets no thumbnail.
					int paramsScale = 160;
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(path, options);
					// Example: a 4000×3000 photo gives 4000/160 = 25. The decoder rounds that down
					// to a power of two, 16, and decodes about 250×188. Images under 160 px give
					// 0, which is raised to 1 so the file is read at full size.
					options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / paramsScale);
					options.inJustDecodeBounds = false;
					Bitmap bitmap = BitmapFactory.decodeFile(path, options);
					if (bitmap == null) {
						continue;
					}

					// 按长边缩放到160像素作为缩略图
					Matrix matrix = new Matrix();
					int w = bitmap.getWidth();
					int h = bitmap.getHeight();
					// The longer side is scaled to 160 px, keeping the aspect ratio. A 1200×800
					// picture gives about 160×107.
					int width = w > h ? w : h;
					// Small images are scaled up too: 100×80 gives scale 1.6 and a 160×128
					// thumbnail.
					float scale = (float) paramsScale / width;
					matrix.postScale(scale, scale);
					bitmap = Bitmap.createBitmap(bitmap, 0, 0,
							bitmap.getWidth(), bitmap.getHeight(), matrix, false);

					bitmapList.add(bitmap);

				}

				// A new adapter is made for each result rather than updating the old one, so the
				// grid shows exactly the current bitmapList.
				adapter = new ImgAdapter(context, bitmapList);
				gridView.setAdapter(adapter);

			}
		}
	}

	/**
	 * 选择相册（多图）
	 */
	private void selectGallery() {
		Intent intent = new Intent(context, MultiImageSelectorActivity.class);
		// 是否显示拍摄图片
		intent.putExtra("show_camera", true);
		// 最大可选择图片数量
		intent.putExtra("max_select_count",
				maxNum);
		// 选择模式：多选
		intent.putExtra("select_count_mode",
				1);
		// 默认选择
		if (mSelectPath != null && mSelectPath.size() > 0) {
			intent.putExtra("default_list",
					mSelectPath);
		}
		startActivityForResult(intent, REQUEST_IMAGE);
	}
}
