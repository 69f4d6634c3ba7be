package com.quanoria.paper.bean;

/**
 * 类描述:接口返回状态，所有列表实体的父类
 */
public class MStatus {

	private String Status;//状态 1成功 5无数据
	private String Message;//提示信息

	public String getStatus() {
		return Status;
	}

	public String getMessage() {
		return Message;
	}
}
