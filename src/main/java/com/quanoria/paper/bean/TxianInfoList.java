/*
 * Response wrapper whose TxianInfo entries hold user_card, user_cardname, user_realname and
 * user_phone as getter-only strings under the MStatus status fields.
 */
package com.quanoria.paper.bean;

import java.util.List;

public class TxianInfoList extends MStatus {
	
	private List<TxianInfo> ds;
	
	public List<TxianInfo> getDs() {
		return ds;
	}

	public class TxianInfo{

		public String getUser_card() {
			return user_card;
		}

		public String getUser_cardname() {
			return user_cardname;
		}

		public String getUser_realname() {
			return user_realname;
		}

		public String getUser_phone() {
			return user_phone;
		}
		private String user_card;
		private String user_cardname;
		private String user_realname;
		private String user_phone;
	}

}
