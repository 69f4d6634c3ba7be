/*
 * 服务端替身 (stand-in), part of AppServer, which stands in for the app's server (cannot be had): the paths
 * of projects, bids, orders, messages and the user's account.
 */
package appserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static appserver.AppServer.*;

final class ProjectPaths {

	private ProjectPaths() {
	}

	static Ans route(AppServer s, String path, Req r) {
		switch (path) {
			case "project/list": return list(s, r);
			case "project/add": return add(s, r);
			case "project/detail": return detail(s, r);
			case "project/join": return join(s, r);
			case "project/cancel": return cancel(s, r);
			case "project/setprize": return setPrize(s, r);
			case "person/completealipay": return payPrize(s, r);
			case "project/sumitstick": return orderTop(s, r);
			case "order/completealipay": return payTop(s, r);
			case "person/submitcompleted": return submitCompleted(s, r);
			case "person/confirmproject": return confirm(s, r);
			case "person/joinrecords": return joinRecords(s, r);
			case "person/myprojectlist": return page(r, rows(s, r, where(s.projects, "user_id", need(r).get("id"))));
			case "message/list": return messageList(s, r);
			case "user/balance": return ok(need(r).get("balance"), new ArrayList<>());
			case "person/tixianui": return tixianUi(s, r);
			case "person/tixian": return tixian(s, r);
			case "person/accountrecords": return accountRecords(s, r);
			default: return null;
		}
	}

	/** ProjectInfo rows, cancelled ones left out, topped first, newest next. */
	static List<Object> rows(AppServer s, Req r, List<Map<String, String>> t) {
		List<Map<String, String>> live = new ArrayList<>();
		for (Map<String, String> p : t) {
			if (!p.get("state").equals("0")) {
				live.add(p);
			}
		}
		live.sort(Comparator.comparing((Map<String, String> p) -> p.get("is_top")).reversed()
				.thenComparing(newest("creat_date")));
		List<Object> ds = new ArrayList<>();
		for (Map<String, String> p : live) {
			ds.add(row("id", p.get("id"), "name", p.get("name"), "creat_date", p.get("creat_date"),
					"joint_bid", s.count(s.bids, "project_id", p.get("id")), "showtime", p.get("showtime"),
					"projectbudget", p.get("projectbudget"), "is_top", p.get("is_top"),
					"count", flag(p.get("user_id").equals(s.uid(r))), "state", p.get("state")));
		}
		return ds;
	}

	static Map<String, String> project(AppServer s, Req r) {
		return must(find(s.projects, "id", r.p("project_id")), "项目不存在");
	}

	static Map<String, String> owned(AppServer s, Req r, String refusal) {
		Map<String, String> p = project(s, r);
		if (!p.get("user_id").equals(need(r).get("id"))) {
			throw new No(refusal);
		}
		return p;
	}

	static Map<String, String> winner(AppServer s, Map<String, String> p) {
		for (Map<String, String> b : where(s.bids, "project_id", p.get("id"))) {
			if (b.get("is_win").equals("1")) {
				return b;
			}
		}
		return null;
	}

	/** Open and running projects (states 1 to 3), filtered by the chosen names. */
	static Ans list(AppServer s, Req r) {
		List<Map<String, String>> t = new ArrayList<>();
		for (Map<String, String> p : s.projects) {
			if (p.get("state").matches("[123]")
					&& (r.p("subject_id").isEmpty() || r.p("subject_id").equals(p.get("subject")))
					&& (r.p("category_id").isEmpty() || r.p("category_id").equals(p.get("category")))
					&& (r.p("projectbudget_id").isEmpty() || r.p("projectbudget_id").equals(p.get("projectbudget")))) {
				t.add(p);
			}
		}
		return page(r, rows(s, r, t));
	}

	static Ans add(AppServer s, Req r) {
		Map<String, String> p = insert(s.projects, "id", "user_id", need(r).get("id"), "name", r.p("name"),
				"content", r.p("content"), "need", r.p("need"), "needed_technology", r.p("needed_technology"),
				"finish_time", r.p("finish_time"), "contact_way", r.p("contact_way"), "subject", r.p("subject_id"),
				"category", r.p("category_id"), "projectbudget", r.p("projectbudget_id"),
				"showtime", r.p("showtime_id"), "creat_date", now(), "state", "1", "is_top", "0");
		List<Map<String, String>> one = new ArrayList<>();
		one.add(p);
		return ok("发布成功", rows(s, r, one));
	}

	static Ans detail(AppServer s, Req r) {
		Map<String, String> p = project(s, r);
		Map<String, String> owner = find(s.users, "id", p.get("user_id"));
		Map<String, String> mine = null;
		List<Object> subinfo = new ArrayList<>();
		for (Map<String, String> b : where(s.bids, "project_id", p.get("id"))) {
			if (b.get("user_id").equals(s.uid(r))) {
				mine = b;
			}
			Map<String, String> u = find(s.users, "id", b.get("user_id"));
			Map<String, Object> row = pick(b, "id", "user_id", "project_id");
			row.put("user_name", u == null ? "" : u.get("nickname"));
			row.putAll(pick(b, "price", "lead_time", "contact_way", "is_publish", "is_win", "reason", "create_date"));
			subinfo.add(row);
		}
		Map<String, Object> row = pick(p, "id", "name", "creat_date", "content", "finish_time", "need",
				"needed_technology", "showtime", "projectbudget");
		row.put("user_name", owner == null ? "" : owner.get("nickname"));
		row.put("state", p.get("state"));
		row.put("is_join", flag(mine != null));
		row.put("is_prize", flag(mine != null && mine.get("is_win").equals("1")));
		row.put("subinfo", subinfo);
		return ok("获取成功", row);
	}

	static Ans join(AppServer s, Req r) {
		Map<String, String> u = need(r);
		Map<String, String> p = project(s, r);
		if (p.get("user_id").equals(u.get("id"))) {
			throw new No("不能竞标自己的项目");
		}
		for (Map<String, String> b : where(s.bids, "project_id", p.get("id"))) {
			if (b.get("user_id").equals(u.get("id"))) {
				throw new No("您已经参与过竞标");
			}
		}
		if (!p.get("state").equals("1")) {
			throw new No("项目已停止竞标");
		}
		insert(s.bids, "id", "project_id", p.get("id"), "user_id", u.get("id"), "price", r.p("price"),
				"lead_time", r.p("lead_time"), "contact_way", r.p("contact_way"), "reason", r.p("reason"),
				"is_publish", r.p("is_publish").equals("1") ? "1" : "0", "is_win", "0", "create_date", now());
		s.message(p.get("user_id"), "新的竞标",
				u.get("nickname") + " 竞标了您的项目《" + p.get("name") + "》，报价 " + r.p("price"), "1");
		return ok("竞标成功", new ArrayList<>());
	}

	static Ans cancel(AppServer s, Req r) {
		Map<String, String> p = owned(s, r, "只有发布者可以取消项目");
		if (!p.get("state").equals("1")) {
			throw new No("项目已开始，不能取消");
		}
		p.put("state", "0");
		return ok("取消成功", new ArrayList<>());
	}

	static Map<String, String> order(AppServer s, Req r, String kind) {
		Map<String, String> o = find(s.orders, "order_no", r.p("order_no"));
		if (o == null || !o.get("kind").equals(kind)) {
			throw new No("订单不存在");
		}
		if (o.get("paid").equals("1")) {
			throw new No("订单已支付");
		}
		return o;
	}

	static Ans newOrder(AppServer s, String prefix, String... kv) {
		Map<String, String> o = insert(s.orders, "id", kv);
		o.put("order_no", prefix + System.currentTimeMillis() + o.get("id"));
		o.put("paid", "0");
		o.put("create_date", now());
		return ok("下单成功", pick(o, "id", "order_price", "order_no"));
	}

	/** The owner picks a bid: an order of the bid's price to pay. */
	static Ans setPrize(AppServer s, Req r) {
		Map<String, String> p = owned(s, r, "只有发布者可以选标");
		if (winner(s, p) != null) {
			throw new No("已选择竞标人");
		}
		Map<String, String> b = find(s.bids, "id", r.p("userproject_id"));
		if (b == null || !b.get("project_id").equals(p.get("id"))) {
			throw new No("竞标不存在");
		}
		return newOrder(s, "XB", "kind", "prize", "order_price", b.get("price"), "user_id", p.get("user_id"),
				"project_id", p.get("id"), "bid_id", b.get("id"));
	}

	/** The bid order is paid: that bid wins, the project is paid (state 2). */
	static Ans payPrize(AppServer s, Req r) {
		Map<String, String> o = order(s, r, "prize");
		Map<String, String> p = find(s.projects, "id", o.get("project_id"));
		if (winner(s, p) != null) {
			throw new No("已选择竞标人");
		}
		Map<String, String> b = find(s.bids, "id", o.get("bid_id"));
		o.put("paid", "1");
		b.put("is_win", "1");
		p.put("state", "2");
		s.message(b.get("user_id"), "竞标中标", "您竞标的项目《" + p.get("name") + "》已中标，请按时完成", "2");
		return ok("支付成功", new ArrayList<>());
	}

	/** The owner orders a top-up: an order priced by the duration. */
	static Ans orderTop(AppServer s, Req r) {
		Map<String, String> p = owned(s, r, "只有发布者可以置顶");
		Map<String, String> d = must(find(s.durations, "id", r.p("top_id")), "请选择置顶时长");
		return newOrder(s, "ZD", "kind", "top", "order_price", d.get("price"), "user_id", p.get("user_id"),
				"project_id", p.get("id"), "top_id", d.get("id"), "contact_way", r.p("contact_way"));
	}

	static Ans payTop(AppServer s, Req r) {
		Map<String, String> o = order(s, r, "top");
		o.put("paid", "1");
		find(s.projects, "id", o.get("project_id")).put("is_top", "1");
		return ok("支付成功", new ArrayList<>());
	}

	/** The winner says the work is done: state 2 to 3. */
	static Ans submitCompleted(AppServer s, Req r) {
		Map<String, String> u = need(r);
		Map<String, String> p = project(s, r);
		Map<String, String> w = winner(s, p);
		if (w == null || !w.get("user_id").equals(u.get("id"))) {
			throw new No("只有中标者可以提交完成");
		}
		if (!p.get("state").equals("2")) {
			throw new No("项目当前状态不能提交完成");
		}
		p.put("state", "3");
		return ok("提交成功", new ArrayList<>());
	}

	/** The owner confirms: state 3 to 4, the winner is paid the bid's price. */
	static Ans confirm(AppServer s, Req r) {
		Map<String, String> p = owned(s, r, "只有发布者可以确认完成");
		if (!p.get("state").equals("3")) {
			throw new No("项目尚未提交完成");
		}
		Map<String, String> w = winner(s, p);
		Map<String, String> u = find(s.users, "id", w.get("user_id"));
		u.put("balance", money(amount(u.get("balance")).add(amount(w.get("price")))));
		insert(s.records, "id", "user_id", u.get("id"), "price", w.get("price"), "type", "收入", "is_get", "0",
				"create_date", now());
		p.put("state", "4");
		return ok("确认成功", new ArrayList<>());
	}

	/** Projects the user bid on; with is_win "1" only the won ones. */
	static Ans joinRecords(AppServer s, Req r) {
		List<Map<String, String>> t = new ArrayList<>();
		for (Map<String, String> b : where(s.bids, "user_id", need(r).get("id"))) {
			if (!r.p("is_win").equals("1") || b.get("is_win").equals("1")) {
				t.add(find(s.projects, "id", b.get("project_id")));
			}
		}
		return page(r, rows(s, r, t));
	}

	static Ans messageList(AppServer s, Req r) {
		List<Object> ds = new ArrayList<>();
		for (Map<String, String> m : sorted(where(s.messages, "user_id", need(r).get("id")), newest("send_date"))) {
			ds.add(pick(m, "message_id", "message_title", "message_content", "send_date", "is_read", "type_no"));
		}
		return page(r, ds);
	}

	static Ans tixianUi(AppServer s, Req r) {
		List<Map<String, String>> mine = where(s.withdrawals, "user_id", need(r).get("id"));
		Map<String, String> last = mine.isEmpty() ? Map.of() : mine.get(mine.size() - 1);
		return ok("获取成功", pick(last, "user_realname", "user_cardname", "user_card", "user_phone"));
	}

	/** A withdrawal: refused past the balance; takes it off, with an account record. */
	static Ans tixian(AppServer s, Req r) {
		Map<String, String> u = need(r);
		BigDecimal price = amount(r.p("price")), balance = amount(u.get("balance"));
		if (price.compareTo(balance) > 0) {
			throw new No("余额不足");
		}
		u.put("balance", money(balance.subtract(price)));
		insert(s.withdrawals, "id", "user_id", u.get("id"), "user_realname", r.p("user_realname"),
				"user_cardname", r.p("user_cardname"), "user_card", r.p("user_card"), "user_phone", r.p("user_phone"),
				"price", money(price), "create_date", now());
		insert(s.records, "id", "user_id", u.get("id"), "price", money(price), "type", "提现", "is_get", "1",
				"create_date", now());
		return ok("提现申请成功", new ArrayList<>());
	}

	static Ans accountRecords(AppServer s, Req r) {
		List<Object> ds = new ArrayList<>();
		for (Map<String, String> m : sorted(where(s.records, "user_id", need(r).get("id")), newest("create_date"))) {
			ds.add(pick(m, "price", "type", "is_get", "create_date"));
		}
		return page(r, ds);
	}
}
