/*
 * Robolectric tests that drive the app's trading screens against the test server held by the base
 * class, then check both what the screens show and the rows the server stored. Most tests start
 * with trading, which logs in and opens the list. The list is then read through list, ids and pos,
 * and detail opens a project from it. The shared flows top (owner pays to top project 1) and
 * choose (owner picks the one bid on project 1) each stop at the payment screen. Several tests
 * seed or change server maps before acting, and because they assert exact ids and indices, they
 * rely on the server's seeded projects, bids and users.
 */
package com.quanoria.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.quanoria.paper.activity.ProjectDetailActivity;
import com.quanoria.paper.activity.TopActivity;
import com.quanoria.paper.alipay.PayDemoActivity;
import com.quanoria.paper.bean.PopInfoList.PopInfo;
import com.quanoria.paper.bean.ProjectInfoList.ProjectInfo;
import com.quanoria.paper.config.MyConfig;
import com.quanoria.paper.util.SPUtils;
import com.quanoria.paper.xlistview.XListView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

/** Projects: listing, publishing, topping, bidding, choosing, paying and completing. */
public class ProjectsTest extends AppTestBase {

	/**
	 * The phone doubles as the login name, and trading picks the password by it: BIDDER logs in
	 * with 654321 and any other phone with 123456.
	 */
	static final String OWNER = "13800000001", BIDDER = "13800000003";

	/** The Alipay stand-in answering paid. */
	@Implements(PayTask.class)
	public static class PaidTask {
		@Implementation
		public String pay(String orderInfo, boolean showLoading) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "}";
		}
	}

	/** Logs in (dropping any earlier login), opens 交易 and waits for its list. */
	static Activity trading(String phone) throws Exception {
		// Clearing the saved login is what lets a test switch users mid-way, as
		// winnerSubmitsThenOwnerConfirmsAndWinnerIsPaid does from BIDDER to OWNER.
		SPUtils.clear("isLoginSP", RuntimeEnvironment.getApplication());
		return tab(login(phone, phone.equals(BIDDER) ? "654321" : "123456"));
	}

	/** Opens 交易 on a main screen and waits for its list. */
	static Activity tab(Activity main) {
		click(main, R.id.btn_strading);
		// The adapter count includes a header row and a load-more footer, so a count above 2 means
		// at least one project has arrived.
		until(() -> list(main) != null && list(main).getCount() > 2);
		return main;
	}

	static XListView list(Activity main) {
		return (XListView) main.findViewById(R.id.xListView);
	}

	/** The project ids the list shows, in order. */
	static String ids(XListView l) {
		StringBuilder s = new StringBuilder();
		// Skips index 0 (the header) and the last index (the footer that the paging test clicks),
		// so an empty list gives "".
		for (int i = 1; i < l.getAdapter().getCount() - 1; i++) {
			s.append(s.length() > 0 ? "," : "").append(((ProjectInfo) l.getAdapter().getItem(i)).getId());
		}
		return s.toString();
	}

	/** A project's position in the list (after the header row). */
	static int pos(XListView l, String id) {
		// The 0-based index in the id list plus one gives the adapter position. For example, with
		// "2,4,3,1" the id "3" gives 2 + 1 = 3. An id that is not listed gives -1 + 1 = 0, the
		// header row.
		return Arrays.asList(ids(l).split(",")).indexOf(id) + 1;
	}

	/** Opens a project's detail from the list and waits for it. */
	static ProjectDetailActivity detail(Activity main, String id) throws Exception {
		XListView l = list(main);
		int p = pos(l, id);
		// Passes p both as the position and as the item id.
		l.performItemClick(row(l, p), p, p);
		ProjectDetailActivity d = next(main);
		until(() -> text(d, R.id.tv_project_name).length() > 0);
		return d;
	}

	/** The list of the popup shown last. */
	static ListView popup() {
		// Reads the application's most recent popup window, so the result is whichever filter or
		// selector was opened last.
		return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.popw_listView);
	}

	/** Picks a name in the popup shown last, once the server's names are in it. */
	static void pick(String name) {
		ListView l = popup();
		// A one-element array so the lambda can record the index. The loop also rechecks for a
		// null adapter, because the popup may still be waiting for the server's names.
		int[] at = { -1 };
		until(() -> {
			for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++) {
				if (((PopInfo) l.getAdapter().getItem(i)).getName().equals(name)) {
					at[0] = i;
					return true;
				}
			}
			return false;
		});
		l.performItemClick(row(l, at[0]), at[0], at[0]);
	}

	/** Each step: the button is refused with the message, then the field is filled (or selector picked). */
	static void form(Activity a, int button, Object[][] steps) {
		// Each step is {expected toast, view id, value}. Each click must be refused with the
		// message for the first field still missing, so steps must follow the screen's own check
		// order. A non-EditText with a null value, such as a checkbox, is only clicked. The extra
		// click after the loop is the one expected to pass.
		for (Object[] s : steps) {
			click(a, button);
			assertEquals(s[0], toast());
			View v = a.findViewById((Integer) s[1]);
			if (v instanceof EditText) {
				((EditText) v).setText((String) s[2]);
			} else {
				v.performClick();
				if (s[2] != null) {
					pick((String) s[2]);
				}
			}
		}
		click(a, button);
	}

	/**
	 * Presses the positive button of the latest AlertDialog; used after cancel, submit and
	 * confirm-complete.
	 */
	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** The owner tops project 1 from its detail: TopActivity, refused without duration, contact; pays. */
	static PayDemoActivity top(Activity main) throws Exception {
		ProjectDetailActivity d = detail(main, "1");
		click(d, R.id.tv_right);
		TopActivity t = next(d);
		GridView g = (GridView) t.findViewById(R.id.gridview);
		until(() -> g.getAdapter() != null);
		// The grid's first option is checked as loaded; the form then picks "15天 ¥50", whose 50
		// tests later find in the payment screen's price.
		assertEquals("7天 ¥30，", g.getAdapter().getItem(0));
		form(t, R.id.btn_sure, new Object[][] { { "请选择置顶时长 - - ", R.id.tv_how_long, "15天 ¥50" },
				{ "请输入联系方式 - -", R.id.edt_lianxi, "13800000001" } });
		// TopActivity both starts the payment screen and finishes itself; next then reads that
		// started activity.
		until(() -> shadowOf(t).peekNextStartedActivity() != null);
		assertTrue(t.isFinishing());
		return next(t);
	}

	/** The owner's 选标 on project 1's bid; returns the detail screen. */
	static ProjectDetailActivity choose(Activity main) throws Exception {
		ProjectDetailActivity d = detail(main, "1");
		ListView b = (ListView) d.findViewById(R.id.bid__user_listview);
		// Project 1 must have exactly one bid, whose row carries the visible choose button.
		until(() -> b.getCount() == 1);
		View btn = row(b, 0).findViewById(R.id.btn_choose);
		assertEquals(View.VISIBLE, btn.getVisibility());
		btn.performClick();
		// Returns once the detail has started the payment screen, leaving that intent for callers
		// to read with next or shadowOf.
		until(() -> shadowOf(d).peekNextStartedActivity() != null);
		return d;
	}

	@Test
	public void listsToppedFirstPagesFiltersAndOpens() throws Exception {
		// Adds 14 copies of the fourth seeded project with ids 10 to 23, for 18 projects in all.
		// The first page shows 15 of them. One footer click brings the count to 20, which is 18
		// projects plus header and footer, and a second click only gives the no-more-data toast.
		for (int i = 10; i < 24; i++) {
			Map<String, String> p = new HashMap<>(server.projects.get(3));
			p.put("id", "" + i);
			p.put("creat_date", "2024-05-01 09:00:00");
			server.projects.add(p);
		}
		Activity main = trading(OWNER);
		XListView l = list(main);
		assertEquals("2,4,3,1,23,22,21,20,19,18,17,16,15,14,13", ids(l));
		assertEquals(View.VISIBLE, row(l, 1).findViewById(R.id.tv_zhiding).getVisibility());
		assertEquals(View.GONE, row(l, 2).findViewById(R.id.tv_zhiding).getVisibility());
		assertEquals("英文摘要润色", text(row(l, 1), R.id.tv_name));
		row(l, l.getAdapter().getCount() - 1).performClick();
		until(() -> l.getAdapter().getCount() == 20);
		row(l, l.getAdapter().getCount() - 1).performClick();
		until(() -> "没有更多数据了 - -".equals(toast()));
		// Each row is {clickable filter, label showing the choice, name to pick, ids expected}.
		// Every filter is set and then reset with "不限", which must bring back the full first page
		// before the next filter.
		Object[][] filters = { { R.id.ll_xueke, R.id.tv_xueke, "经济学", "1" },
				{ R.id.ll_leibie, R.id.tv_leibie, "翻译润色", "2" }, { R.id.ll_jiage, R.id.tv_jiage, "2000-5000", "3" } };
		for (Object[] f : filters) {
			for (String name : new String[] { (String) f[2], "不限" }) {
				click(main, (Integer) f[0]);
				pick(name);
				assertEquals(name, text(main, (Integer) f[1]));
				String want = name.equals("不限") ? "2,4,3,1,23,22,21,20,19,18,17,16,15,14,13" : (String) f[3];
				until(() -> ids(l).equals(want));
			}
		}
		// Project 2 belongs to OWNER and project 3 does not. Only one's own project shows
		// tv_right, the button that top clicks.
		assertTrue(detail(main, "2").getIntent().getBooleanExtra("isMine", false));
		ProjectDetailActivity d = detail(main, "3");
		assertFalse(d.getIntent().getBooleanExtra("isMine", true));
		assertEquals("教学案例论文修改", text(d, R.id.tv_project_name));
		assertEquals(View.GONE, d.findViewById(R.id.tv_right).getVisibility());
	}

	@Test
	public void eachFilterPopupListsOnlyItsOwnNames() throws Exception {
		Activity main = trading(OWNER);
		// The subject popup is opened and left, then a category is picked. Reopening subjects must
		// show the server's subjects plus one leading entry, and the price popup none, so no popup
		// keeps another's names.
		click(main, R.id.ll_xueke);
		click(main, R.id.ll_leibie);
		pick("翻译润色");
		settle();
		click(main, R.id.ll_xueke);
		assertEquals(server.subjects.size() + 1, popup().getAdapter().getCount());
		assertEquals(server.subjects.get(0).get("name"), ((PopInfo) popup().getAdapter().getItem(1)).getName());
		click(main, R.id.ll_jiage);
		assertEquals(0, popup().getAdapter().getCount());
	}

	@Test
	public void selectorListsNoOtherNamesWhileItsOwnLoad() throws Exception {
		Activity main = trading(OWNER);
		click(main, R.id.title_right);
		Activity r = next(main);
		click(r, R.id.tv_c_kexue);
		pick("计算机");
		click(r, R.id.tv_c_project);
		// Right after the science pick, the project-category popup is empty; pick then waits for
		// its own names to load.
		assertEquals(0, popup().getAdapter().getCount());
		pick("论文写作");
		assertEquals("论文写作", text(r, R.id.tv_c_project));
	}

	@Test
	public void formRefusesEachMissingFieldInOrderThenPublishes() throws Exception {
		Activity main = trading(OWNER);
		click(main, R.id.title_right);
		Activity r = next(main);
		// The eleven steps follow the publish screen's check order, starting with the rules
		// checkbox, whose null value means it is only ticked.
		form(r, R.id.btn_sure, new Object[][] { { "请先阅读交易规则 - -", R.id.cb_is_read, null },
				{ "科学分类未选择", R.id.tv_c_kexue, "计算机" }, { "项目分类未选择", R.id.tv_c_project, "论文写作" },
				{ "项目名称未填写", R.id.et_project_name, "图像识别实验" }, { "项目描述未填写", R.id.et_miaoshu, "复现一篇论文" },
				{ "要求未填写", R.id.et_yaoqiu, "给出代码" }, { "完成时间未填写", R.id.et_finish_time, "2024-09-01" },
				{ "所需技术未填写", R.id.et_jishu, "Python" }, { "项目预算未选择", R.id.tv_c_budget, "2000-5000" },
				{ "项目展示未选择", R.id.tv_c_show, "15天" }, { "联系方式未填写", R.id.et_lianxi, "13800000001" } });
		until(() -> r.isFinishing());
		assertEquals("发布成功 - -", toast());
		// The four seeded projects sit at indices 0 to 3, so the published one is the fifth.
		Map<String, String> p = server.projects.get(4);
		assertEquals("[图像识别实验, 1, 计算机, 论文写作, 2000-5000, 15天, 1]", "" + List.of(p.get("name"),
				p.get("user_id"), p.get("subject"), p.get("category"), p.get("projectbudget"), p.get("showtime"), p.get("state")));
		// After publishing, the screen goes on to TopActivity with the new project's id.
		Intent t = shadowOf(r).getNextStartedActivity();
		assertEquals(TopActivity.class.getName(), t.getComponent().getClassName());
		assertEquals(p.get("id"), t.getStringExtra("project_id"));
		XListView l = list(main);
		// The new project is listed right after the topped project 2 and ahead of the seeded ones.
		until(() -> ids(l).equals("2," + p.get("id") + ",4,3,1"));
	}

	@Test
	public void topRefusesWithoutDurationOrContactThenOrders() throws Exception {
		// The order records contact 13800000001 from the form; the price 50 comes from the 15-day
		// option picked in top.
		PayDemoActivity pay = top(trading(OWNER));
		Map<String, String> o = server.orders.get(0);
		assertEquals("[top, 1, 2, 13800000001]",
				"" + List.of(o.get("kind"), o.get("project_id"), o.get("top_id"), o.get("contact_way")));
		assertEquals(o.get("order_no"), pay.getIntent().getStringExtra("identifier"));
		assertEquals(MyConfig.PAY_ZHIDING, pay.getIntent().getIntExtra("kind", 0));
		assertEquals("50", text(pay, R.id.tv_price));
	}

	@Test
	public void bidRefusesEachEmptyFieldThenListsBidAndServerRefusesSecond() throws Exception {
		Activity main = trading(BIDDER);
		// Both screens open before any bid. The stale one keeps its form, so its submit shows that
		// the server itself refuses a second bid from the same user.
		ProjectDetailActivity d = detail(main, "3"), stale = detail(main, "3");
		Object[][] steps = { { "报价必填 - - ", R.id.edt_baojia, "1500" }, { "交付周期必填 - - ", R.id.edt_zhouqi, "20天" },
				{ "联系方式必填 - - ", R.id.edt_lianxifangshi, "13800000003" }, { "留言必填 - - ", R.id.edit_liuyan, "熟悉教育学" } };
		// Ticking cb_is_public first is what makes the stored is_publish "1".
		click(d, R.id.cb_is_public);
		form(d, R.id.btn_sure, steps);
		ListView b = (ListView) d.findViewById(R.id.bid__user_listview);
		until(() -> b.getCount() == 1);
		assertEquals("王博士", text(row(b, 0), R.id.tv_user_name));
		assertEquals("1500", text(row(b, 0), R.id.tv_baojia));
		assertEquals("13800000003", text(row(b, 0), R.id.tv_lianxi));
		assertEquals(View.GONE, d.findViewById(R.id.ll_canyujingbiao).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.btn_sure).getVisibility());
		assertEquals("", ((EditText) d.findViewById(R.id.edt_baojia)).getText().toString());
		// Index 1 because one bid is already seeded at index 0.
		assertEquals("[3, 1500, 20天, 1, 0]", "" + List.of(server.bids.get(1).get("user_id"),
				server.bids.get(1).get("price"), server.bids.get(1).get("lead_time"),
				server.bids.get(1).get("is_publish"), server.bids.get(1).get("is_win")));
		for (Object[] s : steps) {
			type(stale, (Integer) s[1], (String) s[2]);
		}
		click(stale, R.id.btn_sure);
		until(() -> "您已经参与过竞标".equals(toast()));
		assertEquals(2, server.bids.size());
	}

	@Test
	public void ownerCancelsAfterConfirmingAndItLeavesTheList() throws Exception {
		Activity main = trading(OWNER);
		ProjectDetailActivity d = detail(main, "1");
		// Cancelling needs the dialog's confirmation. Afterwards the server state is "0" and
		// project 1 drops out of the list.
		click(d, R.id.btn_cancel);
		confirm();
		until(() -> d.isFinishing());
		assertEquals("项目取消成功", toast());
		assertEquals("0", server.projects.get(0).get("state"));
		until(() -> ids(list(main)).equals("2,4,3"));
	}

	@Test
	public void chooseOrdersBidPaymentAndASecondChoiceIsRefused() throws Exception {
		ProjectDetailActivity d = choose(trading(OWNER));
		// The payment screen is started for a result with request code 99; the paid test sends
		// back result code 98.
		assertEquals(99, shadowOf(d).getNextStartedActivityForResult().requestCode);
		Intent pay = shadowOf(d).getNextStartedActivity();
		Map<String, String> o = server.orders.get(0);
		assertEquals(PayDemoActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("800", pay.getStringExtra("pay_price"));
		assertEquals(o.get("order_no"), pay.getStringExtra("identifier"));
		assertEquals(MyConfig.PAY_XUANBIAO, pay.getIntExtra("kind", 0));
		assertEquals("[prize, 1, 800]", "" + List.of(o.get("kind"), o.get("bid_id"), o.get("order_price")));
		// With the bid already marked won on the server, a second 选标 only shows a toast, starting
		// no activity and adding no order.
		server.bids.get(0).put("is_win", "1");
		row((ListView) d.findViewById(R.id.bid__user_listview), 0).findViewById(R.id.btn_choose).performClick();
		until(() -> "已选择竞标人 - - ".equals(toast()));
		assertNull(shadowOf(d).getNextStartedActivity());
		assertEquals(1, server.orders.size());
	}

	@Test
	public void unpaidShowsFailureAndChangesNothing() throws Exception {
		// Without PaidTask, the stub PayTask answers not paid, so the order, project and bid keep
		// their seeded values.
		PayDemoActivity pay = next(choose(trading(OWNER)));
		assertEquals("800", text(pay, R.id.tv_price));
		click(pay, R.id.btn_pay);
		until(() -> "支付失败".equals(toast()));
		settle();
		assertFalse(pay.isFinishing());
		assertEquals("0", server.orders.get(0).get("paid"));
		assertEquals("1", server.projects.get(0).get("state"));
		assertEquals("0", server.bids.get(0).get("is_win"));
	}

	@Test
	@Config(shadows = PaidTask.class, instrumentedPackages = "com.alipay.sdk.app")
	public void paidBidWinsAndPaidTopUpTops() throws Exception {
		Activity main = trading(OWNER);
		ProjectDetailActivity d = choose(main);
		PayDemoActivity pay = next(d);
		click(pay, R.id.btn_pay);
		until(() -> pay.isFinishing());
		assertEquals("支付成功", toast());
		assertEquals(98, shadowOf(pay).getResultCode());
		// The test delivers the payment screen's result 98 to the detail itself, which then
		// reloads the bids and shows the winner.
		shadowOf(d).receiveResult(pay.getIntent(), 98, null);
		ListView b = (ListView) d.findViewById(R.id.bid__user_listview);
		until(() -> row(b, 0).findViewById(R.id.tv_winner).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, row(b, 0).findViewById(R.id.btn_choose).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.btn_cancel).getVisibility());
		assertEquals("2", server.projects.get(0).get("state"));
		assertEquals("1", server.bids.get(0).get("is_win"));
		assertEquals("竞标中标", server.messages.get(server.messages.size() - 1).get("message_title"));
		PayDemoActivity pay2 = top(main);
		click(pay2, R.id.btn_pay);
		until(() -> pay2.isFinishing());
		assertEquals("1", server.projects.get(0).get("is_top"));
		// A fresh main screen reloads the list, in which the now-topped project 1 follows project
		// 2 and shows as paid.
		XListView l = list(tab(launch()));
		until(() -> ids(l).equals("2,1,4,3"));
		assertEquals("已付款", text(row(l, 2), R.id.tv_status));
		assertEquals(View.VISIBLE, row(l, 2).findViewById(R.id.tv_zhiding).getVisibility());
	}

	@Test
	public void winnerSubmitsThenOwnerConfirmsAndWinnerIsPaid() throws Exception {
		// Seeds project 1 as having a winning bid (state "2") so that BIDDER sees the submit
		// button. Submitting moves the state to "3", shown as 待确认, and the owner's confirmation
		// moves it to "4" and records an 800 income for user 3.
		server.bids.get(0).put("is_win", "1");
		server.projects.get(0).put("state", "2");
		ProjectDetailActivity d = detail(trading(BIDDER), "1");
		assertEquals("提交完成", text(d, R.id.btn_sure));
		click(d, R.id.btn_sure);
		confirm();
		until(() -> d.findViewById(R.id.btn_sure).getVisibility() == View.GONE);
		assertEquals("提交成功 - -", toast());
		assertEquals("3", server.projects.get(0).get("state"));
		Activity main = trading(OWNER);
		assertEquals("待确认", text(row(list(main), pos(list(main), "1")), R.id.tv_status));
		ProjectDetailActivity o = detail(main, "1");
		assertEquals("确认完成", text(o, R.id.btn_sure));
		click(o, R.id.btn_sure);
		confirm();
		until(() -> o.findViewById(R.id.btn_sure).getVisibility() == View.GONE);
		assertEquals("4", server.projects.get(0).get("state"));
		assertEquals("1300", server.users.get(2).get("balance"));
		Map<String, String> rec = server.records.get(server.records.size() - 1);
		assertEquals("[3, 800, 收入]", "" + List.of(rec.get("user_id"), rec.get("price"), rec.get("type")));
	}
}
