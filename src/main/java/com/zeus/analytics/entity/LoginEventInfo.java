/*
 * A mutable bean for one sign-in outcome, filled through setters and then passed on as a whole.
 * For a failed sign-in only the event type is set, so the user and server ids stay null and the
 * create time stays 0. toString leaves out the create time.
 */
package com.zeus.analytics.entity;

/**
 * A sign-in, with the account that the server answered.
 */
public class LoginEventInfo {

    public enum LoginEvent {
        LOGIN_SUCCESS, LOGIN_FAILED
    }

    private LoginEvent loginEvent;
    private String userId;
    private String serverId;
    /**
     * Stays 0 when no user came back with the sign-in.
     */
    private long createTime;

    public LoginEvent getLoginEvent() {
        return loginEvent;
    }

    public void setLoginEvent(LoginEvent loginEvent) {
        this.loginEvent = loginEvent;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    /**
     * When the account was created, in ms.
     */
    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public String toString() {
        return "LoginEventInfo{" + loginEvent + ", userId=" + userId + ", serverId=" + serverId + "}";
    }
}
