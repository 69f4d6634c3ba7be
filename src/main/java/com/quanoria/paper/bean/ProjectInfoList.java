package com.quanoria.paper.bean;

import java.util.List;

/**
 * Response wrapper for a project list, where each ProjectInfo holds getter-only String fields used
 * for summary rows.
 */
public class ProjectInfoList extends MStatus {
	
	private List<ProjectInfo> ds;
	
	public List<ProjectInfo> getDs() {
		return ds;
	}

	public class ProjectInfo{
		
		public String getState() {
			return state;
		}

		public String getCount() {
			return count;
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
		public String getJoint_bid() {
			return joint_bid;
		}
		public String getShowtime() {
			return showtime;
		}
		public String getProjectbudget() {
			return projectbudget;
		}
		public String getIs_top() {
			return is_top;
		}
		
		/**
		 * BidYeahFragment passes this value on as the project_id extra.
		 */
		private String id;
		private String name;
		private String creat_date;//发布时间
		private String joint_bid;//多少人投标
		private String showtime; //显示时间
		private String projectbudget;//项目预算
		private String is_top; //是否置顶
		/**
		 * BidYeahFragment reads this as text: exactly "1" becomes isMine true when it opens
		 * ProjectDetailActivity, and any other value gives false.
		 */
		private String count;  //是否参与竞标
		private String state; //状态
	}

}
