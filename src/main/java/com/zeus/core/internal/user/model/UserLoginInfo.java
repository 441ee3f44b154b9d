package com.zeus.core.internal.user.model;

import com.alibaba.fastjson.JSONObject;

/**
 * The signed-in account that the server answered.
 */
public class UserLoginInfo {
    private String userId;
    private String serverId;
    private long createTime;

    /**
     * null when the reply has no data.
     */
    public static UserLoginInfo parse(JSONObject data) {
        if (data == null) {
            return null;
        }
        UserLoginInfo info = new UserLoginInfo();
        info.userId = data.getString("userId");
        info.serverId = data.getString("serverId");
        // getLongValue gives 0 when createTime is missing, while getString gives null for a
        // missing field.
        info.createTime = data.getLongValue("createTime");
        return info;
    }

    public String getUserId() {
        return userId;
    }

    public String getServerId() {
        return serverId;
    }

    /**
     * When the account was created, in ms.
     */
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public String toString() {
        return "UserLoginInfo{userId=" + userId + ", serverId=" + serverId + ", createTime=" + createTime + "}";
    }
}
