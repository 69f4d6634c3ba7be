/*
 * Response wrapper whose ds lists TxjiluInfo entries, each with price, type, is_get and
 * create_date as getter-only strings under the MStatus status fields.
 */
package com.quanoria.paper.bean;

import java.util.List;

public class TxJiluInfoList extends MStatus{
	
	private List<TxjiluInfo> ds;
	
	public List<TxjiluInfo> getDs() {
		return ds;
	}

	public class TxjiluInfo{
		
		public String getPrice() {
			return price;
		}
		public String getType() {
			return type;
		}
		public String getIs_get() {
			return is_get;
		}
		public String getCreate_date() {
			return create_date;
		}
		
		private String price;
		private String type;
		private String is_get; //是否已提现
		private String create_date;
	}

}
