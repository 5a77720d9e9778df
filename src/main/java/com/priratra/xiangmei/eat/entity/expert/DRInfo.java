package com.priratra.xiangmei.eat.entity.expert;

/**
 * 线上营养预约信息
 */
public class DRInfo {

    /**
     * 预约id
     */
    public String dr_id;
    /**
     * 当前报告的填写状况 0：正常状态    1：没填写  2：后台编辑
     */
    public int flag;
}
