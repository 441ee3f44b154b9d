/*
 * Runnable for one login event. On a sign-in success it copies the user id, server id and create
 * time onto the single stored account, creating the account when none exists. Then, for any kind
 * of event, it passes the event to AnalyticsSwitch and to GDT. Nothing happens while the manager
 * has no database.
 */
package com.zeus.analytics.dispatch;

import com.zeus.analytics.dispatch.db.model.AccountInfo;
import com.zeus.analytics.entity.LoginEventInfo;
import com.zeus.analytics.gdt.GdtActionAnalytics;
import com.zeus.analytics.report.core.AnalyticsSwitch;

/**
 * A successful sign-in stores the user on the account; every login event goes to the login log
 * and to GDT.
 */
class LoginEventTask implements Runnable {

    final AnalyticsManager manager;
    final LoginEventInfo eventInfo;

    LoginEventTask(AnalyticsManager manager, LoginEventInfo eventInfo) {
        this.manager = manager;
        this.eventInfo = eventInfo;
    }

    @Override
    public void run() {
        if (manager.database != null) {
            if (eventInfo.getLoginEvent() == LoginEventInfo.LoginEvent.LOGIN_SUCCESS) {
                // Read first so the other account columns, such as the launch and pay counts,
                // survive the update; only the three user fields change.
                AccountInfo currentAccount = manager.database.getAccount();
                if (currentAccount == null) {
                    // A new account has zero counts and null texts apart from the user fields set
                    // next.
                    currentAccount = new AccountInfo();
                    setUser(currentAccount);
                    manager.database.insertAccount(currentAccount);
                } else {
                    setUser(currentAccount);
                    manager.database.updateAccount(currentAccount);
                }
            }
            AnalyticsSwitch.getInstance().onLoginEvent(eventInfo);
            GdtActionAnalytics.getInstance().trackLogin(eventInfo);
        }
    }

    /**
     * Plain overwrites, so a null user id or server id in the event replaces the stored one.
     */
    private void setUser(AccountInfo account) {
        account.setUserId(eventInfo.getUserId());
        account.setServerId(eventInfo.getServerId());
        account.setCreateTime(eventInfo.getCreateTime());
    }
}
