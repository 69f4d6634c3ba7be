/*
 * Robolectric tests that drive the home screen, the news list, the forum tab and post details
 * against the local test server. They check both what the views show and what the server's lists
 * hold afterwards. Each test launches the app or logs in through AppTestBase. It then uses the
 * helpers here: pull fakes a drag on the refresh layout, posts and detail reach the forum list and
 * a post, comments opens a replier's list, and zanToggles checks an upvote round trip. Waits go
 * through until, because the app's network callbacks run only when the main looper is run.
 */
package com.quanoria.paper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Process;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quanoria.paper.activity.LoginCActivity;
import com.quanoria.paper.activity.OtherTziActivity;
import com.quanoria.paper.activity.TiebaDetailActivity;
import com.quanoria.paper.application.MApplication;
import com.quanoria.paper.customview.ImageCycleView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowProcess;

/** The home screen, news and the forum. */
public class HomeForumTest extends AppTestBase {

	@Test
	public void launcherOpensHomeWithBannersAndNews() throws Exception {
		Activity main = launch();
		assertTrue(main instanceof MainFragmentActivity);
		assertTrue(main.getApplication() instanceof MApplication);
		final ListView news = (ListView) main.findViewById(R.id.mlistview);
		final ViewPager banner = (ViewPager) ((ImageCycleView) main.findViewById(R.id.topView)).getChildAt(0);
		// The banner adapter and the 15 rows of the first news page both appear only after the
		// looper has run, so the test waits for both.
		until(() -> news.getCount() == 15 && banner.getAdapter() != null);
		assertEquals("论文家", text(main, R.id.title_text));
		assertFalse(main.findViewById(R.id.btn_home).isClickable());
		assertEquals("首页", text(main, R.id.btn_home));
		assertTrue(news.isShown());
		assertEquals(server.banners.size(), banner.getAdapter().getCount());
		// the seed's news, newest first
		for (int i = 0; i < 15; i++) {
			// Row i matches the i-th item from the end of server.news. With 20 items, row 0 is
			// index 19 and row 14 is index 5.
			assertEquals(server.news.get(server.news.size() - 1 - i).get("title"), row(news, i, R.id.tv_title));
		}
	}

	/** Scrolls to the end the drag starts from, then drags by dy. */
	static void pull(View v, int dy) {
		((ViewGroup) v).getChildAt(1).scrollTo(0, dy < 0 ? 99999 : 0);
		// All four events share one down time t. The finger moves halfway and then the full way.
		// Example: dy -200 gives y 300, 200, 100 and a release at 100. Before that, the content is
		// scrolled to its bottom for an upward drag or to its top for a downward one.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 300 + dy / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, 300 + dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, 300 + dy, 0));
	}

	static void back(Activity a) {
		// Only the key-down of back is sent to the activity.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void tabsSwitchAndBackTwiceQuits() throws Exception {
		Activity main = launch();
		click(main, R.id.btn_strading);
		// Runs the work posted by the tab click before any visibility check.
		settle();
		assertTrue(main.findViewById(R.id.ll_xueke).isShown());
		assertFalse(main.findViewById(R.id.refresh_view).isShown());
		assertFalse(main.findViewById(R.id.btn_strading).isClickable());
		assertTrue(main.findViewById(R.id.btn_home).isClickable());
		click(main, R.id.btn_home);
		settle();
		assertTrue(main.findViewById(R.id.refresh_view).isShown());
		assertFalse(main.findViewById(R.id.ll_xueke).isShown());
		click(main, R.id.btn_mine);
		// While logged out, the mine tab asks for the login screen instead of switching tabs.
		assertEquals(LoginCActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		back(main);
		// The first back only shows a toast and leaves the process alive; the second back kills
		// it.
		assertEquals("再次点击退出", toast());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		back(main);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void recreatedMainShowsOneHome() throws Exception {
		// The activity is set up, destroyed and rebuilt. The child count then shows that only one
		// home view ends up in layout_fragme.
		Activity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().recreate().get();
		settle();
		assertEquals(1, ((ViewGroup) main.findViewById(R.id.layout_fragme)).getChildCount());
	}

	@Test
	public void loginShowsUser() throws Exception {
		Activity main = login("13800000001", "123456");
		assertTrue(main instanceof MainFragmentActivity);
		until(() -> main.findViewById(R.id.tv_nickname) != null);
		assertEquals("张同学", text(main, R.id.tv_nickname));
		assertEquals("13800000001", text(main, R.id.tv_phonenum));
		assertFalse(main.findViewById(R.id.btn_mine).isClickable());
		// A single login leaves exactly one session on the server.
		assertEquals(1, server.sessions.size());
	}

	@Test
	public void wrongPasswordRefused() throws Exception {
		Activity main = launch();
		click(main, R.id.btn_mine);
		Activity login = next(main);
		type(login, R.id.edt_phone, "13800000001");
		type(login, R.id.edt_password, "000000");
		click(login, R.id.btn_login);
		// The test waits on the toast, since a refused login leaves no other sign in the views.
		until(() -> "手机号或密码错误".equals(toast()));
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertTrue(server.sessions.isEmpty());
	}

	@Test
	public void newsPagesAndOpens() throws Exception {
		Activity main = launch();
		ListView news = (ListView) main.findViewById(R.id.mlistview);
		View layout = main.findViewById(R.id.refresh_view);
		until(() -> news.getCount() == 15);
		// An upward drag loads the next page, so 15 rows grow to 20. The last row is the oldest
		// item, index 0.
		pull(layout, -200);
		until(() -> news.getCount() == 20);
		assertEquals(server.news.get(0).get("title"), row(news, 19, R.id.tv_title));
		// A downward drag refreshes the list back to the first page of 15.
		pull(layout, 200);
		until(() -> news.getCount() == 15);
		// With 20 items shown newest first, position 2 maps to server index 17.
		news.performItemClick(news.getAdapter().getView(2, null, news), 2, 2);
		Activity ad = next(main);
		Map<String, String> n = server.news.get(17);
		assertEquals(n.get("html_src"), ad.getIntent().getStringExtra("src"));
		assertEquals(n.get("title"), text(ad, R.id.title_text));
		ViewPager banner = (ViewPager) ((ImageCycleView) main.findViewById(R.id.topView)).getChildAt(0);
		// The banner has no pages until the looper runs, so the test waits for a child before
		// clicking the first page.
		until(() -> banner.getChildCount() > 0);
		banner.getChildAt(0).performClick();
		ad = next(main);
		assertEquals(server.banners.get(0).get("src"), ad.getIntent().getStringExtra("src"));
		assertEquals("活动", text(ad, R.id.title_text));
	}

	@Test
	public void loadMorePastLastPageKeepsRows() throws Exception {
		Activity main = launch();
		ListView news = (ListView) main.findViewById(R.id.mlistview);
		View layout = main.findViewById(R.id.refresh_view);
		until(() -> news.getCount() == 15);
		pull(layout, -200);
		until(() -> news.getCount() == 20);
		pull(layout, -200);
		// A load past all 20 items brings nothing. The toast marks the answer and the row count
		// stays the same.
		until(() -> "没有更多数据了 - -".equals(toast()));
		assertEquals(20, news.getCount());
	}

	@Test
	public void postsListPageAndOpen() throws Exception {
		Activity main = launch();
		ListView posts = posts(main);
		// The seed holds three posts, shown newest first, so row 0 is server index 2.
		assertEquals(3, posts.getCount());
		assertEquals(server.posts.get(2).get("title"), row(posts, 0, R.id.tv_title));
		pull(main.findViewById(R.id.refresh_view), -200);
		until(() -> "没有更多数据了 - -".equals(toast()));
		assertEquals(3, posts.getCount());
		Activity d = detail(main, 2);
		assertTrue(d instanceof TiebaDetailActivity);
		// Row 2 is the oldest post, whose id is 1.
		assertEquals("1", d.getIntent().getStringExtra("postbar_id"));
		assertEquals("求推荐统计学教材", text(d, R.id.tv_tz_title));
	}

	@Test
	public void publishPostWithPicture() throws Exception {
		Activity main = login("13800000001", "123456");
		ListView posts = posts(main);
		click(main, R.id.tv_right);
		Activity fb = next(main);
		type(fb, R.id.et_title, "新帖");
		type(fb, R.id.et_content, "内容");
		File png = picture("a.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// Writes a real 40 by 20 PNG, so the app can decode a thumbnail and upload the bytes.
			Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		assertEquals(1, pickAll(fb));
		click(fb, R.id.btn_fbsd);
		until(() -> fb.isFinishing());
		assertEquals("发帖成功 - -", toast());
		Map<String, String> p = server.posts.get(3);
		assertEquals("新帖", p.get("title"));
		assertEquals("内容", p.get("content"));
		// The uploaded image is linked to the new post's id.
		assertEquals(p.get("id"), server.images.get(0).get("post_id"));
		String src = server.images.get(0).get("src");
		// The server stores the file under the last path segment of src, and its bytes must equal
		// the file on disk.
		assertArrayEquals(Files.readAllBytes(png.toPath()), server.files.get(src.substring(src.lastIndexOf('/') + 1)));
		until(() -> posts.getCount() == 4);
		assertEquals("新帖", row(posts, 0, R.id.tv_title));
	}

	static File picture(String name) {
		// Pictures go to the public pictures folder. mkdirs makes sure the write below does not
		// fail on a missing folder.
		File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
		f.getParentFile().mkdirs();
		return f;
	}

	/** Ticks every picture in the selector; returns the thumbnails that FbTziActivity then shows. */
	static int pickAll(Activity fb) throws Exception {
		click(fb, R.id.btn_addpics);
		// The request intent is peeked before next consumes it, because receiveResult needs that
		// same intent to route the selector's answer.
		Intent pick = shadowOf(fb).peekNextStartedActivity();
		Activity sel = next(fb);
		// The selector's views have no ids. The list is the first child of the content root, and
		// the confirm button is the second child of the list's parent.
		ListView files = (ListView) ((ViewGroup) ((ViewGroup) sel.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		for (int i = 0; i < files.getCount(); i++) {
			files.performItemClick(files.getChildAt(i), i, i);
		}
		((ViewGroup) files.getParent()).getChildAt(1).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(sel).getResultCode());
		// Hands the selector's result back to the form, as the system would once the selector
		// finishes.
		shadowOf(fb).receiveResult(pick, Activity.RESULT_OK, shadowOf(sel).getResultIntent());
		return ((GridView) fb.findViewById(R.id.gridview)).getAdapter().getCount();
	}

	/**
	 * Native graphics make bitmap decoding real, so plain text bytes fail to decode and give no
	 * thumbnail.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void unreadablePictureGetsNoThumbnail() throws Exception {
		Activity main = launch();
		click(main, R.id.tv_right);
		Activity fb = next(main);
		Files.write(picture("a.png").toPath(), "not a picture".getBytes());
		assertEquals(0, pickAll(fb));
	}

	@Test
	public void loginAndTitleAndContentRequired() throws Exception {
		Activity main = launch();
		click(main, R.id.tv_right);
		Activity fb = next(main);
		click(fb, R.id.btn_fbsd);
		// While logged out, the submit button shows a toast and asks for login before any field is
		// checked.
		assertEquals("请先登录 - -", toast());
		assertEquals(LoginCActivity.class.getName(), shadowOf(fb).getNextStartedActivity().getComponent().getClassName());
		main = login("13800000001", "123456");
		home(main);
		click(main, R.id.tv_right);
		fb = next(main);
		type(fb, R.id.et_content, "内容");
		click(fb, R.id.btn_fbsd);
		// The title is checked before the content.
		assertEquals("标题不能为空 - - ", toast());
		type(fb, R.id.et_title, "新帖");
		// Content made only of spaces counts as empty.
		type(fb, R.id.et_content, " ");
		click(fb, R.id.btn_fbsd);
		assertEquals("内容不能为空 - -", toast());
		settle();
		// None of the refused attempts reached the server, which still holds only the three seeded
		// posts.
		assertEquals(3, server.posts.size());
		assertFalse(fb.isFinishing());
	}

	@Test
	public void postDetail() throws Exception {
		for (String c : new String[] {"blue", "red"}) {
			// Two images and 15 comments for post 1 are added before launch, so the detail screen
			// loads them on its first requests.
			server.images.add(new HashMap<>(Map.of("post_id", "1", "src", "http://api.service.example:9015/Upload/" + c + ".png")));
		}
		// Ids 3 to 17 add 15 comments. With the 2 seeded ones that makes 17: a first page of 15,
		// then 2 more.
		for (int i = 3; i < 18; i++) {
			server.comments.add(new HashMap<>(Map.of("id", "" + i, "post_id", "1", "user_id", "3", "content", "回复" + i,
					"create_date", "2024-06-02 10:00:00")));
		}
		Activity main = launch();
		Activity d = detail(main, 2);
		assertEquals("张同学", text(d, R.id.tv_lz_name));
		assertEquals("2024-06-01 10:00:00", text(d, R.id.tv_create_time));
		assertEquals(server.posts.get(0).get("content"), text(d, R.id.tv_content));
		assertEquals("0", text(d, R.id.tv_dz_num));
		ListView imgs = (ListView) d.findViewById(R.id.img_listview);
		assertEquals(2, imgs.getCount());
		imgs.getChildAt(1).performClick();
		Activity pager = next(d);
		// Tapping the second image opens the pager on item 1 of 2.
		assertEquals(1, ((ViewPager) pager.findViewById(R.id.pager)).getCurrentItem());
		assertEquals(2, ((ViewPager) pager.findViewById(R.id.pager)).getAdapter().getCount());
		ListView replies = (ListView) d.findViewById(R.id.reply_listview);
		until(() -> replies.getCount() == 15);
		// Row i is labelled floor i + 2, so row 16 reads 18楼.
		assertEquals("2楼", row(replies, 0, R.id.tv_louceng));
		assertEquals("推荐《统计学》贾俊平版。", row(replies, 0, R.id.tv_content));
		View layout = d.findViewById(R.id.refresh_view);
		pull(layout, -200);
		until(() -> replies.getCount() == 17);
		assertEquals("18楼", row(replies, 16, R.id.tv_louceng));
		assertEquals("回复17", row(replies, 16, R.id.tv_content));
		pull(layout, 200);
		until(() -> replies.getCount() == 15);
	}

	@Test
	public void replyAppearsAfterRefresh() throws Exception {
		Activity d = detail(login("13800000001", "123456"), 2);
		ListView replies = (ListView) d.findViewById(R.id.reply_listview);
		until(() -> replies.getCount() == 2);
		click(d, R.id.tv_right);
		// The reply box is a popup window, found as the application's latest popup.
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) pop.findViewById(R.id.et_reply)).setText("我也想知道");
		pop.findViewById(R.id.btn_reply_sure).performClick();
		until(() -> server.comments.size() == 3);
		// The reply is stored for the logged-in user, id 1.
		assertEquals("1", server.comments.get(2).get("user_id"));
		until(() -> "回复成功 - - ".equals(toast()));
		// The new reply shows only after a downward pull refreshes the list.
		pull(d.findViewById(R.id.refresh_view), 200);
		until(() -> replies.getCount() == 3);
		assertEquals("我也想知道", row(replies, 2, R.id.tv_content));
		assertEquals("张同学", row(replies, 2, R.id.tv_name));
	}

	@Test
	public void collectAndUpvotePostToggle() throws Exception {
		Activity d = detail(login("13800000001", "123456"), 2);
		click(d, R.id.ll_collect);
		until(() -> server.collects.size() == 1);
		// The collect state is shown by the iv_like icon, read back as a resource id.
		until(() -> icon(d.findViewById(R.id.iv_like)) == R.drawable.icon_quanoria_dianzan2);
		click(d, R.id.ll_collect);
		until(() -> icon(d.findViewById(R.id.iv_like)) == R.drawable.icon_quanoria_dianzan);
		assertTrue(server.collects.isEmpty());
		click(d, R.id.ll_dianzan);
		until(() -> "1".equals(text(d, R.id.tv_dz_num)));
		assertEquals(R.drawable.icon_quanoria_zan2, icon(d.findViewById(R.id.iv_zan)));
		assertEquals("1", server.upvotes.get(0).get("user_id"));
		click(d, R.id.ll_dianzan);
		until(() -> "0".equals(text(d, R.id.tv_dz_num)));
		assertEquals(R.drawable.icon_quanoria_zan, icon(d.findViewById(R.id.iv_zan)));
		assertTrue(server.upvotes.isEmpty());
	}

	@Test
	public void replyUpvoteRaisesThenLowersCount() throws Exception {
		// A seeded upvote from user 3 on comment 2 makes the start count 1, so the toggle goes 1,
		// then 2, then back to 1.
		server.commentUpvotes.add(new HashMap<>(Map.of("user_id", "3", "comment_id", "2")));
		Activity d = detail(login("13800000001", "123456"), 2);
		ListView replies = (ListView) d.findViewById(R.id.reply_listview);
		until(() -> replies.getChildCount() == 2);
		zanToggles(replies.getChildAt(1), "2", 1);
	}

	@Test
	public void replierCommentsUpvoteToggles() throws Exception {
		// Child 0 is the list's header, so child 1 is the first comment.
		View r = comments(login("13800000001", "123456")).getChildAt(1);
		assertEquals("推荐《统计学》贾俊平版。", text(r, R.id.tv_content));
		assertEquals("[原文] 求推荐统计学教材", text(r, R.id.tv_project_title));
		// That comment, id 1, starts with no upvotes.
		zanToggles(r, "1", 0);
	}

	@Test
	public void loggedOutUpvoteShowsTheRefusal() throws Exception {
		View r = comments(launch()).getChildAt(1);
		r.findViewById(R.id.ll_dianzan).performClick();
		// A logged-out upvote is refused with a toast and leaves the count at 0.
		until(() -> "请先登录".equals(toast()));
		assertEquals("0", text(r, R.id.tv_dz_num));
	}

	/** Opens the first replier's comments from the second post's detail and waits for them. */
	static ListView comments(Activity main) throws Exception {
		Activity d = detail(main, 2);
		ListView replies = (ListView) d.findViewById(R.id.reply_listview);
		until(() -> replies.getChildCount() == 2);
		// Tapping the first replier's avatar opens that user's list of comments.
		replies.getChildAt(0).findViewById(R.id.iv_avatar).performClick();
		Activity other = next(d);
		assertTrue(other instanceof OtherTziActivity);
		assertEquals("李老师", text(other, R.id.tv_name));
		ListView list = (ListView) other.findViewById(R.id.xListView);
		// The count of 3 includes the XListView header.
		until(() -> list.getCount() == 3);
		return list;
	}

	/** Upvotes the row's comment and takes it back, checking the count, icon and server each time. */
	void zanToggles(View r, String commentId, int n) {
		TextView tv = (TextView) r.findViewById(R.id.tv_dz_num);
		// The entry the server should hold for user 1's upvote. contains compares it by map
		// equality.
		Map<String, String> mine = Map.of("user_id", "1", "comment_id", commentId);
		assertEquals("" + n, tv.getText().toString());
		r.findViewById(R.id.ll_dianzan).performClick();
		until(() -> ("" + (n + 1)).equals(tv.getText().toString()));
		assertEquals(R.drawable.icon_quanoria_zan2, icon(r.findViewById(R.id.iv_zan)));
		assertTrue(server.commentUpvotes.contains(mine));
		r.findViewById(R.id.ll_dianzan).performClick();
		until(() -> ("" + n).equals(tv.getText().toString()));
		assertEquals(R.drawable.icon_quanoria_zan, icon(r.findViewById(R.id.iv_zan)));
		assertFalse(server.commentUpvotes.contains(mine));
	}

	static int icon(View v) {
		// Reads which resource the drawable was made from, so icons compare as ids.
		return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
	}

	/** Opens the post shown in the given row of the 贴吧 tab. */
	static Activity detail(Activity main, int i) throws Exception {
		ListView posts = posts(main);
		posts.performItemClick(posts.getAdapter().getView(i, null, posts), i, i);
		Activity d = next(main);
		// The detail is ready once its title has been filled in from the server.
		until(() -> text(d, R.id.tv_tz_title).length() > 0);
		return d;
	}

	static void home(Activity main) {
		click(main, R.id.btn_home);
		// btn_right exists only once the home fragment's view is built.
		until(() -> main.findViewById(R.id.btn_right) != null);
	}

	static ListView posts(Activity main) {
		home(main);
		click(main, R.id.btn_right);
		// The forum fragment is added beside the news one in home_fragme, so a second child means
		// it is in place.
		until(() -> ((ViewGroup) main.findViewById(R.id.home_fragme)).getChildCount() == 2);
		ListView l = (ListView) ((ViewGroup) main.findViewById(R.id.home_fragme)).getChildAt(1).findViewById(R.id.mlistview);
		until(() -> l.getCount() > 0);
		return l;
	}
}
