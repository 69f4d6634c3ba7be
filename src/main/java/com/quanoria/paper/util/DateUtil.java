/*
 * Formats the current time and turns server timestamps into relative Chinese phrases.
 */
package com.quanoria.paper.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 类描述:时间工具
 */
public class DateUtil {

	/**
	 * 按格式返回当前时间
	 */
	public static String getNowTime(String pattern) {
		// A new formatter per call, since SimpleDateFormat holds parsing state.
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		return format.format(new Date());
	}

	/**
	 * 服务器时间（yyyy-MM-dd HH:mm:ss）距现在多久：刚刚、N分钟前、N小时前、N天前，30天以上或解析不了返回原串
	 */
	public static String beforeTime(String date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d;
		try {
			d = format.parse(date);
		} catch (ParseException e) {
			return date;
		}
		// E.g. 150 minutes gives 150/60 = 2, so 2小时前; a time in the future gives a negative count
		// and so 刚刚.
		long minute = (System.currentTimeMillis() - d.getTime()) / 60000;//相差分钟数
		if (minute < 1) {
			return "刚刚";
		} else if (minute < 60) {
			return minute + "分钟前";
		} else if (minute < 60 * 24) {
			return minute / 60 + "小时前";
		} else if (minute < 60 * 24 * 30) {
			return minute / (60 * 24) + "天前";
		}
		return date;
	}
}
