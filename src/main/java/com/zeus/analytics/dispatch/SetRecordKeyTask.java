/*
 * Queued by postRecordKey with a non-empty key, and stores that key on the account row, inserting
 * the row if getAccount finds none and updating it otherwise.
 */
package com.zeus.analytics.dispatch;

import com.zeus.analytics.dispatch.db.model.AccountInfo;

class SetRecordKeyTask implements Runnable {

    final AnalyticsManager manager;
    final String recordKey;

    SetRecordKeyTask(AnalyticsManager manager, String recordKey) {
        this.manager = manager;
        this.recordKey = recordKey;
    }

    @Override
    public void run() {
        // Skipped after release, like the other tasks.
        if (manager.database == null) {
            return;
        }
        // The row is the one the counting methods also upsert, so only the key changes and the
        // other fields are written back as read.
        AccountInfo currentAccount = manager.database.getAccount();
        if (currentAccount == null) {
            currentAccount = new AccountInfo();
            currentAccount.setRecordKey(recordKey);
            manager.database.insertAccount(currentAccount);
        } else {
            currentAccount.setRecordKey(recordKey);
            manager.database.updateAccount(currentAccount);
        }
    }
}
