package com.priratra.xiangmei.eat.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用于临时数据的缓存
 */
public class SharedPreferencesUtils {
	
	private SharedPreferencesUtils(){}
	
	/**
	 * 缓存空名
	 */
	private static final String SHARE_PREFERENCE_NAME = "Eat";

	public static final String LOGIN_TYPE = "Login_Type";

	public static final String VERSION_CODE = "Version_code";

	public static final String PUSH_SYSTEM = "Push_System";
	public static final String PUSH_MESSAGE = "Push_Message";
	public static final String PUSH_EXPORT = "Push_Export";
	public static final String PUSH_COMMENT = "Push_Comment";

	public static final String RONG_TOKEN = "Rong_Token";
	public static final String RONG_CONNECTED = "Rong_Connected";

	public static final String HAS_PUSH = "Has_Push";

	public static final String SEARCH_HISTORY = "Search_History";
	/**
	 * 取得SharePreferences
	 * @param context
	 * @return
	 */
	public static SharedPreferences getSharedPreferences(Context context,String name,int mode){
		return context.getSharedPreferences(name, mode);
	}
	
	/**
	 * 清空SharedPreferences 的所有数据
	 * @param context
	 */
	public static void clearSharedPreferencesValue(Context context,int mode){
		getSharedPreferences(context,SHARE_PREFERENCE_NAME,mode).edit().clear().commit();
	}
	
	/**
	 * 设置String类型的值
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void setStringValue(Context context , String key , String value){
		getSharedPreferences(context,SHARE_PREFERENCE_NAME,Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
	
	/**
	 * 设置int类型的值
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void setIntValue(Context context , String key , int value){
		getSharedPreferences(context,SHARE_PREFERENCE_NAME,Context.MODE_PRIVATE).edit().putInt(key, value).commit();
	}

	/**
	 * 设置long类型的值
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void setLongValue(Context context ,String key ,long value){
		getSharedPreferences(context,SHARE_PREFERENCE_NAME,Context.MODE_PRIVATE).edit().putLong(key, value).commit();
	}
	public static void setFloatValue(Context context ,String key ,float value){
		getSharedPreferences(context,SHARE_PREFERENCE_NAME,Context.MODE_PRIVATE).edit().putFloat(key, value).commit();
	}
	
	/**
	 * 设置Boolean类型的值
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void setBooleanValue(Context context , String key , boolean value){
		getSharedPreferences(context,SHARE_PREFERENCE_NAME,Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}
	
	
	/**
	 * 取得存在SharedPreferences 里面的 String值
	 * 
	 * @param context
	 * @param key
	 * @param defaultValue
	 */
	public static String getStringValue(Context context , String key , String defaultValue){
		return getSharedPreferences(context,SHARE_PREFERENCE_NAME,Context.MODE_PRIVATE).getString(key, defaultValue);
	}
	
	/**
	 * 取得存在SharedPreferences 里面的 Int 值
	 * 
	 * @param context
	 * @param key
	 * @param defaultValue
	 */
	public static int getIntValue(Context context , String key , int defaultValue){
		return getSharedPreferences(context,SHARE_PREFERENCE_NAME,Context.MODE_PRIVATE).getInt(key,defaultValue);
	}
	/**
	 * 取得存在SharedPreferences 里面的 Long 值
	 * @param context
	 * @param key
	 * @param defaultValue
	 */
	public static long getLongValue(Context context , String key , long defaultValue){
		return getSharedPreferences(context,SHARE_PREFERENCE_NAME,Context.MODE_PRIVATE).getLong(key,defaultValue);
	}
	public static float getFloatValue(Context context , String key , float defaultValue){
		return getSharedPreferences(context,SHARE_PREFERENCE_NAME,Context.MODE_PRIVATE).getFloat(key,defaultValue);
	}
	
	/**
	 * 取得存在SharedPreferences 里面的 boolean值
	 * 
	 * @param context
	 * @param key
	 * @param defaultValue
	 */
	public static boolean getBooleanValue(Context context , String key , boolean defaultValue){
		return getSharedPreferences(context,SHARE_PREFERENCE_NAME,Context.MODE_PRIVATE).getBoolean(key,defaultValue);
	}

}
