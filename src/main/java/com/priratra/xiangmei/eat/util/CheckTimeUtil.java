/*
 * Double-press detector: check() returns true only when called within 2000 ms of its previous
 * call, and every caller shares one static timestamp, so the very first call (lastTime 0) returns
 * false.
 */
package com.priratra.xiangmei.eat.util;

public class CheckTimeUtil {
	/** 连续按两次之间的间隔时间 2秒 **/
	public static  final int DUROATION = 2000;
	private static long lastTime = 0;

	/**
	 * 两次单击时间间隔不超过2秒则为true
	 * */
	public static boolean check() {
		long currentTime = System.currentTimeMillis();
		boolean flag = true;
		if ((currentTime - lastTime) > DUROATION) {
			flag = false;
		}
		lastTime = currentTime;
		return flag;
	}
}
