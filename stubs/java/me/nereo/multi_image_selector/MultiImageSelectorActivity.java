/*
 * Stand-in for MultiImageSelector (me.nereo.multi_image_selector.MultiImageSelectorActivity),
 * not the library itself. Lists the images of the public Pictures folder, lets the user tick
 * up to max_select_count of them (default_list ticked at start) and returns the ticked paths
 * as select_result. show_camera and select_count_mode are accepted but not used (no camera;
 * the app always asks for multi-select).
 */
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class MultiImageSelectorActivity extends Activity {

	// 图片路径
	private final ArrayList<String> paths = new ArrayList<String>();
	// 图片列表
	private ListView listView;
	// 最多可选数量
	private int maxCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		maxCount = getIntent().getIntExtra("max_select_count", 9);

		// Only files directly inside the public Pictures folder are listed, sorted by path, and
		// subfolders are skipped; the library instead queries the device's media store for images
		// anywhere in storage, so a picture saved elsewhere can be chosen there but never here.
		File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (File file : files) {
				String name = file.getName().toLowerCase();
				if (file.isFile() && (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg"))) {
					paths.add(file.getAbsolutePath());
				}
			}
		}

		listView = new ListView(this);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_multiple_choice, paths));
		ArrayList<String> defaultList = getIntent().getStringArrayListExtra("default_list");
		if (defaultList != null) {
			for (String path : defaultList) {
				int position = paths.indexOf(path);
				if (position >= 0) {
					listView.setItemChecked(position, true);
				}
			}
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 超过最大数量时取消这次勾选
				if (listView.isItemChecked(position) && listView.getCheckedItemCount() > maxCount) {
					listView.setItemChecked(position, false);
					Toast.makeText(MultiImageSelectorActivity.this, "最多只能选择" + maxCount + "张图片",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		Button btn_commit = new Button(this);
		btn_commit.setText("完成");
		btn_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> result = new ArrayList<String>();
				SparseBooleanArray checked = listView.getCheckedItemPositions();
				for (int i = 0; i < paths.size(); i++) {
					if (checked.get(i)) {
						result.add(paths.get(i));
					}
				}
				Intent data = new Intent();
				data.putStringArrayListExtra("select_result", result);
				setResult(RESULT_OK, data);
				finish();
			}
		});

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		layout.addView(btn_commit, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(layout);
	}
}
