/*
 * Response wrapper for comment replies: ds holds ReplyInfo entries beneath the MStatus status
 * fields. Each entry pairs a comment's content and date with a separate reply_date and the
 * commenter's name and avatar, all as getter-only strings.
 */
package com.quanoria.paper.bean;

import java.util.List;

public class ReplyInfoList extends MStatus{
	
	private List<ReplyInfo> ds;

	public List<ReplyInfo> getDs() {
		return ds;
	}
	
	public class ReplyInfo{

		public String getUser_id() {
			return user_id;
		}

		public String getComment_referrals() {
			return comment_referrals;
		}

		public String getId() {
			return id;
		}

		public String getComment_content() {
			return comment_content;
		}
		public String getComment_date() {
			return comment_date;
		}
		public String getReply_date() {
			return reply_date;
		}
		public String getComments_user_name() {
			return comments_user_name;
		}
		public String getComments_user_avatar() {
			return comments_user_avatar;
		}
		public String getIs_comment_referrals() {
			return is_comment_referrals;
		}
		
		/**
		 * user_id and id are separate fields, and is_comment_referrals is a flag kept as text.
		 */
		private String user_id;
		private String comment_referrals;
		private String	id ;
		private String comment_content;
		private String	comment_date;
		private String reply_date;
		private String comments_user_name;
		private String	comments_user_avatar;
		private String	is_comment_referrals;
	}
	
	

	
	
}
