/*
 * Response wrapper for an information feed. MStatus supplies the shared status fields and ds holds
 * the parsed InformaInfo entries, each exposing getter-only String fields, with src and html_src
 * kept as separate strings.
 */
package com.quanoria.paper.bean;

import java.util.List;

public class InformaInfoList extends MStatus{
	
	/**
	 * getDs returns this same reference, so it stays null until something sets it.
	 */
	private List<InformaInfo> ds;

	public List<InformaInfo> getDs() {
		return ds;
	}

	public class InformaInfo{
		
		public String getUser_avatar() {
			return user_avatar;
		}
		public String getHtml_src() {
			return html_src;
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
		public String getSrc() {
			return src;
		}
		
		private String user_avatar;
		private String html_src;
		private String id;
		private String title;
		private String content;
		private String create_date;
		private String src;
	}
	

	
}
