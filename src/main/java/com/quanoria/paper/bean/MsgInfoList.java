/*
 * Response wrapper for a message list: ds holds MsgInfo entries on top of the status fields
 * inherited from MStatus. Each entry has getter-only String fields, and is_read and type_no stay
 * text, so callers compare them as strings.
 */
package com.quanoria.paper.bean;

import java.util.List;

public class MsgInfoList extends MStatus {
	
	private List<MsgInfo> ds;

	public List<MsgInfo> getDs() {
		return ds;
	}
	
	public class MsgInfo{

		public String getMessage_id() {
			return message_id;
		}

		public String getMessage_title() {
			return message_title;
		}

		public String getMessage_content() {
			return message_content;
		}

		public String getSend_date() {
			return send_date;
		}
		public String getIs_read() {
			return is_read;
		}
		public String getType_no() {
			return type_no;
		}

		private String message_id;
		private String message_title;
		private String message_content;
		private String send_date;
		private String is_read; //是否已读
		private String type_no; //通知主要分类
	}

}
