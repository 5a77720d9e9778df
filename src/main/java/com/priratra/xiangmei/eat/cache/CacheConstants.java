/*
 * Keys for EatDataCache; only USER_INFO and DIETITIAN_INFO are stored without the login user's id
 * appended.
 */
package com.priratra.xiangmei.eat.cache;

public class CacheConstants {
    public static final String HEALTH = "Health";
    public static final String DIETITIAN_LIST = "DIETITIAN_LIST";
    public static final String KEY_AREA_LIST = "key_area_list";
    public static final String USER_INFO = "UserInfo";
    public static final String DIETITIAN_INFO = "DietitianInfo";
}
