/*
 * A mutable bean for one prop entry. AnalyticsSwitch puts lists of these into the props log, and
 * toString shows all three fields.
 */
package com.zeus.analytics.entity;

/**
 * One prop of a props event, as the game sends it: {"id":"1","name":"gold","num":5}.
 */
public class PropsInfo {
    private String id;
    private String name;
    /**
     * The amount of the prop; 0 when unset.
     */
    private int num;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    @Override
    public String toString() {
        return "PropsInfo{id=" + id + ", name=" + name + ", num=" + num + "}";
    }
}
