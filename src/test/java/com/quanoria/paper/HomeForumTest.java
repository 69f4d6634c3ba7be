package com.quanoria.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.quanoria.paper.application.MApplication;
import com.quanoria.paper.customview.ImageCycleView;

import org.junit.Test;

/** Jobs J1 to J10: the home screen, news and the forum. */
public class HomeForumTest extends AppTestBase {

	/** The title shown by the i-th row of a list. */
	static String row(ListView list, int i, int id) {
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void j1_launcherOpensHomeWithBannersAndNews() throws Exception {
		Activity main = launch();
		assertTrue(main instanceof MainFragmentActivity);
		assertTrue(main.getApplication() instanceof MApplication);
		final ListView news = (ListView) main.findViewById(R.id.mlistview);
		final ViewPager banner = (ViewPager) ((ImageCycleView) main.findViewById(R.id.topView)).getChildAt(0);
		until(() -> news.getCount() == 15 && banner.getAdapter() != null);
		assertEquals("论文家", ((TextView) main.findViewById(R.id.title_text)).getText().toString());
		assertFalse(main.findViewById(R.id.btn_home).isClickable());
		assertEquals("首页", ((Button) main.findViewById(R.id.btn_home)).getText().toString());
		assertTrue(news.isShown());
		assertEquals(server.banners.size(), banner.getAdapter().getCount());
		// the seed's news, newest first
		for (int i = 0; i < 15; i++) {
			assertEquals(server.news.get(server.news.size() - 1 - i).get("title"), row(news, i, R.id.tv_title));
		}
	}
}
