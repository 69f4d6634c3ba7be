/*
 * Response wrapper listing ZdOrderInfo entries, each an id, order_price and order_no kept as
 * getter-only strings beneath the MStatus status fields.
 */
package com.quanoria.paper.bean;

import java.util.List;

public class ZdOrderInfoList extends MStatus {
	
	private List<ZdOrderInfo> ds;
	
	public List<ZdOrderInfo> getDs() {
		return ds;
	}

	public class ZdOrderInfo{

		public String getId() {
			return id;
		}

		public String getOrder_price() {
			return order_price;
		}

		public String getOrder_no() {
			return order_no;
		}
		
		private String id;
		private String order_price;
		private String order_no;
	}

}
