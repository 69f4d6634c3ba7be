/*
 * App-wide constants: two broadcast action strings, a result code with two reply strings, a count
 * of 15, and three static ints that lack final and so stay writable.
 */
package com.quanoria.paper.config;

public class MyConfig {
	
	public static final String RECEIVER_XM_CANCEL="com.quanoria.paper.xm.cancel";
	public static final String RECEIVER_TZ_FABU="com.quanoria.paper.tz.fabu";
	
	public static final int USERINFOAC_BACK_CODE=101;
	public static final String USERINFOAC_BACK_STRING1="edited";
	public static final String USERINFOAC_BACK_STRING2="nochange";
	
	public static final int ItemNum=15;
	
	public static int PULLFRESH_FLAG =0;
	
	public static int PAY_ZHIDING=100;
	/**
	 * Holds 101, the same value as USERINFOAC_BACK_CODE.
	 */
	public static int PAY_XUANBIAO=101;
	

}
