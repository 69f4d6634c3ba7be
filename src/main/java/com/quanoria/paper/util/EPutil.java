/*
 * Checks whether a string is 1, a digit from 3 to 9, then nine more digits.
 */
package com.quanoria.paper.util;

import java.util.regex.Pattern;

/**
 * 类描述:格式校验工具
 */
public class EPutil {

	/**
	 * 是否为11位大陆手机号
	 */
	public static boolean isMobile(String mobile) {
		return Pattern.matches("^1[3-9]\\d{9}$", mobile);
	}
}
