/*
 * Gives one shared access point for the logged-in account. The login type is kept in shared
 * preferences, and the user and dietitian profiles are read from EatDataCache under their cache
 * keys. The profile getters never return null; a missing cache entry yields a fresh empty object.
 */
package com.priratra.xiangmei.eat.util;

import com.priratra.xiangmei.eat.EatApplication;
import com.priratra.xiangmei.eat.cache.CacheConstants;
import com.priratra.xiangmei.eat.cache.EatDataCache;
import com.priratra.xiangmei.eat.model.DietitianInfo;
import com.priratra.xiangmei.eat.model.UserInfo;

public class LoginUser {

	private static LoginUser instance ;

	private LoginUser(){}

	/**
	 * synchronized so that two concurrent first calls still create only one instance.
	 */
	public static synchronized LoginUser getInstance(){
		if(instance == null){
			instance = new LoginUser();
		}
		return instance ;
	}

	/**
	 * 取得当前登入人的类型
	 * @return
	 */
	public int getType(){
		// Defaults to 1 when no type was stored; RongTokenUtil treats 1 as a user and any other
		// value as a dietitian.
		int type = SharedPreferencesUtils.getIntValue(EatApplication.mContext, SharedPreferencesUtils.LOGIN_TYPE, 1);
		LogUtil.i("LoginUser","getType type is "+type);
		return type;
	}

	/**
	 * 设置最新的登入人类型
	 * @param type
	 */
	public void setType(int type){
		LogUtil.i("LoginUser","setType type is "+type);
		SharedPreferencesUtils.setIntValue(EatApplication.mContext,SharedPreferencesUtils.LOGIN_TYPE,type);
	}

	/**
	 * 取得当前保存的用户信息
	 * @return
	 */
	public UserInfo getUserInfo(){
		EatDataCache<UserInfo> cache = new EatDataCache<UserInfo>();
		UserInfo info = cache.getCacheData(CacheConstants.USER_INFO,UserInfo.class);
		// An empty UserInfo is returned instead of null, so callers can read fields without a null
		// check.
		if(info == null){
			info = new UserInfo();
		}
		return info;
	}

	/**
	 * 取得当前保存的营养师信息
	 * @return
	 */
	public DietitianInfo getDietitian(){
		EatDataCache<DietitianInfo> cache = new EatDataCache<>();
		DietitianInfo info = cache.getCacheData(CacheConstants.DIETITIAN_INFO,DietitianInfo.class);
		if(info == null){
			info = new DietitianInfo();
		}
		return info;
	}

}
