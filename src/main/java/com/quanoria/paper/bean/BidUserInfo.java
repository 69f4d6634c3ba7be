/*
 * Read-only record of one bid on a project, carried inside ProjectDetailInfo's subinfo list. All
 * fields are private Strings with getters only and no setters or constructor, so their values can
 * only be filled by reflection, as a Gson parse does. Even the price and the flags stay as text.
 */
package com.quanoria.paper.bean;

public class BidUserInfo {
	
	
	public String getCreate_date() {
		return create_date;
	}
	public String getUser_id() {
		return user_id;
	}
	public String getProject_id() {
		return project_id;
	}
	public String getId() {
		return id;
	}
	public String getPrice() {
		return price;
	}
	public String getLead_time() {
		return lead_time;
	}
	public String getUser_name() {
		return user_name;
	}
	
	public String getContact_way() {
		return contact_way;
	}
	public String getIs_publish() {
		return is_publish;
	}
	public String getIs_win() {
		return is_win;
	}
	public String getReason() {
		return reason;
	}

	
	private String create_date;
	private String user_id;
	private String project_id;
	private String id;
	private String price;
	private String lead_time;
	private String user_name;
	private String contact_way;
	private String is_publish;//是否发表
	private String is_win;//是否中标
	private String reason;//失败理由
	
}
