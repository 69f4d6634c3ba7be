/*
 * Robolectric tests of the screens opened from the mine tab: projects, bid records, withdrawals
 * and account records, post lists, messages, feedback, about, profile and logout. Most tests reach
 * a screen through open, which logs in as user 1 and taps an entry. rows then waits on an
 * XListView whose count includes a header and a footer, so the first data row is at position 1.
 * Seeds are added to the server's lists before login, so the first requests already return them.
 * Each test checks both the views and the server's lists.
 */
package com.quanoria.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.quanoria.paper.activity.MyProjectActivity;
import com.quanoria.paper.activity.TiebaDetailActivity;
import com.quanoria.paper.activity.TxianActivity;
import com.quanoria.paper.activity.UserInfoActivity;
import com.quanoria.paper.application.MApplication;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The mine tab's screens. */
public class MineTest extends AppTestBase {

	static void tap(ListView l, int pos) {
		// The adapter builds the row, so the clicked item need not be on screen. Position and id
		// are both pos.
		l.performItemClick(l.getAdapter().getView(pos, null, l), pos, pos);
	}

	/** Waits until an XListView holds n rows (besides its header and footer). */
	static ListView rows(Activity a, int n) {
		ListView l = (ListView) a.findViewById(R.id.xListView);
		// Example: two data rows give a count of 4.
		until(() -> l.getCount() == n + 2);
		return l;
	}

	static Map<String, String> map(String... kv) {
		Map<String, String> m = new HashMap<>();
		// Pairs each key with the value after it. An odd number of arguments throws
		// ArrayIndexOutOfBoundsException on the last key.
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	/** Logs in as user 1 and opens the mine tab's entry with that id. */
	Activity open(int id) throws Exception {
		Activity main = login("13800000001", "123456");
		click(main, id);
		return next(main);
	}

	static void dialog(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Runs the looper so the effects of the click are done before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void myProjectsOpenDetailAsOwner() throws Exception {
		Activity a = open(R.id.rl_wdyd_fragmentloginsuccess);
		assertTrue(a instanceof MyProjectActivity);
		ListView l = rows(a, 2);
		// Data rows start at position 1, just past the header.
		assertEquals("英文摘要润色", row(l, 1, R.id.tv_name));
		assertEquals("毕业论文数据分析", row(l, 2, R.id.tv_name));
		tap(l, 2);
		Activity d = next(a);
		until(() -> text(d, R.id.tv_project_name).equals("毕业论文数据分析"));
		// As the owner, the user sees 置顶 and a visible cancel button on the detail.
		assertEquals("置顶", text(d, R.id.tv_right));
		assertEquals(View.VISIBLE, d.findViewById(R.id.btn_cancel).getVisibility());
	}

	@Test
	public void bidRecordsAllAndWon() throws Exception {
		server.bids.add(map("id", "2", "project_id", "3", "user_id", "3", "is_win", "1"));
		// A winning bid by user 3 on project 3, with that project's state set to 2, makes the
		// project show on both the all page and the won page.
		server.projects.get(2).put("state", "2");
		Activity main = login("13800000003", "654321");
		click(main, R.id.rl_jingbiaojilu);
		FragmentActivity a = next(main);
		assertEquals("竞标记录", text(a, R.id.title_text));
		ListView all = pageList(a, 0), won = pageList(a, 1);
		// Both counts include a header and a footer: two bids on the all page, one on the won
		// page.
		until(() -> all.getCount() == 4 && won.getCount() == 3);
		assertEquals("教学案例论文修改", row(all, 1, R.id.tv_name));
		assertEquals("毕业论文数据分析", row(all, 2, R.id.tv_name));
		assertEquals("教学案例论文修改", row(won, 1, R.id.tv_name));
		click(a, R.id.ll_right);
		assertEquals(1, ((ViewPager) a.findViewById(R.id.viewpager)).getCurrentItem());
		assertEquals(View.VISIBLE, a.findViewById(R.id.iv_002).getVisibility());
		// The right tab moves the pager to page 1 and can't be clicked again while selected.
		assertFalse(a.findViewById(R.id.ll_right).isClickable());
	}

	@Test
	public void failedLoadMoreAsksForTheSamePageAgain() throws Exception {
		// Fifteen copies of project 3, with ids 10 to 24 and a bid on each, push user 3's bids
		// past one page. The count of 17 is the first page of 15 plus header and footer.
		for (int i = 10; i < 25; i++) {
			Map<String, String> p = new HashMap<>(server.projects.get(3));
			p.put("id", "" + i);
			server.projects.add(p);
			server.bids.add(map("id", "" + i, "project_id", "" + i, "user_id", "3", "is_win", "0"));
		}
		Activity main = login("13800000003", "654321");
		click(main, R.id.rl_jingbiaojilu);
		ListView all = pageList(next(main), 0);
		until(() -> all.getCount() == 17);
		offline(true);
		// Position 16 is the footer. Clicking it while requests go to a closed port makes the load
		// fail.
		row(all, 16).performClick();
		settle();
		offline(false);
		// Back online, the same click adds the one remaining bid, reaching 18. That shows the
		// failed attempt did not skip a page.
		row(all, 16).performClick();
		until(() -> all.getCount() == 18);
	}

	static ListView pageList(FragmentActivity a, int i) {
		// FragmentPagerAdapter tags its fragments in this form, so page i is found by its tag.
		return (ListView) a.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i).getView().findViewById(R.id.xListView);
	}

	/** Fills the withdrawal form's phone and amount, confirms it and its dialog. */
	static void withdraw(Activity a, String phone, String money) {
		type(a, R.id.et_phone, phone);
		type(a, R.id.et_money, money);
		click(a, R.id.btn_sure);
		dialog(AlertDialog.BUTTON_POSITIVE);
	}

	Activity yue() throws Exception {
		// A past withdrawal makes the form prefill name, bank, card and phone.
		server.withdrawals.add(map("id", "1", "user_id", "1", "user_realname", "张三", "user_cardname", "工商银行",
				"user_card", "6222001", "user_phone", "13800000009", "price", "10"));
		Activity a = open(R.id.rl_tixianguanli);
		// Waits for both the balance of 120 and the prefilled card number.
		until(() -> text(a, R.id.tv_yue).equals("120") && text(a, R.id.et_bank_number).equals("6222001"));
		assertEquals("张三", text(a, R.id.et_name));
		assertEquals("工商银行", text(a, R.id.et_bank_name));
		assertEquals("13800000009", text(a, R.id.et_phone));
		return a;
	}

	@Test
	public void withdrawLowersBalanceAndOpensRecords() throws Exception {
		Activity a = yue();
		withdraw(a, "13800000001", "100");
		until(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals("提现申请成功 - -", toast());
		assertTrue(a.isFinishing());
		// A balance of 120 minus 100 leaves 20.
		assertEquals("20", server.users.get(0).get("balance"));
		Map<String, String> w = server.withdrawals.get(1);
		assertEquals("张三 工商银行 6222001 13800000001 100", w.get("user_realname") + " " + w.get("user_cardname")
				+ " " + w.get("user_card") + " " + w.get("user_phone") + " " + w.get("price"));
		Activity t = next(a);
		assertTrue(t instanceof TxianActivity);
		ListView l = rows(t, 1);
		assertEquals("提现 -100", row(l, 1, R.id.tv_type) + " " + row(l, 1, R.id.tv_price));
	}

	@Test
	public void badPhoneSmallOrBrokenAmountAndPastBalanceRefused() throws Exception {
		Activity a = yue();
		// A phone of 7 digits is refused.
		withdraw(a, "1380000", "100");
		assertEquals("请填写正确的手机号 - -", toast());
		// Both 9 and the fraction 10.5 get the same refusal.
		for (String m : new String[] { "9", "10.5" }) {
			withdraw(a, "13800000001", m);
			assertEquals("请输入大于10的金额 - -", toast());
		}
		settle();
		// None of these attempts reached the server; only the seeded withdrawal exists.
		assertEquals(1, server.withdrawals.size());
		// 121 passes the form checks but is more than the balance of 120. Its refusal arrives only
		// after a wait, and the balance and withdrawals stay unchanged.
		withdraw(a, "13800000001", "121");
		until(() -> "余额不足".equals(toast()));
		assertEquals("120", server.users.get(0).get("balance"));
		assertEquals(1, server.withdrawals.size());
		assertFalse(a.isFinishing());
	}

	@Test
	public void accountRecordsPaged() throws Exception {
		for (int i = 1; i <= 16; i++) {
			// Even i makes an income and odd i a withdrawal, each priced i.
			server.records.add(map("id", "" + i, "user_id", "1", "price", "" + i, "type", i % 2 == 0 ? "收入" : "提现",
					"is_get", "" + i % 2, "create_date", "2024-06-" + (10 + i) + " 10:00:00"));
		}
		Activity y = open(R.id.rl_tixianguanli);
		click(y, R.id.tv_right);
		Activity t = next(y);
		assertEquals("提现记录", text(t, R.id.title_text));
		ListView l = rows(t, 15);
		// Newest first: record 16, an income, reads +16.
		assertEquals("收入 +16", row(l, 1, R.id.tv_type) + " " + row(l, 1, R.id.tv_price));
		assertEquals("2024-06-26 10:00:00", row(l, 1, R.id.tv_create_time));
		// The last position is the footer. Clicking it loads the 16th record.
		l.getAdapter().getView(l.getCount() - 1, null, l).performClick();
		rows(t, 16);
		assertEquals("提现 -1", row(l, 16, R.id.tv_type) + " " + row(l, 16, R.id.tv_price));
		l.getAdapter().getView(l.getCount() - 1, null, l).performClick();
		until(() -> "没有更多数据了 - -".equals(toast()));
		// After the empty answer, the count stays at 16 rows plus header and footer.
		assertEquals(18, l.getCount());
	}

	/** A post list of the mine tab shows the title and opens that post's detail. */
	void posts(int id, String title, String postId) throws Exception {
		Activity a = open(id);
		ListView l = rows(a, 1);
		assertEquals(title, row(l, 1, R.id.tv_title));
		tap(l, 1);
		// The post's id reaches the detail screen as the postbar_id extra.
		assertEquals(postId, shadowOf(a).peekNextStartedActivity().getStringExtra("postbar_id"));
		Activity d = next(a);
		assertTrue(d instanceof TiebaDetailActivity);
		until(() -> text(d, R.id.tv_tz_title).equals(title));
	}

	@Test
	public void myPostsOpenDetail() throws Exception {
		posts(R.id.rl_dzgl_fragmentloginsuccess, "求推荐统计学教材", "1");
	}

	@Test
	public void myCollectedPostsOpenDetail() throws Exception {
		server.collects.add(map("user_id", "1", "post_id", "3"));
		// Only user 1's collect is listed; the other user's entry must not appear.
		server.collects.add(map("user_id", "2", "post_id", "2"));
		posts(R.id.rl_tiezi_collect, "投稿被拒怎么办", "3");
	}

	@Test
	public void messagesOfTheUser() throws Exception {
		server.messages.add(map("message_id", "2", "user_id", "1", "message_title", "竞标中标",
				"message_content", "您竞标的项目已中标", "send_date", "2024-06-09 10:00:00", "type_no", "2"));
		// This message belongs to user 3 and must not show for user 1.
		server.messages.add(map("message_id", "3", "user_id", "3", "message_title", "别人的",
				"message_content", "x", "send_date", "2024-06-09 11:00:00", "type_no", "2"));
		Activity a = open(R.id.rl_xiaoxi);
		assertEquals("消息", text(a, R.id.title_text));
		ListView l = rows(a, 2);
		assertEquals("竞标中标", row(l, 1, R.id.tv_title));
		assertEquals("新的竞标", row(l, 2, R.id.tv_title));
		// The second row is a bid notice built from the seeded bid, with its price.
		assertEquals("王博士竞标了您的项目《毕业论文数据分析》，报价 800", row(l, 2, R.id.tv_content));
		assertEquals("2024-06-05 12:00:00", row(l, 2, R.id.tv_time));
	}

	@Test
	public void feedbackRefusesEmptySendsText() throws Exception {
		Activity a = open(R.id.rl_yjfk_fragmentloginsuccess);
		// A note made only of spaces counts as empty and is never sent.
		type(a, R.id.et_order_notes, "   ");
		click(a, R.id.btn_sure);
		assertEquals("意见不能为空", toast());
		settle();
		assertTrue(server.suggestions.isEmpty());
		type(a, R.id.et_order_notes, " 希望增加搜索 ");
		click(a, R.id.btn_sure);
		until(() -> a.isFinishing());
		assertEquals("意见反馈成功", toast());
		// The stored text is trimmed and linked to user 1.
		assertEquals("1 希望增加搜索", server.suggestions.get(0).get("user_id") + " " + server.suggestions.get(0).get("content"));
	}

	@Test
	public void aboutUsPage() throws Exception {
		Activity a = open(R.id.rl_gywm_fragmentloginsuccess);
		assertEquals("关于我们", text(a, R.id.title_text));
		assertEquals("http://web.company.example:9015/aboutus.html",
				shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void profileAndBackToMineTab() throws Exception {
		Activity main = login("13800000001", "123456");
		click(main, R.id.rl_grzl);
		// Opening the profile finishes the main screen. Back from the profile starts a new main
		// screen on the mine tab.
		assertTrue(main.isFinishing());
		Activity u = next(main);
		assertTrue(u instanceof UserInfoActivity);
		until(() -> text(u, R.id.tv_nickname).equals("张同学"));
		assertEquals("13800000001", text(u, R.id.tv_phone));
		u.onBackPressed();
		assertTrue(u.isFinishing());
		Activity m = next(u);
		assertFalse(m.findViewById(R.id.btn_mine).isClickable());
		assertEquals("张同学", text(m, R.id.tv_nickname));
		assertTrue(m.findViewById(R.id.rl_grzl).isShown());
	}

	@Test
	public void logoutCancelKeepsConfirmClears() throws Exception {
		Activity main = login("13800000001", "123456");
		click(main, R.id.rl_loginout_fragmentloginsuccess);
		// Cancel keeps the login flag and the server session.
		dialog(AlertDialog.BUTTON_NEGATIVE);
		settle();
		assertTrue(MApplication.getMApplication().getIsLoginFlag());
		assertFalse(main.isFinishing());
		assertEquals(1, server.sessions.size());
		click(main, R.id.rl_loginout_fragmentloginsuccess);
		dialog(AlertDialog.BUTTON_POSITIVE);
		// Confirming clears the login at once. The server session goes away later, hence the wait
		// below.
		assertFalse(MApplication.getMApplication().getIsLoginFlag());
		assertEquals("", MApplication.getMApplication().getUserNickname());
		assertTrue(main.isFinishing());
		Activity m = next(main);
		assertTrue(m instanceof MainFragmentActivity);
		assertFalse(m.findViewById(R.id.btn_home).isClickable());
		until(() -> server.sessions.isEmpty());
		click(m, R.id.btn_mine);
		assertEquals("com.quanoria.paper.activity.LoginCActivity",
				shadowOf(m).getNextStartedActivity().getComponent().getClassName());
	}
}
