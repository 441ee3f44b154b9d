/*
 * Queued by postRecordValue with a non-empty value, and stores that value on the account row,
 * inserting the row if getAccount finds none and updating it otherwise.
 */
package com.zeus.analytics.dispatch;

import com.zeus.analytics.dispatch.db.model.AccountInfo;

class SetRecordValueTask implements Runnable {

    final AnalyticsManager manager;
    final String value;

    SetRecordValueTask(AnalyticsManager manager, String value) {
        this.manager = manager;
        this.value = value;
    }

    @Override
    public void run() {
        // Skipped after release, like the other tasks.
        if (manager.database == null) {
            return;
        }
        // The row is the one the counting methods also upsert, so only the value changes and the
        // other fields are written back as read.
        AccountInfo currentAccount = manager.database.getAccount();
        if (currentAccount == null) {
            currentAccount = new AccountInfo();
            currentAccount.setRecordValue(value);
            manager.database.insertAccount(currentAccount);
        } else {
            currentAccount.setRecordValue(value);
            manager.database.updateAccount(currentAccount);
        }
    }
}
