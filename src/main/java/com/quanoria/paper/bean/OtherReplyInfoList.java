/*
 * Response wrapper listing comments under the MStatus status fields, each tied to a post through
 * posts_id and title. OtherReplyInfo has only getters over String fields.
 */
package com.quanoria.paper.bean;

import java.util.List;

public class OtherReplyInfoList extends MStatus{
    
    /**
     * getDs hands back this same list reference, so changes a caller makes to it show in this
     * object.
     */
    private List<OtherReplyInfo> ds;

	public List<OtherReplyInfo> getDs() {
		return ds;
	}
	
	
	public class OtherReplyInfo{
		
		public String getComment_id() {
			return comment_id;
		}

		public String getComment_content() {
			return comment_content;
		}

		public String getComment_date() {
			return comment_date;
		}

		public String getComment_referrals() {
			return comment_referrals;
		}

		public String getPosts_id() {
			return posts_id;
		}

		public String getTitle() {
			return title;
		}
		public String getIs_commentReferrals() {
			return is_commentReferrals;
		}

		private String comment_id;
		private String comment_content;
		private String comment_date;
		private String comment_referrals;
		private String posts_id;
		private String title;
		private String is_commentReferrals;
		
	}

}
