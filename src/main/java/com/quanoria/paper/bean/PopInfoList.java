/*
 * Server response listing selectable options, each with an id and a name, on top of the status
 * fields of MStatus.
 */
package com.quanoria.paper.bean;

import java.util.List;

/**
 * 类描述:选择项列表（学科、类别、预算、展示时间、置顶时长）
 */
public class PopInfoList extends MStatus {

	private List<PopInfo> ds;

	public List<PopInfo> getDs() {
		return ds;
	}

	public class PopInfo {

		private String id;//选项id
		private String name;//选项名称

		public PopInfo(String name) {
			this.name = name;
		}

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}
}
