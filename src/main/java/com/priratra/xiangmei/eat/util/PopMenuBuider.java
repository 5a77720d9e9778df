/*
 * Builds the option lists for pop-up filter menus as Menu objects pairing a label with a key. It
 * supplies a fixed sort list, an area list read from the cache, and a district list loaded from
 * the region database for one city. Each call returns a new list.
 */
package com.priratra.xiangmei.eat.util;

import com.priratra.xiangmei.eat.EatApplication;
import com.priratra.xiangmei.eat.cache.CacheConstants;
import com.priratra.xiangmei.eat.cache.EatDataCache;
import com.priratra.xiangmei.eat.cache.IEatCache;
import com.priratra.xiangmei.eat.db.region.RegionDao;
import com.priratra.xiangmei.eat.entity.detian.DetianList;
import com.priratra.xiangmei.eat.entity.region.Area;
import com.priratra.xiangmei.eat.model.Menu;

import java.util.ArrayList;
import java.util.List;

public class PopMenuBuider {

    public static List<Menu> buildSmartSort(){
        List<Menu> menus = new ArrayList<Menu>();
        // Only this first entry passes the extra true argument; the second strings such as
        // "star_desc" are the keys carried by each option.
        menus.add(new Menu("智能排序","all",true));
        menus.add(new Menu("评价从高到低","star_desc"));
        menus.add(new Menu("价格从低到高","price_asc"));
        return menus;
    }

    public static List<Menu> buildAreatSort(){
        IEatCache<List<DetianList.DetianArea>> cache = new EatDataCache<>();
        List<Menu> menus = new ArrayList<Menu>();
        // The leading entry has an empty key and cached areas follow in cache order; with no
        // cached list only this entry is returned.
        menus.add(new Menu("全部", ""));

        List<DetianList.DetianArea> areas = cache.getListCacheData(CacheConstants.KEY_AREA_LIST,DetianList.DetianArea.class);
        if(areas != null){
            for(DetianList.DetianArea area : areas){
                menus.add(new Menu(area.area_name, area.area_id + ""));
            }
        }

        return menus;
    }

    public static List<Menu> buildCitytSort(){
        List<Menu> menus = new ArrayList<Menu>();
        RegionDao dao = new RegionDao(EatApplication.mContext);
        // The city is fixed by name, and a null result gives an empty list with no leading entry.
        List<Area> areas = dao.getAreaByCityName("深圳市");
        if(areas != null){
            for(Area area : areas){
                menus.add(new Menu(area.region_name, area.region_id));
            }
        }
        return menus;
    }

}
