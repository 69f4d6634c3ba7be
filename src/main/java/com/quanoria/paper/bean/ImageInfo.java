/*
 * Carries one carousel entry: an image URL, a title and a link.
 */
package com.quanoria.paper.bean;

/**
 * 类描述:轮播图
 */
public class ImageInfo {

	private String imageurl;//图片地址
	private String src;//点击打开的链接
	private String title;//标题

	/**
	 * The link src is not set here and stays null.
	 */
	public ImageInfo(String imageurl, String title) {
		this.imageurl = imageurl;
		this.title = title;
	}

	public String getImageurl() {
		return imageurl;
	}

	public String getSrc() {
		return src;
	}
}
