/*
 * Pairs the name of a bank offered for withdrawal with an int drawable id used as its icon; both
 * are set only through the constructor.
 */
package com.priratra.xiangmei.eat.entity.expert;

import java.io.Serializable;

/**
 * 提现可选的银行：名称和图标
 */
public class BlankInfo implements Serializable {
    public String name;
    public int drawableId;

    public BlankInfo(String name, int drawableId) {
        this.name = name;
        this.drawableId = drawableId;
    }
}
