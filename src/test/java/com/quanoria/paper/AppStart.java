package com.quanoria.paper;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.quanoria.paper.customview.ImageCycleView;

import org.junit.Test;

/**
 * The README's start command (mvn -q test -Dtest=AppStart): starts the stand-in server, launches the manifest's
 * launcher and prints what the home screen shows. Not part of the test suite.
 */
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		Activity main = launch();
		final ListView news = (ListView) main.findViewById(R.id.mlistview);
		final ViewPager banner = (ViewPager) ((ImageCycleView) main.findViewById(R.id.topView)).getChildAt(0);
		until(() -> news.getCount() > 0 && banner.getAdapter() != null);
		StringBuilder out = new StringBuilder("\n== " + ((TextView) main.findViewById(R.id.title_text)).getText() + " ==\n");
		out.append("tabs: ");
		for (int id : new int[] { R.id.btn_home, R.id.btn_strading, R.id.btn_mine }) {
			Button b = (Button) main.findViewById(id);
			out.append(b.getText()).append(b.isClickable() ? " " : "(selected) ");
		}
		out.append("\nbanner: ").append(banner.getAdapter().getCount()).append(" pages\nnews:\n");
		for (int i = 0; i < news.getCount(); i++) {
			out.append("  ").append(row(news, i, R.id.tv_title)).append('\n');
		}
		System.out.println(out);
	}
}
