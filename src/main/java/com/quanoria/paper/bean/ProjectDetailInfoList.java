/*
 * Response wrapper for project detail: ds holds ProjectDetailInfo entries under the MStatus status
 * fields. Each entry carries the project's text fields, three flag-like strings and a nested list
 * of BidUserInfo records in subinfo, so one parse yields the project and its bids together.
 */
package com.quanoria.paper.bean;

import java.util.List;

public class ProjectDetailInfoList extends MStatus{
	
	private List<ProjectDetailInfo> ds;
	
	public List<ProjectDetailInfo> getDs() {
		return ds;
	}

	public class ProjectDetailInfo{
		
		public String getIs_join() {
			return is_join;
		}
		public String getIs_prize() {
			return is_prize;
		}
		public String getState() {
			return state;
		}

		public String getId() {
			return id;
		}
		
		public String getName() {
			return name;
		}
		public String getCreat_date() {
			return creat_date;
		}
		public String getContent() {
			return content;
		}
		public String getFinish_time() {
			return finish_time;
		}
		public String getNeed() {
			return need;
		}
		
		public String getNeeded_technology() {
			return needed_technology;
		}
		public String getShowtime() {
			return showtime;
		}
		public String getProjectbudget() {
			return projectbudget;
		}

		public String getUser_name() {
			return user_name;
		}
		public List<BidUserInfo> getSubinfo() {
			return subinfo;
		}
		private String id;
		private String name;
		private String creat_date;
		private String content;
		private String finish_time;
		private String need;
		private String needed_technology;
		private String showtime;
		private String projectbudget;
		private String user_name;
		/**
		 * Filled from the same response as the outer fields; getSubinfo returns this list itself,
		 * which is null when none was set.
		 */
		private List<BidUserInfo> subinfo;
		
		private String is_join;  //是否参加
		private String is_prize; //是否中标
		private String state;//状态
		
	}

}
