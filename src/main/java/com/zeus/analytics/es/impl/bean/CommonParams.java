/*
 * Collects user, app and device fields through write-only setters and turns them into one org.json
 * object whose keys match the field names. Nothing here reads the fields back, so toJsonObject is
 * the only way the values leave the object.
 */
package com.zeus.analytics.es.impl.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user, app and device facts sent as "common" with every log upload; time is the account's
 * create time in seconds.
 */
public class CommonParams {
    private String userId;
    /**
     * In seconds, per the class note, while LoginEventInfo keeps its create time in ms, so a value
     * copied from there must be divided by 1000 first (1700000000000 becomes 1700000000).
     */
    private long time;
    private String serverId;
    /**
     * A primitive, so it is always written out, as false when never set.
     */
    private boolean newUser;
    private String appKey;
    private String channelName;
    private String channelNameTag;
    private String appVersion;
    private String source;
    private String androidId;
    private String imei;
    private String oaid;
    private String operator;
    private String manufacturer;
    private String model;
    private String osVersion;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setChannelNameTag(String channelNameTag) {
        this.channelNameTag = channelNameTag;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    /**
     * Builds a new object on each call. With org.json, putting a null value removes the key
     * instead of storing null, so a string field that was never set is absent from the result.
     * time and newUser are primitives and always appear, as 0 and false when unset.
     */
    public JSONObject toJsonObject() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("userId", userId);
        json.put("time", time);
        json.put("serverId", serverId);
        json.put("newUser", newUser);
        json.put("appKey", appKey);
        json.put("channelName", channelName);
        json.put("channelNameTag", channelNameTag);
        json.put("appVersion", appVersion);
        json.put("source", source);
        json.put("androidId", androidId);
        json.put("imei", imei);
        json.put("oaid", oaid);
        json.put("operator", operator);
        json.put("manufacturer", manufacturer);
        json.put("model", model);
        json.put("osVersion", osVersion);
        return json;
    }
}
