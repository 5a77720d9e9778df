/*
 * Holds paging data for a list: the page size, the current index and the total count, parsed from
 * a JSON object.
 */
package com.priratra.xiangmei.eat.model;

import com.priratra.xiangmei.eat.util.LogUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class PageConfig implements Serializable {
    /** 日志标签 **/
    private static final String TAG = PageConfig.class.getSimpleName();

    /** 每页条数 **/
    private int perpage;

    /** 当前条数 **/
    private int nowindex;

    /** 总共条数 **/
    private int total;

    /**
     * Returns null for a null argument; absent keys become 0. The log call prints
     * model.toString(), which this class does not override, so the log shows the object's identity
     * rather than its three values.
     */
    public static PageConfig parseJsonObject(JSONObject jsonObject) {
        PageConfig model = null;
        if (jsonObject != null) {
            model = new PageConfig();
            model.setPerpage(jsonObject.optInt("perpage"));
            model.setNowindex(jsonObject.optInt("nowindex"));
            model.setTotal(jsonObject.optInt("total"));
            LogUtil.i(TAG, model.toString());
        }
        return model;
    }

    public int getPerpage() {
        return perpage;
    }

    public void setPerpage(int perpage) {
        this.perpage = perpage;
    }

    public int getNowindex() {
        return nowindex;
    }

    public void setNowindex(int nowindex) {
        this.nowindex = nowindex;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
