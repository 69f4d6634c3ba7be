/*
 * Response wrapper for post detail: each TbDetailInfo carries the post's text, author name and
 * avatar, counts and flags as strings, plus a list of Image objects. Image is its own inner class
 * wrapping one src string, so image addresses sit one level deeper than the other fields.
 */
package com.quanoria.paper.bean;

import java.util.List;

public class TbDetailInfoList extends MStatus {
	
	private List<TbDetailInfo> ds;

	public List<TbDetailInfo> getDs() {
		return ds;
	}
	
	public class TbDetailInfo{
		
		public String getComments() {
			return comments;
		}
		public String getReferrals() {
			return referrals;
		}
		public String getIs_collect() {
			return is_collect;
		}
		public List<Image> getImages() {
			return images;
		}
		
		public String getId() {
			return id;
		}
		public String getTitle() {
			return title;
		}
		public String getContent() {
			return content;
		}
		public String getCreate_date() {
			return create_date;
		}
		public String getUser_name() {
			return user_name;
		}
		public String getUser_avatar() {
			return user_avatar;
		}
		
		public String getIs_referrals() {
			return is_referrals;
		}
		private String id;
		private String title;
		private String content;
		private String create_date;
		private String user_name;
		private String user_avatar;
		private String comments;
		private String referrals;
		private String is_collect;
		private String is_referrals;
		
		/**
		 * Null unless set; getImages returns this list itself.
		 */
		private List<Image> images;
		
	}
	
	public class Image{
		
		public String getSrc() {
			return src;
		}

		private String src;
	}

}
