/*
 * Parses a goods detail response into one object: scalar fields come from a nested "info" object,
 * while top-level arrays fill the parameter, spec, banner and article lists and a nested dietitian
 * record. Element parsing goes to the ParameterInfo, SpecInfo and DietitianInfo parseJsonObject
 * methods, and articles go through Gson. Four arrays (best_people, bad_people, grams_food,
 * efficacy_josn) are not parsed but kept as JSON text, so readers must parse those strings again.
 */
package com.priratra.xiangmei.eat.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priratra.xiangmei.eat.entity.main.ArticlesListEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsDetail implements Serializable {
    /**
     * Read from the top level, not from "info"; an absent key gives 0.
     */
    private Integer is_collect;
    private Integer goods_id;
    private String goods_name;
    private double reliang;
    private String goods_name_en;
    private double zhifang;
    private double danbaizhi;
    private double free_money;
    private String provider_name;
    private String thumb_image;
    private String best_people;
    private String bad_people;
    private String grams_food;
    /**
     * Like best_people, bad_people and grams_food, holds the JSON array text produced by
     * JSONArray.toString, not parsed values.
     */
    private String efficacy_josn;
    private ArrayList<ParameterInfo> parameter_list;
    private DietitianInfo dietitians_info;
    private ArrayList<SpecInfo> spec_list;
    /**
     * Filled by Gson, which chooses the concrete List implementation.
     */
    private List<ArticlesListEntity> articles_list;
    /**
     * Only the img_original string of each banner object is kept, not the whole object.
     */
    private ArrayList<String> banner_list;

    /**
     * Returns null for null input. Otherwise it expects "info" to be an object and articles_list,
     * best_people, bad_people, grams_food and efficacy_josn to be arrays: each of those reads
     * dereferences the opt result directly, so an absent key throws NullPointerException and
     * aborts the whole parse. The three lists built in loops are never null, only empty when their
     * array is missing.
     */
    public static GoodsDetail parseJsonObject(JSONObject jsonObject) {
        GoodsDetail model = null;
        if (jsonObject != null) {
            model = new GoodsDetail();
            model.setIs_collect(jsonObject.optInt("is_collect"));
            // optJSONObject("info") is looked up again for each field; every lookup returns the
            // same nested object.
            model.setGoodsId(jsonObject.optJSONObject("info").optInt("goods_id"));
            model.setGoodsName(jsonObject.optJSONObject("info").optString("goods_name"));
            model.setGoods_name_en(jsonObject.optJSONObject("info").optString("goods_name_en"));
            // optDouble yields NaN, not 0, when a key is absent or not numeric, so reliang,
            // zhifang, free_money and danbaizhi can be NaN.
            model.setReliang(jsonObject.optJSONObject("info").optDouble("reliang"));
            model.setZhifang(jsonObject.optJSONObject("info").optDouble("zhifang"));
            model.setFree_money(jsonObject.optJSONObject("info").optDouble("free_money"));
            model.setDanbaizhi(jsonObject.optJSONObject("info").optDouble("danbaizhi"));
            model.setThumb_image(jsonObject.optJSONObject("info").optString("thumb_image"));
            model.setProvider_name(jsonObject.optJSONObject("info").optString("provider_name"));

            JSONArray jsonArray = jsonObject.optJSONArray("parameter_list");
            ArrayList<ParameterInfo> tempParameterList = new ArrayList<ParameterInfo>();
            // A missing parameter_list leaves an empty list rather than null; elements for which
            // ParameterInfo.parseJsonObject returns null are skipped.
            if (jsonArray != null && jsonArray.length() > 0) {
                int jsonSize = jsonArray.length();
                for (int i = 0; i < jsonSize; i++) {
                    JSONObject listJSONobject = jsonArray.optJSONObject(i);
                    ParameterInfo parameterInfo = ParameterInfo.parseJsonObject(listJSONobject);
                    if (parameterInfo != null) {
                        tempParameterList.add(parameterInfo);
                    }
                }
            }
            model.setParameter_list(tempParameterList);


            JSONArray jsonArraSpecList = jsonObject.optJSONArray("spec_list");
            ArrayList<SpecInfo> tempSpecList = new ArrayList<SpecInfo>();
            // Same pattern as parameter_list: an absent or empty spec_list yields an empty list,
            // and null results from SpecInfo.parseJsonObject are dropped.
            if (jsonArraSpecList != null && jsonArraSpecList.length() > 0) {
                int jsonSize = jsonArraSpecList.length();
                for (int i = 0; i < jsonSize; i++) {
                    JSONObject listJSONobject = jsonArraSpecList.optJSONObject(i);
                    SpecInfo specInfo = SpecInfo.parseJsonObject(listJSONobject);
                    if (specInfo != null) {
                        tempSpecList.add(specInfo);
                    }
                }
            }
            model.setSpec_list(tempSpecList);

            JSONArray jsonArraybannerList = jsonObject.optJSONArray("banner_list");
            ArrayList<String> tempBannerList = new ArrayList<String>();
            if (jsonArraybannerList != null && jsonArraybannerList.length() > 0) {
                int jsonSize = jsonArraybannerList.length();
                for (int i = 0; i < jsonSize; i++) {
                    // Each element must be an object; a non-object element makes optJSONObject
                    // return null and the next call throws. Order follows the array, so three
                    // banner objects give three strings in the same order.
                    JSONObject listJSONobject = jsonArraybannerList.optJSONObject(i);
                    tempBannerList.add(listJSONobject.optString("img_original"));
                }
            }
            model.setBanner_list(tempBannerList);
            JSONArray jsonArray_list = jsonObject.optJSONArray("articles_list");

            Gson gson = new Gson();
            // The anonymous TypeToken subclass captures List<ArticlesListEntity> so Gson can build
            // entities despite generic type erasure; the array is turned into a string first
            // because Gson reads JSON text here, not org.json objects.
            List<ArticlesListEntity> articles = gson.fromJson(jsonArray_list.toString(), new TypeToken<List<ArticlesListEntity>>() {
            }.getType());
            model.setArticles_list(articles);


            // A missing dietitians_info passes null to DietitianInfo.parseJsonObject, and the
            // stored value is whatever that method returns.
            model.setDietitians_info(DietitianInfo.parseJsonObject(jsonObject.optJSONObject("dietitians_info")));
            // These four arrays are stored as compact JSON text via toString; an array of the
            // strings a and b becomes ["a","b"].
            model.setBest_people(jsonObject.optJSONArray("best_people").toString());
            model.setBad_people(jsonObject.optJSONArray("bad_people").toString());
            model.setGrams_food(jsonObject.optJSONArray("grams_food").toString());
            model.setEfficacy_josn(jsonObject.optJSONArray("efficacy_josn").toString());


        }
        return model;
    }

    public double getFree_money() {
        return free_money;
    }

    public void setFree_money(double free_money) {
        this.free_money = free_money;
    }

    public String getProvider_name() {
        return provider_name;
    }

    public void setProvider_name(String provider_name) {
        this.provider_name = provider_name;
    }


    public Integer getGoodsid() {
        return goods_id;
    }

    public void setGoodsId(Integer goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoodsName() {
        return goods_name;
    }

    public void setGoodsName(String goods_name) {
        this.goods_name = goods_name;
    }


    public Integer getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(Integer is_collect) {
        this.is_collect = is_collect;
    }

    public String getGoods_name_en() {
        return goods_name_en;
    }

    public void setGoods_name_en(String goods_name_en) {
        this.goods_name_en = goods_name_en;
    }

    public double getReliang() {
        return reliang;
    }

    public void setReliang(double reliang) {
        this.reliang = reliang;
    }

    public double getZhifang() {
        return zhifang;
    }

    public void setZhifang(double zhifang) {
        this.zhifang = zhifang;
    }

    public double getDanbaizhi() {
        return danbaizhi;
    }

    public void setDanbaizhi(double danbaizhi) {
        this.danbaizhi = danbaizhi;
    }

    public String getThumb_image() {
        return thumb_image;
    }

    public void setThumb_image(String thumb_image) {
        this.thumb_image = thumb_image;
    }

    public ArrayList<ParameterInfo> getParameter_list() {
        return parameter_list;
    }

    public void setParameter_list(ArrayList<ParameterInfo> parameter_list) {
        this.parameter_list = parameter_list;
    }

    public ArrayList<SpecInfo> getSpec_list() {
        return spec_list;
    }

    public void setSpec_list(ArrayList<SpecInfo> spec_list) {
        this.spec_list = spec_list;
    }

    public ArrayList<String> getBanner_list() {
        return banner_list;
    }

    public void setBanner_list(ArrayList<String> banner_list) {
        this.banner_list = banner_list;
    }

    public List<ArticlesListEntity> getArticles_list() {
        return articles_list;
    }

    public void setArticles_list(List<ArticlesListEntity> articles_list) {
        this.articles_list = articles_list;
    }


    public DietitianInfo getDietitians_info() {
        return dietitians_info;
    }

    public void setDietitians_info(DietitianInfo dietitians_info) {
        this.dietitians_info = dietitians_info;
    }

    public String getBest_people() {
        return best_people;
    }

    public void setBest_people(String best_people) {
        this.best_people = best_people;
    }

    public String getBad_people() {
        return bad_people;
    }

    public void setBad_people(String bad_people) {
        this.bad_people = bad_people;
    }

    public String getGrams_food() {
        return grams_food;
    }

    public void setGrams_food(String grams_food) {
        this.grams_food = grams_food;
    }

    public String getEfficacy_josn() {
        return efficacy_josn;
    }

    public void setEfficacy_josn(String efficacy_josn) {
        this.efficacy_josn = efficacy_josn;
    }
}
