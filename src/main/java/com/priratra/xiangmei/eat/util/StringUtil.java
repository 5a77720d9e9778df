/*
 * Small string helpers: one joins cached area names for display, and one tests for emptiness while
 * also treating the text "null" as empty.
 */
package com.priratra.xiangmei.eat.util;

import android.text.TextUtils;

import com.priratra.xiangmei.eat.entity.detian.DetianList;

import java.util.List;

public class StringUtil {

    public static String getListString(List<DetianList.DetianArea> area_list) {
        String str = "";
        if (area_list != null && area_list.size() > 0) {
            for (DetianList.DetianArea s : area_list) {
                // Each name is followed by one space, so two areas A and B give "A B " with a
                // trailing space, and a null or empty list gives "".
                str += s.area_name + " ";
            }
        }
        return str;
    }

    public static boolean isEmptry(String data){
        // The match ignores case, so "NULL" counts as empty too.
        return TextUtils.isEmpty(data) || "null".equalsIgnoreCase(data);
    }
}
