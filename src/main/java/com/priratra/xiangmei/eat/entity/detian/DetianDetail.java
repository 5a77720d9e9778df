/*
 * Carries one nutrition consultant's detail: review counts, a profile in DetianInfo, a list of
 * reviews as Evaltion objects, and whether the current user has collected this consultant.
 */
package com.priratra.xiangmei.eat.entity.detian;

import com.priratra.xiangmei.eat.entity.Evaltion;

import java.io.Serializable;
import java.util.List;

/**
 * 营养咨询师详细信息
 */
public class DetianDetail {

    public int goods_evaluate_count;
    public int member_evaluate_count;
    public DetianInfo info;
    public List<Evaltion> reservation_list;
    public int is_collect; //0:未收藏   1:已收藏

    /**
     * Serializable, and its area_list and tag_list element types are Serializable too, so the
     * whole profile can go through Java serialization; its counts and price are strings and its
     * rating is a double.
     */
    public static class DetianInfo implements Serializable{
        public String d_id;
        public int d_gender;
        public String d_name;
        public String d_summary;
        public String d_portrait;
        public String d_phone;
        public String card_number;
        public String ask_money;
        public double star;
        public String love_count;
        public String ask_count;
        public String share_count;
        public List<DetianList.DetianArea> area_list;
        public List<Integer> area_json;
        public String city_name;
        public String province_name;
        public List<TagInfo> tag_list;
    }
}
