/*
 * Routes log messages at five levels either to Android logcat or, when IS_DEBUG_LOGGABLE is false,
 * to a per-day text file under LOG_PATH. Each public level method checks that one static flag on
 * every call and passes writeLog its index into LEVEL, so changing the flag at runtime affects
 * every later message.
 */
package com.priratra.xiangmei.eat.util;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class LogUtil {
	
	/**
	 * Read on every call: true sends each level to logcat, and false sends every level, verbose
	 * included, to the file instead.
	 */
	public static boolean IS_DEBUG_LOGGABLE = true ;
	
	public static boolean IS_ERROR_LOGGABLE = true;
	
	private final static String LOG_PATH = "sdcard/eat/logs/" ;
	
	/**
	 * Indexed by the int each level method passes to writeLog, from 0 for v up to 4 for e.
	 */
	private final static String[] LEVEL = {"V","D","I","W","E"};
	
	
	/**
	 * 发送一个verbose log消息
	 * @param tag
	 * @param msg
	 */
	public static void v(String tag , String msg){
		if(IS_DEBUG_LOGGABLE){
			Log.v(tag, msg);
		}else{
			writeLog(0, tag, msg);
		}
	}
	
	/**
	 * 发送一个debug log消息
	 * @param tag
	 * @param msg
	 */
	public static void d(String tag , String msg){
		if(IS_DEBUG_LOGGABLE){
			Log.d(tag, msg);
		}else{
			writeLog(1, tag, msg);
		}
	}
	
	/**
	 * 发送一个info log消息
	 * @param tag
	 * @param msg
	 */
	public static void i(String tag , String msg){
		if(IS_DEBUG_LOGGABLE){
			Log.i(tag, msg);
		}else{
			writeLog(2, tag, msg);
		}
	}
	
	/**
	 * 发送一个warn log消息
	 * @param tag
	 * @param msg
	 */
	public static void w(String tag , String msg){
		if(IS_DEBUG_LOGGABLE){
			Log.w(tag, msg);
		}else{
			writeLog(3, tag, msg);
		}
	}
	
	/**
	 * 发送一个error log消息
	 * @param tag
	 * @param msg
	 */
	public static void e(String tag , String msg){
		if(IS_DEBUG_LOGGABLE){
			Log.e(tag, msg);
		}else{
			writeLog(4, tag, msg);
		}
	}
	
	
	/**
	 * 将log写入缓存文件
	 * @param tag
	 * @param msg
	 */
	private static void writeLog(int type , String tag , String msg){
		// One Date supplies both the timestamp and the file name, so a line always lands in the
		// file of the day it shows.
		Date date = new Date();
		String strMsg = String.format("[%s] %s %s : %s \n", 
				DateUtils.DateToString(DateUtils.yyyy_MM_dd_HH_mm_ss, date, ""), 
				LEVEL[type], tag, msg);
		FileOutputStream fos = null ;
		try {
			// The name is the formatted date alone, so all messages of one day share one file.
			File file = new File(LOG_PATH + DateUtils.DateToString(DateUtils.yyyy_MM_dd, date, ""));
			if(!file.exists()){
				file.getParentFile().mkdirs();
				file.createNewFile();
			}
			byte[] bytes = strMsg.getBytes("utf-8") ;
			// The true argument opens the file in append mode, so earlier lines of the day are
			// kept.
			fos = new FileOutputStream(file, true);
			fos.write(bytes, 0, bytes.length);
			fos.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			// fos is still null if a step before opening failed, so close is attempted only on a
			// stream that was opened.
			if(fos != null){
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
	}

}
