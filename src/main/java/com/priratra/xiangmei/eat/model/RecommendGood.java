/*
 * Describes one recommended product, parsed from a JSON object into public fields that have no
 * accessors.
 */
package com.priratra.xiangmei.eat.model;

import com.priratra.xiangmei.eat.util.LogUtil;

import org.json.JSONObject;

public class RecommendGood {

    /** 商品大类名称 **/
    public String goods_name;
    /** 商品小类英文名称 **/
    public String goods_name_en;
    /** 商品图片缩略图 **/
    public String thumb_image;
    /** 热量变化率 **/
    public double reliang_rate;
    /** 商品id **/
    public int goods_id;


    /**
     * Returns null for null input. Otherwise it assigns the public fields directly, giving empty
     * strings, 0 for goods_id and NaN for reliang_rate when keys are missing.
     */
    public static RecommendGood parseJsonObject(JSONObject jsonObject) {
        RecommendGood model = null;
        if (jsonObject != null) {
            model = new RecommendGood();
            model.goods_name = jsonObject.optString("goods_name");
            model.goods_name_en = jsonObject.optString("goods_name_en");
            model.thumb_image = jsonObject.optString("thumb_image");
            model.reliang_rate = jsonObject.optDouble("reliang_rate");
            model.goods_id = jsonObject.optInt("goods_id");
            LogUtil.i("RecommendGood", model.toString());
        }
        return model;
    }
}
