/*
 * Serializable event pairing an int code with a varargs payload; passing no payload leaves obj an
 * empty array.
 */
package com.priratra.xiangmei.eat.model;

import java.io.Serializable;

public class EventInfo implements Serializable {
    public int what;
    public Object[] obj;

    public EventInfo(int what, Object... obj) {
        this.what = what;
        this.obj = obj;
    }

    private static final long serialVersionUID = 7258365752503210423L;

}
