package com.priratra.xiangmei.eat.model;

/**
 * One entry of a filter popup: key is the label shown, value the request parameter it stands
 * for. isDefault marks the entry selected at first.
 */
public class Menu {
    public String key;
    public String value;
    public boolean isDefault;

    public Menu(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public Menu(String key, String value, boolean isDefault) {
        this.key = key;
        this.value = value;
        this.isDefault = isDefault;
    }
}
