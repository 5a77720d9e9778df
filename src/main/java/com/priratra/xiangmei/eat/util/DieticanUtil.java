/*
 * Looks up dietitian records kept in the data cache under CacheConstants.DIETITIAN_LIST.
 * getDeticanByName reloads the list through getListBean on each call and scans it in order.
 */
package com.priratra.xiangmei.eat.util;

import com.priratra.xiangmei.eat.cache.CacheConstants;
import com.priratra.xiangmei.eat.cache.EatDataCache;
import com.priratra.xiangmei.eat.cache.IEatCache;
import com.priratra.xiangmei.eat.entity.detian.DetianList;

import java.util.List;

public class DieticanUtil {

    public DieticanUtil(){

    }

    public static List<DetianList.DetianBean> getListBean(){
        IEatCache<List<DetianList.DetianBean>> caches = new EatDataCache<>();
        return caches.getListCacheData(CacheConstants.DIETITIAN_LIST, DetianList.DetianBean.class);
    }

    public static DetianList.DetianBean getDeticanByName(String name){
        List<DetianList.DetianBean> detianBeans = getListBean();
        // A null or empty list, or no match, gives null; the first bean whose d_name equals name
        // exactly wins.
        if(detianBeans != null && detianBeans.size() > 0){
            for(DetianList.DetianBean bean : detianBeans){
                if(bean.d_name.equals(name)){
                    return bean;
                }
            }
        }
        return null;
    }
}
