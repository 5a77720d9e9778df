/*
 * Stores and reads the chat token in shared preferences under a separate key for each logged-in
 * account. Switching accounts on one device therefore keeps each account's token apart, and
 * getToken returns "" when none is stored.
 */
package com.priratra.xiangmei.eat.util;

import com.priratra.xiangmei.eat.EatApplication;

public class RongTokenUtil {

    public static void saveToken(String token){
        SharedPreferencesUtils.setStringValue(EatApplication.mContext, SharedPreferencesUtils.RONG_TOKEN+getCurrentId(),token);
    }

    public static String getToken(){
        return SharedPreferencesUtils.getStringValue(EatApplication.mContext,SharedPreferencesUtils.RONG_TOKEN+getCurrentId(),"");
    }


    /**
     * Appends "U" to a user id or "D" to a dietitian id, so equal numbers from the two kinds never
     * share a key; for example, id 5 gives "5U" or "5D" after RONG_TOKEN.
     */
    public static String getCurrentId(){
        String id ;
        if(LoginUser.getInstance().getType() == 1){
            id =  LoginUser.getInstance().getUserInfo().getUser_id()+ "U";
        }else{
            id =  LoginUser.getInstance().getDietitian().getD_id() + "D";
        }
        return id;
    }
}
