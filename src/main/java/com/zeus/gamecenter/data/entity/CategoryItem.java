package com.zeus.gamecenter.data.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One game category with its games; passed to the category screen as an Intent extra.
 */
public class CategoryItem implements Serializable {
    /**
     * Shown as the tab title in the portrait game center.
     */
    private String name;
    /**
     * Short code sent as the category of a category request, e.g. "PUZ".
     */
    private String tag;
    /**
     * The list instance travels in the Intent extra too, so it must itself be serializable, as
     * ArrayList is.
     */
    private List<AppFinalInfo> items;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public List<AppFinalInfo> getItems() {
        return items;
    }

    public void setItems(List<AppFinalInfo> items) {
        this.items = items;
    }
}
